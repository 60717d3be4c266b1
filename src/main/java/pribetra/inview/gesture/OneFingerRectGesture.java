package pribetra.inview.gesture;

import android.graphics.RectF;
import android.view.MotionEvent;

/**
 * Draws a rectangle with one finger, from the touch-down point to the current point. Posts message
 * 1 on down, 2 on move and 3 on up or cancel, after the point is stored.
 */
public class OneFingerRectGesture extends UserGestureMaker {

	/**
	 * The rectangle from the touch-down point to the latest point, in surface pixels and kept
	 * inside the registered surface. Not sorted: a rectangle drawn leftwards has right < left.
	 */
	public RectF getCurRect() {
		float fX = m_curPoint.x;
		float fY = m_curPoint.y;
		if (m_LiveVideoSurface != null) {
			fX = Math.max(0, Math.min(fX, m_LiveVideoSurface.getWidth()));
			fY = Math.max(0, Math.min(fY, m_LiveVideoSurface.getHeight()));
		}
		return new RectF(m_startPoint.x, m_startPoint.y, fX, fY);
	}

	/**
	 * True when the rectangle is drawn backwards (leftwards), which asks to zoom out.
	 */
	public boolean isRecessive() {
		return m_curPoint.x < m_startPoint.x;
	}

	protected void doActionDownWorks(MotionEvent p_event) {
		super.doActionDownWorks(p_event);
		sendHandlerMessage(1);
	}

	protected void doActionMoveWorks(MotionEvent p_event) {
		super.doActionMoveWorks(p_event);
		sendHandlerMessage(2);
	}

	protected void doActionUpWorks(MotionEvent p_event) {
		super.doActionUpWorks(p_event);
		sendHandlerMessage(3);
	}

	protected void doActionCancelWorks(MotionEvent p_event) {
		super.doActionCancelWorks(p_event);
		sendHandlerMessage(3);
	}
}

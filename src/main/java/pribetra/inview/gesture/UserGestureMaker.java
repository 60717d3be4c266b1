package pribetra.inview.gesture;

import android.graphics.PointF;
import android.os.Handler;
import android.view.MotionEvent;

import pribetra.inview.video.LiveVideoSurface;

/**
 * Base of the one-finger gestures. handleEvent hands each touch to the down, move, up or cancel
 * hook; the hooks keep the touch-down point and the latest point, and subclasses post their
 * messages to the registered handler (none is sent while no handler is registered).
 */
public class UserGestureMaker {
	private Handler m_handler = null;
	protected LiveVideoSurface m_LiveVideoSurface = null;
	protected PointF m_startPoint = new PointF();
	protected PointF m_curPoint = new PointF();

	/**
	 * Sends the event to the hook of its action. Returns true when the action was handled.
	 */
	public boolean handleEvent(MotionEvent p_event) {
		switch (p_event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			doActionDownWorks(p_event);
			break;
		case MotionEvent.ACTION_MOVE:
			doActionMoveWorks(p_event);
			break;
		case MotionEvent.ACTION_UP:
			doActionUpWorks(p_event);
			break;
		case MotionEvent.ACTION_CANCEL:
			doActionCancelWorks(p_event);
			break;
		default:
			return false;
		}
		return true;
	}

	/**
	 * Sets the handler that gets the gesture's messages; null stops them.
	 */
	public void registerHandler(Handler p_handler) {
		m_handler = p_handler;
	}

	/**
	 * Sets the surface the touches are made on; may be null.
	 */
	public void registerSurfaceView(LiveVideoSurface p_LiveVideoSurface) {
		m_LiveVideoSurface = p_LiveVideoSurface;
	}

	protected void sendHandlerMessage(int p_nWhat) {
		Handler objHandler = m_handler;
		if (objHandler != null) {
			objHandler.sendEmptyMessage(p_nWhat);
		}
	}

	protected void doActionDownWorks(MotionEvent p_event) {
		m_startPoint.set(p_event.getX(), p_event.getY());
		m_curPoint.set(m_startPoint);
	}

	protected void doActionMoveWorks(MotionEvent p_event) {
		m_curPoint.set(p_event.getX(), p_event.getY());
	}

	protected void doActionUpWorks(MotionEvent p_event) {
		m_curPoint.set(p_event.getX(), p_event.getY());
	}

	/**
	 * A cancelled gesture goes back to its touch-down point.
	 */
	protected void doActionCancelWorks(MotionEvent p_event) {
		m_curPoint.set(m_startPoint);
	}
}

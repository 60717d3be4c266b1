package pribetra.inview.video;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;

/**
 * Draws one outlined rectangle over the video surface, in the surface's overlay, so the video
 * picture under it is left alone.
 */
public class ImageViewDrawer {
	private final int STROKE_WIDTH = 3;

	private LiveVideoSurface m_LiveVideoSurface = null;
	private GradientDrawable m_rectDrawable = null;
	private int m_nPaintColor = Color.GREEN;

	/**
	 * Sets the surface to draw on; a rectangle on the previous surface is removed.
	 */
	public void registerSurfaceView(LiveVideoSurface p_LiveVideoSurface) {
		clean();
		m_LiveVideoSurface = p_LiveVideoSurface;
	}

	/**
	 * Colour of the next rectangle drawn.
	 */
	public void setPaintColor(int p_nColor) {
		m_nPaintColor = p_nColor;
	}

	/**
	 * Replaces the drawn rectangle with p_rect (surface pixels, sorted here).
	 */
	public void drawRect(RectF p_rect) {
		clean();
		if (m_LiveVideoSurface == null) {
			return;
		}
		RectF objRectF = new RectF(p_rect);
		objRectF.sort();
		Rect objRect = new Rect();
		objRectF.round(objRect);

		m_rectDrawable = new GradientDrawable();
		m_rectDrawable.setColor(Color.TRANSPARENT);
		m_rectDrawable.setStroke(STROKE_WIDTH, m_nPaintColor);
		m_rectDrawable.setBounds(objRect);
		m_LiveVideoSurface.getOverlay().add(m_rectDrawable);
	}

	/**
	 * Removes the drawn rectangle, if any.
	 */
	public void clean() {
		if (m_LiveVideoSurface != null && m_rectDrawable != null) {
			m_LiveVideoSurface.getOverlay().remove(m_rectDrawable);
		}
		m_rectDrawable = null;
	}
}

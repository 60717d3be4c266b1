package pribetra.nvms.livevideo;

import android.graphics.PointF;
import android.view.MotionEvent;

import pribetra.inview.video.LiveVideoSurface;
import pribetra.inview.video.RecordPlayer;

/**
 * Digital zoom for record playback, with the gestures and maths of PanAndZoomListener1: a pinch
 * zooms from 1x to 8x of the surface width, a drag pans while zoomed, and the visible part goes to
 * RecordPlayer.digitalRegionZoom as left x%, top y%, right x%, bottom y% of the zoomed picture.
 * The zoomed picture is kept as width, height and left/top margins (zero or negative) in three
 * sets: current (last applied), old (taken at gesture start) and child (being computed).
 */
public class DigitalRegionZoomControlerToRecord {
	private final int MODE_CLICK = 0;
	private final int MODE_DRAG = 1;
	private final int MODE_ZOOM = 2;
	private final int MODE_NONE = 3;
	private final float SPACE_DRAG = 5.0f;
	private final float SPACE_ZOOM = 10.0f;
	private final float ZOOM_MAX = 8.0f;

	private RecordPlayer m_RecordPlayer;
	private LiveVideoSurface m_LiveVideoSurface = null;
	private boolean m_isOpen = false;
	private boolean m_isOriginal = true;

	private int m_nMode = MODE_NONE;
	private PointF m_start = new PointF();
	private PointF m_midPoint = new PointF();
	private float m_fOldDist = 1f;

	private int m_nParentWidth = 0;
	private int m_nParentHeight = 0;
	private int m_nCurWidth, m_nCurHeight, m_nCurLeft, m_nCurTop;
	private int m_nOldWidth, m_nOldHeight, m_nOldLeft, m_nOldTop;
	private int m_nChildWidth, m_nChildHeight, m_nChildLeft, m_nChildTop;

	public DigitalRegionZoomControlerToRecord(RecordPlayer p_RecordPlayer) {
		m_RecordPlayer = p_RecordPlayer;
	}

	public void registerSurfaceView(LiveVideoSurface p_LiveVideoSurface) {
		m_LiveVideoSurface = p_LiveVideoSurface;
	}

	/**
	 * Starts unzoomed at the surface's present size; needs a registered, laid-out surface, or it
	 * stays closed.
	 */
	public void open() {
		if (m_RecordPlayer == null || m_LiveVideoSurface == null || m_LiveVideoSurface.getWidth() <= 0
				|| m_LiveVideoSurface.getHeight() <= 0) {
			return;
		}
		m_nParentWidth = m_LiveVideoSurface.getWidth();
		m_nParentHeight = m_LiveVideoSurface.getHeight();
		reset();
		m_nOldWidth = m_nChildWidth = m_nParentWidth;
		m_nOldHeight = m_nChildHeight = m_nParentHeight;
		m_nOldLeft = m_nOldTop = m_nChildLeft = m_nChildTop = 0;
		m_nMode = MODE_NONE;
		m_isOpen = true;
	}

	/**
	 * Goes back to unzoomed and stops taking touches.
	 */
	public void close() {
		if (m_isOpen) {
			reset();
			m_isOpen = false;
		}
	}

	/**
	 * True while the whole picture is shown (not zoomed).
	 */
	public boolean isOriginal() {
		return m_isOriginal;
	}

	/**
	 * Forgets the zoom without telling the player, as the live zoom does; safe before open.
	 */
	public void reset() {
		m_nCurWidth = m_nParentWidth;
		m_nCurHeight = m_nParentHeight;
		m_nCurLeft = 0;
		m_nCurTop = 0;
		m_isOriginal = true;
	}

	/**
	 * Takes one touch while open. Returns true when the event was taken.
	 */
	public boolean handleEvent(MotionEvent p_event) {
		if (!m_isOpen) {
			return false;
		}
		switch (p_event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			m_start.set(p_event.getRawX(), p_event.getRawY());
			takeOldRegion();
			m_nMode = MODE_CLICK;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Fingers closer than SPACE_ZOOM give no pinch.
			m_fOldDist = spacing(p_event.getX(0), p_event.getY(0), p_event.getX(1), p_event.getY(1));
			if (m_fOldDist < SPACE_ZOOM) {
				m_nMode = MODE_NONE;
			} else {
				m_nMode = MODE_ZOOM;
				m_midPoint.set((p_event.getX(0) + p_event.getX(1)) / 2, (p_event.getY(0) + p_event.getY(1)) / 2);
				takeOldRegion();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (m_nMode == MODE_CLICK
					&& spacing(m_start.x, m_start.y, p_event.getRawX(), p_event.getRawY()) >= SPACE_DRAG) {
				m_nMode = MODE_DRAG;
			}
			if (m_nMode == MODE_DRAG) {
				doPan(p_event.getRawX() - m_start.x, p_event.getRawY() - m_start.y);
			} else if (m_nMode == MODE_ZOOM) {
				float fNewDist = spacing(p_event.getX(0), p_event.getY(0), p_event.getX(1), p_event.getY(1));
				if (fNewDist >= SPACE_ZOOM) {
					doZoom(fNewDist);
				}
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
			m_nMode = MODE_NONE;
			break;
		default:
			break;
		}
		return true;
	}

	private void takeOldRegion() {
		m_nOldWidth = m_nCurWidth;
		m_nOldHeight = m_nCurHeight;
		m_nOldLeft = m_nCurLeft;
		m_nOldTop = m_nCurTop;
	}

	private float spacing(float p_fX0, float p_fY0, float p_fX1, float p_fY1) {
		float fX = p_fX0 - p_fX1;
		float fY = p_fY0 - p_fY1;
		return (float) Math.sqrt(fX * fX + fY * fY);
	}

	/**
	 * Scales the old region about the pinch point; a step outside 1x..8x is ignored. An edge that
	 * would leave a gap is pinned to the surface's edge.
	 */
	private void doZoom(float p_fNewDist) {
		float fScale = p_fNewDist / m_fOldDist;
		float fWidth = m_nOldWidth * fScale;
		float fHeight = m_nParentHeight * fWidth / m_nParentWidth;
		if (fWidth < m_nParentWidth || fWidth > m_nParentWidth * ZOOM_MAX) {
			return;
		}
		m_nChildWidth = (int) fWidth;
		m_nChildHeight = (int) fHeight;

		float fX1 = m_midPoint.x + m_nOldLeft;
		float fY1 = m_midPoint.y + m_nOldTop;
		if (m_midPoint.x * fScale <= fX1) {
			m_nChildLeft = 0;
		} else if ((m_nOldWidth - m_midPoint.x) * fScale <= m_nParentWidth - fX1) {
			m_nChildLeft = (int) (m_nParentWidth - fWidth);
		} else {
			m_nChildLeft = (int) (fX1 - m_midPoint.x * fScale);
		}
		if (m_midPoint.y * fScale <= fY1) {
			m_nChildTop = 0;
		} else if ((m_nOldHeight - m_midPoint.y) * fScale <= m_nParentHeight - fY1) {
			m_nChildTop = (int) (m_nParentHeight - fHeight);
		} else {
			m_nChildTop = (int) (fY1 - m_midPoint.y * fScale);
		}
		digitalRegionZoom(m_nChildLeft, m_nChildTop, m_nChildWidth, m_nChildHeight);
	}

	/**
	 * Moves the old region by the drag since touch-down, only while zoomed. On an axis where the
	 * move would open a gap, the margin keeps its previous value.
	 */
	private void doPan(float p_fPanX, float p_fPanY) {
		if (m_nOldWidth <= m_nParentWidth) {
			return;
		}
		float fLeft = m_nOldLeft + p_fPanX;
		if (fLeft < 0 && fLeft + m_nOldWidth > m_nParentWidth) {
			m_nChildLeft = (int) fLeft;
		}
		float fTop = m_nOldTop + p_fPanY;
		if (fTop < 0.0f && fTop + m_nOldHeight > m_nParentHeight) {
			m_nChildTop = (int) fTop;
		}
		digitalRegionZoom(m_nChildLeft, m_nChildTop, m_nChildWidth, m_nChildHeight);
	}

	/**
	 * Sends the visible part in percent of the zoomed picture; within 5% of the whole frame it
	 * snaps to 0,0,100,100, which counts as not zoomed.
	 */
	private void digitalRegionZoom(int p_nLeft, int p_nTop, int p_nWidth, int p_nHeight) {
		int nLeftX = Math.abs(p_nLeft) * 100 / p_nWidth;
		int nTopY = Math.abs(p_nTop) * 100 / p_nHeight;
		int nRightX = (m_nParentWidth + Math.abs(p_nLeft)) * 100 / p_nWidth;
		int nBottomY = (m_nParentHeight + Math.abs(p_nTop)) * 100 / p_nHeight;
		if (nLeftX < 5 && nTopY < 5 && nBottomY > 95 && nRightX > 95) {
			nLeftX = 0;
			nTopY = 0;
			nRightX = 100;
			nBottomY = 100;
		}
		m_isOriginal = nLeftX == 0 && nTopY == 0 && nRightX == 100 && nBottomY == 100;

		m_RecordPlayer.digitalRegionZoom(nLeftX, nTopY, nRightX, nBottomY);

		m_nCurWidth = p_nWidth;
		m_nCurHeight = p_nHeight;
		m_nCurLeft = p_nLeft;
		m_nCurTop = p_nTop;
	}
}

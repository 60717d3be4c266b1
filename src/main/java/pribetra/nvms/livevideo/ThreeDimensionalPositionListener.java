/*
 * Turns touch gestures on the live video view into 3D-positioning commands for one device and
 * channel, sent through LiveVideoPlayer. The view's width and height are read once, in the
 * constructor, and serve as the reference frame. handleEvent stores finger positions on the down
 * and pointer events. On ACTION_UP it turns either the tap point or the midpoint of the two
 * fingers into an offset from the view centre, in percent of half the view size, plus a zoom rate
 * for two-finger gestures. threeDimensionalPositioning passes these on, while mode, oldDistance
 * and the finger fields carry state between the events of one gesture.
 */
package pribetra.nvms.livevideo;

import android.graphics.PointF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import pribetra.inview.video.LiveVideoPlayer;

public class ThreeDimensionalPositionListener {
	private static final String TAG = "TherrDimensionalPosition";

	private static final float SPACE_DRAG = 5f;

	/**
	 * Checked both when the second finger lands and at release, in pixels.
	 */
	private static final float SPACE_ZOOM = 10f; // 进入放大状态的阀值

	private static final float ZOOM_MAX = 8f; // 最大放大激数

	private boolean m_isOriginal = true;

	private LiveVideoPlayer m_RealtimePlayer;

	private String mDeviceId;

	private int mChannelID;

	int m_nDestWidth;
	int m_nDestHeight;

	int mode = NONE;

	/**
	 * Finger spacing when the second finger lands; comparing it with the spacing at release
	 * decides zoom in versus zoom out.
	 */
	float oldDistance = 1.f;

	PointF centerPoint = new PointF();

	static final int CLICK = 0;
	static final int ZOOM = 2;
	static final int NONE = 3;

	private int m_nRate = 0;

	/**
	 * Set by ACTION_DOWN, cleared when a second finger lands; it picks the branch taken at
	 * ACTION_UP.
	 */
	boolean isSingleFingerTap = false;

	// 第一个手指单击时的坐标
	int nFinger1DownSrcX;
	int nFinger1DownSrcY;
	// 第二个点按下时的坐标
	int nFinger2DownSrcX;
	int nFinger2DownSrcY;

	// 第一个手指UP时的坐标
	int nFinger1UpSrcX;
	int nFinger1UpSrcY;
	// 第二个手指UP时的坐标
	int nFinger2UpSrcX;
	int nFinger2UpSrcY;

	// 局部桌面控件的宽高
	private int m_ParentWidth = 0;
	private int m_ParentHeight = 0;

	/**
	 * 三维定位控制构造函数
	 * @param p_RealtimePlayer
	 * @param surfaceView
	 * @param strDeviceID
	 * @param nChannelID
	 */
	public ThreeDimensionalPositionListener(LiveVideoPlayer p_RealtimePlayer,
			View surfaceView, String strDeviceID, int nChannelID) {

		// The centre offsets later divide by half of these, so the view must be at least 2 pixels
		// wide and high when the listener is built.
		m_ParentWidth = surfaceView.getWidth();
		m_ParentHeight = surfaceView.getHeight();

		mDeviceId = strDeviceID;
		mChannelID = nChannelID;

		m_RealtimePlayer = p_RealtimePlayer;
	}

	/**
	 * 三维定位触摸事件处理
	 */
	public boolean handleEvent(MotionEvent event) {
		// Masking strips the pointer index, so POINTER_DOWN and POINTER_UP match whichever finger
		// caused them.
		int action = event.getActionMasked();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
				Log.i(TAG, "ACTION_DOWN");
				Log.i(TAG, "======ACTION_DOWN PTZ3D FIRSTFINGER  CLICK ======"
					+ event.getActionIndex());
			mode = CLICK;

			isSingleFingerTap = true;

			break;

		case MotionEvent.ACTION_POINTER_DOWN:
				Log.i(TAG, "ACTION_POINTER_DOWN");

				isSingleFingerTap = false;

			// Only pointers 0 and 1 are read; with a third finger its position is ignored and
			// these values are overwritten.
			nFinger1DownSrcX = (int) event.getX(0);
			nFinger1DownSrcY = (int) event.getY(0);

			Log.i(TAG, "========event.getX(0):" + event.getX(0) + "event.getY(0)"
					+ event.getY(0) + "DOWN=========");

			nFinger2DownSrcX = (int) event.getX(1);
			nFinger2DownSrcY = (int) event.getY(1);
			Log.i(TAG, "========event.getX(1):" + event.getX(1) + "event.getY(1)"
					+ event.getY(1) + "DOWN=========");

			oldDistance = spacing(nFinger1DownSrcX, nFinger1DownSrcY,
					nFinger2DownSrcX, nFinger2DownSrcY);
			Log.i(TAG, "========oldDistance:" + oldDistance + "=========");
			// Example: fingers at (100,100) and (106,108) are exactly 10 apart, which is not below
			// SPACE_ZOOM, so mode becomes ZOOM.
			if (oldDistance < SPACE_ZOOM) {
				mode = NONE;
			} else {
				mode = ZOOM;
			}
			break;

		case MotionEvent.ACTION_POINTER_UP:
			// Both fingers' positions at the first lift are kept; the two-finger branch of
			// ACTION_UP uses these, not the last finger's final position.
			nFinger1UpSrcX = (int) event.getX(0);
			nFinger1UpSrcY = (int) event.getY(0);

			Log.i(TAG, "========event.getX(0):" + event.getX(0) + "event.getY(0)"
					+ event.getY(0) + " UP=========");

			nFinger2UpSrcX = (int) event.getX(1);
			nFinger2UpSrcY = (int) event.getY(1);
			Log.i(TAG, "========event.getX(1):" + event.getX(1) + "event.getY(1)"
					+ event.getY(1) + " UP=========");

			mode = NONE;
			break;
		case MotionEvent.ACTION_UP:

			if (isSingleFingerTap) // 单指点击
			{
				// Both points are set to the tap position, so the midpoint is the tap itself and
				// both spacings are zero.
				nFinger1UpSrcX = nFinger2UpSrcX = (int) event.getX(0);
				nFinger1UpSrcY = nFinger2UpSrcY = (int) event.getY(0);

				float newDistance = spacing(nFinger1UpSrcX, nFinger1UpSrcY,
						nFinger2UpSrcX, nFinger2UpSrcY); // 两点间距
				int ReferenceWidth = Math.abs(nFinger2UpSrcX - nFinger1UpSrcX); // 水平间距
				int ReferenceHeight = Math.abs(nFinger2UpSrcY - nFinger1UpSrcY); // 垂直间距
				// With zero spacing the reference box falls back to the whole view, which keeps
				// the zoom division below from dividing by zero.
				if (0 == ReferenceWidth && 0 == ReferenceHeight) {
					ReferenceWidth = m_ParentWidth;
					ReferenceHeight = m_ParentHeight;

				}

				// 三维定位参考点和放大比率
				int nReferenceX = nFinger1UpSrcX
						+ (nFinger2UpSrcX - nFinger1UpSrcX) / 2;

				int nReferenceY = nFinger1UpSrcY
						+ (nFinger2UpSrcY - nFinger1UpSrcY) / 2;
				int nScreenX = m_ParentWidth / 2;
				int nScreenY = m_ParentHeight / 2;

				// Example: an 800x600 view tapped at (600,150) gives nScreenX 400 and nScreenY
				// 300, so nX = 200*100/400 = 50 and nY = -150*100/300 = -50; right and down are
				// positive.
				int nX = (nReferenceX - nScreenX) * 100 / nScreenX;
				;
				int nY = (nReferenceY - nScreenY) * 100 / nScreenY;
				;

				// 缩放比例
				int nZoomRate = (m_ParentWidth * m_ParentHeight)
						/ (ReferenceWidth * ReferenceHeight);

				// A single tap sends rate 0, so it only recentres on the tapped point.
				threeDimensionalPositioning(nX, nY, 0);

			} else // 双指点击
			{
				// Uses the positions stored at ACTION_POINTER_UP, where both fingers were when the
				// first one lifted.
				float newDistance = spacing(nFinger1UpSrcX, nFinger1UpSrcY,
						nFinger2UpSrcX, nFinger2UpSrcY);
				int ReferenceWidth = Math.abs(nFinger2UpSrcX - nFinger1UpSrcX); // 水平间距
				int ReferenceHeight = Math.abs(nFinger2UpSrcY - nFinger1UpSrcY); // 垂直间距

				// Either zero dimension triggers the fallback here, because one zero side alone
				// would make the divisor below zero.
				if (0 == ReferenceWidth || 0 == ReferenceHeight) {
					ReferenceWidth = m_ParentWidth;
					ReferenceHeight = m_ParentHeight;

				}

				// 三维定位参考点和放大比率
				int nReferenceX = nFinger1UpSrcX
						+ (nFinger2UpSrcX - nFinger1UpSrcX) / 2;

				int nReferenceY = nFinger1UpSrcY
						+ (nFinger2UpSrcY - nFinger1UpSrcY) / 2;

				int nScreenX = m_ParentWidth / 2;
				int nScreenY = m_ParentHeight / 2;

				int nX = (nReferenceX - nScreenX) * 100 / nScreenX;
				;
				int nY = (nReferenceY - nScreenY) * 100 / nScreenY;
				;

				// 缩放比例
				int nZoomRate = (m_ParentWidth * m_ParentHeight)
						/ (ReferenceWidth * ReferenceHeight);
				if (newDistance >= SPACE_ZOOM) {
					// Example: spacing 300 at pointer-down and 250 at release means the fingers
					// pinched together, so 16 becomes -16.
					if (oldDistance > newDistance) {
						nZoomRate = -nZoomRate;
					}
					threeDimensionalPositioning(nX, nY, nZoomRate);

					Log.i(TAG, "threeDimensionalPositioning: " + nX
							+ " ," + nY + " ," + nZoomRate);
				}

			}

			if (mode == CLICK) {

				Log.i(TAG, "mode= onTouchDitect 3D");
			}

			// Each gesture starts again from ACTION_DOWN, which sets mode and isSingleFingerTap
			// afresh.
			mode = NONE;
			break;

		case MotionEvent.ACTION_MOVE:
			 Log.i(TAG, "ACTION_MOVE");
			break;
		}

		// Every action is reported as consumed, including ones this switch does not handle.
		return true;
	}

	/**
	 * 计算两点之间的距离
	 */

	private float spacing(float x0, float y0, float x1, float y1) {
		// Euclidean distance: for example, (0,0) and (3,4) give 5.
		float x = x0 - x1;
		float y = y0 - y1;
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * 三维定位
	 */
	public int threeDimensionalPositioning(int p_nX, int p_nY, int p_nRate) {

		// Uses the device and channel fixed at construction and returns the player's result
		// unchanged.
		return m_RealtimePlayer.threeDimensionalPositioning(mDeviceId,
				mChannelID, p_nX, p_nY, p_nRate);
	}

	public void reset() {

		// Only prints a message; the gesture fields keep their values.
		System.out.println("PTZ3D Closed");

	}

	/** 是否为原图 **/
	public boolean isOriginal() {

		// Nothing in this class assigns m_isOriginal, so this returns its initial value of true.
		return m_isOriginal;
	}
}

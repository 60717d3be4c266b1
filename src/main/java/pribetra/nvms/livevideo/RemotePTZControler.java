/*
 * Turns touch gestures on a live video surface into PTZ commands sent through a LiveVideoPlayer
 * for one device ID and channel. In move mode a one-finger speed gesture posts to m_ptzHandler,
 * which moves the camera at the gesture's current speed (message 2) or stops it (message 3). In 3D
 * positioning mode a one-finger rectangle gesture posts to m_3DPosHandler, which draws the current
 * rectangle (2), or clears it and sends a centre offset and zoom rate (3). setMode,
 * registerSurfaceView and registerImageView each re-apply the current mode's wiring, so only that
 * mode's gesture has a handler. openPTZ needs device info and a surface first.
 */
package pribetra.nvms.livevideo;

import android.graphics.Color;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;

import pribetra.inview.common.PribetraDeviceInfo;
import pribetra.inview.gesture.OneFingerMoveSpeedGesture;
import pribetra.inview.gesture.OneFingerRectGesture;
import pribetra.inview.video.ImageViewDrawer;
import pribetra.inview.video.LiveVideoImageView;
import pribetra.inview.video.LiveVideoPlayer;
import pribetra.inview.video.LiveVideoSurface;

public class RemotePTZControler {
	public final static int MODE_PTZ_MOVE = 1;
	public final static int MODE_3D_POSITIONING = 2;

	/**
	 * Range of speed values sent to the device; touch speeds in 0..2000 are scaled onto 0..64.
	 */
	private final int PRIBETRA_PTZ_SPEED_VALUE_MAX = 64;
	private final int PRIBETRA_PTZ_SPEED_VALUE_MIN = 0;
	private final int TOUCH_MOVE_SPEED_VALUE_MAX = 2000;
	private final int TOUCH_MOVE_SPEED_VALUE_MIN = 0;

	private int m_mode = MODE_PTZ_MOVE;
	private Handler m_ptzHandler;
	private Handler m_3DPosHandler;

	private LiveVideoSurface m_LiveVideoSurface = null;
	private LiveVideoImageView m_drawRectImageView = null;
	private LiveVideoImageView m_videoImageView = null;

	private PribetraDeviceInfo m_pribetraDeviceInfo;
	private ImageViewDrawer m_imageViewDrawer = null;

	private OneFingerRectGesture m_fingerRectGesture = new OneFingerRectGesture();
	private OneFingerMoveSpeedGesture m_fingerMoveSpeedGesture = new OneFingerMoveSpeedGesture();

	private LiveVideoPlayer m_RealtimePlayer;

	public RemotePTZControler(LiveVideoPlayer p_RealtimePlayer) {
		initHandler();
		setMode(MODE_PTZ_MOVE);

		m_RealtimePlayer = p_RealtimePlayer;
	}

	public RemotePTZControler(LiveVideoPlayer p_RealtimePlayer, String strDeviceID,
			int p_nChannelID) {
		initHandler();
		setMode(MODE_PTZ_MOVE);

		m_RealtimePlayer = p_RealtimePlayer;

		// Only this constructor sets devID and nChannelID; with the one-argument constructor every
		// PTZ call gets null and 0.
		devID = strDeviceID;
		nChannelID = p_nChannelID;
	}
	MotionEvent event;
	/**
	 * Events go to the gesture of the current mode: the rectangle in 3D mode, else the move speed.
	 */
	public boolean handleEvent(MotionEvent event) {
		this.event = event;
		if (MODE_3D_POSITIONING == getMode()) {
			return m_fingerRectGesture.handleEvent(event);
		}
		return m_fingerMoveSpeedGesture.handleEvent(event);
		
	}

	private void initHandler() {
		m_ptzHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 2:
					// Speeds are read from the gesture when the message arrives, not carried in
					// the message.
					float speedX = m_fingerMoveSpeedGesture.getSpeedX();
					float speedY = m_fingerMoveSpeedGesture.getSpeedY();
					movePTZ(speedX, speedY);
					break;
				case 3:
					stopPTZ();
					break;

				default:
					break;
				}
				super.handleMessage(msg);
			}
		};

		m_3DPosHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 2:
					drawRectFor3DPositioning();
					break;
				case 3:
					// The drawer is made once, against the surface registered at that moment; a
					// later registerSurfaceView does not reach an existing drawer.
					if (m_imageViewDrawer == null) {
						initImageViewDrawer();
					}
					m_imageViewDrawer.clean();
					// The overlay is cleared before the command is sent, so the rectangle
					// disappears whatever the device returns.
					do3DPositioning(m_fingerRectGesture.getCurRect());
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	public void clean() {
		if (m_imageViewDrawer != null) {
			m_imageViewDrawer.clean();
		}
	}

	private void initImageViewDrawer() {
		m_imageViewDrawer = new ImageViewDrawer();
		m_imageViewDrawer.registerSurfaceView(m_LiveVideoSurface);
	}

	public void setPribetraDeviceInfo(PribetraDeviceInfo p_pribetraDeviceInfo) {
		m_pribetraDeviceInfo = p_pribetraDeviceInfo;
	}

	public void registerImageView(LiveVideoImageView p_videoImageView,
			LiveVideoImageView p_drawRectImageView) {
		m_videoImageView = p_videoImageView;
		m_drawRectImageView = p_drawRectImageView;
		// The call re-applies the current mode's wiring and does not involve the image views;
		// do3DPositioning later reads m_drawRectImageView's size.
		useGestureType(getMode());
	}

	public void registerSurfaceView(LiveVideoSurface p_LiveVideoSurface) {
		m_LiveVideoSurface = p_LiveVideoSurface;
		useGestureType(getMode());
	}

	/**
	 * The result is false if either the device info or the surface is null.
	 */
	public boolean isEnoughParamToOpen() {
		boolean isEnough = true;

		if (m_pribetraDeviceInfo == null) {
			isEnough = false;
		}

		if (m_LiveVideoSurface == null)
		{
			isEnough = false;
		}

		return isEnough;
	}

	public void setMode(int p_mode) {
		m_mode = p_mode;
		useGestureType(getMode());
	}

	public int getMode() {
		return m_mode;
	}

	public void useGestureType() {
		useGestureType(getMode());
	}

	private void useGestureType(int p_type) {
		switch (p_type) {
		case MODE_PTZ_MOVE:
			// Removing the other gesture's handler keeps a rectangle gesture from posting to the
			// move handler, and the reverse.
			m_fingerRectGesture.registerHandler(null);
			m_fingerMoveSpeedGesture.registerHandler(m_ptzHandler);
			m_fingerMoveSpeedGesture.registerSurfaceView(m_LiveVideoSurface);
			break;
		case MODE_3D_POSITIONING:
			m_fingerRectGesture.registerHandler(m_3DPosHandler);
			m_fingerMoveSpeedGesture.registerHandler(null);
			m_fingerRectGesture.registerSurfaceView(m_LiveVideoSurface);
			break;

		default:
			break;
		}
	}

	private void drawRectFor3DPositioning() {
		RectF rectF = m_fingerRectGesture.getCurRect();
		if (m_imageViewDrawer == null) {
			initImageViewDrawer();
		}
		m_imageViewDrawer.clean();

		// Red when isRecessive is true, the same case in which do3DPositioning negates the zoom
		// rate; green otherwise.
		if (m_fingerRectGesture.isRecessive()) {
			m_imageViewDrawer.setPaintColor(Color.RED);
		} else {
			m_imageViewDrawer.setPaintColor(Color.GREEN);
		}

		m_imageViewDrawer.drawRect(rectF);
	}

	private String devID;
	private int nChannelID;

	public int openPTZ() {
		if (!isEnoughParamToOpen()) {
			return -1;
		}
		return m_RealtimePlayer.openPTZ(devID, nChannelID);
	}

	public void closePTZ() {
		m_RealtimePlayer.closePTZ(devID, nChannelID);
		// Closing returns to move mode, so the speed gesture is the active one afterwards.
		setMode(MODE_PTZ_MOVE);
	}

	public int stopPTZ() {
		return m_RealtimePlayer.stopPTZ(devID, nChannelID);
	}

	public int movePTZ(float p_speedX, float p_speedY) {
		int speedX = changeTouchSpeedToPribetraPTZSpeed(p_speedX);
		int speedY = changeTouchSpeedToPribetraPTZSpeed(p_speedY);
		return m_RealtimePlayer.movePTZ(devID, nChannelID, speedX, speedY);
	}

	/**
	 * Example: for a 400x300 view the centre is (200,150), so a rectangle centred at (300,150)
	 * gives X=(300-200)/200*100=50 and Y=0. One is subtracted from the zoom rate so that a
	 * rectangle as large as the view sends 0.
	 */
	private int do3DPositioning(RectF p_userRect) {
		float rectCenterX = p_userRect.centerX();
		float rectCenterY = p_userRect.centerY();

		RectF rectF = new RectF(0, 0, m_drawRectImageView.getWidth(),
				m_drawRectImageView.getHeight());
		float imageviewCenterX = rectF.centerX();
		float imageviewCenterY = rectF.centerY();

		int nX = getLengthPercent(rectCenterX, imageviewCenterX);
		int nY = getLengthPercent(rectCenterY, imageviewCenterY);
		int nZoomRate = getZoomRate(p_userRect, rectF);
		int nOneZoomRate = nZoomRate - 1;
		if (m_fingerRectGesture.isRecessive()) {
			nOneZoomRate = -nOneZoomRate;
		}

		Log.i("ptz3DimensionalPositioning", "X=" + nX + " Y=" + nY
				+ " ZoomRate=" + nOneZoomRate);

		return m_RealtimePlayer.threeDimensionalPositioning(devID, nChannelID,
				nX, nY, nOneZoomRate);
	}

	/**
	 * Offset from the view centre as a percent of the half-size: -100 at the left or top edge, 0
	 * at the centre and 100 at the far edge, truncated toward zero by the cast.
	 */
	private int getLengthPercent(float p_srcLength1, float p_srcLength2) {
		return (int) ((p_srcLength1 - p_srcLength2) / p_srcLength2 * 100);
	}

	/**
	 * The rectangle's longer side is stretched to the view's aspect ratio before the areas are
	 * compared. For example, a 100x50 rectangle in a 400x300 view gives 100*100*300/400=7500
	 * against 120000, a rate of 16. A zero-size rectangle makes the quotient infinite, and the
	 * cast then gives Integer.MAX_VALUE.
	 */
	private int getZoomRate(RectF p_rect1, RectF p_rect2) {
		float rect1Width = Math.abs(p_rect1.width());
		float rect1Height = Math.abs(p_rect1.height());
		float rect2Width = Math.abs(p_rect2.width());
		float rect2Height = Math.abs(p_rect2.height());

		float rect1Acreage = 0;
		if (rect1Width >= rect1Height) {
			rect1Acreage = rect1Width * rect1Width * rect2Height / rect2Width;
		} else {
			rect1Acreage = rect1Height * rect1Height * rect2Width / rect2Height;
		}
		float rect2Acreage = p_rect2.width() * p_rect2.height();

		return (int) (rect2Acreage / rect1Acreage);
	}

	/**
	 * The cast applies to p_touchSpeed alone, so the speed is truncated first and the rest is
	 * integer math: 1000.7 becomes 1000*64/2000=32 and -500 becomes -16. The result is not clamped
	 * to 0..64.
	 */
	private int changeTouchSpeedToPribetraPTZSpeed(float p_touchSpeed) {
		return (int) p_touchSpeed * PRIBETRA_PTZ_SPEED_VALUE_MAX
				/ TOUCH_MOVE_SPEED_VALUE_MAX;
	}

}

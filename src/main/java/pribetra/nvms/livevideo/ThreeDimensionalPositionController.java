/*
 * Builds a ThreeDimensionalPositionListener for one device and channel when open is called,
 * handing it the player and the surface registered earlier, and then forwards touch events and
 * isOriginal queries to it. registerSurfaceView must come before open, because the listener reads
 * the surface size in its constructor. handleEvent and isOriginal need open to have run first. The
 * m_status field makes close reset the listener only once per open.
 */
package pribetra.nvms.livevideo;

import android.view.MotionEvent;

import pribetra.inview.video.LiveVideoPlayer;
import pribetra.inview.video.LiveVideoSurface;

public class ThreeDimensionalPositionController {

	
	private LiveVideoPlayer m_RealtimePlayer;

	private LiveVideoSurface m_LiveVideoSurface = null;

	private ThreeDimensionalPositionListener m_ThreeDimensionalPositionListener = null;

	private String mDeviceId;
	private int mChannelID;
	final private int STATUS_OPEN = 1;
	final private int STATUS_CLOSE = 2;
	private int m_status = STATUS_CLOSE;

	public ThreeDimensionalPositionController(LiveVideoPlayer liveVideoPlayer) {
		this.m_RealtimePlayer = liveVideoPlayer;
	}

	public void open(String strDeviceID, int nChannelID) {
		
		mDeviceId = strDeviceID;
		mChannelID = nChannelID;

		// The listener reads the surface's width and height only here, so a later change in
		// surface size is not seen until open runs again.
		m_ThreeDimensionalPositionListener = new ThreeDimensionalPositionListener(
				m_RealtimePlayer, m_LiveVideoSurface, mDeviceId, mChannelID);

		m_status = STATUS_OPEN;
	}

	public void registerSurfaceView(LiveVideoSurface p_LiveVideoSurface){
		m_LiveVideoSurface = p_LiveVideoSurface;
	}
	
	public boolean handleEvent(MotionEvent event) {

		return m_ThreeDimensionalPositionListener.handleEvent(event);
	}

	public boolean isOriginal() {

		return m_ThreeDimensionalPositionListener.isOriginal();
	}

	public void reset(String strDeviceID, int nChannelID) {
		if (m_ThreeDimensionalPositionListener != null) {
			m_ThreeDimensionalPositionListener.reset();
		}
	}

	public void close(String strDeviceID, int nChannelID) {
		// A second close, or a close before any open, does nothing.
		if (m_status != STATUS_CLOSE) {
			m_ThreeDimensionalPositionListener.reset();
			m_status = STATUS_CLOSE;
		}
	}

}

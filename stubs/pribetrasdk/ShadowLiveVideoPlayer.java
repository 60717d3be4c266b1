/*
 * Stand-in for the native SDK "PribetraSDK": the natives of LiveVideoPlayer, the live part of the
 * stand-in device. Every stream is kept per device ID and channel, and is opened and used only
 * through a handler it was registered under (each player has its own). A registered stream opens at
 * once and the open's result goes back through the event queue (ShadowMessageReceiver, command 2,
 * result 0); a close sends command 1. While a stream is open a snapshot writes a real JPEG at the
 * exact path given, a recording creates the given file and keeps it growing until stopped
 * (StandInMedia), and audio, PTZ, 3D positioning, digital zoom, quality and the fisheye display
 * keep their state on the stream, so a test can read what the device was told. No frames, sound
 * or motion: those need a device. A device is a fisheye camera only when setFishEye said so.
 */
package pribetrasdk;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import android.view.Surface;

import pribetra.inview.common.PribetraDeviceInfo;
import pribetra.inview.video.EventInfo;
import pribetra.inview.video.LiveVideoPlayer;

@Implements(value = LiveVideoPlayer.class, isInAndroidSdk = false)
public class ShadowLiveVideoPlayer {
	private static final int FAILED = -1;
	private static final AtomicInteger s_nHandler = new AtomicInteger();
	private static final Map<String, Stream> s_mapStream = new ConcurrentHashMap<String, Stream>();
	private static final Set<String> s_setFishEye = ConcurrentHashMap.newKeySet();
	private static volatile int s_nTest = 0;

	// The test this player was made in: the opens and closes its pool tasks still run after that
	// test ended reach no later test's device
	private final int m_nTest = s_nTest;

	/**
	 * What the stand-in device was told about one stream (device and channel).
	 */
	public static final class Stream {
		private boolean m_bOpen = false;
		private String m_strRecordPath = null;
		private boolean m_bAudio = false;
		private boolean m_bPTZ = false;
		private int[] m_arrMove = null;
		private int[] m_arrPosition = null;
		private int[] m_arrZoom = { 0, 0, 100, 100 };
		private int m_nQuality = 2;
		private int m_nDisplayMode = 0;
		private boolean m_bMirror = false;
		// The handlers the stream was registered under
		private final Set<Integer> m_setHandler = ConcurrentHashMap.newKeySet();

		public synchronized boolean isOpen() {
			return m_bOpen;
		}

		public synchronized boolean isAudioOn() {
			return m_bAudio;
		}

		public synchronized boolean isPTZOpen() {
			return m_bPTZ;
		}

		/** The pan and tilt speeds of the last move, or null when the PTZ is not moving. */
		public synchronized int[] getMove() {
			return m_arrMove;
		}

		/** The last 3D positioning: x and y in -100..100 from the centre, and the zoom rate. */
		public synchronized int[] getPosition() {
			return m_arrPosition;
		}

		/** The digital zoom region: left, top, right and bottom in percent of the picture. */
		public synchronized int[] getZoom() {
			return m_arrZoom;
		}

		public synchronized int getQuality() {
			return m_nQuality;
		}

		public synchronized int getDisplayMode() {
			return m_nDisplayMode;
		}

		public synchronized boolean isMirror() {
			return m_bMirror;
		}

		private synchronized void close() {
			m_bOpen = false;
			m_bAudio = false;
			m_bPTZ = false;
			m_arrMove = null;
			if (m_strRecordPath != null) {
				StandInMedia.stopRecording(m_strRecordPath);
				m_strRecordPath = null;
			}
		}
	}

	/**
	 * The state of a stream the code registered, or null.
	 */
	public static Stream stream(String p_strDeviceID, int p_nChannelID) {
		return s_mapStream.get(key(p_strDeviceID, p_nChannelID));
	}

	/**
	 * Tells the stand-in device whether the device with this ID is a fisheye camera.
	 */
	public static void setFishEye(String p_strDeviceID, boolean p_bFishEye) {
		if (p_bFishEye) {
			s_setFishEye.add(p_strDeviceID);
		} else {
			s_setFishEye.remove(p_strDeviceID);
		}
	}

	/**
	 * Ends the recordings a finished test left running and forgets its streams.
	 */
	@Resetter
	public static void reset() {
		for (Stream objStream : s_mapStream.values()) {
			objStream.close();
		}
		s_mapStream.clear();
		s_setFishEye.clear();
		s_nTest++;
	}

	private static String key(String p_strDeviceID, int p_nChannelID) {
		return p_strDeviceID + "/" + p_nChannelID;
	}

	// The stream when it is open and registered under this handler, else null
	private static Stream open(int p_nHandlerID, String p_strDeviceID, int p_nChannelID) {
		Stream objStream = stream(p_strDeviceID, p_nChannelID);
		return objStream != null && objStream.isOpen() && objStream.m_setHandler.contains(p_nHandlerID) ? objStream : null;
	}

	@Implementation
	protected int getNewHandler() {
		return s_nHandler.incrementAndGet();
	}

	@Implementation
	protected int registerDeviceInfo(int p_nHandlerID, Surface p_Surface, PribetraDeviceInfo p_DeviceInfo) {
		s_mapStream.putIfAbsent(key(p_DeviceInfo.getDeviceID(), p_DeviceInfo.getCameraID()), new Stream());
		stream(p_DeviceInfo.getDeviceID(), p_DeviceInfo.getCameraID()).m_setHandler.add(p_nHandlerID);
		return 0;
	}

	@Implementation
	protected int openVideo(int p_nHandlerID, String p_strDeviceID, int p_nChannelID) {
		if (m_nTest != s_nTest) {
			return FAILED;
		}
		Stream objStream = stream(p_strDeviceID, p_nChannelID);
		if (objStream == null || !objStream.m_setHandler.contains(p_nHandlerID)) {
			ShadowMessageReceiver.post(EventInfo.CommandOpenVideo, p_strDeviceID, p_nChannelID, FAILED);
			return FAILED;
		}
		synchronized (objStream) {
			objStream.m_bOpen = true;
		}
		ShadowMessageReceiver.post(EventInfo.CommandOpenVideo, p_strDeviceID, p_nChannelID, 0);
		return 0;
	}

	@Implementation
	protected void closeVideo(int p_nHandlerID, String p_strDeviceID, int p_nChannelID) {
		Stream objStream = stream(p_strDeviceID, p_nChannelID);
		if (objStream != null && m_nTest == s_nTest) {
			objStream.close();
			ShadowMessageReceiver.post(EventInfo.CommandCloseVideo, p_strDeviceID, p_nChannelID, 0);
		}
	}

	@Implementation
	protected void closeAllDevice(int p_nHandlerID) {
		for (Map.Entry<String, Stream> objEntry : s_mapStream.entrySet()) {
			if (objEntry.getValue().isOpen()) {
				objEntry.getValue().close();
				String strKey = objEntry.getKey();
				int nSlash = strKey.lastIndexOf('/');
				ShadowMessageReceiver.post(EventInfo.CommandCloseVideo, strKey.substring(0, nSlash),
						Integer.parseInt(strKey.substring(nSlash + 1)), 0);
			}
		}
	}

	@Implementation
	protected int snapshot(int p_nHandlerID, String p_strFileName, String p_strDeviceID, int p_nChannelID) {
		if (open(p_nHandlerID, p_strDeviceID, p_nChannelID) == null) {
			return FAILED;
		}
		return StandInMedia.writeSnapshot(p_strFileName, key(p_strDeviceID, p_nChannelID).hashCode()) ? 0 : FAILED;
	}

	@Implementation
	protected int startRecord(int p_nHandlerID, String p_strFileName, String p_strDeviceID, int p_nChannelID) {
		Stream objStream = open(p_nHandlerID, p_strDeviceID, p_nChannelID);
		if (objStream == null) {
			return FAILED;
		}
		synchronized (objStream) {
			if (objStream.m_strRecordPath != null || !StandInMedia.startRecording(p_strFileName)) {
				return FAILED;
			}
			objStream.m_strRecordPath = p_strFileName;
		}
		return 0;
	}

	@Implementation
	protected void stopRecord(int p_nHandlerID, String p_strDeviceID, int p_nChannelID) {
		Stream objStream = stream(p_strDeviceID, p_nChannelID);
		if (objStream != null) {
			synchronized (objStream) {
				if (objStream.m_strRecordPath != null) {
					StandInMedia.stopRecording(objStream.m_strRecordPath);
					objStream.m_strRecordPath = null;
				}
			}
		}
	}

	@Implementation
	protected int setQuality(int p_nHandlerID, String p_strDeviceID, int p_nChannelID, int p_nQuality) {
		Stream objStream = open(p_nHandlerID, p_strDeviceID, p_nChannelID);
		if (objStream == null || (p_nQuality != 1 && p_nQuality != 2)) {
			return FAILED;
		}
		synchronized (objStream) {
			objStream.m_nQuality = p_nQuality;
		}
		return 0;
	}

	@Implementation
	protected int startAudio(int p_nHandlerID, String p_strDeviceID, int p_nChannelID) {
		Stream objStream = open(p_nHandlerID, p_strDeviceID, p_nChannelID);
		if (objStream == null) {
			return FAILED;
		}
		synchronized (objStream) {
			objStream.m_bAudio = true;
		}
		return 0;
	}

	@Implementation
	protected int stopAudio(int p_nHandlerID, String p_strDeviceID, int p_nChannelID) {
		Stream objStream = stream(p_strDeviceID, p_nChannelID);
		if (objStream == null) {
			return FAILED;
		}
		synchronized (objStream) {
			objStream.m_bAudio = false;
		}
		return 0;
	}

	@Implementation
	protected int openPTZ(int p_nHandlerID, String p_strDeviceID, int p_nChannelID) {
		Stream objStream = open(p_nHandlerID, p_strDeviceID, p_nChannelID);
		if (objStream == null) {
			return FAILED;
		}
		synchronized (objStream) {
			objStream.m_bPTZ = true;
		}
		return 0;
	}

	@Implementation
	protected int movePTZ(int p_nHandlerID, String p_strDeviceID, int p_nChannelID, int p_nSpeedX, int p_nSpeedY) {
		Stream objStream = open(p_nHandlerID, p_strDeviceID, p_nChannelID);
		if (objStream == null || !objStream.isPTZOpen()) {
			return FAILED;
		}
		synchronized (objStream) {
			objStream.m_arrMove = new int[] { p_nSpeedX, p_nSpeedY };
		}
		return 0;
	}

	@Implementation
	protected int stopPTZ(int p_nHandlerID, String p_strDeviceID, int p_nChannelID) {
		Stream objStream = stream(p_strDeviceID, p_nChannelID);
		if (objStream == null) {
			return FAILED;
		}
		synchronized (objStream) {
			objStream.m_arrMove = null;
		}
		return 0;
	}

	@Implementation
	protected void closePTZ(int p_nHandlerID, String p_strDeviceID, int p_nChannelID) {
		Stream objStream = stream(p_strDeviceID, p_nChannelID);
		if (objStream != null) {
			synchronized (objStream) {
				objStream.m_bPTZ = false;
				objStream.m_arrMove = null;
			}
		}
	}

	@Implementation
	protected int digitalRegionZoom(int p_nHandlerID, String p_strDeviceID, int p_nChannelID, int p_nLeft, int p_nTop,
			int p_nRight, int p_nBottom) {
		Stream objStream = open(p_nHandlerID, p_strDeviceID, p_nChannelID);
		if (objStream == null) {
			return FAILED;
		}
		synchronized (objStream) {
			objStream.m_arrZoom = new int[] { p_nLeft, p_nTop, p_nRight, p_nBottom };
		}
		return 0;
	}

	@Implementation
	protected int threeDimensionalPositioning(int p_nHandlerID, String p_strDeviceID, int p_nChannelID, int p_nX,
			int p_nY, int p_nZoomRate) {
		Stream objStream = open(p_nHandlerID, p_strDeviceID, p_nChannelID);
		if (objStream == null || !objStream.isPTZOpen()) {
			return FAILED;
		}
		synchronized (objStream) {
			objStream.m_arrPosition = new int[] { p_nX, p_nY, p_nZoomRate };
		}
		return 0;
	}

	@Implementation
	protected int changeImageWithCoordParam(int p_nHandlerID, float p_fX, float p_fY, int p_nPhase,
			String p_strDeviceID, int p_nChannelID) {
		return open(p_nHandlerID, p_strDeviceID, p_nChannelID) == null ? FAILED : 0;
	}

	@Implementation
	protected void setDeviceDisplayMode(int p_nHandlerID, int p_nMode, String p_strDeviceID, int p_nChannelID) {
		Stream objStream = open(p_nHandlerID, p_strDeviceID, p_nChannelID);
		if (objStream != null) {
			synchronized (objStream) {
				objStream.m_nDisplayMode = p_nMode;
			}
		}
	}

	@Implementation
	protected void setImageOverturn(int p_nHandlerID, String p_strDeviceID, int p_nChannelID) {
		Stream objStream = open(p_nHandlerID, p_strDeviceID, p_nChannelID);
		if (objStream != null) {
			synchronized (objStream) {
				objStream.m_bMirror = !objStream.m_bMirror;
			}
		}
	}

	@Implementation
	protected int isFishEyeDevice(int p_nHandlerID, String p_strDeviceID, int p_nChannelID) {
		return s_setFishEye.contains(p_strDeviceID) ? 0 : 1;
	}
}

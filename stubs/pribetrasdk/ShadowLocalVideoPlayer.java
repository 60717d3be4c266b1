/*
 * Stand-in for the native SDK "PribetraSDK": the natives of LocalVideoPlayer (playing a recording
 * that local recording wrote). The file's length comes from the file itself (StandInMedia); times
 * are whole seconds from the start of the file: start 0, end the length, current the position,
 * which runs with the clock while playing and stops at the end. There is no decoder here: the
 * surface is left as it is.
 */
package pribetrasdk;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import android.view.Surface;

import pribetra.inview.video.LocalVideoPlayer;

@Implements(value = LocalVideoPlayer.class, isInAndroidSdk = false)
public class ShadowLocalVideoPlayer {
	private static final AtomicInteger s_nNextHandle = new AtomicInteger(1);
	private static final Map<Integer, Session> s_Sessions = new ConcurrentHashMap<Integer, Session>();

	/** One opened file: its length and the play position in milliseconds. */
	private static final class Session {
		private final String m_strPath;
		private long m_nDurationMs = 0;
		private boolean m_bStarted = false;
		private boolean m_bRunning = false;
		private long m_nPositionMs = 0;
		private long m_nResumedAt = 0;

		Session(String p_strPath) {
			m_strPath = p_strPath;
		}

		synchronized long position() {
			if (!m_bRunning) {
				return m_nPositionMs;
			}
			return Math.min(m_nDurationMs, m_nPositionMs + System.currentTimeMillis() - m_nResumedAt);
		}

		synchronized void setRunning(boolean p_bRunning) {
			m_nPositionMs = position();
			m_nResumedAt = System.currentTimeMillis();
			m_bRunning = p_bRunning;
		}

		synchronized void locate(long p_nPositionMs) {
			m_nPositionMs = p_nPositionMs;
			m_nResumedAt = System.currentTimeMillis();
		}
	}

	private static Session session(int p_nHandle) {
		return s_Sessions.get(p_nHandle);
	}

	/**
	 * A new handle for the file given.
	 */
	@Implementation
	protected int getNewHandler(String filename) {
		if (filename == null) {
			return 0;
		}
		int nHandle = s_nNextHandle.getAndIncrement();
		s_Sessions.put(nHandle, new Session(filename));
		return nHandle;
	}

	/**
	 * 0 for a known handle; the surface is not drawn on.
	 */
	@Implementation
	protected int registerRecordPlayer(int jnihandler, String p_fileNamePath, Surface surface) {
		return session(jnihandler) == null ? -1 : 0;
	}

	/**
	 * Opens the file at position 0, waiting for resume; false when it is not a recording.
	 */
	@Implementation
	protected boolean start(int jnihandler) {
		Session objSession = session(jnihandler);
		if (objSession == null) {
			return false;
		}
		long nDurationMs = StandInMedia.durationMillis(objSession.m_strPath);
		synchronized (objSession) {
			objSession.m_bStarted = nDurationMs >= 0;
			objSession.m_nDurationMs = Math.max(0, nDurationMs);
			objSession.m_bRunning = false;
			objSession.m_nPositionMs = 0;
		}
		return objSession.m_bStarted;
	}

	/**
	 * Ends playback and rewinds; false when it was not started.
	 */
	@Implementation
	protected boolean stop(int jnihandler) {
		Session objSession = session(jnihandler);
		if (objSession == null) {
			return false;
		}
		synchronized (objSession) {
			boolean bWasStarted = objSession.m_bStarted;
			objSession.m_bStarted = false;
			objSession.m_bRunning = false;
			objSession.m_nPositionMs = 0;
			return bWasStarted;
		}
	}

	/**
	 * Freezes the position.
	 */
	@Implementation
	protected void pause(int jnihandler) {
		Session objSession = session(jnihandler);
		if (objSession != null) {
			objSession.setRunning(false);
		}
	}

	/**
	 * Lets the position run with the clock, up to the end of the file.
	 */
	@Implementation
	protected void resume(int jnihandler) {
		Session objSession = session(jnihandler);
		if (objSession != null && objSession.m_bStarted) {
			objSession.setRunning(true);
		}
	}

	/**
	 * Moves to the second given from the start of the file; 0 when it lies inside the file, -1
	 * otherwise (the position is then left as it was).
	 */
	@Implementation
	protected int locateFrameWithTimeStamp(int jnihandler, long p_nTimeStamp) {
		Session objSession = session(jnihandler);
		if (objSession == null || !objSession.m_bStarted || p_nTimeStamp < 0
				|| p_nTimeStamp * 1000 > objSession.m_nDurationMs) {
			return -1;
		}
		objSession.locate(p_nTimeStamp * 1000);
		return 0;
	}

	/**
	 * The play position in whole seconds; exactly the end time once the end is reached.
	 */
	@Implementation
	protected long getCurrentPlayTime(int jnihandler) {
		Session objSession = session(jnihandler);
		if (objSession == null) {
			return 0;
		}
		return objSession.position() / 1000;
	}

	/**
	 * Always 0: times count from the start of the file.
	 */
	@Implementation
	protected long getStartPlayTime(int jnihandler) {
		return 0;
	}

	/**
	 * The length of the file in whole seconds; 0 before start.
	 */
	@Implementation
	protected long getEndPlayTime(int jnihandler) {
		Session objSession = session(jnihandler);
		return objSession == null ? 0 : objSession.m_nDurationMs / 1000;
	}
}

/*
 * Stand-in for the native SDK "PribetraSDK": the natives of pribetra.inview.video.RecordPlayer, a
 * playback session per handle on the stand-in device's recordings (ShadowRecordQuery).
 * open loads the recordings of the registered device and camera in the RecordInfo's range; locate
 * moves to a time (0 inside a recording, 1 when it moved on to the next one, -1 past them all or
 * outside the range); while playing, the time advances with the clock from the located time,
 * skipping the gaps, and stops at the last recording's end. A snapshot writes a real JPEG and
 * recording a growing file (StandInMedia); audio and zoom succeed while open. getStatus gives
 * STREAM_LOST, and open fails, while the stand-in has been told the device's stream is lost.
 */
package pribetrasdk;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import android.view.Surface;

import pribetra.inview.common.PribetraDeviceInfo;
import pribetra.inview.common.TimeStruct;
import pribetra.inview.video.RecordInfo;
import pribetra.inview.video.RecordPlayer;

@Implements(value = RecordPlayer.class, isInAndroidSdk = false)
public class ShadowRecordPlayer {
	/** getStatus while the stream is lost. */
	public static final int STREAM_LOST = -210;
	private static final AtomicInteger s_nHandler = new AtomicInteger();
	private static final Map<Integer, Session> s_mapSession = new ConcurrentHashMap<Integer, Session>();
	private static final Set<String> s_setLost = Collections.synchronizedSet(new HashSet<String>());

	/** One handle's playback; an unknown handle gets a fresh one, which is not open. */
	private static final class Session {
		volatile String m_strDeviceID = null;
		volatile boolean m_bIsOpen = false;
		long m_nRangeBegin;
		long m_nRangeEnd;
		List<ShadowRecordQuery.Segment> m_listSegment = Collections.emptyList();
		long m_nPosition = -1;
		boolean m_bIsPlaying = false;
		long m_nAnchor;
		String m_strRecordPath = null;

		/** The play position now: advanced by the clock since the anchor while playing. */
		synchronized long position() {
			if (m_bIsPlaying) {
				long nNow = System.currentTimeMillis();
				long nLeft = nNow - m_nAnchor;
				m_nAnchor = nNow;
				for (ShadowRecordQuery.Segment objSegment : m_listSegment) {
					if (objSegment.m_nEnd <= m_nPosition) {
						continue;
					}
					m_nPosition = Math.max(m_nPosition, objSegment.m_nBegin);
					if (nLeft <= objSegment.m_nEnd - m_nPosition) {
						m_nPosition += nLeft;
						break;
					}
					nLeft -= objSegment.m_nEnd - m_nPosition;
					m_nPosition = objSegment.m_nEnd;
				}
			}
			return m_nPosition;
		}

		synchronized int open(RecordInfo p_objInfo) {
			if (m_strDeviceID == null) {
				return -1;
			}
			if (s_setLost.contains(m_strDeviceID)) {
				return STREAM_LOST;
			}
			m_nRangeBegin = ShadowRecordQuery.rangeMillis(p_objInfo, "Begin");
			m_nRangeEnd = ShadowRecordQuery.rangeMillis(p_objInfo, "End");
			m_listSegment = ShadowRecordQuery.segments(m_strDeviceID, p_objInfo.getCameraId(), m_nRangeBegin, m_nRangeEnd);
			m_bIsOpen = true;
			m_bIsPlaying = false;
			return 0;
		}

		synchronized int locate(long p_nTime) {
			if (m_bIsOpen && p_nTime >= m_nRangeBegin && p_nTime <= m_nRangeEnd) {
				for (ShadowRecordQuery.Segment objSegment : m_listSegment) {
					if (objSegment.m_nEnd > p_nTime) {
						boolean bIsInside = objSegment.m_nBegin <= p_nTime;
						m_nPosition = bIsInside ? p_nTime : objSegment.m_nBegin;
						m_nAnchor = System.currentTimeMillis();
						return bIsInside ? 0 : 1;
					}
				}
			}
			return -1;
		}

		synchronized int play() {
			if (!m_bIsOpen || m_listSegment.isEmpty()) {
				return -1;
			}
			if (m_nPosition < 0) {
				m_nPosition = m_listSegment.get(0).m_nBegin;
			}
			pause();
			m_nAnchor = System.currentTimeMillis();
			m_bIsPlaying = true;
			return 0;
		}

		synchronized void pause() {
			position();
			m_bIsPlaying = false;
		}

		synchronized void stop() {
			pause();
			m_bIsOpen = false;
			stopRecording();
		}

		synchronized int screenShot(String p_strPath) {
			if (!m_bIsOpen || m_nPosition < 0) {
				return -1;
			}
			return StandInMedia.writeSnapshot(p_strPath, (int) (position() / 1000 % 12)) ? 0 : -1;
		}

		synchronized int startRecord(String p_strPath) {
			if (!m_bIsPlaying) {
				return -1;
			}
			stopRecording();
			if (!StandInMedia.startRecording(p_strPath)) {
				return -1;
			}
			m_strRecordPath = p_strPath;
			return 0;
		}

		synchronized void stopRecording() {
			if (m_strRecordPath != null) {
				StandInMedia.stopRecording(m_strRecordPath);
				m_strRecordPath = null;
			}
		}
	}

	/**
	 * Tells the stand-in device whether the playback stream of the device with this ID is lost.
	 */
	public static void setStreamLost(String p_strDeviceID, boolean p_bLost) {
		if (p_bLost) {
			s_setLost.add(p_strDeviceID);
		} else {
			s_setLost.remove(p_strDeviceID);
		}
	}

	@Resetter
	public static void reset() {
		for (Session objSession : s_mapSession.values()) {
			objSession.stopRecording();
		}
		s_mapSession.clear();
		s_setLost.clear();
	}

	@Implementation
	protected int getNewHandler() {
		int nHandle = s_nHandler.incrementAndGet();
		s_mapSession.put(nHandle, new Session());
		return nHandle;
	}

	@Implementation
	protected int registerPlayInfor(int p_nHandle, Surface p_objSurface, PribetraDeviceInfo p_objDevice) {
		Session objSession = s_mapSession.get(p_nHandle);
		if (objSession == null) {
			return -1;
		}
		objSession.m_strDeviceID = p_objDevice.getDeviceID();
		return 0;
	}

	@Implementation
	protected int open(int p_nHandle, RecordInfo p_objInfo) {
		return session(p_nHandle).open(p_objInfo);
	}

	@Implementation
	protected int locate(int p_nHandle, TimeStruct p_objTime) {
		return session(p_nHandle).locate(ShadowRecordQuery.millis(p_objTime));
	}

	@Implementation
	protected int play(int p_nHandle) {
		return session(p_nHandle).play();
	}

	@Implementation
	protected void pause(int p_nHandle) {
		session(p_nHandle).pause();
	}

	@Implementation
	protected void stop(int p_nHandle) {
		session(p_nHandle).stop();
	}

	@Implementation
	protected void release(int p_nHandle) {
		session(p_nHandle).stop();
		s_mapSession.remove(p_nHandle);
	}

	@Implementation
	protected TimeStruct getTime(int p_nHandle) {
		long nPosition = session(p_nHandle).position();
		return nPosition < 0 ? new TimeStruct() : ShadowRecordQuery.timeStruct(nPosition);
	}

	@Implementation
	protected int getStatus(int p_nHandle) {
		String strDeviceID = session(p_nHandle).m_strDeviceID;
		if (strDeviceID == null) {
			return -1;
		}
		return s_setLost.contains(strDeviceID) ? STREAM_LOST : 0;
	}

	@Implementation
	protected int openAudio(int p_nHandle) {
		return session(p_nHandle).m_bIsOpen ? 0 : -1;
	}

	@Implementation
	protected int closeAudio(int p_nHandle) {
		return session(p_nHandle).m_bIsOpen ? 0 : -1;
	}

	@Implementation
	protected int screenShot(int p_nHandle, String p_strPath) {
		return session(p_nHandle).screenShot(p_strPath);
	}

	@Implementation
	protected int startRecord(int p_nHandle, String p_strPath) {
		return session(p_nHandle).startRecord(p_strPath);
	}

	@Implementation
	protected void stopRecord(int p_nHandle) {
		session(p_nHandle).stopRecording();
	}

	@Implementation
	protected int digitalRegionZoom(int p_nHandle, int p_nTop, int p_nLeft, int p_nRight, int p_nBottom) {
		return session(p_nHandle).m_bIsOpen ? 0 : -1;
	}

	private static Session session(int p_nHandle) {
		Session objSession = s_mapSession.get(p_nHandle);
		return objSession != null ? objSession : new Session();
	}
}

/*
 * Stand-in for the native SDK "PribetraSDK": the natives of pribetra.inview.video.RecordQuery, and the
 * stand-in device's recordings, which ShadowRecordPlayer plays.
 *
 * The rule of the stand-in recorder: on each of the RECORD_DAYS days before today, cameras 1 to
 * RECORDING_CAMERAS of every device (an IPC is camera 1, an NVR/DVR channel its local channel ID)
 * record 00:00:00-02:00:00, 08:00:00-11:00:00, 14:00:00-17:30:00 and 22:00:00-24:00:00, and
 * 11:00:00-11:05:00 on an alarm. Today, earlier days and the other cameras (the last channel of a
 * stand-in NVR/DVR) have no recordings. A test adds segments with addSegment, kept until it ends.
 * The queries filter these by the device ID and camera ID of the request's RecordInfo and by its time
 * range, read leniently (a day past the month's end is a day of the next month).
 */
package pribetrasdk;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import pribetra.inview.common.PribetraDeviceInfo;
import pribetra.inview.common.TimeStruct;
import pribetra.inview.video.JNITimeStruct;
import pribetra.inview.video.RecordInfo;
import pribetra.inview.video.RecordQuery;
import pribetra.nvms.mpldcp.RecordTimeSegment;

@Implements(value = RecordQuery.class, isInAndroidSdk = false)
public class ShadowRecordQuery {
	/** Days before today on which the stand-in recorder records. */
	public static final int RECORD_DAYS = 3;
	/** Cameras 1 to this one record by the rule. */
	public static final int RECORDING_CAMERAS = ShadowDeviceManager.CHANNEL_COUNT - 1;
	/** The rule's segments of a day, as begin and end minutes after midnight and alarm (1) or not. */
	private static final int[][] DAY_SEGMENTS = { { 0, 120, 0 }, { 480, 660, 0 }, { 660, 665, 1 }, { 840, 1050, 0 }, { 1320, 1440, 0 } };
	private static final String[] FIELD_NAMES = { "Year", "Month", "Day", "Hour", "Minute", "Second" };
	private static final List<Segment> s_listAdded = new CopyOnWriteArrayList<Segment>();

	/** One recording: local begin and end in milliseconds, and whether an alarm started it. */
	static final class Segment {
		final String m_strDeviceID;
		final int m_nCameraID;
		final long m_nBegin;
		final long m_nEnd;
		final boolean m_bIsAlarm;

		Segment(String p_strDeviceID, int p_nCameraID, long p_nBegin, long p_nEnd, boolean p_bIsAlarm) {
			m_strDeviceID = p_strDeviceID;
			m_nCameraID = p_nCameraID;
			m_nBegin = p_nBegin;
			m_nEnd = p_nEnd;
			m_bIsAlarm = p_bIsAlarm;
		}
	}

	/**
	 * Gives the stand-in device's camera one more recording, until the test ends.
	 */
	public static void addSegment(String p_strDeviceID, int p_nCameraID, Calendar p_objBegin, Calendar p_objEnd, boolean p_bIsAlarm) {
		s_listAdded.add(new Segment(p_strDeviceID, p_nCameraID, p_objBegin.getTimeInMillis(), p_objEnd.getTimeInMillis(), p_bIsAlarm));
	}

	@Resetter
	public static void reset() {
		s_listAdded.clear();
	}

	/**
	 * The recordings of the device's camera that overlap [p_nFrom, p_nTo], in time order.
	 */
	static List<Segment> segments(String p_strDeviceID, int p_nCameraID, long p_nFrom, long p_nTo) {
		List<Segment> objAll = new ArrayList<Segment>(s_listAdded);
		if (p_nCameraID >= 1 && p_nCameraID <= RECORDING_CAMERAS) {
			Calendar objDay = Calendar.getInstance();
			objDay.set(objDay.get(Calendar.YEAR), objDay.get(Calendar.MONTH), objDay.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
			objDay.set(Calendar.MILLISECOND, 0);
			for (int n = 0; n < RECORD_DAYS; n++) {
				objDay.add(Calendar.DAY_OF_MONTH, -1);
				for (int[] objRule : DAY_SEGMENTS) {
					objAll.add(new Segment(p_strDeviceID, p_nCameraID, minutesAfter(objDay, objRule[0]), minutesAfter(objDay, objRule[1]), objRule[2] == 1));
				}
			}
		}
		List<Segment> objFound = new ArrayList<Segment>();
		for (Segment objSegment : objAll) {
			if (objSegment.m_strDeviceID.equals(p_strDeviceID) && objSegment.m_nCameraID == p_nCameraID
					&& objSegment.m_nBegin <= p_nTo && objSegment.m_nEnd > p_nFrom) {
				objFound.add(objSegment);
			}
		}
		objFound.sort((a, b) -> Long.compare(a.m_nBegin, b.m_nBegin));
		return objFound;
	}

	/** Local milliseconds of a TimeStruct (month 1-based), read leniently. */
	static long millis(TimeStruct p_objTime) {
		return millis(p_objTime.getYear(), p_objTime.getMonth(), p_objTime.getDay(), p_objTime.getHour(), p_objTime.getMinute(), p_objTime.getSecond());
	}

	/** A TimeStruct (month 1-based) of local milliseconds. */
	static TimeStruct timeStruct(long p_nMillis) {
		TimeStruct objStruct = new TimeStruct();
		int[] objValues = fields(p_nMillis);
		try {
			for (int i = 0; i < FIELD_NAMES.length; i++) {
				TimeStruct.class.getMethod("set" + FIELD_NAMES[i], int.class).invoke(objStruct, objValues[i]);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		return objStruct;
	}

	/** Begin (p_strSide "Begin") or end ("End") of a RecordInfo's range, in local milliseconds. */
	static long rangeMillis(RecordInfo p_objInfo, String p_strSide) {
		int[] objValues = sideFields(p_objInfo, p_strSide, null);
		return millis(objValues[0], objValues[1], objValues[2], objValues[3], objValues[4], objValues[5]);
	}

	@Implementation
	protected ArrayList<RecordTimeSegment> nativeQuery(RecordInfo p_objInfo, PribetraDeviceInfo p_objDevice, ArrayList<JNITimeStruct> p_listTimes) {
		ArrayList<RecordTimeSegment> objSegments = new ArrayList<RecordTimeSegment>();
		for (Segment objFound : segments(p_objInfo.getDeviceId(), p_objInfo.getCameraId(), rangeMillis(p_objInfo, "Begin"), rangeMillis(p_objInfo, "End"))) {
			JNITimeStruct objTimes = new JNITimeStruct();
			sideFields(objTimes, "Begin", fields(objFound.m_nBegin));
			sideFields(objTimes, "End", fields(objFound.m_nEnd));
			p_listTimes.add(objTimes);
			RecordTimeSegment objSegment = new RecordTimeSegment();
			objSegment.setRecordBeginTime(timeStruct(objFound.m_nBegin));
			objSegment.setRecordEndTime(timeStruct(objFound.m_nEnd));
			objSegment.setAlarmRecordFlag(objFound.m_bIsAlarm);
			objSegments.add(objSegment);
		}
		return objSegments;
	}

	@Implementation
	protected int nativeQueryMatchRecordDateList(ArrayList<RecordInfo> p_listInfo, PribetraDeviceInfo p_objDevice, ArrayList<String> p_listDates) {
		SimpleDateFormat objFormat = new SimpleDateFormat("yyyy-MM-dd");
		for (RecordInfo objInfo : p_listInfo) {
			long nFrom = rangeMillis(objInfo, "Begin");
			long nTo = rangeMillis(objInfo, "End");
			List<Segment> objFound = segments(objInfo.getDeviceId(), objInfo.getCameraId(), nFrom, nTo);
			Calendar objDay = Calendar.getInstance();
			objDay.setTimeInMillis(nFrom);
			objDay.set(objDay.get(Calendar.YEAR), objDay.get(Calendar.MONTH), objDay.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
			objDay.set(Calendar.MILLISECOND, 0);
			while (objDay.getTimeInMillis() <= nTo) {
				long nDayFrom = Math.max(nFrom, objDay.getTimeInMillis());
				objDay.add(Calendar.DAY_OF_MONTH, 1);
				long nDayTo = Math.min(nTo, objDay.getTimeInMillis() - 1);
				for (Segment objSegment : objFound) {
					if (objSegment.m_nBegin <= nDayTo && objSegment.m_nEnd > nDayFrom) {
						String strDay = objFormat.format(nDayFrom);
						if (!p_listDates.contains(strDay)) {
							p_listDates.add(strDay);
						}
						break;
					}
				}
			}
		}
		return 0;
	}

	private static long minutesAfter(Calendar p_objDay, int p_nMinutes) {
		return p_objDay.getTimeInMillis() + p_nMinutes * 60000L;
	}

	private static long millis(int p_nYear, int p_nMonth, int p_nDay, int p_nHour, int p_nMinute, int p_nSecond) {
		Calendar objTime = Calendar.getInstance();
		objTime.clear();
		objTime.setLenient(true);
		objTime.set(p_nYear, p_nMonth - 1, p_nDay, p_nHour, p_nMinute, p_nSecond);
		return objTime.getTimeInMillis();
	}

	/** Year, month (1-based), day, hour, minute and second of local milliseconds. */
	private static int[] fields(long p_nMillis) {
		Calendar objTime = Calendar.getInstance();
		objTime.setTimeInMillis(p_nMillis);
		return new int[] { objTime.get(Calendar.YEAR), objTime.get(Calendar.MONTH) + 1, objTime.get(Calendar.DAY_OF_MONTH),
				objTime.get(Calendar.HOUR_OF_DAY), objTime.get(Calendar.MINUTE), objTime.get(Calendar.SECOND) };
	}

	/**
	 * Reads (p_objValues null) or writes the six package-private m_n<Side><Field> ints of a
	 * RecordInfo or JNITimeStruct, which have no accessors.
	 */
	private static int[] sideFields(Object p_objOwner, String p_strSide, int[] p_objValues) {
		int[] objValues = p_objValues == null ? new int[FIELD_NAMES.length] : p_objValues;
		try {
			for (int i = 0; i < FIELD_NAMES.length; i++) {
				Field objField = p_objOwner.getClass().getDeclaredField("m_n" + p_strSide + FIELD_NAMES[i]);
				objField.setAccessible(true);
				if (p_objValues == null) {
					objValues[i] = objField.getInt(p_objOwner);
				} else {
					objField.setInt(p_objOwner, objValues[i]);
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		return objValues;
	}
}

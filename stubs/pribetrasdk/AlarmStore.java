/*
 * Stand-in for the native SDK "PribetraSDK" (part of its Robolectric shadows): the alarm store
 * (alarm records, the fetched time range per device, key/values) kept in
 * one file in the db folder the code hands in, and the stand-in device's alarms, raised only
 * through raiseAlarm.
 */
package pribetrasdk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import pribetra.inview.alarmdatabase.AlarmInfoModel;
import pribetra.inview.common.TimeStruct;

public final class AlarmStore {
	private static final String FILE_NAME = "AlarmInfo.db";
	/** Alarm outputs (buzzer, light...) each stand-in device has. */
	public static final int ALARM_OUT_COUNT = 2;
	/** Alarms the stand-in device raised and the poll has not fetched yet. */
	private static final ArrayList<JSONObject> s_listRaised = new ArrayList<JSONObject>();

	private AlarmStore() {
	}

	/**
	 * Makes the stand-in device raise an alarm now on a device (by ID) and channel (1-based; an
	 * IPC's alarm is always stored as channel -1). The next poll stores it if the switches are on.
	 */
	public static synchronized void raiseAlarm(String p_strDeviceID, int p_nChannelID, int p_nMajorType, int p_nMinorType) {
		JSONObject objEvent = new JSONObject();
		try {
			objEvent.put("deviceID", p_strDeviceID);
			objEvent.put("channelID", p_nChannelID);
			objEvent.put("majorType", p_nMajorType);
			objEvent.put("minorType", p_nMinorType);
			objEvent.put("time", toKey(Calendar.getInstance()));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		s_listRaised.add(objEvent);
	}

	/** Takes the raised alarms of the devices in the device file whose switches are on into the store; true when it stored any. */
	static synchronized boolean fetch(String p_strDbPath, String p_strDeviceFile) throws Exception {
		Document objDoc = readDevices(p_strDeviceFile);
		if (objDoc == null) {
			return false;
		}
		JSONObject objDb = load(p_strDbPath);
		boolean bAllOn = !"0".equals(objDb.getJSONObject("keyValue").optString("allSwitchOn"));
		NodeList listDevices = objDoc.getElementsByTagName("DeviceInfo");
		int nStored = 0;
		for (int i = 0; i < listDevices.getLength(); i++) {
			Element objDevice = (Element) listDevices.item(i);
			String strID = objDevice.getAttribute("deviceID");
			int nType = toInt(objDevice.getAttribute("deviceType"));
			boolean bDeviceOn = bAllOn && isOn(param(objDevice, "alarmSwitch"));
			Iterator<JSONObject> it = s_listRaised.iterator();
			while (it.hasNext()) {
				JSONObject objEvent = it.next();
				if (!strID.equals(objEvent.getString("deviceID"))) {
					continue;
				}
				it.remove();
				int nChannel = nType == 1 ? -1 : objEvent.getInt("channelID");
				Element objChannel = nType == 1 ? null : channel(objDevice, nChannel);
				if (!bDeviceOn || (nType != 1 && (objChannel == null || !isOn(objChannel.getAttribute("alarmSwitch"))))) {
					continue;
				}
				long nTime = objEvent.getLong("time");
				JSONObject objRow = new JSONObject();
				objRow.put("deviceID", toInt(strID));
				objRow.put("deviceType", nType);
				objRow.put("channelID", nChannel);
				objRow.put("majorType", objEvent.getInt("majorType"));
				objRow.put("minorType", objEvent.getInt("minorType"));
				objRow.put("messageHaveRead", 0);
				objRow.put("isDelete", 0);
				objRow.put("deviceIP", param(objDevice, "deviceAddress"));
				objRow.put("deviceName", param(objDevice, "deviceName"));
				objRow.put("channelName", objChannel == null ? "" : objChannel.getAttribute("channelName"));
				objRow.put("alarmContent", "");
				objRow.put("start", nTime);
				objRow.put("end", nTime);
				objDb.getJSONArray("alarms").put(objRow);
				JSONObject objRange = objDb.getJSONObject("timeRange").optJSONObject(strID);
				if (objRange == null) {
					objRange = new JSONObject().put("start", nTime);
					objDb.getJSONObject("timeRange").put(strID, objRange);
				}
				objRange.put("end", nTime);
				nStored++;
			}
		}
		if (nStored > 0) {
			save(p_strDbPath, objDb);
		}
		return nStored > 0;
	}

	/** IDs of the devices in the device file, empty when there is none. */
	static ArrayList<Integer> deviceIDs(String p_strDeviceFile) throws Exception {
		ArrayList<Integer> listIDs = new ArrayList<Integer>();
		Document objDoc = readDevices(p_strDeviceFile);
		if (objDoc != null) {
			NodeList listDevices = objDoc.getElementsByTagName("DeviceInfo");
			for (int i = 0; i < listDevices.getLength(); i++) {
				listIDs.add(toInt(((Element) listDevices.item(i)).getAttribute("deviceID")));
			}
		}
		return listIDs;
	}

	/** The stored, not deleted alarms that pass the filter, newest first. A filter value of null means any. */
	static synchronized ArrayList<AlarmInfoModel> query(String p_strDbPath, ArrayList<Integer> p_listDevices, Integer p_nChannelID, int p_nMajorType, int p_nMinorType, long p_nFrom, long p_nTo) throws Exception {
		JSONArray arrAlarms = load(p_strDbPath).getJSONArray("alarms");
		ArrayList<JSONObject> listRows = new ArrayList<JSONObject>();
		for (int i = 0; i < arrAlarms.length(); i++) {
			JSONObject objRow = arrAlarms.getJSONObject(i);
			long nStart = objRow.getLong("start");
			if (objRow.getInt("isDelete") == 0 && p_listDevices.contains(objRow.getInt("deviceID"))
					&& (p_nChannelID == null || p_nChannelID == objRow.getInt("channelID"))
					&& (p_nMajorType == -1 || p_nMajorType == objRow.getInt("majorType"))
					&& (p_nMinorType == -1 || p_nMinorType == objRow.getInt("minorType"))
					&& nStart >= p_nFrom && nStart <= p_nTo) {
				listRows.add(objRow);
			}
		}
		Collections.sort(listRows, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject p_objA, JSONObject p_objB) {
				return Long.compare(p_objB.optLong("start"), p_objA.optLong("start"));
			}
		});
		ArrayList<AlarmInfoModel> listModels = new ArrayList<AlarmInfoModel>();
		for (JSONObject objRow : listRows) {
			AlarmInfoModel objModel = new AlarmInfoModel();
			objModel.setDeviceID(objRow.getInt("deviceID"));
			objModel.setDeviceType(objRow.getInt("deviceType"));
			objModel.setChannelID(objRow.getInt("channelID"));
			objModel.setMajorType(objRow.getInt("majorType"));
			objModel.setMinorType(objRow.getInt("minorType"));
			objModel.setMessageHaveRead(objRow.getInt("messageHaveRead"));
			objModel.setIsDelete(objRow.getInt("isDelete"));
			objModel.setDeviceIP(objRow.getString("deviceIP"));
			objModel.setDeviceName(objRow.getString("deviceName"));
			objModel.setChannelName(objRow.getString("channelName"));
			objModel.setAlarmContent(objRow.getString("alarmContent"));
			objModel.setStartDate(toTimeStruct(objRow.getLong("start")));
			objModel.setEndDate(toTimeStruct(objRow.getLong("end")));
			listModels.add(objModel);
		}
		return listModels;
	}

	/** Sets the read and deleted marks of the rows matching each model (device, channel, types, start, end). */
	static synchronized void update(String p_strDbPath, ArrayList<AlarmInfoModel> p_listModels) throws Exception {
		JSONObject objDb = load(p_strDbPath);
		JSONArray arrAlarms = objDb.getJSONArray("alarms");
		for (AlarmInfoModel objModel : p_listModels) {
			long nStart = toKey(objModel.getStartDate());
			long nEnd = toKey(objModel.getEndDate());
			for (int i = 0; i < arrAlarms.length(); i++) {
				JSONObject objRow = arrAlarms.getJSONObject(i);
				if (objRow.getInt("deviceID") == objModel.getDeviceID() && objRow.getInt("channelID") == objModel.getChannelID()
						&& objRow.getInt("majorType") == objModel.getMajorType() && objRow.getInt("minorType") == objModel.getMinorType()
						&& objRow.getLong("start") == nStart && objRow.getLong("end") == nEnd) {
					objRow.put("messageHaveRead", objModel.getMessageHaveRead());
					objRow.put("isDelete", objModel.getIsDelete());
				}
			}
		}
		save(p_strDbPath, objDb);
	}

	/** Removes every alarm row of a device. */
	static synchronized void deleteAlarms(String p_strDbPath, int p_nDeviceID) throws Exception {
		JSONObject objDb = load(p_strDbPath);
		JSONArray arrAlarms = objDb.getJSONArray("alarms");
		JSONArray arrKept = new JSONArray();
		for (int i = 0; i < arrAlarms.length(); i++) {
			if (arrAlarms.getJSONObject(i).getInt("deviceID") != p_nDeviceID) {
				arrKept.put(arrAlarms.getJSONObject(i));
			}
		}
		objDb.put("alarms", arrKept);
		save(p_strDbPath, objDb);
	}

	/** Removes the fetched time range of a device. */
	static synchronized void deleteTimeRange(String p_strDbPath, int p_nDeviceID) throws Exception {
		JSONObject objDb = load(p_strDbPath);
		objDb.getJSONObject("timeRange").remove(String.valueOf(p_nDeviceID));
		save(p_strDbPath, objDb);
	}

	/** Stores a key/value, replacing the old value. */
	static synchronized void putValue(String p_strDbPath, String p_strKey, String p_strValue) throws Exception {
		JSONObject objDb = load(p_strDbPath);
		objDb.getJSONObject("keyValue").put(p_strKey, p_strValue);
		save(p_strDbPath, objDb);
	}

	/** Sortable number yyyyMMddHHmmss of a wall-clock time. */
	static long toKey(TimeStruct p_objTime) {
		return ((((p_objTime.getYear() * 100L + p_objTime.getMonth()) * 100 + p_objTime.getDay()) * 100 + p_objTime.getHour()) * 100 + p_objTime.getMinute()) * 100 + p_objTime.getSecond();
	}

	/** Sortable number yyyyMMddHHmmss of a calendar time. */
	static long toKey(Calendar p_objCalendar) {
		TimeStruct objTime = new TimeStruct();
		objTime.setYear(p_objCalendar.get(Calendar.YEAR));
		objTime.setMonth(p_objCalendar.get(Calendar.MONTH) + 1);
		objTime.setDay(p_objCalendar.get(Calendar.DAY_OF_MONTH));
		objTime.setHour(p_objCalendar.get(Calendar.HOUR_OF_DAY));
		objTime.setMinute(p_objCalendar.get(Calendar.MINUTE));
		objTime.setSecond(p_objCalendar.get(Calendar.SECOND));
		return toKey(objTime);
	}

	private static TimeStruct toTimeStruct(long p_nKey) {
		TimeStruct objTime = new TimeStruct();
		objTime.setSecond((int) (p_nKey % 100));
		objTime.setMinute((int) (p_nKey / 100 % 100));
		objTime.setHour((int) (p_nKey / 10000 % 100));
		objTime.setDay((int) (p_nKey / 1000000 % 100));
		objTime.setMonth((int) (p_nKey / 100000000 % 100));
		objTime.setYear((int) (p_nKey / 10000000000L));
		return objTime;
	}

	private static Document readDevices(String p_strDeviceFile) throws Exception {
		File objFile = SdkPaths.map(p_strDeviceFile);
		if (!objFile.isFile()) {
			return null;
		}
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(objFile);
	}

	/** Value of a device's Param by key, "" when absent. */
	private static String param(Element p_objDevice, String p_strKey) {
		NodeList listParams = p_objDevice.getElementsByTagName("Param");
		for (int i = 0; i < listParams.getLength(); i++) {
			Element objParam = (Element) listParams.item(i);
			if (p_strKey.equals(objParam.getAttribute("key"))) {
				return objParam.getAttribute("value");
			}
		}
		return "";
	}

	private static Element channel(Element p_objDevice, int p_nChannelID) {
		NodeList listChannels = p_objDevice.getElementsByTagName("ChannelInfo");
		for (int i = 0; i < listChannels.getLength(); i++) {
			Element objChannel = (Element) listChannels.item(i);
			if (toInt(objChannel.getAttribute("channelID")) == p_nChannelID) {
				return objChannel;
			}
		}
		return null;
	}

	/** A switch is off only when it reads 0; absent means on. */
	private static boolean isOn(String p_strSwitch) {
		return !"0".equals(p_strSwitch.trim());
	}

	private static int toInt(String p_strValue) {
		try {
			return Integer.parseInt(p_strValue.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static JSONObject load(String p_strDbPath) throws Exception {
		File objFile = new File(SdkPaths.map(p_strDbPath), FILE_NAME);
		JSONObject objDb;
		if (objFile.isFile()) {
			InputStream objIn = new FileInputStream(objFile);
			try {
				ByteArrayOutputStream objBytes = new ByteArrayOutputStream();
				byte[] arrBuffer = new byte[8192];
				int nRead;
				while ((nRead = objIn.read(arrBuffer)) > 0) {
					objBytes.write(arrBuffer, 0, nRead);
				}
				objDb = new JSONObject(objBytes.toString("UTF-8"));
			} finally {
				objIn.close();
			}
		} else {
			objDb = new JSONObject();
		}
		if (!objDb.has("alarms")) {
			objDb.put("alarms", new JSONArray());
		}
		for (String strTable : new String[] { "timeRange", "keyValue" }) {
			if (!objDb.has(strTable)) {
				objDb.put(strTable, new JSONObject());
			}
		}
		return objDb;
	}

	private static void save(String p_strDbPath, JSONObject p_objDb) throws Exception {
		File objDir = SdkPaths.map(p_strDbPath);
		objDir.mkdirs();
		File objTemp = new File(objDir, FILE_NAME + ".tmp");
		FileOutputStream objOut = new FileOutputStream(objTemp);
		try {
			objOut.write(p_objDb.toString().getBytes("UTF-8"));
		} finally {
			objOut.close();
		}
		if (!objTemp.renameTo(new File(objDir, FILE_NAME))) {
			throw new java.io.IOException("cannot write " + FILE_NAME);
		}
	}
}

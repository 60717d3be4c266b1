/*
 * Cordova bridge for the alarm overview page. It groups the alarms from the strategy manager into
 * one JSON entry per device channel, serves the language table, and writes alarm records sent back
 * by the page into the alarm database. execute rebuilds the context and converter on each call. On
 * the first call only, it also caches the device list that the name and switch lookups scan.
 * obtainAlarmDeviceInfo walks the alarms and either opens a channel entry through
 * alarmInfoToJSONObject or appends an item built by alarmInfoListToJsonObj; both of these skip
 * alarms whose read flag is 1.
 */
package com.JALSARIX.plugins;

import android.content.Context;
import android.content.Intent;

import com.zf.iosdialog.R;

import java.text.ParseException;
import java.util.ArrayList;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pribetra.inview.alarmdatabase.AlarmInfoModel;
import pribetra.inview.alarmdatabase.AlarmInfoTableManager;
import pribetra.inview.alarmdatabase.AlarmStrategyManager;
import pribetra.inview.common.TimeStruct;
import pribetra.inview.devicemanager.ChannelInfo;
import pribetra.inview.devicemanager.DeviceAndPreviewManager;
import pribetra.inview.devicemanager.DeviceBaseInfo;

public class AlarmIndexInfoPlugin extends CordovaPlugin
{

	/**
	 * Scratch flag used by obtainAlarmDeviceInfo, set when the current alarm joined an existing
	 * entry. It is reset at the start of each call.
	 */
	private boolean isAdded = false;
	private Context mContext = null;
	private H5ConvertUtils h5ConvertUtils = null;
	private DeviceAndPreviewManager mDeviceAndPreviewManager = null;
	private AlarmStrategyManager alarmStrategyManager = new AlarmStrategyManager();
	private AlarmInfoTableManager infoTableManager = new AlarmInfoTableManager();
	/**
	 * Filled on the first execute only, from the shared manager. Later calls reuse the same
	 * reference for the name and switch lookups.
	 */
	ArrayList<DeviceBaseInfo> baseInfoList = new ArrayList<DeviceBaseInfo>();
	private String packagePath = "/data/data/";
	@Override
		public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException
		{
		  	initDeviceAndPreviewManager();
			mContext = cordova.getActivity();
			h5ConvertUtils = new H5ConvertUtils(mContext);

			// Any exception from the three actions is answered with error Bye, including JSON,
			// parse and index errors raised by the helpers.
			try
			{
				if (action.equals("obtainAlarmDeviceInfo")) 								
				{
					JSONArray objJSON = obtainAlarmDeviceInfo();
					callbackContext.success(objJSON);
					// Only this action returns true directly. The other two send their result and
					// then continue to the base-class call below.
					return true;
				}
				else if (action.equals("getLanguageData"))
				{
					JSONObject objLanguage = h5ConvertUtils.getLanguageData();
					callbackContext.success(objLanguage);					
				}
				else if (action.equals("changeMessageHaveReadFiledFromJS"))
				{
					// The first argument must already be a JSON array of alarm objects. The page
					// gets OK once the write returns without throwing; the update result is not
					// reported.
					JSONArray objJSONArray = (JSONArray)args.get(0);
					changeMessageHaveReadFiledFromJS(objJSONArray);
					callbackContext.success("OK");
				}
			}
			catch (Exception e)
			{
				callbackContext.error("Bye");
			}
			return super.execute(action, args, callbackContext);
		}

	private void changeMessageHaveReadFiledFromJS(JSONArray objJSONArray) throws JSONException, ParseException
	{
		int size = objJSONArray.length();
		ArrayList<AlarmInfoModel> updateAlarmInfoList = new ArrayList<AlarmInfoModel>();

		for (int i = 0; i < size; i++)
		{

			JSONObject jsonOBJ = (JSONObject) objJSONArray.get(i);
			updateAlarmInfoList.add(h5ConvertUtils.changeJSONtoAlarmInfoModel(jsonOBJ));
		}
		String db_path = packagePath + mContext.getPackageName();
		infoTableManager.updateAlarmInfoWithNewAlarmInfo(updateAlarmInfoList, db_path);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	private void initDeviceAndPreviewManager()
	{
		if (mDeviceAndPreviewManager == null)
		{
			mDeviceAndPreviewManager = DeviceAndPreviewManager.getInstance();
			// The device list is taken only when the manager is first obtained, so it is not
			// re-read on later calls.
			baseInfoList = mDeviceAndPreviewManager.getDeviceInfoList();
		}
	}
	/**
	 * Worked example: unread alarms for device 7 on channels 1, 2, 1 give two entries, and the
	 * channel 1 entry has alarmInfoNum 2. Read alarms and deviceType 3 alarms never open an entry.
	 * Returns an empty array when there are no alarms in the window.
	 */
	private JSONArray obtainAlarmDeviceInfo() throws JSONException
	{		
	
		JSONArray localAlarmJSONArray = new JSONArray();
		isAdded = false;
		//读取数据库和xml文件
		String db_path = packagePath + mContext.getPackageName();
		String deviceFile_Path = packagePath+mContext.getPackageName()+"/DeviceInfoManager.xml";
		ArrayList<AlarmInfoModel> mAlarmInfoList = alarmStrategyManager.getPast24HourAlarmInfo(db_path,deviceFile_Path);
		// The returned list is dereferenced directly, so the manager must return a list, possibly
		// empty, not null.
		if (mAlarmInfoList.size() <= 0)
		{
			localAlarmJSONArray = new JSONArray();
		}
		else
		{
			// Linear search: each alarm is compared with every entry built so far, keyed by
			// channel ID and device ID. The device ID is compared as a string because entries
			// store it via String.valueOf.
			for (AlarmInfoModel alarmInfoModel : mAlarmInfoList)
			{
				int index = 0;
				while (index < localAlarmJSONArray.length())
				{
					JSONObject jObj = (JSONObject) localAlarmJSONArray.get(index);
					if ((alarmInfoModel.getChannelID() == jObj.getInt("channelID")) && (String.valueOf(alarmInfoModel.getDeviceID()).equals(jObj.getString("deviceID"))))
					{
						isAdded = true;
						JSONObject jsonChannelAlarmItem = alarmInfoListToJsonObj(alarmInfoModel);
						JSONArray jArray = jObj.getJSONArray("alarmInfoList");
						// A read alarm that matches an existing entry yields null here and adds
						// nothing. It still counts as added, so it opens no entry of its own.
						if (jsonChannelAlarmItem != null)
						{
							jArray.put(jsonChannelAlarmItem);
							jObj.put("alarmInfoNum", jArray.length());

						}

						break;
					}
					else
					{
						// A mismatch clears the flag, so after the loop it is true only if the
						// break fired for this alarm. With no entries yet the loop does not run
						// and the flag keeps its value, which is still false because no earlier
						// alarm could have matched.
						isAdded = false;
					}

					index++;
				}
				if (!isAdded)
				{
					JSONObject alarmInfoJSON = alarmInfoToJSONObject(alarmInfoModel);
					if (alarmInfoJSON != null)
					{
						localAlarmJSONArray.put(alarmInfoJSON);
					}
				}
			}
		}
		return localAlarmJSONArray;
	}

	/**
	 * Builds a new channel entry whose list holds this alarm's item. Returns null when the alarm
	 * is read or comes from a DVR.
	 */
	private JSONObject alarmInfoToJSONObject(AlarmInfoModel alarmInfoModel) throws JSONException
		{
			JSONArray alarmInfoList = new JSONArray();
			JSONObject jsonObj = alarmInfoListToJsonObj(alarmInfoModel);
			if (jsonObj != null)
			{
				alarmInfoList.put(jsonObj);
			}
			JSONObject localAlarmInfoObject;	
			String strDeviceID = String.valueOf(alarmInfoModel.getDeviceID());
			String strDeviceName = alarmInfoModel.getDeviceName();
			// The name stored on the alarm is overwritten by the device list lookup. If no device
			// matches, the lookup gives an empty string and the device IP is used instead.
			strDeviceName = getDeviceNameFromDeviceBaseInfo(strDeviceID);
			if (strDeviceName.isEmpty() && strDeviceName.length() == 0)
			{
				strDeviceName = alarmInfoModel.getDeviceIP();
			}
			int nDeviceType = alarmInfoModel.getDeviceType();

			int nDeviceStatus;
			nDeviceStatus = 0;
			int nChannelID = alarmInfoModel.getChannelID();
			String strChannelName = "";
			String strIsRead = "";
			// A read flag of 0 maps to infoHaveRead true and 1 maps to false. Any other value
			// leaves it empty.
			int nHavaRead = alarmInfoModel.getMessageHaveRead();
			if (nHavaRead == 0)
			{
				strIsRead = "true";
			}
			else if (nHavaRead == 1)
			{
				strIsRead = "false";
			}
			int nChannelStatus = 0;

			// IPC gets an empty channel name, and NVR gets the localized channel label followed by
			// the ID, so ID 3 becomes the label plus 3. DVR alarms produce no entry, and other
			// types keep the empty name.
			if (alarmInfoModel.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_IPC)
			{
				strChannelName = "";
				nChannelStatus = 0;
			}
			else if (alarmInfoModel.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_NVR)
			{
				nChannelStatus = 0;
				String channel = mContext.getString(R.string.TK_Channel);
				strChannelName = channel + nChannelID;
			}
			else if (alarmInfoModel.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_DVR)
			{
				return null;
			}
			
			boolean isOn ;
			// The lookup returns -1 when no device matches or the type is neither NVR nor IPC, so
			// only a stored switch of 0 gives switchOn false.
			if (getAlarmSwitchFromDeviceBaseInfo(strDeviceID, nDeviceType, nChannelID)==0)
			{
				isOn  = false;
			}
			else
			{
				isOn  = true;
			}
			
		// Read alarms get no entry. deviceStatus and channelStatus are always sent as 0.
		if(nHavaRead ==1)
		{
			localAlarmInfoObject = null;
		}
		else
		{
			localAlarmInfoObject = new JSONObject();
			localAlarmInfoObject.put("deviceID", strDeviceID);
			localAlarmInfoObject.put("deviceName", strDeviceName);
			localAlarmInfoObject.put("deviceType", nDeviceType);
			localAlarmInfoObject.put("channelID", nChannelID);
			localAlarmInfoObject.put("channelName", strChannelName);
			localAlarmInfoObject.put("deviceStatus", nDeviceStatus);
			localAlarmInfoObject.put("channelStatus", nChannelStatus);
			localAlarmInfoObject.put("switchOn", isOn);
			localAlarmInfoObject.put("infoHaveRead", strIsRead);
			localAlarmInfoObject.put("alarmInfoNum", alarmInfoList.length());
			localAlarmInfoObject.put("alarmInfoList", alarmInfoList);
			return localAlarmInfoObject;
		}		
		// Reached only for read alarms, and returns null.
		return localAlarmInfoObject;
	}

	/**
	 * Scans the whole list without stopping, so when several devices share an ID the last match
	 * decides.
	 */
	private int getAlarmSwitchFromDeviceBaseInfo(String strDeviceID, int nDeviceType, int nChannelID)
	{
		int alarmSwitch = -1;
		for (DeviceBaseInfo baseInfo : baseInfoList)
		{
			if (strDeviceID.equals(baseInfo.getDeviceID()))
			{
				if (nDeviceType == DeviceBaseInfo.DEVICE_TYPE_NVR)
				{
					ArrayList<ChannelInfo> channelInfoList = baseInfo.getChannelInfoList();
					// Channel IDs are treated as 1-based: channel 1 reads index 0. An ID of 0, or
					// one past the end of the list, throws IndexOutOfBoundsException, which
					// reaches execute's catch.
					ChannelInfo channelInfo = channelInfoList.get(nChannelID - 1);
					alarmSwitch = channelInfo.getAlarmSwitch();
				}
			}
			if (strDeviceID.equals(baseInfo.getDeviceID()))
			{
				if (nDeviceType == DeviceBaseInfo.DEVICE_TYPE_IPC)
				{
					alarmSwitch = baseInfo.getAlarmSwitch();
				}
			}
		}
		return alarmSwitch;
	}

	/**
	 * Returns the name of the last device with this ID, or an empty string when none matches.
	 */
	private String getDeviceNameFromDeviceBaseInfo(String strDeviceID)
	{
		String strDeviceName = "";
		for (DeviceBaseInfo baseInfo : baseInfoList)
		{
			if (strDeviceID.equals(baseInfo.getDeviceID()))
			{
				strDeviceName = baseInfo.getDeviceName();
			}
		}
		return strDeviceName;

	}

	/**
	 * Builds one alarm item for an entry's list, or returns null when the read flag is 1.
	 * selectFlag always starts at 0.
	 */
	private JSONObject alarmInfoListToJsonObj(AlarmInfoModel alarmInfoModel) throws JSONException
	{
		JSONObject jsonObj = new JSONObject();
		int nHaveRead = alarmInfoModel.getMessageHaveRead();
		if (nHaveRead == 1)
		{
			jsonObj = null;
		}
		else
		{
			String strDeviceID = String.valueOf(alarmInfoModel.getDeviceID());
			String strDeviceIP = alarmInfoModel.getDeviceIP();
			int nDeviceType = alarmInfoModel.getDeviceType();
			int nSourceID = alarmInfoModel.getChannelID();
			String strChannelName = alarmInfoModel.getChannelName();
			int nMajorType = alarmInfoModel.getMajorType();
			int nMinorType = alarmInfoModel.getMinorType();
			int nIsDelete = alarmInfoModel.getIsDelete();

			// A new converter is made per item; it turns the major and minor type pair into
			// localized alarm text.
			H5ConvertUtils tools = new H5ConvertUtils(mContext);
			String strAlarmContent = tools.languageWithMajorType(alarmInfoModel.getMajorType(), alarmInfoModel.getMinorType());

			String strAlarmStartTime = convertDateToString(alarmInfoModel.getStartDate());
			String strAlarmEndTime = convertDateToString(alarmInfoModel.getEndDate());
			int nSelectFlag = 0;

			jsonObj.put("deviceID", strDeviceID);
			jsonObj.put("deviceIP", strDeviceIP);
			jsonObj.put("deviceType", nDeviceType);
			jsonObj.put("sourceID", nSourceID);
			jsonObj.put("alarmContent", strAlarmContent);
			jsonObj.put("channelName", strChannelName);
			jsonObj.put("majorType", nMajorType);
			jsonObj.put("minorType", nMinorType);
			jsonObj.put("isDelete", nIsDelete);

			jsonObj.put("startDate", strAlarmStartTime);
			jsonObj.put("endDate", strAlarmEndTime);
			jsonObj.put("selectFlag", nSelectFlag);
			// For security channel IO alarms the channel name is only logged; the item itself is
			// the same as for other types.
			if (nMajorType == AlarmType.SECURITY_ALARM && nMinorType == AlarmType.SECURITYALARM_MINOR_TYPE_CHANNEL_ALARMIO)
			{
				System.out.println("channelName = " + strChannelName);
			}
		}
		return jsonObj;

	}

	/**
	 * 转换时间为字符串
	 * @param timeStruct
	 * @return
	 */
	private String convertDateToString(TimeStruct timeStruct)
	{
		// Fields are joined without zero padding, so a month of 3 and a minute of 7 appear as 3
		// and 7, not 03 and 07.
		String strYearMonthDay = String.valueOf(timeStruct.getYear()) + "-" + String.valueOf(timeStruct.getMonth()) + "-" + String.valueOf(timeStruct.getDay());
		String strHourMinuteSec = String.valueOf(timeStruct.getHour()) + ":" + String.valueOf(timeStruct.getMinute()) + ":" + String.valueOf(timeStruct.getSecond());
		return strYearMonthDay + " " + strHourMinuteSec;

	}
}

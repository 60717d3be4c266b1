/*
 * Converts alarm records and search criteria between the app's native model objects and JSON
 * objects passed to an embedded web page, and supplies that page with localized text. Outgoing
 * alarms become JSON with text timestamps and a localized description looked up from their major
 * and minor type codes. Incoming JSON is parsed back into an alarm model or a strategy query, with
 * "yyyy-MM-dd HH:mm:ss" timestamps turned into TimeStruct values through a Calendar. All localized
 * text is read through the Context given to the constructor, which is the only state an instance
 * keeps.
 */
package com.JALSARIX.plugins;

import android.content.Context;

import com.ixrodex.ConceptProLite3.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;
import org.json.JSONObject;

import pribetra.inview.alarmdatabase.AlarmInfoModel;
import pribetra.inview.alarmdatabase.StrategyQuery;
import pribetra.inview.common.TimeStruct;
import pribetra.inview.devicemanager.DeviceBaseInfo;

public class H5ConvertUtils extends CordovaPlugin {
	
	/**
	 * Source of every localized string. It is set only by the constructor, and a null Context
	 * makes getLanguageData and any matching branch of languageWithMajorType throw
	 * NullPointerException.
	 */
	private Context mContext = null;
	
	public H5ConvertUtils(Context context){
		this.mContext = context;
	}
	
	//AlarmInfoModel convert JSONObject
	public JSONObject alarmInfoModelToJsonObj(AlarmInfoModel alarmInfoModel) throws JSONException{
		JSONObject jsonObj = new JSONObject();
		String strDeviceID = String.valueOf(alarmInfoModel.getDeviceID());
		String strDeviceIP = alarmInfoModel.getDeviceIP();
		String strChannelName = alarmInfoModel.getChannelName();
		int nSourceID = alarmInfoModel.getChannelID();
		
		int nMajorType = alarmInfoModel.getMajorType();
		int nMinorType = alarmInfoModel.getMinorType();
		// The type codes are read again from the model here rather than reusing nMajorType and
		// nMinorType, so both reads must return the same values.
		String strAlarmContent = this.languageWithMajorType(alarmInfoModel.getMajorType(), alarmInfoModel.getMinorType());
		
		// Both dates go through convertDateToString, so they have no zero padding and can still be
		// read back by the parser in changeJSONtoAlarmInfoModel.
		String strAlarmStartTime = this.convertDateToString(alarmInfoModel.getStartDate());
		String strAlarmEndTime = this.convertDateToString(alarmInfoModel.getEndDate());
		int nDeviceType = alarmInfoModel.getDeviceType();
		
		jsonObj.put("deviceType", nDeviceType);
		jsonObj.put("deviceID", strDeviceID);
		jsonObj.put("deviceIP", strDeviceIP);
		jsonObj.put("sourceID", nSourceID);
		jsonObj.put("channelName", strChannelName);
		jsonObj.put("alarmContent", strAlarmContent);
		jsonObj.put("majorType", nMajorType);
		jsonObj.put("minorType", nMinorType);
		jsonObj.put("startDate", strAlarmStartTime);
		jsonObj.put("endDate", strAlarmEndTime);
		
		return jsonObj;
	}
	
	/**
	 * Builds "year-month-day hour:minute:second" by plain number-to-text conversion with no
	 * padding, so a month of 5 gives "5" and a minute of 3 gives "3". SimpleDateFormat's parser
	 * ignores the count of pattern letters for numeric fields separated by punctuation, so this
	 * form still parses with "yyyy-MM-dd HH:mm:ss". The month is written exactly as TimeStruct
	 * holds it, which convertCalendarToTimeStruct stores as 1 to 12. A null TimeStruct throws
	 * NullPointerException.
	 */
	private String convertDateToString(TimeStruct timeStruct){
		String strYearMonthDay = String.valueOf(timeStruct.getYear()) + "-" + String.valueOf(timeStruct.getMonth()) + "-" + String.valueOf(timeStruct.getDay());
		String strHourMinuteSec = String.valueOf(timeStruct.getHour()) + ":" + String.valueOf(timeStruct.getMinute())+ ":" + String.valueOf(timeStruct.getSecond());
		
		return strYearMonthDay + " " + strHourMinuteSec;
	}
	
	//JSONObject convert AlarmInfoModel
	public AlarmInfoModel changeJSONtoAlarmInfoModel (JSONObject jsonAlarmInfoModel) throws JSONException, ParseException {
		
		AlarmInfoModel alarmInfoModel = new AlarmInfoModel();
		
		// The web page's "sourceID" carries the channel ID, matching the key written by
		// alarmInfoModelToJsonObj.
		int channelID = jsonAlarmInfoModel.getInt("sourceID");
		alarmInfoModel.setChannelID(channelID);
		alarmInfoModel.setDeviceID(Integer.parseInt(jsonAlarmInfoModel.getString("deviceID")));
		alarmInfoModel.setDeviceIP(jsonAlarmInfoModel.getString("deviceIP"));
		alarmInfoModel.setDeviceName("testDevice");
		alarmInfoModel.setAlarmContent(jsonAlarmInfoModel.getString("alarmContent"));
		
		// a valid channel means a channel alarm, otherwise a device alarm
		if(channelID != -1){
			alarmInfoModel.setDeviceType(DeviceBaseInfo.DEVICE_TYPE_NVR);
		}else{
			alarmInfoModel.setDeviceType(DeviceBaseInfo.DEVICE_TYPE_IPC);
		}
	
		alarmInfoModel.setMajorType(jsonAlarmInfoModel.getInt("majorType"));
		alarmInfoModel.setMinorType(jsonAlarmInfoModel.getInt("minorType"));
		
		int nHaveRead = jsonAlarmInfoModel.getInt("messageHaveRead");
				
		alarmInfoModel.setMessageHaveRead(nHaveRead);
		alarmInfoModel.setIsDelete(jsonAlarmInfoModel.getInt("isDelete"));
		
		String startDate = jsonAlarmInfoModel.getString("startDate");
		String endDate = jsonAlarmInfoModel.getString("endDate");
		
		// Both the formatter and Calendar.getInstance use the default time zone, so the calendar
		// fields read back equal the numbers written in the text.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar mCalendar = Calendar.getInstance();
		Date startDateTime = sdf.parse(startDate);
		Date endDateTime = sdf.parse(endDate);
		// One Calendar is reused for both dates, so the start TimeStruct must be built before
		// setTime is called with the end date, or both would hold the end time.
		mCalendar.setTime(startDateTime);
		TimeStruct tsStart = this.convertCalendarToTimeStruct(mCalendar);
		mCalendar.setTime(endDateTime);
		TimeStruct tsEnd = this.convertCalendarToTimeStruct(mCalendar);
		
		alarmInfoModel.setStartDate(tsStart);
		alarmInfoModel.setEndDate(tsEnd);
		
		return alarmInfoModel;
	}
	
	/**
	 * Copies the date and time fields into a new TimeStruct. Calendar.MONTH counts from 0, so 1 is
	 * added so that January is stored as 1. DATE is the day of the month, and HOUR_OF_DAY gives
	 * the 24-hour hour from 0 to 23. The TimeStruct holds no milliseconds or time zone.
	 */
	private TimeStruct convertCalendarToTimeStruct(Calendar mCalendar){
		TimeStruct ts = new TimeStruct();
		ts.setYear(mCalendar.get(Calendar.YEAR));
		ts.setMonth(mCalendar.get(Calendar.MONTH) + 1);
		ts.setDay(mCalendar.get(Calendar.DATE));
		ts.setHour(mCalendar.get(Calendar.HOUR_OF_DAY));
		ts.setMinute(mCalendar.get(Calendar.MINUTE));
		ts.setSecond(mCalendar.get(Calendar.SECOND));
		
		return ts;
	}
	
	//JSONObject convert StrategyQuery
	public StrategyQuery changeJsonToStrategyQuery(JSONObject searchCondition) throws JSONException, ParseException{
		StrategyQuery query = null;
		
		// The major and minor types are never read from the JSON, so every query built here
		// carries -1 for both.
		int nMajorType = -1;
		int nMinorType = -1;
		
		String strDeviceID = searchCondition.getString("deviceID");
		int nChannelID = searchCondition.getInt("channelID");
		String startDate = searchCondition.getString("startDate");
		String endDate = searchCondition.getString("endDate");
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar mCalendar = Calendar.getInstance();
		Date startDateTime = sdf.parse(startDate);
		Date endDateTime = sdf.parse(endDate);
		// As in changeJSONtoAlarmInfoModel, the shared Calendar must be turned into the start
		// TimeStruct before it is reset to the end date.
		mCalendar.setTime(startDateTime);
		TimeStruct tsStart = this.convertCalendarToTimeStruct(mCalendar);
		mCalendar.setTime(endDateTime);
		TimeStruct tsEnd = this.convertCalendarToTimeStruct(mCalendar);
		
		query = new StrategyQuery();
		// The page sends the channel as a number, but the query stores it as text. For example, 2
		// becomes "2", and -1 becomes "-1".
		query.setChannelID(String.valueOf(nChannelID));
		// The device ID is passed on as the page's string, unlike changeJSONtoAlarmInfoModel,
		// which parses it to an int.
		query.setDeviceID(strDeviceID);
		query.setMajorType(nMajorType);
		query.setMinorType(nMinorType);
		query.setStartDate(tsStart);
		query.setEndDate(tsEnd);
		
		return query;
	}
	
	
	//localized strings for the web page
	public JSONObject getLanguageData() throws JSONException{
		JSONObject jsonLanguageDataList = new JSONObject();
		String TK_Favorite = this.mContext.getString(R.string.TK_Favorite);
		String TK_Alarm  = this.mContext.getString(R.string.TK_Alarm);
		String TK_AlarmSearch  = this.mContext.getString(R.string.TK_AlarmSearch);
		String TK_Devices  = this.mContext.getString(R.string.TK_Devices);
		String TK_SelectAll = this.mContext.getString(R.string.TK_SelectAll);
		String TK_ChooseCancel = this.mContext.getString(R.string.TK_ChooseCancel);
		String TK_Select = this.mContext.getString(R.string.TK_Select);
		String TK_Cancel = this.mContext.getString(R.string.TK_Cancel);
		String TK_Refreshing = this.mContext.getString(R.string.TK_Refreshing);
		String TK_FinishRefresh = this.mContext.getString(R.string.TK_FinishRefresh);
		String TK_Delete = this.mContext.getString(R.string.TK_Delete);
		String TK_PullUpRefresh = this.mContext.getString(R.string.TK_PullUpRefresh);
		String TK_DeviceSelect = this.mContext.getString(R.string.TK_DeviceSelect);
		String TK_SearchCondition = this.mContext.getString(R.string.TK_SearchCondition);
		String TK_SelectDevice = this.mContext.getString(R.string.TK_SelectDevice);      
		String TK_Search  = this.mContext.getString(R.string.TK_Search);
		String TK_StartTime = this.mContext.getString(R.string.TK_StartTime);
		String TK_EndTime = this.mContext.getString(R.string.TK_EndTime);
		String TK_AlarmType = this.mContext.getString(R.string.TK_AlarmType);
		String TK_All = this.mContext.getString(R.string.TK_All);
		String TK_MotionDetecting = this.mContext.getString(R.string.TK_MotionDetecting);
		String TK_IOAlarm = this.mContext.getString(R.string.TK_IOAlarm);
		String TK_SearchResult = this.mContext.getString(R.string.TK_SearchResult);
		String TK_searchResultNull = this.mContext.getString(R.string.TK_searchResultNull);
		String TK_AlarmSetting = this.mContext.getString(R.string.TK_AlarmSetting);
		String TK_Switch = this.mContext.getString(R.string.TK_Switch);
		String TK_SearchFailure = this.mContext.getString(R.string.TK_SearchFailure);
		String TK_Year = this.mContext.getString(R.string.TK_Year);
		String TK_Month = this.mContext.getString(R.string.TK_Month);
		String TK_Day = this.mContext.getString(R.string.TK_Day);
		String TK_ChannelNum = this.mContext.getString(R.string.TK_ChannelNum);
		String TK_Channel = this.mContext.getString(R.string.TK_Channel);
		String TK_TimeLarger = this.mContext.getString(R.string.TK_TimeLarger);
		String TK_DateRange = this.mContext.getString(R.string.TK_DateRange);
		String TK_OK = this.mContext.getString(R.string.TK_OK);
		String TK_IntelligentAnalysis = this.mContext.getString(R.string.TK_IntelligentAnalysis);

		
				
		// Keys are inserted one by one. A repeated key would replace the earlier value, so each
		// page key must appear once.
		jsonLanguageDataList.put("favourite",TK_Favorite);
		jsonLanguageDataList.put("alarm",TK_Alarm);
		jsonLanguageDataList.put("alarmSearch",TK_AlarmSearch);
		jsonLanguageDataList.put("device",TK_Devices);
		jsonLanguageDataList.put("selectAll",TK_SelectAll);
		jsonLanguageDataList.put("chooseCancel",TK_ChooseCancel);
		jsonLanguageDataList.put("select",TK_Select);
		jsonLanguageDataList.put("cancel", TK_Cancel);
		jsonLanguageDataList.put("refreshing", TK_Refreshing);
		jsonLanguageDataList.put("finishRefresh", TK_FinishRefresh);
		jsonLanguageDataList.put("delete", TK_Delete);
		jsonLanguageDataList.put("pullUpRefresh", TK_PullUpRefresh);
		jsonLanguageDataList.put("deviceSelect", TK_DeviceSelect);
		jsonLanguageDataList.put("searchCondition", TK_SearchCondition);
		jsonLanguageDataList.put("selectDevice", TK_SelectDevice);
		jsonLanguageDataList.put("search", TK_Search);
		jsonLanguageDataList.put("startTime", TK_StartTime);
		jsonLanguageDataList.put("endTime", TK_EndTime);
		jsonLanguageDataList.put("alarmType", TK_AlarmType);
		jsonLanguageDataList.put("all", TK_All);
		jsonLanguageDataList.put("motionDetecting", TK_MotionDetecting);
		jsonLanguageDataList.put("intelligent", TK_IntelligentAnalysis);
		jsonLanguageDataList.put("IO", TK_IOAlarm);
		jsonLanguageDataList.put("searchResult", TK_SearchResult);
		jsonLanguageDataList.put("resultNull", TK_searchResultNull);
		jsonLanguageDataList.put("alarmSetting", TK_AlarmSetting);
		jsonLanguageDataList.put("switch", TK_Switch);
		jsonLanguageDataList.put("searching", TK_SearchFailure);
		jsonLanguageDataList.put("year", TK_Year);
		jsonLanguageDataList.put("month", TK_Month);
		jsonLanguageDataList.put("day", TK_Day);
		jsonLanguageDataList.put("channelNum", TK_ChannelNum);
		jsonLanguageDataList.put("channel", TK_Channel);
		jsonLanguageDataList.put("timeLarger", TK_TimeLarger);
		jsonLanguageDataList.put("dateRange", TK_DateRange);
		jsonLanguageDataList.put("confirm", TK_OK);
				
		return jsonLanguageDataList;
	}

	//Alarm Type Enum
	public String languageWithMajorType(int majorType,int minorType){
		String strLanguage = null;
		
		// The blocks are separate if statements, not else-if, so a later block that matched the
		// same major value would overwrite the text set by an earlier one.
		if (majorType == AlarmType.SECURITY_ALARM) {
			switch (minorType) {
			case AlarmType.SECURITYALARM_MINOR_TYPE_ALARMIO:
				strLanguage = this.mContext.getString(R.string.TK_IOAlarm);
				break;
			case AlarmType.SECURITYALARM_MINOR_TYPE_MOTIONDETECT:
				strLanguage = this.mContext.getString(R.string.TK_MotionAlarm);
				break;
			case AlarmType.SECURITYALARM_MINOR_TYPE_CAMERAMASK:
				strLanguage = this.mContext.getString(R.string.TK_CameraKeepOutAlarm);
				break;
			case AlarmType.SECURITYALARM_MINOR_TYPE_VIDEO_LOST:
				strLanguage = this.mContext.getString(R.string.TK_VideoLossAlarm);
				break;
			case AlarmType.SECURITYALARM_MINOR_TYPE_NETWORK_DISCONNECTION:
				strLanguage = this.mContext.getString(R.string.TK_NetworkBreaksAlarm);
				break;
			case AlarmType.SECURITYALARM_MINOR_TYPE_PIRALARM:
				strLanguage = this.mContext.getString(R.string.TK_PIRAlarm);
				break;
			case AlarmType.SECURITYALARM_MINOR_TYPE_CHANNEL_ALARMIO:
				strLanguage = this.mContext.getString(R.string.TK_ChannelIOAlarm);
				break;
			default:
				break;
			}
		
		}
		if (majorType == AlarmType.DISK_ALARM) {
			switch (minorType) {
			case AlarmType.DISKALARM_MINOR_TYPE_DISK_OK:
				strLanguage = this.mContext.getString(R.string.TK_DiskStatusNormal);
				break;
			case AlarmType.DISKALARM_MINOR_TYPE_DISK_ERROR:
				strLanguage = this.mContext.getString(R.string.TK_DiskStatusAbnormal);
				break;
			case AlarmType.DISKALARM_MINOR_TYPE_CONNECT_FAILED:
				strLanguage = this.mContext.getString(R.string.TK_DiskConnectFailure);
				break;
			case AlarmType.DISKALARM_MINOR_TYPE_DISK_FULL:
				strLanguage = this.mContext.getString(R.string.TK_DiskFull);
				break;
			case AlarmType.DISKALARM_MINOR_TYPE_NOT_EXISTENT:
				strLanguage = this.mContext.getString(R.string.TK_DiskNotFound);
				break;
			case AlarmType.DISKALARM_MINOR_TYPE_THRESHOLD_ALARM:
				strLanguage = this.mContext.getString(R.string.TK_DiskUsedSpaceFull);
				break;
			case AlarmType.DISKALARM_MINOR_TYPE_NOT_FORMAT:
				strLanguage = this.mContext.getString(R.string.TK_DiskUnformatted);
				break;
			case AlarmType.DISKALARM_MINOR_TYPE_DEVICE_NOSPACE:
				strLanguage = this.mContext.getString(R.string.TK_StorageSpaceInsufficient);
				break;
			case AlarmType.DISKALARM_MINOR_TYPE_DATAVERSION_LOW:
				strLanguage = this.mContext.getString(R.string.TK_VersionLow);
				break;
			case AlarmType.DISKALARM_MINOR_TYPE_DATAVERSION_HIGH:
				strLanguage = this.mContext.getString(R.string.TK_VersionHigh);
				break;
			case AlarmType.DISKALARM_MINOR_TYPE_ACCESS_ABILITY_UNMATCH:
				strLanguage = this.mContext.getString(R.string.TK_DiskNotMatch);
				break;
			default:
				break;
			}
		}

		// Record alarms combine record-source and record-storage minor codes in a single switch,
		// so their values must all differ or the code will not compile.
		if (majorType == AlarmType.RECORD_ALARM) {
			switch ( minorType) {
			case AlarmType.RECORDSOURCE_MINOR_TYPE_DEVICE_CONNECT_SUCCESS:
				strLanguage = this.mContext.getString(R.string.TK_DataConnectionSuccessful);
				break;
			case AlarmType.RECORDSOURCE_MINOR_TYPE_DEVICE_CONNECT_LOGIN_ERROR:
				strLanguage = this.mContext.getString(R.string.TK_DataUsernameAndPasswordMistake);
				break;
			case AlarmType.RECORDSOURCE_MINOR_TYPE_DEVICE_CONNECT_NO_PRIVILEGE:
				strLanguage = this.mContext.getString(R.string.TK_DataWithoutPermission);
				break;
			case AlarmType.RECORDSOURCE_MINOR_TYPE_DEVICE_CONNECT_MAX_CONNECTION:
				strLanguage = this.mContext.getString(R.string.TK_DataMaximumConnections);
				break;
			case AlarmType.RECORDSOURCE_MINOR_TYPE_AVDATA_MAX_SPEED:
				strLanguage = this.mContext.getString(R.string.TK_DataMaximumLimitRate);
				break;
			case AlarmType.RECORDSOURCE_MINOR_TYPE_LOGIN_USER_REPEATED:
				// These cases return an empty string rather than null, so alarmInfoModelToJsonObj
				// still sends an "alarmContent" key with empty text for them.
				strLanguage = "";
				break;
			case AlarmType.RECORDSOURCE_MINOR_TYPE_NOT_SUPPORT_VIDEO:
				strLanguage = "";
				break;
			case AlarmType.RECORDSOURCE_MINOR_TYPE_CREATE_VIDEO_SESSION_FAILED:
				strLanguage = "";
				break;
			case AlarmType.RECORDSTORAGE_MINOR_TYPE_STORAGE_FAILED:
				strLanguage = this.mContext.getString(R.string.TK_StorageFailure);
				break;
			case AlarmType.RECORDSTORAGE_MINOR_TYPE_START_RECORD:
				strLanguage = this.mContext.getString(R.string.TK_StartVideo);
				break;
			case AlarmType.RECORDSTORAGE_MINOR_TYPE_STOP_RECORD:
				strLanguage = this.mContext.getString(R.string.TK_NoticeVideo);
				break;
			case AlarmType.RECORDSTORAGE_MAIN_RECORD_FAILED:
				strLanguage = "";
				break;
			case AlarmType.RECORDSTORAGE_MAIN_BUCKUP_RECORD_FAILED:
				strLanguage = "";
				break;
			case AlarmType.RECORDSTORAGE_MAIN_RECORD_STATE_OK:
				strLanguage = "";
				break;
			case AlarmType.RECORDSTORAGE_BACKUP_RECORD_STATE_OK:
				strLanguage = "";
				break;
			default:
				break;
			}
		}
			// Intelligent-analysis alarms map each analysis rule code to its own alarm text. Codes
			// without a case, like in the other blocks, leave the result null.
			if (majorType == AlarmType.INTELLIGENCE_ANALYSE_ALARM) {
				switch (minorType) {
				case AlarmType.INTELLIGENCEANALYSEALARM_MINOR_TYPE_TRIPWIRE:
					strLanguage = this.mContext.getString(R.string.TK_LineDetectionAlarm);
					break;
				case AlarmType.INTELLIGENCEANALYSEALARM_MINOR_TYPE_CAMERATAMPER:
					strLanguage = this.mContext.getString(R.string.TK_KeepOutDetectionAlarm);
					break;
				case AlarmType.INTELLIGENCEANALYSEALARM_MINOR_TYPE_PERIMETER:
					strLanguage = this.mContext.getString(R.string.TK_PerimeterIntrusionAlarm);
					break;
				case AlarmType.INTELLIGENCEANALYSEALARM_MINOR_TYPE_MULTITRIPWIRE:
					strLanguage = this.mContext.getString(R.string.TK_DoubleWiresAlarm);
					break;
				case AlarmType.INTELLIGENCEANALYSEALARM_MINOR_TYPE_LOITER:
					strLanguage = this.mContext.getString(R.string.TK_WanderingAlarm);
					break;
				case AlarmType.INTELLIGENCEANALYSEALARM_MINOR_TYPE_MULTILOITER:
					strLanguage = this.mContext.getString(R.string.TK_MorePeopleWanderingAlarm);
					break;
				case AlarmType.INTELLIGENCEANALYSEALARM_MINOR_TYPE_OBJECTLEFT:
					strLanguage = this.mContext.getString(R.string.TK_LeftBehindAlarm);
					break;
				case AlarmType.INTELLIGENCEANALYSEALARM_MINOR_TYPE_OBJECTMOVED:
					strLanguage = this.mContext.getString(R.string.TK_GoodsRemovedAlarm);
					break;
				case AlarmType.INTELLIGENCEANALYSEALARM_MINOR_TYPE_ABNORMALSPEED:
					strLanguage = this.mContext.getString(R.string.TK_AbnormalSpeedAlarm);
					break;
				case AlarmType.INTELLIGENCEANALYSEALARM_MINOR_TYPE_CONVERSE:
					strLanguage = this.mContext.getString(R.string.TK_RetrogradeAlarm);
					break;
				case AlarmType.INTELLIGENCEANALYSEALARM_MINOR_TYPE_NOPARKING:
					strLanguage = this.mContext.getString(R.string.TK_IllegalParkingAlarm);
					break;
				case AlarmType.INTELLIGENCEANALYSEALARM_MINOR_TYPE_CAMERAREMOVED:
					strLanguage = this.mContext.getString(R.string.TK_CameraShiftAlarm);
					break;
				case AlarmType.INTELLIGENCEANALYSEALARM_MINOR_TYPE_SIGNAL_BAD:
					strLanguage = this.mContext.getString(R.string.TK_VideoSignalAbnormalAlarm);
					break;
	
				default:
					break;
				}
			}
			
		
				
		// The result is null unless one of the switches matched, and it is an empty string for the
		// record codes that have no resource text.
		return strLanguage;
	}
}

/*
 * Answers the Cordova action "obtainAlarmInfoWithTime" by turning a JSON search condition into a
 * StrategyQuery and returning the matching locally stored alarms as a JSON array. The request
 * passes from execute to obtainAlarmInfoWithTime, which parses args[0] with
 * changeJsonToStrategyQuery and changeJsonToTimeStruct. getSingleDeviceAlarm then queries
 * AlarmStrategyManager and converts each AlarmInfoModel with H5ConvertUtils. execute stores the
 * activity Context, and getSingleDeviceAlarm later reads it to build storage paths, so it depends
 * on execute having run first.
 */
package com.JALSARIX.plugins;

import android.content.Context;

import java.util.ArrayList;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pribetra.inview.alarmdatabase.AlarmInfoModel;
import pribetra.inview.alarmdatabase.AlarmStrategyManager;
import pribetra.inview.alarmdatabase.StrategyQuery;
import pribetra.inview.common.TimeStruct;

public class DeviceAlarmSearchPlugin extends CordovaPlugin{

	/**
	 * One manager instance is created with the plugin and reused for every query.
	 */
	private AlarmStrategyManager alarmStrategyManager = new AlarmStrategyManager();
	
	private Context mContext = null;
	
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		
		// Refreshed on every call because getSingleDeviceAlarm builds its paths from this
		// context's package name.
		mContext = cordova.getActivity();
		
		boolean isFlag = false;
		
		if(action.equals("obtainAlarmInfoWithTime")){
			
			JSONArray objJSON = obtainAlarmInfoWithTime(args);
			// The array is empty when no alarm matches the query.
			callbackContext.success(objJSON);
			isFlag = true;
			
		} else {
			
			// Any other action is left to the base class, whose result tells Cordova whether the
			// action was handled.
			isFlag = super.execute(action, args, callbackContext);
			
		}
		
		return isFlag;
	}
	
	/**
	 * 【获取报警推送】
	 * @param args
	 * @throws JSONException
	 */
	private JSONArray obtainAlarmInfoWithTime(JSONArray args) throws JSONException{
		
		// Only the first argument is read; if it is missing or not a JSON object, JSONException
		// propagates out of execute.
		JSONObject searchCondition = args.getJSONObject(0);
		
		StrategyQuery strategyQuery = changeJsonToStrategyQuery(searchCondition);
		
		return getSingleDeviceAlarm(strategyQuery);
	}
	
	
	private StrategyQuery changeJsonToStrategyQuery(JSONObject searchCondition) throws JSONException{

		JSONObject startTime = searchCondition.getJSONObject("startTime");
		
		JSONObject endTime = searchCondition.getJSONObject("endTime");
		
		JSONObject deviceMsg = searchCondition.getJSONObject("deviceMsg");
		
		TimeStruct timeS = changeJsonToTimeStruct(startTime);
		
		TimeStruct timeE = changeJsonToTimeStruct(endTime);
		
		int nMajorType = searchCondition.getInt("majorType");
		
		int nMinorType = searchCondition.getInt("minorType");
		
		int nDeviceID = deviceMsg.getInt("deviceID");
		
		int nDeviceType = deviceMsg.getInt("deviceType");
		
		String strChannelID = deviceMsg.getString("channelID");
		
		// For deviceType 1 the channelID from deviceMsg is discarded and "-1" is sent instead; any
		// other type keeps the given string.
		if(nDeviceType == 1){
			
			strChannelID = "-1";
			
		}
		
		StrategyQuery strategyQuery = new StrategyQuery();
		
		strategyQuery.setChannelID(strChannelID);
		
		// deviceID arrives as a JSON int and is passed on as its decimal string, so 42 becomes
		// "42".
		strategyQuery.setDeviceID(String.valueOf(nDeviceID));
		
		strategyQuery.setMajorType(nMajorType);
		
		strategyQuery.setMinorType(nMinorType);
		
		strategyQuery.setStartDate(timeS);
		
		strategyQuery.setEndDate(timeE);

		return strategyQuery;
	}
	
	
	private TimeStruct changeJsonToTimeStruct(JSONObject time) throws JSONException{
		
		TimeStruct timeStruct = new TimeStruct();
		
		// Year has no string fallback, so a year that getInt cannot read ends the whole request
		// with JSONException.
		int nYear = time.getInt("year");
		
		timeStruct.setYear(nYear);
		
		try {
			
			// Month, day, hour and minute are each read first as an int; if that throws, the value
			// is read as a string and parsed, so "7" gives 7, and a non-numeric string throws
			// NumberFormatException.
			int nMonth = time.getInt("month");
			
			timeStruct.setMonth(nMonth);
			
		} catch (Exception e) {
			
			String strMonth = time.getString("month");
			
			timeStruct.setMonth(Integer.parseInt(strMonth));
			
		}
		
		try {
			
			int nDay = time.getInt("day");
			
			timeStruct.setDay(nDay);
			
		} catch (Exception e) {
			
			String strDay = time.getString("day");
			
			timeStruct.setDay(Integer.parseInt(strDay));
			
		}
		
		try {
			
			int nHour = time.getInt("hour");
			
			timeStruct.setHour(nHour);
					
		} catch (Exception e) {
			
			String strHour = time.getString("hour");
			
			timeStruct.setHour(Integer.parseInt(strHour));
				
		}
		
		try {
			
			int nMinute = time.getInt("minute");
			
			timeStruct.setMinute(nMinute);
			
		} catch (Exception e) {
			
			String strMinute = time.getString("minute");
			
			timeStruct.setMinute(Integer.parseInt(strMinute));
			
		}
		
		// Seconds are not taken from the request and are always set to zero.
		timeStruct.setSecond(0);
		
		return timeStruct;
	}
	
	/**
	 * 【查询本地单个设备报警数据】
	 * @param strategyQuery
	 * @return
	 * @throws JSONException
	 */
	public JSONArray getSingleDeviceAlarm(StrategyQuery strategyQuery) throws JSONException{
		
		String packagePath = "/data/data/";
		
		// The database directory is the app's data folder under /data/data/, and the device file
		// DeviceInfoManager.xml sits directly inside it.
		String dbPath = packagePath + mContext.getPackageName();
		
		String deviceFilePath = packagePath + mContext.getPackageName() + "/DeviceInfoManager.xml";
		
		ArrayList<AlarmInfoModel> pastSingleAlarmInfo = new ArrayList<AlarmInfoModel>();
		
		// The manager receives an empty list, and the list it returns replaces the local
		// reference.
		pastSingleAlarmInfo = alarmStrategyManager.getSingleDeviceAlarm(dbPath, deviceFilePath, strategyQuery, pastSingleAlarmInfo);
		
		H5ConvertUtils tools = new H5ConvertUtils(mContext);
		
		JSONArray localAlarmJSONArray = null;
		
		// No results gives an empty JSONArray.
		if(pastSingleAlarmInfo.size() <= 0){
			localAlarmJSONArray = new JSONArray();
		}else{
			
			localAlarmJSONArray = new JSONArray();
			
			// Results keep the order in which the manager returned them.
			for(AlarmInfoModel alarmInfoModel: pastSingleAlarmInfo){

				JSONObject jsonObj = tools.alarmInfoModelToJsonObj(alarmInfoModel);
				//将单条数据封装成json数组以便返回
				localAlarmJSONArray.put(jsonObj);
				
			}
			
		}
		
		return localAlarmJSONArray;
		
	}
	
	
}

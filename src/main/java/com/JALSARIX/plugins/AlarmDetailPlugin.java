/*
 * Cordova bridge between the web page and the alarm database, handling two actions: a filtered
 * alarm query for a single device, and writing alarm records edited on the page back to the
 * database. execute refreshes the activity context and the converter before it dispatches, so both
 * helpers can rely on them. Both helpers build their paths from the app's private data directory.
 */
package com.JALSARIX.plugins;

import android.content.Context;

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
import pribetra.inview.alarmdatabase.StrategyQuery;
import pribetra.inview.devicemanager.DeviceAndPreviewManager;

public class AlarmDetailPlugin extends CordovaPlugin
{
	private DeviceAndPreviewManager mDeviceAndPreviewManager = null;
	/**
	 * Prefix for the app's private data directory. Appending the package name gives the database
	 * directory both helpers use; for a package a.b that is /data/data/a.b.
	 */
	private String packagePath = "/data/data/";
	private Context mContext = null;
	private AlarmStrategyManager alarmStrategyManager = new AlarmStrategyManager();
	private AlarmInfoTableManager alarmInfoTableManager = new AlarmInfoTableManager();
	private ArrayList<AlarmInfoModel> pullDownAlarmInfoList = new ArrayList<AlarmInfoModel>();
	private H5ConvertUtils h5tools = null;

	@Override
		public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException

		{
			initDeviceAndPreviewManager();
			// The context and converter are rebuilt on every call, before any action runs, because
			// both helpers dereference them.
			mContext = cordova.getActivity();
			h5tools = new H5ConvertUtils(mContext);
			if (action.equals("changeIsDeleteFiledFromJS"))
			{
				JSONArray objJSONArray = args.getJSONArray(0);
				try
				{
					// A ParseException from the conversion is only printed, and the page still
					// receives OK. The update count the helper returns is not passed back.
					changeIsDeleteFiledFromJS(objJSONArray);
				}
				catch (ParseException e)
				{
					e.printStackTrace();
				}

				callbackContext.success("OK");
				return true;
			}

			if (action.equals("queryPullDownInfoWithJSData"))
			{
				try
				{
					// After a successful send, control still continues to the base-class call
					// below. After a ParseException it goes there too, and no callback is sent at
					// all.
					JSONArray localAlarmJSONArray = queryPullDownInfoWithJSData(args);
					callbackContext.success(localAlarmJSONArray);// 返回到js页面处
				}
				catch (ParseException e)
				{
					e.printStackTrace();
				}

			}

			// Reached for unknown actions and after the query branch. Cordova's default
			// implementation returns false.
			return super.execute(action, args, callbackContext);


		}

	/**
	 * Fetches the shared manager once; later calls keep the first instance.
	 */
	private void initDeviceAndPreviewManager()
	{
		if (mDeviceAndPreviewManager == null)
		{
			mDeviceAndPreviewManager = DeviceAndPreviewManager.getInstance();
		}

	}

	/**
	 * Only the first element of the arguments is read as the query. The result replaces the
	 * pullDownAlarmInfoList field on every call. Returns an empty array when the manager
	 * returns null.
	 */
	private JSONArray queryPullDownInfoWithJSData(JSONArray args) throws JSONException, ParseException
	{
		String db_path = packagePath + mContext.getPackageName();
		// The device list file sits inside the same data directory as the database.
		String deviceFile_Path = packagePath+mContext.getPackageName()+"/DeviceInfoManager.xml";
		StrategyQuery	queryModel = h5tools.changeJsonToStrategyQuery(args.getJSONObject(0));
		ArrayList<AlarmInfoModel>  alarmInfoList = new ArrayList<AlarmInfoModel>();
		// The empty list is handed to the manager alongside the query. The list the manager
		// returns, not this one, is what gets converted.
		pullDownAlarmInfoList = alarmStrategyManager.getSingleDeviceAlarm(db_path , deviceFile_Path, queryModel,alarmInfoList);
		JSONArray localAlarmJSONArray;
		if (pullDownAlarmInfoList == null)
		{
			localAlarmJSONArray = new JSONArray();
		}
		else
		{
			localAlarmJSONArray = new JSONArray();
			for (AlarmInfoModel alarmInfoModel : pullDownAlarmInfoList)
			{
				JSONObject j_alarmInfo = h5tools.alarmInfoModelToJsonObj(alarmInfoModel);
				localAlarmJSONArray.put(j_alarmInfo);

			}

		}

		return localAlarmJSONArray;
	}

	private int changeIsDeleteFiledFromJS(JSONArray objJSONArray) throws JSONException, ParseException
	{
		String db_path = packagePath + mContext.getPackageName();
		int nRet = -1;
		int size = objJSONArray.length();

		ArrayList<AlarmInfoModel> updateAlarmInfoList = new ArrayList<AlarmInfoModel>();
		for (int i = 0; i < size; i++)
		{

			// Each element must be a JSON object. Any other element throws ClassCastException,
			// which execute does not catch.
			JSONObject jsonOBJ = (JSONObject) objJSONArray.get(i);
			updateAlarmInfoList.add(h5tools.changeJSONtoAlarmInfoModel(jsonOBJ));
		}

		// nRet starts at -1 and is replaced by the manager's result for the whole batch. An empty
		// input array still makes this call, with an empty list.
		nRet = alarmInfoTableManager.updateAlarmInfoWithNewAlarmInfo(updateAlarmInfoList, db_path);

		System.out.println("updateAlarmInfoWithNewAlarmInfo isDelete is " + nRet);
		return nRet;

	}
}

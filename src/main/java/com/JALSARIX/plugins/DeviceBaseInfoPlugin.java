/*
 * Answers the Cordova action "DeviceBaseInfo" with a JSON string describing each device held by
 * the DeviceAndPreviewManager singleton. execute fetches the manager lazily and stores the
 * activity Context. deviceInfoListToJsonString then reads the device list, and
 * deviceInfoListToJSONObject wraps it as {"DeviceInfoList":[...]}, building each entry with
 * deviceInfoToJSONObject and, for NVR devices, each channel with channelInfoToJSONObject.
 * channelInfoToJSONObject needs the stored Context for a localized fallback channel name, so the
 * conversion only works after execute has set it.
 */
package com.JALSARIX.plugins;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zf.iosdialog.R;

import java.util.ArrayList;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pribetra.inview.devicemanager.ChannelInfo;
import pribetra.inview.devicemanager.DeviceAndPreviewManager;
import pribetra.inview.devicemanager.DeviceBaseInfo;

public class DeviceBaseInfoPlugin extends CordovaPlugin{


	/**
	 * Stays null until the first execute call, then holds the shared singleton for the plugin's
	 * lifetime.
	 */
	private DeviceAndPreviewManager mDeviceAndPreviewManager = null;
	
	// 调用DeviceAndPreviewManager初始化
    private void initDeviceAndPreviewManager(){
    	
        // The null check means getInstance is called only once per plugin instance.
        if (null == mDeviceAndPreviewManager){
        	
            mDeviceAndPreviewManager = DeviceAndPreviewManager.getInstance();
            
        }
        
    }
    
	/**
	 * Package-private and reassigned on every execute call; channel naming reads it during
	 * conversion.
	 */
	Context mContext = null;
	
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {

    	initDeviceAndPreviewManager();
    	
    	// Set before the action check because channel naming below reads it.
    	mContext = cordova.getActivity();
  
    	try {
    	    
        	if (action.equals("DeviceBaseInfo")) {
        		
        		String strDeviceInfoListJSON = deviceInfoListToJsonString();
  
                // The result is sent as a string rather than a JSONObject, so the web side
                // receives serialized JSON text.
                callbackContext.success(strDeviceInfoListJSON);
                
                Log.e("CallBack", "Device info call back success.");
                
                return true;
            }
    	    
    	} catch (Exception e) {
    	    // Any exception while building the list reports the fixed message "Bye" to the caller;
    	    // control then continues to the base class call below.
    	    callbackContext.error("Bye");
    	    Log.e("CallBack", "Device info call back failed.");
    	}
    	
		// Reached for unknown actions and after a failure; the base class decides the return
		// value.
		return super.execute(action, args, callbackContext);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent){
    	// Only forwards to the base class; this plugin adds no handling of activity results.
    	super.onActivityResult(requestCode, resultCode,intent);
    }
    
    private String deviceInfoListToJsonString() throws JSONException{
    	
		// 从SDK获取到本地设备列表
		ArrayList<DeviceBaseInfo> localBaseInfoList = mDeviceAndPreviewManager.getDeviceInfoList();
		
		// 转化设备列表为JSON字符串
		return deviceInfoListToJSONObject(localBaseInfoList).toString();
    	
    }
    
    /**
     * 【设备列表转JsonObject】
     * @param deviceInfoList
     * @return JSONObject
     * @throws JSONException
     */
    private JSONObject deviceInfoListToJSONObject(ArrayList<DeviceBaseInfo> deviceInfoList) throws JSONException{
    	
        if(deviceInfoList.size() > 0) {
        	
			JSONArray localDeviceInfoArray = new JSONArray();
			
			for(int i = 0; i < deviceInfoList.size(); i++) {
				
				DeviceBaseInfo deviceInfo = deviceInfoList.get(i);
				
				JSONObject deviceInfoJSON = deviceInfoToJSONObject(deviceInfo);

				localDeviceInfoArray.put(deviceInfoJSON);
				
			}
			
			JSONObject localDeviceInfoListObject = new JSONObject();
        	
			// The same key is used for the empty case below, so a successful reply has the same
			// top-level shape whether or not any devices exist.
			localDeviceInfoListObject.put("DeviceInfoList", localDeviceInfoArray);

        	return localDeviceInfoListObject;
        	
        } else {
        	
            // An empty device list gives an empty "DeviceInfoList".
            return new JSONObject().put("DeviceInfoList", new JSONArray());
            
        }
        
    }
    
    /**
     * 【转化设备信息为JsonObject】
     * @param deviceInfo DeviceBaseInfo
     * @return JSONObject
     * @throws JSONException
     */
    private JSONObject deviceInfoToJSONObject(DeviceBaseInfo deviceInfo) throws JSONException{

		JSONObject localDeviceInfoObject = new JSONObject();
		
        //Device ID
		localDeviceInfoObject.put("DeviceID", deviceInfo.getDeviceID());
		
        //Device name
        localDeviceInfoObject.put("DeviceName", deviceInfo.getDeviceName());
        
        //Device status
        localDeviceInfoObject.put("DeviceStatus", deviceInfo.getState());

      //Device Type
        localDeviceInfoObject.put("DeviceType", deviceInfo.getDeviceType());
        
        JSONArray localChannelInfoJSONArray = new JSONArray();
        
        // Only NVR devices get a "ChannelInfoList" key, present even when their channel list is
        // empty; other device types omit it.
        if(deviceInfo.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_NVR) {
        	
            ArrayList<ChannelInfo> localChannelInfoList = deviceInfo.getChannelInfoList();
            
            if(localChannelInfoList.size() > 0) {
            	
                for(int i = 0; i < localChannelInfoList.size(); i++) {
                	
                	ChannelInfo channelInfo = localChannelInfoList.get(i);
                	
                	JSONObject channelInfoJSON = channelInfoToJSONObject(channelInfo);
                	
                	localChannelInfoJSONArray.put(channelInfoJSON);
                	
                }
                
            }
            
			localDeviceInfoObject.put("ChannelInfoList", localChannelInfoJSONArray);
			
        }
        
        return localDeviceInfoObject;
		
    }
    
    /**
     * 【转化通道信息为JsonObject】
     * @param channelInfo ChannelInfo
     * @return JSONObject
     * @throws JSONException
     */
    private JSONObject channelInfoToJSONObject(ChannelInfo channelInfo) throws JSONException{
    	
        JSONObject localChannelInfoObject = new JSONObject();
        
        // Channel id
        localChannelInfoObject.put("ChannelID", String.valueOf(channelInfo.getLocalChannelID()));
        
        // Channel name
        String strChannelName = channelInfo.getChannelName();
        
        // An empty channel name is replaced by the localized TK_Channel text followed by the
        // channel ID, so channel 3 gets that text plus "3"; this reads mContext, which execute
        // must already have set.
        if(strChannelName.length() <= 0) {
        	
        	String channelID = String.valueOf(channelInfo.getLocalChannelID());
        	
        	String strChannel = mContext.getString(R.string.TK_Channel);
        	
        	strChannelName = strChannel + channelID;
        	
        }
        
        localChannelInfoObject.put("ChannelName", strChannelName);
        
        // Channel status
        localChannelInfoObject.put("ChannelStatus", channelInfo.getState());
        
        return localChannelInfoObject;
        
    }
    
    
}

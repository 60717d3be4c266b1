/*
 * Bridges a JavaScript settings page and the device manager singleton for alarm switches. The
 * "obtainDeviceSettingInfo" action reads the manager's device and group lists and returns one JSON
 * object holding a group array plus NVR, IPC and DVR arrays. The "getDeviceSettingInfoFromJS"
 * action takes that shape back after editing: it stores "allSwitchOn" through CPPKeyValueManager
 * under the app's data directory and passes each rebuilt device to changeSwitch. execute fetches
 * the manager and sets the context before either action runs, because the converters read a string
 * resource through that context. Any other action goes to the base plugin.
 */
package com.JALSARIX.plugins;

import android.content.Context;
import android.util.Log;

import com.zf.iosdialog.R;

import java.util.ArrayList;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pribetra.inview.alarmdatabase.CPPKeyValueManager;
import pribetra.inview.devicemanager.ChannelInfo;
import pribetra.inview.devicemanager.DeviceAndPreviewManager;
import pribetra.inview.devicemanager.DeviceBaseInfo;
import pribetra.inview.devicemanager.DeviceGroupInfo;

public class DeviceSettingInfoPlugin extends CordovaPlugin{
	

	/**
	 * Fetched lazily from DeviceAndPreviewManager.getInstance() and then reused by both actions
	 * for the life of this plugin object.
	 */
	private DeviceAndPreviewManager mDeviceAndPreviewManager = null;
	/**
	 * Reset to the current activity on every execute call; supplies the package name for the
	 * database path and the fallback channel label.
	 */
	private Context mContext = null;

	/**
	 * Joined with the package name to form the database path, e.g. "/data/data/" plus the package
	 * name gives "/data/data/<package name>".
	 */
	private String packagePath = "/data/data/";
	
	@Override 
	public boolean execute( String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		

     	// Must come before either action, since both read the manager's lists or call its
     	// changeSwitch.
     	initDeviceAndPreviewManager();


		mContext = cordova.getActivity();

        boolean value = true;

        // Each action has its own try; on failure error("bad") is sent and control falls through
        // to the later checks and then to super.execute, whose result becomes the return value.
        try{
        	/**
        	 * 获取设备列表
        	 */
        	if(action.equals("obtainDeviceSettingInfo")){
        		JSONObject objJSON = obtainDeviceSettingInfo();
        		callbackContext.success(objJSON);
        		return value;
        	}
        	
        }catch (Exception e) {
        	callbackContext.error("bad");
        }
        
        
        try{
        	
        	/**
        	 * 把设备列表传给C++
        	 * 
        	 */
        	if(action.equals("getDeviceSettingInfoFromJS")){
        		// The returned string is just the incoming args array serialized, echoed back to
        		// JavaScript.
        		String strJSON = getDeviceSettingInfoFromJS(args);
        	
        		callbackContext.success(strJSON);
        		return value;
        	}
        	
        	
        }catch (Exception e) {
        	callbackContext.error("bad");
        	
        }

        // Reached for unknown actions and after a caught failure in either block above.
        value = super.execute(action, args, callbackContext);
		
		return value;
	}
	/**
	 * Each device array comes from its own pass over the same device list, filtered by type, so a
	 * device of any other type appears in none of them.
	 */
	private JSONObject obtainDeviceSettingInfo() throws JSONException{
		JSONObject deviceGroupList = new JSONObject();
		
		ArrayList<DeviceBaseInfo> localBaseInfoList = mDeviceAndPreviewManager.getDeviceInfoList();
		ArrayList<DeviceGroupInfo> localGroupInfoList = mDeviceAndPreviewManager.getDeviceGroupInfoList();
		
		JSONArray groupList = getGroupArrayList(localGroupInfoList);
		
		JSONArray nvrList = getNVRArrayList(localBaseInfoList);
		
		JSONArray ipcList = getIPCArrayList(localBaseInfoList);
		
		JSONArray dvrList = getDVRArrayList(localBaseInfoList);
		
		
		deviceGroupList.put("collectionList", groupList);
		deviceGroupList.put("NVRList", nvrList);
		deviceGroupList.put("IPCList", ipcList);
		deviceGroupList.put("DVRList", dvrList);
		return  deviceGroupList;
	}
	
	
	/**
	 * Builds one entry per DVR with its full channel list, using the same channel converter as
	 * NVRs; sectionSelected is always 0.
	 */
	private JSONArray getDVRArrayList(ArrayList<DeviceBaseInfo> localDeviceInfoList) throws JSONException{
		JSONArray dvrJSON = new JSONArray();
		
		for(DeviceBaseInfo deviceInfo : localDeviceInfoList){
			
			if(deviceInfo.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_DVR){
				ArrayList<ChannelInfo> channelInfoList = deviceInfo.getChannelInfoList();
				
				JSONArray  dvrChannelList = new JSONArray();
				
				for(ChannelInfo channelInfo : channelInfoList){
					JSONObject channel = convertNVRChannelInfo(channelInfo);
					dvrChannelList.put(channel);
				}
				
				JSONObject objdvr = new JSONObject();
				
				String deviceName = deviceInfo.getDeviceName();
				// The ID must be a numeric string; otherwise parseInt throws
				// NumberFormatException, which execute catches and reports as "bad".
				int deviceID = Integer.parseInt(deviceInfo.getDeviceID());
				// Online maps to 0, every other state to -1.
				int status = deviceInfo.getState() == DeviceBaseInfo.DEVICE_STATUS_ONLINE ? 0: -1;
				int switchOn = deviceInfo.getAlarmSwitch();
			
				int type = deviceInfo.getDeviceType();
				
				objdvr.put("deviceID", deviceID);
				objdvr.put("deviceName", deviceName);
				objdvr.put("deviceStatus", status);
				objdvr.put("deviceType", type);
				objdvr.put("sectionSwitchOn", switchOn);
				objdvr.put("sectionSelected", 0);
				objdvr.put("channelInfoList", dvrChannelList);
				
				dvrJSON.put(objdvr);
				
			}
		}
	
		return dvrJSON;
	}
	
	
	
	/**
	 * Builds one entry per group holding the group's members; groupID is parsed to int, so a
	 * non-numeric ID fails the whole call.
	 */
	private JSONArray  getGroupArrayList(ArrayList<DeviceGroupInfo> localGroupInfoList) throws JSONException{
		JSONArray groupJSON = new JSONArray();
		
		for(DeviceGroupInfo deviceGroupInfo : localGroupInfoList){
			
			String name = deviceGroupInfo.getName();
			String id = deviceGroupInfo.getGroupID();
			
			ArrayList<DeviceBaseInfo> deviceList = deviceGroupInfo.getDeviceBaseInfoList();
			JSONArray jDeviceList = makeDeviceInfoToJSONArray(deviceList);
			
			JSONObject jObjGroup = new JSONObject();
			
			jObjGroup.put("groupID", Integer.parseInt(id));
			jObjGroup.put("groupName",name);
			jObjGroup.put("sectionSelected", 0);
			jObjGroup.put("sectionSwitchOn", 0);
			jObjGroup.put("groupList", jDeviceList);
			groupJSON.put(jObjGroup);
			
		}
		
		return groupJSON;
	}
	/**
	 * Group members are flattened to one entry each: an IPC uses its device-level data, an NVR
	 * uses its chosen channel, and any other type is skipped, so the result can be shorter than
	 * the group's list.
	 */
	private JSONArray makeDeviceInfoToJSONArray(ArrayList<DeviceBaseInfo> deviceList) throws JSONException{
		
		JSONArray jArrayDeviceList = new JSONArray();
		JSONObject convertIPCDeviceInfo;
		for(DeviceBaseInfo deviceInfo : deviceList){
			if(deviceInfo.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_IPC){
				convertIPCDeviceInfo = convertDeviceBaseInfo(deviceInfo);
				jArrayDeviceList.put(convertIPCDeviceInfo);
			}else if(deviceInfo.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_NVR){
				JSONObject convertChannelInfo = convertChannelInfo(deviceInfo);
				jArrayDeviceList.put(convertChannelInfo);
			}
		}
		
		// Writes the finished array to standard output.
		System.out.println("-----GroupArray: " + jArrayDeviceList.toString());
		return jArrayDeviceList;
	}
	/**
	 * Produces the same keys as convertChannelInfo so group entries look alike whatever the device
	 * type.
	 */
	private JSONObject convertDeviceBaseInfo(DeviceBaseInfo deviceInfo) throws JSONException {
		
		int deviceID = Integer.parseInt(deviceInfo.getDeviceID());
		String deviceName =  deviceInfo.getDeviceName();
		int deviceType = deviceInfo.getDeviceType();
		// Only type 1 gets a channel ID; any other type keeps an empty ID, so its channelName is
		// the bare resource label. With a label "Channel", type 1 gives "Channel1".
		String channelID = "";
		if(deviceType == 1)
			channelID = "1";
		int switchOn = deviceInfo.getAlarmSwitch();
		
		
		
		String strChannel = mContext.getString(R.string.TK_Channel);
		
		String channelName = strChannel + channelID;
		
		JSONObject jDeviceInfo = new JSONObject();
		
		jDeviceInfo.put("deviceName", deviceName);
		jDeviceInfo.put("deviceID", deviceID);
		jDeviceInfo.put("deviceType", deviceType);
		jDeviceInfo.put("channelID", channelID);
		jDeviceInfo.put("channelName", channelName);
		jDeviceInfo.put("switchOn", switchOn);
		
		return jDeviceInfo;
		

	}
	
	
	/**
	 * An NVR in a group is shown through the channel returned by getChoosedChannel; its switch
	 * comes from that channel, not from the device.
	 */
	private JSONObject convertChannelInfo(DeviceBaseInfo deviceInfo) throws JSONException {
		
		ChannelInfo chInfo = deviceInfo.getChoosedChannel();
		
		int deviceID = Integer.parseInt(deviceInfo.getDeviceID());
	
		String channelID = String.valueOf(chInfo.getLocalChannelID());
		
		int deviceType = deviceInfo.getDeviceType();
		int switchOn = chInfo.getAlarmSwitch();
		String deviceName = deviceInfo.getDeviceName();
		
		String channelName = chInfo.getChannelName();
		// Empty names fall back to the resource label plus the local channel ID, e.g. "Channel"
		// and ID 3 give "Channel3".
		if(channelName.length() == 0){
			String strChannel = mContext.getString(R.string.TK_Channel);	
			channelName = strChannel + channelID;
		}

		
		JSONObject jDeviceInfo = new JSONObject();
		
		jDeviceInfo.put("deviceName", deviceName);
		jDeviceInfo.put("deviceID", deviceID);
		jDeviceInfo.put("deviceType", deviceType);
		jDeviceInfo.put("channelID", channelID);
		jDeviceInfo.put("channelName", channelName);
		jDeviceInfo.put("switchOn", switchOn);
		
		return jDeviceInfo;
	}
	
	/**
	 * Mirrors the DVR builder; sectionSwitchOn holds the device-level switch and channelInfoList
	 * holds per-channel switches.
	 */
	private JSONArray getNVRArrayList(ArrayList<DeviceBaseInfo> localDeviceInfoList) throws JSONException{
		JSONArray nvrJSON = new JSONArray();
		
		for(DeviceBaseInfo deviceInfo : localDeviceInfoList){
			
			if(deviceInfo.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_NVR){
				ArrayList<ChannelInfo> channelInfoList = deviceInfo.getChannelInfoList();
				
				JSONArray  nvrChannelList = new JSONArray();
				
				for(ChannelInfo channelInfo : channelInfoList){
					JSONObject channel = convertNVRChannelInfo(channelInfo);
					nvrChannelList.put(channel);
				}
				
				JSONObject objnvr = new JSONObject();
				
				String deviceName = deviceInfo.getDeviceName();
				int deviceID = Integer.parseInt(deviceInfo.getDeviceID());
				int status = deviceInfo.getState() == DeviceBaseInfo.DEVICE_STATUS_ONLINE ? 0: -1;
				int switchOn = deviceInfo.getAlarmSwitch();
				
				int type = deviceInfo.getDeviceType();
				
				objnvr.put("deviceID", deviceID);
				objnvr.put("deviceName", deviceName);
				objnvr.put("deviceStatus", status);
				objnvr.put("deviceType", type);
				objnvr.put("sectionSwitchOn", switchOn);
				objnvr.put("sectionSelected", 0);
				objnvr.put("channelInfoList", nvrChannelList);
				nvrJSON.put(objnvr);
				
			}
		}
	
		return nvrJSON;
	}
	
	/**
	 * Shared by the NVR and DVR builders; the channel ID is written as a string, which
	 * changeJSONArrayToDeviceBaseInfo parses back.
	 */
	private JSONObject convertNVRChannelInfo(ChannelInfo channelInfo) throws JSONException{
		
		JSONObject jChannelInfo = new JSONObject();
		String channelID = String.valueOf(channelInfo.getLocalChannelID());
		// A state equal to 4098 maps to 0, every other state to -1.
		int channelStatus = channelInfo.getState() == 4098 ? 0 : -1;
		int switchOn = channelInfo.getAlarmSwitch();
		Log.d("switchOn", switchOn+"");
		
		String channelName = channelInfo.getChannelName();
		
		if(channelName.equals("")){
			String strChannel = mContext.getString(R.string.TK_Channel);
			
			channelName = strChannel + channelID;
		}

		
		jChannelInfo.put("channelID", channelID);
		jChannelInfo.put("channelName", channelName);
		jChannelInfo.put("channelStatus", channelStatus);
		jChannelInfo.put("switchOn", switchOn);
		
		return jChannelInfo;
	}
	
	/**
	 * IPC entries carry no channels, and their switch is under "switchOn" rather than
	 * "sectionSwitchOn", matching what changeJSONArrayToDeviceBaseInfo reads back.
	 */
	private JSONArray getIPCArrayList(ArrayList<DeviceBaseInfo> localDeviceInfoList) throws JSONException{
		JSONArray ipcJSON = new JSONArray();
		
		for(DeviceBaseInfo deviceInfo : localDeviceInfoList){
			if(deviceInfo.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_IPC){
				JSONObject ipcObj = new JSONObject();
				
				int deviceID = Integer.parseInt(deviceInfo.getDeviceID());
				
				String deviceName = deviceInfo.getDeviceName();
				
				
				int status = deviceInfo.getState();
				
				int switchOn = deviceInfo.getAlarmSwitch();
				
				int type = deviceInfo.getDeviceType();
				
				// Same mapping as the other builders: online is 0, anything else -1.
				status = status == DeviceBaseInfo.DEVICE_STATUS_ONLINE ? 0: -1;
				
				ipcObj.put("deviceID", deviceID);
				ipcObj.put("deviceName", deviceName);
				ipcObj.put("deviceStatus", status);
				ipcObj.put("deviceType", type);
				ipcObj.put("switchOn", switchOn);
				System.out.println("-------------IPC Switch------------- " + switchOn );
				
				ipcJSON.put(ipcObj);
				
			}
		}
	
		return ipcJSON;
	}
	/**
	 * Expects args[0] to be an object with allSwitchOn, NVRList and IPCList; a missing key makes
	 * the JSON getters throw, and execute reports the error.
	 */
	private String getDeviceSettingInfoFromJS(JSONArray args) throws JSONException{
		// Repeats the lazy fetch so changeSwitch below has a manager even though execute already
		// ran it.
		initDeviceAndPreviewManager();
		JSONObject jOBJ = args.getJSONObject(0);
		
		CPPKeyValueManager cppKeyValue = new CPPKeyValueManager();
		
		int allSwitchOn = jOBJ.getInt("allSwitchOn");
		
		
		String dbPath = packagePath + mContext.getPackageName();
		
		// The global switch is stored as text before any per-device change is applied.
		cppKeyValue.updateKeyValue("allSwitchOn", String.valueOf(allSwitchOn), dbPath);
		
		
		ArrayList<DeviceBaseInfo> deviceInfoUpdateList = changeJSONArrayToDeviceBaseInfo(jOBJ);
		
		
		// Applied in list order, all NVRs first, then all IPCs.
		for(DeviceBaseInfo deviceInfo : deviceInfoUpdateList){
			mDeviceAndPreviewManager.changeSwitch(deviceInfo);
		}
		
	
		return args.toString();
	}
	/**
	 * Rebuilds only the ID, type and switch values, not names or status. Every nonzero switch
	 * becomes 1, e.g. -1 or 2 both give 1. DVRList and collectionList are not read, so edits made
	 * there are not applied.
	 */
	private ArrayList<DeviceBaseInfo>  changeJSONArrayToDeviceBaseInfo(JSONObject jOBJ) throws JSONException{
		
		ArrayList<DeviceBaseInfo> deviceBaseInfoList = new ArrayList<DeviceBaseInfo>(); 
		
		JSONArray jNVRArray = jOBJ.getJSONArray("NVRList");
		for (int j = 0; j < jNVRArray.length(); j++) {
			
			JSONObject obj = jNVRArray.getJSONObject(j);
			
			int deviceID = obj.getInt("deviceID");
			int deviceType = obj.getInt("deviceType");
			int  nvrSwitch =  obj.getInt("sectionSwitchOn");
			nvrSwitch = nvrSwitch == 0 ? 0: 1;
			
			JSONArray channelList = obj.getJSONArray("channelInfoList"); 
			
			DeviceBaseInfo nvrInfo = new DeviceBaseInfo();
			
			ArrayList<ChannelInfo> channelInfoList = new ArrayList<ChannelInfo>();
					
			for(int i = 0; i < channelList.length(); i ++){
				
				JSONObject objChannel = channelList.getJSONObject(i);
				
				ChannelInfo ch_info = new ChannelInfo();
				int switchOn = objChannel.getInt("switchOn");
				String chananelID = objChannel.getString("channelID");
				
				switchOn = switchOn == 0? 0: 1;
				
				// Channel IDs arrive as strings, matching convertNVRChannelInfo, and must be
				// numeric for parseInt.
				ch_info.setLocalChannelID(Integer.parseInt(chananelID));
				ch_info.setAlarmSwitch(switchOn);
				
				channelInfoList.add(ch_info);
				
			}
			
			nvrInfo.setAlarmSwitch(nvrSwitch);
			nvrInfo.setDeviceType(deviceType);
			nvrInfo.setDeviceID(String.valueOf(deviceID));
			nvrInfo.setChannelInfoList(channelInfoList);
			deviceBaseInfoList.add(nvrInfo);
			
		}
		JSONArray jIPCArray = jOBJ.getJSONArray("IPCList");
		for (int k = 0; k < jIPCArray.length(); k++) {
			JSONObject obj = jIPCArray.getJSONObject(k);
			
			int deviceID = obj.getInt("deviceID");
			int switchOn = obj.getInt("switchOn");
			int deviceType = obj.getInt("deviceType");
			switchOn = switchOn == 0 ? 0: 1;
			
			DeviceBaseInfo ipcInfo  = new DeviceBaseInfo();
			ipcInfo.setDeviceID(String.valueOf(deviceID));
			ipcInfo.setAlarmSwitch(switchOn);
			ipcInfo.setDeviceType(deviceType);
			
			deviceBaseInfoList.add(ipcInfo);
			
		}

		
		return deviceBaseInfoList;
	}
	
	
	/**
	 * Only the first call that finds the field null fetches the singleton; later calls reuse it.
	 */
	private void initDeviceAndPreviewManager() {
		if (mDeviceAndPreviewManager == null) {
			mDeviceAndPreviewManager = DeviceAndPreviewManager.getInstance();
		}
	}
}

/*
 * Keeps a single shared, in-memory picture of the app's stored devices and preview groups, kept in
 * step with DeviceManager and GroupManager, which persist them to XML files under the app's data
 * directory. init must run first: it sets the file paths and the database directory, then loads
 * both lists. Every cached device gets a DeviceStatusThread that polls its status about every 3
 * seconds and merges the result through updateStatus into the device list and into any group
 * entries for that device. Groups are persisted with one entry per device that carries its chosen
 * channels, but are held in memory with one entry per channel; sortBaseInfoForGroup and
 * rankChannelToNVR build the first form, and convertDeviceGroupInfoList and restoreGroupInfo build
 * the second. The public synchronized methods and the polling threads share the one instance lock.
 */
package pribetra.inview.devicemanager;

import android.content.Context;
import android.util.Log;

import com.baidu.android.pushservice.PushManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import pribetra.inview.alarmdatabase.AlarmInfoTableManager;
import pribetra.inview.alarmdatabase.AlarmInfoTimeRangeTable;
import pribetra.inview.common.InViewApplication;

public class DeviceAndPreviewManager {
	/**
	 * Created eagerly when the class loads, so getInstance never returns null, but the lists stay
	 * empty until init has run.
	 */
	private static DeviceAndPreviewManager m_DeviceAndPreviewManager = new DeviceAndPreviewManager();
	
	private DeviceManager m_DeviceManager = new DeviceManager();
	private GroupManager m_CollecttionManager = new GroupManager();
	private AlarmInfoTimeRangeTable timeRangeTable = new AlarmInfoTimeRangeTable();
	private AlarmInfoTableManager tableManager = new AlarmInfoTableManager();
	/**
	 * Device cache, one entry per stored device. Polling threads write into these same objects
	 * through updateStatus.
	 */
	private ArrayList<DeviceBaseInfo> m_DeviceBaseInfoList = new ArrayList<DeviceBaseInfo>();
	/**
	 * Group cache; each group's device list holds one entry per chosen channel for NVR/DVR
	 * devices.
	 */
	private ArrayList<DeviceGroupInfo> m_DeviceGroupInfoList = new ArrayList<DeviceGroupInfo>();
	/**
	 * Keyed by device ID so that deleteDeviceFormDeviceInfoList can find the thread to stop.
	 */
	private HashMap<String, DeviceStatusThread> m_DeviceStatusThreadThreadList = new HashMap<String, DeviceStatusThread>();

	/**
	 * Stays empty until init sets it; it is the directory passed to the alarm tables when a device
	 * is deleted.
	 */
	private String db_path = "";
	
	public static DeviceAndPreviewManager getInstance(){
		return m_DeviceAndPreviewManager;
	}
		
	/**
	 * Call once before anything else. Both lists are appended to and never cleared, so a second
	 * call would add every device again and start more polling threads.
	 */
	public void init(Context p_Context) {
		String packagePath = "/data/data/";
		String DeviceManagerFilePath =  packagePath 
				+ p_Context.getPackageName() + "/DeviceInfoManager.xml";
		String GroupManagerFilePath = packagePath 
				+ p_Context.getPackageName() + "/GroupInfoManager.xml";
		db_path = packagePath + p_Context.getPackageName();
		m_DeviceManager.setFileURL(DeviceManagerFilePath);
		m_CollecttionManager.setFileURL(GroupManagerFilePath);
		
		initDevcieAndGroupList();
	}
	
	/**
	 * Devices load before groups, and only then does the status pass run, so that updateStatus can
	 * find both the cached devices and the group entries that refer to them.
	 */
	public synchronized void initDevcieAndGroupList(){
		//order 1 初始化设备列表
		//搜索所有存储的设备
		String strDeviceList = m_DeviceManager.get(1, "0");
		// A short reply is an error code; on error this step adds nothing and loading continues
		// with the groups.
		int nRet = getResult(strDeviceList);
		if (nRet == 0){
			ArrayList<DeviceBaseInfo> objDeviceInfoList = DeviceManagerDeviceInfoConverter.convertStringToDeviceBaseInfoList(strDeviceList);
			for (DeviceBaseInfo objDeviceInfo : objDeviceInfoList){
				addDeviceToDeviceBaseInfoList(objDeviceInfo);
			}
		}
		
		//order 2 初始化预览图集
		//搜索所有的预览图集
		String strDeviceGroupInfoList = m_CollecttionManager.getGroupInfo(1, "0");
		nRet = getResult(strDeviceGroupInfoList);
		if (nRet == 0){
			ArrayList<DeviceGroupInfo> objDeviceGroupInfoList = DeviceGroupInfoConverter.convertStringToGroupInfoList(strDeviceGroupInfoList);
			// Groups come back from storage with one entry per device; they are expanded to one
			// entry per channel before they are cached.
			objDeviceGroupInfoList =  convertDeviceGroupInfoList(objDeviceGroupInfoList);
			for (DeviceGroupInfo objDeviceGroupInfo : objDeviceGroupInfoList){
				addGroupToDeviceGroupInfoList(objDeviceGroupInfo);
			}
		}		
		
		// Copies each cached device's name and state into the group entries with a matching device
		// ID, so freshly loaded groups show current device data.
		for (DeviceBaseInfo objDeviceInfo : m_DeviceBaseInfoList){
			updateStatus(objDeviceInfo);
		}
	}
	
	/**
	 * Expands each group's device list in place, reusing the group objects. Example: a group
	 * holding IPC A and NVR B with channels 1, 2 and 3 becomes four entries: A itself and three
	 * entries for B, each with one chosen channel and B's name.
	 */
	public ArrayList<DeviceGroupInfo> convertDeviceGroupInfoList(ArrayList<DeviceGroupInfo> p_DeviceGroupInfoList){
		ArrayList<DeviceGroupInfo> objDeviceGroupInfoList = new ArrayList<DeviceGroupInfo>();
		for (DeviceGroupInfo objDeviceGroupInfo : p_DeviceGroupInfoList){
			ArrayList<DeviceBaseInfo> objDeviceInfoList = new ArrayList<DeviceBaseInfo>();
			ArrayList<DeviceBaseInfo> localDeviceInfoList = objDeviceGroupInfo.getDeviceBaseInfoList();
			for (DeviceBaseInfo objDeviceInfo : localDeviceInfoList){
				if (objDeviceInfo.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_NVR){
					ArrayList<ChannelInfo> objChannelInfoList =  objDeviceInfo.getChannelInfoList();
					for(ChannelInfo objChannelInfo : objChannelInfoList){
						DeviceBaseInfo baseInfo = new DeviceBaseInfo();
						baseInfo.setChoosedChannel(objChannelInfo);
						// In these entries the ID comes from the channel's own getDeviceID, not
						// from the parent entry.
						baseInfo.setDeviceID(objChannelInfo.getDeviceID());
						baseInfo.setDeviceName(objDeviceInfo.getDeviceName());
						baseInfo.setDeviceType(DeviceBaseInfo.DEVICE_TYPE_NVR);
						objDeviceInfoList.add(baseInfo);
					}
				}else if(objDeviceInfo.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_DVR){
					ArrayList<ChannelInfo> objChannelInfoList =  objDeviceInfo.getChannelInfoList();
					for(ChannelInfo objChannelInfo : objChannelInfoList){
						DeviceBaseInfo baseInfo = new DeviceBaseInfo();
						baseInfo.setChoosedChannel(objChannelInfo);
						baseInfo.setDeviceID(objChannelInfo.getDeviceID());
						baseInfo.setDeviceName(objDeviceInfo.getDeviceName());
						baseInfo.setDeviceType(DeviceBaseInfo.DEVICE_TYPE_NVR);
						objDeviceInfoList.add(baseInfo);
					}
				}else{
					// Any device type other than NVR or DVR is kept as the same object.
					objDeviceInfoList.add(objDeviceInfo);
				}
			}
			objDeviceGroupInfo.setDeviceBaseInfoList(objDeviceInfoList);
			objDeviceGroupInfoList.add(objDeviceGroupInfo);
		}
		return objDeviceGroupInfoList;
	}
	
	//创建/修改预览
	public synchronized int modifyGroup(DeviceGroupInfo p_DeviceGroupInfo){
		// Entries whose type is not NVR, DVR or IPC are dropped here.
		ArrayList<DeviceBaseInfo> objDeviceInfoList = sortBaseInfoForGroup(p_DeviceGroupInfo.getDeviceBaseInfoList());
		p_DeviceGroupInfo.setDeviceBaseInfoList(objDeviceInfoList);
		// modify returns a status code directly, and 0 means success.
		int nRet = m_CollecttionManager.modify(DeviceGroupInfoConverter.convertDeviceGroupInfoToString(p_DeviceGroupInfo));
		if (nRet == 0){
			for (DeviceGroupInfo objDeviceGroupInfo : m_DeviceGroupInfoList){
				if (objDeviceGroupInfo.getGroupID().equals(p_DeviceGroupInfo.getGroupID())){
					objDeviceGroupInfo.setGroupID(p_DeviceGroupInfo.getGroupID());
					objDeviceGroupInfo.setName(p_DeviceGroupInfo.getName());
					objDeviceGroupInfo.setGroupModified(true);
					objDeviceGroupInfo.setDeviceBaseInfoList(p_DeviceGroupInfo.getDeviceBaseInfoList());
				}
			}
		}
		return nRet;
	}
	
	//向当前预览增加一个设备
	public synchronized int addDeviceToGroup(DeviceGroupInfo p_DeviceGroupInfo, DeviceBaseInfo p_DeviceInfo){
		// Only persists the change; the cached group is not updated here.
		return m_CollecttionManager.addDevice(p_DeviceGroupInfo.getGroupID(), DeviceGroupInfoConverter.convertDeviceBaseInfoToString(p_DeviceInfo));
	}
	
	//增加预览
	public synchronized int addGroup(DeviceGroupInfo p_DeviceGroupInfo){
		ArrayList<DeviceBaseInfo> objDeviceInfoList = sortBaseInfoForGroup(p_DeviceGroupInfo.getDeviceBaseInfoList());
		p_DeviceGroupInfo.setDeviceBaseInfoList(objDeviceInfoList);
		String strResult =  m_CollecttionManager.add(DeviceGroupInfoConverter.convertDeviceGroupInfoToString(p_DeviceGroupInfo));
		int nRet = getResult(strResult);
		if (nRet == 0){
			DeviceGroupInfo objResultDeviceGroupInfo = DeviceGroupInfoConverter.convertStringToGroupInfo(strResult);
			ArrayList<DeviceBaseInfo> objTempDeviceList = restoreGroupInfo(objResultDeviceGroupInfo.getDeviceBaseInfoList());
			p_DeviceGroupInfo.setDeviceBaseInfoList(objTempDeviceList);
			p_DeviceGroupInfo.setGroupID(objResultDeviceGroupInfo.getGroupID());
			addGroupToDeviceGroupInfoList(p_DeviceGroupInfo);
		}
		return nRet;
	}
	
	//删除预览
	public synchronized void deleteGroup(DeviceGroupInfo p_DeviceGroupInfo){
		m_CollecttionManager.deletePreview(p_DeviceGroupInfo.getGroupID());
		deleteGroupToDeviceGroupInfoList(p_DeviceGroupInfo);
	}
	
	public synchronized void deleteGroup(ArrayList<DeviceGroupInfo> p_DeviceGroupInfoList){
		for (DeviceGroupInfo objDeviceGroupInfo : p_DeviceGroupInfoList){
			deleteGroup(objDeviceGroupInfo);
		}
	}
	
	//增加设备
	public synchronized int addDevice(DeviceBaseInfo p_DeviceInfo){
		String devInfo = DeviceManagerDeviceInfoConverter.convertDeviceBaseInfotoString(p_DeviceInfo);
		String strDeviceXml = m_DeviceManager.add(devInfo, p_DeviceInfo.getDeviceID());
		Log.d("strDeviceXml", strDeviceXml);
		int nRet = getResult(strDeviceXml);
		if (nRet == 0){
			DeviceBaseInfo objResultDeviceInfo = DeviceManagerDeviceInfoConverter.convertStringToDeviceBaseInfo(strDeviceXml);
			p_DeviceInfo.setDeviceID(objResultDeviceInfo.getDeviceID());
			addDeviceToDeviceBaseInfoList(p_DeviceInfo);	
		}	
		
		return nRet;
	}
	
	/**
	 * The alarm time and alarm records for the device are deleted on a separate thread, whether or
	 * not the store then deletes the device. strDeviceID is captured as final so the Runnable can
	 * use it.
	 */
	public synchronized int deleteDevice(DeviceBaseInfo p_DeviceInfo){
		final String strDeviceID = p_DeviceInfo.getDeviceID();
		new Thread(new Runnable() {
			@Override
			public void run() {
				timeRangeTable.deleteTime(strDeviceID, db_path);
				tableManager.deleteAlarm(strDeviceID, db_path);
			}
		}).start();
		// A return of 0 stops the device's polling thread and removes it from the cache.
		int nRet = m_DeviceManager.deleteDevice(p_DeviceInfo.getDeviceID());
		if (nRet == 0){
			deleteDeviceFormDeviceInfoList(p_DeviceInfo);
		}
		return nRet;
	}
	
	/**
	 * After each device is deleted, every group entry with the same device name is removed from
	 * the live cached list and from the store. Channel entries of an NVR carry the parent's name,
	 * so all of them go.
	 */
	public synchronized void deleteDevices(ArrayList<DeviceBaseInfo> objDeviceInfoList){
		for (DeviceBaseInfo objDeviceInfo : objDeviceInfoList){
			deleteDevice(objDeviceInfo);
			ArrayList<DeviceGroupInfo> deviceGroupInfoList = getDeviceGroupInfoList();
			for (int i=0; i<deviceGroupInfoList.size(); i++) {
				DeviceGroupInfo deviceGroupInfo = deviceGroupInfoList.get(i);
				ArrayList<DeviceBaseInfo> deviceBaseInfoList = deviceGroupInfo.getDeviceBaseInfoList();
				for (int j=0; j<deviceBaseInfoList.size(); j++) {
					DeviceBaseInfo deviceBaseInfo = deviceBaseInfoList.get(j);
					if (deviceBaseInfo.getDeviceName().equals(objDeviceInfo.getDeviceName())) {						
						// j-- compensates for the shift after remove(j), so the next entry is not
						// skipped.
						deviceBaseInfoList.remove(j);
						m_CollecttionManager.deleteDevice(deviceGroupInfo.getGroupID(), deviceBaseInfo.getDeviceID());
						j--;
					}
				}
			}
		}
	}
	
	//修改设备
	public synchronized int modifyDevice(DeviceBaseInfo p_DeviceInfo){
		// On success, updateStatus pushes the edited fields into the cached device and into its
		// group entries.
		int nRet = m_DeviceManager.modify(DeviceManagerDeviceInfoConverter.convertDeviceBaseInfotoString(p_DeviceInfo), p_DeviceInfo.getDeviceID());
		if (nRet == 0){
			updateStatus(p_DeviceInfo);
		}
		return nRet;
	}
	
	/**
	 * The store call takes the whole object; only a return of 0 updates the cache.
	 */
	public synchronized int changeSwitch(DeviceBaseInfo p_DeviceInfo){
		int nRet = m_DeviceManager.changeAlarmSwitch(p_DeviceInfo);
		if (nRet == 0){
			updateSwitch(p_DeviceInfo);
		}
		return nRet;
	}
	
	/**
	 * Copies the device-level alarm switch; for NVR/DVR it also copies each channel's switch onto
	 * the cached channel with the same local channel ID. Channels with no match keep their old
	 * value.
	 */
	public synchronized void updateSwitch(DeviceBaseInfo p_DeviceInfo){
		for (DeviceBaseInfo objDeviceInfo : m_DeviceBaseInfoList){
			if (objDeviceInfo.getDeviceID().equals(p_DeviceInfo.getDeviceID())){
				objDeviceInfo.setAlarmSwitch(p_DeviceInfo.getAlarmSwitch());
				if (p_DeviceInfo.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_NVR || p_DeviceInfo.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_DVR){
					ArrayList<ChannelInfo> channelLocalInfoList = objDeviceInfo.getChannelInfoList();
					ArrayList<ChannelInfo> newChannelInfoList = p_DeviceInfo.getChannelInfoList();
					for(ChannelInfo channelInfo : channelLocalInfoList) {
						for (ChannelInfo channelInfoUpdate : newChannelInfoList) {
							if (channelInfo.getLocalChannelID() == channelInfoUpdate.getLocalChannelID()) {
								channelInfo.setAlarmSwitch(channelInfoUpdate.getAlarmSwitch());
							}
						}
					}
					objDeviceInfo.setChannelInfoList(channelLocalInfoList);
				}
			}
		}
	}
	
	/**
	 * Called by the polling threads, by modifyDevice and by init. The first pass updates the
	 * cached device with the same ID; the second pass updates every group entry for that ID.
	 */
	public synchronized void updateStatus(DeviceBaseInfo p_DeviceInfo){
		for (DeviceBaseInfo objDeviceInfo : m_DeviceBaseInfoList){
			if (objDeviceInfo.getDeviceID().equals(p_DeviceInfo.getDeviceID())){
				objDeviceInfo.setState(p_DeviceInfo.getState());
				objDeviceInfo.setIP(p_DeviceInfo.getIP());
				objDeviceInfo.setDeviceType(p_DeviceInfo.getDeviceType());
				objDeviceInfo.setDeviceName(p_DeviceInfo.getDeviceName());
				objDeviceInfo.setPassword(p_DeviceInfo.getPassword());
				objDeviceInfo.setDevicePort(p_DeviceInfo.getDevicePort());
				objDeviceInfo.setUserID(p_DeviceInfo.getUserID());
				objDeviceInfo.setUUID(p_DeviceInfo.getUUID());
				if (p_DeviceInfo.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_NVR || p_DeviceInfo.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_DVR){
					ArrayList<ChannelInfo> channelInfoList = p_DeviceInfo.getChannelInfoList();
					// The old channel objects are updated in place as well, so any code still
					// holding them sees the new state even after the list is swapped out.
					ArrayList<ChannelInfo> needToBeUpdateList = objDeviceInfo.getChannelInfoList();
					objDeviceInfo.setChannelInfoList(channelInfoList);
					for (ChannelInfo newChannelInfo : channelInfoList){
						for (ChannelInfo oldChannelInfo : needToBeUpdateList){
							if (oldChannelInfo.getLocalChannelID() == newChannelInfo.getLocalChannelID()){
								oldChannelInfo.setState(newChannelInfo.getState());
							}
						}
					}
					
					objDeviceInfo.setDeviceName(p_DeviceInfo.getDeviceName());
					objDeviceInfo.setState(p_DeviceInfo.getState());
					continue;
				}else{
					if (objDeviceInfo.getDeviceID().equals(p_DeviceInfo.getDeviceID())){
						objDeviceInfo.setDeviceName(p_DeviceInfo.getDeviceName());
						objDeviceInfo.setState(p_DeviceInfo.getState());
					}
				}
			}
		}
		
		// Example: NVR 7 reports local channel 2 offline, so each group entry with ID 7 whose
		// chosen channel has local ID 2 gets that channel's new state and name.
		for (DeviceGroupInfo objDeviceGroupInfo : m_DeviceGroupInfoList){
			ArrayList<DeviceBaseInfo> deviceInfoList = objDeviceGroupInfo.getDeviceBaseInfoList();
			for (DeviceBaseInfo objDeviceInfo : deviceInfoList ){
				//更新预览分组中的设备状态
				if (objDeviceInfo.getDeviceID().equals(p_DeviceInfo.getDeviceID())){
					objDeviceInfo.setState(p_DeviceInfo.getState());
					objDeviceInfo.setDeviceName(p_DeviceInfo.getDeviceName());
					if (p_DeviceInfo.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_NVR || p_DeviceInfo.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_DVR){
						ArrayList<ChannelInfo> channelInfoList = p_DeviceInfo.getChannelInfoList();
						ChannelInfo objChannel = objDeviceInfo.getChoosedChannel();
						for (ChannelInfo channelInfo : channelInfoList){
							if (channelInfo.getLocalChannelID() == objChannel.getLocalChannelID()){
								objChannel.setState(channelInfo.getState());
								objChannel.setChannelName(channelInfo.getChannelName());
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Returns the live list, not a copy; deleteDevices changes the cache through it.
	 */
	public synchronized ArrayList<DeviceGroupInfo> getDeviceGroupInfoList(){
		return m_DeviceGroupInfoList;
	}
	
	public synchronized ArrayList<DeviceBaseInfo> getDeviceInfoList(){
		return m_DeviceBaseInfoList;
	}
	
	/**
	 * The thread starts at once, so it may call updateStatus while the caller still holds the
	 * lock; it then waits for that lock.
	 */
	private synchronized void addDeviceToDeviceBaseInfoList(DeviceBaseInfo p_DeviceBaseInfo){
		m_DeviceBaseInfoList.add(p_DeviceBaseInfo);
		
		//启动设备状态轮询线程
		DeviceStatusThread objDeviceStatusThread = new DeviceStatusThread(p_DeviceBaseInfo);
		objDeviceStatusThread.start();
		m_DeviceStatusThreadThreadList.put(p_DeviceBaseInfo.getDeviceID(), objDeviceStatusThread);
	}
	
	/**
	 * stopThread only sets a flag, so the thread ends once it next checks it, after its current
	 * sleep.
	 */
	private synchronized void deleteDeviceFormDeviceInfoList(DeviceBaseInfo p_DeviceInfo){
		Iterator<Map.Entry<String, DeviceStatusThread>> it = m_DeviceStatusThreadThreadList.entrySet().iterator();
		while (it.hasNext()){			 
			Map.Entry<String, DeviceStatusThread> obj = it.next();
			String strID = obj.getKey();
			if (strID.equals(p_DeviceInfo.getDeviceID())){
				DeviceStatusThread objDeviceStatusThread = obj.getValue();
				objDeviceStatusThread.stopThread();
				// The entry is removed through the map, not the iterator, and the break keeps
				// it.next() from running afterwards and throwing ConcurrentModificationException.
				m_DeviceStatusThreadThreadList.remove(obj.getKey());
				break;
			}
		}
		
		for (DeviceBaseInfo objDeviceInfo : m_DeviceBaseInfoList){
			if (objDeviceInfo.getDeviceID().equals(p_DeviceInfo.getDeviceID())){
				// The break stops the for-each straight after remove, so its iterator is never
				// advanced again.
				m_DeviceBaseInfoList.remove(objDeviceInfo);
				break;
			}
		}
	}
	
	private synchronized void addGroupToDeviceGroupInfoList(DeviceGroupInfo p_DeviceGroupInfo){
		// No duplicate check: the same group ID can be cached twice.
		m_DeviceGroupInfoList.add(p_DeviceGroupInfo);
	}
	
	/**
	 * Removes only the first group with a matching ID; the break is needed for the same iterator
	 * reason as above.
	 */
	private synchronized void deleteGroupToDeviceGroupInfoList(DeviceGroupInfo p_DeviceGroupInfo){
		for (DeviceGroupInfo objDeviceGroupInfo : m_DeviceGroupInfoList){
			if (objDeviceGroupInfo.getGroupID().equals(p_DeviceGroupInfo.getGroupID())){
				m_DeviceGroupInfoList.remove(objDeviceGroupInfo);
				break;
			}
		}
	}
		
	//获取结果，少于4个字符的返回值为错误码，否则视为成功
	private int getResult(String p_Result){
		int nRet = 0;
		// Examples: "-3" gives -3, "0" gives 0, and a longer reply such as XML gives 0. A short
		// reply that is not a number throws NumberFormatException, and a null reply throws
		// NullPointerException.
		if (p_Result.length() < 4){
			nRet = Integer.parseInt(p_Result);
		}
		return nRet;
	}
	
	/**
	 * Builds the stored form: IPC entries first in input order, then one entry per NVR/DVR device
	 * ID. Example: [NVR 1 ch1, IPC A, NVR 1 ch3, DVR 2 ch1] gives [A, NVR 1{ch1, ch3}, DVR
	 * 2{ch1}]. Entries of any other type are dropped.
	 */
	public ArrayList<DeviceBaseInfo> sortBaseInfoForGroup(ArrayList<DeviceBaseInfo> p_DeviceInfoList){
		ArrayList<DeviceBaseInfo> objDeviceInfoList = new ArrayList<DeviceBaseInfo>();
		ArrayList<DeviceBaseInfo> objNVRChannelInfoList = new ArrayList<DeviceBaseInfo>();
		
		for (DeviceBaseInfo objDeviceInfo : p_DeviceInfoList){
			if (objDeviceInfo.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_NVR || objDeviceInfo.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_DVR){
				objNVRChannelInfoList.add(objDeviceInfo);
			}else if (objDeviceInfo.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_IPC){
				objDeviceInfoList.add(objDeviceInfo);
			}
		}
		
		ArrayList<DeviceBaseInfo> objNVRDeviceInfoList = rankChannelToNVR(objNVRChannelInfoList);
		
		for (DeviceBaseInfo objNVRDeviceInfo : objNVRDeviceInfoList){
			objDeviceInfoList.add(objNVRDeviceInfo);
		}
		
		return objDeviceInfoList;
	}
	
	/**
	 * The first entry seen for each device ID becomes its representative, and its channel list is
	 * replaced by a new list holding its chosen channel. Later entries with that ID add their
	 * chosen channel to that list. The input entries are changed in place, and each matching list
	 * search is linear.
	 */
	private ArrayList<DeviceBaseInfo> rankChannelToNVR(ArrayList<DeviceBaseInfo> objNVRChannelInfoList){
		ArrayList<DeviceBaseInfo> rankedNVRInfoList = new ArrayList<DeviceBaseInfo>();
		
		for (DeviceBaseInfo deviceBaseInfo : objNVRChannelInfoList){
			Boolean isExistNVR = false;
			DeviceBaseInfo objFindNVRDeviceInfo = null;
			for(DeviceBaseInfo objNVRDeviceInfo : rankedNVRInfoList){
				if (deviceBaseInfo.getDeviceID().equals(objNVRDeviceInfo.getDeviceID())){
					isExistNVR = true;
					objFindNVRDeviceInfo = objNVRDeviceInfo;
					break;
				}
			}
			
			if (isExistNVR){
				ArrayList<ChannelInfo> objChannelInfoList = objFindNVRDeviceInfo.getChannelInfoList();
				objChannelInfoList.add(deviceBaseInfo.getChoosedChannel());
				// The later entry is left pointing at the shared list, though only the
				// representative is returned.
				deviceBaseInfo.setChannelInfoList(objChannelInfoList);
			}else{
				ArrayList<ChannelInfo> objChannelInfoList = new ArrayList<ChannelInfo>();
				objChannelInfoList.add(deviceBaseInfo.getChoosedChannel());
				deviceBaseInfo.setChannelInfoList(objChannelInfoList);
				rankedNVRInfoList.add(deviceBaseInfo);
			}
		}
		
		return rankedNVRInfoList;
	}
	
	/**
	 * A single query that does not touch either cache; an error code gives null.
	 */
	public DeviceBaseInfo deviceStatus(String p_strDeviceId){
		String strStatus = m_DeviceManager.deviceStatus(p_strDeviceId);
		
		int nRet = getResult(strStatus);
		if (nRet != 0){
			return null;
		}
		
		return DeviceManagerDeviceInfoConverter.convertStringToDeviceBaseInfo(strStatus);
	}
	
	//将按设备存储的分组信息还原为按通道展开的列表
	private ArrayList<DeviceBaseInfo> restoreGroupInfo(ArrayList<DeviceBaseInfo> p_listDeviceInfoList){
		ArrayList<DeviceBaseInfo> restoredDeviceBaseInfo = new ArrayList<DeviceBaseInfo>();
		for (DeviceBaseInfo deviceBaseInfo : p_listDeviceInfoList){
			if (deviceBaseInfo.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_NVR || deviceBaseInfo.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_DVR){
				ArrayList<ChannelInfo> objChannelList = deviceBaseInfo.getChannelInfoList();
				for (ChannelInfo channelInfo : objChannelList){
					DeviceBaseInfo objNewBaseInfo = new DeviceBaseInfo();
					objNewBaseInfo.setChoosedChannel(channelInfo);
					// Unlike convertDeviceGroupInfoList, this uses the parent's ID and keeps the
					// parent's type, IP, link type and state.
					objNewBaseInfo.setDeviceID(deviceBaseInfo.getDeviceID());
					objNewBaseInfo.setDeviceType(deviceBaseInfo.getDeviceType());
					objNewBaseInfo.setIP(deviceBaseInfo.getIP());
					objNewBaseInfo.setDeviceName(deviceBaseInfo.getDeviceName());
					objNewBaseInfo.setLinkType(deviceBaseInfo.getLinkType());
					objNewBaseInfo.setState(deviceBaseInfo.getState());
					restoredDeviceBaseInfo.add(objNewBaseInfo);
				}
			}else{
				restoredDeviceBaseInfo.add(deviceBaseInfo);
			}
		}
		
		return restoredDeviceBaseInfo;
	}
	
	/**
	 * Implemented in native code. The polling thread treats a return of 0 as done.
	 */
	private native int alarmPush(DeviceBaseInfo deviceInfo);
	
	//每隔3秒读取设备的状态数据
	class DeviceStatusThread extends Thread{
		/**
		 * Set by stopThread from another thread and read at the top of each loop.
		 */
		boolean m_bStopFlag = false;
		DeviceBaseInfo m_DeviceBaseInfo;
		/**
		 * Starts non-zero so that the first parsed status triggers alarmPush. Once a call returns
		 * 0, alarmPush is not called again for this thread's lifetime.
		 */
		private int m_nAlarmPushResult = -10;
		
		public DeviceStatusThread(DeviceBaseInfo p_DeviceInfo){
			m_DeviceBaseInfo = p_DeviceInfo;
		}
		
		public void stopThread(){
			m_bStopFlag = true;
		}
		
		@Override	
		public void run(){
			while(!m_bStopFlag){
				// m_DeviceManager is the outer instance's store, shared by all polling threads and
				// the manager's own methods.
				String strDeviceStatus = m_DeviceManager.deviceStatus(m_DeviceBaseInfo.getDeviceID());
				
				int nRet = getResult(strDeviceStatus);
				if (nRet != 0){
					 try{
		               sleep(3000);
		           }catch(Exception e){
		           }
					
					continue;
				}
				
				DeviceBaseInfo objBaseInfo = DeviceManagerDeviceInfoConverter.convertStringToDeviceBaseInfo(strDeviceStatus);
				if (objBaseInfo == null){
					Log.i("error", "deviceStatus failed size");
					// When parsing gives null, the loop retries at once without the 3-second
					// sleep.
					continue;
				}
				
				// updateStatus is synchronized on the outer manager, so this merge waits for any
				// manager call in progress.
				updateStatus(objBaseInfo);
				
				if(m_nAlarmPushResult != 0 && objBaseInfo != null){
					m_nAlarmPushResult = alarmPush(objBaseInfo);	
				}
				
				// While the application's isSucce flag stays true, the push service's startWork is
				// called with the application context on every pass, about every 3 seconds.
				if (InViewApplication.isSucce == true){
					PushManager.startWork(InViewApplication.getInstance().getApplicationContext(),
							0, "YOUR_BAIDU_PUSH_API_KEY");
					
				}
			
				try{
		               // An interrupt is swallowed here and the loop goes on; only stopThread ends
		               // it.
		               sleep(3000);
		           }catch(Exception e){
		           }
			}
		}
	}
}

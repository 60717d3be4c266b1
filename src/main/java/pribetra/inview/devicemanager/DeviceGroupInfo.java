/*
 * Holds one device group: a group ID, a display name, a modified flag and the list of devices in
 * the group. It is serializable, so a whole group with its devices can be passed as one value.
 */
package pribetra.inview.devicemanager;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings("serial")
public class DeviceGroupInfo implements Serializable {
	
	public static final String INTENT_KEY_SUNELLDEVICEINFO = "DeviceGroupInfo";
	private static final long serialVersionUID = 5137138421955675698L;
	private String name;
	private String id;
	private boolean mIsModified = false;
	private ArrayList<DeviceBaseInfo> baseInfoList = new ArrayList<DeviceBaseInfo>();
	public DeviceGroupInfo() {
		this.name = "";
		this.id = "";
	}
	
	/**
	 * Fills this object's own list with the same device objects. Adding or removing devices here
	 * leaves the source list as it was, but a change to a shared device shows in both groups; the
	 * modified flag starts false.
	 */
	public DeviceGroupInfo(DeviceGroupInfo p_DeviceGroupInfo){
		this.name = p_DeviceGroupInfo.getName();
		this.id = p_DeviceGroupInfo.getGroupID();
		for (DeviceBaseInfo objDeviceInfo : p_DeviceGroupInfo.getDeviceBaseInfoList()) {
			this.baseInfoList.add(objDeviceInfo);
		}
	}
	/**
	 * 获取组ID
	 * @return
	 */
	public String getGroupID(){
		return this.id;
	}
	/**
	 * 设置组ID
	 * @param id
	 */
	public void setGroupID(String id){
		this.id = id;
	}
	/**
	 * 获取组名称
	 * @return
	 */
	public String getName(){
		return this.name;
	}
	/**
	 * 设置组名称
	 * @param name
	 */
	public void setName(String name){
		this.name = name;
	}
	/**
	 * 获取组Device列表
	 * @return
	 */
	synchronized public ArrayList<DeviceBaseInfo> getDeviceBaseInfoList(){
		return this.baseInfoList;
	}
	/**
	 * 设置组Device列表
	 * 
	 */
	synchronized public void setDeviceBaseInfoList(ArrayList<DeviceBaseInfo> p_BaseInfoList){
		this.baseInfoList = p_BaseInfoList;
	}
	/**
	 * 修改标志
	 * @return
	 */
	public boolean getIsModified(){
		return mIsModified;
	}
	/**
	 * 设置修改标志
	 */
	public void setGroupModified(boolean isModified){
		this.mIsModified = isModified;
	}
}

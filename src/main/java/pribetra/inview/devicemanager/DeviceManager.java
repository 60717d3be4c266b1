package pribetra.inview.devicemanager;

import java.util.ArrayList;

/**
 * 设备管理器
 */
public class DeviceManager {

    /**
     * 设备管理器JNI句柄
     */
    private int m_jniHandlerID = 0;

    /**
     * 构造
     */
    DeviceManager() {
    	// The native handle is obtained once, here; every public method passes it to its native
    	// counterpart, so each instance is bound to that one native object for its whole life.
    	m_jniHandlerID = getNewHandler();
    }

    /**
     * 设置设备File路径
     * @param p_strFileURL 路径
     */
    public void setFileURL(String p_strFileURL) {
    	setFileURL(m_jniHandlerID,p_strFileURL);
    }

    /**
     * 查询设备
     * @param nFineType 查询类型
     * @param strFindValue 查询值
     * @return 查询结果
     */
    public String get(int nFineType, String strFindValue) {
        return get(m_jniHandlerID,nFineType,strFindValue);
    }

    /**
     * 删除设备
     * @param strID 设备ID
     * @return 调用结果
     */
    public int deleteDevice(String strID) {
        return deleteDevice(m_jniHandlerID,strID);
    }

    /**
     * 添加设备
     * @param strParams 设备参数
     * @param p_strDeviceID 设备ID
     * @return 调用结果
     */
    public String add(String strParams,String p_strDeviceID) {
        return add(m_jniHandlerID,strParams,p_strDeviceID);
    }

    /**
     * 修改设备
     * @param strParams 设备参数
     * @param p_strDeviceID 设备ID
     * @return 调用结果
     */
    public int modify(String strParams,String p_strDeviceID) {
        return modify(m_jniHandlerID,strParams,p_strDeviceID);
    }

    /**
     * 通过ID更新设备
     * @param strID 设备ID
     * @return 调用结果
     */
    public int update(String strID) {
        return update(m_jniHandlerID,strID);
    }
    
    /**
     * 根据ID获取设备状态
     * @return
     */
    public String deviceStatus(String strID){
    	return deviceStatus(m_jniHandlerID,strID);
    } 
    
    /**
     * 更改设备报警开关
     * @param p_objBaseInfo 设备信息
     * @return
     */
    public int changeAlarmSwitch(DeviceBaseInfo p_objBaseInfo)
    {
		// The channel list is passed as a separate argument next to the device object. A null
		// p_objBaseInfo throws NullPointerException here, before any native call is made.
		return changeAlarmSwitch(m_jniHandlerID, p_objBaseInfo,p_objBaseInfo.getChannelInfoList());
	}
    
	/**
	 * Native counterparts of the public methods. Each takes the handle from getNewHandler as its
	 * first argument.
	 */
	private native int getNewHandler();
	private native void setFileURL(int nHandlerID, String strPath);
    private native String get(int nHandlerID,int nFineType, String strFindValue);
    private native int deleteDevice(int nHandlerID,String strID);
    private native String add(int nHandlerID,String strParams,String p_strDeviceID);
    private native int modify(int nHandlerID,String strParams,String p_strDeviceID);
    private native int update(int nHandlerID,String strID);
    private native String deviceStatus(int nHandlerID,String strID);
    private native int changeAlarmSwitch(int nHandlerID,DeviceBaseInfo p_objBaseInfo,ArrayList<ChannelInfo> p_objBHList);
}

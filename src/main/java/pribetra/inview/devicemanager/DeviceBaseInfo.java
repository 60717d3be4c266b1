/*
 * Serializable record for one device: ID, name, UUID, address, login, ports, link type, camera
 * count, state, alarm switch and channels. Its setters store values as given, with no checks. The
 * add screen fills one from its form and reads another back from the status lookup. The type and
 * status constants are the values that getDeviceType and getState are compared with.
 */
package pribetra.inview.devicemanager;

import java.io.Serializable;
import java.util.ArrayList;

public class DeviceBaseInfo implements Serializable {
	/**
	 * Device type codes; a device whose type was never set keeps 0, which matches none of them.
	 */
	public final static int DEVICE_TYPE_IPC = 0x0001;
	public final static int DEVICE_TYPE_NVR = 0x0002;
	public final static int DEVICE_TYPE_DVR = 0x0003;
	/**
	 * 设备状态
	 */
	public final static int DEVICE_STATUS_NOT_ONLINE = 0x0000;
	/**
	 * Only this exact value counts as online on the add screen; any other state, including the
	 * default 0, is treated as offline.
	 */
	public final static int DEVICE_STATUS_ONLINE = 0x1002;
	public final static String INTENT_KEY_BASEINFO = "DeviceBaseInfo";
	
	/**
	 * Fixed so that serialized instances keep matching this class while its fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = -1188258219587162593L;
	
	public Boolean isAlarmPush = true;
	private String m_strDeviceId = "";  // 设备ID号
	private String m_strDeviceName = "";  //设备名称
	private String m_strUUID = ""; // 设备序列号
	private String m_strIP = ""; // 设备IP
	private String m_strUserID = ""; // 用户名
    private String m_strPassword="";  // 密码

    /**
     * Null until set; the add screen sets a single built channel here once the device is found
     * online.
     */
    private ChannelInfo mChoosedChannel = null;
	/**
	 * Starts as an empty list rather than null.
	 */
	private ArrayList<ChannelInfo> m_objChannelInfoList = new ArrayList<ChannelInfo>();

	private int m_nDeviceType = 0; //设备类型
	private int m_nP2PDevicePort = 0; //P2P接口
	private int m_nDevicePort = 0;// 设备接口
	private int m_nLinkType = 0; // 联接类型
	private int m_nCameraNum = 0; // 摄像头数量
	private int m_nState = 0;
	/**
	 * Defaults to 1. The add screen sets -123123 when building from the form and 1 once the device
	 * is found online.
	 */
	private int m_nAlarmSwitch = 1; // 报警开关

	public void setChoosedChannel(ChannelInfo p_ChooseChannel) {
		this.mChoosedChannel = p_ChooseChannel;
	}

	public ChannelInfo getChoosedChannel() {
		return mChoosedChannel;
	}
	
	public int getP2PDevicePort(){
		return m_nP2PDevicePort;
	}
	
	public void setP2PDevicePort(int p_nP2PDevicePort){
		m_nP2PDevicePort = p_nP2PDevicePort;
	}

	public int getAlarmSwitch() {
		return m_nAlarmSwitch;
	}

	public void setAlarmSwitch(int p_nAlarmSwitch) {
		this.m_nAlarmSwitch = p_nAlarmSwitch;
	}

	public String getDeviceID() {
		return m_strDeviceId;
	}

	public void setDeviceID(String deviceID) {
		this.m_strDeviceId = deviceID;
	}

	public String getDeviceName() {
		return m_strDeviceName;
	}

	public void setDeviceName(String deviceName) {
		this.m_strDeviceName = deviceName;
	}

	public String getUUID() {
		return m_strUUID;
	}

	public void setUUID(String uuid) {
		this.m_strUUID = uuid;
	}

	public String getIP() {
		return m_strIP;
	}

	public void setIP(String IP) {
		this.m_strIP = IP;
	}

	public String getUserID() {
		return m_strUserID;
	}

	public void setUserID(String userID) {
		this.m_strUserID = userID;
	}
	
	public String getPassword() {
		return m_strPassword;
	}

	public void setPassword(String password) {
		this.m_strPassword = password;
	}

	public int getDeviceType() {
		return m_nDeviceType;
	}

	public void setDeviceType(int deviceType) {
		this.m_nDeviceType = deviceType;
	}

	public int getLinkType() {
		return m_nLinkType;
	}

	public void setLinkType(int linkType) {
		this.m_nLinkType = linkType;
	}

	public int getDevicePort() {
		return m_nDevicePort;
	}

	public void setDevicePort(int devicePort) {
		this.m_nDevicePort = devicePort;
	}

	public int getCameraNum() {
		return m_nCameraNum;
	}

	public void setCameraNum(int cameraNum) {
		this.m_nCameraNum = cameraNum;
	}

	public int getState() {
		return m_nState;
	}

	public void setState(int state) {
		this.m_nState = state;
	}

	/**
	 * Returns the held list itself, so the caller's changes show up in this record.
	 */
	public ArrayList<ChannelInfo> getChannelInfoList() {
		return m_objChannelInfoList;
	}

	public void setChannelInfoList(
			ArrayList<ChannelInfo> p_objChannelInfoList) {
		// Keeps the caller's list object rather than a copy.
		this.m_objChannelInfoList = p_objChannelInfoList;
	}

	@Override
	public String toString() {
		// Lists every field, with the channel and channel list printed through their own toString.
		return "DeviceBaseInfo [isAlarmPush=" + isAlarmPush
				+ ", m_strDeviceId=" + m_strDeviceId + ", m_strDeviceName="
				+ m_strDeviceName + ", m_strUUID=" + m_strUUID + ", m_strIP="
				+ m_strIP + ", m_strUserID=" + m_strUserID + ", m_strPassword="
				+ m_strPassword + ", mChoosedChannel=" + mChoosedChannel
				+ ", m_objChannelInfoList=" + m_objChannelInfoList
				+ ", m_nDeviceType=" + m_nDeviceType + ", m_nP2PDevicePort="
				+ m_nP2PDevicePort + ", m_nDevicePort=" + m_nDevicePort
				+ ", m_nLinkType=" + m_nLinkType + ", m_nCameraNum="
				+ m_nCameraNum + ", m_nState=" + m_nState + ", m_nAlarmSwitch="
				+ m_nAlarmSwitch + "]";
	}

	
}

package pribetra.inview.common;

/**
 * Connection descriptor handed to the SDK: device type (1 IPC, 2 NVR, 3 DVR), login, address, net
 * type (1 direct, 2 P2P), port and the camera (channel) to use.
 */
public class PribetraDeviceInfo {
	private int m_nDeviceType = 0;
	private String m_strUserName = "";
	private String m_strUserPassword = "";
	private String m_strDeviceIp = "";
	private String m_strDeviceID = "";
	private int m_nNetType = 1;
	private int m_nDevicePort = 0;
	private int m_nCameraID = 1;
	private int m_nIPProtoVer = 0;

	/** Device type: 1 IPC, 2 NVR, 3 DVR. */
	public int getDeviceType() {
		return m_nDeviceType;
	}
	public void setDeviceType(int p_nDeviceType) {
		m_nDeviceType = p_nDeviceType;
	}

	public void setUserName(String p_strUserName) {
		m_strUserName = p_strUserName;
	}

	public void setUserPassword(String p_strUserPassword) {
		m_strUserPassword = p_strUserPassword;
	}

	public void setDeviceIp(String p_strDeviceIp) {
		m_strDeviceIp = p_strDeviceIp;
	}

	public String getDeviceID() {
		return m_strDeviceID;
	}
	public void setDeviceID(String p_strDeviceID) {
		m_strDeviceID = p_strDeviceID;
	}

	/** Net type: 1 direct address and port, 2 P2P. */
	public void setNetType(int p_nNetType) {
		m_nNetType = p_nNetType;
	}

	public int getDevicePort() {
		return m_nDevicePort;
	}
	public void setDevicePort(int p_nDevicePort) {
		m_nDevicePort = p_nDevicePort;
	}

	/** Camera: 1 for an IPC, the local channel ID for an NVR or DVR. */
	public int getCameraID() {
		return m_nCameraID;
	}
	public void setCameraID(int p_nCameraID) {
		m_nCameraID = p_nCameraID;
	}

	public void setIPProtoVer(int p_nIPProtoVer) {
		m_nIPProtoVer = p_nIPProtoVer;
	}
}

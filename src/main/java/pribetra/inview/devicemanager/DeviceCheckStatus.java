/*
 * Holds a device ID, a channel ID, a device type and a boolean check flag, with plain getters and
 * setters that do no validation.
 */
package pribetra.inview.devicemanager;

public class DeviceCheckStatus {
	
	private String mDeviceID;
	private String mChannelID;
	/**
	 * Starts false, and the string fields start null, until the setters are called.
	 */
	private boolean isCheck;
	private int nDeviceType;
	
	
	public int getDeviceType() {
		return nDeviceType;
	}

	public void setDeviceType(int nDeviceType) {
		this.nDeviceType = nDeviceType;
	}

	public String getDeviceID() {
		return mDeviceID;
	}
	
	public void setDeviceID(String mDeviceId) {
		this.mDeviceID = mDeviceId;
	}
	
	public String getChannelID() {
		return mChannelID;
	}
	
	public void setChannelID(String mChannelId) {
		this.mChannelID = mChannelId;
	}
	
	public boolean isCheck() {
		return isCheck;
	}
	
	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}
	
}

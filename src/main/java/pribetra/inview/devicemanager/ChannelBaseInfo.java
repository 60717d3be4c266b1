/*
 * Serializable holder for one channel's local ID, owning device ID, name, state, device type and
 * alarm switch. The getters and setters store and return values without checking them.
 */
package pribetra.inview.devicemanager;

import java.io.Serializable;

public class ChannelBaseInfo implements Serializable {
 
	public static final int CHANNEL_TYPE=3;
	int m_nLocalChannelID;
	String m_strDeviceID;
	int m_nState = 0;
	String m_strChannelName;
	/**
	 * Device type starts at 3, the same value as CHANNEL_TYPE, and the alarm switch at 1. State
	 * starts at 0, and the constructor sets the local ID to 0.
	 */
	int m_nDeviceType = 3;
	int m_nAlarmSwitch =1; 
	public ChannelBaseInfo(){
		m_nLocalChannelID =0;
	}
	

	public int getChannelID() {
		return m_nLocalChannelID;
	}

	public void setChannelID(int channelID) {
		this.m_nLocalChannelID = channelID;
	}
	
	public int getState() {
		return m_nState;
	}

	public void setState(int state) {
		this.m_nState = state;
	}

	public int getDeviceType() {
		return m_nDeviceType;
	}

	public void setDeviceType(int DeviceType) {
		this.m_nDeviceType = DeviceType;
	}

	

	
	public String getChannelName() {
		return m_strChannelName;
	}

	 
	public void setChannelName(String ChannelName) {
		this.m_strChannelName = ChannelName;
	}

	public String getDeviceID() {
		return m_strDeviceID;
	}

	 
	public void setDeviceID(String DeviceID) {
		this.m_strDeviceID = DeviceID;
	}
	
	public int getAlarmSwitch() {
		return m_nAlarmSwitch;
	}

	public void setAlarmSwitch(int AlarmSwitch) {
		this.m_nAlarmSwitch = AlarmSwitch;
	}
}

/*
 * Serializable record of one channel: its name, state code, device type, owning device ID, local
 * channel number and alarm switch. Each value sits in a private field with a matching getter and
 * setter that stores it without any check.
 */
package pribetra.inview.devicemanager;

import java.io.Serializable;

public class ChannelInfo implements Serializable {

    /**
     * A fixed serialVersionUID keeps previously serialized objects readable while the field layout
     * stays compatible.
     */
    private static final long serialVersionUID = -730520779854900608L;
    private static final int FREE_STATE = 0;
    private static final int OFFLINE_STATE = 4097;
    private static final int ONLINE_STATE = 4098;
    private static final int ACCOUNT_ERROR = 4099;
    private static final int UNKNOWN_STATE = 4100;
    private String m_strChannelName;
    private int m_nState;
    private int m_nDeviceType;
    private String m_strDeviceID;
    /**
     * The local channel number and the alarm switch both start at 1. State and device type start
     * at 0, and the two strings start at null.
     */
    private int m_nLocalChannelID = 1;
    private int m_nAlarmSwitch = 1;

    public void setState(int p_nState) {
        m_nState = p_nState;
    }

    public int getState() {
        return m_nState;
    }

    public void setLocalChannelID(int p_nChannelID) {
        m_nLocalChannelID = p_nChannelID;
    }

    public int getLocalChannelID() {
        return m_nLocalChannelID;
    }

    public void setDeviceType(int p_nDeviceType) {
        m_nDeviceType = p_nDeviceType;
    }

    public int getDeviceType() {
        return m_nDeviceType;
    }

    public void setChannelName(String p_strChannelName) {
        m_strChannelName = p_strChannelName;
    }

    public String getChannelName() {
        return m_strChannelName;
    }

    public void setDeviceID(String p_strDeviceID) {
        m_strDeviceID = p_strDeviceID;
    }

    public String getDeviceID() {
        return m_strDeviceID;
    }

    public int getAlarmSwitch() {
        return m_nAlarmSwitch;
    }

    public void setAlarmSwitch(int AlarmSwitch) {
        this.m_nAlarmSwitch = AlarmSwitch;
    }

}

/*
 * Serializable holder for a list of DeviceBaseInfo records passed between activities as an intent
 * extra.
 */
package pribetra.inview.devicemanager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 播放对象数组
 */
public class DevicePlayerList implements Serializable
{
    public static final String INTENT_KEY_SUNELLDEVICEINFO="DevicePlayerList";
    /**
     * serialVersionUID(序列化ID)
     */
    private static final long            serialVersionUID   = 458196526068050527L;
    /**
     * The list is serialized along with the holder, so its entries must be serializable too.
     */
    private ArrayList<DeviceBaseInfo>    m_DeviceBaseInfoList   = new ArrayList<DeviceBaseInfo>();
    
    public void addDeviceToPlayList(DeviceBaseInfo p_DeviceBaseInfo)
    {
    	m_DeviceBaseInfoList.add(p_DeviceBaseInfo);
    }
    
    public void setDevciePlayList(ArrayList<DeviceBaseInfo> p_DeviceBaseInfoList)
    {
    	// Keeps the given list itself, not a copy.
    	m_DeviceBaseInfoList=p_DeviceBaseInfoList;
    }
    public List<DeviceBaseInfo> getDevicePlayList()
    {
    	return m_DeviceBaseInfoList;
    }   
}

/*
 * Adapts a flat device list to a ListView using prebuilt GroupItemRow views kept in step with
 * m_listDeviceInfo by index. setDeviceInfoListForGroup expands each NVR or DVR into one entry per
 * channel, keeps IPC entries, and builds fresh rows. update reuses existing rows whose device, and
 * channel if needed, match, so their state survives. The registered Handler is passed to every
 * row, and the selection queries read each row's isChoiced.
 */
package pribetra.inview.devicemanager;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class GroupItemListAdapter extends BaseAdapter {

    private ArrayList<DeviceBaseInfo> m_listDeviceInfo = new ArrayList<DeviceBaseInfo>();

    /**
     * Same length and order as m_listDeviceInfo. getChoseList and getView depend on the indexes
     * lining up.
     */
    private ArrayList<GroupItemRow> m_listGroupItemRow = new ArrayList<GroupItemRow>();

    private Context m_Context;

    private Handler m_Handler;

    private int m_nHeight;

    public GroupItemListAdapter(Context p_Context) {
        m_Context = p_Context;
    }

    @Override
    public int getCount() {
        return m_listDeviceInfo.size();
    }

    @Override
    public Object getItem(int position) {
        return m_listDeviceInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Returns the stored row and ignores convertView, so rows are never recycled and their
        // tick state lives in the row objects.
        return m_listGroupItemRow.get(position);
    }

    public ArrayList<DeviceBaseInfo> getDeviceInfoList() {
        return m_listDeviceInfo;
    }
    
    public void setDeviceInfoListForGroup(ArrayList<DeviceBaseInfo> p_listDeviceInfoList) {
        // For example, an NVR with 4 channels becomes 4 entries and 4 rows. Previous rows are
        // discarded, so earlier ticks are lost.
        m_listDeviceInfo = restoredInfo(p_listDeviceInfoList);
        m_listGroupItemRow = new ArrayList<GroupItemRow>();
        for (DeviceBaseInfo obj : m_listDeviceInfo) {
            GroupItemRow objItem = new GroupItemRow(m_Context, obj);
            objItem.registerHandler(m_Handler);
            m_listGroupItemRow.add(objItem);
        }
    }

    private ArrayList<DeviceBaseInfo> restoredInfo(
            ArrayList<DeviceBaseInfo> p_listDeviceInfoList) {
        ArrayList<DeviceBaseInfo> restoredDeviceBaseInfo = new ArrayList<DeviceBaseInfo>();
        for (DeviceBaseInfo deviceBaseInfo : p_listDeviceInfoList) {
            // 如果是nvr设备
            if (!"".equals(deviceBaseInfo.getIP())
                    && (deviceBaseInfo.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_NVR || deviceBaseInfo
                            .getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_DVR)) {
                // 获取设备的通道列表
                ArrayList<ChannelInfo> objChannelList = deviceBaseInfo
                        .getChannelInfoList();
                for (ChannelInfo channelInfo : objChannelList) {
                    // Each channel gets a new DeviceBaseInfo holding that one channel plus the
                    // parent's ID, type, IP, name, link type and state. An IPC entry is kept as
                    // the same object.
                    DeviceBaseInfo objNewBaseInfo = new DeviceBaseInfo();
                    objNewBaseInfo.setChoosedChannel(channelInfo);
                    objNewBaseInfo.setDeviceID(deviceBaseInfo.getDeviceID());
                    objNewBaseInfo.setDeviceType(deviceBaseInfo.getDeviceType());
                    objNewBaseInfo.setIP(deviceBaseInfo.getIP());
                    objNewBaseInfo.setDeviceName(deviceBaseInfo.getDeviceName());
                    objNewBaseInfo.setLinkType(deviceBaseInfo.getLinkType());
                    objNewBaseInfo.setState(deviceBaseInfo.getState());
                    restoredDeviceBaseInfo.add(objNewBaseInfo);
                }
            }else if (!"".equals(deviceBaseInfo.getIP())
                     && (deviceBaseInfo.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_IPC) ) {
                restoredDeviceBaseInfo.add(deviceBaseInfo);
            }
        }
        return restoredDeviceBaseInfo;
    }

    public int getItemHeight() {
        return m_nHeight;
    }

    public void setCheckBox(boolean p_Flag) {
        for (GroupItemRow obj : m_listGroupItemRow) {
            obj.setCheckBox(p_Flag);
        }
        // Unlike hideRightCheckBox and enterEditModel below, this redraws the list itself. Those
        // two leave the refresh to the caller.
        this.notifyDataSetChanged();
    }

    public void hideRightCheckBox() {
        for (GroupItemRow obj : m_listGroupItemRow) {
            obj.hideRightCheckBox();
        }
    }

    public void enterEditModel(boolean p_bFlag) {
        for (GroupItemRow obj : m_listGroupItemRow) {
            obj.enterEditModel(p_bFlag);
        }
    }

    public ArrayList<DeviceBaseInfo> getChoseList() {
        ArrayList<DeviceBaseInfo> list = new ArrayList<DeviceBaseInfo>();
    	for(int i = 0; i < m_listGroupItemRow.size(); i++ )
    	{
    		GroupItemRow obj = m_listGroupItemRow.get(i);
    		if(obj.isChoiced())
    		{
    			// Takes the entry by the row's index in m_listDeviceInfo, while
    			// getChoseCheckedDeviceList takes the row's own DeviceBaseInfo.
    			list.add(m_listDeviceInfo.get(i));
    		}
    	}
        return list;
    }

    public void registerHandler(Handler p_Handler) {
        // Stored so rows built later get it too, and also pushed to the rows that already exist.
        m_Handler = p_Handler;
        for (GroupItemRow obj : m_listGroupItemRow) {
            obj.registerHandler(m_Handler);
        }
    }

    /**
     * Does not expand channels, so the caller passes entries already in per-channel form. It does
     * not call notifyDataSetChanged either.
     */
    public void update(ArrayList<DeviceBaseInfo> p_listDeviceInfo) {
        ArrayList<GroupItemRow> listGroupItemRow = new ArrayList<GroupItemRow>();
        for (DeviceBaseInfo obj : p_listDeviceInfo) {
            // Matched against the old list before the fields are replaced. A matched row keeps its
            // tick state and only gets the new info, and rows for entries no longer present are
            // dropped.
            GroupItemRow row = getRowByChannelInfo(obj);
            if (row == null) {
                row = new GroupItemRow(m_Context, obj);
                row.registerHandler(m_Handler);
                listGroupItemRow.add(row);
            } else {
                row.updateDeviceInfo(obj);
                listGroupItemRow.add(row);
            }
        }
        m_listDeviceInfo = p_listDeviceInfo;
        m_listGroupItemRow = listGroupItemRow;
    }

    /**
     * For an NVR or DVR in the list, both device ID and local channel ID must match. For example,
     * NVR A channel 2 matches only A's channel-2 entry. Other types match on device ID alone. The
     * first match wins, and null means no row exists.
     */
    public GroupItemRow getRowByChannelInfo(DeviceBaseInfo p_DeviceInfo) {
        for (int i = 0; i < m_listDeviceInfo.size(); i++) {
            DeviceBaseInfo objDeviceInfo = m_listDeviceInfo.get(i);
            if(objDeviceInfo.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_NVR || objDeviceInfo.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_DVR){
            	ChannelInfo objChannelInfoLocal = objDeviceInfo
            			.getChoosedChannel();
            	ChannelInfo objChannelInfoParma = p_DeviceInfo
            			.getChoosedChannel();
            	if (objDeviceInfo.getDeviceID().equals(p_DeviceInfo.getDeviceID())
            			&& objChannelInfoLocal.getLocalChannelID() == objChannelInfoParma
            			.getLocalChannelID()) {
            		return m_listGroupItemRow.get(i);
            	}
            	 }else{
                if (objDeviceInfo.getDeviceID().equals(p_DeviceInfo.getDeviceID()))
                	return m_listGroupItemRow.get(i);
                 }
           
        }
        return null;
    }
    
    // 获取选择的通道列表
    public ArrayList<DeviceBaseInfo> getChoseCheckedDeviceList() {
    	// Walks the rows in list order, so the result follows display order.
    	ArrayList<DeviceBaseInfo> objDeviceInfoList = new ArrayList<DeviceBaseInfo>();
    	for(GroupItemRow objGroupItemRow:m_listGroupItemRow )
    	{
    		if(objGroupItemRow.isChoiced())
    		{
    			objDeviceInfoList.add(objGroupItemRow.getDeviceInfo());
    		}
    	}
    	return objDeviceInfoList;
    }
}

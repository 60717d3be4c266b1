/*
 * Adapts one NVR's channel list to a ListView by building one NVRChannelRow per channel up front
 * and returning those same rows from getView, so a row keeps its check state while scrolled.
 * m_listChannelInfo and m_listNVRChannelRow are parallel lists: getCount uses the first and
 * getView and getRowByChannelInfo index the second. update rebuilds both lists, reusing rows whose
 * local channel ID is still present; getChosedList turns each checked row into a copy of the NVR's
 * info naming that channel.
 */
package pribetra.inview.devicemanager;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/** NVR设备通道列表适配器 **/
public class NVRChannelListAdapter extends BaseAdapter {

	private ArrayList<ChannelInfo> m_listChannelInfo = new ArrayList<ChannelInfo>();
	private ArrayList<NVRChannelRow> m_listNVRChannelRow = new ArrayList<NVRChannelRow>();
	private int m_nHeight;
	private Context m_Context;
	/**
	 * The parent NVR whose connection fields are copied into each entry of getChosedList.
	 */
	private DeviceBaseInfo m_NVRbaseinfo = null; // {deviceID,deviceName,
													// ipAddr,username,password,iport,p2pport}
	private Handler m_Handler;

	public NVRChannelListAdapter(Context context, DeviceBaseInfo nvrDeviceInfo) {
		m_Context = context;
		m_NVRbaseinfo = nvrDeviceInfo;
		m_listChannelInfo = nvrDeviceInfo.getChannelInfoList();
		// 遍历通道列表，new出一个NVR行
		for (ChannelInfo obj : m_listChannelInfo) {
			// Each row also receives the parent NVR info, and its online status is set from the
			// channel state right after.
			NVRChannelRow nvrChannelRow = new NVRChannelRow(m_Context, obj,m_NVRbaseinfo);
			// 设置在线状态
			nvrChannelRow.setOnlineStatus(obj.getState());
			// 把nvr加入列表
			m_listNVRChannelRow.add(nvrChannelRow);
		}

	}

	public NVRChannelRow getNVRChannelRow(ChannelInfo p_ChannelInfo) {
		for (NVRChannelRow objNVRChannelRow : m_listNVRChannelRow) {
			// Matches by the string form of the local channel ID; when no row matches, the method
			// returns null.
			String strChannelID = String.valueOf(objNVRChannelRow.getChannelInfo().getLocalChannelID());
			String strChannelID_param = String.valueOf(p_ChannelInfo.getLocalChannelID());
			if (strChannelID.equals(strChannelID_param)) {
				return objNVRChannelRow;
			}
		}

		return null;
	}

	@Override
	public int getCount() {
		return m_listChannelInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return m_listChannelInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored; the prebuilt row for that position is always returned.
		return m_listNVRChannelRow.get(position);
	}

	public ArrayList<ChannelInfo> getChannelInfoList() {
		return m_listChannelInfo;
	}

	public void setChannelInfoList(ArrayList<ChannelInfo> p_listChannelInfoList) {
		m_listChannelInfo = p_listChannelInfoList;
	}

	public int getItemHeight() {
		return m_nHeight;
	}

	/** 进入选择模式 **/
	public void enterChoseModel(boolean p_bFlag) {
		for (NVRChannelRow objNVRChannelRow : m_listNVRChannelRow) {
			objNVRChannelRow.enterChoseModel(p_bFlag);
		}
	}

	/**
	 * 选择框勾选
	 */
	public void setCheckBox(boolean p_Flag) {
		for (NVRChannelRow obj : m_listNVRChannelRow) {
			obj.setCheckBox(p_Flag);
		}
		notifyDataSetChanged();
	}

	/**
	 * 获取选中列表
	 */
	public ArrayList<DeviceBaseInfo> getChosedList() {
		ArrayList<DeviceBaseInfo> list = new ArrayList<DeviceBaseInfo>();
		// Each checked row yields its own entry, so an NVR with channels 1 and 3 checked gives two
		// DeviceBaseInfo objects that differ only in the chosen channel.
		for (int i = 0; i < m_listNVRChannelRow.size(); i++) {
			ChannelInfo channel = new ChannelInfo();
			NVRChannelRow obj = m_listNVRChannelRow.get(i);
			if (obj.isChoiced()) {
				channel = obj.getChannelInfo();
				DeviceBaseInfo baseInfo = new DeviceBaseInfo();
				baseInfo.setDeviceID(m_NVRbaseinfo.getDeviceID());
				baseInfo.setDeviceName(m_NVRbaseinfo.getDeviceName());
				baseInfo.setDevicePort(m_NVRbaseinfo.getDevicePort());
				baseInfo.setDeviceType(m_NVRbaseinfo.getDeviceType());
				baseInfo.setIP(m_NVRbaseinfo.getIP());
				baseInfo.setUserID(m_NVRbaseinfo.getUserID());
				baseInfo.setUUID(m_NVRbaseinfo.getUUID());
				baseInfo.setPassword(m_NVRbaseinfo.getPassword());
				baseInfo.setP2PDevicePort(m_NVRbaseinfo.getP2PDevicePort());
				baseInfo.setChoosedChannel(channel);
				// The full channel list is carried along, so receivers see every channel as well
				// as the chosen one.
				baseInfo.setChannelInfoList(m_NVRbaseinfo.getChannelInfoList());
				list.add(baseInfo);
			}
		}
		return list;
	}

	/** 注册事件 **/
	public void registerHandler(Handler p_Handler) {
		// Kept so rows created later by update are registered with the same handler; rows built
		// before this call get it from the loop.
		m_Handler = p_Handler;
		for (NVRChannelRow obj : m_listNVRChannelRow) {
			obj.registerHandler(m_Handler);
		}
	}

	/**
	 * Example: rows for channels 1, 2, 3 and a new list of 2, 4 keep and refresh row 2, create a
	 * row for 4 and drop rows 1 and 3. notifyDataSetChanged is not called here.
	 */
	public void update(ArrayList<ChannelInfo> p_listChannelInfo, DeviceBaseInfo parentBaseInfo) {

		ArrayList<NVRChannelRow> nvrChannelRowList = new ArrayList<NVRChannelRow>();
		for (ChannelInfo obj : p_listChannelInfo) {
			NVRChannelRow row = getRowByChannelInfo(obj);
			if (null == row) {
				row = new NVRChannelRow(m_Context, obj,parentBaseInfo);
				// If registerHandler has not yet been called, the new row is given a null handler.
				row.registerHandler(m_Handler);
				nvrChannelRowList.add(row);
			} else {
				row.updateChannelInfo(obj);
				nvrChannelRowList.add(row);
			}

		}

		// Both lists are replaced together so that indexes stay parallel for getView and the next
		// update.
		m_listChannelInfo = p_listChannelInfo;
		m_listNVRChannelRow = nvrChannelRowList;
	}

	private NVRChannelRow getRowByChannelInfo(ChannelInfo p_ChannelInfo) {
		NVRChannelRow objNVRChannelRow = null;
		for (int i = 0; i < m_listChannelInfo.size(); i++) {
			ChannelInfo objChannelInfo = m_listChannelInfo.get(i);
			// Looks up the row by index in the old info list, which relies on the two lists having
			// matching positions.
			if (p_ChannelInfo.getLocalChannelID() == objChannelInfo.getLocalChannelID()) {
				objNVRChannelRow = m_listNVRChannelRow.get(i);
				break;
			}
		}
		return objNVRChannelRow;
	}

}

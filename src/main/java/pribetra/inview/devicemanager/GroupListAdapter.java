/*
 * Backs the group list with one GroupRow view per DeviceGroupInfo and fans mode and selection
 * changes out to every row. setDeviceGroupInfoList builds or reuses the rows and hands each one
 * the notify Handler. The edit-mode, arrow and checkbox methods loop over the rows. The getters
 * collect the groups marked for deletion or the devices selected across all rows.
 */
package pribetra.inview.devicemanager;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class GroupListAdapter extends BaseAdapter {

	private Context m_Context;

	private ArrayList<DeviceGroupInfo> m_listDeviceGroupInfo = new ArrayList<DeviceGroupInfo>();

	/**
	 * Rows are built once per group and kept here; getCount, getItem and getView all read this
	 * list, not m_listDeviceGroupInfo.
	 */
	private ArrayList<GroupRow> m_listGroupRow = new ArrayList<GroupRow>();

	private boolean isAllChose = false;

	private int m_nHeight;

	/**
	 * This default plain Handler ignores messages. registerMessageNotifyHandler must run before
	 * setDeviceGroupInfoList, because rows receive the handler only there.
	 */
	private Handler m_MessageNotifyHandler = new Handler();

	public GroupListAdapter(Context context) {

		this.m_Context = context;
	}

	public ArrayList<DeviceGroupInfo> getDeviceGroupInfoList() {
		return m_listDeviceGroupInfo;
	}

	public void registerMessageNotifyHandler(Handler p_Handler) {

		m_MessageNotifyHandler = p_Handler;

	}

	@Override
	public int getCount() {
		return m_listGroupRow.size();
	}

	@Override
	public Object getItem(int position) {
		return m_listGroupRow.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * convertView is ignored: each position returns its own retained GroupRow.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return m_listGroupRow.get(position);
	}

	public ArrayList<DeviceGroupInfo> getDeleteCheckedDeviceList() {

		ArrayList<DeviceGroupInfo> DeviceGroupInfoList = new ArrayList<DeviceGroupInfo>();

		for (GroupRow objGroupRow : m_listGroupRow) {

			if (objGroupRow.getLetfCheck()) {

				DeviceGroupInfoList.add(objGroupRow.getDeviceGroupInfo());
			}

		}

		return DeviceGroupInfoList;

	}

	/**
	 * New groups are matched to existing rows by group ID and updated in place, so those rows keep
	 * their expansion and check state; rows whose IDs are absent from the new list are dropped.
	 */
	public void setDeviceGroupInfoList(ArrayList<DeviceGroupInfo> p_listDeviceGroupInfoList) {

		ArrayList<GroupRow> listGroupRow = new ArrayList<GroupRow>();
		for (DeviceGroupInfo obj : p_listDeviceGroupInfoList) {

			GroupRow objItem = getViewByDeviceGroupInfo(obj);
			if (objItem == null) {

				objItem = new GroupRow(m_Context, obj);
				objItem.registerHandler(m_MessageNotifyHandler);
				listGroupRow.add(objItem);
			} else {

				objItem.updateDeviceGroupInfo(obj);
				objItem.registerHandler(m_MessageNotifyHandler);
				listGroupRow.add(objItem);
			}
		}
		
		m_listDeviceGroupInfo = p_listDeviceGroupInfoList;
		m_listGroupRow = listGroupRow;
	}

	public int getItemHeight() {
		return m_nHeight;
	}

	/**
	 * Besides switching edit mode, this sets every row's delete checkbox to isAllChose, so
	 * entering or leaving edit mode resets those selections.
	 */
	public void enterEditModel(boolean p_bFlag) {

		for (GroupRow obj : m_listGroupRow) {
			obj.enterEditModel(p_bFlag);
			obj.checkLeftCheckBox(isAllChose);
		}

	}

	public void showEditArrow() {

		for (GroupRow obj : m_listGroupRow) {
			obj.showEditArrow();

		}
	}

	public void hideRightCheckBox() {

		for (GroupRow obj : m_listGroupRow) {

			obj.hideRightCheckBox();
		}
	}

	/**
	 * Always enters edit mode, so the new value is applied to every delete checkbox.
	 */
	public void setAllChose(boolean p_Flag) {

		isAllChose = p_Flag;
		enterEditModel(true);
	}

	public GroupRow getViewByDeviceGroupInfo(DeviceGroupInfo p_DeviceGroupInfo) {

		GroupRow objGroupRow = null;

		for (int i = 0; i < m_listGroupRow.size(); i++) {

			objGroupRow = m_listGroupRow.get(i);
			if (objGroupRow.getDeviceGroupInfo().getGroupID().equals(p_DeviceGroupInfo.getGroupID())) {

				return objGroupRow;
			}

		}

		return null;

	}

	/**
	 * Concatenates each group's checked devices in row order; duplicates are not removed.
	 */
	public ArrayList<DeviceBaseInfo> getChoseCheckedDeviceList(){
		
		ArrayList<DeviceBaseInfo> objDeviceInfoList = new ArrayList<DeviceBaseInfo>();
		for (GroupRow objGroupRow : m_listGroupRow) {

			ArrayList<DeviceBaseInfo> listItem =  objGroupRow.getChoseCheckedDeviceList();
			for (DeviceBaseInfo objDeviceInfo : listItem) {
				
				objDeviceInfoList.add(objDeviceInfo);
				
			}

		}
		
		return objDeviceInfoList;
		
	}

}

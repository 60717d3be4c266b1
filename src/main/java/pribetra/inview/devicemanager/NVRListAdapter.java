/*
 * Feeds a ListView from a held list of DeviceBaseInfo entries: the count and the items read that
 * list directly, each item id is its position, and each row is an NVRDeviceRow for that position's
 * device, reused only when a recycled row already shows the same object.
 */
package pribetra.inview.devicemanager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class NVRListAdapter extends BaseAdapter
{
	private Context m_Context;
	private ArrayList<DeviceBaseInfo> m_listNVRDeviceInfo = new ArrayList<DeviceBaseInfo>();// NVR设备信息集合
	public NVRListAdapter(Context context)
	{
		m_Context = context;
	}
	public int getCount() 
	{
		return m_listNVRDeviceInfo.size();
	}
	public Object getItem(int position)
	{
		return m_listNVRDeviceInfo.get(position);
	}
	public long getItemId(int position)
	{
		// Ids are positions, so they change whenever the list is replaced.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		DeviceBaseInfo objNVRDeviceInfo = m_listNVRDeviceInfo.get(position);
		
		NVRDeviceRow objItem;
		// A recycled row is kept only when it already shows this position's device.
		if (convertView != null && ((NVRDeviceRow) convertView).getNVRDeviceInfo() == objNVRDeviceInfo)
		{
			objItem = (NVRDeviceRow) convertView;
		}
		else
		{
			objItem = new NVRDeviceRow(this.m_Context, objNVRDeviceInfo);
		}
		
		return objItem;
	}
	public ArrayList<DeviceBaseInfo> getNVRDeviceInfoList() 
	{
		return m_listNVRDeviceInfo;
	}

	public void setNVRDeviceInfoList(ArrayList<DeviceBaseInfo> p_listNVRDeviceInfoList)
	{
		// Stores the caller's list as given; notifyDataSetChanged is not called here.
		this.m_listNVRDeviceInfo = p_listNVRDeviceInfoList;
	}
	
}

/*
 * Shows a named device-group row in a list, backed by a DeviceGroupInfo whose device list it edits
 * in place. Only the constructor taking a group inflates the collectgroup_item layout and binds
 * the name label, so the other members need that constructor.
 */
package pribetra.inview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrodex.ConceptProLite3.R;

import java.util.ArrayList;

import pribetra.inview.devicemanager.DeviceBaseInfo;
import pribetra.inview.devicemanager.DeviceGroupInfo;

public class CollectGroupItem extends RelativeLayout
{
	private DeviceGroupInfo mDeviceGroupInfo;
	private TextView mName;
	
	public CollectGroupItem(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	public CollectGroupItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public CollectGroupItem(Context context, DeviceGroupInfo pDeviceGroupInfo)
	{
		super(context);
		mDeviceGroupInfo = pDeviceGroupInfo;
		this.setGravity(Gravity.CENTER_VERTICAL);
		LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with a null root drops the layout's own layout parameters, and addView then
		// gives the row default ones.
		View view = inflater.inflate(R.layout.collectgroup_item, null);
		mName = (TextView) view.findViewById(R.id.collectgroup_text);
		addView(view);
	}
	
	public void setItemName(String pName)
	{
		mName.setText(pName);
	}
	
	public String getItemName()
	{
		return mName.getText().toString();
	}
	
	public DeviceGroupInfo getGroup()
	{
		return mDeviceGroupInfo;
	}
	
	public void addDevice(DeviceBaseInfo pDeviceInfo)
	{
		// Appends straight to the group's own list with no duplicate check; isNewDevice is the
		// check this class offers.
		mDeviceGroupInfo.getDeviceBaseInfoList().add(pDeviceInfo);
	}
	
	/**
	 * Returns true unless the group already holds a matching entry, so an empty group always gives
	 * true.
	 */
	public boolean isNewDevice(DeviceBaseInfo pDeviceInfo)
	{
		boolean bIsNewDevice = true;
		
		ArrayList<DeviceBaseInfo> objDeviceList = mDeviceGroupInfo.getDeviceBaseInfoList();
		for (DeviceBaseInfo objDeviceInfo : objDeviceList)
		{
			// IPC devices are matched by device ID alone. Any other type must match both the
			// device ID and the chosen channel's local channel ID, so one device can appear once
			// per channel.
			if (pDeviceInfo.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_IPC)
			{
				if (pDeviceInfo.getDeviceID().equals(objDeviceInfo.getDeviceID()))
				{
					bIsNewDevice = false;
					break;
				}
			}
			else
			{
				if (pDeviceInfo.getDeviceID().equals(objDeviceInfo.getDeviceID()) && (pDeviceInfo.getChoosedChannel().getLocalChannelID() == objDeviceInfo.getChoosedChannel().getLocalChannelID()))
				{
					bIsNewDevice = false;
					break;
				}
			}
		}
		
		return bIsNewDevice;
	}
}

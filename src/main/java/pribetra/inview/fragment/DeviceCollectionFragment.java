/*
 * Lists the device groups held by DeviceAndPreviewManager and lets the user add a group, enter an
 * edit mode and delete checked groups. Every reload goes through MESSAGE_GROUP_UPDATE on
 * m_Handler. It is queued from onCreateView, onStart, onResume and the delete bar, and by a
 * background thread that posts it every five seconds until onDestroyView. Each reload rewrites
 * groups flagged modified into one entry per channel, clears the flag and hands the list to the
 * adapter, which is given the same handler through registerMessageNotifyHandler.
 */
package pribetra.inview.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrodex.ConceptProLite3.R;
import com.zf.iosdialog.widget.ActionSheetDialog;
import com.zf.iosdialog.widget.AlertDialog;

import java.util.ArrayList;

import pribetra.inview.activity.MainActivity;
import pribetra.inview.common.AppConfig;
import pribetra.inview.devicemanager.ChannelInfo;
import pribetra.inview.devicemanager.CreateGroupActivity;
import pribetra.inview.devicemanager.DeviceAndPreviewManager;
import pribetra.inview.devicemanager.DeviceBaseInfo;
import pribetra.inview.devicemanager.DeviceGroupInfo;
import pribetra.inview.devicemanager.GroupListAdapter;

public class DeviceCollectionFragment extends Fragment
{
	public static final int MESSAGE_GROUP_UPDATE = 1;
	private RelativeLayout mDeviceCollection;
	private GroupListAdapter m_objGroupListAdapter = null;
	private ListView mCollectionList;
	private TextView mCancel, mAddNewGroup,mGroupNotAdded;
	private ImageView mHome;
	private RelativeLayout m_RelativeLayoutDeleteDevice;
	private Handler m_Handler;
	/**
	 * Stops the polling thread; it is set in onDestroyView and cleared again in onCreateView
	 * before a new thread starts.
	 */
	private boolean m_bThreadStopFlag = false;
	private int mViewId=0;
	
	public DeviceCollectionFragment()
	{
		
	}
	public DeviceCollectionFragment(int pViewId)
	{
		mViewId=pViewId;
	}
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		initViewsById(inflater);
		initViewsListener();
		// The handler is built after the adapter and before the registration, the first message
		// and the thread, all of which use m_Handler.
		initHandler();
		m_objGroupListAdapter.registerMessageNotifyHandler(m_Handler);
		m_Handler.sendEmptyMessage(MESSAGE_GROUP_UPDATE);
		// A view made again after onDestroyView polls again.
		m_bThreadStopFlag = false;
		initGroupGetThread();
		return mDeviceCollection;
	}

	private void initViewsById(LayoutInflater inflater)
	{
		// Inflated with no parent, so onCreateView returns a detached root for the fragment to
		// attach.
		mDeviceCollection=(RelativeLayout)inflater.inflate(R.layout.activity_device_collection, null);
		// A new adapter is made for each view, which is why registerMessageNotifyHandler runs in
		// onCreateView after this.
		m_objGroupListAdapter = new GroupListAdapter(getActivity());
		mCollectionList = (ListView) mDeviceCollection.findViewById(R.id.collection_list);
		mCollectionList.setAdapter(m_objGroupListAdapter);
		mGroupNotAdded=(TextView)mDeviceCollection.findViewById(R.id.device_collection_empty_view);
		mCollectionList.setEmptyView(mGroupNotAdded);
		mCancel=(TextView)mDeviceCollection.findViewById(R.id.device_collection_title_cancel);
		mAddNewGroup=(TextView)mDeviceCollection.findViewById(R.id.device_collection_title_more);
		mHome=(ImageView)mDeviceCollection.findViewById(R.id.device_collection_title_home);
		m_RelativeLayoutDeleteDevice = (RelativeLayout) mDeviceCollection.findViewById(R.id.device_collection_bottom);
		if(AppConfig.isSettingBgImg())
		{
			RelativeLayout objTitle = (RelativeLayout)mDeviceCollection.findViewById(R.id.device_collection_top_title);
			objTitle.setBackgroundResource(R.drawable.common_toolbar);
			mDeviceCollection.setBackgroundResource(R.drawable.common_background);
		}
	}
	
	private void initViewsListener()
	{
		mCollectionList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@SuppressWarnings("deprecation")
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				// 按所有子项高度之和重新设置列表高度
				int totalHeight = 0;
		        for (int i = 0, len = m_objGroupListAdapter.getCount(); i < len; i++)
		        {
		        	View listItem = m_objGroupListAdapter.getView(i, null, mCollectionList);
		        	// getView with a null convertView builds a fresh row for each item, and
		        	// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural
		        	// height.
		        	listItem.measure(0, 0);
		        	totalHeight += listItem.getMeasuredHeight();
		        }
			
		        ViewGroup.LayoutParams params = mCollectionList.getLayoutParams();
		        // Dividers sit only between rows: three rows of 60 px with a 2 px divider give 180
		        // + 2 × 2 = 184 px.
		        params.height = totalHeight + (mCollectionList.getDividerHeight() * (mCollectionList.getCount() - 1));
		        mCollectionList.setLayoutParams(params);
			}
		});
		mAddNewGroup.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				ActionSheetDialog objActionSheetDialog = new ActionSheetDialog(getActivity());
				objActionSheetDialog.builder();
				// The back key does not close the sheet, but a touch outside it does.
				objActionSheetDialog.setCancelable(false);
				objActionSheetDialog.setCanceledOnTouchOutside(true);
				
				objActionSheetDialog.addSheetItem(getString(com.zf.iosdialog.R.string.TK_AddGroup), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener()
				{
					@Override
					public void onClick(int which)
					{
						Intent objIntent = new Intent(getActivity(), CreateGroupActivity.class);
						// No result is awaited; a new group appears through the refresh sent from
						// onStart and onResume when this fragment becomes visible again.
						startActivity(objIntent);
					}
				});
				
				objActionSheetDialog.addSheetItem(getString(com.zf.iosdialog.R.string.TK_ModifyGroup), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener()
				{
					@Override
					public void onClick(int which)
					{
						enterGroupEditModel();
					}
				}).show();
			}
		});
		
		mHome.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				if (getActivity() != null)
				{
					// The home icon toggles only when the host is MainActivity; any other host
					// ignores the click.
					if (getActivity() instanceof MainActivity)
					{
						MainActivity objMainActivity = (MainActivity)getActivity();
						objMainActivity.toggle();
					}
				}
			}
		});
		
		mCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				exitGroupEditModel();
			}
		});
		
		m_RelativeLayoutDeleteDevice.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Taken once when the bar is clicked and kept final so the dialog's button sees
				// the same list.
				final ArrayList<DeviceGroupInfo> DeviceGroupInfoList = m_objGroupListAdapter.getDeleteCheckedDeviceList();
				if (DeviceGroupInfoList.size() != 0)
				{
					AlertDialog objAlertDialog = new AlertDialog(getActivity());
					objAlertDialog.builder();
					objAlertDialog.setTitle(getString(com.zf.iosdialog.R.string.TK_Tip));
					objAlertDialog.setMsg(getString(com.zf.iosdialog.R.string.TK_ConfirmDelete));
					objAlertDialog.setCancelable(false);
					objAlertDialog.setPositiveButton(getString(com.zf.iosdialog.R.string.TK_Delete), new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							if (DeviceGroupInfoList.size() == 0)
							{
								Toast.makeText(getActivity(), getString(com.zf.iosdialog.R.string.TK_NoteChooseDevice), Toast.LENGTH_SHORT).show();
							}
							else
							{
								// After deleting, edit mode ends and a refresh reloads the groups
								// from the manager.
								DeviceAndPreviewManager.getInstance().deleteGroup(DeviceGroupInfoList);
								exitGroupEditModel();
								m_Handler.sendEmptyMessage(MESSAGE_GROUP_UPDATE);
							}
						}
					});
					objAlertDialog.setNegativeButton(getString(R.string.TK_Cancel), new View.OnClickListener()
					{
						// Cancel leaves the checked groups and edit mode as they are.
						@Override
						public void onClick(View v)
						{
						
						}
					});
					objAlertDialog.show();
				}
				else
				{
					// With nothing checked, the bar just ends edit mode and reloads.
					exitGroupEditModel();
					m_Handler.sendEmptyMessage(MESSAGE_GROUP_UPDATE);
				}
			}
		});
		
	}
	
	public void initGroupGetThread()
	{
		new Thread()
		{
			@Override
			public void run()
			{
				while (!m_bThreadStopFlag)
				{
					// A refresh is queued at once and then after each 5000 ms sleep; all list work
					// happens on the handler's thread.
					m_Handler.sendEmptyMessage(MESSAGE_GROUP_UPDATE);
					try
					{
						sleep(5000);
					}
					catch (Exception ex)
					{
						
					}
				}
				super.run();
			}
		}.start();
	}
	
	private void initHandler()
	{
		m_Handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				switch (msg.what)
				{
					case MESSAGE_GROUP_UPDATE:
					{
						// Every refresh, the five-second polls included, calls showEditArrow and
						// hideRightCheckBox before the list is reloaded.
						m_objGroupListAdapter.showEditArrow();
						m_objGroupListAdapter.hideRightCheckBox();
						
						// Groups in the returned list are changed in place below before the
						// adapter receives it.
						ArrayList<DeviceGroupInfo> DeviceGroupInfoList = DeviceAndPreviewManager.getInstance().getDeviceGroupInfoList();
						for (DeviceGroupInfo deviceGroupInfo : DeviceGroupInfoList)
						{
							if (deviceGroupInfo.getIsModified() == true)
							{
								ArrayList<DeviceBaseInfo> OldDeviceList = deviceGroupInfo.getDeviceBaseInfoList();
								ArrayList<DeviceBaseInfo> NewDeviceList = changeModifiedDeviceListIntoNew(OldDeviceList);
								
								deviceGroupInfo.setDeviceBaseInfoList(NewDeviceList);
								// Clearing the flag keeps the next refresh from splitting the
								// entries again. A group holding one NVR with 4 channels becomes 4
								// entries, and a second pass would turn each of those, still
								// carrying the 4-channel list, into 16.
								deviceGroupInfo.setGroupModified(false); //数据刷新后应为false
							}
						}
						
						m_objGroupListAdapter.setDeviceGroupInfoList(DeviceGroupInfoList);
						m_objGroupListAdapter.notifyDataSetChanged();
						
						if (m_objGroupListAdapter.getDeviceGroupInfoList().size() == 0)
						{
							// An empty group list shows the commonbg_nogroup picture; otherwise
							// the list gets a light grey (238, 238, 238) background.
							mCollectionList.setBackgroundResource(R.drawable.commonbg_nogroup);
						}
						else
						{
							mCollectionList.setBackgroundColor(Color.rgb(238, 238, 238));
						}
						
						break;
					}
				}
			}
		};
	}
	
	// 类型为1的设备原样保留，其他设备按通道拆分为多个设备信息
	private ArrayList<DeviceBaseInfo> changeModifiedDeviceListIntoNew(ArrayList<DeviceBaseInfo> OldDeviceList)
	{
		// Example: [IPC A, NVR B with channels 1 to 3] gives [A, B ch1, B ch2, B ch3]; a non-IPC
		// device whose channel list is empty adds nothing.
		ArrayList<DeviceBaseInfo> NewDeviceList = new ArrayList<DeviceBaseInfo>();
		for (DeviceBaseInfo deviceBaseInfo : OldDeviceList)
		{
			ArrayList<ChannelInfo> channelInfoList = deviceBaseInfo.getChannelInfoList();
			if (deviceBaseInfo.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_IPC)
			{
				NewDeviceList.add(deviceBaseInfo);
			}
			else
			{
				for (ChannelInfo channelInfo : channelInfoList)
				{
					// Each new entry copies the device's identity and connection fields and names
					// one channel through setChoosedChannel.
					DeviceBaseInfo baseInfo = new DeviceBaseInfo();
					
					baseInfo.setDeviceID(deviceBaseInfo.getDeviceID());
					baseInfo.setDeviceName(deviceBaseInfo.getDeviceName());
					baseInfo.setDevicePort(deviceBaseInfo.getDevicePort());
					baseInfo.setDeviceType(deviceBaseInfo.getDeviceType());
					baseInfo.setIP(deviceBaseInfo.getIP());
					baseInfo.setUserID(deviceBaseInfo.getUserID());
					baseInfo.setUUID(deviceBaseInfo.getUUID());
					baseInfo.setPassword(deviceBaseInfo.getPassword());
					baseInfo.setP2PDevicePort(deviceBaseInfo.getP2PDevicePort());
					baseInfo.setChoosedChannel(channelInfo);
					baseInfo.setChannelInfoList(deviceBaseInfo.getChannelInfoList());
					NewDeviceList.add(baseInfo);
				}
			}
		}
		return NewDeviceList;
	}
	
	private void enterGroupEditModel()
	{
		mHome.setVisibility(View.GONE);
		mCancel.setVisibility(View.VISIBLE);
		m_objGroupListAdapter.enterEditModel(true);
		m_RelativeLayoutDeleteDevice.setVisibility(View.VISIBLE);
		
	}
	
	private void exitGroupEditModel()
	{
		// Reverses each step of enterGroupEditModel in the same order.
		mHome.setVisibility(View.VISIBLE);
		mCancel.setVisibility(View.GONE);
		m_objGroupListAdapter.enterEditModel(false);
		m_RelativeLayoutDeleteDevice.setVisibility(View.GONE);
		
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		// Refreshes when the fragment starts and again on resume, for instance on return from
		// CreateGroupActivity.
		m_Handler.sendEmptyMessage(MESSAGE_GROUP_UPDATE);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		m_Handler.sendEmptyMessage(MESSAGE_GROUP_UPDATE);
	}
	



	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// The polling thread exits at its next check of this flag, after at most one 5000 ms
		// sleep.
		m_bThreadStopFlag = true;
	}

}

package pribetra.inview.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrodex.ConceptProLite3.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import pribetra.inview.activity.MainActivity;
import pribetra.inview.alarmdatabase.AlarmOutActionParamList;
import pribetra.inview.common.VideoWindowListController;
import pribetra.inview.devicemanager.ChannelInfo;
import pribetra.inview.devicemanager.DeviceAndPreviewManager;
import pribetra.inview.devicemanager.DeviceBaseInfo;
import pribetra.inview.devicemanager.DeviceGroupInfo;
import pribetra.inview.devicemanager.DevicePlayerList;
import pribetra.inview.devicemanager.DevicePreviewActivity;
import pribetra.inview.proxy.ThreadPoolProxy;
import pribetra.inview.proxy.ThreadPoolProxyFactory;
import pribetra.inview.video.VideoPlayWindow;
import pribetra.inview.view.CollectGroup;
import pribetra.inview.view.CollectGroupItem;
import pribetra.inview.view.ScrollLayout;

/**
 * Live preview screen fragment: screen-mode, playback, recording, PTZ, quality, fisheye and
 * alarm controls of the play windows.
 */
public class LivePreviewFragment extends Fragment
{
	// Current play window ID
	private int						mCurrentVideoWindowId				= 0;
	private LinearLayout			mControlLayout;
	private LinearLayout			mPreviewPartFive;
	private LinearLayout			mPreviewPartFour;
	private RelativeLayout			mPreviewPartOne;
	private RelativeLayout			mPreviewPartThrid;
	private RelativeLayout			mPreviewPartTwo;
	private ImageView				mQualityButton;
	private TextView				mQualityFluency;
	private TextView				mQualityHD;
	private RelativeLayout			mQualityLayout;
	private ImageView				mRecordButton;
	private ScrollLayout			mScrollLayout;
	private ImageView				mScreenPlayAll;
	private ImageView				mSixteenScreen;
	private ImageView				mThreeDimension;
	private CollectGroup			mCollectGroup;
	private ImageView				mDeviceList;
	private ImageView				mNineScreen;
	private ImageView				mFourScreen;
	private ImageView				mOneScreen;
	private LinearLayout			mFullWindowChange;
	private ImageView				mFullWindowClose;
	private LinearLayout			mFullWindowQualityGroup;
	private ImageView				mFullWindowMicroPhone;
	private ImageView				mFullThreeDimension;
	private RelativeLayout			mFullWindowWidget;
	private ImageView				mHome;
	private ImageView				mFullWindowVoice;
	private Button					mCollectButton;
	private ImageView				mFullScreen;
	private ImageView				mFullWindowQuality;
	private ViewGroup				mFullWindowGroup;
	private LinearLayout			mFullWindowScreenChange;
	private ImageView				mFullWindowRecord;
	private ImageView				mFullWindowPTZ;
	private FrameLayout				mLivePreview;
	private ImageView				mFullwindowAlarm;
	private LinearLayout			mFullwindowAlarmGroup;
	private RadioButton				mFullwindowAlarmOne;
	private RadioButton				mFullwindowAlarmTow;
	private RadioButton				mFullwindowAlarmThree;
	private RadioButton				mFullwindowAlarmFour;
	private ImageView				mFishMode;
	private ImageView				mFishEyeFish;
	private ImageView				mFishEyeshownormal;
	private ImageView				mFishEyePzt;
	private ImageView				mFishEyeCylinder;
	private ImageView				mFishEyeMirror;
	private LinearLayout			mFishGroup;
	private LinearLayout			mFullFishGroup;
	private TextView				mPopupBack;
	private RelativeLayout			mAddCollectGroup;
	private PopupWindow				mPopupWindow;
	private TextView				mTipListNumber;
	private ImageView				mPTZButton;
	private Handler					mStatusHandler;
	private Handler					mVideoWindowHandler;
	// Play window list
	private List<VideoPlayWindow>	mPlayerWindowsList					= new ArrayList<VideoPlayWindow>();
	private int						mScreenMode							= 1;
	private int						mScreenType							= 1;

	private int						mViewId								= 0;
	private DevicePlayerList		mPlayerList							= null;
	private ArrayList<DeviceBaseInfo>	mPlayListForShow					= new ArrayList<DeviceBaseInfo>();
	private boolean					mHasDevicePlay						= false;
	private ImageView				mCaptureButton;
	private ImageView				mVoiceButton;
	private ImageView				mMicroPhoneButton;
	private boolean					mIsVoiceOpen						= false;
	private boolean					mIsMicroPhoneOpen					= false;
	private boolean					mIsRecord							= false;
	private boolean					mIsPTZ								= false;
	private boolean					mIsPTZ3D							= false;

	private boolean					mIsScreenPlayAll					= false;
	private boolean					mIsFullWindowMenuOpen				= false;
	private boolean					mIsFullWindowQualitySetting			= false;
	private boolean					mIsQualitySetting					= false;
	private boolean					mClick								= false;
	private boolean					mIsFishEyeMirror					= false;
	private ImageView				mAlarmButton;
	private LinearLayout			mAlarmgroup;
	private RadioButton				mAlarmOutOne;
	private RadioButton				mAlarmOutTow;
	private RadioButton				mAlarmOutThree;
	private RadioButton				mAlarmOutFour;
	protected boolean				isAlarmSrtting						= false;
	protected boolean				mIsFullWindowAlarmSetting			= false;
	private boolean					isShowFishMode						= false;
	protected boolean				isFullShowFishMode					= false;
	/**
	 * The device information that displayed on the certain window
	 */
	private DeviceBaseInfo			deviceInfo;

	private ArrayList<AlarmOutActionParamList>	alarmOutActionParamList				= new ArrayList<AlarmOutActionParamList>();
	private ThreadPoolProxy			createNormalPoolProxy				= ThreadPoolProxyFactory.createNormalPoolProxy();

	/**
	 * Initialize the listeners of the normal-screen controls
	 */
	private void initNormalscreenListener()
	{
		// Go home
		mHome.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				if (getActivity() != null)
				{
					if (getActivity() instanceof MainActivity)
					{
						MainActivity objMainActivity = (MainActivity) getActivity();
						objMainActivity.toggle();
					}
				}
			}
		});

		// Enter Device Manager
		mDeviceList.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				mControlLayout.setVisibility(View.VISIBLE);
				// Opening the device list closes the alarm and fisheye panels and clears their
				// flags, so the control bar is the one shown on return.
				mAlarmgroup.setVisibility(View.GONE);
				mFishGroup.setVisibility(View.GONE);
				isShowFishMode = false;
				isAlarmSrtting = false;
				Intent objIn = new Intent();
				objIn.setClass(getActivity(), DevicePreviewActivity.class);
				objIn.putExtra("playlist", mPlayListForShow);
				// mViewId is the request code, so the chosen devices come back through
				// onActivityResult under that code.
				LivePreviewFragment.this.startActivityForResult(objIn, mViewId);
				// Remember whether any window is playing (status 13)
				for (VideoPlayWindow objWindow : mPlayerWindowsList)
				{
					if (objWindow.getVideoStatus() == 13)
					{

						mHasDevicePlay = true;
					}
				}
				if (mHasDevicePlay)
				{

					// Stop video, and stop all other operations.
					mStatusHandler.sendEmptyMessage(203);
					VideoWindowListController.stopStackWindow(mPlayerWindowsList, mScreenMode, mCurrentVideoWindowId);
				}
			}
		});

		// Pop up the combining group window
		mCollectButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// Stale groups are removed before missing ones are added, so a group that exists
				// on both sides is only checked, not added twice.
				updateDeleteGroup();
				updateAddGroup();
				// The popup is re-measured after its group list changes and before it is shown at
				// the bottom of the preview.
				mPopupWindow.update();
				mPopupWindow.showAtLocation(mLivePreview, Gravity.BOTTOM, 0, 0);
			}

			/**
			 * Synchronize the combined group list with the device manager. Removes the combined
			 * groups that no longer exist and the devices that were deleted from the others
			 */
			public void updateDeleteGroup()
			{
				DeviceAndPreviewManager objDeviceManager = DeviceAndPreviewManager.getInstance();
				// Get the list of combined groups from device management
				ArrayList<DeviceGroupInfo> objGroupList = objDeviceManager.getDeviceGroupInfoList();
				int i = 0;
				List<CollectGroupItem> objCollectList = mCollectGroup.getCollectList();
				// The index only advances when the item is kept. A removal shifts the next item
				// into slot i, and the list is fetched again because the group view changed it.
				while (i < objCollectList.size())
				{
					boolean isDeleted = true;
					CollectGroupItem objItem = objCollectList.get(i);
					String strGroupName = objItem.getItemName();
					for (DeviceGroupInfo objGroup : objGroupList)
					{
						// Groups are matched by exact, case-sensitive name only; the group ID
						// plays no part in the match.
						if (strGroupName.equals(objGroup.getName()))
						{
							isDeleted = false;
							// Fix the combined group and delete device item
							updateDeleteDevice(objItem.getGroup(), objGroup);
						}
					}
					if (isDeleted)
					{
						// The child view and the list entry are both removed so that the view and
						// the list stay aligned by index.
						mCollectGroup.removeView(objItem);
						mCollectGroup.removeCollectGroup(i);
						objCollectList = mCollectGroup.getCollectList();
					}
					else
					{
						i++;
					}
				}
			}

			/**
			 * Add the combined groups of the device manager that are not shown yet
			 */
			public void updateAddGroup()
			{
				DeviceAndPreviewManager objDeviceManager = DeviceAndPreviewManager.getInstance();
				ArrayList<DeviceGroupInfo> objGroupList = objDeviceManager.getDeviceGroupInfoList();

				// A manager group is added only when no shown item carries the same name, so
				// calling this again adds nothing new.
				for (DeviceGroupInfo objGroup : objGroupList)
				{
					boolean isNew = true;
					List<CollectGroupItem> objCollectList = mCollectGroup.getCollectList();
					for (CollectGroupItem objItem : objCollectList)
					{
						String strGroupName = objItem.getItemName();
						// If the group exists, set the flag to false
						if (strGroupName.equals(objGroup.getName()))
						{
							isNew = false;
						}
					}
					// Add the group
					if (isNew)
					{
						// The group and its devices are rebuilt as new objects carrying only ID,
						// name, state and type. Other fields, such as a chosen channel, are not
						// copied.
						DeviceGroupInfo objNewGroup = new DeviceGroupInfo();
						objNewGroup.setGroupID(objGroup.getGroupID());
						objNewGroup.setName(objGroup.getName());
						// Copy the items of the combined group
						ArrayList<DeviceBaseInfo> objDeviceInfoList = objGroup.getDeviceBaseInfoList();
						for (DeviceBaseInfo objDeviceInfo : objDeviceInfoList)
						{
							DeviceBaseInfo objInfo;

							if (objDeviceInfo.getDeviceType() == 1)
							{
								objInfo = new DeviceBaseInfo();
								objInfo.setDeviceID(objDeviceInfo.getDeviceID());
								objInfo.setDeviceName(objDeviceInfo.getDeviceName());
								objInfo.setState(objDeviceInfo.getState());
								objInfo.setDeviceType(objDeviceInfo.getDeviceType());

							}
							else
							{
								objInfo = new DeviceBaseInfo();
								objInfo.setDeviceID(objDeviceInfo.getDeviceID());
								objInfo.setDeviceName(objDeviceInfo.getDeviceName());
								objInfo.setState(objDeviceInfo.getState());
								objInfo.setDeviceType(objDeviceInfo.getDeviceType());

							}
							objNewGroup.getDeviceBaseInfoList().add(objInfo);
						}

						CollectGroupItem objGroupItem = new CollectGroupItem(getActivity(), objNewGroup);

						objGroupItem.setItemName(objGroup.getName());
						// Add events
						setOnClickListener(objGroupItem);
						// Add combined group
						mCollectGroup.addView(objGroupItem);
						mCollectGroup.addCollectGroup(objGroupItem);
					}
				}
			}

			/**
			 * Update in the combined group. Delete the device that not exits in the current group
			 *
			 * @param pLocateGroup
			 * @param pRemoteGroup
			 */
			public void updateDeleteDevice(DeviceGroupInfo pLocateGroup, DeviceGroupInfo pRemoteGroup)
			{
				List<DeviceBaseInfo> objDeviceList = pLocateGroup.getDeviceBaseInfoList();
				// Removal goes through the iterator, because removing from the list inside a
				// for-each loop would throw ConcurrentModificationException.
				for (Iterator<DeviceBaseInfo> it = objDeviceList.iterator(); it.hasNext();)
				{

					// A local device is kept when any remote device matches it. With an empty
					// remote list, every local device is removed.
					boolean isDelete = true;
					DeviceBaseInfo objLocateDevice = it.next();
					List<DeviceBaseInfo> objRemoteDeviceList = pRemoteGroup.getDeviceBaseInfoList();
					for (DeviceBaseInfo objDeviceInfo : objRemoteDeviceList)
					{
						// Device types 1 and 2 are compared by device ID
						if (objLocateDevice.getDeviceType() == 1 || objLocateDevice.getDeviceType() == 2)
						{
							if (objLocateDevice.getDeviceID().equals(objDeviceInfo.getDeviceID()))
							{
								isDelete = false;
							}
						}
						else if (objLocateDevice.getDeviceType() == 2)
						{
							ChannelInfo objChannelInfo = objLocateDevice.getChoosedChannel();
							if (objDeviceInfo.getDeviceType() == 1 || objDeviceInfo.getDeviceType() == 2)
							{
								continue;
							}
							ChannelInfo objRemoteChannelInfo = ((ChannelInfo) objDeviceInfo.getChannelInfoList().get(0));
							String strLocateDeviceId = objChannelInfo.getDeviceID();
							String strRemoteDeviceId = objRemoteChannelInfo.getDeviceID();
							// Keep the device when both the channel's and the device's IDs match
							if (strLocateDeviceId.equals(strRemoteDeviceId) && objLocateDevice.getDeviceID().equals(objDeviceInfo.getDeviceID()))
							{
								isDelete = false;
							}
						}
					}
					// Delete device item
					if (isDelete)
					{
						it.remove();
					}
				}
			}
		});

		// Set to 1 screen
		mOneScreen.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				if (1 != mScreenMode)
				{
					// Called before any state changes, with the same 1000 ms as the other mode
					// buttons.
					timeInterval(1000);
					// Close the play window
					Message objMsgMessage = new Message();
					// The close message carries the previous mode in arg1 and is sent before
					// mScreenMode changes, so the handler sees the layout being left.
					objMsgMessage.what = 100;
					objMsgMessage.arg1 = mScreenMode;
					mVideoWindowHandler.sendMessage(objMsgMessage);

					mScreenMode = 1;
					// Update ScrolLayout for effect display. Set parent to null before adding
					final int nChildCount = mScrollLayout.getChildCount();
					for (int i = 0; i < nChildCount; i++)
					{
						ViewGroup objChild = (ViewGroup) mScrollLayout.getChildAt(i);
						objChild.removeAllViews();
					}
					mScrollLayout.removeAllViews();
					// Calculate total page based on initialized play window number

					int nPage;
					int needForScreen;
					// The page count is the ceiling of windows over windows per page. In
					// one-screen mode the remainder is always 0, so nPage equals the window count.
					if (mPlayerWindowsList.size() % mScreenMode > 0)
					{
						nPage = mPlayerWindowsList.size() / mScreenMode + 1;
					}
					else
					{
						nPage = mPlayerWindowsList.size() / mScreenMode;
					}
					if (mPlayerList == null)
					{
						// With no play list, exactly one page of windows is needed.
						needForScreen = mScreenMode * 1;
					}
					else
					{
						needForScreen = nPage * mScreenMode;
					}
					// Drop the trailing windows that have no video initialized
					int tempCount = needForScreen;
					// Walks back from the last needed window and lowers the count for each
					// trailing window with no video initialized. It stops at index 1, so window 0
					// is never dropped. Example: of 5 windows only 0 and 2 are initialized; the
					// need starts at 5 and ends at 3.
					for (int i = needForScreen - 1; i > 0; i--)
					{
						if (mPlayerWindowsList.get(i).isInitVideo())
						{
							break;
						}
						else
						{
							tempCount = tempCount - 1;
						}
					}
					needForScreen = tempCount;
					// The trimmed count never falls below one page.
					if (needForScreen < mScreenMode)
					{
						needForScreen = mScreenMode;
					}
					// Windows are added to or removed from the tail until the list size equals
					// needForScreen. The current size is passed before the change.
					if (needForScreen > mPlayerWindowsList.size())
					{
						int deltaScreen = needForScreen - mPlayerWindowsList.size();
						addPlayWindow(deltaScreen, mPlayerWindowsList.size());
					}
					else if (needForScreen < mPlayerWindowsList.size())
					{
						int deltaScreen = mPlayerWindowsList.size() - needForScreen;
						removePlayWindow(deltaScreen, mPlayerWindowsList.size());
					}
					if (mPlayerList == null)
					{
						mCurrentVideoWindowId = 0;
					}
					else
					{
						// The focused index goes back to 0 when it points past the end of the play
						// list.
						if (mCurrentVideoWindowId >= mPlayerList.getDevicePlayList().size())
						{
							mCurrentVideoWindowId = 0;
						}
					}
					// The focus is set here without first clearing the other windows, unlike the
					// multi-screen modes.
					mPlayerWindowsList.get(mCurrentVideoWindowId).focuseWindow(true);
					// Initialize the video screen
					initVideoScreen(1, mCurrentVideoWindowId);
					// Once the new layout is built, 101 goes to the window handler and 202 to the
					// status handler one second later.
					mVideoWindowHandler.sendEmptyMessage(101);
					mStatusHandler.sendEmptyMessageDelayed(202, 1000);
					// Set the background for 1 screen, 4 screen, 9 screen, 16 screen
					mOneScreen.setBackgroundResource(R.drawable.tb_button_1screen_selected2x);
					mFourScreen.setBackgroundResource(R.drawable.tb_button_4screen_default2x);
					mNineScreen.setBackgroundResource(R.drawable.livevideo9screendefault);
					mSixteenScreen.setBackgroundResource(R.drawable.livevideo16screendefault);
					// update interface
					mTipListNumber.setText((mCurrentVideoWindowId + 1) + "/" + mPlayerWindowsList.size());
					showTipListNumber();
					iniFution();
				}
			}
		});

		// 4 screen
		mFourScreen.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				if (4 != mScreenMode)
				{
					timeInterval(1000);
					// Close the play window
					Message objMsgMessage = new Message();
					objMsgMessage.what = 100;
					objMsgMessage.arg1 = mScreenMode;
					mVideoWindowHandler.sendMessage(objMsgMessage);
					mScreenMode = 4;
					// Update ScrolLayout for effect display. Set parent to null before adding
					final int nChildCount = mScrollLayout.getChildCount();
					for (int i = 0; i < nChildCount; i++)
					{
						ViewGroup objChild = (ViewGroup) mScrollLayout.getChildAt(i);
						objChild.removeAllViews();
					}
					mScrollLayout.removeAllViews();
					// Calculate the required play window number from the play list
					int nCount;
					// In 4-, 9- and 16-screen modes the window count comes from the device play
					// list, not from the window list. Example: 6 devices in 4-screen mode give 2
					// pages and 8 windows; in 9-screen mode they give 1 page and 9 windows.
					if (mPlayerList == null)
					{
						nCount = mPlayerWindowsList.size();
					}
					else
					{
						nCount = mPlayerList.getDevicePlayList().size();
					}
					int nPage;
					// Ceiling division: 6 devices over 4 per page is 1 remainder 2, so 2 pages.
					if (nCount % mScreenMode > 0)
					{
						nPage = nCount / mScreenMode + 1;
					}
					else
					{
						nPage = nCount / mScreenMode;
					}
					int needForScreen;
					if (mPlayerList == null)
					{
						needForScreen = mScreenMode * 1;
					}
					else
					{
						needForScreen = nPage * mScreenMode;
					}
					if (needForScreen > mPlayerWindowsList.size())
					{
						int deltaScreen = needForScreen - mPlayerWindowsList.size();
						addPlayWindow(deltaScreen, mPlayerWindowsList.size());
					}
					else if (needForScreen < mPlayerWindowsList.size())
					{
						int deltaScreen = mPlayerWindowsList.size() - needForScreen;
						removePlayWindow(deltaScreen, mPlayerWindowsList.size());
					}
					// Focus is cleared on the first page of windows, then set again on the current
					// one below.
					for (int i = 0; i < mScreenMode; i++)
					{
						mPlayerWindowsList.get(i).focuseWindow(false);
					}
					if (mPlayerList == null)
					{
						mCurrentVideoWindowId = 0;
						mPlayerWindowsList.get(mCurrentVideoWindowId).focuseWindow(true);
					}
					else
					{
						if (mCurrentVideoWindowId >= mPlayerList.getDevicePlayList().size())
						{
							mCurrentVideoWindowId = 0;
							mPlayerWindowsList.get(mCurrentVideoWindowId).focuseWindow(true);
						}
						else
						{
							// Focus goes to the window index first. The id is then divided by
							// windows per page before it is passed to initVideoScreen, e.g. window
							// 6 in 4-screen mode becomes 1. From here on mCurrentVideoWindowId
							// holds that quotient.
							mPlayerWindowsList.get(mCurrentVideoWindowId).focuseWindow(true);
							mCurrentVideoWindowId /= mScreenMode;
						}
					}
					// Initialize video screen
					initVideoScreen(mScreenMode, mCurrentVideoWindowId);
					mVideoWindowHandler.sendEmptyMessage(101);
					mStatusHandler.sendEmptyMessageDelayed(202, 1000);
					// Set the background for 1 screen, 4 screen, 9 screen, 16 screen
					mOneScreen.setBackgroundResource(R.drawable.tb_button_1screen_default2x);
					mFourScreen.setBackgroundResource(R.drawable.tb_button_4screen_selected2x);
					mNineScreen.setBackgroundResource(R.drawable.livevideo9screendefault);
					mSixteenScreen.setBackgroundResource(R.drawable.livevideo16screendefault);
					// update interface
					setTipListNumber();
					showTipListNumber();
					iniFution();
				}
			}
		});
		// 9 screen
		mNineScreen.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (9 != mScreenMode)
				{
					timeInterval(1000);
					Message objMsgMessage = new Message();
					objMsgMessage.what = 100;
					objMsgMessage.arg1 = mScreenMode;
					mVideoWindowHandler.sendMessage(objMsgMessage);
					mScreenMode = 9;
					// Update ScrolLayout for effect display. Set parent to null before adding
					final int nChildCount = mScrollLayout.getChildCount();
					for (int i = 0; i < nChildCount; i++)
					{
						ViewGroup objChild = (ViewGroup) mScrollLayout.getChildAt(i);
						objChild.removeAllViews();
					}
					mScrollLayout.removeAllViews();
					// Calculate the required play window number from the play list
					int nCount;
					// Same sizing as 4-screen mode, with 9 windows per page: 10 devices give 2
					// pages and 18 windows.
					if (mPlayerList == null)
					{
						nCount = mPlayerWindowsList.size();
					}
					else
					{
						nCount = mPlayerList.getDevicePlayList().size();
					}
					int nPage;
					if (nCount % mScreenMode > 0)
					{
						nPage = nCount / mScreenMode + 1;
					}
					else
					{
						nPage = nCount / mScreenMode;
					}
					int needForScreen;
					if (mPlayerList == null)
					{
						needForScreen = mScreenMode * 1;
					}
					else
					{
						needForScreen = nPage * mScreenMode;
					}
					if (needForScreen > mPlayerWindowsList.size())
					{
						int deltaScreen = needForScreen - mPlayerWindowsList.size();
						addPlayWindow(deltaScreen, mPlayerWindowsList.size());
					}
					else if (needForScreen < mPlayerWindowsList.size())
					{
						int deltaScreen = mPlayerWindowsList.size() - needForScreen;
						removePlayWindow(deltaScreen, mPlayerWindowsList.size());
					}
					// 在切换完窗口大小后，取消所有已经被选中的播放窗口
					for (int i = 0; i < mScreenMode; i++)
					{
						mPlayerWindowsList.get(i).focuseWindow(false);
					}
					if (mPlayerList == null)
					{
						mCurrentVideoWindowId = 0;
						mPlayerWindowsList.get(mCurrentVideoWindowId).focuseWindow(true);
					}
					else
					{
						if (mCurrentVideoWindowId >= mPlayerList.getDevicePlayList().size())
						{
							mCurrentVideoWindowId = 0;
							mPlayerWindowsList.get(mCurrentVideoWindowId).focuseWindow(true);
						}
						else
						{
							mPlayerWindowsList.get(mCurrentVideoWindowId).focuseWindow(true);
							mCurrentVideoWindowId /= mScreenMode;
						}
					}
					// Initialize view screen
					initVideoScreen(mScreenMode, mCurrentVideoWindowId);
					mVideoWindowHandler.sendEmptyMessage(101);
					mStatusHandler.sendEmptyMessageDelayed(202, 1000);
					// Set the background for 1 screen, 4 screen, 9 screen, 16 screen
					mOneScreen.setBackgroundResource(R.drawable.tb_button_1screen_default2x);
					mFourScreen.setBackgroundResource(R.drawable.tb_button_4screen_default2x);
					mNineScreen.setBackgroundResource(R.drawable.livevideo9screenselected);
					mSixteenScreen.setBackgroundResource(R.drawable.livevideo16screendefault);
					// update interface
					setTipListNumber();
					showTipListNumber();
					iniFution();
				}
			}
		});

		// 16 screen
		mSixteenScreen.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (16 != mScreenMode)
				{
					timeInterval(1000);
					Message objMsgMessage = new Message();
					objMsgMessage.what = 100;
					objMsgMessage.arg1 = mScreenMode;
					mVideoWindowHandler.sendMessage(objMsgMessage);
					mScreenMode = 16;
					// Update ScrolLayout for effect display. Set parent to null before adding
					final int nChildCount = mScrollLayout.getChildCount();
					for (int i = 0; i < nChildCount; i++)
					{
						ViewGroup objChild = (ViewGroup) mScrollLayout.getChildAt(i);
						objChild.removeAllViews();
					}
					mScrollLayout.removeAllViews();
					// Calculate the required play window number from the play list
					int nCount;
					// Same sizing as 4-screen mode, with 16 windows per page: 17 devices give 2
					// pages and 32 windows.
					if (mPlayerList == null)
					{
						nCount = mPlayerWindowsList.size();
					}
					else
					{
						nCount = mPlayerList.getDevicePlayList().size();
					}
					int nPage;
					if (nCount % mScreenMode > 0)
					{
						nPage = nCount / mScreenMode + 1;
					}
					else
					{
						nPage = nCount / mScreenMode;
					}
					int needForScreen;
					if (mPlayerList == null)
					{
						needForScreen = mScreenMode * 1;
					}
					else
					{
						needForScreen = nPage * mScreenMode;
					}
					if (needForScreen > mPlayerWindowsList.size())
					{
						int deltaScreen = needForScreen - mPlayerWindowsList.size();
						addPlayWindow(deltaScreen, mPlayerWindowsList.size());
					}
					else if (needForScreen < mPlayerWindowsList.size())
					{
						int deltaScreen = mPlayerWindowsList.size() - needForScreen;
						removePlayWindow(deltaScreen, mPlayerWindowsList.size());
					}
					// 在切换完窗口大小后，取消所有已经被选中的播放窗口
					for (int i = 0; i < mScreenMode; i++)
					{
						mPlayerWindowsList.get(i).focuseWindow(false);
					}
					if (mPlayerList == null)
					{
						mCurrentVideoWindowId = 0;
						mPlayerWindowsList.get(mCurrentVideoWindowId).focuseWindow(true);
					}
					else
					{
						if (mCurrentVideoWindowId >= mPlayerList.getDevicePlayList().size())
						{
							mCurrentVideoWindowId = 0;
							mPlayerWindowsList.get(mCurrentVideoWindowId).focuseWindow(true);
						}
						else
						{
							mPlayerWindowsList.get(mCurrentVideoWindowId).focuseWindow(true);
							mCurrentVideoWindowId /= mScreenMode;
						}
					}
					initVideoScreen(mScreenMode, mCurrentVideoWindowId);
					mVideoWindowHandler.sendEmptyMessage(101);
					mStatusHandler.sendEmptyMessageDelayed(202, 1000);
					// Set the background for 1 screen, 4 screen, 9 screen, 16 screen
					mOneScreen.setBackgroundResource(R.drawable.tb_button_1screen_default2x);
					mFourScreen.setBackgroundResource(R.drawable.tb_button_4screen_default2x);
					mNineScreen.setBackgroundResource(R.drawable.livevideo9screendefault);
					mSixteenScreen.setBackgroundResource(R.drawable.livevideo16screenselected);
					// update interface
					setTipListNumber();
					showTipListNumber();
					iniFution();
				}
			}
		});

		// General play
		mScreenPlayAll.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				if (!mIsScreenPlayAll)
				{

					// Play-all needs at least one window with a device initialized; otherwise the
					// user is asked to choose a device.
					boolean hasWindowInited = false;
					for (VideoPlayWindow objPlayWindow : mPlayerWindowsList)
					{
						if (objPlayWindow.isInitVideo())
						{

							hasWindowInited = true;
						}
					}

					if (!hasWindowInited)
					{
						showMessage(getString(com.zf.iosdialog.R.string.TK_NoteChooseDevice));
						return;
					}
					// Open all the video
					mVideoWindowHandler.sendEmptyMessage(105);
					mStatusHandler.sendEmptyMessage(206);
				}
				else
				{
					// Close all controls of the initialized windows
					for (VideoPlayWindow objPlayWindow : mPlayerWindowsList)
					{
						// When stopping everything, every active control is closed on each
						// initialized window before the videos are closed, and each flag and
						// button goes back to off.
						if (objPlayWindow.isInitVideo())
						{
							// Close 3D PTZ control
							if (mIsPTZ3D)
							{
								mIsPTZ3D = false;
								objPlayWindow.closePTZ3D();

								mThreeDimension.setBackgroundResource(R.drawable.threedimension_close);
							}
							// Close 4 direction PTZ control
							if (mIsPTZ)
							{
								mIsPTZ = false;
								objPlayWindow.closePTZ();
								mPTZButton.setBackgroundResource(R.drawable.tb_button_ptz_default2x);
							}
							// Turn off the recording
							if (mIsRecord)
							{
								mIsRecord = false;
								objPlayWindow.stopRecord();
								mRecordButton.setBackgroundResource(R.drawable.tb_button_record_default2x);
							}
							// Turn off the audio
							if (mIsVoiceOpen)
							{
								mIsVoiceOpen = false;
								objPlayWindow.stopAudio();
								mVoiceButton.setBackgroundResource(R.drawable.tb_button_voice_close2x);
							}
							// Turn off the intercom
							if (mIsMicroPhoneOpen)
							{
								mIsMicroPhoneOpen = false;
								objPlayWindow.stopAudio();
								objPlayWindow.stopMicroPhone();
								mMicroPhoneButton.setBackgroundResource(R.drawable.tb_button_intercom_close2x);
							}
						}
					}
					// close all videos
					mVideoWindowHandler.sendEmptyMessage(106);
					mStatusHandler.sendEmptyMessage(207);
				}
				// Status 201 follows one second later whether playback was opened or closed.
				mStatusHandler.sendEmptyMessageDelayed(201, 1000);
			}
		});

		// Full screen
		mFullScreen.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				mPTZButton.setBackgroundResource(R.drawable.tb_button_ptz_default2x);
				mIsPTZ = false;
				mClick = true;
				// Screen type 2 marks full screen. The full-screen alarm and fisheye panels start
				// closed.
				mScreenType = 2;
				mIsFullWindowAlarmSetting = false;
				isFullShowFishMode = false;

				// Only part two and the full-screen widget stay visible. The other preview parts
				// and the full-screen submenus are hidden.
				mPreviewPartOne.setVisibility(View.GONE);
				mPreviewPartTwo.setVisibility(View.VISIBLE);
				mPreviewPartThrid.setVisibility(View.GONE);
				mPreviewPartFour.setVisibility(View.GONE);
				mPreviewPartFive.setVisibility(View.GONE);
				mFullWindowWidget.setVisibility(View.VISIBLE);
				mFullWindowChange.setVisibility(View.GONE);
				mFullwindowAlarmGroup.setVisibility(View.GONE);
				mFullFishGroup.setVisibility(View.GONE);
				mFullWindowGroup.setVisibility(View.VISIBLE);
				// Close all controls of the initialized windows
				for (VideoPlayWindow objPlayWindow : mPlayerWindowsList)
				{
					if (objPlayWindow.isInitVideo())
					{
						// Close 3D control
						if (mIsPTZ3D)
						{
							mIsPTZ3D = false;
							objPlayWindow.closePTZ3D();

							mThreeDimension.setBackgroundResource(R.drawable.full_threedimension_close);
						}
						// Close 4 direction PTZ control
						if (mIsPTZ)
						{
							mIsPTZ = false;
							objPlayWindow.closePTZ();
							mPTZButton.setBackgroundResource(R.drawable.fulltb_button_ptz_default2x);
						}
						// turn off the recording
						if (mIsRecord)
						{
							mIsRecord = false;
							objPlayWindow.stopRecord();
							mRecordButton.setBackgroundResource(R.drawable.fulltb_button_record_default2x);
						}
						// Turn off the audio
						if (mIsVoiceOpen)
						{
							mIsVoiceOpen = false;
							objPlayWindow.stopAudio();
							mVoiceButton.setBackgroundResource(R.drawable.tb_button_voice_close2x);
						}
						// Turn off the intercom
						if (mIsMicroPhoneOpen)
						{
							mIsMicroPhoneOpen = false;
							objPlayWindow.stopMicroPhone();
							mMicroPhoneButton.setBackgroundResource(R.drawable.tb_button_intercom_close2x);
						}
					}
				}
				// Update interface
				setTipListNumber();
				showFullTipListNumber();
				// update full-screen control ui display
				if (mIsPTZ)
				{
					mFullWindowPTZ.setBackgroundResource(R.drawable.fulltb_button_ptz_selected2x);
				}
				else
				{
					mFullWindowPTZ.setBackgroundResource(R.drawable.fulltb_button_ptz_default2x);
				}
				if (mIsPTZ3D)
				{
					mFullThreeDimension.setBackgroundResource(R.drawable.full_threedimension_open);
				}
				else
				{
					mFullThreeDimension.setBackgroundResource(R.drawable.full_threedimension_close);
				}
				if (mIsRecord)
				{
					mFullWindowRecord.setBackgroundResource(R.drawable.fulltb_button_record_selected2x);
				}
				else
				{
					mFullWindowRecord.setBackgroundResource(R.drawable.fulltb_button_record_default2x);
				}
				if (mIsVoiceOpen)
				{
					mFullWindowVoice.setBackgroundResource(R.drawable.fulltb_button_voice_open2x);
				}
				else
				{
					mFullWindowVoice.setBackgroundResource(R.drawable.fulltb_button_voice_close2x);
				}
				if (mIsMicroPhoneOpen)
				{
					mFullWindowMicroPhone.setBackgroundResource(R.drawable.fulltb_button_intercom_open2x);
				}
				else
				{
					mFullWindowMicroPhone.setBackgroundResource(R.drawable.fulltb_button_intercom_close2x);
				}
				// Set full screen
				WindowManager.LayoutParams objParams = getActivity().getWindow().getAttributes();
				// FLAG_FULLSCREEN hides the status bar. FLAG_LAYOUT_NO_LIMITS lets the window
				// extend past the screen decorations.
				objParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
				getActivity().getWindow().setAttributes(objParams);
				getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
				// Set it to landscape
				getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				// Redraw the video area
				mScrollLayout.invalidate();
			}
		});
		// Capture
		mCaptureButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// Check whether the window is selected to operation
				VideoPlayWindow objPlayWindow = mPlayerWindowsList.get(mCurrentVideoWindowId);
				DeviceBaseInfo objDeviceInfo = objPlayWindow.getDeviceInfo();
				if (objDeviceInfo == null)
				{
					showMessage(getString(com.zf.iosdialog.R.string.TK_NoteChooseDevice));
				}
				else
				{
					// Capture only from an opened and selected window
					if (objPlayWindow.getVideoStatus() == 13 && objPlayWindow.isWindowSelect())
					{
						int nRet = objPlayWindow.captureImage();
						if (nRet == 0)
						{
							showMessage(getString(com.zf.iosdialog.R.string.TK_CaptureImageSucceed));
						}
						else
						{
							showMessage(getString(com.zf.iosdialog.R.string.TK_CaptureImageFail));
						}
					}
					else
					{
						showMessage(getString(com.zf.iosdialog.R.string.TK_CaptureImageFail));
					}
				}
			}
		});

		// Recording
		mRecordButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				if (mIsRecord)
				{
					mIsRecord = false;
					mRecordButton.setBackgroundResource(R.drawable.tb_button_record_default2x);

					// stop the video recording
					VideoPlayWindow objPlayWindow = mPlayerWindowsList.get(mCurrentVideoWindowId);
					// Check whether the window is opened for operation
					if (objPlayWindow.getVideoStatus() == 13 && objPlayWindow.isWindowSelect())
					{
						// Turn off the recording
						mIsRecord = false;
						objPlayWindow.stopRecord();
					}
				}
				else
				{
					// Check whether the window is selected for operation
					VideoPlayWindow objPlayWindow = mPlayerWindowsList.get(mCurrentVideoWindowId);
					DeviceBaseInfo objDeviceInfo = objPlayWindow.getDeviceInfo();
					if (objDeviceInfo == null)
					{
						showMessage(getString(com.zf.iosdialog.R.string.TK_NoteChooseDevice));
					}
					else
					{
						// Only when the video is opened can the recording be processed
						if (objPlayWindow.getVideoStatus() == 13)
						{
							// Check whether the window is selected
							if (objPlayWindow.isWindowSelect())
							{
								// Turn on recording
								int nRet = objPlayWindow.startRecord();
								// 999: H.265 recording is not supported
								if (999 == nRet)
								{
									showMessage(getString(R.string.TK_NoteNoSupportH265));
									return;
								}
								else if (nRet != 0)
								{
									showMessage(getString(com.zf.iosdialog.R.string.TK_StartRecordFail));
									return;
								}
							}
						}
						else
						{
							return;
						}
						// Set the recording flag
						mIsRecord = true;
						mRecordButton.setBackgroundResource(R.drawable.tb_button_record_selected2x);
					}
				}
			}
		});

		// 4 direction PTZ control
		mPTZButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// Set the button to unavailable
				timeInterval(1000);
				// If it is already opened, then close it
				if (mIsPTZ)
				{
					final VideoPlayWindow objPlayWindow = mPlayerWindowsList.get(mCurrentVideoWindowId);
					objPlayWindow.isChangeImageWithCoordParam = false;
					mIsPTZ = false;
					// closePTZ runs on the pool thread while the flag and button are reset at once
					// on the UI thread. The click does not wait for the close to finish.
					createNormalPoolProxy.execute(new Runnable()
					{
						@Override
						public void run()
						{
							mIsPTZ = false;
							objPlayWindow.closePTZ();
						}
					});
					mPTZButton.setBackgroundResource(R.drawable.tb_button_ptz_default2x);
				}
				else
				{
					// Check whether the window is selected or not
					VideoPlayWindow objPlayWindow = mPlayerWindowsList.get(mCurrentVideoWindowId);
					// The coordinate flag is set before the device and status checks below.
					objPlayWindow.isChangeImageWithCoordParam = true;

					DeviceBaseInfo objDeviceInfo = objPlayWindow.getDeviceInfo();
					if (objDeviceInfo == null)
					{
						showMessage(getString(com.zf.iosdialog.R.string.TK_NoteChooseDevice));
					}
					else
					{
						// Only when the video is opened can the 4 direction PTZ be configured
						if (mPlayerWindowsList.get(mCurrentVideoWindowId).getVideoStatus() == 13)
						{
							// Turn off the 3D PTZ control
							objPlayWindow.closePTZ3D();
							mIsPTZ3D = false;
							mThreeDimension.setBackgroundResource(R.drawable.threedimension_close);

							// Open 4 direction PTZ control
							int nRet = mPlayerWindowsList.get(mCurrentVideoWindowId).openPTZ();
							if (nRet == 0)
							{
								mIsPTZ = true;
								mPTZButton.setBackgroundResource(R.drawable.tb_button_ptz_selected2x);
							}
							else
							{
								// No failure note for return code -100
								if (nRet != -100)
								{
									String strMsg = getString(com.zf.iosdialog.R.string.TK_NoteOpenPTZFail);
									showMessage(strMsg);
								}
							}
						}
					}

				}
			}
		});

		// View quality
		mQualityButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				if (mIsQualitySetting)
				{
					mIsQualitySetting = false;
					mControlLayout.setVisibility(View.VISIBLE);
					mQualityLayout.setVisibility(View.GONE);
					mAlarmgroup.setVisibility(View.GONE);
					mFishGroup.setVisibility(View.GONE);
					isShowFishMode = false;
				}
				else
				{
					VideoPlayWindow objPlayWindow = mPlayerWindowsList.get(mCurrentVideoWindowId);
					// Check whether the window is selected
					DeviceBaseInfo objDeviceInfo = objPlayWindow.getDeviceInfo();
					if (objDeviceInfo == null)
					{
						showMessage(getString(com.zf.iosdialog.R.string.TK_NoteChooseDevice));
					}
					else
					{
						// Opening the quality panel turns off the fisheye flag on the window.
						objPlayWindow.isOpenFishEye = false;
						mIsQualitySetting = true;
						mAlarmgroup.setVisibility(View.GONE);
						mFishGroup.setVisibility(View.GONE);
						mControlLayout.setVisibility(View.GONE);
						mQualityLayout.setVisibility(View.VISIBLE);
						// Check whether the video stream is opened
						if (objPlayWindow.getVideoStatus() == 13 && objPlayWindow.isWindowSelect())
						{
							// Quality 2 is the fluency stream
							if (2 == objPlayWindow.getVideoQuality())
							{
								mQualityFluency.setTextColor(Color.parseColor("#00bcd4"));
								mQualityHD.setTextColor(Color.BLACK);
							}
							else
							{
								mQualityFluency.setTextColor(Color.BLACK);
								mQualityHD.setTextColor(Color.parseColor("#00bcd4"));
							}
						}
					}
				}
			}

		});

		// High quality stream
		mQualityHD.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				VideoPlayWindow objPlayWindow = mPlayerWindowsList.get(mCurrentVideoWindowId);
				// Check whether the video stream is opened
				if (objPlayWindow.getVideoStatus() == 13 && objPlayWindow.isWindowSelect())
				{
					// Before setting the quality stream, if the recording is turned on, then close
					// it
					if (objPlayWindow.isVideoRecord())
					{
						// Turn off the recording
						mIsRecord = false;
						mRecordButton.setBackgroundResource(R.drawable.tb_button_record_default2x);
						objPlayWindow.stopRecord();
					}
					// Set the quality stream
					int nRet = objPlayWindow.setQuality(1);
					if (nRet == 0)
					{
						mQualityHD.setTextColor(Color.parseColor("#00bcd4"));
						mQualityFluency.setTextColor(Color.BLACK);
						mQualityLayout.setVisibility(View.GONE);
						mControlLayout.setVisibility(View.VISIBLE);
						mIsQualitySetting = false;
					}
					else
					{
						showMessage(getString(com.zf.iosdialog.R.string.TK_SettingFail));
					}
					// The audio has to end
					if (mIsVoiceOpen == true)
					{

						objPlayWindow.stopAudio();
						mVoiceButton.setBackgroundResource(R.drawable.tb_button_voice_close2x);
						mIsVoiceOpen = false;

					}
				}
			}
		});
		// Flow stream
		mQualityFluency.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				VideoPlayWindow objPlayWindow = mPlayerWindowsList.get(mCurrentVideoWindowId);
				// Only when it is opened can it be set quality
				if (objPlayWindow.getVideoStatus() == 13 && objPlayWindow.isWindowSelect())
				{
					if (objPlayWindow.isVideoRecord())
					{
						// Turn off the recording
						mIsRecord = false;
						mRecordButton.setBackgroundResource(R.drawable.tb_button_record_default2x);
						objPlayWindow.stopRecord();
					}

					int nRet = objPlayWindow.setQuality(2);
					if (nRet == 0)
					{
						mQualityHD.setTextColor(Color.BLACK);
						mQualityFluency.setTextColor(Color.rgb(0, 188, 204));
						mQualityLayout.setVisibility(View.GONE);
						mAlarmgroup.setVisibility(View.GONE);
						mFishGroup.setVisibility(View.GONE);
						mControlLayout.setVisibility(View.VISIBLE);
						mIsQualitySetting = false;
						isAlarmSrtting = false;
					}
					else
					{
						showMessage(getString(com.zf.iosdialog.R.string.TK_SettingFail));
					}
					// The audio has to end
					if (mIsVoiceOpen == true)
					{

						objPlayWindow.stopAudio();
						mVoiceButton.setBackgroundResource(R.drawable.tb_button_voice_close2x);
						mIsVoiceOpen = false;

					}

				}
			}
		});

		// 3D rotation control
		mThreeDimension.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Set the button to unavailable for meantime
				timeInterval(1000);
				if (mIsPTZ3D)
				{
					// Close 3D PTZ

					final VideoPlayWindow objPlayWindow = mPlayerWindowsList.get(mCurrentVideoWindowId);
					mIsPTZ3D = false;
					// closePTZ3D runs on the pool thread, and the button shows the closed state at
					// once.
					createNormalPoolProxy.execute(new Runnable()
					{
						@Override
						public void run()
						{
							objPlayWindow.closePTZ3D();
						}
					});
					mThreeDimension.setBackgroundResource(R.drawable.threedimension_close);
				}
				else
				{
					VideoPlayWindow objPlayWindow = mPlayerWindowsList.get(mCurrentVideoWindowId);
					// Check whether the window is selected
					DeviceBaseInfo objDeviceInfo = objPlayWindow.getDeviceInfo();
					// Turn off the recording
					if (objPlayWindow.getVideoStatus() == 13 && objPlayWindow.isWindowSelect())
					{
						objPlayWindow.stopRecord();
						mIsRecord = false;
						mRecordButton.setBackgroundResource(R.drawable.tb_button_record_default2x);

					}
					if (objDeviceInfo == null)
					{
						showMessage(getString(com.zf.iosdialog.R.string.TK_NoteChooseDevice));
					}
					else
					{
						// Only when the video is open can it be opened
						if (mPlayerWindowsList.get(mCurrentVideoWindowId).getVideoStatus() == 13)
						{

							// Turn off the PTZ
							objPlayWindow.closePTZ();
							mIsPTZ = false;
							mPTZButton.setBackgroundResource(R.drawable.tb_button_ptz_default2x);
							// Turn on the 3D PTZ
							int nRet = mPlayerWindowsList.get(mCurrentVideoWindowId).openPTZ3D();
							if (nRet == 0)
							{

								// A successful 3D open also ends recording and audio on this
								// window.
								mIsPTZ3D = true;
								mThreeDimension.setBackgroundResource(R.drawable.threedimension_open);
								if (mIsRecord)
								{

									mIsRecord = false;
									objPlayWindow.stopRecord();
									mRecordButton.setBackgroundResource(R.drawable.tb_button_record_default2x);
									mIsRecord = false;
								}
								if (mIsVoiceOpen == true)
								{

									objPlayWindow.stopAudio();
									mVoiceButton.setBackgroundResource(R.drawable.tb_button_voice_close2x);
									mIsVoiceOpen = false;

								}
							}
							else
							{
								// No failure note for return code -100
								if (nRet != -100)
								{
									String strMsg = getString(com.zf.iosdialog.R.string.TK_NoteOpenPTZFail);
									showMessage(strMsg);
								}
							}
						}

					}

				}
			}
		});

		// Voice
		mVoiceButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				VideoPlayWindow objPlayWindow = mPlayerWindowsList.get(mCurrentVideoWindowId);
				DeviceBaseInfo objDeviceInfo = objPlayWindow.getDeviceInfo();
				if (objDeviceInfo == null)
				{
					showMessage(getString(com.zf.iosdialog.R.string.TK_NoteChooseDevice));
				}
				else
				{
					// Only one play window audio can be enabled at a time
					for (int i = 0; i < mPlayerWindowsList.size(); i++)
					{
						VideoPlayWindow objPlayWindows = mPlayerWindowsList.get(i);
						// Another window already has its audio open
						if (objPlayWindows.isAudioOpen() && i != mCurrentVideoWindowId)
						{
							return;
						}
					}
					if (objPlayWindow.getVideoStatus() != 13)
					{
						showMessage(getString(com.zf.iosdialog.R.string.TK_NoteChooseDevice));
						return;
					}
					// Check whether the audio is opened
					boolean isAudioOpen = objPlayWindow.isAudioOpen();
					if (isAudioOpen)
					{
						// Turn off the audio
						mIsVoiceOpen = false;
						objPlayWindow.stopAudio();
						mVoiceButton.setBackgroundResource(R.drawable.tb_button_voice_close2x);
					}
					else
					{
						// Close the intercom before opening the audio
						boolean isMicroPhoneOpen = objPlayWindow.isMicroPhoneOpen();
						if (isMicroPhoneOpen)
						{
							// Quit intercom
							objPlayWindow.stopMicroPhone();
							mIsMicroPhoneOpen = false;
							mMicroPhoneButton.setBackgroundResource(R.drawable.tb_button_intercom_close2x);
						}
						// Turn on the audio
						mIsVoiceOpen = true;
						int nRet = objPlayWindow.startAudio();
						if (nRet == 0)
						{
							mVoiceButton.setBackgroundResource(R.drawable.tb_button_voice_open2x);
							// Turn off video recording
							if (mIsRecord)
							{
								mIsRecord = false;
								objPlayWindow.stopRecord();
								mRecordButton.setBackgroundResource(R.drawable.tb_button_record_default2x);
							}
						}
					}
				}
			}
		});

		// Intercom
		mMicroPhoneButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				VideoPlayWindow objPlayWindow = mPlayerWindowsList.get(mCurrentVideoWindowId);
				DeviceBaseInfo objDeviceInfo = objPlayWindow.getDeviceInfo();
				if (objDeviceInfo == null)
				{
					showMessage(getString(com.zf.iosdialog.R.string.TK_NoteChooseDevice));
				}
				else
				{
					boolean isOpen = objPlayWindow.isMicroPhoneOpen();
					if (isOpen)
					{
						// Quit intercom
						mIsMicroPhoneOpen = false;
						objPlayWindow.stopMicroPhone();
						mMicroPhoneButton.setBackgroundResource(R.drawable.tb_button_intercom_close2x);
					}
					else
					{
						// Turn off the audio before the intercom
						if (objPlayWindow.isAudioOpen())
						{
							mIsVoiceOpen = false;
							objPlayWindow.stopAudio();
							mVoiceButton.setBackgroundResource(R.drawable.tb_button_voice_close2x);
						}
						// Intercom
						int nRet = objPlayWindow.startMicroPhone();
						if (nRet != 0)
						{
							// On failure, stop the audio
							objPlayWindow.stopAudio();
							if (nRet != -102)
							{
								showMessage(getString(R.string.TK_OpenMicPhoneFailed));
							}
						}
						else
						{
							mIsMicroPhoneOpen = true;
							mMicroPhoneButton.setBackgroundResource(R.drawable.tb_button_intercom_open2x);
							// If it is recording, then end the process
							if (mIsRecord)
							{
								// Turn off the recording
								mIsRecord = false;
								objPlayWindow.stopRecord();
								mRecordButton.setBackgroundResource(R.drawable.tb_button_record_default2x);
							}
						}
					}
				}
			}
		});
		mPopupBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mPopupWindow.dismiss();
			}
		});
		mAddCollectGroup.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				VideoPlayWindow objPlayWindow = mPlayerWindowsList.get(mCurrentVideoWindowId);
				// Check whether a device is shown in the window
				DeviceBaseInfo objDeviceInfo = objPlayWindow.getDeviceInfo();
				if (objDeviceInfo == null)
				{
					showMessage(getString(com.zf.iosdialog.R.string.TK_NoteChooseDevice));
				}
				else
				{
					// A one-element array, because the dialog listener can only capture
					// effectively final locals.
					final String[] strCollectGroupName = new String[1];
					final EditText objText = new EditText(getActivity());
					// Group names are capped at 32 characters.
					objText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(32) });
					DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
					{

						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							strCollectGroupName[0] = objText.getText().toString();
							// Only an empty name is rejected. Spaces are not trimmed, so a name of
							// blanks is accepted.
							if (strCollectGroupName[0].equals(""))
							{
								// Group name can not be blank
								showMessage(getString(com.zf.iosdialog.R.string.TK_NoteNameNull));

							}
							else if (isNameExit(strCollectGroupName[0]))
							{
								// Group Name exists
								showMessage(getString(com.zf.iosdialog.R.string.TK_GroupExists));
							}
							else
							{
								// Create a combined group with the device of the current window
								VideoPlayWindow objPlayWindow = mPlayerWindowsList.get(mCurrentVideoWindowId);
								DeviceBaseInfo objDeviceInfo = objPlayWindow.getDeviceInfo();
								ArrayList<DeviceBaseInfo> objDeviceInfoList = new ArrayList<DeviceBaseInfo>();
								// The window's own device object goes into the group, not a copy.
								objDeviceInfoList.add(objDeviceInfo);
								// Create combined group object
								DeviceGroupInfo objDeviceGroupInfo = new DeviceGroupInfo();
								// A new group takes the device ID as its group ID.
								objDeviceGroupInfo.setGroupID(objDeviceInfo.getDeviceID());
								objDeviceGroupInfo.setName(strCollectGroupName[0]);
								objDeviceGroupInfo.setDeviceBaseInfoList(objDeviceInfoList);
								// Add the newly created group to Device Management Controller
								DeviceAndPreviewManager objDeviceManager = DeviceAndPreviewManager.getInstance();
								// Because the manager now holds this group, updateAddGroup finds
								// it by name and does not add it a second time.
								objDeviceManager.addGroup(objDeviceGroupInfo);
								// Update combined group view
								CollectGroupItem objGroupItem = new CollectGroupItem(getActivity(), objDeviceGroupInfo);
								objGroupItem.setItemName(strCollectGroupName[0]);
								// Set the properties of the newly added group
								setOnClickListener(objGroupItem);
								// Add combined group item to list
								mCollectGroup.addCollectGroup(objGroupItem);
								// Update the view
								mCollectGroup.addView(objGroupItem);
								// Added successfully!
								showMessage(getString(com.zf.iosdialog.R.string.TK_AddSucceed));
							}

						}

						// Exact, case-sensitive match against the names already shown.
						public boolean isNameExit(String pGroupName)
						{
							boolean isExit = false;
							List<CollectGroupItem> objList = mCollectGroup.getCollectList();
							for (CollectGroupItem objItem : objList)
							{
								if (objItem.getItemName().equals(pGroupName))
								{
									isExit = true;
								}
							}
							return isExit;
						}
					};
					AlertDialog.Builder objDialog = new AlertDialog.Builder(getActivity());
					objDialog.setTitle(getString(R.string.TK_AddToGroup)).setIcon(android.R.drawable.ic_dialog_info).setView(objText)
							.setPositiveButton(getString(com.zf.iosdialog.R.string.TK_Confirm), listener).setNegativeButton(getString(R.string.TK_Cancel), null);
					objDialog.show();
				}
			}
		});
		mAlarmButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (isAlarmSrtting)
				{
					isAlarmSrtting = false;
					mControlLayout.setVisibility(View.VISIBLE);
					mQualityLayout.setVisibility(View.GONE);
					mAlarmgroup.setVisibility(View.GONE);
					mFishGroup.setVisibility(View.GONE);
				}
				else
				{
					VideoPlayWindow objPlayWindow = mPlayerWindowsList.get(mCurrentVideoWindowId);
					DeviceBaseInfo objDeviceInfo = objPlayWindow.getDeviceInfo();
					// The alarm panel needs a device and an open video (status 13).
					if (objDeviceInfo == null || objPlayWindow.getVideoStatus() != 13)
					{
						showMessage(getString(com.zf.iosdialog.R.string.TK_NoteChooseDevice));
						return;
					}
					else
					{

						// Load the alarm outputs off the UI thread, then show them
						createNormalPoolProxy.execute(new Runnable()
						{

							@Override
							public void run()
							{
								initAlarmOutInfo();
								getActivity().runOnUiThread(new Runnable()
								{

									@Override
									public void run()
									{
										// The last argument is true for the normal-screen buttons
										// and false for the full-screen set below.
										alarmButtonNumber(mAlarmOutOne, mAlarmOutTow, mAlarmOutThree, mAlarmOutFour, true);
										// The flag becomes true only once loading ends, so a
										// second click during loading starts another load.
										isAlarmSrtting = true;
										mAlarmgroup.setVisibility(View.VISIBLE);
										mControlLayout.setVisibility(View.GONE);
										mQualityLayout.setVisibility(View.GONE);
										mFishGroup.setVisibility(View.GONE);
									}
								});
							}
						});
					}
				}
				// The fisheye flag is cleared after a close and after a load is queued, but not
				// after the early return.
				isShowFishMode = false;
			}
		});
		mAlarmOutOne.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Type 1 devices go through iPCDeviceAlarm and all others through alarmControl.
				// The second argument is the output number 1-4, and the call is made only when the
				// list has that many entries.
				if (deviceInfo.getDeviceType() == 1)
				{
					if (alarmOutActionParamList.size() > 0)
					{
						iPCDeviceAlarm(1, 1);
						showToast(R.string.TK_AlarmOutOne);
					}
				}
				else
				{
					if (alarmOutActionParamList.size() > 0)
					{
						alarmControl(1, 1);
					}
				}
			}

		});
		mAlarmOutTow.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (deviceInfo.getDeviceType() == 1)
				{
					if (alarmOutActionParamList.size() > 1)
					{
						iPCDeviceAlarm(1, 2);
						showToast(R.string.TK_AlarmOutOne);
					}
				}
				else
				{
					if (alarmOutActionParamList.size() > 1)
					{
						alarmControl(1, 2);
					}
				}
			}
		});
		mAlarmOutThree.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (deviceInfo.getDeviceType() == 1)
				{
					if (alarmOutActionParamList.size() > 2)
					{
						iPCDeviceAlarm(1, 3);
						showToast(R.string.TK_AlarmOutOne);
					}
				}
				else
				{
					if (alarmOutActionParamList.size() > 2)
					{
						alarmControl(1, 3);
					}
				}
			}
		});
		mAlarmOutFour.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				if (deviceInfo.getDeviceType() == 1)
				{
					if (alarmOutActionParamList.size() > 3)
					{
						iPCDeviceAlarm(1, 4);
						showToast(R.string.TK_AlarmOutOne);
					}
				}
				else
				{
					if (alarmOutActionParamList.size() > 3)
					{
						alarmControl(1, 4);
					}
				}
			}
		});
		mFullwindowAlarm.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Opening or closing the full-screen alarm panel first closes the full-screen
				// screen-change and quality menus.
				mFullWindowChange.setVisibility(View.GONE);
				mFullWindowScreenChange.setVisibility(View.GONE);
				mFullWindowQuality.setBackgroundResource(R.drawable.fulltb_button_quality_default2x);
				mIsFullWindowQualitySetting = false;
				mFullWindowClose.setBackgroundResource(R.drawable.fulltb_button_1screen_default2x);
				mIsFullWindowMenuOpen = false;
				if (mIsFullWindowAlarmSetting)
				{
					mFullwindowAlarmGroup.setVisibility(View.GONE);
					mFullFishGroup.setVisibility(View.GONE);
					mIsFullWindowAlarmSetting = false;
					isFullShowFishMode = false;
				}
				else
				{
					VideoPlayWindow objPlayWindow = mPlayerWindowsList.get(mCurrentVideoWindowId);
					DeviceBaseInfo objDeviceInfo = objPlayWindow.getDeviceInfo();
					if (objDeviceInfo == null || objPlayWindow.getVideoStatus() != 13)
					{
						showMessage(getString(com.zf.iosdialog.R.string.TK_NoteChooseDevice));
					}
					else
					{

						createNormalPoolProxy.execute(new Runnable()
						{

							@Override
							public void run()
							{
								initAlarmOutInfo();
								getActivity().runOnUiThread(new Runnable()
								{

									@Override
									public void run()
									{
										alarmButtonNumber(mFullwindowAlarmOne, mFullwindowAlarmTow, mFullwindowAlarmThree, mFullwindowAlarmFour, false);
										mFullwindowAlarmGroup.setVisibility(View.VISIBLE);

										mFullWindowScreenChange.setVisibility(View.GONE);
										mFullWindowQualityGroup.setVisibility(View.GONE);
										mFullFishGroup.setVisibility(View.GONE);
										mIsFullWindowAlarmSetting = true;
										isFullShowFishMode = false;
									}
								});
							}
						});
					}
				}
			}
		});
		// The full-screen alarm buttons follow the same rules as the normal ones but show no
		// toast.
		mFullwindowAlarmOne.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (deviceInfo.getDeviceType() == 1)
				{
					if (alarmOutActionParamList.size() > 0)
					{
						iPCDeviceAlarm(1, 1);
					}
				}
				else
				{
					if (alarmOutActionParamList.size() > 0)
					{
						alarmControl(1, 1);
					}
				}
			}
		});
		mFullwindowAlarmTow.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (deviceInfo.getDeviceType() == 1)
				{
					if (alarmOutActionParamList.size() > 1)
					{
						iPCDeviceAlarm(1, 2);
					}
				}
				else
				{
					if (alarmOutActionParamList.size() > 1)
					{
						alarmControl(1, 2);
					}
				}
			}
		});
		mFullwindowAlarmThree.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (deviceInfo.getDeviceType() == 1)
				{
					if (alarmOutActionParamList.size() > 2)
					{
						iPCDeviceAlarm(1, 3);
					}
				}
				else
				{
					if (alarmOutActionParamList.size() > 2)
					{
						alarmControl(1, 3);
					}
				}
			}
		});
		mFullwindowAlarmFour.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (deviceInfo.getDeviceType() == 1)
				{
					if (alarmOutActionParamList.size() > 3)
					{
						iPCDeviceAlarm(1, 4);
					}
				}
				else
				{
					if (alarmOutActionParamList.size() > 3)
					{
						alarmControl(1, 4);
					}
				}
			}
		});
		mFishMode.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				VideoPlayWindow objPlayWindow = mPlayerWindowsList.get(mCurrentVideoWindowId);

				if (isShowFishMode)
				{
					mFishGroup.setVisibility(View.GONE);
					mAlarmgroup.setVisibility(View.GONE);
					mControlLayout.setVisibility(View.VISIBLE);
					mQualityLayout.setVisibility(View.GONE);
				}
				else
				{
					DeviceBaseInfo objDeviceInfo = objPlayWindow.getDeviceInfo();
					if (objDeviceInfo == null || objPlayWindow.getVideoStatus() != 13)
					{
						showMessage(getString(com.zf.iosdialog.R.string.TK_NoteChooseDevice));
						return;
					}

					// isFishEyeDevice returns 0 for a fisheye device; any other value shows the
					// not-supported note.
					if (objPlayWindow.isFishEyeDevice() != 0)
					{
						showMessage(getString(R.string.TK_NoteSupportNoteFishEyeDevice));
						return;
					}

					// Initialize fish eye option
					mAlarmgroup.setVisibility(View.GONE);
					mControlLayout.setVisibility(View.GONE);
					mQualityLayout.setVisibility(View.GONE);
					mFishGroup.setVisibility(View.VISIBLE);
					// The panel always opens in mode 0 with the 360 panorama icon selected and the
					// mirror icon off, whatever mode was set before.
					mFishEyeMirror.setImageResource(R.drawable.fisheye_render_mirror_unselected);
					mFishEyeshownormal.setImageResource(R.drawable.fisheye_render_360panorama_selected);
					mFishEyeCylinder.setImageResource(R.drawable.fisheye_render_cylinderunselect);
					mFishEyeFish.setImageResource(R.drawable.fisheye_render_fish_unselected);
					mFishEyePzt.setImageResource(R.drawable.fisheye_render_ptz_unselect);
					mIsFishEyeMirror = false;
					objPlayWindow.setDeviceDisplayMode(0);
				}
				// The fisheye flag is cleared both when the panel opens and when it closes. The
				// panel flag is toggled only when the checks above pass.
				objPlayWindow.isOpenFishEye = false;
				isShowFishMode = !isShowFishMode;
				isAlarmSrtting = false;
			}
		});
		mFishEyeFish.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				VideoPlayWindow objPlayWindow = mPlayerWindowsList.get(mCurrentVideoWindowId);
				// Modes as paired with icons here: 10 fish, 11 PTZ, 12 cylinder, 0 panorama. Every
				// mode except 0 also sets isOpenFishEye.
				objPlayWindow.setDeviceDisplayMode(10);
				objPlayWindow.isOpenFishEye = true;
				mFishEyeshownormal.setImageResource(R.drawable.fisheye_render_360panorama_unselected);
				mFishEyeCylinder.setImageResource(R.drawable.fisheye_render_cylinderunselect);
				mFishEyeFish.setImageResource(R.drawable.fisheye_render_fish_selected);
				mFishEyePzt.setImageResource(R.drawable.fisheye_render_ptz_unselect);
			}
		});

		mFishEyeCylinder.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				VideoPlayWindow objPlayWindow = mPlayerWindowsList.get(mCurrentVideoWindowId);
				objPlayWindow.isOpenFishEye = true;
				objPlayWindow.setDeviceDisplayMode(12);
				mFishEyeshownormal.setImageResource(R.drawable.fisheye_render_360panorama_unselected);
				mFishEyeCylinder.setImageResource(R.drawable.fisheye_render_cylinder_selected);
				mFishEyeFish.setImageResource(R.drawable.fisheye_render_fish_unselected);
				mFishEyePzt.setImageResource(R.drawable.fisheye_render_ptz_unselect);
			}
		});
		mFishEyeshownormal.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				VideoPlayWindow objPlayWindow = mPlayerWindowsList.get(mCurrentVideoWindowId);
				objPlayWindow.setDeviceDisplayMode(0);
				objPlayWindow.isOpenFishEye = false;
				mFishEyeshownormal.setImageResource(R.drawable.fisheye_render_360panorama_selected);
				mFishEyeCylinder.setImageResource(R.drawable.fisheye_render_cylinderunselect);
				mFishEyeFish.setImageResource(R.drawable.fisheye_render_fish_unselected);
				mFishEyePzt.setImageResource(R.drawable.fisheye_render_ptz_unselect);
			}
		});

		mFishEyePzt.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				VideoPlayWindow objPlayWindow = mPlayerWindowsList.get(mCurrentVideoWindowId);
				objPlayWindow.isOpenFishEye = true;
				objPlayWindow.setDeviceDisplayMode(11);
				mFishEyeshownormal.setImageResource(R.drawable.fisheye_render_360panorama_unselected);
				mFishEyeCylinder.setImageResource(R.drawable.fisheye_render_cylinderunselect);
				mFishEyeFish.setImageResource(R.drawable.fisheye_render_fish_unselected);
				mFishEyePzt.setImageResource(R.drawable.fisheye_render_ptz_selected);
			}
		});
		mFishEyeMirror.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				VideoPlayWindow objPlayWindow = mPlayerWindowsList.get(mCurrentVideoWindowId);
				// Each click calls setImageOverreturn. The icon follows mIsFishEyeMirror, which is
				// reset to false whenever the fisheye panel opens.
				objPlayWindow.setImageOverreturn();
				if (mIsFishEyeMirror)
				{
					mFishEyeMirror.setImageResource(R.drawable.fisheye_render_mirror_unselected);
				}
				else
				{
					mFishEyeMirror.setImageResource(R.drawable.fisheye_render_mirror_selected);

				}

				mIsFishEyeMirror = !mIsFishEyeMirror;

			}
		});

	}

}

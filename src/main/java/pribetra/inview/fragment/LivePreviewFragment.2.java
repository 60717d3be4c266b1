package pribetra.inview.fragment;
import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.widget.ImageView;

import com.ixrodex.ConceptProLite3.R;

import java.util.ArrayList;
import java.util.List;
import pribetra.inview.common.VideoWindowListController;
import pribetra.inview.common.VideoWindowListController.ScreenType;
import pribetra.inview.common.WaitDialog;
import pribetra.inview.video.VideoPlayWindow;
import pribetra.inview.view.ScrollLayout;

/**
 * Live preview screen. It lays video windows out in 1, 4, 9 or 16 grids, routes playback and
 * status through three handlers, and follows device rotation.
 */
public class LivePreviewFragment extends Fragment
{
	
	private boolean mIsRecord = false;
	
	private boolean mIsScreenPlayAll = false;
	
	//上一次选择的窗口ID
	private int mLastChoosePlayWindow = 0;	
	
	//实时视频回调句柄
	private Handler mHandler = null;
			
	private OrientationEventListener mOrientationListener = null;
	private boolean mIsLand = false;
	private boolean mClick = false;
	private boolean mClickLand = true;
	private boolean mClickPort = true;
	
	private Handler mStatusHandler = null;
		
	//画面分割方式:1、4、9、16个视频画面
	private int mScreenMode = 1;
				
	/**
	 * Indexed by window id. mCurrentVideoWindowId and mLastChoosePlayWindow are indexes into this
	 * list.
	 */
	private List<VideoPlayWindow> mPlayerWindowsList = new ArrayList<VideoPlayWindow>();
					
	private int mCurrentVideoWindowId = 0;
	
	//视频窗口播放控制回调
	private Handler mVideoWindowHandler = null;
	
	//监听屏幕方向改变
	private final void startListener()
	{
		mOrientationListener = new OrientationEventListener(getActivity())
		{
			@Override
			public void onOrientationChanged(int rotation)
			{
				// Sensor callbacks can still arrive after the fragment detaches, when
				// getActivity() returns null.
				if (getActivity() != null)
				{
					// Only 0–30 or 330 and up counts as portrait, and only 230–310 as landscape;
					// any other reading changes nothing, so small tilts near a boundary do not
					// flip the layout.
					if (((rotation >= 0) && (rotation <= 30)) || (rotation >= 330))
					{
						// mClick marks an orientation chosen by a button. While it is set, the
						// sensor does not force a rotation; it only clears the flag once the
						// device reaches the matching pose.
						if (mClick)
						{
							if (mIsLand)
							{
								if (mClickLand)
								{
									mClickPort = true;
									mClick = false;
									mIsLand = false;
								}
							}
							else
							{
								mClickPort = true;
								mClick = false;
								mIsLand = false;
							}
						}
						else
						{
							// The orientation is requested only when mIsLand differs, so repeated
							// sensor readings in the same pose do not re-request it.
							if (mIsLand)
							{
								setOrientationPortrait();
								getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
								mIsLand = false;
								mClick = false;
							}
						}
					}
					else if (((rotation >= 230) && (rotation <= 310)))
					{
						if (mClick)
						{ 
							if (mIsLand)
							{
								mClickLand = true;
								mClick = false;
								mIsLand = true;
							}
							else
							{
								if (mClickPort)
								{
									mClickLand = true;
									mClick = false;
									mIsLand = true;
								}
							}
						}
						else
						{ 
							if (!mIsLand)
							{
								setOrientationLandScape();
								getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
								mIsLand = true;
								mClick = false;
							}
						}
					}
				}
			}
		};
		// No rotation is reported until enable() is called.
		mOrientationListener.enable(); 
	}
	

	//-------------------------------------------实现相关的回调函数-------------------------------------------------
	@SuppressLint("HandlerLeak") 
	private void initHandler()
	{
		
		//实时视频显示回调接口
		mHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				
				// All three handlers bind to the looper of the thread that runs initHandler, so
				// that thread must have one. msg.arg1 carries a window index into
				// mPlayerWindowsList.
				switch (msg.what)
				{

					case 1:
						//滚动窗口
						MotionEvent objEvent = (MotionEvent)msg.obj;					
						scrollPlayWindows(objEvent);
						break;
					case 2:
						//选择视频窗口
						mCurrentVideoWindowId = msg.arg1;
						mLastChoosePlayWindow = msg.arg1;
						choosePlayWindow();					
						hideOperateBar();	
						break;
										
					case 3:
						timeInterval(1000);
						//全屏窗口						
						int nWindowsId = msg.arg1;
						//修改焦点窗口
						VideoPlayWindow objPlayWindow = mPlayerWindowsList.get(nWindowsId);
						objPlayWindow.focuseWindow(true);
						
						//当前窗口已初始化视频时全屏显示
						if (objPlayWindow.isInitVideo())
						{
							// Full screen is entered only once video is initialised; otherwise
							// only the focus changes.
							fullPlayWindow(nWindowsId);
						}
						break;				
					
					case 4:
						//视频连接失败
						nWindowsId = msg.arg1;
						if(mCurrentVideoWindowId == nWindowsId)
						{
							// 200 refreshes the toolbar only when the reporting window is the
							// focused one; 202 re-evaluates play-all across every window.
							mStatusHandler.sendEmptyMessage(200);
						}
						
						//更新全部播放按钮状态
						mStatusHandler.sendEmptyMessage(202);
						break;
						
					case 5:
						//视频连接成功
						nWindowsId = msg.arg1;
						if(mCurrentVideoWindowId == nWindowsId)
						{
							mStatusHandler.sendEmptyMessage(200);
						}
						
						//更新全部播放按钮状态
						mStatusHandler.sendEmptyMessage(202);
						
					case 6:
						//视频状态判断
						nWindowsId = msg.arg1;
						
						if(mCurrentVideoWindowId == nWindowsId)
						{
							mStatusHandler.sendEmptyMessage(200);
						}
						
						//更新全部播放按钮状态
						mStatusHandler.sendEmptyMessage(202);	
						break;
					default:
						break;
				}
			}
		};
	
		mVideoWindowHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				switch (msg.what)
				{
					//切换画面模式前停止视频窗口
					case 100:
						int nScreenMode = msg.arg1;						
						VideoWindowListController.stopVideoWindow(mPlayerWindowsList, nScreenMode, mCurrentVideoWindowId);	
						break;	
											
					//播放准备完毕,开始播放
					case 101:
						ScreenType nActionType = null;
						// A mode other than 1, 4, 9 or 16 leaves the action type null.
						if(1 == mScreenMode)
						{
							nActionType = ScreenType.switchToOne;
						}
						else if(4 == mScreenMode)
						{
							nActionType = ScreenType.switchToFour;
						}
						else if(9 == mScreenMode)
						{
							nActionType = ScreenType.switchToNine;
						}
						else if(16 == mScreenMode)
						{
							nActionType = ScreenType.switchToSixteen;
						}
						VideoWindowListController.changeVideoWindowPlay(mPlayerWindowsList, nActionType, mCurrentVideoWindowId, 0,mScreenMode);
						break;
						
					//滑动播放
					case 102:
						int nLastWindowId = msg.arg1;
						int nCurrentWindowId = msg.arg2;
						
						ScreenType nActionTypeNext = null;											
						if(1 == mScreenMode)
						{
							nActionTypeNext = ScreenType.Action_OneFling;
							mCurrentVideoWindowId = nCurrentWindowId;
						}
						else if(4 == mScreenMode)
						{
							//影藏上一个窗口的焦点
							mPlayerWindowsList.get(mCurrentVideoWindowId).focuseWindow(false);
							// arg2 is a page index. Multiplying it by the mode gives the first
							// window on that page, e.g. page 2 in four-window mode focuses window
							// 8. The old focus is cleared before mCurrentVideoWindowId is
							// overwritten.
							mCurrentVideoWindowId = nCurrentWindowId*4;
							
							//显示当前窗口的焦点
							mPlayerWindowsList.get(mCurrentVideoWindowId).focuseWindow(true);
							nActionTypeNext = ScreenType.Action_FourFling;
						}
						else if(9 == mScreenMode)
						{
							//影藏上一个窗口的焦点
							mPlayerWindowsList.get(mCurrentVideoWindowId).focuseWindow(false);					
							mCurrentVideoWindowId = nCurrentWindowId*9;
							
							//显示当前窗口的焦点
							mPlayerWindowsList.get(mCurrentVideoWindowId).focuseWindow(true);
							nActionTypeNext = ScreenType.Action_NineFling;
						}
						else if(16 == mScreenMode)
						{
							//影藏上一个窗口的焦点
							mPlayerWindowsList.get(mCurrentVideoWindowId).focuseWindow(false);					
							mCurrentVideoWindowId = nCurrentWindowId*16;
							
							//显示当前窗口的焦点
							mPlayerWindowsList.get(mCurrentVideoWindowId).focuseWindow(true);
							
							nActionTypeNext = ScreenType.Action_SixTeenFling;
						}
						
						// The page index, not the window index, is passed along with the previous
						// page.
						VideoWindowListController.changeVideoWindowPlay(mPlayerWindowsList, nActionTypeNext, nCurrentWindowId, nLastWindowId, mScreenMode);
						
						//更新按钮显示状态
						mStatusHandler.sendEmptyMessageDelayed(200, 1000);
						mStatusHandler.sendEmptyMessageDelayed(202, 1000);
						break;
					
					//播放单个窗口
					case 103:
						VideoWindowListController.playSingleWindow(mPlayerWindowsList, mCurrentVideoWindowId);
						break;	
						
					//停止单个窗口连接
					case 104:
						VideoWindowListController.stopSingleWindow(mPlayerWindowsList, mCurrentVideoWindowId, getActivity());
						break;
						
					//播放全部窗口
					case 105:
						VideoWindowListController.playAllWindow(mPlayerWindowsList,mScreenMode, mCurrentVideoWindowId);
						break;	
						
					//停止全部窗口连接
					case 106:
						VideoWindowListController.stopAllWindow(mPlayerWindowsList);
						break;	
						
					//播放堆栈窗口
					case 107:
						VideoWindowListController.playStackWindow(mPlayerWindowsList, mScreenMode, mCurrentVideoWindowId, getActivity());
						break;	
						
					//滑动界面播放动作
					case 108:
						int nVideoWindowId = msg.arg1;
						int nPage = nVideoWindowId;	
						if(4 == mScreenMode)
						{
							// In four-window mode a window index becomes its page, e.g. window 6
							// snaps to page 1.
							nPage = nVideoWindowId/4;
						}
						
						mScrollLayout.snapToScreen(nPage, false);
						VideoWindowListController.startPlayVideoWindow(mPlayerWindowsList, mScreenMode, nVideoWindowId);
						break;
						
					default:
						break;
				}
			}
	};
	
		mStatusHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				switch (msg.what)
				{
					//改变按钮状态
					case 200:
						choosePlayWindow();
						break;	
					
					//判断当前选中窗口是否正在播放
					case 201:
						// Only status 13 sets the flag. Any other status also resets the voice and
						// intercom icons to closed.
						if(13 == mPlayerWindowsList.get(mCurrentVideoWindowId).getVideoStatus())
						{
							mIsScreenPlayAll = true;
						}
						else
						{
							mIsScreenPlayAll = false;
							
							//关闭声音的显示状态
							mVoiceButton.setBackgroundResource(R.drawable.tb_button_voice_close2x);
							mFullWindowVoice.setBackgroundResource(R.drawable.fulltb_button_voice_close2x);
							
							//关闭当前对讲方式
							mMicroPhoneButton.setBackgroundResource(R.drawable.tb_button_intercom_close2x);
							mFullWindowMicroPhone.setBackgroundResource(R.drawable.fulltb_button_intercom_close2x);
						}
						break;	
					
					//判断全部窗口是否存在播放操作	
					case 202:
						mIsScreenPlayAll = false;
						
						// The scan stops at the first window with status 13. With an empty list
						// the flag stays false and the play icons are shown.
						for(VideoPlayWindow objWindow : mPlayerWindowsList)
						{
							if(13 == objWindow.getVideoStatus())
							{
								mIsScreenPlayAll = true;
								break;
							}
						}
						
						if(mIsScreenPlayAll)
						{
							//修改全部窗口播放状态图片显示
							mScreenPlayAll.setBackgroundResource(R.drawable.preview_all_pause);
							mFullWindowPauseAll.setBackgroundResource(R.drawable.fulltb_button_screenpause_all_default2x);
						}
						else
						{
							//修改全部窗口播放状态图片显示
							mScreenPlayAll.setBackgroundResource(R.drawable.preview_all_play);
							mFullWindowPauseAll.setBackgroundResource(R.drawable.fulltb_button_screenpause_all_selected2x);
							
							//关闭声音的显示状态
							mVoiceButton.setBackgroundResource(R.drawable.tb_button_voice_close2x);
							mFullWindowVoice.setBackgroundResource(R.drawable.fulltb_button_voice_close2x);
							
							//关闭当前对讲方式
							mMicroPhoneButton.setBackgroundResource(R.drawable.tb_button_intercom_close2x);
							mFullWindowMicroPhone.setBackgroundResource(R.drawable.fulltb_button_intercom_close2x);
						}
						break;			
					
					//判断录像操作是否存在
					case 203:
						boolean isRecord = false;

						// Every window is checked. The voice and intercom icons are reset whatever
						// the result.
						for(VideoPlayWindow objPlayWindow : mPlayerWindowsList)
						{
							if(objPlayWindow.isVideoRecord())
							{
								isRecord = true;
							}
						}
						
						if(isRecord)
						{
							mIsRecord = false;
							mRecordButton.setBackgroundResource(R.drawable.tb_button_record_default2x);
							mFullWindowRecord.setBackgroundResource(R.drawable.fulltb_button_record_default2x);
						}
						
						//关闭声音的显示状态
						mVoiceButton.setBackgroundResource(R.drawable.tb_button_voice_close2x);
						mFullWindowVoice.setBackgroundResource(R.drawable.fulltb_button_voice_close2x);
						
						//关闭当前对讲方式
						mMicroPhoneButton.setBackgroundResource(R.drawable.tb_button_intercom_close2x);
						mFullWindowMicroPhone.setBackgroundResource(R.drawable.fulltb_button_intercom_close2x);
						break;						
							
					//打开等待对话框
					case 208:
						mWaitDialog = new WaitDialog(getActivity(), 
								com.zf.iosdialog.R.string.TK_Loading);
						mWaitDialog.show();
						break;
								
					//关闭等待对话框
					case 209:
						// mWaitDialog starts null, so this relies on 208 having run first.
						mWaitDialog.canncel();
						break;
					
					//提示消息显示
					case 211:
						showMessage(getString(com.zf.iosdialog.R.string.TK_NoteChooseDevice));
						break;
					
					case 206:
						mIsScreenPlayAll = true;
						//修改全部窗口播放状态图片显示
						mScreenPlayAll.setBackgroundResource(R.drawable.preview_all_pause);
						mFullWindowPauseAll.setBackgroundResource(R.drawable.fulltb_button_screenpause_all_default2x);
						break;	
					
					case 207:
						mIsScreenPlayAll = false;
						//修改全部窗口播放状态图片显示
						mScreenPlayAll.setBackgroundResource(R.drawable.preview_all_play);
						mFullWindowPauseAll.setBackgroundResource(R.drawable.fulltb_button_screenpause_all_selected2x);
						break;	
					
					default:
						break;
				}
			}
	};
		
	}


	
	private ImageView mMicroPhoneButton;
	private ImageView mVoiceButton;
	private WaitDialog mWaitDialog = null;
	private ScrollLayout mScrollLayout = null;
	
	private ImageView mScreenPlayAll;
	

	private ImageView mRecordButton;

	private ImageView mFullWindowPauseAll;

	private ImageView mFullWindowRecord;
	private ImageView mFullWindowMicroPhone;

	private ImageView mFullWindowVoice;
	
}

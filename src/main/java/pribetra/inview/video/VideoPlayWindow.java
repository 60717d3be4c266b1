/*
 * A single live-video tile that inflates a surface with a mask, title, border, record badge,
 * progress spinner and add button, binds one device channel to a LiveVideoPlayer, and drives play,
 * stop, audio, talk, snapshot, recording and PTZ calls through that player using the stored devID
 * and nChannelID. initPlayer must run before those calls, since it derives both values and
 * registers the surface with the player. Opening is asynchronous: play() only sets STATUS_OPENING
 * and asks the player to open. The outcome arrives later through setEventInfo, which posts to
 * mResultHandler; that handler keeps only events for this device and channel and forwards them to
 * mPlayStatusHandler, which updates status and views. Status and tap messages go to the
 * constructor's Handler with mWindowId in arg1, while scroll messages carry a copy of the
 * MotionEvent instead.
 */
package pribetra.inview.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrodex.ConceptProLite3.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import pribetra.inview.common.PribetraDeviceInfo;
import pribetra.inview.devicemanager.ChannelInfo;
import pribetra.inview.devicemanager.DeviceBaseInfo;
import pribetra.inview.devicemanager.DevicePreviewActivity;
import pribetra.inview.fragment.LivePreviewFragment;
import pribetra.nvms.livevideo.RemoteAudioPhoneControler;

public class VideoPlayWindow extends RelativeLayout 
{	
	private Context mContext;
	private LiveVideoSurface mLiveVideoSurface;
	/**
	 * Passed as the request code to startActivityForResult; nothing in this class assigns it, so
	 * it stays 0.
	 */
	private int mViewId = 0;
	/**
	 * Title text built by initPlayer; the failure handlers append a localized message to it, e.g.
	 * "Gate:" plus channel label and number, followed by the open-failed text.
	 */
	private String mVideoName = "";
	
	private TextView mVideoContent;          //视频窗口Title
	private TextView mVideoEdge; 			//视频点击边框设置 
	private ImageView mVideoAdd; 			//视频添加窗口
	private ImageView mMaskView; 			//视频窗口Mask View
	private ImageView mRecordView; 		//视频窗口录像 View
	private boolean mIsInitVideo = false;
	private boolean mIsOpenPTZ = false; //手动云台
	private boolean mIsOpenPTZ3D = false; //3D定位
	private boolean mIsRecord = false; //录像
	/**
	 * Moves INITED, then OPENING in play(), then OPENED on success or back to STOPED on failure;
	 * stop() passes through STOPING and reaches STOPED only once MSG_DEVICE_STOP is handled.
	 */
	private int mVideoStatus = STATUS_STOPED;
	
	//播放状态：已初始化状态
	public static final int STATUS_INITED = 11;  
	//播放状态：正在打开视频状态
	public static final int STATUS_OPENING = 12;  
	//播放状态：打开视频状态
	public static final int STATUS_OPENED = 13; 
	//播放状态：正在关闭视频状态
	public static final int STATUS_STOPING = 14; 
	//播放状态：关闭视频状态
	public static final int STATUS_STOPED = 15; 
	//播放状态：逻辑通道不支持DVR
	public static final int NOT_SUPPORT_DVR = -100; 
	//播放状态：逻辑通道不支持NVR
	public static final int NOT_SUPPORT_NVR = -101; 
	//播放状态：逻辑通道不支持DVR、NVR
	public static final int NOT_SUPPORT_NVRDVR = -102;
	//实时视频管理器
	private LiveVideoPlayer mRealtimePlayer = new LiveVideoPlayer();
	//实时语音对讲
	private RemoteAudioPhoneControler mMicroPhoneControler = new RemoteAudioPhoneControler();
	//mDeviceInfo是初始化时使用的设备信息,devID是mDeviceInfo的设备ID,nChannelID是mDeviceInfo的通道号,
	//videoManager是使用的VideoManager.
	private String devID;
	private DeviceBaseInfo mDeviceInfo;
	/**
	 * Keeps the last event given to setEventInfo; the result handler reads the copy carried in the
	 * message, not this field.
	 */
	private EventInfo enentInfo;
	//当前画质
	private int mCurrentQuality = 2;
	
	//是否被选中
	private boolean mIsSelect = false;
	
	//是否可以使用双击切换效果
	private boolean mIsDoubleTapChange = true;
	
	//窗口点击处理事件
	private final int MESSAGE_SINGLETAP = 1;
	private final int MESSAGE_DOUBLETAP = 2;
	/**
	 * Handler supplied by the owner in the constructor; every outward notification about this
	 * window is sent here.
	 */
	private Handler mHandler;
	
	//窗口ID
	private int mWindowId = -1;	
	
	/**
	 * Private codes understood only by mPlayStatusHandler. The tap codes 1 and 2 above never reach
	 * a handler directly, because sendMessage maps them to LivePreviewFragment codes first.
	 */
	private final int MSG_DEVICE_DISCONNECT = 1001;	
	private final int MSG_DEVICE_PLAY_FAILED = 1002;	
	private final int MSG_DEVICE_PLAY_SUCCESS = 1003;	
	private final int MSG_DEVICE_STOP = 1004;	
	/**
	 * Both handlers are created with the no-argument Handler constructor while the first
	 * constructor runs, so their messages are handled on that thread's looper.
	 */
	private Handler mPlayStatusHandler;
	private Handler mResultHandler;
	
	//****************************************
	//方向键相关的标志
	private boolean mEventBegin = false;
	/**
	 * Only written by setSlideStop and read by isSlideStop; nothing else in this class changes it.
	 */
	private boolean mIsSlideStop = false;
	//****************************************
	//语音对讲相应的标志
	private boolean mIsMicroPhoneOpen = false;
	//****************************************
	//视频开启语音监听
	private boolean mIsAudioOpen = false;
	//****************************************
	//NVR开启语音监听
	private boolean mIsAudioOpenByMicroPhone = false;
		
	//播放状态检测线程是否退出状态
    private boolean m_bPlayStatusCheckThreadStoped = true;
    
    //先采用手势操作
    private GestureDetector mGestureDetector = null;
    
    /**
     * Sent to DevicePreviewActivity as the "playlist" extra when the add button is tapped; the
     * first constructor replaces this empty list with the caller's list.
     */
    private ArrayList<DeviceBaseInfo> mDeviceInfoListChoosed = new ArrayList<DeviceBaseInfo>();
    
    private LiveVideoManager videoManager = null;
    /**
     * Channel passed with every player call: 1 for an IPC, the chosen channel's local ID for NVR
     * and DVR, and -1 until initPlayer sets it.
     */
    private int nChannelID = -1;
    public boolean isChangeImageWithCoordParam = false;
	/**
	 * When true, onTouchEvent sends each touch only to openFishEye, skipping PTZ handling,
	 * gestures and MSG_SCROLL.
	 */
	public boolean isOpenFishEye = false;
	
	@SuppressLint("InflateParams")
	public VideoPlayWindow(Context context,Handler pHandler,ArrayList<DeviceBaseInfo> pList)
	{
		super(context);
		setGravity(Gravity.CENTER);
		mContext = context;
		
		LayoutInflater objLayoutInflater = 
				(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a null parent, the layout_ attributes on the XML root are not applied; addView then
		// attaches the view with this layout's defaults.
		View objView = objLayoutInflater.inflate(R.layout.videoplaywindow, null);
		mLiveVideoSurface = (LiveVideoSurface)objView.findViewById(R.id.videowindow_surface);
		mMaskView = (ImageView)objView.findViewById(R.id.videowindow_videomask);
		// The mask stays up from creation until MSG_DEVICE_PLAY_SUCCESS hides it.
		mMaskView.setVisibility(View.VISIBLE);
		mRecordView =(ImageView)objView.findViewById(R.id.videowindow_record);
		mRecordView.setVisibility(View.GONE);
		mProgressBar = (ProgressBar)objView.findViewById(R.id.videowindow_progress);
		mVideoContent =(TextView)objView.findViewById(R.id.videowindow_text);
		mVideoEdge =(TextView)objView.findViewById(R.id.videowindow_edge);
		mVideoAdd =(ImageView)objView.findViewById(R.id.videoplaywindow_add);
		addView(objView);
		
		mDeviceInfoListChoosed = pList;
		mHandler = pHandler;
		mGestureDetector = new GestureDetector(context, new SimpleGestureListener());
		// All three setup calls need the views found above. The handlers must exist before any
		// play(), stop() or setEventInfo call, or those calls dereference null.
		initViewListener();
		initPlayStatusHandler();
		initPlayResultHandler();
	}

	/**
	 * Inflates no views and creates no handlers, so on a window built this way the view fields and
	 * both handlers stay null.
	 */
	public VideoPlayWindow(Context context, AttributeSet attrs)
	{
		super(context, attrs);  
	}

	
	private void initPlayResultHandler()
	{
		mResultHandler = new Handler(){
    		
    		@Override
    		public void  handleMessage(Message msg)
    		{    
    			super.handleMessage(msg);
    			// A window with no device (never given one, or cleared by unInitPlayer after the
    			// result was posted) has no stream of its own.
    			if (mDeviceInfo == null)
    			{
    				return;
    			}
    			// msg.obj is always the EventInfo posted by setEventInfo.
    			EventInfo restltInfo = (EventInfo )msg.obj;
    			String strResultDevID = restltInfo.getDeviceID();
    			boolean isTheSameDevice = false;
    			
    			// An IPC matches on device ID alone. Other types also need the event channel to
    			// equal the chosen channel: with device "A" on channel 3, an event ("A",3) is
    			// handled and ("A",4) is ignored. This branch requires getChoosedChannel() to be
    			// non-null.
    			if (mDeviceInfo.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_IPC)
    			{
    				if (strResultDevID.equals(mDeviceInfo.getDeviceID()))
    				{
    					isTheSameDevice = true;
    				}
    			}
    			else
    			{
    				if (!strResultDevID.isEmpty() && 
    						(strResultDevID.equals(mDeviceInfo.getDeviceID()) && restltInfo.getChannelID()
    								== mDeviceInfo.getChoosedChannel().getLocalChannelID()))
    				{
    					isTheSameDevice = true;
    				}
    			}
    			
    			if (isTheSameDevice)
    			{
	                int RetCode = restltInfo.getReturnResult();
	                int commandType = restltInfo.getCommandType();
	                switch(commandType)
	                {
	                case EventInfo.CommandOpenVideo:
	                	// A return code of 0 means the open succeeded; any other value goes to the
	                	// failure path with that code in arg1.
	                	if (RetCode == 0)
	                	{
	                		//如果发送指令成功，则显示成功
	                		mPlayStatusHandler.sendEmptyMessage(MSG_DEVICE_PLAY_SUCCESS);
	                	}
	                	else 
	                	{
	                		//如果发送指令不成功，则显示失败，并传递错误码
	                		Message message = new Message();
	                        message.arg1 = RetCode;
	                        message.what = MSG_DEVICE_PLAY_FAILED;
	                        mPlayStatusHandler.sendMessage(message);
	                	}
	                break;
	                
	                case EventInfo.CommandReopenVideo:
	                	// The status is forced to STOPED first because play() returns early while
	                	// OPENING or OPENED, which would otherwise skip the reopen.
	                	mVideoStatus = STATUS_STOPED;
						play();
	                break;
	                
	                default:
	                break;
	                }
    			}
    		}
    	};
	}

	public void initViewListener()
	{
		mVideoAdd.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// mContext is cast to Activity, so the window must be built with an Activity
				// context; the result comes back to that activity's onActivityResult with request
				// code mViewId.
				Intent objIntent = new Intent();
				objIntent.setClass(mContext, DevicePreviewActivity.class);
				objIntent.putExtra("playlist", mDeviceInfoListChoosed);
				((Activity)mContext).startActivityForResult(objIntent,mViewId);			
			}
		});
	}
	
	public void initPlayStatusHandler()
	{
		mPlayStatusHandler = new Handler()
		{			
            @Override
            public void handleMessage(Message msg)
            {
            	super.handleMessage(msg);
                switch(msg.what)
                {                
                case MSG_DEVICE_DISCONNECT:  
                	// The stream is stopped first; recording is closed only if the flag shows it
                	// is running, and the title changes only when a device is bound.
                	stop();
                	if(mIsRecord)
                	{
                		stopRecord();
                	}
                	if(isInitVideo())
                	{
                		mVideoContent.setText(mVideoName+" "
                		+getResources().getString(com.zf.iosdialog.R.string.TK_NetworkConnectFail));
                	}
                	//通知外部设备断线
            		Message objMsg = new Message();
        			objMsg.what = LivePreviewFragment.MSG_NETWORK_ERROR;
        			objMsg.arg1 = mWindowId;
        			mHandler.sendMessage(objMsg);
                break;
                        
                case MSG_DEVICE_PLAY_FAILED:   	//设备播放失败
                	// Status returns to STOPED, so a later play() is not blocked by its guard.
                	mVideoStatus = VideoPlayWindow.STATUS_STOPED;
                	//隐藏旋转进度条表示获取视频失败
                	mProgressBar.setVisibility(View.GONE);
                	mMaskView.setVisibility(View.VISIBLE);
                	
        			if(isInitVideo())
                	{
                		mVideoContent.setText(mVideoName+" "
                		+getResources().getString(com.zf.iosdialog.R.string.TK_NoteOpenVideoFail));
                	}
                	//通知外部打开视频失败
                	Message objFailMsg = new Message();
                	objFailMsg.what = LivePreviewFragment.MSG_VIDEO_PLAY_FAILED;
                	objFailMsg.arg1 = mWindowId;
                	mHandler.sendMessage(objFailMsg);
                	break;
                
                case MSG_DEVICE_PLAY_SUCCESS:   //设备播放成功
                	// This is the only place that sets STATUS_OPENED and hides both the spinner
                	// and the mask.
                	mVideoStatus = STATUS_OPENED;
                	mProgressBar.setVisibility(View.GONE);
                	mMaskView.setVisibility(View.GONE); 
                	mVideoContent.setText(mVideoName);                	
                	//通知外部打开视频成功
                	Message objMesg = new Message();
                	objMesg.what = LivePreviewFragment.MSG_VIDEO_PLAY_SUCCESS;
                	objMesg.arg1 = mWindowId;
                	mHandler.sendMessage(objMesg);
                break;
               
                case MSG_DEVICE_STOP:   //关闭设备
                	// Completes stop(): status stays STOPING from stop() until this message is
                	// handled on the looper.
                	mMaskView.setVisibility(View.VISIBLE);
                	mVideoStatus = STATUS_STOPED;
                break;
                
                default:
                break;
                }                
            }
        };
	}
	
	/**
	 * 初始化视频播放。
	 */
	public int initPlayer(DeviceBaseInfo pDeviceInfo)
	{
		// The add button shows only on an empty window, letting the user pick a device for it.
		if (pDeviceInfo == null) mVideoAdd.setVisibility(View.VISIBLE); 
		else mVideoAdd.setVisibility(View.INVISIBLE);
		
		mDeviceInfo = pDeviceInfo;
		if(pDeviceInfo!=null)
		{
			devID = pDeviceInfo.getDeviceID();
			// Types other than IPC, NVR and DVR leave nChannelID at its previous value.
			if (pDeviceInfo.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_IPC)
			{
				nChannelID = 1;
			}
			else if (pDeviceInfo.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_NVR || 
					pDeviceInfo.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_DVR)
			{
				nChannelID = pDeviceInfo.getChoosedChannel().getLocalChannelID();
			}
			
			// The player learns its surface and device before the surface is given the player, so
			// both sides are linked before any play().
			mRealtimePlayer.registerPlayInfor(mLiveVideoSurface, pDeviceInfo);
			mLiveVideoSurface.registerPlayer(mRealtimePlayer);
			// Name fallback: an IPC with an empty name shows the channel label plus its device ID.
			// An NVR channel with no name on device "Gate" with local ID 4 shows "Gate:" plus the
			// label plus "4".
			if(pDeviceInfo.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_IPC)
			{
				mVideoName = mDeviceInfo.getDeviceName();
				if(mVideoName.isEmpty())
				{
					mVideoName = getResources().getString(com.zf.iosdialog.R.string.TK_Channel)+
							mDeviceInfo.getDeviceID();
				}
			}
			else
			{
				String channelName  = mDeviceInfo.getChoosedChannel().getChannelName();
				if(channelName.isEmpty())
				{
					mVideoName = mDeviceInfo.getDeviceName()+":"+
									 getResources().getString(com.zf.iosdialog.R.string.TK_Channel)+
									 mDeviceInfo.getChoosedChannel().getLocalChannelID();
				}
				else
				{
					mVideoName = mDeviceInfo.getDeviceName()+":"+
							 mDeviceInfo.getChoosedChannel().getChannelName();
				}
			}
			mVideoContent.setText(mVideoName);
			mIsInitVideo = true;
			// Returns 0 with status INITED on success; a null device returns -1 and leaves
			// mVideoStatus unchanged.
			mVideoStatus = STATUS_INITED;
			return 0;
		}
		else
		{
			mIsInitVideo = false;
			return -1;
		}
	}
	
	public void unInitPlayer()
	{
		// Only drops the device and the init flag; the player is neither stopped nor unregistered,
		// and mResultHandler ignores every later result because mDeviceInfo is null.
		if(mDeviceInfo!=null)
		{
			mDeviceInfo = null;
			mIsInitVideo = false;
		}	
	}
	
	//获取视频通道的设备信息。
	public DeviceBaseInfo getDeviceInfo()
	{
		return mDeviceInfo;
	}
	
	//获取视频控制器。
	public LiveVideoPlayer getLiveVideoPlayer()
	{
		return mRealtimePlayer;
	}
	
	//设置当前窗口所处于的Window的ID。
	public void setWindowId(int pWindowId)
	{
		mWindowId = pWindowId;
	}
	
	//返回当前窗口所处于的Window的ID。
	public int getVideoWindowId()
	{
		return mWindowId;
	}
	
	//鱼眼模式下根据触摸坐标调整图像（1按下，2移动，3抬起）。
	public void openFishEye(MotionEvent ev)
	{
		 	// Compares the raw getAction() value, so pointer-down and pointer-up events of extra
		 	// fingers match none of the three cases and are not forwarded.
		 	switch(ev.getAction())
	    	{
	    	case MotionEvent.ACTION_DOWN:
	    		mRealtimePlayer.changeImageWithCoordParams(mRealtimePlayer.m_jniHandlerID,ev.getX(), ev.getY(), 
	    				1, devID, nChannelID);
    			break;
    			
	    	case MotionEvent.ACTION_MOVE:
	    		mRealtimePlayer.changeImageWithCoordParams(mRealtimePlayer.m_jniHandlerID,ev.getX(), ev.getY(), 
	    				2, devID, nChannelID);
	    		break;
	    		
	    	case MotionEvent.ACTION_UP:
	    		mRealtimePlayer.changeImageWithCoordParams(mRealtimePlayer.m_jniHandlerID,ev.getX(), ev.getY(), 
	    				3, devID, nChannelID);
	    		break;
	    	}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{	
		
		//鱼眼模式
		if(isOpenFishEye)
		{
			openFishEye(ev);
		}
		else
		{
			//只要是开启了云台控制了都需要进入LiveVideoSurface中的onTouchEvent函数
	    	//如果此的disable和再次enable之前都要进入，否则只有down或者up进入
			//之后直到下个down和up才会再次进入。
	    	if (!(mRealtimePlayer.handleEvent(ev)) || mEventBegin)
	    	{
	    		int action = ev.getAction();
				// The mask removes the pointer index bits, so only the plain first-finger DOWN and
				// the final UP toggle mEventBegin.
				switch (action & MotionEvent.ACTION_MASK)
				{
				case (MotionEvent.ACTION_DOWN):
					mEventBegin = true;
					break;
				case (MotionEvent.ACTION_UP):
					mEventBegin = false;
					break;
				}
	    		
	    		// The detector sees the event before it is forwarded, so its tap callbacks are
	    		// sent ahead of this MSG_SCROLL.
	    		mGestureDetector.onTouchEvent(ev);
	    		Message objMessage = new Message();
            	// A copy: the framework recycles ev once it is dispatched, before the handler runs
            	objMessage.obj = MotionEvent.obtain(ev);
            	objMessage.what = LivePreviewFragment.MSG_SCROLL;
            	// The raw event goes out as MSG_SCROLL. Taps from the gesture listener arrive
            	// separately as MSG_CHOOSE_WINDOW or MSG_ONE_MORE_SCREEN_CHANGE.
            	mHandler.sendMessage(objMessage);
            }
		}

		// Returning true for every event keeps the rest of the gesture coming to this view after
		// DOWN.
		return true;
	}	
	
	private class SimpleGestureListener extends GestureDetector.SimpleOnGestureListener
	{		
		//单击抬起时触发		
		@Override
		public boolean onSingleTapUp(MotionEvent e)
		{
			// GestureDetector calls this on the first tap of a double tap as well, so a double tap
			// sends MSG_CHOOSE_WINDOW before the screen-change message.
			sendMessage(MESSAGE_SINGLETAP);
			return true;
		}
		
		//双击第二下down的时候触发
		@Override
		public boolean onDoubleTap(MotionEvent e)
		{
			// When switching is disabled, the double tap is still consumed, but only the earlier
			// single-tap selection goes out.
			if (mIsDoubleTapChange)
			{
				sendMessage(MESSAGE_DOUBLETAP);
			}
			
			return true;
		}
	}
	
	private void sendMessage(int pMessage)
	{
		Message msg = new Message();
		// Any value other than MESSAGE_SINGLETAP is treated as a double tap.
		if(MESSAGE_SINGLETAP == pMessage)
		{
			msg.arg1 = mWindowId;
			msg.what = LivePreviewFragment.MSG_CHOOSE_WINDOW;
			Log.i("SingleTap", "1111111111111");
		}
		else
		{
			msg.arg1 = mWindowId;
			msg.what = LivePreviewFragment.MSG_ONE_MORE_SCREEN_CHANGE;
		}
		mHandler.sendMessage(msg);
	}
	
	private ProgressBar mProgressBar;  //旋转进度条的显示界面..

	/**
	 * 设置当前窗口是否为选中状态。
	 * @param  pIsSelect：是否为选中状态。
	 */
	public void  focuseWindow(boolean  pIsSelect)
	{
		// Only the border drawable changes; selection does not affect playback.
		this.mIsSelect  = pIsSelect;
		//根据当前窗口是否为选中状态，设置不同背景边框状态。
		if(mIsSelect)
		{
			mVideoEdge.setBackgroundResource(R.drawable.videowindow_selectshape);
		}
		else
		{
			mVideoEdge.setBackgroundResource(R.drawable.videowindow_unselectshape);
		}
	}
	
	/**
	 * 设置是否可以使用双击切换效果。
	 * @param pDoubleTapChange：true为可以，false为不可以。
	 */
	public  void isDoubleTapChange(boolean pDoubleTapChange)
	{
		mIsDoubleTapChange = pDoubleTapChange;
	}

	/**
	 * 获取当前窗口是否为选中状态。
	 * @return true为选中状态，false为非选中状态。
	 */
	public  boolean  isWindowSelect()
	{
		return mIsSelect;
	}
	
	/**
	 * 获取当前窗口是否已经设置视频通道号。
	 * @return true为已设置，false为没设置。
	 */
	public boolean  isInitVideo()
	{
		return mIsInitVideo;
	}
	
	/**
	 * 获取当前窗口视频播放状态。
	 * @return 视频播放状态。
	 */
	public int  getVideoStatus()
	{
		return mVideoStatus;
	}
	
	/**
	 * 获取当前窗口是否已经录像。
	 * @return true为已录像，false为未录像。
	 */
	public boolean  isVideoRecord()
	{
		return mIsRecord;
	}
	
	/**
	 * 获取当前窗口是否已经打开声音监听。
	 * @return true为已打开声音监听。false为未打开声音监听。
	 */
	public boolean  isAudioOpen()
	{
		return  mIsAudioOpen;
	}
	
	/**
	 * 设置声音打开
	 * @param isOpen
	 * @return 是否打开声音 true/false
	 */
	public boolean  setIsAndioOpen(boolean isOpen)
	{
		// Changes the flag only, without calling the player, and returns the new value.
		mIsAudioOpen = isOpen;
		return mIsAudioOpen;
	}
	
	/**
	 * 获取当前窗口是否已经打开语音对讲。
	 * @return true为已打开语音对讲。false为未打开语音对讲。
	 */
	public  boolean  isMicroPhoneOpen()
	{
		return  mIsMicroPhoneOpen;
	}
	
	/**
	 * 获当前窗口是否已经开启视频云台功能。
	 * @return true为开启视频云台功能。false为未开启视频云台功能。
	 */
	public  boolean  isVideoOpenPTZ()
	{
		return  mIsOpenPTZ;
	}
	
	/**
	 * 获当前窗口是否已经开启3D定位。
	 * @return true为已开启3D定位，false为未开启。
	 */
	public boolean isOpenPTZ3D()
	{
		return mIsOpenPTZ3D;
	}
	
	/**
	 * 获当前窗口在按下之后是否被移动
	 * @return 返回按下状态bool
	 */
	public boolean isSlideStop()
	{
		return mIsSlideStop;
	}
	
	/**
	 * 设置窗口按下之后状态
	 * @param pSlideStop 按下后窗口是否被移动bool
	 */
	public void setSlideStop(boolean pSlideStop)
	{
		mIsSlideStop = pSlideStop;
	}
	/**
	 * 开始窗口播放视频。
	 */
	public void play()
	{
		// Repeated calls while opening or open are ignored; from INITED, STOPED or STOPING it
		// starts a new open.
		if (mVideoStatus == STATUS_OPENING || mVideoStatus == STATUS_OPENED)
		{
			//当前已经打开视频或者正在打开
			return;
		}
		
		//设置视频播放开启中
		mVideoStatus = STATUS_OPENING;
		mProgressBar.setVisibility(View.VISIBLE);
		// The result is not returned here; it comes back later as an EventInfo through
		// setEventInfo.
		mRealtimePlayer.openVideo(devID,nChannelID);
	}
	
	/**
	 * 结束窗口播放视频。
	 */
	public void stop()
	{
		// Stopping twice is ignored; from INITED, OPENING or OPENED it issues a player stop.
		if (mVideoStatus == STATUS_STOPING || mVideoStatus == STATUS_STOPED)
		{
			//当前已经关闭视频或者正在关闭
			return;
		}
		
		//设置视频播放关闭中
		mVideoStatus = STATUS_STOPING;
		mRealtimePlayer.stop(devID, nChannelID);
	    // Posted rather than applied directly, so the mask and STOPED status take effect on the
	    // next looper turn.
	    mPlayStatusHandler.sendEmptyMessage(MSG_DEVICE_STOP);
	}
		
	/**
	 * 开始视频监听。
	 */
	public int startAudio()
	{
		// The flag changes only when the player returns 0; any other code is passed back to the
		// caller unchanged.
		int nRet = mRealtimePlayer.startAudio(devID,nChannelID);
		if (nRet == 0)
		{
			mIsAudioOpen = true;
			nRet = 0;
		}
		return nRet;
	}
	
	/**
	 * 停止视频监听。
	 */
	public int stopAudio()
	{
		int nRet = mRealtimePlayer.stopAudio(devID,nChannelID);
		if (nRet == 0)
		{
			mIsAudioOpen = false;
			nRet = 0;
		}
		return nRet;
	}
	
	/**
	 * 截取图片。
	 */
	public int captureImage()
	{
        // Saves to the capture folder under external storage as name plus a fourteen-digit
        // year-to-second stamp plus ".jpg". A device named "Gate" therefore gives "Gate" followed
        // by the stamp digits.
        String strMediaPath = Environment.getExternalStorageDirectory().toString() + "/capture/";

		File objFileDir = new File(strMediaPath); 
		if(!objFileDir.exists())
		{
			objFileDir.mkdirs();
		}	
        
        // Requires a bound device; mDeviceInfo is null before initPlayer and after unInitPlayer.
        String strName = mDeviceInfo.getDeviceName();
		if(strName.isEmpty())
		{
			strName = getResources().getString(com.zf.iosdialog.R.string.TK_Channel)+
					mDeviceInfo.getDeviceID();			
		}
		Date objDate = Calendar.getInstance().getTime();
		SimpleDateFormat objFormatter = new SimpleDateFormat("yyyyMMddHHmmss");
		String strDate = objFormatter.format(objDate);
		String strFileName = strName + strDate;
        String strFilePath = strMediaPath + strFileName + ".jpg";
        int nRet = mRealtimePlayer.screenShot(devID, nChannelID, strFilePath);
        // Only a successful shot is announced to the media scanner, so it appears in the device's
        // media library.
        if (nRet == 0)
        {
        	//sendBroadcast:重刷本地视频库
        	mContext.getApplicationContext().sendBroadcast(
                    new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile
                    (new File(strFilePath))));      	
        }
		return nRet;
	}
	
	/**
	 * 截取图片。
	 */
	public int captureImage(String savePath)
	{
		Log.i("VideoPalyWindow","Save Video Image nRet");
        // The path is concatenated directly with the file name, so savePath must end with a
        // separator. Unlike the no-argument version, no media scan broadcast is sent.
        String strMediaPath = savePath;

		File objFileDir = new File(strMediaPath); 
		if(!objFileDir.exists())
		{
			objFileDir.mkdirs();
		}	
        
        String strName = mDeviceInfo.getDeviceName();
		if(strName.isEmpty())
		{
			strName = getResources().getString(com.zf.iosdialog.R.string.TK_Channel)+
					mDeviceInfo.getDeviceID();			
		}
		Date objDate = Calendar.getInstance().getTime();
		SimpleDateFormat objFormatter = new SimpleDateFormat("yyyyMMddHHmmss");
		String strDate = objFormatter.format(objDate);
		String strFileName = strName + strDate;
        String strFilePath = strMediaPath + strFileName + ".jpg";
        int nRet = mRealtimePlayer.screenShot(devID, nChannelID, strFilePath);
        
        Log.i("VideoPalyWindow","Save Video Image nRet = " + nRet);
		return nRet;
	}
	/**
	 * 开始录像。
	 */
	public int startRecord()
	{
		//开启录像前截取一帧
		String savePath =  Environment.getExternalStorageDirectory().toString() + "/VideoCover/";
		// The cover frame goes to the VideoCover folder; its return code is not checked, so
		// recording proceeds even if the cover shot fails.
		captureImage(savePath);
        String strMediaPath = Environment.getExternalStorageDirectory().toString() + "/capture/";

		File objFileDir = new File(strMediaPath); 
		if(!objFileDir.exists())
		{
			objFileDir.mkdirs();
		}	
        
        String strName = mDeviceInfo.getDeviceName();
		if(strName.isEmpty())
		{
			strName = getResources().getString(com.zf.iosdialog.R.string.TK_Channel)+
					mDeviceInfo.getDeviceID();			
		}
		Date objDate = Calendar.getInstance().getTime();
		SimpleDateFormat objFormatter = new SimpleDateFormat("yyyyMMddHHmmss");
		String strDate = objFormatter.format(objDate);
		String strFileName = strName + strDate;
        // Uses the same name-plus-stamp scheme as captureImage but in the capture folder with a
        // ".ts" extension.
        String strFilePath = strMediaPath + strFileName + ".ts";
        int nRet = mRealtimePlayer.startRecord(devID, nChannelID, strFilePath);
        // The record badge appears only on a 0 return; any other code clears the flag and is
        // returned.
        if (nRet != 0)
        {
        	mIsRecord = false;
        }
        else
        {
			mIsRecord = true;
			mRecordView.setVisibility(View.VISIBLE);  //设置窗口录像标识显示
        }
		return nRet;
	}
	
	/**
	 * 结束录像。
	 */
	
	public void stopRecord()
	{
		// Flag and badge are cleared before the player call, whatever the player returns.
		mIsRecord = false;
		mRecordView.setVisibility(View.GONE);  //设置窗口录像标识隐藏
		mRealtimePlayer.stopRecord(devID, nChannelID);
	}
	
	/**
	 * 设置当前视频画质。
	 * @param  pVideoQuality:当前视频通道画质。
	 */
	public int setQuality(int pVideoQuality)
	{
		// The requested value is stored before the player call, so getVideoQuality reports it even
		// when setQuality returns an error.
		mCurrentQuality = pVideoQuality;
		return mRealtimePlayer.setQuality(devID,nChannelID,pVideoQuality);
	}
	
	/**
	 * 获取当前视频画质。
	 * @return 当前视频通道画质。
	 */
	public int getVideoQuality()
	{
		return mCurrentQuality;
	}
	
	/**
	 * 开启3D定位功能。
	 */
	public int openPTZ3D()
	{
		int nRet = -1;
		// DVR is rejected without calling the player; NVR and IPC are both attempted.
		if(mDeviceInfo.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_DVR)
		{
			//DVR不支持该功能
			nRet = VideoPlayWindow.NOT_SUPPORT_DVR;
		}
		else
		{
			nRet = mRealtimePlayer.openPTZ3D(devID, nChannelID);
			Log.i("videoPlayWindow", "open PTZ3D: ");
			if(nRet != 0)
			{
				mIsOpenPTZ3D = false;
			}
			else
			{
				mIsOpenPTZ3D = true;
			}
		}
			
		return nRet;
	}
	
	/**
	 * 关闭3D定位功能。
	 */
	public void closePTZ3D()
	{
		// Closing 3D positioning also closes manual PTZ, so both flags end false.
		mIsOpenPTZ3D = false;
		mRealtimePlayer.closePTZ3D(devID, nChannelID);
		
		//同时关闭云台功能
		mIsOpenPTZ = false;
		mRealtimePlayer.closePTZ(devID, nChannelID);
	}
	
	/**
	 * 开启手动云台功能。
	 */
	public int openPTZ()
	{
		int nRet = mRealtimePlayer.openPTZ(devID, nChannelID);
		Log.i("videoPlayWindow", "open PTZ: " + nRet);
		if(nRet != 0)
		{
			mIsOpenPTZ = false;
		}
		else
		{
			mIsOpenPTZ = true;
		}
		// Resetting mEventBegin lets handleEvent consume touches for PTZ again from the next event
		// on.
		mEventBegin = false;
		return nRet;
	}
	
	/**
	 * 关闭手动云台功能。
	 */
	public void closePTZ()
	{
		// Setting mEventBegin keeps touches flowing to the gesture path even if handleEvent still
		// claims them. The player is told to close only if PTZ was open.
		mEventBegin = true;
		if (mIsOpenPTZ)
				mRealtimePlayer.closePTZ(devID, nChannelID);
		
		mIsOpenPTZ = false;
	}
	
	/**
	 * 开启语音对讲功能。
	 * 仅IPC支持，DVR、NVR返回NOT_SUPPORT_NVRDVR。
	 */
	public int startMicroPhone()
	{
		int nRet = -1;
		// Only IPC devices are handled; NVR and DVR return NOT_SUPPORT_NVRDVR without touching the
		// player.
		if ( mDeviceInfo.getDeviceType() != DeviceBaseInfo.DEVICE_TYPE_IPC)
		{
			nRet = VideoPlayWindow.NOT_SUPPORT_NVRDVR;
        }
        else
        {
			// Stream audio is started first, and its error code is returned as-is if it fails.
			// mIsAudioOpen is not changed here.
			int nRetOpenAudio = mRealtimePlayer.startAudio(devID,nChannelID);
			if (nRetOpenAudio != 0)
			{
				nRet = nRetOpenAudio;
			}
			else
			{
				PribetraDeviceInfo objDeviceInfo = new PribetraDeviceInfo();
				objDeviceInfo.setDeviceID(mDeviceInfo.getDeviceID());
				objDeviceInfo.setDeviceIp(mDeviceInfo.getIP());
				
				// A non-empty UUID selects net type 2 with the P2P port; otherwise net type 1 with
				// the device port is used.
				if(!mDeviceInfo.getUUID().isEmpty())
				{
					objDeviceInfo.setNetType(2);
					objDeviceInfo.setDevicePort(mDeviceInfo.getP2PDevicePort());
				}
				else
				{
					objDeviceInfo.setNetType(1);
					objDeviceInfo.setDevicePort(mDeviceInfo.getDevicePort());
				}
				
				objDeviceInfo.setDeviceType(mDeviceInfo.getDeviceType());
				objDeviceInfo.setUserName(mDeviceInfo.getUserID());
				objDeviceInfo.setUserPassword(mDeviceInfo.getPassword());
				objDeviceInfo.setIPProtoVer(1);
				
				if(mDeviceInfo.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_IPC)
				{
					objDeviceInfo.setCameraID(1);
				}
				else 
				{
					ChannelInfo objChannelInfo = mDeviceInfo.getChoosedChannel();
					objDeviceInfo.setCameraID(Integer.valueOf(objChannelInfo.getDeviceID()));
				}       	
				// The controller needs the device details set before startAudioPhone is called
				// with the camera ID.
				mMicroPhoneControler.setPribetraDeviceInfo(objDeviceInfo);
				
				//打开网络对讲
				nRet = mMicroPhoneControler.startAudioPhone(objDeviceInfo.getCameraID());
				// The talk flag changes only on a 0 return from startAudioPhone.
				if (nRet == 0) mIsMicroPhoneOpen = true;
			}
        }
        
        return nRet;
	}
	
	/**
	 * 停止语音对讲功能。
	 */
	public void stopMicroPhone()
	{
		// Stops the stream audio opened by startMicroPhone, then ends the talk session; neither
		// result is checked.
		mRealtimePlayer.stopAudio(devID,nChannelID);
		mIsMicroPhoneOpen = false;
        //停止语音对讲线程
        mMicroPhoneControler.stopAudioPhone();
	}
	
	public void registerHandler(Handler p_handler)
	{
		// This handler goes to the talk controller only; tap and status messages still go to the
		// constructor's handler.
		mMicroPhoneControler.registerHandler(p_handler);
	}
	
	/**
	 * 3维定位功能。
	 * @param p_nX:距离视频图像屏幕左边界的距离
	 * @param p_nY:距离视频图像屏幕上边界的距离
	 * @param p_nZoomRate:放大相机的倍数
	 */
	
	public int threeDimensionalPositioning(int p_nX, int p_nY, int p_nZoomRate)
	{
		// The coordinates and zoom are passed unchanged to the player together with this window's
		// devID and nChannelID.
		return mRealtimePlayer.threeDimensionalPositioning(devID, nChannelID, p_nX, p_nY, p_nZoomRate);
	}
	
	public void setEventInfo(EventInfo resEventInfo)
    {
    	enentInfo = resEventInfo;
    	// Posting moves handling onto mResultHandler's looper, so the event can be delivered from
    	// another thread.
    	Message message = new Message();
    	message.obj = enentInfo;
    	mResultHandler.sendMessage(message);
    }
	
	public void setDeviceDisplayMode(int pDeviceMode)
	{
		// This call and the two below pass the player's own m_jniHandlerID with this window's
		// devID and nChannelID.
		mRealtimePlayer.setDisplayMode(mRealtimePlayer.m_jniHandlerID,pDeviceMode,devID,nChannelID);
	}
	
	public void setImageOverreturn()
	{
		mRealtimePlayer.setOverturn(mRealtimePlayer.m_jniHandlerID,devID,nChannelID);
	}
	
	public int isFishEyeDevice()
	{
		return mRealtimePlayer.isFishEye(mRealtimePlayer.m_jniHandlerID,devID,nChannelID);
	}
}

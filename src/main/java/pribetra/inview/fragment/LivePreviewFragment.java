/*
 * Drives a live-video preview screen. It inflates the layout, builds VideoPlayWindow objects and
 * lays them out page by page in a ScrollLayout as grids of 1, 4, 9 or 16. It then wires every
 * button of a portrait control bar and of a landscape full-screen bar to the window at
 * mCurrentVideoWindowId. Work passes through three main-thread handlers: mHandler takes events
 * from the play windows, mVideoWindowHandler hands play and stop requests to
 * VideoWindowListController, and mStatusHandler redraws the play, record, voice and intercom
 * icons. The mIs* flags mirror which feature is on for the focused window, and choosePlayWindow
 * and updateUIStatus resynchronise them with the windows when focus moves. An
 * OrientationEventListener switches between the two bars, while alarm-output lists are fetched and
 * triggered through two native methods on a pool thread.
 */
package pribetra.inview.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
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
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrodex.ConceptProLite3.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import pribetra.inview.activity.MainActivity;
import pribetra.inview.alarmdatabase.AlarmOutActionParamList;
import pribetra.inview.common.AppConfig;
import pribetra.inview.common.VideoWindowListController;
import pribetra.inview.common.VideoWindowListController.ScreenType;
import pribetra.inview.common.WaitDialog;
import pribetra.inview.devicemanager.ChannelInfo;
import pribetra.inview.devicemanager.DeviceAndPreviewManager;
import pribetra.inview.devicemanager.DeviceBaseInfo;
import pribetra.inview.devicemanager.DeviceGroupInfo;
import pribetra.inview.devicemanager.DevicePlayerList;
import pribetra.inview.devicemanager.DevicePreviewActivity;
import pribetra.inview.proxy.ThreadPoolProxy;
import pribetra.inview.proxy.ThreadPoolProxyFactory;
import pribetra.inview.video.LiveVideoManager;
import pribetra.inview.video.VideoPlayWindow;
import pribetra.inview.view.CollectGroup;
import pribetra.inview.view.CollectGroupItem;
import pribetra.inview.view.ScrollLayout;
import pribetra.inview.view.SquareGridLayout;

/**
 * 实况预览界面的控制都在此类完成。
 *
 * Live preview screen. It lays video windows out in 1, 4, 9 or 16 grids, routes playback and
 * status through three handlers, and follows device rotation.
 *
 * Live preview screen fragment: screen-mode, playback, recording, PTZ, quality, fisheye and
 * alarm controls of the play windows.
 *
 * Live preview fragment: click listeners of the full-screen controls
 * (layout switching, playback, PTZ, recording, quality, audio and fish-eye display modes).
 *
 * Live preview page that owns a list of video play windows and switches between a normal layout
 * (mScreenType 1) and a landscape full-screen layout (mScreenType 2).
 */
public class LivePreviewFragment extends Fragment {
    private static final String TAG = "LivePreviewFragment";
    /* 屏幕类型 */
    public static final int NORMALSCREEN = 1;   // 普通竖屏
    /**
     * mScreenType holds one of these two values; NORMALSCREEN shows the five preview parts,
     * FULLSCREEN shows only the video part and the full-screen bar.
     */
    public static final int FULLSCREEN = 2;     // 全屏

    /* 分屏模式 */
    public static final int SCREENONE = 1;      // 单屏
    /**
     * Split modes double as windows per page. fillVideoScreen, initTipList and every page
     * calculation divide window indexes by mScreenMode, so window 9 in four-screen mode sits on
     * page index 2, the third page.
     */
    public static final int SCREENFOUR = 4;     // 四分屏
    public static final int SCREENNINE = 9;     // 九分屏
    public static final int SCREENSIXTEEN = 16; // 十六分屏

    /* 发送消息的类型 */
    public static final int MSG_SCROLL = 1;         // 收到viewgroup滑动的消息
    /**
     * Posted by play windows to mHandler with the window index in arg1. A window whose video is
     * initialised toggles between single mode and the last grid mode through fullPlayWindow.
     */
    public static final int MSG_ONE_MORE_SCREEN_CHANGE = 3;
    public static final int MSG_NETWORK_ERROR = 4;  // 视频网络中断
    public static final int MSG_VIDEO_PLAY_FAILED = 5;
    public static final int MSG_VIDEO_PLAY_SUCCESS = 6;



    /**
     * Codes for mVideoWindowHandler. arg1 of MSG_VIDEOWINDOW_STOP carries the mode being left, and
     * MSG_SLIDE_WINDOW carries the previous page in arg1 and the new page in arg2.
     */
    public final static int MSG_VIDEOWINDOW_STOP = 100;    /* 当点击"关闭播放器"控件发送停止视频 */
    public final static int MSG_VIDEOWINDOW_PLAY = 101;    /* 当点击"开始播放器"控件发送开始视频 */
    public final static int MSG_SLIDE_WINDOW = 102;

    // 播放相关的Handle消息
    public static final int MSG_PLAYBUTTON_UPDATE = 200;   // 刷新全部播放按钮
    /**
     * mStatusHandler has cases for these codes except MSG_SINGLE_PLAY, MSG_SINGLE_STOP and
     * MSG_OPEN_FAILED; messages with those three codes reach its default branch and change
     * nothing.
     */
    public static final int MSG_SINGLEPLAYBUTTON_UPDATE = 201; // 刷新单路播放按钮
    public final static int MSG_ALLPLAYBUTTON_UPDATE = 202; // 刷新全部的按钮
    public final static int MSG_RECORD_STOP_UPDATE = 203;  // 刷新停止录像的消息
    public final static int MSG_SINGLE_PLAY = 204;         // 单路播放开始
    public final static int MSG_SINGLE_STOP = 205;         // 单路播放停止
    public final static int MSG_ALL_PLAY = 206;            // 全路播放开始
    public final static int MSG_ALL_STOP = 207;            // 全路播放停止
    public final static int MSG_STATUS_WAIT_START = 208;   // 界面等待框开始
    public final static int MSG_STATUS_WAIT_STOP = 209;    // 界面等待框停止
    /**
     * Although it sits in this block, value 2 is handled by mHandler, not mStatusHandler, and
     * carries the tapped window index in arg1.
     */
    public final static int MSG_CHOOSE_WINDOW = 2;         // 选择新的播放窗口
    public final static int MSG_OPEN_FAILED = 210;         // 播放失败
    public final static int MSG_SELECT_DEVICE = 211;       // 选择了一个设备
    
    /* 该类收到的控制消息类型 */
    public final static int MSG_UI_PLAY = 103;
    /**
     * Requests for mVideoWindowHandler. Each case passes mPlayerWindowsList together with the
     * current mode and window index to one VideoWindowListController method.
     */
    public final static int MSG_UI_STOP = 104;
    public final static int MSG_UI_ALL_PLAY = 105;
    public final static int MSG_UI_ALL_STOP = 106;
    public final static int MSG_UI_STACK_PLAY = 107;
    /**
     * arg1 is a window index. The handler turns it into a page index before snapping the scroll
     * layout to it and starting that window.
     */
    public final static int MSG_VIDEO_START_PLAY = 108;



    // 主界面所在的两个Group
    private ScrollLayout mScrollLayout;
    /**
     * Root view returned from onCreateView, the container that every findViewById in initViewsById
     * searches, and the anchor for the collect-group popup.
     */
    private FrameLayout mLivePreview;
    // UI控件
    private ImageView mOneScreen;   // 单分屏
    private ImageView mFourScreen;  // 四分屏
    private ImageView mNineScreen;  // 九分屏
    private ImageView mSixteenScreen; // 十六分屏
    private ImageView mScreenPlayAll; // 全部停止播放
    private TextView mQualityHD;             // 分屏下的清晰度
    private TextView mQualityFluency;        // 分屏下的流畅度
    private TextView mFullWindowQualityHD;   // 快速清晰度
    private TextView mFullWindowQualityFluency; // 快速流畅度
    private ImageView mVoiceButton;         // 开启语音按钮
    private ImageView mCaptureButton;       // 开启快速抓图按钮
    private ImageView mRecordButton;        // 开启录像按钮
    private ImageView mPTZButton;           // 开启PTZ按钮
    private ImageView mThreeDimension;      // 开启3D定位
    private ImageView mQualityButton;       // 画质设置按钮
    private ImageView mMicroPhoneButton;    // 开启对讲按钮
    private ImageView mFullThreeDimension;  // 全屏下开启3D定位的按钮
    private Button mCollectButton;          // 设置设备分组按钮
    private ImageView mFullScreen;          // 全屏按钮
    private LinearLayout mFullWindowChange;    // 全屏模式中切换窗口栏
    private LinearLayout mFullWindowScreenChange; // 全屏模式中切换分屏
    private TextView mTipListNumber;            // 分屏下方当前视频点数量
    private TextView mFullTipListNumber;        // 全屏下方当前视频点数量
    private LinearLayout mControlLayout;        // 分屏下方操作栏
    private RelativeLayout mFullWindowWidget;   // 全屏下方操作栏
    private ViewGroup mNormalViewGroup;         // 视频流索引指示栏
    private ViewGroup mFullWindowGroup;         // 全屏下的索引指示栏
    private ImageView mDeviceList;              // 显示所有设备列表按钮
    private ImageView mFullWindowQuality;       // 全屏下的画质控制
    private ImageView mFullWindowSingleScreen;  // 全屏单分屏按钮
    private ImageView mFullWindowMultiScreen;   // 全屏四分屏按钮
    private ImageView mFullWindowNineScreen;    // 全屏九分屏按钮
    private ImageView mFullWindowSixteenScreen; // 全屏十六分屏按钮
    private ImageView mFullWindowFullBack;      // 全屏取消按钮
    private ImageView mFullWindowVoice;         // 全屏音频按钮
    private ImageView mFullWindowMicroPhone;    // 全屏对讲按钮
    private ImageView mFullWindowRecord;        // 全屏录像按钮
    private ImageView mFullWindowPTZ;           // 全屏PTZ按钮
    private ImageView mFullWindowPauseAll;      // 全屏停止播放按钮
    private ImageView mFullWindowCapture;       // 全屏抓图按钮
    private ImageView mFullWindowClose;         // 全屏关闭按钮
    private RelativeLayout mQualityLayout;      // 分屏模式下的画质选择组
    private LinearLayout mFullWindowQualityGroup; // 全屏模式下的画质选择组
    private ImageView mHome;                    //主界面图标

    // PopupWindow、PopupWindow界面
    private PopupWindow mPopupWindow;
    private TextView mPopupBack;
    private CollectGroup mCollectGroup;
    private RelativeLayout mAddCollectGroup;

    // 设备分组创建需要操作的数据
    private String saveDeviceID;

    // 控制相关的Group
    private LinearLayout mPreviewPartFour;
    private LinearLayout mPreviewPartFive;
    private RelativeLayout mPreviewPartOne;
    private RelativeLayout mPreviewPartTwo;
    private RelativeLayout mPreviewPartThrid;

    // 报警器
    private ImageView mAlarmButton;         // 分屏下 报警按钮
    private LinearLayout mAlarmgroup;       // 分屏下 报警开关栏
    private RadioGroup mTabContainer;       // 分屏下 集成单向报警和增强报警
    private RadioButton mAlarmOutOne;       // 分屏下 单向报警开关按钮
    private RadioButton mAlarmOutTow;
    private RadioButton mAlarmOutThree;     // 分屏下 增强报警开关按钮
    private RadioButton mAlarmOutFour;
    private ImageView mFullwindowAlarm;   // 全屏下 报警按钮
    private LinearLayout mFullwindowAlarmGroup; // 全屏下 报警开关栏
    private RadioGroup mFullwindowAlarmTabsContainer; // 全屏下 集成单向报警和增强报警
    private RadioButton mFullwindowAlarmOne;      // 全屏下 单向报警开关按钮
    private RadioButton mFullwindowAlarmTow;
    private RadioButton mFullwindowAlarmThree;    // 全屏下 增强报警开关按钮
    private RadioButton mFullwindowAlarmFour;

    // 鱼眼模式显示
    private ImageView mFishMode;        // 分屏下 鱼眼按钮
    private LinearLayout mFishGroup;    // 分屏下 鱼眼控制器
    private ImageView mFishEyeMirror;   // 分屏下 进入鱼眼镜像模式
    private ImageView mFishEyeFish;     // 分屏下 进入鱼眼
    private ImageView mFishEyeCylinder; // 分屏下 进入鱼眼-柱面
    private ImageView mFishEyePzt;      // 分屏下 进入鱼眼-云台
    private ImageView mFishEyeshownormal; // 分屏下 显示全景
    private ImageView mFullwindowFishMode; // 全屏下 鱼眼按钮
    private LinearLayout mFullFishGroup;   // 全屏下 鱼眼控制器
    private ImageView mFullFishEyeMirror;  // 全屏下 进入鱼眼镜像模式
    private ImageView mFullFishEyeFish;    // 全屏下 进入鱼眼
    private ImageView mFullFishEyeCylinder;// 全屏下 进入鱼眼-柱面
    private ImageView mFullFishEyePzt;     // 全屏下 进入鱼眼-云台
    private ImageView mFullFishEyeshownormal; // 全屏下 显示全景

    // 屏幕方向监听
    private OrientationEventListener mOrientationListener;

    // 状态改变标志位
    private boolean mIsVoiceOpen = false;   // 启用音频
    private boolean mIsMicroPhoneOpen = false; // 启用对讲
    private boolean mIsRecord = false;  // 是否正在录像
    private boolean mIsPTZ = false;     // 是否显示了PTZ
    private boolean mIsPTZ3D = false;   // 是否启用了3D定位
    private boolean mIsScreenPlayAll = false;   // 是否点击了全部停止播放
    private boolean mIsFullWindowMenuOpen = false;  // 是否显示了全屏菜单
    private boolean mIsFullWindowQualitySetting = false; // 是否显示了全屏画质选择组
    private boolean mIsQualitySetting = false;  // 分屏是否显示了画质选择组
    private int mScreenMode = SCREENONE;    // 当前所处的分屏模式
    private int mScreenType = NORMALSCREEN; // 当前所处的屏幕状态
    private boolean mIsLand = false;        // 是否为横屏
    public int mScreenWidth,mScreenHeight;  // 获得屏幕宽高

    /**
     * Set by the full-screen and back-to-normal buttons. While it is true the orientation listener
     * only updates mIsLand, mClickLand and mClickPort, and never calls setOrientationPortrait or
     * setOrientationLandScape.
     */
    private boolean mClick = false;
    // 横屏模式下是否已移除了RELATIVELAYOUT_PART1等
    private boolean mClickLand = true;
    // 竖屏模式下是否已移除了LinearLayout_ScrollLayout_Top等
    private boolean mClickPort = true;
    /**
     * Icon state of the normal-bar mirror button. It is reset to false whenever either the normal
     * or the full-screen fish-eye row is opened.
     */
    private boolean mIsFishEyeMirror = false;   // 是否为镜像鱼眼模式

    // 播放窗口信息；视频显示部分的数据
    private int mLastChoosePlayWindow = 0;          // 上次选择的播放视频窗
    /**
     * Built in initHandler before any view or window exists, because every VideoPlayWindow is
     * constructed with it and registers it.
     */
    private Handler mHandler;                       // 控制Handle
    private Handler mStatusHandler;                 // 状态Handle
    /**
     * Given to mScrollLayout in initViewsById as its slide handler. Its MSG_SLIDE_WINDOW case
     * moves focus when the page changes, and buttons post play and stop requests here, so they run
     * after the current click handler has returned.
     */
    private Handler mVideoWindowHandler;            // 视频滚动Handle
    private LiveVideoManager videoManager = null;   //视频管理（开始、结束）
    /**
     * Position in this list is the window id used everywhere. setWindowId, mCurrentVideoWindowId
     * and the page arithmetic all assume window i sits at index i, and removePlayWindow trims from
     * the end, which keeps that true.
     */
    private List<VideoPlayWindow> mPlayerWindowsList = new ArrayList<VideoPlayWindow>();

    private boolean mIsStopAllPlay = false;         // 停止了所有设备播放
    private WaitDialog mWaitDialog=null;
    /**
     * Used as the request code when DevicePreviewActivity is started from the device-list button.
     */
    private int mViewId = 0;                        // 来源的Tab页面id
    private int mCurrentVideoWindowId = 0;          // 当前选中的视频窗口
    /**
     * Null until a play list is supplied. Most mode switches branch on null and then size the
     * window list from its own current size instead of from the devices.
     */
    private DevicePlayerList mPlayerList = null;    // 开启播放的设备列表
    /**
     * Handed to each new VideoPlayWindow, and sent as the "playlist" extra when
     * DevicePreviewActivity is started.
     */
    private ArrayList<DeviceBaseInfo> mPlayListForShow = new ArrayList<DeviceBaseInfo>();
    /**
     * Set when windows are stopped because the screen is being left, by onStop or the device-list
     * button. onResume reads and clears it before replaying the stopped windows.
     */
    private boolean mHasDevicePlay = false;         // 目前是否有设备可以播放
    /**
     * Written only by timeInterval, which advances it when at least the given interval has passed.
     */
    private long mLastOperateTime = 0;              // 上次操作的时间
    /**
     * The grid mode that fullPlayWindow returns to. It stays SCREENONE until fullPlayWindow leaves
     * a grid mode for single mode.
     */
    private int mLastScreenMode = SCREENONE;        // 上一个的分屏模式
    
    // 存放xml中的ImageView，用于点对使用的可视化
    private List<ImageView> mTipList;
    /**
     * One dot ImageView per page, or per window in single mode, rebuilt together for both bars.
     * mScrollLayout receives references to both lists and to both text counters.
     */
    private List<ImageView> mFullwindowTipList;


	/**
	 * The device information that displayed on the certain window
	 */
    private DeviceBaseInfo deviceInfo;

    /**
     * True while the normal-bar alarm row is showing. Many other buttons set it to false when they
     * hide that row.
     */
    protected boolean isAlarmSrtting = false;
	protected boolean mIsFullWindowAlarmSetting = false;
	/**
	 * Static, so a single Toast is shared across instances; showMessage creates it once and reuses
	 * it.
	 */
	private static Toast mToast;

    /**
     * True while the normal-bar fish-eye row is showing. mFishMode flips it, and choosePlayWindow,
     * the alarm button and the quality button clear it.
     */
    private boolean isShowFishMode = false;
	protected boolean isClick = false;

    /**
     * Cleared and refilled by initAlarmOutInfo on a pool thread, and read on the main thread by
     * the alarm buttons. Only its size is used here, from 0 to 4 outputs.
     */
    private ArrayList<AlarmOutActionParamList> alarmOutActionParamList = new ArrayList<AlarmOutActionParamList>();


    /**
     * Runs PTZ and 3D closes, alarm-list loads and alarm commands off the main thread.
     */
    private ThreadPoolProxy createNormalPoolProxy = ThreadPoolProxyFactory.createNormalPoolProxy();

    protected boolean isFullShowFishMode = false;   // 全屏下是否显示了鱼眼模式
    protected boolean mFullIsFishEyeMirror = false; // 全屏下是否为镜像鱼眼模式

    /**
     * Leaves mPlayerList null, so onCreateView shows the single empty window from initPlayWindows.
     */
    public LivePreviewFragment()
    {
        mTipList = new ArrayList<ImageView>();
        mFullwindowTipList = new ArrayList<ImageView>();
    }
    
    public LivePreviewFragment(int pViewId)
    {
    	this.mViewId = pViewId;
    	mTipList = new ArrayList<ImageView>();
        mFullwindowTipList = new ArrayList<ImageView>();
    }
    
    /**
     * Keeps the caller's DevicePlayerList, which must not be null. mPlayListForShow is cast to
     * ArrayList, so a list of another type throws ClassCastException here.
     */
    public LivePreviewFragment(int pViewId, DevicePlayerList pList)
    {
    	this.mViewId = pViewId;
    	mTipList = new ArrayList<ImageView>();
        mFullwindowTipList = new ArrayList<ImageView>();
    	mPlayerList = pList;
    	mPlayListForShow = (ArrayList<DeviceBaseInfo>)mPlayerList.getDevicePlayList();
    }

    /*
     * 功能，创建Fragment
     * 参数，
     *      LayoutInflater:
     *      ViewGroup:
     *      Bundle:
     * 返回值，mLivePreview
     * 描述，最初构造视图，函数入口
     * */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {

        // 获取屏幕宽度和高度
    	DisplayMetrics dm = getResources().getDisplayMetrics();
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        // 初始化按键监听的handler
    	initHandler();
        // 初始化主界面各个部分的视图
        initViewsById(inflater);
        // 初始化设备设定组
        initCollectGroup();
        // 初始化按键监听
        initViewsListener();
        // 初始化播放窗口
        initPlayWindows();
        // 设定为默认的单分屏模式
        mScreenMode = SCREENONE;
        
        // Order matters. initHandler runs first so that initViewsById can give mVideoWindowHandler
        // to mScrollLayout, and initPlayWindows runs before this call so that fillVideoScreen has
        // its one window to place.
        initVideoScreen(mScreenMode, 0);


        videoManager = LiveVideoManager.getInstance();
        videoManager.startMessageReceiving();   // 开始接收视频消息

        // 若有传入播放列表
        if (mPlayerList != null)
        {
        	// With a play list, deviceListPlay discards the window built above and rebuilds
        	// windows, pages and dots for the devices.
        	startPlayDeviceList(); 
        	
        }
        
        return mLivePreview;
    }
    
    /*
     * 功能，主窗口销毁
     * 参数，无
     * 返回值，无
     * 描述，
     *      通过循环将视频管理器的视频对象全部停止
     * */
	@Override
	public void onDestroyView() 
	{
		super.onDestroyView();
		// Stops every window, initialised or not, when the view is torn down; the list itself is
		// kept.
		for (VideoPlayWindow objPlayWindow : mPlayerWindowsList)
        {
            objPlayWindow.stop();
        }
	}

    //===============================================================================================
    //
    //                                          I N I T
    //
    //===============================================================================================

    /*
     * 功能，创建视频窗
     * 参数，无
     * 返回值，无
     * 描述，
     *      通过循环创建视频播放窗口，一个窗口对应一路设备（一个IP地址）
     * */
    private void initPlayWindows()
    {
    	
        // Builds exactly one window, with id 0 and focused, so single-screen mode has something to
        // show before any device list arrives.
        for (int i = 0; i < 1; ++i)
        {
            VideoPlayWindow objPlayWindow = new VideoPlayWindow(getActivity(), mHandler,mPlayListForShow);
            objPlayWindow.setWindowId(i);

            objPlayWindow.registerHandler(mHandler);
            mPlayerWindowsList.add(objPlayWindow);
            if (0 == i)
            {
                objPlayWindow.focuseWindow(true);
            }
            
        }
    }
    
    /*
     * 功能，创建界面
     * 参数，inflater
     * 返回值，无
     * 描述，主要对按钮等对象进行初始化
     * */
    @SuppressLint("InflateParams") 
    private void initViewsById(LayoutInflater inflater)
    {
        // Inflated without a parent. onCreateView returns this FrameLayout and every findViewById
        // below searches it.
        mLivePreview = (FrameLayout) inflater.inflate(R.layout.livepreview, null);

        mHome = (ImageView) mLivePreview.findViewById(R.id.preview_menu);

        mScrollLayout = (ScrollLayout) mLivePreview.findViewById(R.id.preview_ScrollLayout);
        mScrollLayout.setSlideHandle(mVideoWindowHandler);
        mNormalViewGroup = (ViewGroup) mLivePreview.findViewById(R.id.preview_viewgroup);
        mTipListNumber = (TextView) mLivePreview.findViewById(R.id.preview_viewgroup_text);
        
        mDeviceList = (ImageView) mLivePreview.findViewById(R.id.preview_devicelist);
        
        mCollectButton = (Button) mLivePreview.findViewById(R.id.preview_collect);
        // The collect-group popup has its own layout, so its group list, cancel text and add row
        // are looked up in that view, not in mLivePreview.
        View objPopupView = inflater.inflate(R.layout.collectionwindow, null);
        mCollectGroup = (CollectGroup)objPopupView.findViewById(R.id.popwindow_collectgroup);
        mPopupBack = (TextView)objPopupView.findViewById(R.id.popwindow_cancel);
        mAddCollectGroup = (RelativeLayout)objPopupView.findViewById(R.id.popwindow_item);
        // Focusable popup with full width and content height. The collect button later shows it at
        // the bottom of mLivePreview.
        mPopupWindow = new PopupWindow(objPopupView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setAnimationStyle(R.style.anim_popupwindow);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        // An empty BitmapDrawable gives the popup a background, which outside-touch dismissal of a
        // PopupWindow relies on in older platform versions.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getActivity().getResources(), (Bitmap)null));

        mControlLayout = (LinearLayout) mLivePreview.findViewById(R.id.preview_controlgroup);
        mOneScreen = (ImageView) mLivePreview.findViewById(R.id.preview_onescreen);
        mFourScreen = (ImageView) mLivePreview.findViewById(R.id.preview_fourscreen);
        mNineScreen = (ImageView) mLivePreview.findViewById(R.id.preview_ninescreen);
        mSixteenScreen = (ImageView) mLivePreview.findViewById(R.id.preview_sixteenscreen);
        mScreenPlayAll = (ImageView) mLivePreview.findViewById(R.id.preview_stopallscreen);
        mFullScreen = (ImageView) mLivePreview.findViewById(R.id.preview_fullscreen);
        mQualityHD = (TextView) mLivePreview.findViewById(R.id.preview_qualityHD);
        mQualityFluency = (TextView) mLivePreview.findViewById(R.id.preview_qualityFluency);

        mQualityLayout = (RelativeLayout)mLivePreview.findViewById(R.id.preview_qualitygroup);
        // The quality row and the full-screen bar, dots and counter start hidden, so the normal
        // control bar is what shows first.
        mQualityLayout.setVisibility(View.GONE);

        mFullWindowWidget = (RelativeLayout)mLivePreview.findViewById(R.id.fullwindow_widget);
        mFullWindowWidget.setVisibility(View.GONE);
        mFullWindowGroup = (ViewGroup) mLivePreview.findViewById(R.id.fullwindow_viewgroup);
        mFullWindowGroup.setVisibility(View.GONE);
        mFullTipListNumber = (TextView) mLivePreview.findViewById(R.id.fullwindow_viewgroup_text);
        mFullTipListNumber.setVisibility(View.GONE);
        mFullWindowChange = (LinearLayout)mLivePreview.findViewById(R.id.fullwindow_change);
        mFullWindowScreenChange = (LinearLayout)mLivePreview.findViewById(R.id.fullwindow_screenchange);
        mFullWindowQualityGroup = (LinearLayout)mLivePreview.findViewById(R.id.fullwindow_qualitygroup);
        mFullWindowQualityHD = (TextView)mLivePreview.findViewById(R.id.fullwindow_qualityHD);
        mFullWindowQualityFluency = (TextView)mLivePreview.findViewById(R.id.fullwindow_qualityFluency);
        mFullWindowCapture = (ImageView) mLivePreview.findViewById(R.id.fullwindow_capture);
        mFullWindowClose = (ImageView) mLivePreview.findViewById(R.id.fullwindow_close);
        mFullWindowFullBack = (ImageView) mLivePreview.findViewById(R.id.fullwindow_fullback);
        mFullWindowPauseAll = (ImageView)mLivePreview.findViewById(R.id.fullwindow_pauseall);
        mFullWindowPTZ = (ImageView)mLivePreview.findViewById(R.id.fullwindow_ptz);
        mFullWindowQuality = (ImageView)mLivePreview.findViewById(R.id.fullwindow_quality);
        mFullWindowRecord = (ImageView)mLivePreview.findViewById(R.id.fullwindow_record);
        mFullWindowSingleScreen = (ImageView) mLivePreview.findViewById(R.id.fullwindow_single);
        mFullWindowMultiScreen = (ImageView) mLivePreview.findViewById(R.id.fullwindow_multi);
        mFullWindowNineScreen = (ImageView) mLivePreview.findViewById(R.id.fullwindow_nine);
        mFullWindowSixteenScreen = (ImageView) mLivePreview.findViewById(R.id.fullwindow_sixteen);
        mFullWindowVoice = (ImageView) mLivePreview.findViewById(R.id.fullwindow_voice);
        mFullWindowMicroPhone = (ImageView) mLivePreview.findViewById(R.id.fullwindow_microphone);


        mFullThreeDimension = (ImageView)mLivePreview.findViewById(R.id.preview_fullthreedimension_open);

        mThreeDimension = (ImageView)mLivePreview.findViewById(R.id.preview_threedimension_open);
        mCaptureButton = (ImageView) mLivePreview.findViewById(R.id.preview_capture);
        mRecordButton = (ImageView) mLivePreview.findViewById(R.id.preview_record);
        mPTZButton = (ImageView) mLivePreview.findViewById(R.id.preview_ptz);
        mQualityButton = (ImageView) mLivePreview.findViewById(R.id.preview_quality);
        mVoiceButton = (ImageView) mLivePreview.findViewById(R.id.preview_voice_open);
        mMicroPhoneButton = (ImageView) mLivePreview.findViewById(R.id.preview_intercom);
        
        
        mPreviewPartOne = (RelativeLayout)mLivePreview.findViewById(R.id.realtimepreview_part1);
        // AppConfig decides whether the top part gets the toolbar image as background.
        if (AppConfig.isSettingBgImg())
        {
        	mPreviewPartOne.setBackgroundResource(R.drawable.common_toolbar);
        }
        
        mPreviewPartTwo = (RelativeLayout)mLivePreview.findViewById(R.id.realtimepreview_part2);
        mPreviewPartThrid = (RelativeLayout)mLivePreview.findViewById(R.id.realtimepreview_part3);
        mPreviewPartFour = (LinearLayout)mLivePreview.findViewById(R.id.realtimepreview_part4);
        mPreviewPartFive = (LinearLayout)mLivePreview.findViewById(R.id.realtimepreview_part5);
        
        // 异常报警
        mAlarmButton = (ImageView) mLivePreview.findViewById(R.id.preview_alarm);
        mAlarmgroup = (LinearLayout) mLivePreview.findViewById(R.id.preview_alarmgroup);
                
        mTabContainer = (RadioGroup)mLivePreview.findViewById(R.id.preview_alarm_tabs_container);
        mAlarmOutOne = (RadioButton)mLivePreview.findViewById(R.id.preview_alarm_buzzer_one);
        mAlarmOutTow = (RadioButton)mLivePreview.findViewById(R.id.preview_alarm_buzzer_tow);
        mAlarmOutThree = (RadioButton)mLivePreview.findViewById(R.id.preview_alarm_light_one);
        mAlarmOutFour = (RadioButton)mLivePreview.findViewById(R.id.preview_alarm_light_tow);
        
        //全屏报警
        mFullwindowAlarm = (ImageView) mLivePreview.findViewById(R.id.fullwindow_alarm);
        mFullwindowAlarmGroup =  (LinearLayout) mLivePreview.findViewById(R.id.fullwindow_alarm_group);
        mFullwindowAlarmTabsContainer = (RadioGroup)mLivePreview.findViewById(R.id.fullwindow_alarm_tabs_container);
        mFullwindowAlarmOne = (RadioButton)mLivePreview.findViewById(R.id.fullwindow_alarm_buzzer_one);
        mFullwindowAlarmTow = (RadioButton)mLivePreview.findViewById(R.id.fullwindow_alarm_buzzer_tow);
        mFullwindowAlarmThree= (RadioButton)mLivePreview.findViewById(R.id.fullwindow_alarm_light_one);
        mFullwindowAlarmFour= (RadioButton)mLivePreview.findViewById(R.id.fullwindow_alarm_light_tow);
        
        LinearLayout layout = (LinearLayout) mLivePreview.findViewById(R.id.fullwindow_operate);
        
        // 鱼眼图标模式
        mFishMode = (ImageView) mLivePreview.findViewById(R.id.preview_fish_mode);
        mFishGroup = (LinearLayout) mLivePreview.findViewById(R.id.preview_fishgroup);
        mFishEyeFish =(ImageView) mLivePreview.findViewById(R.id.preview_fisheye_fish);
        mFishEyeCylinder =  (ImageView) mLivePreview.findViewById(R.id.preview_fisheye_cylinder);
        mFishEyeshownormal = (ImageView) mLivePreview.findViewById(R.id.preview_fisheye_shownormal);
        mFishEyePzt = (ImageView) mLivePreview.findViewById(R.id.preview_fisheye_ptz);
        mFishEyeMirror = (ImageView) mLivePreview.findViewById(R.id.preview_fisheye_mirror);
        
        mFullwindowFishMode = (ImageView) mLivePreview.findViewById(R.id.fullwindow_fish_mode);
        mFullFishGroup = (LinearLayout) mLivePreview.findViewById(R.id.fullwindow_preview_fishgroup);
        mFullFishEyeFish =(ImageView) mLivePreview.findViewById(R.id.fullwindow_preview_fisheye_fish);
        mFullFishEyeCylinder =  (ImageView) mLivePreview.findViewById(R.id.fullwindow_preview_fisheye_cylinder);
        mFullFishEyeshownormal = (ImageView) mLivePreview.findViewById(R.id.fullwindow_preview_fisheye_shownormal);
        mFullFishEyePzt = (ImageView) mLivePreview.findViewById(R.id.fullwindow_preview_fisheye_ptz);
        mFullFishEyeMirror = (ImageView) mLivePreview.findViewById(R.id.fullwindow_preview_fisheye_mirror);
      
    }
    
    /*
     * 功能，将设备列表添加到PopupView的CollectGroup
     * 参数，无
     * 返回值，无
     * 描述，无
     * */
    private void initCollectGroup() {
    	// One CollectGroupItem per group held by the device manager. Each is added both to
    	// CollectGroup's collect list and as a child view, with the tap listener from
    	// setOnClickListener.
    	ArrayList<DeviceGroupInfo> objGroupList = DeviceAndPreviewManager.getInstance().getDeviceGroupInfoList();
    	for(DeviceGroupInfo objGroup : objGroupList)
    	{
    		CollectGroupItem objGroupItem = new CollectGroupItem(getActivity(), objGroup);
    		objGroupItem.setItemName(objGroup.getName());
    		setOnClickListener(objGroupItem);
    		mCollectGroup.addCollectGroup(objGroupItem);
    		mCollectGroup.addView(objGroupItem);
    	}
	}

    /*
     * 功能，初始化监听函数
     * 参数，无
     * 返回值，无
     * 描述：
     *      初始化按钮的监听器；
     *      包括分屏模式和全屏模式下的按钮监听，以及消息监听。
     * */
    private void initViewsListener()
    {
        initNormalscreenListener();	// 分屏模式按钮监听
        initFullscreenListener();   // 全屏模式监听
        startListener();            // 监听消息
    }

	//监听屏幕方向改变
	private final void startListener()
	{
		// The listener is built against the activity and enabled at once, so readings start as
		// soon as the listeners are wired.
		mOrientationListener = new OrientationEventListener(getActivity())
		{
			@Override
			public void onOrientationChanged(int rotation)
			{
				// Readings can arrive after the fragment has been detached, so nothing runs
				// without an activity.
				if (getActivity() != null)
				{
					// Angles 0–30 and 330–359 count as portrait and 230–310 as landscape. Anything
					// else, including the -1 reported when the device lies flat, changes nothing:
					// 20 takes the portrait branch, 270 the landscape one, and 90 neither.
					if (((rotation >= 0) && (rotation <= 30)) || (rotation >= 330))
					{
						// After a manual switch, a portrait reading only updates the flags. If
						// mIsLand is still true, it waits for mClickLand, which a landscape
						// reading sets, before clearing mClick.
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
							// Without a manual switch, a portrait reading moves a landscape screen
							// back to the normal bar and locks portrait; a screen already in
							// portrait is left alone.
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
						// After a manual switch, a landscape reading marks the screen as
						// landscape. When mIsLand is false it does so only if mClickPort is true;
						// that flag starts true and a portrait reading sets it again.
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
							// Without a manual switch, a landscape reading shows the full-screen
							// bar and locks landscape once; later readings find mIsLand set and do
							// nothing.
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
				
				switch (msg.what)
				{

					// The MotionEvent in obj is passed to mScrollLayout so that it can page.
					case MSG_SCROLL:
						//滚动窗口
						scrollPlayWindows((MotionEvent)msg.obj);
						break;
					// arg1 is the tapped window. It becomes the current window, choosePlayWindow
					// moves focus and feature state onto it, and in full screen the same tap
					// toggles the bottom bar.
					case MSG_CHOOSE_WINDOW:
						//选择视频窗口
						mCurrentVideoWindowId = msg.arg1;
						mLastChoosePlayWindow = msg.arg1;
						choosePlayWindow();					
						hideOperateBar();	
						break;
										
					case MSG_ONE_MORE_SCREEN_CHANGE:
						// Only refreshes mLastOperateTime; the message is handled whatever the
						// time since the last operation.
						timeInterval(1000);
						//全屏窗口						
						int nWindowsId = msg.arg1;
						//修改焦点窗口
						VideoPlayWindow objPlayWindow = mPlayerWindowsList.get(nWindowsId);
						objPlayWindow.focuseWindow(true);
						
						//当前窗口已初始化视频时全屏显示
						if (objPlayWindow.isInitVideo())
						{
							fullPlayWindow(nWindowsId);
						}
						break;				
					
					// For network, failure and success reports, the current window's buttons are
					// refreshed only when arg1 names that window, while the all-play icon is
					// refreshed for any window.
					case MSG_NETWORK_ERROR:
						//视频连接失败
						nWindowsId = msg.arg1;
						if(mCurrentVideoWindowId == nWindowsId)
						{
							mStatusHandler.sendEmptyMessage(MSG_PLAYBUTTON_UPDATE);
						}
						
						//更新全部播放按钮状态
						mStatusHandler.sendEmptyMessage(MSG_ALLPLAYBUTTON_UPDATE);
						break;
						
					case MSG_VIDEO_PLAY_FAILED:
						//视频连接成功
						nWindowsId = msg.arg1;
						if(mCurrentVideoWindowId == nWindowsId)
						{
							mStatusHandler.sendEmptyMessage(MSG_PLAYBUTTON_UPDATE);
						}
						
						//更新全部播放按钮状态
						mStatusHandler.sendEmptyMessage(MSG_ALLPLAYBUTTON_UPDATE);
						
					case MSG_VIDEO_PLAY_SUCCESS:
						//视频状态判断
						nWindowsId = msg.arg1;
						
						if(mCurrentVideoWindowId == nWindowsId)
						{
							mStatusHandler.sendEmptyMessage(MSG_PLAYBUTTON_UPDATE);
						}
						
						//更新全部播放按钮状态
						mStatusHandler.sendEmptyMessage(MSG_ALLPLAYBUTTON_UPDATE);	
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
					case MSG_VIDEOWINDOW_STOP:
						// arg1 holds the mode being left, because the click handlers send this
						// before changing mScreenMode. The message is handled after the click has
						// returned, with mCurrentVideoWindowId as it stands then.
						int nScreenMode = msg.arg1;						
						VideoWindowListController.stopVideoWindow(mPlayerWindowsList, nScreenMode, mCurrentVideoWindowId);	
						break;	
											
					//播放准备完毕,开始播放
					case MSG_VIDEOWINDOW_PLAY:
						// Maps the current mode to a ScreenType. A mode other than 1, 4, 9 or 16
						// leaves it null for the controller.
						ScreenType nActionType = null;
						if(SCREENONE == mScreenMode)
						{
							nActionType = ScreenType.switchToOne;
						}
						else if(SCREENFOUR == mScreenMode)
						{
							nActionType = ScreenType.switchToFour;
						}
						else if(SCREENNINE == mScreenMode)
						{
							nActionType = ScreenType.switchToNine;
						}
						else if(SCREENSIXTEEN == mScreenMode)
						{
							nActionType = ScreenType.switchToSixteen;
						}
						VideoWindowListController.changeVideoWindowPlay(mPlayerWindowsList, nActionType, mCurrentVideoWindowId, 0,mScreenMode);
						break;
						
					//滑动播放
					case MSG_SLIDE_WINDOW:
						// arg1 is the page left and arg2 the page reached. In single mode the page
						// index is the window index; in grid modes focus moves to the first window
						// of the new page, so page 2 in nine-screen mode focuses window 18.
						int nLastPage = msg.arg1;
						int nCurrentPage = msg.arg2;
						
						ScreenType nActionTypeNext = null;											
						if(SCREENONE == mScreenMode)
						{
							nActionTypeNext = ScreenType.Action_OneFling;
							mCurrentVideoWindowId = nCurrentPage;
						}
						else if(SCREENFOUR == mScreenMode)
						{
							//影藏上一个窗口的焦点
							mPlayerWindowsList.get(mCurrentVideoWindowId).focuseWindow(false);
							mCurrentVideoWindowId = nCurrentPage*4;
							
							//显示当前窗口的焦点
							mPlayerWindowsList.get(mCurrentVideoWindowId).focuseWindow(true);
							nActionTypeNext = ScreenType.Action_FourFling;
						}
						else if(SCREENNINE == mScreenMode)
						{
							//影藏上一个窗口的焦点
							mPlayerWindowsList.get(mCurrentVideoWindowId).focuseWindow(false);					
							mCurrentVideoWindowId = nCurrentPage*9;
							
							//显示当前窗口的焦点
							mPlayerWindowsList.get(mCurrentVideoWindowId).focuseWindow(true);
							nActionTypeNext = ScreenType.Action_NineFling;
						}
						else if(SCREENSIXTEEN == mScreenMode)
						{
							//影藏上一个窗口的焦点
							mPlayerWindowsList.get(mCurrentVideoWindowId).focuseWindow(false);					
							mCurrentVideoWindowId = nCurrentPage*16;
							
							//显示当前窗口的焦点
							mPlayerWindowsList.get(mCurrentVideoWindowId).focuseWindow(true);
							
							nActionTypeNext = ScreenType.Action_SixTeenFling;
						}
						
						// The controller receives page numbers here, not window ids, and the play
						// and all-play icons are refreshed one second later through
						// mStatusHandler.
						VideoWindowListController.changeVideoWindowPlay(mPlayerWindowsList, nActionTypeNext, nCurrentPage, nLastPage, mScreenMode);
						
						//更新按钮显示状态
						mStatusHandler.sendEmptyMessageDelayed(MSG_PLAYBUTTON_UPDATE, 1000);
						mStatusHandler.sendEmptyMessageDelayed(MSG_ALLPLAYBUTTON_UPDATE, 1000);
						break;
					
					//播放单个窗口
					case MSG_UI_PLAY:
						VideoWindowListController.playSingleWindow(mPlayerWindowsList, mCurrentVideoWindowId);
						break;	
						
					//停止单个窗口连接
					case MSG_UI_STOP:
						// Each UI request acts on mCurrentVideoWindowId as read when the message
						// is handled, not when it was sent.
						VideoWindowListController.stopSingleWindow(mPlayerWindowsList, mCurrentVideoWindowId, getActivity());
						break;
						
					//播放全部窗口
					case MSG_UI_ALL_PLAY:
						VideoWindowListController.playAllWindow(mPlayerWindowsList,mScreenMode, mCurrentVideoWindowId);
						break;	
						
					//停止全部窗口连接
					case MSG_UI_ALL_STOP:
						VideoWindowListController.stopAllWindow(mPlayerWindowsList);
						break;	
						
					//播放堆栈窗口
					case MSG_UI_STACK_PLAY:
						VideoWindowListController.playStackWindow(mPlayerWindowsList, mScreenMode, mCurrentVideoWindowId, getActivity());
						break;	
						
					//滑动界面播放动作
					case MSG_VIDEO_START_PLAY:
						int nVideoWindowId = msg.arg1;
						int nPage = nVideoWindowId;	
						if(SCREENFOUR <= mScreenMode)
						{
							// In the 4, 9 and 16 window splits a window index becomes its page,
							// e.g. window 6 snaps to page 1 with 4 windows a page.
							nPage = nVideoWindowId/mScreenMode;
						}
						
						// The page holding the window is shown first, then
						// VideoWindowListController starts that window.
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
					case MSG_PLAYBUTTON_UPDATE:
						// Re-runs choosePlayWindow so that focus, sub-rows, flags and icons follow
						// mCurrentVideoWindowId.
						choosePlayWindow();
						break;	
					
					//判断当前选中窗口是否正在播放
					case MSG_SINGLEPLAYBUTTON_UPDATE:
						// Here mIsScreenPlayAll follows only the current window. Opened means
						// true; any other status means false, and the voice and intercom icons on
						// both bars are reset.
						if(VideoPlayWindow.STATUS_OPENED == mPlayerWindowsList.get(mCurrentVideoWindowId).getVideoStatus())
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
					case MSG_ALLPLAYBUTTON_UPDATE:
						// Starts false and becomes true at the first opened window. The play-all
						// icons on both bars then show pause when anything plays and play
						// otherwise, with voice and intercom icons reset in the second case.
						mIsScreenPlayAll = false;
						
						for(VideoPlayWindow objWindow : mPlayerWindowsList)
						{
							if(VideoPlayWindow.STATUS_OPENED == objWindow.getVideoStatus())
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
					case MSG_RECORD_STOP_UPDATE:
						// Only icons change. If any window records, mIsRecord and both record
						// icons are cleared; voice and intercom icons are reset whether or not any
						// window recorded. onStop and the device-list button send this before
						// stopping windows.
						boolean isRecord = false;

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
					case MSG_STATUS_WAIT_START:
						// A new dialog is created for every start message. MSG_STATUS_WAIT_STOP
						// cancels the one created last, so a stop message must follow a start,
						// otherwise mWaitDialog is still null.
						mWaitDialog = new WaitDialog(getActivity(), 
								com.zf.iosdialog.R.string.TK_Loading);
						mWaitDialog.show();
						break;
								
					//关闭等待对话框
					case MSG_STATUS_WAIT_STOP:
						mWaitDialog.canncel();
						break;
					
					//提示消息显示
					case MSG_SELECT_DEVICE:
						showMessage(getString(com.zf.iosdialog.R.string.TK_NoteChooseDevice));
						break;
					
					// Sets the all-play flag and icons at once, before any window has reported.
					// Later MSG_SINGLEPLAYBUTTON_UPDATE or MSG_ALLPLAYBUTTON_UPDATE messages
					// overwrite mIsScreenPlayAll from real window status.
					case MSG_ALL_PLAY:
						mIsScreenPlayAll = true;
						//修改全部窗口播放状态图片显示
						mScreenPlayAll.setBackgroundResource(R.drawable.preview_all_pause);
						mFullWindowPauseAll.setBackgroundResource(R.drawable.fulltb_button_screenpause_all_default2x);
						break;	
					
					case MSG_ALL_STOP:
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
				// The drawer toggle is reached only when the host is MainActivity; any other host
				// makes this button do nothing.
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
				// The alarm and fish rows are hidden and their flags cleared first, so the bar is
				// in its default state when the user comes back.
				mControlLayout.setVisibility(View.VISIBLE);
				mAlarmgroup.setVisibility(View.GONE);
				mFishGroup.setVisibility(View.GONE);
				isShowFishMode = false;
				isAlarmSrtting = false;
				Intent objIn = new Intent();
				objIn.setClass(getActivity(), DevicePreviewActivity.class);
				objIn.putExtra("playlist", mPlayListForShow);
				LivePreviewFragment.this.startActivityForResult(objIn, mViewId);
				// Remember whether any window is playing (status 13)
				for (VideoPlayWindow objWindow : mPlayerWindowsList)
				{
					// Any opened window sets mHasDevicePlay. onResume reads it and replays the
					// stopped windows one second after the fragment resumes.
					if (objWindow.getVideoStatus() == VideoPlayWindow.STATUS_OPENED)
					{

						mHasDevicePlay = true;
					}
				}
				// Icons are reset and windows stopped through stopStackWindow only when something
				// was playing; otherwise leaving for the device list touches no window.
				if (mHasDevicePlay)
				{

					// Stop video, and stop all other operations.
					mStatusHandler.sendEmptyMessage(MSG_RECORD_STOP_UPDATE);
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
				// Both sync steps run before each show, so the popup reflects groups added to or
				// removed from the device manager since it was last opened.
				updateDeleteGroup();
				updateAddGroup();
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
				// i advances only when the item at i is kept; after a removal the list is re-read
				// and the same index now holds the next item. With A, B, C where B is gone: A is
				// kept (i becomes 1), B is removed, and C is then checked at i = 1.
				int i = 0;
				List<CollectGroupItem> objCollectList = mCollectGroup.getCollectList();
				while (i < objCollectList.size())
				{
					boolean isDeleted = true;
					CollectGroupItem objItem = objCollectList.get(i);
					String strGroupName = objItem.getItemName();
					for (DeviceGroupInfo objGroup : objGroupList)
					{
						// Groups are matched by name only, with equals, so case and spacing must
						// match exactly. A matching group also has its devices pruned against the
						// manager's copy.
						if (strGroupName.equals(objGroup.getName()))
						{
							isDeleted = false;
							// Fix the combined group and delete device item
							updateDeleteDevice(objItem.getGroup(), objGroup);
						}
					}
					if (isDeleted)
					{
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

				for (DeviceGroupInfo objGroup : objGroupList)
				{
					// A manager group counts as new when no shown item has exactly its name.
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
						// The shown group is a fresh DeviceGroupInfo with the same id and name,
						// and each device is copied field by field: id, name, state and type.
						// Later changes to the shown item's devices therefore do not touch the
						// manager's device objects, and the chosen channel and channel list are
						// not carried over.
						DeviceGroupInfo objNewGroup = new DeviceGroupInfo();
						objNewGroup.setGroupID(objGroup.getGroupID());
						objNewGroup.setName(objGroup.getName());
						// Copy the items of the combined group
						ArrayList<DeviceBaseInfo> objDeviceInfoList = objGroup.getDeviceBaseInfoList();
						for (DeviceBaseInfo objDeviceInfo : objDeviceInfoList)
						{
							DeviceBaseInfo objInfo;

							if (objDeviceInfo.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_IPC)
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
				// An explicit iterator is used so unmatched devices can be removed with
				// it.remove() during the walk; removing from the list directly inside a for-each
				// would throw ConcurrentModificationException.
				for (Iterator<DeviceBaseInfo> it = objDeviceList.iterator(); it.hasNext();)
				{

					boolean isDelete = true;
					DeviceBaseInfo objLocateDevice = it.next();
					List<DeviceBaseInfo> objRemoteDeviceList = pRemoteGroup.getDeviceBaseInfoList();
					for (DeviceBaseInfo objDeviceInfo : objRemoteDeviceList)
					{
						// Device types 1 and 2 are compared by device ID
						if (objLocateDevice.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_IPC || objLocateDevice.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_NVR)
						{
							if (objLocateDevice.getDeviceID().equals(objDeviceInfo.getDeviceID()))
							{
								isDelete = false;
							}
						}
						else if (objLocateDevice.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_NVR)
						{
							ChannelInfo objChannelInfo = objLocateDevice.getChoosedChannel();
							if (objDeviceInfo.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_IPC || objDeviceInfo.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_NVR)
							{
								continue;
							}
							ChannelInfo objRemoteChannelInfo = objDeviceInfo.getChannelInfoList().get(0);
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
				if (SCREENONE != mScreenMode)
				{
					timeInterval(1000);
					// Close the play window
					Message objMsgMessage = new Message();
					objMsgMessage.what = MSG_VIDEOWINDOW_STOP;
					objMsgMessage.arg1 = mScreenMode;
					// The stop request is queued with the old mode in arg1 before mScreenMode
					// changes, so the controller knows which layout it is leaving.
					mVideoWindowHandler.sendMessage(objMsgMessage);

					mScreenMode = SCREENONE;
					// Update ScrolLayout for effect display. Set parent to null before adding
					final int nChildCount = mScrollLayout.getChildCount();
					// Each page grid is emptied before mScrollLayout is, so every window is
					// detached from its old parent and can be added to a new grid.
					for (int i = 0; i < nChildCount; i++)
					{
						ViewGroup objChild = (ViewGroup) mScrollLayout.getChildAt(i);
						objChild.removeAllViews();
					}
					mScrollLayout.removeAllViews();
					// Calculate total page based on initialized play window number

					int nPage;
					int needForScreen;
					// With mode 1 the page count equals the window count. Without a play list one
					// window is wanted; with a list every current window is kept until the
					// trimming below.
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
						needForScreen = mScreenMode * 1;
					}
					else
					{
						needForScreen = nPage * mScreenMode;
					}
					// Drop the trailing windows that have no video initialized
					int nTrimmedCount = needForScreen;
					// Trailing windows without video are dropped, scanning down from the last one
					// but never checking index 0. With 8 windows of which only 0–2 have video, i
					// runs from 7 down to 3, the count falls to 3, and 5 windows are removed.
					for (int i = needForScreen - 1; i > 0; i--)
					{
						if (mPlayerWindowsList.get(i).isInitVideo())
						{
							break;
						}
						else
						{
							nTrimmedCount = nTrimmedCount - 1;
						}
					}
					needForScreen = nTrimmedCount;
					// At least one window remains, since mScreenMode is now 1.
					if (needForScreen < mScreenMode)
					{
						needForScreen = mScreenMode;
					}
					if (needForScreen > mPlayerWindowsList.size())
					{
						int deltaScreen = needForScreen - mPlayerWindowsList.size();
						// addPlayWindow appends new windows at the end with ids that continue from
						// the current size; removePlayWindow drops windows from the end.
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
						// An index at or past the device count falls back to window 0; with no
						// play list the index is always 0.
						if (mCurrentVideoWindowId >= mPlayerList.getDevicePlayList().size())
						{
							mCurrentVideoWindowId = 0;
						}
					}
					mPlayerWindowsList.get(mCurrentVideoWindowId).focuseWindow(true);
					// Initialize the video screen
					initVideoScreen(SCREENONE, mCurrentVideoWindowId);
					// The queued play request runs after the queued stop request sent above, once
					// this click has returned, and the all-play icon is corrected a second later.
					mVideoWindowHandler.sendEmptyMessage(MSG_VIDEOWINDOW_PLAY);
					mStatusHandler.sendEmptyMessageDelayed(MSG_ALLPLAYBUTTON_UPDATE, 1000);
					// Set the background for 1 screen, 4 screen, 9 screen, 16 screen
					mOneScreen.setBackgroundResource(R.drawable.tb_button_1screen_selected2x);
					mFourScreen.setBackgroundResource(R.drawable.tb_button_4screen_default2x);
					mNineScreen.setBackgroundResource(R.drawable.livevideo9screendefault);
					mSixteenScreen.setBackgroundResource(R.drawable.livevideo16screendefault);
					// update interface
					mTipListNumber.setText((mCurrentVideoWindowId + 1) + "/" + mPlayerWindowsList.size());
					showTipListNumber();
					// Every mode switch ends by turning features off through iniFution, so PTZ,
					// 3D, recording, audio and intercom never survive a layout change.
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
				if (SCREENFOUR != mScreenMode)
				{
					timeInterval(1000);
					// Close the play window
					Message objMsgMessage = new Message();
					objMsgMessage.what = MSG_VIDEOWINDOW_STOP;
					objMsgMessage.arg1 = mScreenMode;
					mVideoWindowHandler.sendMessage(objMsgMessage);
					mScreenMode = SCREENFOUR;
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
					// Without a play list the count is the current window list; with one it is the
					// device count. Pages round up: 6 devices give 2 pages and 8 windows, and 8
					// devices also give 2 pages and 8 windows.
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
						// Without a play list the four-screen layout gets exactly one page of four
						// windows.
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
					// Only the first mScreenMode windows lose focus here; windows further down the
					// list keep whatever focus they had.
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
						// The current index survives the switch while it is still below the device
						// count.
						if (mCurrentVideoWindowId >= mPlayerList.getDevicePlayList().size())
						{
							mCurrentVideoWindowId = 0;
							mPlayerWindowsList.get(mCurrentVideoWindowId).focuseWindow(true);
						}
						else
						{
							// The focused window keeps its index; initVideoScreen shows its page,
							// e.g. window 6 in 4-screen mode is on page 1.
							mPlayerWindowsList.get(mCurrentVideoWindowId).focuseWindow(true);
						}
					}
					// Initialize video screen
					initVideoScreen(mScreenMode, mCurrentVideoWindowId);
					mVideoWindowHandler.sendEmptyMessage(MSG_VIDEOWINDOW_PLAY);
					mStatusHandler.sendEmptyMessageDelayed(MSG_ALLPLAYBUTTON_UPDATE, 1000);
					// Set the background for 1 screen, 4 screen, 9 screen, 16 screen
					mOneScreen.setBackgroundResource(R.drawable.tb_button_1screen_default2x);
					mFourScreen.setBackgroundResource(R.drawable.tb_button_4screen_selected2x);
					mNineScreen.setBackgroundResource(R.drawable.livevideo9screendefault);
					mSixteenScreen.setBackgroundResource(R.drawable.livevideo16screendefault);
					// update interface
					setTipListNumber();
					// The dots give way to a text counter once the window count divided by the
					// mode exceeds four; see showTipListNumber.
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
				if (SCREENNINE != mScreenMode)
				{
					timeInterval(1000);
					Message objMsgMessage = new Message();
					objMsgMessage.what = MSG_VIDEOWINDOW_STOP;
					objMsgMessage.arg1 = mScreenMode;
					mVideoWindowHandler.sendMessage(objMsgMessage);
					mScreenMode = SCREENNINE;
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
					// Same sizing as four-screen mode with pages of nine: 10 devices give 2 pages
					// and 18 windows.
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
						}
					}
					// Initialize view screen
					initVideoScreen(mScreenMode, mCurrentVideoWindowId);
					// As in the other switches, the play request is queued after the stop request
					// sent at the start, so both run once this click has returned.
					mVideoWindowHandler.sendEmptyMessage(MSG_VIDEOWINDOW_PLAY);
					mStatusHandler.sendEmptyMessageDelayed(MSG_ALLPLAYBUTTON_UPDATE, 1000);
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
				if (SCREENSIXTEEN != mScreenMode)
				{
					timeInterval(1000);
					Message objMsgMessage = new Message();
					objMsgMessage.what = MSG_VIDEOWINDOW_STOP;
					objMsgMessage.arg1 = mScreenMode;
					mVideoWindowHandler.sendMessage(objMsgMessage);
					mScreenMode = SCREENSIXTEEN;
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
					// Pages of sixteen: 17 devices give 2 pages and 32 windows, while 16 devices
					// give 1 page and 16 windows.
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
						}
					}
					initVideoScreen(mScreenMode, mCurrentVideoWindowId);
					mVideoWindowHandler.sendEmptyMessage(MSG_VIDEOWINDOW_PLAY);
					mStatusHandler.sendEmptyMessageDelayed(MSG_ALLPLAYBUTTON_UPDATE, 1000);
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
				// mIsScreenPlayAll decides the direction: false means start all windows, true
				// means stop all of them.
				if (!mIsScreenPlayAll)
				{

					boolean hasWindowInited = false;
					// Starting needs at least one window with initialised video; otherwise only
					// the choose-device note is shown and nothing is queued.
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
					mVideoWindowHandler.sendEmptyMessage(MSG_UI_ALL_PLAY);
					// The icons switch to pause at once through MSG_ALL_PLAY, before the
					// controller has opened anything.
					mStatusHandler.sendEmptyMessage(MSG_ALL_PLAY);
				}
				else
				{
					// Close all controls of the initialized windows
					for (VideoPlayWindow objPlayWindow : mPlayerWindowsList)
					{
						// Each feature flag is cleared by the first initialised window whose block
						// finds it set, so only that window receives the matching close call and
						// later windows skip it.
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
					mVideoWindowHandler.sendEmptyMessage(MSG_UI_ALL_STOP);
					mStatusHandler.sendEmptyMessage(MSG_ALL_STOP);
				}
				// One second after either branch, the current window's own status decides
				// mIsScreenPlayAll.
				mStatusHandler.sendEmptyMessageDelayed(MSG_SINGLEPLAYBUTTON_UPDATE, 1000);
			}
		});

		// Full screen
		mFullScreen.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// mIsPTZ is cleared first, so the PTZ branch in the loop below never runs and the
				// full-screen PTZ icon starts in its default state.
				mPTZButton.setBackgroundResource(R.drawable.tb_button_ptz_default2x);
				mIsPTZ = false;
				// mClick tells the orientation listener that this landscape switch was made by
				// hand, so it does not force an orientation on its next reading.
				mClick = true;
				mScreenType = FULLSCREEN;
				mIsFullWindowAlarmSetting = false;
				isFullShowFishMode = false;

				// Only part two, which holds the video area, stays visible; the full-screen bar
				// and its dots replace the other parts.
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
					// Features are shut down as in the stop-all branch: each flag is cleared at
					// the first initialised window that finds it set, and only that window gets
					// the close call.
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
					// Full-screen icons follow the flags as the loop left them.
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
				// FLAG_FULLSCREEN hides the status bar and FLAG_LAYOUT_NO_LIMITS lets the window
				// layout extend outside the screen; the back-to-normal button and
				// setOrientationPortrait clear both.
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
				// A window without a device gets the choose-device note. Capture also needs the
				// window opened and selected, otherwise the failure note shows.
				if (objDeviceInfo == null)
				{
					showMessage(getString(com.zf.iosdialog.R.string.TK_NoteChooseDevice));
				}
				else
				{
					// Capture only from an opened and selected window
					if (objPlayWindow.getVideoStatus() == VideoPlayWindow.STATUS_OPENED && objPlayWindow.isWindowSelect())
					{
						int nRet = objPlayWindow.captureImage();
						// captureImage returns 0 on success; any other value shows the failure
						// note.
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
				// Stopping clears the flag and the icon at once; the window's stopRecord is called
				// only if it is still opened and selected.
				if (mIsRecord)
				{
					mIsRecord = false;
					mRecordButton.setBackgroundResource(R.drawable.tb_button_record_default2x);

					// stop the video recording
					VideoPlayWindow objPlayWindow = mPlayerWindowsList.get(mCurrentVideoWindowId);
					// Check whether the window is opened for operation
					if (objPlayWindow.getVideoStatus() == VideoPlayWindow.STATUS_OPENED && objPlayWindow.isWindowSelect())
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
					// Starting requires a device, an opened stream and a selected window. A
					// missing device shows a note, while an unopened or unselected window returns
					// silently with the flag unchanged.
					DeviceBaseInfo objDeviceInfo = objPlayWindow.getDeviceInfo();
					if (objDeviceInfo == null)
					{
						showMessage(getString(com.zf.iosdialog.R.string.TK_NoteChooseDevice));
					}
					else
					{
						// Only when the video is opened can the recording be processed
						if (objPlayWindow.getVideoStatus() == VideoPlayWindow.STATUS_OPENED)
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
							else
							{
								return;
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
					// Closing copies the window at click time into a final local, so the pool
					// thread acts on it even if the selection changes; flag and icon flip
					// immediately without waiting for closePTZ.
					final VideoPlayWindow objPlayWindow = mPlayerWindowsList.get(mCurrentVideoWindowId);
					objPlayWindow.isChangeImageWithCoordParam = false;
					mIsPTZ = false;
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
					// isChangeImageWithCoordParam is set to true before any check, so it stays
					// true when no device is present or PTZ fails to open.
					objPlayWindow.isChangeImageWithCoordParam = true;

					DeviceBaseInfo objDeviceInfo = objPlayWindow.getDeviceInfo();
					if (objDeviceInfo == null)
					{
						showMessage(getString(com.zf.iosdialog.R.string.TK_NoteChooseDevice));
					}
					else
					{
						// Only when the video is opened can the 4 direction PTZ be configured
						if (mPlayerWindowsList.get(mCurrentVideoWindowId).getVideoStatus() == VideoPlayWindow.STATUS_OPENED)
						{
							// Turn off the 3D PTZ control
							objPlayWindow.closePTZ3D();
							// PTZ and 3D positioning exclude each other, so 3D is closed and its
							// flag and icon cleared before PTZ opens.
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
				// The button toggles between the quality row and the normal control bar; closing
				// also hides the alarm and fish rows.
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
						// Opening the quality row switches fish-eye off on the window before the
						// row appears.
						objPlayWindow.isOpenFishEye = false;
						mIsQualitySetting = true;
						mAlarmgroup.setVisibility(View.GONE);
						mFishGroup.setVisibility(View.GONE);
						mControlLayout.setVisibility(View.GONE);
						mQualityLayout.setVisibility(View.VISIBLE);
						// Check whether the video stream is opened
						if (objPlayWindow.getVideoStatus() == VideoPlayWindow.STATUS_OPENED && objPlayWindow.isWindowSelect())
						{
							// Quality 2 is the fluency stream
							if (2 == objPlayWindow.getVideoQuality())
							{
								// Quality 2 highlights the fluency text in the accent colour, and
								// any other value highlights the HD text. When the stream is not
								// opened and selected, both colours keep their last state.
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
				// Changing quality requires an opened, selected window. Recording is stopped
				// first, and any open audio is stopped afterwards whether or not setQuality
				// succeeded.
				VideoPlayWindow objPlayWindow = mPlayerWindowsList.get(mCurrentVideoWindowId);
				// Check whether the video stream is opened
				if (objPlayWindow.getVideoStatus() == VideoPlayWindow.STATUS_OPENED && objPlayWindow.isWindowSelect())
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
					// 0 from setQuality(1) closes the row and brings the bar back; any other value
					// keeps the row open and shows the failure note.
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
				if (objPlayWindow.getVideoStatus() == VideoPlayWindow.STATUS_OPENED && objPlayWindow.isWindowSelect())
				{
					if (objPlayWindow.isVideoRecord())
					{
						// Turn off the recording
						mIsRecord = false;
						mRecordButton.setBackgroundResource(R.drawable.tb_button_record_default2x);
						objPlayWindow.stopRecord();
					}

					// setQuality(2) requests the fluency stream; on success this handler also
					// hides the alarm and fish rows and clears the alarm flag, which the HD
					// handler leaves as they are.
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
				// Closing runs closePTZ3D on the pool thread with the window captured at click
				// time, and resets flag and icon immediately.
				if (mIsPTZ3D)
				{
					// Close 3D PTZ

					final VideoPlayWindow objPlayWindow = mPlayerWindowsList.get(mCurrentVideoWindowId);
					mIsPTZ3D = false;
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
					if (objPlayWindow.getVideoStatus() == VideoPlayWindow.STATUS_OPENED && objPlayWindow.isWindowSelect())
					{
						// Recording stops as soon as the window is opened and selected, before the
						// device check and before it is known whether 3D will open.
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
						if (mPlayerWindowsList.get(mCurrentVideoWindowId).getVideoStatus() == VideoPlayWindow.STATUS_OPENED)
						{

							// Turn off the PTZ
							objPlayWindow.closePTZ();
							// 3D and four-direction PTZ exclude each other, so PTZ is closed and
							// its icon reset before openPTZ3D.
							mIsPTZ = false;
							mPTZButton.setBackgroundResource(R.drawable.tb_button_ptz_default2x);
							// Turn on the 3D PTZ
							int nRet = mPlayerWindowsList.get(mCurrentVideoWindowId).openPTZ3D();
							if (nRet == 0)
							{

								mIsPTZ3D = true;
								mThreeDimension.setBackgroundResource(R.drawable.threedimension_open);
								// A successful open also turns off recording and audio on the
								// window.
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
								if (nRet != VideoPlayWindow.NOT_SUPPORT_DVR)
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
						// If any other window already has audio, the click does nothing and shows
						// no note, which keeps audio to one window at a time.
						VideoPlayWindow objPlayWindows = mPlayerWindowsList.get(i);
						// Another window already has its audio open
						if (objPlayWindows.isAudioOpen() && i != mCurrentVideoWindowId)
						{
							return;
						}
					}
					// A window that is not opened gets the choose-device note.
					if (objPlayWindow.getVideoStatus() != VideoPlayWindow.STATUS_OPENED)
					{
						showMessage(getString(com.zf.iosdialog.R.string.TK_NoteChooseDevice));
						return;
					}
					// Check whether the audio is opened
					if (objPlayWindow.isAudioOpen())
					{
						// Turn off the audio
						mIsVoiceOpen = false;
						objPlayWindow.stopAudio();
						mVoiceButton.setBackgroundResource(R.drawable.tb_button_voice_close2x);
					}
					else
					{
						// Close the intercom before opening the audio
						if (objPlayWindow.isMicroPhoneOpen())
						{
							// Quit intercom
							objPlayWindow.stopMicroPhone();
							// Audio and intercom exclude each other, so an open intercom is
							// stopped before audio starts.
							mIsMicroPhoneOpen = false;
							mMicroPhoneButton.setBackgroundResource(R.drawable.tb_button_intercom_close2x);
						}
						// Turn on the audio
						mIsVoiceOpen = true;
						// Only a 0 result switches the icon on and stops any recording.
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
					// Toggles the intercom on the current window. Starting it first stops open
					// audio, because the two exclude each other.
					if (objPlayWindow.isMicroPhoneOpen())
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
						// Non-zero is a failure: audio is stopped and a note shows unless the code
						// is NOT_SUPPORT_NVRDVR. Success sets the flag and icon and stops
						// recording.
						if (nRet != 0)
						{
							// On failure, stop the audio
							objPlayWindow.stopAudio();
							if (nRet != VideoPlayWindow.NOT_SUPPORT_NVRDVR)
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
					// A one-element array lets the dialog listener, an inner class, store the
					// typed name through a final local.
					final String[] strCollectGroupName = new String[1];
					final EditText objText = new EditText(getActivity());
					// Group names are capped at 32 characters by the input filter.
					objText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(32) });
					DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
					{

						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							strCollectGroupName[0] = objText.getText().toString();
							// An empty name, and a name already shown in the popup, are rejected
							// with a note. Names are compared exactly, so "Door" and "door" count
							// as different groups.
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
								// The window is read again when OK is pressed, so the device comes
								// from whatever window is current then, not from the one current
								// when the dialog opened.
								DeviceBaseInfo objDeviceInfo = objPlayWindow.getDeviceInfo();
								ArrayList<DeviceBaseInfo> objDeviceInfoList = new ArrayList<DeviceBaseInfo>();
								objDeviceInfoList.add(objDeviceInfo);
								// Create combined group object
								DeviceGroupInfo objDeviceGroupInfo = new DeviceGroupInfo();
								// The new group takes the device's id as its group id and holds
								// only that one device.
								objDeviceGroupInfo.setGroupID(objDeviceInfo.getDeviceID());
								objDeviceGroupInfo.setName(strCollectGroupName[0]);
								objDeviceGroupInfo.setDeviceBaseInfoList(objDeviceInfoList);
								// Add the newly created group to Device Management Controller
								DeviceAndPreviewManager objDeviceManager = DeviceAndPreviewManager.getInstance();
								// The manager receives the group before the popup item is created,
								// so the next updateAddGroup finds it already shown by name and
								// does not add it twice.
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

						public boolean isNameExit(String pGroupName)
						{
							// Returns true when any shown item has exactly this name; the scan
							// continues past the first match.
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
					// The negative button has no listener, so cancelling only closes the dialog.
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
				// A second tap hides the alarm row and restores the control bar.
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
					// The alarm row needs a device with an opened stream; otherwise the
					// choose-device note shows and the method returns.
					if (objDeviceInfo == null || objPlayWindow.getVideoStatus() != VideoPlayWindow.STATUS_OPENED)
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
								// The posted main-thread part runs only after initAlarmOutInfo has
								// returned, so alarmButtonNumber sees the refreshed list size.
								initAlarmOutInfo();
								// The user may have left the screen while the list loaded.
								Activity objActivity = getActivity();
								if (objActivity == null)
								{
									return;
								}
								objActivity.runOnUiThread(new Runnable()
								{

									@Override
									public void run()
									{
										// The final argument true makes alarmButtonNumber write
										// the labels on the normal-bar buttons.
										alarmButtonNumber(mAlarmOutOne, mAlarmOutTow, mAlarmOutThree, mAlarmOutFour, true);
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
				// Reached in both toggle directions, but not after the choose-device return; in
				// the loading path it is cleared before the row actually appears.
				isShowFishMode = false;
			}
		});
		mAlarmOutOne.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// deviceInfo is the field set by initAlarmOutInfo, which runs before this row
				// first becomes visible. Button n needs at least n outputs in the list; IPC
				// devices go through iPCDeviceAlarm, which reloads the list before sending, and
				// others through alarmControl on the chosen channel.
				if (deviceInfo.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_IPC)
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
				// The second output needs at least two entries in the list.
				if (deviceInfo.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_IPC)
				{
					if (alarmOutActionParamList.size() > 1)
					{
						iPCDeviceAlarm(1, 2);
						showToast(R.string.TK_AlarmOutTow);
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
				// The third output needs at least three entries in the list.
				if (deviceInfo.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_IPC)
				{
					if (alarmOutActionParamList.size() > 2)
					{
						iPCDeviceAlarm(1, 3);
						showToast(R.string.TK_AlarmOutThree);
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

				// The fourth output needs all four entries in the list.
				if (deviceInfo.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_IPC)
				{
					if (alarmOutActionParamList.size() > 3)
					{
						iPCDeviceAlarm(1, 4);
						showToast(R.string.TK_AlarmOutFour);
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
				// Opening or closing the alarm row first closes the screen-mode menu and the
				// quality row, and resets their icons and flags.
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
					if (objDeviceInfo == null || objPlayWindow.getVideoStatus() != VideoPlayWindow.STATUS_OPENED)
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
								// Same load-then-post pattern as the normal alarm button. The
								// false argument leaves the full-screen button labels untouched
								// unless the list is empty.
								initAlarmOutInfo();
								// The user may have left the screen while the list loaded.
								Activity objActivity = getActivity();
								if (objActivity == null)
								{
									return;
								}
								objActivity.runOnUiThread(new Runnable()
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
		mFullwindowAlarmOne.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Full-screen output buttons use the same size thresholds but show no toast of
				// their own; iPCDeviceAlarm and alarmControl show one.
				if (deviceInfo.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_IPC)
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
				if (deviceInfo.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_IPC)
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
				if (deviceInfo.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_IPC)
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
				if (deviceInfo.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_IPC)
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
				// Toggle for the fish-eye row. Opening needs an opened stream and a device for
				// which isFishEyeDevice returns 0; any other value shows the not-supported note.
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
					if (objDeviceInfo == null || objPlayWindow.getVideoStatus() != VideoPlayWindow.STATUS_OPENED)
					{
						showMessage(getString(com.zf.iosdialog.R.string.TK_NoteChooseDevice));
						return;
					}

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
					// Opening resets the row: mirror unselected, the panorama icon selected, and
					// display mode 0 applied to the window.
					mFishEyeMirror.setImageResource(R.drawable.fisheye_render_mirror_unselected);
					mFishEyeshownormal.setImageResource(R.drawable.fisheye_render_360panorama_selected);
					mFishEyeCylinder.setImageResource(R.drawable.fisheye_render_cylinderunselect);
					mFishEyeFish.setImageResource(R.drawable.fisheye_render_fish_unselected);
					mFishEyePzt.setImageResource(R.drawable.fisheye_render_ptz_unselect);
					mIsFishEyeMirror = false;
					objPlayWindow.setDeviceDisplayMode(0);
				}
				// isOpenFishEye is cleared both when the row opens and when it closes; only the
				// fish, cylinder and ptz choices set it to true.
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
				// Each choice sends its own display-mode value to the window and marks only its
				// own icon; the mirror icon is left as it is.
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
				// setImageOverreturn is called on every tap, and the icon follows
				// mIsFishEyeMirror, which flips after each call.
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

    /**
     * Reloads the output list on the pool thread, reopens the full-screen alarm row on the main
     * thread, and sends the output command from there. The toast is shown right away on the
     * calling thread, without waiting for any of that.
     */
    private void iPCDeviceAlarm(final int channelState, final int alarmID) {
        // The window and its device are taken now, at click time, and the pool task uses these.
        final VideoPlayWindow objPlayWindow = mPlayerWindowsList.get(mCurrentVideoWindowId);
        final DeviceBaseInfo objDeviceInfo = objPlayWindow.getDeviceInfo();
        createNormalPoolProxy.execute(new Runnable() {

            @Override
            public void run() {
                initAlarmOutInfo();

                // View changes must happen on the main thread, so they are posted back here after
                // the list is loaded, unless the user has left the screen meanwhile.
                Activity objActivity = getActivity();
                if (objActivity == null) {
                    return;
                }
                objActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Redraws the full-screen buttons with false. Everything from here on,
                        // including the native command below, runs on the main thread.
                        alarmButtonNumber(mFullwindowAlarmOne,mFullwindowAlarmTow,mFullwindowAlarmThree,mFullwindowAlarmFour,false);

                        mFullwindowAlarmGroup.setVisibility(View.VISIBLE);
                        mFullFishGroup.setVisibility(View.GONE);
                        mFullWindowScreenChange.setVisibility(View.GONE);
                        mFullWindowQualityGroup.setVisibility(View.GONE);

                        mIsFullWindowAlarmSetting = true;
                        isFullShowFishMode = false;

                        // The requested output is switched on channel 1, where type 1 devices are
                        // queried; an empty list or more than four entries sends nothing.
                        if(alarmOutActionParamList.size()>=1 && alarmOutActionParamList.size()<=4){
                            manualAlarmControl(objDeviceInfo.getDeviceID(), 1, alarmID, channelState);
                        }

                    }
                });
            }
        });

        // The toast text is chosen by output number 1 to 4; any other number shows none.
        if(alarmID==4){
            showToast(R.string.TK_AlarmOutFour);
        }else if (alarmID==3){
            showToast(R.string.TK_AlarmOutThree);
        }else if (alarmID==2){
            showToast(R.string.TK_AlarmOutTow);
        }else if (alarmID==1){
            showToast(R.string.TK_AlarmOutOne);
        }
    }

    /**
     * Used for non-IPC devices. It sends the command on the pool thread with the device captured
     * at click time, without reloading the list first, and the device's chosen channel must be
     * set.
     */
    private void alarmControl(final int channelState, final int alarmID) {
        final VideoPlayWindow objPlayWindow = mPlayerWindowsList.get(mCurrentVideoWindowId);

        final DeviceBaseInfo objDeviceInfo = objPlayWindow.getDeviceInfo();
        createNormalPoolProxy.execute(new Runnable() {

            @Override
            public void run() {
                // Unlike iPCDeviceAlarm, this passes the chosen channel's local ID rather than
                // channel 1.
                manualAlarmControl(objDeviceInfo.getDeviceID(),
                        objDeviceInfo.getChoosedChannel().getLocalChannelID(),
                        alarmID, channelState);
            }
        });

        if(alarmID==4){
            showToast(R.string.TK_AlarmOutFour);
        }else if (alarmID==3){
            showToast(R.string.TK_AlarmOutThree);
        }else if (alarmID==2){
            showToast(R.string.TK_AlarmOutTow);
        }else if (alarmID==1){
            showToast(R.string.TK_AlarmOutOne);
        }

    }

    /**
     * Builds a fresh centred Toast on every call, unlike showMessage's shared one, so several can
     * queue one after another.
     */
    private void showToast(int pStringId) {
        Toast toast = Toast.makeText(getActivity(), pStringId, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 获取当前窗口设备的报警输出列表
     */
    protected void initAlarmOutInfo() {
        // Every caller here runs this on a pool thread. It reads mCurrentVideoWindowId and writes
        // the deviceInfo field that the output buttons read later.
        VideoPlayWindow videoPlayWindow = mPlayerWindowsList.get(mCurrentVideoWindowId);
        deviceInfo = videoPlayWindow.getDeviceInfo();
        String deviceID = deviceInfo.getDeviceID();
        // The chosen channel is read for every device but used only outside the IPC branch.
        ChannelInfo choosedChannel = deviceInfo.getChoosedChannel();
        if(deviceInfo.getDeviceType()==DeviceBaseInfo.DEVICE_TYPE_IPC){
            // The list is cleared before the native fetch for the device's channel: 1 for IPC
            // devices, the chosen channel's local id otherwise. Callers afterwards read only the
            // list's size.
            alarmOutActionParamList.clear();
            getAlarmOutParamList(deviceID,1);
        }else{
            int channelID = choosedChannel.getLocalChannelID();
            alarmOutActionParamList.clear();
            getAlarmOutParamList(deviceID,channelID);
        }
    }

    private void initFullscreenListener() {
        // 全屏下恢复小窗口模式
        mFullWindowFullBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Back to the normal bar by hand. mClick keeps the orientation listener from
                // forcing landscape again while the device is still held sideways.
                mClick = true;
                mScreenType = NORMALSCREEN;

                // 显示分割线
                mPreviewPartOne.setVisibility(View.VISIBLE);
                mPreviewPartTwo.setVisibility(View.VISIBLE);
                mPreviewPartThrid.setVisibility(View.VISIBLE);
                mPreviewPartFour.setVisibility(View.VISIBLE);
                mPreviewPartFive.setVisibility(View.VISIBLE);

                // 小窗口选择效果
                mFullWindowClose.setBackgroundResource(R.drawable.fulltb_button_1screen_default2x);

                mFullWindowWidget.setVisibility(View.GONE);
                mFullWindowGroup.setVisibility(View.GONE);
                mFullTipListNumber.setVisibility(View.GONE);

                // Normal-bar PTZ, record and screen-mode icons are restored from the flags and
                // mScreenMode, because full-screen actions changed only the full-screen icons.
                if (mIsPTZ) {
                    mPTZButton.setBackgroundResource(R.drawable.tb_button_ptz_selected2x);
                } else {
                    mPTZButton.setBackgroundResource(R.drawable.tb_button_ptz_default2x);
                }

                if (mIsRecord) {
                    mRecordButton.setBackgroundResource(R.drawable.tb_button_record_selected2x);
                } else {
                    mRecordButton.setBackgroundResource(R.drawable.tb_button_record_default2x);
                }

                switch (mScreenMode) {
                    case SCREENONE:
                        mOneScreen.setBackgroundResource(R.drawable.tb_button_1screen_selected2x);
                        mFourScreen.setBackgroundResource(R.drawable.tb_button_4screen_default2x);
                        mNineScreen.setBackgroundResource(R.drawable.livevideo9screendefault);
                        mSixteenScreen.setBackgroundResource(R.drawable.livevideo16screendefault);
                        break;

                    case SCREENFOUR:
                        mOneScreen.setBackgroundResource(R.drawable.tb_button_1screen_default2x);
                        mFourScreen.setBackgroundResource(R.drawable.tb_button_4screen_selected2x);
                        mNineScreen.setBackgroundResource(R.drawable.livevideo9screendefault);
                        mSixteenScreen.setBackgroundResource(R.drawable.livevideo16screendefault);
                        break;
                    case SCREENNINE:
                        mOneScreen.setBackgroundResource(R.drawable.tb_button_1screen_default2x);
                        mFourScreen.setBackgroundResource(R.drawable.tb_button_4screen_default2x);
                        mNineScreen.setBackgroundResource(R.drawable.livevideo9screenselected);
                        mSixteenScreen.setBackgroundResource(R.drawable.livevideo16screendefault);
                        break;

                    case SCREENSIXTEEN:
                        mOneScreen.setBackgroundResource(R.drawable.tb_button_1screen_default2x);
                        mFourScreen.setBackgroundResource(R.drawable.tb_button_4screen_default2x);
                        mNineScreen.setBackgroundResource(R.drawable.livevideo9screendefault);
                        mSixteenScreen.setBackgroundResource(R.drawable.livevideo16screenselected);

                        break;
                }

                WindowManager.LayoutParams attr = getActivity().getWindow().getAttributes();
                // Clearing both window flags and locking portrait undoes what the full-screen
                // button set.
                attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getActivity().getWindow().setAttributes(attr);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                mScrollLayout.invalidate();
            }
        });

        // 全屏分屏菜单按钮
        mFullWindowClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles the screen-mode menu. Opening it closes the alarm, fish and quality rows
                // and highlights the icon of the current mode.
                mFullwindowAlarmGroup.setVisibility(View.GONE);
                mFullFishGroup.setVisibility(View.GONE);
                mIsFullWindowAlarmSetting = false;
                isFullShowFishMode = false;
                if (mIsFullWindowMenuOpen) {
                    mFullWindowChange.setVisibility(View.GONE);
                    mFullWindowClose.setBackgroundResource(R.drawable.fulltb_button_1screen_default2x);
                    mIsFullWindowMenuOpen = false;
                } else {
                    mFullWindowChange.setVisibility(View.GONE);
                    mFullWindowQuality.setBackgroundResource(R.drawable.fulltb_button_quality_default2x);
                    mIsFullWindowQualitySetting = false;
                    mIsFullWindowAlarmSetting = false;
                    mFullWindowChange.setVisibility(View.VISIBLE);
                    mFullWindowScreenChange.setVisibility(View.VISIBLE);
                    mFullWindowQualityGroup.setVisibility(View.GONE);
                    mFullWindowClose.setBackgroundResource(R.drawable.fulltb_button_close_default2x);

                    switch (mScreenMode) {
                        case SCREENONE:
                            mFullWindowSingleScreen.setBackgroundResource(R.drawable.fulltb_button_1screen_selected2x);
                            mFullWindowMultiScreen.setBackgroundResource(R.drawable.fulltb_button_4screen_default2x);
                            mFullWindowNineScreen.setBackgroundResource(R.drawable.full9screen);
                            mFullWindowSixteenScreen.setBackgroundResource(R.drawable.full16screen);
                            break;

                        case SCREENFOUR:
                            mFullWindowSingleScreen.setBackgroundResource(R.drawable.fulltb_button_1screen_default2x);
                            mFullWindowMultiScreen.setBackgroundResource(R.drawable.fulltb_button_4screen_selected2x);
                            mFullWindowNineScreen.setBackgroundResource(R.drawable.full9screen);
                            mFullWindowSixteenScreen.setBackgroundResource(R.drawable.full16screen);
                            break;
                        case SCREENNINE:
                            mFullWindowSingleScreen.setBackgroundResource(R.drawable.fulltb_button_1screen_default2x);
                            mFullWindowMultiScreen.setBackgroundResource(R.drawable.fulltb_button_4screen_default2x);
                            mFullWindowNineScreen.setBackgroundResource(R.drawable.full9screen_select);
                            mFullWindowSixteenScreen.setBackgroundResource(R.drawable.full16screen);
                            break;

                        case SCREENSIXTEEN:
                            mFullWindowSingleScreen.setBackgroundResource(R.drawable.fulltb_button_1screen_default2x);
                            mFullWindowMultiScreen.setBackgroundResource(R.drawable.fulltb_button_4screen_default2x);
                            mFullWindowNineScreen.setBackgroundResource(R.drawable.full9screen);
                            mFullWindowSixteenScreen.setBackgroundResource(R.drawable.full16screen_select);
                            break;
                    }
                    mIsFullWindowMenuOpen = true;
                }
            }
        });

        // 全屏下抓拍
        mFullWindowCapture.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                VideoPlayWindow objPlayWindow = mPlayerWindowsList.get(mCurrentVideoWindowId);
                DeviceBaseInfo objDeviceInfo = objPlayWindow.getDeviceInfo();
                if (objDeviceInfo == null) {
                    showMessage(getString(com.zf.iosdialog.R.string.TK_NoteChooseDevice));
                    return;
                }

                // Unlike the normal capture button, a window that is not opened and selected gets
                // no note here.
                if (objPlayWindow.getVideoStatus() == VideoPlayWindow.STATUS_OPENED && objPlayWindow.isWindowSelect()) {
                    int nRet = objPlayWindow.captureImage();
                    if (nRet == 0) {
                        String strMsg = getString(com.zf.iosdialog.R.string.TK_CaptureImageSucceed);
                        showMessage(strMsg);

                    } else {
                        String strMsg = getString(com.zf.iosdialog.R.string.TK_CaptureImageFail);
                        showMessage(strMsg);
                    }
                }
            }
        });

        // 全屏单屏按钮
        mFullWindowSingleScreen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Same sizing and trailing trim as the normal one-screen button, with a floor of
                // one window. Afterwards the screen-mode menu closes; iniFution is not called
                // here.
                if (SCREENONE == mScreenMode) {
                    return;
                }

                timeInterval(1000);

                Message objMsgMessage = new Message();
                objMsgMessage.what = MSG_VIDEOWINDOW_STOP;
                objMsgMessage.arg1 = mScreenMode;
                mVideoWindowHandler.sendMessage(objMsgMessage);

                mScreenMode = SCREENONE;
                final int nChildCount = mScrollLayout.getChildCount();
                for (int i = 0; i < nChildCount; i++) {
                    ViewGroup objChild = (ViewGroup) mScrollLayout.getChildAt(i);
                    objChild.removeAllViews();
                }
                mScrollLayout.removeAllViews();

                int nPage;

                if (mPlayerWindowsList.size() % mScreenMode > 0) {
                    nPage = (mPlayerWindowsList.size() / mScreenMode) + 1;
                } else {
                    nPage = mPlayerWindowsList.size() / mScreenMode;
                }


                int needForScreen;
                if (mPlayerList == null) {
                    needForScreen = (mScreenMode * 1);
                } else {
                    needForScreen = (mScreenMode * nPage);
                }
                // 裁剪掉无效的分屏窗口
                int nTrimmedCount = 0;
                nTrimmedCount = needForScreen;
                // Counting down from the last wanted window, trailing windows without video are
                // cut; index 0 is never checked.
                for (int i = (needForScreen - 1); i > 0; i--) {
                    if (!mPlayerWindowsList.get(i).isInitVideo()) {
                        nTrimmedCount = nTrimmedCount - 1;
                    } else {
                        break;
                    }
                }
                needForScreen = nTrimmedCount;

                if (needForScreen < 1) {
                    needForScreen = 1;
                }

                if (needForScreen > mPlayerWindowsList.size()) {
                    int deltaScreen = needForScreen - mPlayerWindowsList.size();
                    addPlayWindow(deltaScreen, mPlayerWindowsList.size());

                } else if (needForScreen < mPlayerWindowsList.size()) {
                    int deltaScreen = mPlayerWindowsList.size() - needForScreen;
                    removePlayWindow(deltaScreen, mPlayerWindowsList.size());
                }

                if (mPlayerList == null) {
                    mCurrentVideoWindowId = 0;
                } else {
                    if (mCurrentVideoWindowId >= mPlayerList.getDevicePlayList().size()) {
                        mCurrentVideoWindowId = 0;
                    }
                }

                mPlayerWindowsList.get(mCurrentVideoWindowId).focuseWindow(true);

                initVideoScreen(SCREENONE, mCurrentVideoWindowId);
                mVideoWindowHandler.sendEmptyMessage(MSG_VIDEOWINDOW_PLAY);
                mStatusHandler.sendEmptyMessageDelayed(MSG_ALLPLAYBUTTON_UPDATE, 1000);

                mFullWindowSingleScreen.setBackgroundResource(R.drawable.fulltb_button_1screen_selected2x);
                mFullWindowMultiScreen.setBackgroundResource(R.drawable.fulltb_button_4screen_default2x);
                mFullWindowNineScreen.setBackgroundResource(R.drawable.full9screen);
                mFullWindowSixteenScreen.setBackgroundResource(R.drawable.full16screen);

                mTipListNumber.setText((mCurrentVideoWindowId + 1) + "/" + mPlayerWindowsList.size());

                // 显示view提示
                showFullTipListNumber();

                mFullWindowScreenChange.setVisibility(View.GONE);
                mFullWindowChange.setVisibility(View.GONE);
                mFullWindowClose.setBackgroundResource(R.drawable.fulltb_button_1screen_default2x);
                mIsFullWindowMenuOpen = false;
            }
        });

        // 全屏4屏按钮
        mFullWindowMultiScreen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Same sizing as the normal four-screen button: with no play list the list becomes
                // one page of four, and with 5 devices it becomes 8 windows.
                if (SCREENFOUR == mScreenMode) {
                    return;
                }

                timeInterval(1000);

                Message objMsgMessage = new Message();
                objMsgMessage.what = MSG_VIDEOWINDOW_STOP;
                objMsgMessage.arg1 = mScreenMode;
                mVideoWindowHandler.sendMessage(objMsgMessage);

                mScreenMode = SCREENFOUR;
                final int nChildCount = mScrollLayout.getChildCount();
                for (int i = 0; i < nChildCount; i++) {
                    ViewGroup objChild = (ViewGroup) mScrollLayout.getChildAt(i);
                    objChild.removeAllViews();
                }
                mScrollLayout.removeAllViews();

                int nCount;
                if (mPlayerList == null) {
                    nCount = mPlayerWindowsList.size();
                } else {
                    nCount = mPlayerList.getDevicePlayList().size();
                }

                int nPage;
                if (nCount % mScreenMode > 0) {
                    nPage = (nCount / mScreenMode) + 1;
                } else {
                    nPage = nCount / mScreenMode;
                }

                int needForScreen;
                if (mPlayerList == null) {
                    needForScreen = (mScreenMode * 1);
                } else {
                    needForScreen = (mScreenMode * nPage);
                }
                if (needForScreen > mPlayerWindowsList.size()) {
                    int deltaScreen = needForScreen - mPlayerWindowsList.size();
                    addPlayWindow(deltaScreen, mPlayerWindowsList.size());

                } else if (needForScreen < mPlayerWindowsList.size()) {
                    int deltaScreen = mPlayerWindowsList.size() - needForScreen;
                    removePlayWindow(deltaScreen, mPlayerWindowsList.size());
                }


                for (int i = 0; i < mScreenMode; i++) {
                    mPlayerWindowsList.get(i).focuseWindow(false);
                }

                // Focus goes to window 0 when the index is reset, otherwise back to the chosen
                // window.
                if (mPlayerList == null) {
                    mCurrentVideoWindowId = 0;
                    mPlayerWindowsList.get(mCurrentVideoWindowId).focuseWindow(true);
                } else {
                    if (mCurrentVideoWindowId >= mPlayerList.getDevicePlayList().size()) {
                        mCurrentVideoWindowId = 0;
                        mPlayerWindowsList.get(mCurrentVideoWindowId).focuseWindow(true);
                    } else {
                        mPlayerWindowsList.get(mCurrentVideoWindowId).focuseWindow(true);
                    }
                }

                initVideoScreen(mScreenMode, mCurrentVideoWindowId);
                mVideoWindowHandler.sendEmptyMessage(MSG_VIDEOWINDOW_PLAY);
                mStatusHandler.sendEmptyMessageDelayed(MSG_ALLPLAYBUTTON_UPDATE, 1000);

                mOneScreen.setBackgroundResource(R.drawable.tb_button_1screen_default2x);
                mFourScreen.setBackgroundResource(R.drawable.tb_button_4screen_selected2x);
                mNineScreen.setBackgroundResource(R.drawable.livevideo9screendefault);
                mSixteenScreen.setBackgroundResource(R.drawable.livevideo16screendefault);

                setTipListNumber();

                showFullTipListNumber();

                mFullWindowScreenChange.setVisibility(View.GONE);
                mFullWindowChange.setVisibility(View.GONE);
                mFullWindowClose.setBackgroundResource(R.drawable.fulltb_button_1screen_default2x);
                mIsFullWindowMenuOpen = false;

            }
        });


        // 全屏9屏按钮
        mFullWindowNineScreen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Pages of nine. Once the new layout is queued, the menu closes and
                // mIsFullWindowMenuOpen is cleared.
                if (SCREENNINE == mScreenMode) {
                    return;
                }

                timeInterval(1000);

                Message objMsgMessage = new Message();
                objMsgMessage.what = MSG_VIDEOWINDOW_STOP;
                objMsgMessage.arg1 = mScreenMode;
                mVideoWindowHandler.sendMessage(objMsgMessage);

                mScreenMode = SCREENNINE;
                final int nChildCount = mScrollLayout.getChildCount();
                for (int i = 0; i < nChildCount; i++) {
                    ViewGroup objChild = (ViewGroup) mScrollLayout.getChildAt(i);
                    objChild.removeAllViews();
                }
                mScrollLayout.removeAllViews();

                int nCount;
                if (mPlayerList == null) {
                    nCount = mPlayerWindowsList.size();
                } else {
                    nCount = mPlayerList.getDevicePlayList().size();
                }

                int nPage;
                if (nCount % mScreenMode > 0) {
                    nPage = (nCount / mScreenMode) + 1;
                } else {
                    nPage = nCount / mScreenMode;
                }

                int needForScreen;
                if (mPlayerList == null) {
                    needForScreen = (mScreenMode * 1);
                } else {
                    needForScreen = (mScreenMode * nPage);
                }
                if (needForScreen > mPlayerWindowsList.size()) {
                    int deltaScreen = needForScreen - mPlayerWindowsList.size();
                    addPlayWindow(deltaScreen, mPlayerWindowsList.size());

                } else if (needForScreen < mPlayerWindowsList.size()) {
                    int deltaScreen = mPlayerWindowsList.size() - needForScreen;
                    removePlayWindow(deltaScreen, mPlayerWindowsList.size());
                }


                for (int i = 0; i < mScreenMode; i++) {
                    mPlayerWindowsList.get(i).focuseWindow(false);
                }

                if (mPlayerList == null) {
                    mCurrentVideoWindowId = 0;
                    mPlayerWindowsList.get(mCurrentVideoWindowId).focuseWindow(true);
                } else {
                    if (mCurrentVideoWindowId >= mPlayerList.getDevicePlayList().size()) {
                        mCurrentVideoWindowId = 0;
                        mPlayerWindowsList.get(mCurrentVideoWindowId).focuseWindow(true);
                    } else {
                        mPlayerWindowsList.get(mCurrentVideoWindowId).focuseWindow(true);
                    }
                }

                initVideoScreen(mScreenMode, mCurrentVideoWindowId);
                mVideoWindowHandler.sendEmptyMessage(MSG_VIDEOWINDOW_PLAY);
                mStatusHandler.sendEmptyMessageDelayed(MSG_ALLPLAYBUTTON_UPDATE, 1000);

                mFullWindowSingleScreen.setBackgroundResource(R.drawable.fulltb_button_1screen_default2x);
                mFullWindowMultiScreen.setBackgroundResource(R.drawable.fulltb_button_4screen_default2x);
                mFullWindowNineScreen.setBackgroundResource(R.drawable.full9screen_select);
                mFullWindowSixteenScreen.setBackgroundResource(R.drawable.full16screen);

                setTipListNumber();

                // 显示view提示
                showFullTipListNumber();

                mFullWindowScreenChange.setVisibility(View.GONE);
                mFullWindowChange.setVisibility(View.GONE);
                mFullWindowClose.setBackgroundResource(R.drawable.fulltb_button_1screen_default2x);
                mIsFullWindowMenuOpen = false;

            }
        });

        // 全屏16屏按钮
        mFullWindowSixteenScreen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Pages of sixteen, sized and focused exactly as in the nine-screen case.
                if (SCREENSIXTEEN == mScreenMode) {
                    return;
                }

                timeInterval(1000);

                Message objMsgMessage = new Message();
                objMsgMessage.what = MSG_VIDEOWINDOW_STOP;
                objMsgMessage.arg1 = mScreenMode;
                mVideoWindowHandler.sendMessage(objMsgMessage);

                mScreenMode = SCREENSIXTEEN;
                final int nChildCount = mScrollLayout.getChildCount();
                for (int i = 0; i < nChildCount; i++) {
                    ViewGroup objChild = (ViewGroup) mScrollLayout.getChildAt(i);
                    objChild.removeAllViews();
                }
                mScrollLayout.removeAllViews();

                int nCount;
                if (mPlayerList == null) {
                    nCount = mPlayerWindowsList.size();
                } else {
                    nCount = mPlayerList.getDevicePlayList().size();
                }
                int nPage;
                if (nCount % mScreenMode > 0) {
                    nPage = (nCount / mScreenMode) + 1;
                } else {
                    nPage = nCount / mScreenMode;
                }

                int needForScreen;
                if (mPlayerList == null) {
                    needForScreen = (mScreenMode * 1);
                } else {
                    needForScreen = (mScreenMode * nPage);
                }

                if (needForScreen > mPlayerWindowsList.size()) {
                    int deltaScreen = needForScreen - mPlayerWindowsList.size();
                    addPlayWindow(deltaScreen, mPlayerWindowsList.size());

                } else if (needForScreen < mPlayerWindowsList.size()) {
                    int deltaScreen = mPlayerWindowsList.size() - needForScreen;
                    removePlayWindow(deltaScreen, mPlayerWindowsList.size());
                }


                for (int i = 0; i < mScreenMode; i++) {
                    mPlayerWindowsList.get(i).focuseWindow(false);
                }

                if (mPlayerList == null) {
                    mCurrentVideoWindowId = 0;
                    mPlayerWindowsList.get(mCurrentVideoWindowId).focuseWindow(true);
                } else {
                    if (mCurrentVideoWindowId >= mPlayerList.getDevicePlayList().size()) {
                        mCurrentVideoWindowId = 0;
                        mPlayerWindowsList.get(mCurrentVideoWindowId).focuseWindow(true);
                    } else {
                        mPlayerWindowsList.get(mCurrentVideoWindowId).focuseWindow(true);
                    }


                }

                initVideoScreen(mScreenMode, mCurrentVideoWindowId);
                mVideoWindowHandler.sendEmptyMessage(MSG_VIDEOWINDOW_PLAY);
                mStatusHandler.sendEmptyMessageDelayed(MSG_ALLPLAYBUTTON_UPDATE, 1000);

                mFullWindowSingleScreen.setBackgroundResource(R.drawable.fulltb_button_1screen_default2x);
                mFullWindowMultiScreen.setBackgroundResource(R.drawable.fulltb_button_4screen_default2x);
                mFullWindowNineScreen.setBackgroundResource(R.drawable.full9screen);
                mFullWindowSixteenScreen.setBackgroundResource(R.drawable.full16screen_select);

                setTipListNumber();

                showFullTipListNumber();

                mFullWindowScreenChange.setVisibility(View.GONE);
                mFullWindowChange.setVisibility(View.GONE);
                mFullWindowClose.setBackgroundResource(R.drawable.fulltb_button_1screen_default2x);
                mIsFullWindowMenuOpen = false;
            }
        });

        // 全屏全部播放/停止按钮
        mFullWindowPauseAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Same start check as the normal play-all button. The stop branch closes every
                // feature on every initialised window and resets the full-screen icons, whatever
                // the flags say.
                if (!mIsScreenPlayAll) {
                    boolean hasWindowInited = false;
                    for (VideoPlayWindow objPlayWindow : mPlayerWindowsList) {
                        if (objPlayWindow.isInitVideo()) {
                            hasWindowInited = true;
                        }
                    }

                    if (!hasWindowInited) {
                        String strMsg = getString(com.zf.iosdialog.R.string.TK_NoteChooseDevice);
                        showMessage(strMsg);
                        return;
                    }

                    mVideoWindowHandler.sendEmptyMessage(MSG_UI_ALL_PLAY);
                    mStatusHandler.sendEmptyMessage(MSG_ALL_PLAY);

                } else {
                    for (VideoPlayWindow objPlayWindow : mPlayerWindowsList) {
                        if (objPlayWindow.isInitVideo()) {
                            mIsPTZ3D = false;
                            objPlayWindow.closePTZ3D();

                            mFullThreeDimension.setBackgroundResource(R.drawable.full_threedimension_close);

                            mIsPTZ = false;
                            objPlayWindow.closePTZ();
                            mFullWindowPTZ.setBackgroundResource(R.drawable.fulltb_button_ptz_default2x);

                            mIsRecord = false;
                            objPlayWindow.stopRecord();
                            mFullWindowRecord.setBackgroundResource(R.drawable.fulltb_button_record_default2x);

                            mIsVoiceOpen = false;
                            objPlayWindow.stopAudio();
                            mFullWindowVoice.setBackgroundResource(R.drawable.fulltb_button_voice_close2x);

                            mIsMicroPhoneOpen = false;
                            objPlayWindow.stopAudio();
                            objPlayWindow.stopMicroPhone();
                            mFullWindowMicroPhone.setBackgroundResource(R.drawable.fulltb_button_intercom_close2x);
                        }
                    }
                    mVideoWindowHandler.sendEmptyMessage(MSG_UI_ALL_STOP);
                    mStatusHandler.sendEmptyMessage(MSG_ALL_STOP);
                }
                mStatusHandler.sendEmptyMessageDelayed(MSG_SINGLEPLAYBUTTON_UPDATE, 1000);
            }
        });

        // FullWindow PTZ
        mFullWindowPTZ.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                timeInterval(1000);

                if (mIsPTZ) {
                    mIsPTZ = false;
                    // The window is taken at the click, so the pool thread closes PTZ on the window
                    // selected then. The flag and icon change at once, without waiting for the
                    // result.
                    final VideoPlayWindow objPlayWindow = mPlayerWindowsList.get(mCurrentVideoWindowId);
                    createNormalPoolProxy.execute(new Runnable() {

                        @Override
                        public void run() {
                            mIsPTZ = false;
                            objPlayWindow.closePTZ();
                        }
                    });
                    mFullWindowPTZ.setBackgroundResource(R.drawable.fulltb_button_ptz_default2x);
                } else {
                    // Opening checks only for a device, not for stream status. It closes 3D first
                    // and shows the failure note for any non-zero result.
                    VideoPlayWindow objPlayWindow = mPlayerWindowsList.get(mCurrentVideoWindowId);
                    DeviceBaseInfo objDeviceInfo = objPlayWindow.getDeviceInfo();
                    if (objDeviceInfo == null) {
                        String strMsg = getString(com.zf.iosdialog.R.string.TK_NoteChooseDevice);
                        showMessage(strMsg);
                    } else {
                        objPlayWindow.closePTZ3D();
                        mIsPTZ3D = false;
                        mFullThreeDimension.setBackgroundResource(R.drawable.full_threedimension_close);

                        int nRet = mPlayerWindowsList.get(mCurrentVideoWindowId).openPTZ();
                        if (nRet != 0) {
                            String strMsg = getString(com.zf.iosdialog.R.string.TK_NoteOpenPTZFail);
                            showMessage(strMsg);
                        } else {
                            mIsPTZ = true;
                            mFullWindowPTZ.setBackgroundResource(R.drawable.fulltb_button_ptz_selected2x);
                        }
                    }
                }
            }
        });

        // FullWindow record
        mFullWindowRecord.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Matches the normal record button but uses the full-screen icon; failures return
                // before mIsRecord is set.
                if (mIsRecord) {
                    mIsRecord = false;
                    mFullWindowRecord.setBackgroundResource(R.drawable.fulltb_button_record_default2x);
                    VideoPlayWindow objPlayWindow = mPlayerWindowsList.get(mCurrentVideoWindowId);

                    if (objPlayWindow.getVideoStatus() == VideoPlayWindow.STATUS_OPENED && objPlayWindow.isWindowSelect()) {
                        objPlayWindow.stopRecord();
                    }
                } else {
                    VideoPlayWindow objPlayWindow = mPlayerWindowsList.get(mCurrentVideoWindowId);
                    DeviceBaseInfo objDeviceInfo = objPlayWindow.getDeviceInfo();
                    if (objDeviceInfo == null) {
                        String strMsg = getString(com.zf.iosdialog.R.string.TK_NoteChooseDevice);
                        showMessage(strMsg);
                    } else {

                        if (objPlayWindow.getVideoStatus() == VideoPlayWindow.STATUS_OPENED && objPlayWindow.isWindowSelect()) {
                            int nRet = objPlayWindow.startRecord();
                            if (999 == nRet) {
                                String strMsg = getString(R.string.TK_NoteNoSupportH265);
                                showMessage(strMsg);
                                return;
                            }

                            if (nRet != 0) {
                                String strMsg = getString(com.zf.iosdialog.R.string.TK_StartRecordFail);
                                showMessage(strMsg);
                                return;
                            }
                        } else {
                            return;
                        }
                        mIsRecord = true;
                        mFullWindowRecord.setBackgroundResource(R.drawable.fulltb_button_record_selected2x);
                    }
                }
            }
        });

        // 全屏分辨率按钮
        mFullWindowQuality.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The full-screen quality toggle first closes the alarm and fish rows. Opening
                // also closes the screen-mode menu and shows the quality group inside
                // mFullWindowChange.
                mFullwindowAlarmGroup.setVisibility(View.GONE);
                mFullFishGroup.setVisibility(View.GONE);
                mIsFullWindowAlarmSetting = false;
                isFullShowFishMode=false;
                if (mIsFullWindowQualitySetting) {
                    mFullWindowChange.setVisibility(View.GONE);
                    mFullWindowQuality.setBackgroundResource(R.drawable.fulltb_button_quality_default2x);
                    mIsFullWindowQualitySetting = false;
                } else {
                    mFullWindowChange.setVisibility(View.GONE);
                    mFullWindowClose.setBackgroundResource(R.drawable.fulltb_button_1screen_default2x);
                    mIsFullWindowMenuOpen = false;
                    VideoPlayWindow objPlayWindow = mPlayerWindowsList.get(mCurrentVideoWindowId);
                    DeviceBaseInfo objDeviceInfo = objPlayWindow.getDeviceInfo();
                    if (objDeviceInfo == null) {
                        String strMsg = getString(com.zf.iosdialog.R.string.TK_NoteChooseDevice);
                        showMessage(strMsg);
                    } else {
                        mFullWindowChange.setVisibility(View.VISIBLE);
                        mFullWindowScreenChange.setVisibility(View.GONE);
                        mFullWindowQualityGroup.setVisibility(View.VISIBLE);
                        mFullWindowQuality.setBackgroundResource(R.drawable.fulltb_button_close_default2x);
                        mIsFullWindowQualitySetting = true;

                        if (objPlayWindow.getVideoStatus() == VideoPlayWindow.STATUS_OPENED && objPlayWindow.isWindowSelect()) {
                            // The unselected colour here is white, where the normal quality row
                            // uses black.
                            if (2 == objPlayWindow.getVideoQuality()) {
                                mFullWindowQualityFluency.setTextColor(Color.parseColor("#00bcd4"));
                                mFullWindowQualityHD.setTextColor(Color.WHITE);
                            } else {
                                mFullWindowQualityFluency.setTextColor(Color.WHITE);
                                mFullWindowQualityHD.setTextColor(Color.parseColor("#00bcd4"));
                            }
                        }

                    }
                }
            }
        });

        // 全屏分辨率-高清
        mFullWindowQualityHD.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                VideoPlayWindow objPlayWindow = mPlayerWindowsList.get(mCurrentVideoWindowId);
                DeviceBaseInfo objDeviceInfo = objPlayWindow.getDeviceInfo();
                if (objDeviceInfo == null) {
                    String strMsg = getString(com.zf.iosdialog.R.string.TK_NoteChooseDevice);
                    showMessage(strMsg);
                } else {
                    // As in the normal handlers, recording stops first, and open audio is stopped
                    // after the request whatever its result.
                    if ((objPlayWindow.getVideoStatus() == VideoPlayWindow.STATUS_OPENED) && objPlayWindow.isWindowSelect()) {

                        if (objPlayWindow.isVideoRecord()) {
                            mIsRecord = false;
                            mFullWindowRecord.setBackgroundResource(R.drawable.fulltb_button_record_default2x);
                            objPlayWindow.stopRecord();
                        }

                        int nRet = objPlayWindow.setQuality(1);
                        if (nRet == 0) {
                            mFullWindowQualityHD.setTextColor(Color.rgb(0, 188, 204));
                            mFullWindowQualityFluency.setTextColor(Color.WHITE);

                            mFullWindowChange.setVisibility(View.GONE);
                            mFullWindowQuality.setBackgroundResource(R.drawable.fulltb_button_quality_default2x);
                            mIsFullWindowQualitySetting = false;
                        } else {
                            String strMsg = getString(com.zf.iosdialog.R.string.TK_SettingFail);
                            showMessage(strMsg);
                        }

                        if (mIsVoiceOpen) {
                            mIsVoiceOpen = false;
                            objPlayWindow.stopAudio();
                            mFullWindowVoice.setBackgroundResource(R.drawable.fulltb_button_voice_close2x);
                        }
                    }
                }
            }
        });

        // 全屏分辨率-流畅
        mFullWindowQualityFluency.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                VideoPlayWindow objPlayWindow = mPlayerWindowsList.get(mCurrentVideoWindowId);
                DeviceBaseInfo objDeviceInfo = objPlayWindow.getDeviceInfo();
                if (objDeviceInfo == null) {
                    String strMsg = getString(com.zf.iosdialog.R.string.TK_NoteChooseDevice);
                    showMessage(strMsg);
                } else {
                    if ((objPlayWindow.getVideoStatus() == VideoPlayWindow.STATUS_OPENED) && objPlayWindow.isWindowSelect()) {

                        if (objPlayWindow.isVideoRecord()) {
                            mIsRecord = false;
                            mFullWindowRecord.setBackgroundResource(R.drawable.fulltb_button_record_default2x);
                            objPlayWindow.stopRecord();
                        }

                        int nRet = objPlayWindow.setQuality(2);
                        if (nRet == 0) {
                            mFullWindowQualityHD.setTextColor(Color.WHITE);
                            mFullWindowQualityFluency.setTextColor(Color.rgb(0, 188, 204));

                            mFullWindowChange.setVisibility(View.GONE);
                            mFullWindowQuality.setBackgroundResource(R.drawable.fulltb_button_quality_default2x);
                            mIsFullWindowQualitySetting = false;
                        } else {
                            String strMsg = getString(com.zf.iosdialog.R.string.TK_SettingFail);
                            showMessage(strMsg);
                        }

                        if (mIsVoiceOpen) {
                            mIsVoiceOpen = false;
                            objPlayWindow.stopAudio();
                            mFullWindowVoice.setBackgroundResource(R.drawable.fulltb_button_voice_close2x);
                        }
                    }
                }
            }
        });

        // 全屏音频监听按钮
        mFullWindowVoice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                VideoPlayWindow objPlayWindow = mPlayerWindowsList.get(mCurrentVideoWindowId);
                DeviceBaseInfo objDeviceInfo = objPlayWindow.getDeviceInfo();
                if (objDeviceInfo == null) {
                    String strMsg = getString(com.zf.iosdialog.R.string.TK_NoteChooseDevice);
                    showMessage(strMsg);
                    return;
                }

                if (objPlayWindow.getVideoStatus() != VideoPlayWindow.STATUS_OPENED) {
                    String strMsg = getString(com.zf.iosdialog.R.string.TK_NoteChooseDevice);
                    showMessage(strMsg);
                    return;
                }

                // Toggles audio on the current window; starting it first stops an open intercom.
                if (objPlayWindow.isAudioOpen()) {
                    mIsVoiceOpen = false;
                    objPlayWindow.stopAudio();

                    mFullWindowVoice.setBackgroundResource(R.drawable.fulltb_button_voice_close2x);
                } else {
                    if (objPlayWindow.isMicroPhoneOpen()) {
                        objPlayWindow.stopMicroPhone();
                        mIsMicroPhoneOpen = false;
                        mFullWindowMicroPhone.setBackgroundResource(R.drawable.fulltb_button_intercom_close2x);
                    }
                    mIsVoiceOpen = true;
                    objPlayWindow.startAudio();
                    mFullWindowVoice.setBackgroundResource(R.drawable.fulltb_button_voice_open2x);
                }
            }
        });

        // FullWindow MicroPhone
        mFullWindowMicroPhone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                VideoPlayWindow objPlayWindow = mPlayerWindowsList.get(mCurrentVideoWindowId);
                DeviceBaseInfo objDeviceInfo = objPlayWindow.getDeviceInfo();
                if (objDeviceInfo == null) {
                    String strMsg = getString(com.zf.iosdialog.R.string.TK_NoteChooseDevice);
                    showMessage(strMsg);
                } else {
                    // Stopping the intercom here also stops audio on the window.
                    if (objPlayWindow.isMicroPhoneOpen()) {
                        mIsMicroPhoneOpen = false;
                        objPlayWindow.stopAudio();
                        objPlayWindow.stopMicroPhone();

                        mFullWindowMicroPhone.setBackgroundResource(R.drawable.fulltb_button_intercom_close2x);
                    } else {
                        if (objPlayWindow.isAudioOpen()) {
                            mIsVoiceOpen = false;
                            objPlayWindow.stopAudio();
                            mFullWindowVoice.setBackgroundResource(R.drawable.fulltb_button_voice_close2x);
                        }
                        mIsMicroPhoneOpen = true;
                        int nRet = objPlayWindow.startMicroPhone();
                        if (nRet != 0) {
                            objPlayWindow.stopAudio();
                            if (nRet == VideoPlayWindow.NOT_SUPPORT_NVRDVR) {  // 不支持（待机）
                            } else {
                                String strMsg = getString(R.string.TK_OpenMicPhoneFailed);
                                showMessage(strMsg);
                            }
                        } else {
                            mFullWindowMicroPhone.setBackgroundResource(R.drawable.fulltb_button_intercom_open2x);
                        }
                    }
                }
            }
        });

        // 全屏3D定位
        mFullThreeDimension.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                timeInterval(1000);
                // Full-screen counterpart of the 3D button: closing runs on the pool thread,
                // opening comes after recording and PTZ are stopped, and any non-zero result shows
                // the failure note.
                if (mIsPTZ3D) {
                    final VideoPlayWindow objPlayWindow = mPlayerWindowsList.get(mCurrentVideoWindowId);
                    mIsPTZ3D = false;
                    createNormalPoolProxy.execute(new Runnable() {

                        @Override
                        public void run() {
                            objPlayWindow.closePTZ3D();
                        }
                    });
                    mFullThreeDimension.setBackgroundResource(R.drawable.full_threedimension_close);
                } else {
                    VideoPlayWindow objPlayWindow = mPlayerWindowsList.get(mCurrentVideoWindowId);
                    DeviceBaseInfo objDeviceInfo = objPlayWindow.getDeviceInfo();
                    if (objPlayWindow.getVideoStatus() == VideoPlayWindow.STATUS_OPENED && objPlayWindow.isWindowSelect()) {
                        objPlayWindow.stopRecord();
                        mIsRecord = false;
                        mFullWindowRecord.setBackgroundResource(R.drawable.fulltb_button_record_default2x);
                    }
                    if (objDeviceInfo == null) {
                        String strMsg = getString(com.zf.iosdialog.R.string.TK_NoteChooseDevice);
                        showMessage(strMsg);
                    } else {
                        if (mPlayerWindowsList.get(mCurrentVideoWindowId).getVideoStatus() == VideoPlayWindow.STATUS_OPENED) {
                            objPlayWindow.closePTZ();
                            mIsPTZ = false;
                            mFullWindowPTZ.setBackgroundResource(R.drawable.fulltb_button_ptz_default2x);
                            int nRet = mPlayerWindowsList.get(mCurrentVideoWindowId).openPTZ3D();
                            if (nRet != 0) {
                                String strMsg = getString(com.zf.iosdialog.R.string.TK_NoteOpenPTZFail);
                                showMessage(strMsg);
                            } else {
                                mFullThreeDimension.setBackgroundResource(R.drawable.full_threedimension_open);
                                mIsPTZ3D = true;
                            }
                        }
                    }
                }
            }
        });

        /**
         * 鱼眼功能
         */
        mFullwindowFishMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoPlayWindow objPlayWindow = mPlayerWindowsList.get(mCurrentVideoWindowId);
                // Toggles the full-screen fish row. In either direction the screen-mode menu, the
                // quality row and the alarm row are closed and their flags cleared.
                if (isFullShowFishMode) {
                    mFullFishGroup.setVisibility(View.GONE);
                } else {
                    DeviceBaseInfo objDeviceInfo = objPlayWindow.getDeviceInfo();
                    if (objDeviceInfo == null || objPlayWindow.getVideoStatus() != VideoPlayWindow.STATUS_OPENED) {
                        String strMsg = getString(com.zf.iosdialog.R.string.TK_NoteChooseDevice);
                        showMessage(strMsg);
                        return;
                    }
                    if (objPlayWindow.isFishEyeDevice() != 0) {
                        String strMsg = getString(R.string.TK_NoteSupportNoteFishEyeDevice);
                        showMessage(strMsg);
                        return;
                    }

                    mFullFishGroup.setVisibility(View.VISIBLE);
                    mFullFishEyeMirror.setImageResource(R.drawable.fisheye_render_mirror_unselected);
                    mFullFishEyeshownormal.setImageResource(R.drawable.fisheye_render_360panorama_selected);
                    mFullFishEyeCylinder.setImageResource(R.drawable.fisheye_render_cylinderunselect);
                    mFullFishEyeFish.setImageResource(R.drawable.fisheye_render_fish_unselected);
                    mFullFishEyePzt.setImageResource(R.drawable.fisheye_render_ptz_unselect);
                    mIsFishEyeMirror = false;
                    objPlayWindow.setDeviceDisplayMode(0);
                }

                mFullWindowScreenChange.setVisibility(View.GONE);
                mFullwindowAlarmGroup.setVisibility(View.GONE);
                mFullWindowChange.setVisibility(View.GONE);
                mFullwindowAlarmGroup.setVisibility(View.GONE);
                mFullWindowQuality.setBackgroundResource(R.drawable.fulltb_button_quality_default2x);
                mFullWindowClose.setBackgroundResource(R.drawable.fulltb_button_1screen_default2x);
                objPlayWindow.isOpenFishEye = false;
                isFullShowFishMode = !isFullShowFishMode;
                mIsFullWindowAlarmSetting = false;
                mIsFullWindowMenuOpen = false;
                mIsFullWindowQualitySetting = false;
            }
        });

        /**
         * 全屏鱼眼
         */
        mFullFishEyeFish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoPlayWindow objPlayWindow = mPlayerWindowsList.get(mCurrentVideoWindowId);
                // Same display-mode values as the normal fish buttons, applied to the current
                // window.
                objPlayWindow.setDeviceDisplayMode(10);
                objPlayWindow.isOpenFishEye = true;

                mFullFishEyeshownormal.setImageResource(R.drawable.fisheye_render_360panorama_unselected);
                mFullFishEyeCylinder.setImageResource(R.drawable.fisheye_render_cylinderunselect);
                mFullFishEyeFish.setImageResource(R.drawable.fisheye_render_fish_selected);
                mFullFishEyePzt.setImageResource(R.drawable.fisheye_render_ptz_unselect);
            }
        });

        /**
         * 全屏柱面
         */
        mFullFishEyeCylinder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoPlayWindow objPlayWindow = mPlayerWindowsList.get(mCurrentVideoWindowId);
                objPlayWindow.isOpenFishEye = true;
                objPlayWindow.setDeviceDisplayMode(12);
                mFullFishEyeshownormal.setImageResource(R.drawable.fisheye_render_360panorama_unselected);
                mFullFishEyeCylinder.setImageResource(R.drawable.fisheye_render_cylinder_selected);
                mFullFishEyeFish.setImageResource(R.drawable.fisheye_render_fish_unselected);
                mFullFishEyePzt.setImageResource(R.drawable.fisheye_render_ptz_unselect);
            }
        });

        /**
         * 全屏全景显示
         */
        mFullFishEyeshownormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoPlayWindow objPlayWindow = mPlayerWindowsList.get(mCurrentVideoWindowId);
                objPlayWindow.setDeviceDisplayMode(0);
                objPlayWindow.isOpenFishEye = false;
                mFullFishEyeshownormal.setImageResource(R.drawable.fisheye_render_360panorama_selected);
                mFullFishEyeCylinder.setImageResource(R.drawable.fisheye_render_cylinderunselect);
                mFullFishEyeFish.setImageResource(R.drawable.fisheye_render_fish_unselected);
                mFullFishEyePzt.setImageResource(R.drawable.fisheye_render_ptz_unselect);
            }
        });

        /**
         * 全屏PTZ
         */
        mFullFishEyePzt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoPlayWindow objPlayWindow = mPlayerWindowsList.get(mCurrentVideoWindowId);
                objPlayWindow.isOpenFishEye = true;
                objPlayWindow.setDeviceDisplayMode(11);
                mFullFishEyeshownormal.setImageResource(R.drawable.fisheye_render_360panorama_unselected);
                mFullFishEyeCylinder.setImageResource(R.drawable.fisheye_render_cylinderunselect);
                mFullFishEyeFish.setImageResource(R.drawable.fisheye_render_fish_unselected);
                mFullFishEyePzt.setImageResource(R.drawable.fisheye_render_ptz_selected);
            }
        });

        /**
         * 全屏镜像
         */
        mFullFishEyeMirror.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoPlayWindow objPlayWindow = mPlayerWindowsList.get(mCurrentVideoWindowId);
                // Uses its own flag, so the full-screen mirror icon is independent of the normal
                // one.
                objPlayWindow.setImageOverreturn();
                if (mFullIsFishEyeMirror) {
                    mFullFishEyeMirror.setImageResource(R.drawable.fisheye_render_mirror_unselected);
                } else {
                    mFullFishEyeMirror.setImageResource(R.drawable.fisheye_render_mirror_selected);
                }
                mFullIsFishEyeMirror = !mFullIsFishEyeMirror;
            }
        });
    }

	public void initFullWindowScreen(int pScreenNums, int pId, boolean pIsChangeWindowsStatus) {
		// Rebuilds the dots, hands the four tip references to mScrollLayout, then lays out the
		// pages. The third argument is passed on to fillVideoScreen as pIsChangeWindowsStatus.
		initTipList(pScreenNums);

		mScrollLayout.setTipNumber(mTipListNumber);
		mScrollLayout.setTipsList(mTipList);
		mScrollLayout.setFullTipNumber(mFullTipListNumber);
		mScrollLayout.setFullTipsList(mFullwindowTipList);

		fillVideoScreen(pScreenNums, pId, pIsChangeWindowsStatus);
	}

	private void showTipListNumber() {
		// Integer division of windows by mode: more than four means the text counter replaces the
		// dots. 20 windows in four-screen mode give 5 and show text, while 18 give 4 and keep the
		// dots even though they fill 5 pages.
		if (mPlayerWindowsList.size() / mScreenMode > 4) {
			mNormalViewGroup.setVisibility(View.GONE);
			mTipListNumber.setVisibility(View.VISIBLE);
		} else {
			mNormalViewGroup.setVisibility(View.VISIBLE);
			mTipListNumber.setVisibility(View.GONE);
		}
	}

	private void showFullTipListNumber() {
		// Same threshold, applied to the full-screen bar's dots and counter.
		if (mPlayerWindowsList.size() / mScreenMode > 4) {
			mFullWindowGroup.setVisibility(View.GONE);
			mFullTipListNumber.setVisibility(View.VISIBLE);
		} else {
			mFullWindowGroup.setVisibility(View.VISIBLE);
			mFullTipListNumber.setVisibility(View.GONE);
		}
	}

	private void setTipListNumber() {
		// Writes "page/pages" on both counters, with pages rounded up. With 10 windows in
		// four-screen mode and window 6 current: 10 % 4 = 2, so pages = 10/4 + 1 = 3, page = 6/4 +
		// 1 = 2, giving "2/3".
		if (mPlayerWindowsList.size() % mScreenMode == 0) {
			mTipListNumber.setText(new StringBuilder(String.valueOf(mCurrentVideoWindowId / mScreenMode + 1)).append("/").append(
					mPlayerWindowsList.size() / mScreenMode).toString());
			mFullTipListNumber.setText(new StringBuilder(String.valueOf(mCurrentVideoWindowId / mScreenMode + 1)).append("/").append(
					mPlayerWindowsList.size() / mScreenMode).toString());
		} else {
			mTipListNumber.setText(new StringBuilder(String.valueOf(mCurrentVideoWindowId / mScreenMode + 1)).append("/").append(
					mPlayerWindowsList.size() / mScreenMode + 1).toString());
			mFullTipListNumber.setText(new StringBuilder(String.valueOf(mCurrentVideoWindowId / mScreenMode + 1)).append("/").append(
					mPlayerWindowsList.size() / mScreenMode + 1).toString());
		}
	}

	public void scrollPlayWindows(MotionEvent event) {
		// Touch events from the windows are forwarded so the scroll layout can page.
		mScrollLayout.responseTouchEvent(event);
	}

	private void initVideoScreen(int pScreenNums, int pId) {
		// Shared path for mode switches: dots first, then the tip references, then the pages with
		// pIsChangeWindowsStatus true.
		initTipList(pScreenNums);

		mScrollLayout.setTipNumber(mTipListNumber);
		mScrollLayout.setTipsList(mTipList);
		mScrollLayout.setFullTipsList(mFullwindowTipList);
		mScrollLayout.setFullTipNumber(mFullTipListNumber);

		fillVideoScreen(pScreenNums, pId, true);
	}

	private void initTipList(int pScreenNums) {
		// Both dot lists and their containers are cleared before rebuilding, so no dots from the
		// previous mode remain.
		mTipList.clear();
		mFullwindowTipList.clear();

		mNormalViewGroup.removeAllViews();
		mFullWindowGroup.removeAllViews();

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A 10 px left margin separates the dots; the same params object is shared by every dot.
		lp.setMargins(10, 0, 0, 0);

		switch (pScreenNums) {
		case SCREENONE: {
			// Single mode gets one dot per window, with the first one focused.
			int nPlayWindowCount = mPlayerWindowsList.size();
			for (int i = 0; i < nPlayWindowCount; i++) {
				ImageView objImageView = new ImageView(getActivity());
				objImageView.setLayoutParams(lp);
				mTipList.add(objImageView);
				if (i == 0) {
					objImageView.setBackgroundResource(R.drawable.livepreview_focused);
				} else {
					objImageView.setBackgroundResource(R.drawable.livepreview_unfocused);
				}
				mNormalViewGroup.addView(objImageView);
			}
			for (int i = 0; i < nPlayWindowCount; i++) {
				ImageView objFullImage = new ImageView(getActivity());
				objFullImage.setLayoutParams(lp);
				mFullwindowTipList.add(objFullImage);
				if (i == 0) {
					objFullImage.setBackgroundResource(R.drawable.livepreview_focused);
				} else {
					objFullImage.setBackgroundResource(R.drawable.livepreview_unfocused);
				}
				mFullWindowGroup.addView(objFullImage);
			}
			
			setTipListNumber();
			
			// The counter text is set for both bars, but only the bar of the current screen type
			// decides here between dots and text.
			if (FULLSCREEN == mScreenType) { // full window screen 
				showFullTipListNumber();
			} else { // normal screen
				showTipListNumber();
			}
		}
			break;
		case SCREENFOUR: {
			int nPageCount;
			// Grid modes get one dot per page, rounded up with mScreenMode, which must already
			// equal pScreenNums: 10 windows in four-screen mode give 3 dots.
			int nModulo = mPlayerWindowsList.size() % mScreenMode;
			if (nModulo > 0) {
				nPageCount = mPlayerWindowsList.size() / mScreenMode + 1;
			} else {
				nPageCount = mPlayerWindowsList.size() / mScreenMode;
			}
			for (int i = 0; i < nPageCount; i++) {
				ImageView objImageView = new ImageView(getActivity());
				objImageView.setLayoutParams(lp);
				mTipList.add(objImageView);
				if (i == 0) {
					objImageView.setBackgroundResource(R.drawable.livepreview_focused);
				} else {
					objImageView.setBackgroundResource(R.drawable.livepreview_unfocused);
				}
				mNormalViewGroup.addView(objImageView);
			}
			
			for (int i = 0; i < nPageCount; i++) {
				ImageView objFullImage = new ImageView(getActivity());
				objFullImage.setLayoutParams(lp);
				mFullwindowTipList.add(objFullImage);
				if (i == 0) {
					objFullImage.setBackgroundResource(R.drawable.livepreview_focused);
				} else {
					objFullImage.setBackgroundResource(R.drawable.livepreview_unfocused);
				}
				mFullWindowGroup.addView(objFullImage);
			}
			
			setTipListNumber();
			
			if (FULLSCREEN == mScreenType) { // full window screen 
				showFullTipListNumber();
			} else { // normal screen
				showTipListNumber();
			}
		}
			break;
		case SCREENNINE: {
			int nPageCount;
			int nModulo = mPlayerWindowsList.size() % mScreenMode;
			if (nModulo > 0) {
				nPageCount = mPlayerWindowsList.size() / mScreenMode + 1;
			} else {
				nPageCount = mPlayerWindowsList.size() / mScreenMode;
			}
			for (int i = 0; i < nPageCount; i++) {
				ImageView objImageView = new ImageView(getActivity());
				objImageView.setLayoutParams(lp);
				mTipList.add(objImageView);
				if (i == 0) {
					objImageView.setBackgroundResource(R.drawable.livepreview_focused);
				} else {
					objImageView.setBackgroundResource(R.drawable.livepreview_unfocused);
				}
				mNormalViewGroup.addView(objImageView);
			}
			
			for (int i = 0; i < nPageCount; i++) {
				ImageView objFullImage = new ImageView(getActivity());
				objFullImage.setLayoutParams(lp);
				mFullwindowTipList.add(objFullImage);
				if (i == 0) {
					objFullImage.setBackgroundResource(R.drawable.livepreview_focused);
				} else {
					objFullImage.setBackgroundResource(R.drawable.livepreview_unfocused);
				}
				mFullWindowGroup.addView(objFullImage);
			}
			
			setTipListNumber();
			
			if (FULLSCREEN == mScreenType) { // full window screen 
				showFullTipListNumber();
			} else { // normal screen
				showTipListNumber();
			}
		}
			break;
		case SCREENSIXTEEN: {
			int nPageCount;
			int nModulo = mPlayerWindowsList.size() % mScreenMode;
			if (nModulo > 0) {
				nPageCount = mPlayerWindowsList.size() / mScreenMode + 1;
			} else {
				nPageCount = mPlayerWindowsList.size() / mScreenMode;
			}
			for (int i = 0; i < nPageCount; i++) {
				ImageView objImageView = new ImageView(getActivity());
				objImageView.setLayoutParams(lp);
				mTipList.add(objImageView);
				if (i == 0) {
					objImageView.setBackgroundResource(R.drawable.livepreview_focused);
				} else {
					objImageView.setBackgroundResource(R.drawable.livepreview_unfocused);
				}
				mNormalViewGroup.addView(objImageView);
			}
			
			for (int i = 0; i < nPageCount; i++) {
				ImageView objFullImage = new ImageView(getActivity());
				objFullImage.setLayoutParams(lp);
				mFullwindowTipList.add(objFullImage);
				if (i == 0) {
					objFullImage.setBackgroundResource(R.drawable.livepreview_focused);
				} else {
					objFullImage.setBackgroundResource(R.drawable.livepreview_unfocused);
				}
				mFullWindowGroup.addView(objFullImage);
			}
			
			setTipListNumber();
			
			if (FULLSCREEN == mScreenType) { // full window screen 
				showFullTipListNumber();
			} else { // normal screen
				showTipListNumber();
			}
		}
			break;
		default:
			break;
		}
	}

	private void hideOperateBar() {
		// In full screen, window taps toggle the bottom bar, its dots and its counter; in the
		// normal screen a tap does nothing here.
		if (FULLSCREEN == mScreenType) {
			if (mFullWindowWidget.getVisibility() == View.VISIBLE) {
				mFullWindowWidget.setVisibility(View.GONE);
				mFullWindowGroup.setVisibility(View.GONE);
				mFullTipListNumber.setVisibility(View.GONE);
			} else {
				mFullWindowWidget.setVisibility(View.VISIBLE);
				mFullWindowGroup.setVisibility(View.VISIBLE);
				mFullTipListNumber.setVisibility(View.VISIBLE);
	            // showFullTipListNumber then picks between the dots and the counter.
	            showFullTipListNumber();
			}
		}
	}

	private void choosePlayWindow() {
		// Walks every window. The current one gains focus; every other one loses focus and
		// fish-eye, and if it has video its record, PTZ, audio, intercom and 3D are stopped with
		// the shared flags cleared. The sub-row hiding sits in that branch too, so with a
		// one-window list those rows stay as they were.
		for (int i = 0; i < mPlayerWindowsList.size(); i++) {
			VideoPlayWindow playWin = mPlayerWindowsList.get(i);
			if (mCurrentVideoWindowId == i) {
				playWin.focuseWindow(true);
			} else {
				if (playWin.isInitVideo()) {
        	        if (playWin.isVideoRecord()) {
        	        	playWin.stopRecord();
			            mIsRecord = false;
			            mRecordButton.setBackgroundResource(R.drawable.tb_button_record_default2x);        	        	
        	        }
        	        if (playWin.isVideoOpenPTZ()) {
        	        	playWin.closePTZ();
			            mIsPTZ = false;
			            mPTZButton.setBackgroundResource(R.drawable.tb_button_ptz_default2x);                        	        	
        	        }
        	        if (playWin.isAudioOpen()) {
        	        	playWin.stopAudio();
			            mIsVoiceOpen = false;
			            mVoiceButton.setBackgroundResource(R.drawable.tb_button_voice_close2x);                        	        	
        	        }
        	        if (playWin.isMicroPhoneOpen()) {
        	        	playWin.stopMicroPhone();
			            mIsMicroPhoneOpen = false;
			            mMicroPhoneButton.setBackgroundResource(R.drawable.tb_button_intercom_close2x);                        	        	
        	        }
        	        if (playWin.isOpenPTZ3D()) {
        	        	playWin.closePTZ3D();
			            mIsPTZ3D = false;
			            mThreeDimension.setBackgroundResource(R.drawable.threedimension_close);                        	        	
        	        }				    
			    }				

				mQualityLayout.setVisibility(View.GONE);
				mAlarmgroup.setVisibility(View.GONE);
				mFishGroup.setVisibility(View.GONE);
				mControlLayout.setVisibility(View.VISIBLE);
				mIsQualitySetting = false;
				isAlarmSrtting = false;
				
				mFullWindowChange.setVisibility(View.GONE);
				mFullWindowQuality.setBackgroundResource(R.drawable.fulltb_button_quality_default2x);
				mIsFullWindowQualitySetting = false;
				mFullWindowClose.setBackgroundResource(R.drawable.fulltb_button_1screen_default2x);
				mIsFullWindowMenuOpen = false;
				
				mPlayerWindowsList.get(i).focuseWindow(false);
				
				//关闭鱼眼模式
				mPlayerWindowsList.get(i).isOpenFishEye = false;
			}
		}
		
		isShowFishMode = false;
		
		// Flags and icons are then rebuilt from what the current window reports.
		updateUIStatus();
	}

	private void updateUIStatus() {
		// Reads each feature from the current window and sets the flag and both bars' icons to
		// match, so a window switch never shows another window's state.
		if (mPlayerWindowsList.get(mCurrentVideoWindowId).isVideoRecord()) {
			mIsRecord = true;
			mRecordButton.setBackgroundResource(R.drawable.tb_button_record_selected2x);
			mFullWindowRecord.setBackgroundResource(R.drawable.fulltb_button_record_selected2x);
		} else {
			mIsRecord = false;
			mRecordButton.setBackgroundResource(R.drawable.tb_button_record_default2x);
			mFullWindowRecord.setBackgroundResource(R.drawable.fulltb_button_record_default2x);
        }
        
		if (mPlayerWindowsList.get(mCurrentVideoWindowId).isVideoOpenPTZ()) {
			mIsPTZ = true;
			mPTZButton.setBackgroundResource(R.drawable.tb_button_ptz_selected2x);
			mFullWindowPTZ.setBackgroundResource(R.drawable.fulltb_button_ptz_selected2x);
		} else {
			mIsPTZ = false;
			mPTZButton.setBackgroundResource(R.drawable.tb_button_ptz_default2x);
			mFullWindowPTZ.setBackgroundResource(R.drawable.fulltb_button_ptz_default2x);
        }

		if (mPlayerWindowsList.get(mCurrentVideoWindowId).isOpenPTZ3D()) {
			mIsPTZ3D = true;
			mThreeDimension.setBackgroundResource(R.drawable.threedimension_open);
			mFullThreeDimension.setBackgroundResource(R.drawable.full_threedimension_open);
		} else {
			mIsPTZ3D = false;
			mThreeDimension.setBackgroundResource(R.drawable.threedimension_close);
			mFullThreeDimension.setBackgroundResource(R.drawable.full_threedimension_close);
        }
        
		if (mPlayerWindowsList.get(mCurrentVideoWindowId).isAudioOpen()) {
			mIsVoiceOpen = true;
			mVoiceButton.setBackgroundResource(R.drawable.tb_button_voice_open2x);
			mFullWindowVoice.setBackgroundResource(R.drawable.fulltb_button_voice_open2x);
		} else {
			mIsVoiceOpen = false;
			mVoiceButton.setBackgroundResource(R.drawable.tb_button_voice_close2x);
			mFullWindowVoice.setBackgroundResource(R.drawable.fulltb_button_voice_close2x);
		}
		
		if (mPlayerWindowsList.get(mCurrentVideoWindowId).isMicroPhoneOpen()) {
			mIsMicroPhoneOpen = true;
			mMicroPhoneButton.setBackgroundResource(R.drawable.tb_button_intercom_open2x);
			mFullWindowMicroPhone.setBackgroundResource(R.drawable.fulltb_button_intercom_open2x);
		} else {
			mIsMicroPhoneOpen = false;
			mMicroPhoneButton.setBackgroundResource(R.drawable.tb_button_intercom_close2x);
			mFullWindowMicroPhone.setBackgroundResource(R.drawable.fulltb_button_intercom_close2x);
		}
	}

    /**
     * toggle between a single window and the last multi-window mode
     *
     * @param pId
     *            - play window ID
     */
    private void fullPlayWindow(int pId) {
        // The normal screen rebuilds through changeVideoScreen; full screen goes through
        // initFullWindowScreen with false, which skips isDoubleTapChange.
        if (NORMALSCREEN == mScreenType) {
            if (SCREENONE != mScreenMode) {
                // The grid mode is remembered so that the next double action returns to it.
                mLastScreenMode = mScreenMode;
                Message objMsgMessage = new Message();
                objMsgMessage.what = MSG_VIDEOWINDOW_STOP;
                objMsgMessage.arg1 = mScreenMode;
                mVideoWindowHandler.sendMessage(objMsgMessage);

                mScreenMode = SCREENONE;
                int nChildCount = mScrollLayout.getChildCount();
                for (int i = 0; i < nChildCount; i++) {

                    ViewGroup objChild = (ViewGroup) mScrollLayout.getChildAt(i);
                    objChild.removeAllViews();
                }
                mScrollLayout.removeAllViews();

                // mPlayerList must be set here. Windows are sized to whole pages of devices: 6
                // devices give 6 windows in single mode and 8 back in four-screen mode.
                int nCount = mPlayerList.getDevicePlayList().size();
                int nPage = 0;
                if (nCount % mScreenMode > 0) {
                    nPage = (nCount / mScreenMode) + 1;
                } else {
                    nPage = nCount / mScreenMode;
                }
                int needForScreen = nPage * mScreenMode;

                if (needForScreen > mPlayerWindowsList.size()) {
                    int deltaScreen = needForScreen - mPlayerWindowsList.size();
                    addPlayWindow(deltaScreen, mPlayerWindowsList.size());
                } else if (needForScreen < mPlayerWindowsList.size()) {
                    int deltaScreen = mPlayerWindowsList.size() - needForScreen;
                    removePlayWindow(deltaScreen, mPlayerWindowsList.size());
                }
                changeVideoScreen(SCREENONE, pId);

                mVideoWindowHandler.sendEmptyMessage(MSG_VIDEOWINDOW_PLAY);
                mStatusHandler.sendEmptyMessageDelayed(MSG_ALLPLAYBUTTON_UPDATE, 1000);
                mOneScreen.setBackgroundResource(R.drawable.tb_button_1screen_selected2x);
                mFourScreen.setBackgroundResource(R.drawable.tb_button_4screen_default2x);
                mNineScreen.setBackgroundResource(R.drawable.livevideo9screendefault);
                mSixteenScreen.setBackgroundResource(R.drawable.livevideo16screendefault);
            } else {

                Message objMsgMessage = new Message();
                objMsgMessage.what = MSG_VIDEOWINDOW_STOP;
                objMsgMessage.arg1 = mScreenMode;
                mVideoWindowHandler.sendMessage(objMsgMessage);

                // If no grid mode was ever left, mLastScreenMode is still SCREENONE and this
                // branch rebuilds single mode again, which the last else of the icon block
                // reflects.
                mScreenMode = mLastScreenMode;
                int nChildCount = mScrollLayout.getChildCount();
                for (int i = 0; i < nChildCount; i++) {

                    ViewGroup objChild = (ViewGroup) mScrollLayout.getChildAt(i);
                    objChild.removeAllViews();
                }
                mScrollLayout.removeAllViews();

                int nCount = mPlayerList.getDevicePlayList().size();
                int nPage = 0;
                if (nCount % mScreenMode > 0) {
                    nPage = (nCount / mScreenMode) + 1;
                } else {
                    nPage = nCount / mScreenMode;
                }
                int needForScreen = nPage * mScreenMode;

                if (needForScreen > mPlayerWindowsList.size()) {
                    int deltaScreen = needForScreen - mPlayerWindowsList.size();
                    addPlayWindow(deltaScreen, mPlayerWindowsList.size());
                } else if (needForScreen < mPlayerWindowsList.size()) {
                    int deltaScreen = mPlayerWindowsList.size() - needForScreen;
                    removePlayWindow(deltaScreen, mPlayerWindowsList.size());
                }
                changeVideoScreen(mLastScreenMode, pId);
                mVideoWindowHandler.sendEmptyMessage(MSG_VIDEOWINDOW_PLAY);

                mStatusHandler.sendEmptyMessageDelayed(MSG_ALLPLAYBUTTON_UPDATE, 1000);
                mOneScreen.setBackgroundResource(R.drawable.tb_button_1screen_default2x);

                if (SCREENFOUR == mLastScreenMode) {
                    mFourScreen.setBackgroundResource(R.drawable.tb_button_4screen_selected2x);
                    mNineScreen.setBackgroundResource(R.drawable.livevideo9screendefault);
                    mSixteenScreen.setBackgroundResource(R.drawable.livevideo16screendefault);
                } else if (SCREENNINE == mLastScreenMode) {
                    mFourScreen.setBackgroundResource(R.drawable.tb_button_4screen_default2x);
                    mNineScreen.setBackgroundResource(R.drawable.livevideo9screenselected);
                    mSixteenScreen.setBackgroundResource(R.drawable.livevideo16screendefault);
                } else if (SCREENSIXTEEN == mLastScreenMode) {
                    mFourScreen.setBackgroundResource(R.drawable.tb_button_4screen_default2x);
                    mNineScreen.setBackgroundResource(R.drawable.livevideo9screendefault);
                    mSixteenScreen.setBackgroundResource(R.drawable.livevideo16screenselected);
                } else {
                    mOneScreen.setBackgroundResource(R.drawable.tb_button_1screen_selected2x);
                }
            }
        } else {
            if (SCREENONE != mScreenMode) {
                mLastScreenMode = mScreenMode;

                Message objMsgMessage = new Message();
                objMsgMessage.what = MSG_VIDEOWINDOW_STOP;
                objMsgMessage.arg1 = mScreenMode;
                mVideoWindowHandler.sendMessage(objMsgMessage);

                mScreenMode = SCREENONE;

                int nChildCount = mScrollLayout.getChildCount();
                for (int i = 0; i < nChildCount; i++) {

                    ViewGroup objChild = (ViewGroup) mScrollLayout.getChildAt(i);
                    objChild.removeAllViews();
                }
                mScrollLayout.removeAllViews();

                int nCount = mPlayerList.getDevicePlayList().size();
                int nPage = 0;
                if (nCount % mScreenMode > 0) {
                    nPage = (nCount / mScreenMode) + 1;
                } else {
                    nPage = nCount / mScreenMode;
                }
                int needForScreen = nPage * mScreenMode;

                if (needForScreen > mPlayerWindowsList.size()) {
                    int deltaScreen = needForScreen - mPlayerWindowsList.size();
                    addPlayWindow(deltaScreen, mPlayerWindowsList.size());
                } else if (needForScreen < mPlayerWindowsList.size()) {
                    int deltaScreen = mPlayerWindowsList.size() - needForScreen;
                    removePlayWindow(deltaScreen, mPlayerWindowsList.size());
                }
                initFullWindowScreen(SCREENONE, pId, false);
                mVideoWindowHandler.sendEmptyMessage(MSG_VIDEOWINDOW_PLAY);

                mStatusHandler.sendEmptyMessageDelayed(MSG_ALLPLAYBUTTON_UPDATE, 1000);
                mFullWindowSingleScreen.setBackgroundResource(R.drawable.fulltb_button_1screen_selected2x);
                mFullWindowMultiScreen.setBackgroundResource(R.drawable.fulltb_button_4screen_default2x);
                mFullWindowNineScreen.setBackgroundResource(R.drawable.full9screen);
                mFullWindowSixteenScreen.setBackgroundResource(R.drawable.full16screen);
            } else {
                Message objMsgMessage = new Message();
                objMsgMessage.what = MSG_VIDEOWINDOW_STOP;
                objMsgMessage.arg1 = mScreenMode;
                mVideoWindowHandler.sendMessage(objMsgMessage);

                mScreenMode = mLastScreenMode;
                int nChildCount = mScrollLayout.getChildCount();
                for (int i = 0; i < nChildCount; i++) {

                    ViewGroup objChild = (ViewGroup) mScrollLayout.getChildAt(i);
                    objChild.removeAllViews();
                }
                mScrollLayout.removeAllViews();

                int nCount = mPlayerList.getDevicePlayList().size();
                int nPage = 0;
                if (nCount % mScreenMode > 0) {
                    nPage = (nCount / mScreenMode) + 1;
                } else {
                    nPage = nCount / mScreenMode;
                }
                int needForScreen = nPage * mScreenMode;

                if (needForScreen > mPlayerWindowsList.size()) {
                    int deltaScreen = needForScreen - mPlayerWindowsList.size();
                    addPlayWindow(deltaScreen, mPlayerWindowsList.size());
                } else if (needForScreen < mPlayerWindowsList.size()) {
                    int deltaScreen = mPlayerWindowsList.size() - needForScreen;
                    removePlayWindow(deltaScreen, mPlayerWindowsList.size());
                }
                initFullWindowScreen(mLastScreenMode, pId, false);
                mVideoWindowHandler.sendEmptyMessage(MSG_VIDEOWINDOW_PLAY);

                mStatusHandler.sendEmptyMessageDelayed(MSG_ALLPLAYBUTTON_UPDATE, 1000);
                mFullWindowSingleScreen.setBackgroundResource(R.drawable.fulltb_button_1screen_default2x);

                if (SCREENFOUR == mLastScreenMode) {
                    mFullWindowMultiScreen.setBackgroundResource(R.drawable.fulltb_button_4screen_selected2x);
                    mFullWindowNineScreen.setBackgroundResource(R.drawable.full9screen);
                    mFullWindowSixteenScreen.setBackgroundResource(R.drawable.full16screen);
                } else if (SCREENNINE == mLastScreenMode) {
                    mFullWindowMultiScreen.setBackgroundResource(R.drawable.fulltb_button_4screen_default2x);
                    mFullWindowNineScreen.setBackgroundResource(R.drawable.full9screen_select);
                    mFullWindowSixteenScreen.setBackgroundResource(R.drawable.full16screen);
                } else if (SCREENSIXTEEN == mLastScreenMode) {
                    mFullWindowMultiScreen.setBackgroundResource(R.drawable.fulltb_button_4screen_default2x);
                    mFullWindowNineScreen.setBackgroundResource(R.drawable.full9screen);
                    mFullWindowSixteenScreen.setBackgroundResource(R.drawable.full16screen_select);
                } else {
                    mFullWindowSingleScreen.setBackgroundResource(R.drawable.fulltb_button_1screen_selected2x);
                }
            }
        }
    }

    /**
     * change the screen nums of the play windows
     *
     * @param pScreenNums
     *            - change screen nums
     * @param pId
     *            - screen ID
     */
    private void changeVideoScreen(int pScreenNums, int pId) {
        // Same steps as initVideoScreen: dots, tip references, then pages with the double-tap flag
        // set.
        initTipList(pScreenNums);
        mScrollLayout.setTipNumber(mTipListNumber);
        mScrollLayout.setTipsList(mTipList);
        mScrollLayout.setFullTipsList(mFullwindowTipList);
        mScrollLayout.setFullTipNumber(mFullTipListNumber);
        fillVideoScreen(pScreenNums, pId, true);
    }

    /**
     * screen view init
     *
     * @param pScreenNums
     *            - change to screen nums
     * @param pId
     *            - screen ID
     * @param pIsChangeWindowsStatus
     *            - whether to mark the windows as double-tap changed
     */
    private void fillVideoScreen(int pScreenNums, int pId, boolean pIsChangeWindowsStatus) {
        // Every case builds pages of mScreenMode windows each, not of pScreenNums, so callers set
        // mScreenMode to the target mode before calling.
        switch (pScreenNums) {
        case SCREENONE:
            ViewGroup.LayoutParams objLp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            int nWindowPageCount = mPlayerWindowsList.size();
            for (int i = 0; i < nWindowPageCount; i++) {
                // In single mode each window gets its own SquareGridLayout page.
                SquareGridLayout objSquareGridLayout = new SquareGridLayout(
                        getActivity(), mScreenMode);
                objSquareGridLayout.setLayoutParams(objLp);
                int j = 0;
                for (j = 0; j < mScreenMode; j++) {
                    int nIndex = j + mScreenMode * i;
                    // The last page may be short: with 6 windows in four-screen mode, page 1 holds
                    // only windows 4 and 5.
                    if (nIndex >= mPlayerWindowsList.size()) {
                        break;
                    }
                    mPlayerWindowsList.get(nIndex).setLayoutParams(objLp);
                    objSquareGridLayout.addView(mPlayerWindowsList.get(nIndex));
                }

                // When requested, each placed window gets isDoubleTapChange(true); the full-screen
                // double action passes false.
                if (pIsChangeWindowsStatus) {
                    for (j = 0; j < mScreenMode; j++) {
                        int nIndex = j + mScreenMode * i;
                        if (nIndex >= mPlayerWindowsList.size()) {
                            break;
                        }
                        mPlayerWindowsList.get(nIndex).isDoubleTapChange(true);
                    }
                }

                mScrollLayout.addView(objSquareGridLayout);
            }
            break;
        case SCREENFOUR:
            ViewGroup.LayoutParams objLp4 = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            int nPageCount;
            if (mPlayerWindowsList.size() % mScreenMode > 0) {
                nPageCount = (mPlayerWindowsList.size() / mScreenMode) + 1;
            } else {
                nPageCount = mPlayerWindowsList.size() / mScreenMode;
            }

            for (int i = 0; i < nPageCount; i++) {
                SquareGridLayout objSquareGridLayout = new SquareGridLayout(
                        getActivity(), mScreenMode);
                objSquareGridLayout.setLayoutParams(objLp4);
                int j = 0;
                for (j = 0; j < mScreenMode; j++) {
                    int nIndex = j + mScreenMode * i;
                    if (nIndex >= mPlayerWindowsList.size()) {
                        break;
                    }
                    mPlayerWindowsList.get(nIndex).setLayoutParams(objLp4);
                    objSquareGridLayout.addView(mPlayerWindowsList.get(nIndex));
                }

                if (pIsChangeWindowsStatus) {
                    for (j = 0; j < mScreenMode; j++) {
                        int nIndex = j + mScreenMode * i;
                        if (nIndex >= mPlayerWindowsList.size()) {
                            break;
                        }
                        mPlayerWindowsList.get(nIndex).isDoubleTapChange(true);
                    }
                }
                mScrollLayout.addView(objSquareGridLayout);
            }
            break;

        case SCREENNINE:
            ViewGroup.LayoutParams objLp9 = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            int nPageCount9;
            if (mPlayerWindowsList.size() % mScreenMode > 0) {
                nPageCount9 = (mPlayerWindowsList.size() / mScreenMode) + 1;
            } else {
                nPageCount9 = mPlayerWindowsList.size() / mScreenMode;
            }

            for (int i = 0; i < nPageCount9; i++) {
                SquareGridLayout objSquareGridLayout9 = new SquareGridLayout(
                        getActivity(), mScreenMode);
                objSquareGridLayout9.setLayoutParams(objLp9);
                int j = 0;
                for (j = 0; j < mScreenMode; j++) {
                    int nIndex = j + mScreenMode * i;
                    if (nIndex >= mPlayerWindowsList.size()) {
                        break;
                    }
                    mPlayerWindowsList.get(nIndex).setLayoutParams(objLp9);
                    objSquareGridLayout9.addView(mPlayerWindowsList.get(nIndex));
                }

                if (pIsChangeWindowsStatus) {
                    for (j = 0; j < mScreenMode; j++) {
                        int nIndex = j + mScreenMode * i;
                        if (nIndex >= mPlayerWindowsList.size()) {
                            break;
                        }
                        mPlayerWindowsList.get(nIndex).isDoubleTapChange(true);
                    }
                }
                mScrollLayout.addView(objSquareGridLayout9);
            }
            break;

        case SCREENSIXTEEN:
            ViewGroup.LayoutParams objLp16 = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            int nPageCount16;
            if (mPlayerWindowsList.size() % mScreenMode > 0) {
                nPageCount16 = (mPlayerWindowsList.size() / mScreenMode) + 1;
            } else {
                nPageCount16 = mPlayerWindowsList.size() / mScreenMode;
            }

            for (int i = 0; i < nPageCount16; i++) {
                SquareGridLayout objSquareGridLayout16 = new SquareGridLayout(
                        getActivity(), mScreenMode);
                objSquareGridLayout16.setLayoutParams(objLp16);
                int j = 0;
                for (j = 0; j < mScreenMode; j++) {
                    int nIndex = j + mScreenMode * i;
                    if (nIndex >= mPlayerWindowsList.size()) {
                        break;
                    }
                    mPlayerWindowsList.get(nIndex).setLayoutParams(objLp16);
                    objSquareGridLayout16.addView(mPlayerWindowsList.get(nIndex));
                }

                if (pIsChangeWindowsStatus) {
                    for (j = 0; j < mScreenMode; j++) {
                        int nIndex = j + mScreenMode * i;
                        if (nIndex >= mPlayerWindowsList.size()) {
                            break;
                        }
                        mPlayerWindowsList.get(nIndex).isDoubleTapChange(true);
                    }
                }
                mScrollLayout.addView(objSquareGridLayout16);
            }
            break;
        }

        // Snap to the page that holds pId. For example, pId 6 in mode 4 gives page 1. A mode
        // other than 1, 4, 9 or 16 builds no pages at all but still snaps.
        mScrollLayout.snapToScreen(pId / mScreenMode, false);
    }

    /**
     * copy the given device list and start to play it
     *
     * @param <code>DevicePlayerList</code>
     *            pDeviceList - the device list to play
     */
    public void startPlayDeviceList(DevicePlayerList pDeviceList) {
        // Copies the entries, not the list, into mPlayerList's list, creating mPlayerList first if
        // needed. It then rebuilds the windows and points mPlayListForShow at that list.
        List<DeviceBaseInfo> objDeviceList = pDeviceList.getDevicePlayList();

        if (null == mPlayerList) {
            mPlayerList = new DevicePlayerList();
        }

        // Clearing before the copy replaces the previous play list instead of appending to it.
        mPlayerList.getDevicePlayList().clear();

        for (DeviceBaseInfo objDeviceInfo : objDeviceList) {
            mPlayerList.getDevicePlayList().add(objDeviceInfo);
        }

        deviceListPlay(mPlayerList.getDevicePlayList());
        // The cast needs getDevicePlayList to return an ArrayList.
        mPlayListForShow = (ArrayList<DeviceBaseInfo>) mPlayerList
                .getDevicePlayList();

        showTipListNumber();
    }

    /**
     * play the current device list again
     */
    public void startPlayDeviceList() {
        // Requires mPlayerList to be set; rebuilds all windows for the same devices.
        deviceListPlay(mPlayerList.getDevicePlayList());
    }

    public void deviceListPlay(List<DeviceBaseInfo> deviceInfoList) {
        // Starts from nothing: the window list, both dot lists and their containers are emptied,
        // and the current window resets to 0.
        mPlayerWindowsList.clear();
        mTipList.clear();
        mFullwindowTipList.clear();
        mNormalViewGroup.removeAllViews();
        mFullWindowGroup.removeAllViews();

        mCurrentVideoWindowId = 0;
        int nCount = deviceInfoList.size();
        int playerWinCount = 0;

        // Windows come in whole pages of the current mode: 6 devices in four-screen mode give 2
        // pages and 8 windows, the last two without a device.
        int nModulo = nCount % mScreenMode;
        int nPage = 0;
        if (nModulo > 0) {
            nPage = (nCount / mScreenMode) + 1;
        } else {
            nPage = nCount / mScreenMode;
        }
        playerWinCount = nPage * mScreenMode;

        // Every window is new, numbered from 0.
        addPlayWindow(playerWinCount, 0);

        videoManager = LiveVideoManager.getInstance();
        // deleteWindow is called on the manager before the new windows are registered with
        // addLiveVideoPlayer below.
        videoManager.deleteWindow();

        int i = 0;
        // Among the device windows only window 0 gets focus.
        for (i = 0; i < nCount; i++) {
            if (0 == i) {
                mPlayerWindowsList.get(i).focuseWindow(true);
            } else {
                mPlayerWindowsList.get(i).focuseWindow(false);
            }
        }

        // Each page adds a dot on both bars, a SquareGridLayout in mScrollLayout, and its
        // mScreenMode windows.
        for (i = 0; i < nPage; i++) {
            ViewGroup.LayoutParams objLp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(10, 0, 0, 0);
            /*set normal tip view*/
            ImageView objImageView = new ImageView(getActivity());
            objImageView.setLayoutParams(lp);
            mTipList.add(objImageView);
            mNormalViewGroup.addView(objImageView);
            if (0 == i) {
                objImageView
                        .setBackgroundResource(R.drawable.livepreview_focused);
            } else {
                objImageView
                        .setBackgroundResource(R.drawable.livepreview_unfocused);
            }
            /*set full tip view*/
            ImageView objFullImage = new ImageView(getActivity());
            objFullImage.setLayoutParams(lp);
            mFullwindowTipList.add(objFullImage);
            mFullWindowGroup.addView(objFullImage);
            if (0 == i) {
                objFullImage
                        .setBackgroundResource(R.drawable.livepreview_focused);
            } else {
                objFullImage
                        .setBackgroundResource(R.drawable.livepreview_unfocused);
            }

            SquareGridLayout objLayout = new SquareGridLayout(getActivity(),
                    mScreenMode);
            objLayout.setLayoutParams(objLp);
            mScrollLayout.addView(objLayout);

            for (int j = 0; j < mScreenMode; j++) {
                int playWindowIndex = mScreenMode * i + j;
                VideoPlayWindow objPlayWindow = mPlayerWindowsList.get(playWindowIndex);
                // A window that still has video from earlier is stopped before it is reused.
                if (objPlayWindow.isInitVideo()) {
                    objPlayWindow.stop();
                }
                // Windows beyond the device count get no id, device or start message, but they are
                // still placed so that every page is full.
                if (playWindowIndex < nCount) {
                    objPlayWindow.setWindowId(playWindowIndex);
                    // Only first-page windows are started now, through MSG_VIDEO_START_PLAY queued
                    // on mVideoWindowHandler; windows on later pages get a player initialised but
                    // are not started here.
                    if (0 == i) {
                        Message objMessage = new Message();
                        objMessage.arg1 = playWindowIndex;
                        objMessage.what = MSG_VIDEO_START_PLAY;
                        mVideoWindowHandler.sendMessage(objMessage);
                    }
                    if (j < nCount) {
                        DeviceBaseInfo objDeviceInfo = deviceInfoList
                                .get(playWindowIndex);
                        objPlayWindow.initPlayer(objDeviceInfo);
                        videoManager = LiveVideoManager.getInstance();
                        videoManager.addLiveVideoPlayer(objPlayWindow);
                    }

                }
                objPlayWindow.setSlideStop(true);
                objLayout.addView(objPlayWindow);
            }
            // The play-all icons show pause and mIsScreenPlayAll is set on each page, before any
            // stream has opened.
            mScreenPlayAll.setBackgroundResource(R.drawable.preview_all_pause);
            mFullWindowPauseAll
                    .setBackgroundResource(R.drawable.fulltb_button_screenpause_all_default2x);
            mIsScreenPlayAll = true;
        }
        // Counters and their visibility follow the screen type; mScrollLayout then gets fresh
        // references to the rebuilt lists.
        setTipListNumber();
        if (FULLSCREEN == mScreenType) {
            showFullTipListNumber();
        } else {
            showTipListNumber();
        }
        mScrollLayout.setTipsList(mTipList);
        mScrollLayout.setFullTipsList(mFullwindowTipList);
        mScrollLayout.setTipNumber(mTipListNumber);
        mScrollLayout.setFullTipNumber(mFullTipListNumber);
    }

	/**
	 * Tapping a group adds the current window's device to it, both in the popup item and in the
	 * manager, unless isNewDevice reports it is already there.
	 */
	private void setOnClickListener(final CollectGroupItem pItem){
		pItem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				VideoPlayWindow objPlayWindow = mPlayerWindowsList.get(mCurrentVideoWindowId);
				DeviceBaseInfo objDeviceInfo = objPlayWindow.getDeviceInfo();
				if (objDeviceInfo == null) {
					showMessage(getString(com.zf.iosdialog.R.string.TK_NoteChooseDevice));
				} else {
					if (((CollectGroupItem)v).isNewDevice(objDeviceInfo)) {
						((CollectGroupItem)v).addDevice(objDeviceInfo);
						DeviceAndPreviewManager objDeviceManager = DeviceAndPreviewManager.getInstance();
						objDeviceManager.addDeviceToGroup(((CollectGroupItem)v).getGroup(), objDeviceInfo);
						showMessage(getString(com.zf.iosdialog.R.string.TK_AddSucceed));
					} else {
						showMessage(getString(com.zf.iosdialog.R.string.TK_NoteDeviceExist));
					}
				}
			}
		});
	}

	/**
	 * 实现手机返回按键的处理
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true only in full screen, after acting as the back-to-normal button; otherwise
		// it returns false so the caller can handle back normally.
		boolean bRet = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (FULLSCREEN == mScreenType) {
				bRet = true;
				mFullWindowFullBack.performClick();
			}
		}
		
		return bRet;
	}

	@Override
	public void onResume(){
		super.onResume();
		// The delay runs on a plain thread so the main thread is not blocked. After one second,
		// message 107 goes to mVideoWindowHandler. The flag is cleared, so a later return with
		// nothing playing at the stop sends none.
		if(mHasDevicePlay){
			mHasDevicePlay = false;
			new Thread(new Runnable(){
				@Override
				public void run() {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					mVideoWindowHandler.sendEmptyMessage(MSG_UI_STACK_PLAY);
				}
			}).start();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Any opened window sets mHasDevicePlay; the flag is never cleared here, only in onResume.
		for(VideoPlayWindow objWindow: mPlayerWindowsList){
			if(objWindow.getVideoStatus() == VideoPlayWindow.STATUS_OPENED){
				this.mHasDevicePlay = true;
			}
		}
		if(mHasDevicePlay){
			// Icons are reset and the windows stopped through stopStackWindow, which onResume's
			// MSG_UI_STACK_PLAY pairs with.
			mStatusHandler.sendEmptyMessage(MSG_RECORD_STOP_UPDATE);
			VideoWindowListController.stopStackWindow(mPlayerWindowsList, mScreenMode, mCurrentVideoWindowId);
		}
	}

	/**@Description:增加分割窗口实例
	 * @param p_Delta 分割窗口个数
	 * @param p_WindowId 新增分割窗口的起始序号
	 * @return void
	 */
	public void addPlayWindow(int p_Delta, int p_WindowId) {
		int i;
		int j;
		// Detaches everything under mScrollLayout, three levels deep, then appends p_Delta windows
		// with ids p_WindowId, p_WindowId + 1 and so on. Pages are not rebuilt here, so callers
		// lay out again afterwards.
		int scrollChildScount = mScrollLayout.getChildCount();
		for (i = 0; i< scrollChildScount; i ++) { //移除原有的视图绑定
			// The casts assume every child of mScrollLayout is a SquareGridLayout and every grid
			// child is a ViewGroup.
			final SquareGridLayout square = (SquareGridLayout)mScrollLayout.getChildAt(i);
			final int childCount = square.getChildCount();
			for (j = 0; j< childCount; j++) {
				final ViewGroup vg = (ViewGroup) square.getChildAt(j);
				vg.removeAllViews();
			}
			square.removeAllViews();
		}
		mScrollLayout.removeAllViews();
		for (i = 0; i < p_Delta; i++){
			VideoPlayWindow objPlayWindow = new VideoPlayWindow(getActivity(), mHandler, mPlayListForShow);
			objPlayWindow.setWindowId(i + p_WindowId);
			objPlayWindow.registerHandler(mHandler);
			mPlayerWindowsList.add(objPlayWindow);
		}
	}

	public void removePlayWindow(int p_Delta, int p_WindowId) {
		// Removes p_Delta windows from the end, counting down from index p_WindowId - 1, which
		// callers pass as the list size: delta 3 on size 8 removes 7, 6 and 5. The removed windows
		// are not stopped here.
		for (int i = p_WindowId - 1; i >= p_WindowId - p_Delta; i--){
			VideoPlayWindow objPlayWindow = mPlayerWindowsList.get(i);
			mPlayerWindowsList.remove(objPlayWindow);
		}
	}

	/**@Description:消息提示
	 * @param p_Describe 提示描述字串
	 * @return void
	 */
	private void showMessage(String p_Describe) {
		// One Toast is created on first use with that caller's activity; after that its text is
		// replaced and it is shown again, so a new message replaces the old one instead of
		// queueing.
		if (mToast == null) {
			 mToast = Toast.makeText(getActivity(), p_Describe, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(p_Describe);
		}
		 mToast.show();
	}

	/**@Description:距上次操作超过时间间隔时更新上次操作时间
	 * @param nMillis 时间间隔，单位:ms
	 * @return void
	 */
	private void timeInterval(int nMillis) {
		// Moves mLastOperateTime forward only when at least nMillis have passed since it last
		// moved; it returns nothing and does not block. With 1000, a call 400 ms after the last
		// update leaves it unchanged.
		long nCurrentTime = System.currentTimeMillis();
		if (nCurrentTime - mLastOperateTime >= nMillis) {
			mLastOperateTime = nCurrentTime;
		}
	}

	/**@Description:切换画面到VideoWindow页面
	 * @return void
	 */
	private void setOrientationPortrait(){
		// Called from the orientation listener too, which can fire after detachment.
		if (null == getActivity()) {
			return;
		}
		// Same restore as the back-to-normal button, plus mIsLand and mClickLand set to false so
		// the listener's flag logic sees portrait.
		mScreenType = NORMALSCREEN;
		mPreviewPartOne.setVisibility(View.VISIBLE);
		mPreviewPartTwo.setVisibility(View.VISIBLE);
		mPreviewPartThrid.setVisibility(View.VISIBLE);
		mPreviewPartFour.setVisibility(View.VISIBLE);
		mPreviewPartFive.setVisibility(View.VISIBLE);
		mFullWindowClose.setBackgroundResource(R.drawable.fulltb_button_1screen_default2x);
		mFullWindowWidget.setVisibility(View.GONE);
		mFullWindowGroup.setVisibility(View.GONE);
		mFullTipListNumber.setVisibility(View.GONE);
		if (mIsPTZ){
			mPTZButton.setBackgroundResource(R.drawable.tb_button_ptz_selected2x);	
		}else{
			mPTZButton.setBackgroundResource(R.drawable.tb_button_ptz_default2x);
		}
		if (mIsRecord) {
			mRecordButton.setBackgroundResource(R.drawable.tb_button_record_selected2x);
		}else{
			mRecordButton.setBackgroundResource(R.drawable.tb_button_record_default2x);
		}
		switch (mScreenMode) {
		case SCREENONE:
			mOneScreen.setBackgroundResource(R.drawable.tb_button_1screen_selected2x);
			mFourScreen.setBackgroundResource(R.drawable.tb_button_4screen_default2x);
			mNineScreen.setBackgroundResource(R.drawable.livevideo9screendefault);
			mSixteenScreen.setBackgroundResource(R.drawable.livevideo16screendefault);
			break;
		case SCREENFOUR:
			mOneScreen.setBackgroundResource(R.drawable.tb_button_1screen_default2x);
			mFourScreen.setBackgroundResource(R.drawable.tb_button_4screen_selected2x);
			mNineScreen.setBackgroundResource(R.drawable.livevideo9screendefault);
			mSixteenScreen.setBackgroundResource(R.drawable.livevideo16screendefault);
			break;
		case SCREENNINE:
			mOneScreen.setBackgroundResource(R.drawable.tb_button_1screen_default2x);
			mFourScreen.setBackgroundResource(R.drawable.tb_button_4screen_default2x);
			mNineScreen.setBackgroundResource(R.drawable.livevideo9screenselected);
			mSixteenScreen.setBackgroundResource(R.drawable.livevideo16screendefault);
			break;
		case SCREENSIXTEEN:
			mOneScreen.setBackgroundResource(R.drawable.tb_button_1screen_default2x);
			mFourScreen.setBackgroundResource(R.drawable.tb_button_4screen_default2x);
			mNineScreen.setBackgroundResource(R.drawable.livevideo9screendefault);
			mSixteenScreen.setBackgroundResource(R.drawable.livevideo16screenselected);
			break;
		default:
			break;
		}
		final WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes(); 
		attrs.flags &=(~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getActivity().getWindow().setAttributes(attrs);
		getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);	
		mScrollLayout.invalidate();
		mIsLand = false;
		mClickLand = false;
	}

	/**@Description:切换画面到full Sreen 页面
	 * @return void
	 */
	private void setOrientationLandScape(){
		if (null == getActivity()) {
			return;
		}
		// Like the full-screen button, but features are closed by asking each initialised window
		// what it has open rather than by the fragment flags; the intercom is left as it is.
		mScreenType = FULLSCREEN;
		mPreviewPartOne.setVisibility(View.GONE);
		mPreviewPartTwo.setVisibility(View.VISIBLE);
		mPreviewPartThrid.setVisibility(View.GONE);
		mPreviewPartFour.setVisibility(View.GONE);
		mPreviewPartFive.setVisibility(View.GONE);
		mFullWindowWidget.setVisibility(View.VISIBLE);
		mFullWindowChange.setVisibility(View.GONE);
		mFullWindowGroup.setVisibility(View.VISIBLE);
		for (VideoPlayWindow objPlayWindow : mPlayerWindowsList){
			if (objPlayWindow.isInitVideo()){
				if (objPlayWindow.isOpenPTZ3D()){
					mIsPTZ3D = false;
					objPlayWindow.closePTZ3D();
					mThreeDimension.setBackgroundResource(R.drawable.full_threedimension_close);
				}
				
				if (objPlayWindow.isVideoOpenPTZ()) {
					mIsPTZ = false;
					objPlayWindow.closePTZ();
					mPTZButton.setBackgroundResource(R.drawable.fulltb_button_ptz_default2x);
				}
				
				if (objPlayWindow.isVideoRecord()){
					mIsRecord = false;
					objPlayWindow.stopRecord();
					mRecordButton.setBackgroundResource(R.drawable.fulltb_button_record_default2x);
		    	}
				
				if (objPlayWindow.isAudioOpen()){
					mIsVoiceOpen = false;
					objPlayWindow.stopAudio();
				}
			}
		}
		setTipListNumber();
		showFullTipListNumber();
		if (mIsPTZ){
			mFullWindowPTZ.setBackgroundResource(R.drawable.fulltb_button_ptz_selected2x);	
		}else{
			mFullWindowPTZ.setBackgroundResource(R.drawable.fulltb_button_ptz_default2x);
		}
		if (mIsPTZ3D){
			mFullThreeDimension.setBackgroundResource(R.drawable.full_threedimension_open);
		}else{
			mFullThreeDimension.setBackgroundResource(R.drawable.full_threedimension_close);
		}
		if (mIsRecord) {
			mFullWindowRecord.setBackgroundResource(R.drawable.fulltb_button_record_selected2x);
		}else{
			mFullWindowRecord.setBackgroundResource(R.drawable.fulltb_button_record_default2x);
		}
		if (mIsVoiceOpen) {
			mFullWindowVoice.setBackgroundResource(R.drawable.fulltb_button_voice_open2x);
		}else{
			mFullWindowVoice.setBackgroundResource(R.drawable.fulltb_button_voice_close2x);
		}
		if (mIsMicroPhoneOpen) {
			mFullWindowMicroPhone.setBackgroundResource(R.drawable.fulltb_button_intercom_open2x);
		}else{
			mFullWindowMicroPhone.setBackgroundResource(R.drawable.fulltb_button_intercom_close2x);
		}
		final WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();  
		params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getActivity().getWindow().setAttributes(params);
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		mScrollLayout.invalidate();
		mIsLand = true;
		mClickLand = false;
	}

	private void alarmButtonNumber(RadioButton alarmOutOne,RadioButton alarmOutTow,
			RadioButton alarmOutThree,RadioButton alarmOutFour,Boolean isFullScreen){
		// Shows as many enabled output buttons as the list has entries, from 1 to 4, and disabled
		// images for the rest; a size above 4 changes nothing.
		if(alarmOutActionParamList.size() == 4){
			alarmOutOne.setCompoundDrawablesWithIntrinsicBounds (null,getResources().getDrawable(R.drawable.tb_alarm_buzzer_one_selector), null, null);
			alarmOutTow.setCompoundDrawablesWithIntrinsicBounds (null,getResources().getDrawable(R.drawable.tb_alarm_buzzer_tow_selector), null, null);
			alarmOutThree.setCompoundDrawablesWithIntrinsicBounds (null,getResources().getDrawable(R.drawable.tb_alarm_light_one_selector), null, null);
			alarmOutFour.setCompoundDrawablesWithIntrinsicBounds (null,getResources().getDrawable(R.drawable.tb_alarm_light_tow_selector), null, null);
			// Labels are written only when the last argument is true, which the normal-bar caller
			// passes; size 0 clears them for either bar.
			if(isFullScreen){
				alarmOutOne.setText(R.string.TK_AlarmOutOne);
				alarmOutTow.setText(R.string.TK_AlarmOutTow);
				alarmOutThree.setText(R.string.TK_AlarmOutThree);
				alarmOutFour.setText(R.string.TK_AlarmOutFour);
			}
		}else if(alarmOutActionParamList.size() == 3){
			alarmOutOne.setCompoundDrawablesWithIntrinsicBounds (null,getResources().getDrawable(R.drawable.tb_alarm_buzzer_one_selector), null, null);
			alarmOutTow.setCompoundDrawablesWithIntrinsicBounds (null,getResources().getDrawable(R.drawable.tb_alarm_buzzer_tow_selector), null, null);
			alarmOutThree.setCompoundDrawablesWithIntrinsicBounds (null,getResources().getDrawable(R.drawable.tb_alarm_light_one_selector), null, null);
			alarmOutFour.setCompoundDrawablesWithIntrinsicBounds (null,getResources().getDrawable(R.drawable.four_disabled), null, null);
			if(isFullScreen){
				alarmOutOne.setText(R.string.TK_AlarmOutOne);
				alarmOutTow.setText(R.string.TK_AlarmOutTow);
				alarmOutThree.setText(R.string.TK_AlarmOutThree);
				alarmOutFour.setText("");
			}
		}else if(alarmOutActionParamList.size() == 2){
			alarmOutOne.setCompoundDrawablesWithIntrinsicBounds (null,getResources().getDrawable(R.drawable.tb_alarm_buzzer_one_selector), null, null);
			alarmOutTow.setCompoundDrawablesWithIntrinsicBounds (null,getResources().getDrawable(R.drawable.tb_alarm_buzzer_tow_selector), null, null);
			alarmOutThree.setCompoundDrawablesWithIntrinsicBounds (null,getResources().getDrawable(R.drawable.three_disabled), null, null);
			alarmOutFour.setCompoundDrawablesWithIntrinsicBounds (null,getResources().getDrawable(R.drawable.four_disabled), null, null);
			if(isFullScreen){
				alarmOutOne.setText(R.string.TK_AlarmOutOne);
				alarmOutTow.setText(R.string.TK_AlarmOutTow);
				alarmOutThree.setText("");
				alarmOutFour.setText("");
			}
		}else if(alarmOutActionParamList.size() == 1){
			alarmOutOne.setCompoundDrawablesWithIntrinsicBounds (null,getResources().getDrawable(R.drawable.tb_alarm_buzzer_one_selector), null, null);
			alarmOutTow.setCompoundDrawablesWithIntrinsicBounds (null,getResources().getDrawable(R.drawable.tow_disabled), null, null);
			alarmOutThree.setCompoundDrawablesWithIntrinsicBounds (null,getResources().getDrawable(R.drawable.three_disabled), null, null);
			alarmOutFour.setCompoundDrawablesWithIntrinsicBounds (null,getResources().getDrawable(R.drawable.four_disabled), null, null);
			if(isFullScreen){
				alarmOutOne.setText(R.string.TK_AlarmOutOne);
				alarmOutTow.setText("");
				alarmOutThree.setText("");
				alarmOutFour.setText("");
			}
		}else if(alarmOutActionParamList.size() == 0){
			alarmOutOne.setCompoundDrawablesWithIntrinsicBounds (null,getResources().getDrawable(R.drawable.one_disabled), null, null);
			alarmOutTow.setCompoundDrawablesWithIntrinsicBounds (null,getResources().getDrawable(R.drawable.tow_disabled), null, null);
			alarmOutThree.setCompoundDrawablesWithIntrinsicBounds (null,getResources().getDrawable(R.drawable.three_disabled), null, null);
			alarmOutFour.setCompoundDrawablesWithIntrinsicBounds (null,getResources().getDrawable(R.drawable.four_disabled), null, null);
			alarmOutOne.setText("");
			alarmOutTow.setText("");
			alarmOutThree.setText("");
			alarmOutFour.setText("");
		}
	}

	/**
	 * Closes each feature on every initialized window that has it on, and clears the fragment's
	 * flag and icon for it.
	 */
	public void iniFution(){
		// Called at the end of each normal-bar mode switch. State comes from the windows, not from
		// the flags, so it also catches features left on by another window.
		for (VideoPlayWindow objPlayWindow : mPlayerWindowsList){
			if (objPlayWindow.isInitVideo()){
				if (objPlayWindow.isOpenPTZ3D()){
					mIsPTZ3D = false;
					objPlayWindow.closePTZ3D();
					mThreeDimension.setBackgroundResource(R.drawable.full_threedimension_close);
				}
				
				if (objPlayWindow.isVideoOpenPTZ()) {
					mIsPTZ = false;
					objPlayWindow.closePTZ();
					mPTZButton.setBackgroundResource(R.drawable.fulltb_button_ptz_default2x);
				}
				
				if (objPlayWindow.isVideoRecord()){
					mIsRecord = false;
					objPlayWindow.stopRecord();
					mRecordButton.setBackgroundResource(R.drawable.fulltb_button_record_default2x);
				}
		    	if (objPlayWindow.isAudioOpen()) {
		    		mIsVoiceOpen = false;
		    		objPlayWindow.stopAudio();//关闭视频播放的音频
		    		mVoiceButton.setBackgroundResource(R.drawable.tb_button_voice_close2x);
		    	}
		    	if (objPlayWindow.isMicroPhoneOpen()) {
		    		mIsMicroPhoneOpen = false;
					objPlayWindow.stopMicroPhone();
					mMicroPhoneButton.setBackgroundResource(R.drawable.tb_button_intercom_close2x);
		    	}
			}
		}
	}

	/**
	 * Native query for the outputs of one device channel. initAlarmOutInfo clears
	 * alarmOutActionParamList just before calling it, and callers read the list's size afterwards.
	 */
	public native void getAlarmOutParamList(String pDeviceId, int channel);

	/**
	 * Native command for one alarm output. Every call here passes 1 as the action and an output
	 * number from 1 to 4, and ignores the returned int.
	 */
	public native int manualAlarmControl(String pDeviceId, int channel, int alarmOutNum, int alarmOutAction);
}

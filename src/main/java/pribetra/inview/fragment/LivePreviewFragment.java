package pribetra.inview.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import java.util.List;
import pribetra.inview.alarmdatabase.AlarmOutActionParamList;
import pribetra.inview.common.AppConfig;
import pribetra.inview.common.WaitDialog;
import pribetra.inview.devicemanager.DeviceAndPreviewManager;
import pribetra.inview.devicemanager.DeviceBaseInfo;
import pribetra.inview.devicemanager.DeviceGroupInfo;
import pribetra.inview.devicemanager.DevicePlayerList;
import pribetra.inview.proxy.ThreadPoolProxy;
import pribetra.inview.proxy.ThreadPoolProxyFactory;
import pribetra.inview.video.LiveVideoManager;
import pribetra.inview.video.VideoPlayWindow;
import pribetra.inview.view.CollectGroup;
import pribetra.inview.view.CollectGroupItem;
import pribetra.inview.view.ScrollLayout;

/**
 * 实况预览界面的控制都在此类完成。
 */
public class LivePreviewFragment extends Fragment {
    private static final String TAG = "LivePreviewFragment";
    /* 屏幕类型 */
    public static final int NORMALSCREEN = 1;   // 普通竖屏
    /**
     * These are values for mScreenType, kept separate from the split modes in mScreenMode,
     * although NORMALSCREEN and SCREENONE are both 1.
     */
    public static final int FULLSCREEN = 2;     // 全屏

    /* 分屏模式 */
    public static final int SCREENONE = 1;      // 单屏
    /**
     * Each split mode's value equals its pane count, a square grid: 4 is 2 x 2, 9 is 3 x 3, 16 is
     * 4 x 4.
     */
    public static final int SCREENFOUR = 4;     // 四分屏
    public static final int SCREENNINE = 9;     // 九分屏
    public static final int SCREENSIXTEEN = 16; // 十六分屏

    /* 发送消息的类型 */
    public static final int MSG_SCROLL = 1;         // 收到viewgroup滑动的消息
    public static final int MSG_ONE_MORE_SCREEN_CHANGE = 3;
    public static final int MSG_NETWORK_ERROR = 4;  // 视频网络中断
    public static final int MSG_VIDEO_PLAY_FAILED = 5;
    public static final int MSG_VIDEO_PLAY_SUCCESS = 6;



    public final static int MSG_VIDEOWINDOW_STOP = 100;    /* 当点击"关闭播放器"控件发送停止视频 */
    public final static int MSG_VIDEOWINDOW_PLAY = 101;    /* 当点击"开始播放器"控件发送开始视频 */
    public final static int MSG_SLIDE_WINDOW = 102;

    // 播放相关的Handle消息
    public static final int MSG_PLAYBUTTON_UPDATE = 200;   // 刷新全部播放按钮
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
     * MSG_CHOOSE_WINDOW takes value 2, the gap between MSG_SCROLL and MSG_ONE_MORE_SCREEN_CHANGE.
     * All message codes in these groups are distinct, and a new code must not reuse any of them.
     */
    public final static int MSG_CHOOSE_WINDOW = 2;         // 选择新的播放窗口
    public final static int MSG_OPEN_FAILED = 210;         // 播放失败
    public final static int MSG_SELECT_DEVICE = 211;       // 选择了一个设备
    
    /* 该类收到的控制消息类型 */
    public final static int MSG_UI_PLAY = 103;
    public final static int MSG_UI_STOP = 104;
    public final static int MSG_UI_ALL_PLAY = 105;
    public final static int MSG_UI_ALL_STOP = 106;
    public final static int MSG_UI_STACK_PLAY = 107;
    public final static int MSG_VIDEO_START_PLAY = 108;



    // 主界面所在的两个Group
    private ScrollLayout mScrollLayout;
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
    /**
     * Set in onCreateView; public so other classes can read the size taken at that time.
     */
    public int mScreenWidth,mScreenHeight;  // 获得屏幕宽高

    private boolean mClick = false;
    // 横屏模式下是否已移除了RELATIVELAYOUT_PART1等
    private boolean mClickLand = true;
    // 竖屏模式下是否已移除了LinearLayout_ScrollLayout_Top等
    private boolean mClickPort = true;
    private boolean mIsFishEyeMirror = false;   // 是否为镜像鱼眼模式

    // 播放窗口信息；视频显示部分的数据
    private int mLastChoosePlayWindow = 0;          // 上次选择的播放视频窗
    private Handler mHandler;                       // 控制Handle
    private Handler mStatusHandler;                 // 状态Handle
    private Handler mVideoWindowHandler;            // 视频滚动Handle
    private LiveVideoManager videoManager = null;   //视频管理（开始、结束）
    /**
     * Filled by initPlayWindows. Every entry is stopped in onDestroyView.
     */
    private List<VideoPlayWindow> mPlayerWindowsList = new ArrayList<VideoPlayWindow>();

    private boolean mIsStopAllPlay = false;         // 停止了所有设备播放
    private WaitDialog mWaitDialog=null;
    private int mViewId = 0;                        // 来源的Tab页面id
    private int mCurrentVideoWindowId = 0;          // 当前选中的视频窗口
    private DevicePlayerList mPlayerList = null;    // 开启播放的设备列表
    /**
     * Starts empty, so windows created without a player list get an empty list rather than null.
     */
    private ArrayList<DeviceBaseInfo> mPlayListForShow = new ArrayList<DeviceBaseInfo>();
    private boolean mHasDevicePlay = false;         // 目前是否有设备可以播放
    private long mLastOperateTime = 0;              // 上次操作的时间
    private int mLastScreenMode = SCREENONE;        // 上一个的分屏模式
    
    // 存放xml中的ImageView，用于点对使用的可视化
    private List<ImageView> mTipList;
    private List<ImageView> mFullwindowTipList;


    private DeviceBaseInfo deviceInfo;

    protected boolean isAlarmSrtting = false;
	protected boolean mIsFullWindowAlarmSetting = false;
	/**
	 * Static, so one Toast is shared by all instances of this fragment.
	 */
	private static Toast mToast;

    private boolean isShowFishMode = false;
	protected boolean isClick = false;

    private ArrayList<AlarmOutActionParamList> alarmOutActionParamList = new ArrayList<AlarmOutActionParamList>();


    /**
     * Each fragment instance gets its own pool proxy from the factory, created when the fields are
     * initialised.
     */
    private ThreadPoolProxy createNormalPoolProxy = ThreadPoolProxyFactory.createNormalPoolProxy();

    protected boolean isFullShowFishMode = false;   // 全屏下是否显示了鱼眼模式
    protected boolean mFullIsFishEyeMirror = false; // 全屏下是否为镜像鱼眼模式

    /**
     * Both tip lists are created in every constructor, so they are never null once the fragment
     * exists.
     */
    public LivePreviewFragment()
    {
        mTipList = new ArrayList<ImageView>();
        mFullwindowTipList = new ArrayList<ImageView>();
    }
    
    /**
     * mPlayerList stays null, so onCreateView does not start playback.
     */
    public LivePreviewFragment(int pViewId)
    {
    	this.mViewId = pViewId;
    	mTipList = new ArrayList<ImageView>();
        mFullwindowTipList = new ArrayList<ImageView>();
    }
    
    public LivePreviewFragment(int pViewId, DevicePlayerList pList)
    {
    	this.mViewId = pViewId;
    	mTipList = new ArrayList<ImageView>();
        mFullwindowTipList = new ArrayList<ImageView>();
    	mPlayerList = pList;
    	// The cast needs getDevicePlayList() to return an ArrayList at run time, or it throws
    	// ClassCastException; pList must also be non-null, since it is dereferenced here.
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
        // Width and height come in pixels from the display metrics at the moment the view is
        // created, in whatever orientation the screen is then.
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
        
        // Runs after initPlayWindows, so the window list already holds window 0, and after
        // mScreenMode has been reset to single-screen.
        initVideoScreen(mScreenMode, 0);


        videoManager = LiveVideoManager.getInstance();
        // Message receiving starts before startPlayDeviceList, so playback begun there already has
        // a receiver. The manager is a shared singleton, not owned by this fragment.
        videoManager.startMessageReceiving();   // 开始接收视频消息

        // 若有传入播放列表
        if (mPlayerList != null)
        {
        	startPlayDeviceList(); 
        	
        }
        
        // The root frame is what the fragment shows; every view field above points into it or into
        // the popup.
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
		// Stops every window created by initPlayWindows. The list is not cleared here, so a later
		// onCreateView would add its new window after the stopped ones.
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
    	
        // The loop runs only once, so exactly one window is created, with id 0, and it is the one
        // given focus, whatever the screen mode later becomes.
        for (int i = 0; i < 1; ++i)
        {
            // This reads mHandler, so initHandler must already have run. The window gets the same
            // mPlayListForShow reference this fragment holds, which is the constructor's list when
            // one was passed and an empty list otherwise.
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
        // Inflating with a null root drops the layout_* attributes of the layout's root element,
        // which is why the lint warning is suppressed; the fragment attaches the returned view
        // itself.
        mLivePreview = (FrameLayout) inflater.inflate(R.layout.livepreview, null);

        mHome = (ImageView) mLivePreview.findViewById(R.id.preview_menu);

        mScrollLayout = (ScrollLayout) mLivePreview.findViewById(R.id.preview_ScrollLayout);
        // This reads mVideoWindowHandler, so initHandler has to run before initViewsById; in the
        // other order the scroll layout is handed the field's default null.
        mScrollLayout.setSlideHandle(mVideoWindowHandler);
        mNormalViewGroup = (ViewGroup) mLivePreview.findViewById(R.id.preview_viewgroup);
        mTipListNumber = (TextView) mLivePreview.findViewById(R.id.preview_viewgroup_text);
        
        mDeviceList = (ImageView) mLivePreview.findViewById(R.id.preview_devicelist);
        
        mCollectButton = (Button) mLivePreview.findViewById(R.id.preview_collect);
        View objPopupView = inflater.inflate(R.layout.collectionwindow, null);
        // These popup views are looked up in objPopupView, not mLivePreview, because they belong
        // to the separately inflated popup layout.
        mCollectGroup = (CollectGroup)objPopupView.findViewById(R.id.popwindow_collectgroup);
        mPopupBack = (TextView)objPopupView.findViewById(R.id.popwindow_cancel);
        mAddCollectGroup = (RelativeLayout)objPopupView.findViewById(R.id.popwindow_item);
        // The last argument makes the popup focusable, so it takes key input while shown and the
        // back key can close it.
        mPopupWindow = new PopupWindow(objPopupView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setAnimationStyle(R.style.anim_popupwindow);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        // The background draws nothing but is still needed: on older platform versions a
        // PopupWindow only dismisses on outside touches and the back key when it has a background
        // drawable.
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
        // The quality selector starts hidden, in step with mIsQualitySetting being false.
        mQualityLayout.setVisibility(View.GONE);

        mFullWindowWidget = (RelativeLayout)mLivePreview.findViewById(R.id.fullwindow_widget);
        // All full-screen widgets start hidden because mScreenType starts as NORMALSCREEN.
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
        // The toolbar background image is applied only when the application config enables
        // background images; otherwise the layout's own background stays.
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
    	// The groups are read once, when the view is created. An empty group list leaves the popup
    	// with no group items.
    	ArrayList<DeviceGroupInfo> objGroupList = DeviceAndPreviewManager.getInstance().getDeviceGroupInfoList();
    	for(DeviceGroupInfo objGroup : objGroupList)
    	{
    		CollectGroupItem objGroupItem = new CollectGroupItem(getActivity(), objGroup);
    		objGroupItem.setItemName(objGroup.getName());
    		setOnClickListener(objGroupItem);
    		// Each item is both registered with the CollectGroup and added as its child view; both
    		// steps are needed for the item to be tracked and drawn.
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
        // The normal-screen and full-screen button listeners are set before message listening
        // starts.
        initNormalscreenListener();	// 分屏模式按钮监听
        initFullscreenListener();   // 全屏模式监听
        startListener();            // 监听消息
    }
}

package pribetra.inview.fragment;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrodex.ConceptProLite3.R;

import java.util.ArrayList;
import java.util.List;
import pribetra.inview.devicemanager.DeviceBaseInfo;
import pribetra.inview.devicemanager.DevicePlayerList;
import pribetra.inview.proxy.ThreadPoolProxy;
import pribetra.inview.proxy.ThreadPoolProxyFactory;
import pribetra.inview.video.VideoPlayWindow;
import pribetra.inview.view.ScrollLayout;

/**
 * Live preview fragment: click listeners of the full-screen controls
 * (layout switching, playback, PTZ, recording, quality, audio and fish-eye display modes).
 */
public class LivePreviewFragment extends Fragment {

    private ViewGroup mFullWindowGroup;

    private RelativeLayout mPreviewPartOne;

    private RelativeLayout mPreviewPartTwo;

    private RelativeLayout mPreviewPartThrid;

    private LinearLayout mPreviewPartFour;

    private LinearLayout mPreviewPartFive;

    private ScrollLayout mScrollLayout; // 滑动Layout，视频控件的父类

    private ImageView mOneScreen; // 1个显示窗口按钮

    private ImageView mFourScreen; // 4个显示窗口按钮

    private ImageView mNineScreen; // 9个显示窗口按钮

    private ImageView mSixteenScreen; // 16个显示窗口按钮

    private ImageView mPTZButton; // PTZ按钮

    private ImageView mRecordButton; // 本地录像按钮

    private ImageView mFishEyePzt; // 鱼眼ptz

    // ================================全屏工具栏按钮====================================
    private ImageView mFullWindowFullBack; // 取消全屏按钮

    private ImageView mFullThreeDimension;// 3D定位

    private ImageView mFullWindowVoice;// 音频监听按钮

    private ImageView mFullWindowMicroPhone;// 对讲按钮

    private ImageView mFullWindowMultiScreen;// 4画面选择

    private ImageView mFullWindowSingleScreen;// 单画面选择

    private ImageView mFullWindowCapture; // 抓拍

    private ImageView mFullWindowSixteenScreen;

    private ImageView mFullWindowPTZ; // PTZ

    private ImageView mFullWindowQuality;// 清晰度


    private TextView mFullWindowQualityHD;// 高清

    private LinearLayout mFullWindowQualityGroup;// 分辨率设置按钮分组

    private LinearLayout mFullWindowChange; // 画面切换图标分组

    private LinearLayout mFullWindowScreenChange;// 画面切换选择

    private RelativeLayout mFullWindowWidget;// 顶部工具栏按钮

    private TextView mFullTipListNumber;// 视频列表提示

    private TextView mTipListNumber;// 视频号提示

    private TextView mFullWindowQualityFluency;// 流畅

    private ImageView mFullWindowNineScreen;

    private LinearLayout mFullwindowAlarmGroup;

    private ImageView mFullwindowFishMode; // 鱼眼菜单按钮

    private ImageView mFullWindowClose;// 分屏菜单按钮

    private ImageView mFullWindowPauseAll;// 全部播放/停止

    private ImageView mFullWindowRecord; // 本地录像

    private Handler mVideoWindowHandler;

    private Handler mStatusHandler;

    /**
     * Listening and talk-back are never left on together; each button stops the other before
     * starting.
     */
    private boolean mIsVoiceOpen = false; // 本地音频状态

    private boolean mIsMicroPhoneOpen = false; // 本地对讲状态

    private boolean mIsRecord = false; // 本地录像状态

    private boolean mIsPTZ = false; // ptz状态

    private boolean mIsPTZ3D = false; // 3D定位状态

    private boolean mIsScreenPlayAll = false; // 是否都打开视频

    /**
     * The layout menu, quality panel, alarm panel and fish-eye menu flags are cleared together, so
     * at most one panel is open.
     */
    private boolean mIsFullWindowMenuOpen = false; // 是否分屏按钮选择

    private boolean mIsFullWindowQualitySetting = false; // 是否选择全屏质量切换

    /**
     * Windows per screen: 1, 4, 9 or 16. The layout handlers switch on exactly these values.
     */
    private int mScreenMode = 1;// 分屏数

    private int mScreenType = 1;// 屏幕类型

    private boolean mClick = false;

    private boolean mIsFishEyeMirror = false; // 是否镜像翻转

    private ImageView mFullFishEyeshownormal; // 全景
    private ImageView mFullFishEyeCylinder; // 柱面
    private ImageView mFullFishEyeFish; // 鱼眼
    private ImageView mFullFishEyePzt; // ptz
    private ImageView mFullFishEyeMirror; // 镜像


    private List<VideoPlayWindow> mPlayerWindowsList = new ArrayList<VideoPlayWindow>();
    /**
     * Index into mPlayerWindowsList used by every toolbar action. Layout changes reset it to 0
     * when it runs past the device play list.
     */
    private int mCurrentVideoWindowId = 0;
    /**
     * When null, layouts are sized for a single screen and the index resets to 0 on every layout
     * change.
     */
    private DevicePlayerList mPlayerList = null;

    protected boolean mIsFullWindowAlarmSetting = false;

    /**
     * Pool that runs the PTZ and 3D close calls off the click handler.
     */
    private ThreadPoolProxy createNormalPoolProxy = ThreadPoolProxyFactory.createNormalPoolProxy();


    // 全屏下鱼眼菜单
    private LinearLayout mFullFishGroup;
    protected boolean isFullShowFishMode = false;  //全屏下是否显示鱼眼菜单
    /**
     * Toggled only by the full-screen mirror button, which picks its icon from this flag.
     */
    protected boolean mFullIsFishEyeMirror = false;  //全屏下是否镜像翻转


    /**
     * Wires every full-screen toolbar button. Nearly every handler acts on
     * mPlayerWindowsList.get(mCurrentVideoWindowId), so that index must stay valid for the list.
     */
    private void initFullscreenListener() {
        // 全屏下恢复小窗口模式
        mFullWindowFullBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                mClick = true;
                mScreenType = 1;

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

                // Full-screen buttons can change PTZ, recording and layout state, so the portrait
                // toolbar icons are synced from the flags on return.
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

                // Same four layouts as the full-screen menu; any other mode leaves the portrait
                // layout icons as they were.
                switch (mScreenMode) {
                    case 1:
                        mOneScreen.setBackgroundResource(R.drawable.tb_button_1screen_selected2x);
                        mFourScreen.setBackgroundResource(R.drawable.tb_button_4screen_default2x);
                        mNineScreen.setBackgroundResource(R.drawable.livevideo9screendefault);
                        mSixteenScreen.setBackgroundResource(R.drawable.livevideo16screendefault);
                        break;

                    case 4:
                        mOneScreen.setBackgroundResource(R.drawable.tb_button_1screen_default2x);
                        mFourScreen.setBackgroundResource(R.drawable.tb_button_4screen_selected2x);
                        mNineScreen.setBackgroundResource(R.drawable.livevideo9screendefault);
                        mSixteenScreen.setBackgroundResource(R.drawable.livevideo16screendefault);
                        break;
                    case 9:
                        mOneScreen.setBackgroundResource(R.drawable.tb_button_1screen_default2x);
                        mFourScreen.setBackgroundResource(R.drawable.tb_button_4screen_default2x);
                        mNineScreen.setBackgroundResource(R.drawable.livevideo9screenselected);
                        mSixteenScreen.setBackgroundResource(R.drawable.livevideo16screendefault);
                        break;

                    case 16:
                        mOneScreen.setBackgroundResource(R.drawable.tb_button_1screen_default2x);
                        mFourScreen.setBackgroundResource(R.drawable.tb_button_4screen_default2x);
                        mNineScreen.setBackgroundResource(R.drawable.livevideo9screendefault);
                        mSixteenScreen.setBackgroundResource(R.drawable.livevideo16screenselected);

                        break;
                }

                // Leaving full screen: FLAG_FULLSCREEN is masked out of the window attributes and
                // FLAG_LAYOUT_NO_LIMITS cleared before portrait is forced. This brings back the
                // status bar and normal layout bounds.
                WindowManager.LayoutParams attr = getActivity().getWindow().getAttributes();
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
                // Opening or closing this menu hides the alarm and fish-eye panels. Opening also
                // closes the quality panel, so only one panel is visible.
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

                    // Highlights the icon for the current layout; mScreenMode takes only 1, 4, 9
                    // or 16 here.
                    switch (mScreenMode) {
                        case 1:
                            mFullWindowSingleScreen.setBackgroundResource(R.drawable.fulltb_button_1screen_selected2x);
                            mFullWindowMultiScreen.setBackgroundResource(R.drawable.fulltb_button_4screen_default2x);
                            mFullWindowNineScreen.setBackgroundResource(R.drawable.full9screen);
                            mFullWindowSixteenScreen.setBackgroundResource(R.drawable.full16screen);
                            break;

                        case 4:
                            mFullWindowSingleScreen.setBackgroundResource(R.drawable.fulltb_button_1screen_default2x);
                            mFullWindowMultiScreen.setBackgroundResource(R.drawable.fulltb_button_4screen_selected2x);
                            mFullWindowNineScreen.setBackgroundResource(R.drawable.full9screen);
                            mFullWindowSixteenScreen.setBackgroundResource(R.drawable.full16screen);
                            break;
                        case 9:
                            mFullWindowSingleScreen.setBackgroundResource(R.drawable.fulltb_button_1screen_default2x);
                            mFullWindowMultiScreen.setBackgroundResource(R.drawable.fulltb_button_4screen_default2x);
                            mFullWindowNineScreen.setBackgroundResource(R.drawable.full9screen_select);
                            mFullWindowSixteenScreen.setBackgroundResource(R.drawable.full16screen);
                            break;

                        case 16:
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

                // Capture happens only for a selected window with status 13; otherwise the click
                // does nothing. A return of 0 from captureImage means success.
                if (objPlayWindow.getVideoStatus() == 13 && objPlayWindow.isWindowSelect()) {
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

                // Choosing the layout already shown is ignored, so the windows are not torn down
                // and rebuilt.
                if (1 == mScreenMode) {
                    return;
                }

                timeInterval(1000);

                Message objMsgMessage = new Message();
                // arg1 carries the layout being left, so this message must be sent before
                // mScreenMode is overwritten below.
                objMsgMessage.what = 100;
                objMsgMessage.arg1 = mScreenMode;
                mVideoWindowHandler.sendMessage(objMsgMessage);

                mScreenMode = 1;
                final int nChildCount = mScrollLayout.getChildCount();
                // Window views are detached from each page container first. An Android view that
                // still has a parent cannot be added to another, and the screens are rebuilt from
                // these windows.
                for (int i = 0; i < nChildCount; i++) {
                    ViewGroup objChild = (ViewGroup) mScrollLayout.getChildAt(i);
                    objChild.removeAllViews();
                }
                mScrollLayout.removeAllViews();

                int nPage;

                // With one window per screen the remainder is always zero, so nPage equals the
                // window count and needForScreen below equals it too; e.g. 6 windows give 6 pages
                // and 6 slots.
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
                int tempCount = 0;
                tempCount = needForScreen;
                // Walks back from the last slot and drops trailing windows whose isInitVideo() is
                // false, stopping at the first initialized one. Index 0 is never examined, so at
                // least one slot stays. Example: 4 windows with only index 1 initialized drop
                // indexes 3 and 2, leaving 2.
                for (int i = (needForScreen - 1); i > 0; i--) {
                    if (!mPlayerWindowsList.get(i).isInitVideo()) {
                        tempCount = tempCount - 1;
                    } else {
                        break;
                    }
                }
                needForScreen = tempCount;

                // Only an empty window list can bring the count to 0 here, since the trim loop
                // never goes below one.
                if (needForScreen < 1) {
                    needForScreen = 1;
                }

                // The difference between needForScreen and the current size goes to addPlayWindow
                // or removePlayWindow along with that size. When they are equal neither is called.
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
                    // An index past the end of the device play list is reset to the first window.
                    if (mCurrentVideoWindowId >= mPlayerList.getDevicePlayList().size()) {
                        mCurrentVideoWindowId = 0;
                    }
                }

                mPlayerWindowsList.get(mCurrentVideoWindowId).focuseWindow(true);

                initVideoScreen(1, mCurrentVideoWindowId);
                mVideoWindowHandler.sendEmptyMessage(101);
                mStatusHandler.sendEmptyMessageDelayed(202, 1000);

                mFullWindowSingleScreen.setBackgroundResource(R.drawable.fulltb_button_1screen_selected2x);
                mFullWindowMultiScreen.setBackgroundResource(R.drawable.fulltb_button_4screen_default2x);
                mFullWindowNineScreen.setBackgroundResource(R.drawable.full9screen);
                mFullWindowSixteenScreen.setBackgroundResource(R.drawable.full16screen);

                // One-based position; e.g. window index 2 of 6 reads "3/6".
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

                if (4 == mScreenMode) {
                    return;
                }

                timeInterval(1000);

                Message objMsgMessage = new Message();
                // arg1 carries the previous layout; sending this after the assignment would report
                // the new one.
                objMsgMessage.what = 100;
                objMsgMessage.arg1 = mScreenMode;
                mVideoWindowHandler.sendMessage(objMsgMessage);

                mScreenMode = 4;
                final int nChildCount = mScrollLayout.getChildCount();
                for (int i = 0; i < nChildCount; i++) {
                    ViewGroup objChild = (ViewGroup) mScrollLayout.getChildAt(i);
                    objChild.removeAllViews();
                }
                mScrollLayout.removeAllViews();

                int nCount;
                // Without a device play list the window list is counted instead, and only one
                // screen's worth of windows is kept below.
                if (mPlayerList == null) {
                    nCount = mPlayerWindowsList.size();
                } else {
                    nCount = mPlayerList.getDevicePlayList().size();
                }

                int nPage;
                // Ceiling division: 10 devices at 4 per screen leave remainder 2, so 10 / 4 + 1 =
                // 3 pages and needForScreen becomes 12. An exact multiple such as 8 gives 2 pages.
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


                // Clears focus on the windows of the first screen. This expects at least
                // mScreenMode windows to exist after the resize above.
                for (int i = 0; i < mScreenMode; i++) {
                    mPlayerWindowsList.get(i).focuseWindow(false);
                }

                // Focus goes to window 0 only when the index is reset. Otherwise the index is
                // rescaled and no window is focused here.
                if (mPlayerList == null) {
                    mCurrentVideoWindowId = 0;
                    mPlayerWindowsList.get(mCurrentVideoWindowId).focuseWindow(true);
                } else {
                    if (mCurrentVideoWindowId >= mPlayerList.getDevicePlayList().size()) {
                        mCurrentVideoWindowId = 0;
                        mPlayerWindowsList.get(mCurrentVideoWindowId).focuseWindow(true);
                    } else {
                        // Integer division of the window index by the windows per screen; e.g.
                        // index 6 at 4 per screen gives 1, and that value is what initVideoScreen
                        // receives.
                        mCurrentVideoWindowId = mCurrentVideoWindowId / mScreenMode;
                    }
                }

                initVideoScreen(mScreenMode, mCurrentVideoWindowId);
                mVideoWindowHandler.sendEmptyMessage(101);
                mStatusHandler.sendEmptyMessageDelayed(202, 1000);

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
                if (9 == mScreenMode) {
                    return;
                }

                timeInterval(1000);

                Message objMsgMessage = new Message();
                objMsgMessage.what = 100;
                objMsgMessage.arg1 = mScreenMode;
                mVideoWindowHandler.sendMessage(objMsgMessage);

                mScreenMode = 9;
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
                        // Same rescaling as the 4-screen case; e.g. index 10 at 9 per screen gives
                        // 1.
                        mCurrentVideoWindowId = mCurrentVideoWindowId / mScreenMode;
                    }
                }

                initVideoScreen(mScreenMode, mCurrentVideoWindowId);
                mVideoWindowHandler.sendEmptyMessage(101);
                mStatusHandler.sendEmptyMessageDelayed(202, 1000);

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

                if (16 == mScreenMode) {
                    return;
                }

                timeInterval(1000);

                Message objMsgMessage = new Message();
                objMsgMessage.what = 100;
                objMsgMessage.arg1 = mScreenMode;
                mVideoWindowHandler.sendMessage(objMsgMessage);

                mScreenMode = 16;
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
                        // Same rescaling; e.g. index 20 at 16 per screen gives 1.
                        mCurrentVideoWindowId = mCurrentVideoWindowId / mScreenMode;
                    }


                }

                initVideoScreen(mScreenMode, mCurrentVideoWindowId);
                mVideoWindowHandler.sendEmptyMessage(101);
                mStatusHandler.sendEmptyMessageDelayed(202, 1000);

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

                // Starting requires at least one window with isInitVideo() true. The loop only
                // records whether such a window exists.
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

                    mVideoWindowHandler.sendEmptyMessage(105);
                    mStatusHandler.sendEmptyMessage(206);

                } else {
                    // Stopping resets 3D positioning, PTZ, recording, listening and talk-back on
                    // each initialized window, along with the matching flags and full-screen
                    // icons. None of these states outlives the stopped streams.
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
                    mVideoWindowHandler.sendEmptyMessage(106);
                    mStatusHandler.sendEmptyMessage(207);
                }
                // Sent from both branches, one second after the start or stop request.
                mStatusHandler.sendEmptyMessageDelayed(201, 1000);
            }
        });

        // FullWindow PTZ
        mFullWindowPTZ.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                timeInterval(1000);

                if (mIsPTZ) {
                    mIsPTZ = false;
                    // The close runs on the pool thread and reads mCurrentVideoWindowId when it
                    // runs, not at the click. If the selection changes in between, PTZ is closed
                    // on the newly selected window. The flag and icon change at once, without
                    // waiting for the result.
                    createNormalPoolProxy.execute(new Runnable() {

                        @Override
                        public void run() {
                            mIsPTZ = false;
                            mPlayerWindowsList.get(mCurrentVideoWindowId).closePTZ();
                        }
                    });
                    mFullWindowPTZ.setBackgroundResource(R.drawable.fulltb_button_ptz_default2x);
                } else {
                    VideoPlayWindow objPlayWindow = mPlayerWindowsList.get(mCurrentVideoWindowId);
                    DeviceBaseInfo objDeviceInfo = objPlayWindow.getDeviceInfo();
                    if (objDeviceInfo == null) {
                        String strMsg = getString(com.zf.iosdialog.R.string.TK_NoteChooseDevice);
                        showMessage(strMsg);
                    } else {
                        // PTZ and 3D positioning are kept exclusive: 3D is closed and its icon
                        // reset before PTZ opens. mIsPTZ turns true only when openPTZ returns 0.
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

                if (mIsRecord) {
                    // Stopping clears the flag and icon in any case. stopRecord is called only
                    // when the window has status 13 and is selected.
                    mIsRecord = false;
                    mFullWindowRecord.setBackgroundResource(R.drawable.fulltb_button_record_default2x);
                    VideoPlayWindow objPlayWindow = mPlayerWindowsList.get(mCurrentVideoWindowId);

                    if (objPlayWindow.getVideoStatus() == 13 && objPlayWindow.isWindowSelect()) {
                        objPlayWindow.stopRecord();
                    }
                } else {
                    VideoPlayWindow objPlayWindow = mPlayerWindowsList.get(mCurrentVideoWindowId);
                    DeviceBaseInfo objDeviceInfo = objPlayWindow.getDeviceInfo();
                    if (objDeviceInfo == null) {
                        String strMsg = getString(com.zf.iosdialog.R.string.TK_NoteChooseDevice);
                        showMessage(strMsg);
                    } else {

                        if (objPlayWindow.getVideoStatus() == 13 && objPlayWindow.isWindowSelect()) {
                            int nRet = objPlayWindow.startRecord();
                            // 999 is checked before the general nonzero failure so it gets its own
                            // H.265 message. Either way the method returns before the recording
                            // flag is set.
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
                mFullwindowAlarmGroup.setVisibility(View.GONE);
                mFullFishGroup.setVisibility(View.GONE);
                mIsFullWindowAlarmSetting = false;
                isFullShowFishMode=false;
                // Toggles the quality panel. Opening it closes the layout menu and needs a device;
                // without one only the note is shown and the flag stays false.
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

                        if (objPlayWindow.getVideoStatus() == 13 && objPlayWindow.isWindowSelect()) {
                            // The highlight follows the current stream quality: 2 marks fluency,
                            // any other value marks HD. The labels stay as they were when the
                            // window lacks status 13 or is not selected.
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
                    if ((objPlayWindow.getVideoStatus() == 13) && objPlayWindow.isWindowSelect()) {

                        // A running recording is stopped before the stream quality changes, and
                        // the record button is reset to match.
                        if (objPlayWindow.isVideoRecord()) {
                            mIsRecord = false;
                            mFullWindowRecord.setBackgroundResource(R.drawable.fulltb_button_record_default2x);
                            objPlayWindow.stopRecord();
                        }

                        // On 0 the HD label is highlighted and the panel closes. On failure the
                        // panel stays open and a message is shown.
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

                        // Audio listening is stopped after the quality change whether or not
                        // setQuality succeeded.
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
                    if ((objPlayWindow.getVideoStatus() == 13) && objPlayWindow.isWindowSelect()) {

                        if (objPlayWindow.isVideoRecord()) {
                            mIsRecord = false;
                            mFullWindowRecord.setBackgroundResource(R.drawable.fulltb_button_record_default2x);
                            objPlayWindow.stopRecord();
                        }

                        // Quality 2 is what this button sets; the quality panel highlights fluency
                        // when getVideoQuality() returns 2.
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

                // Listening needs a window with status 13, otherwise the choose-device note is
                // shown. Window selection is not checked here.
                if (objPlayWindow.getVideoStatus() != 13) {
                    String strMsg = getString(com.zf.iosdialog.R.string.TK_NoteChooseDevice);
                    showMessage(strMsg);
                    return;
                }

                if (objPlayWindow.isAudioOpen()) {
                    mIsVoiceOpen = false;
                    objPlayWindow.stopAudio();

                    mFullWindowVoice.setBackgroundResource(R.drawable.fulltb_button_voice_close2x);
                } else {
                    // Listening and talk-back are exclusive: an open microphone is stopped before
                    // audio starts.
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
                    // Closing talk-back stops audio output as well as the microphone.
                    if (objPlayWindow.isMicroPhoneOpen()) {
                        mIsMicroPhoneOpen = false;
                        objPlayWindow.stopAudio();
                        objPlayWindow.stopMicroPhone();

                        mFullWindowMicroPhone.setBackgroundResource(R.drawable.fulltb_button_intercom_close2x);
                    } else {
                        // Opening talk-back first stops listening, keeping the same exclusivity as
                        // the voice button.
                        if (objPlayWindow.isAudioOpen()) {
                            mIsVoiceOpen = false;
                            objPlayWindow.stopAudio();
                            mFullWindowVoice.setBackgroundResource(R.drawable.fulltb_button_voice_close2x);
                        }
                        mIsMicroPhoneOpen = true;
                        int nRet = objPlayWindow.startMicroPhone();
                        // On failure audio output is stopped and the icon is left unchanged.
                        if (nRet != 0) {
                            objPlayWindow.stopAudio();
                            if (nRet == -102) {  // 不支持（待机）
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
                if (mIsPTZ3D) {
                    // The window is captured before the task is queued, so the pool thread closes
                    // 3D positioning on the window selected at click time.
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
                    // A recording on a selected window with status 13 is stopped before 3D
                    // positioning starts. This runs ahead of the device check.
                    if (objPlayWindow.getVideoStatus() == 13 && objPlayWindow.isWindowSelect()) {
                        objPlayWindow.stopRecord();
                        mIsRecord = false;
                        mFullWindowRecord.setBackgroundResource(R.drawable.fulltb_button_record_default2x);
                    }
                    if (objDeviceInfo == null) {
                        String strMsg = getString(com.zf.iosdialog.R.string.TK_NoteChooseDevice);
                        showMessage(strMsg);
                    } else {
                        // PTZ is closed first so only 3D positioning is active. mIsPTZ3D turns
                        // true only when openPTZ3D returns 0. Any status other than 13 leaves both
                        // untouched and shows nothing.
                        if (mPlayerWindowsList.get(mCurrentVideoWindowId).getVideoStatus() == 13) {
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
                // The fish-eye menu toggles. Opening it needs a device and status 13, and
                // isFishEyeDevice() must return 0. Any other result shows the unsupported note and
                // leaves the menu closed.
                if (isFullShowFishMode) {
                    mFullFishGroup.setVisibility(View.GONE);
                } else {
                    DeviceBaseInfo objDeviceInfo = objPlayWindow.getDeviceInfo();
                    if (objDeviceInfo == null || objPlayWindow.getVideoStatus() != 13) {
                        String strMsg = getString(com.zf.iosdialog.R.string.TK_NoteChooseDevice);
                        showMessage(strMsg);
                        return;
                    }
                    int fishEyeDevice = objPlayWindow.isFishEyeDevice();
                    if (fishEyeDevice != 0) {
                        String strMsg = getString(R.string.TK_NoteSupportNoteFishEyeDevice);
                        showMessage(strMsg);
                        return;
                    }

                    // Each time the menu opens, the view is reset to mode 0 with panorama selected
                    // and mirror unselected. The icons then match the mode just set.
                    mFullFishGroup.setVisibility(View.VISIBLE);
                    mFullFishEyeMirror.setImageResource(R.drawable.fisheye_render_mirror_unselected);
                    mFullFishEyeshownormal.setImageResource(R.drawable.fisheye_render_360panorama_selected);
                    mFullFishEyeCylinder.setImageResource(R.drawable.fisheye_render_cylinderunselect);
                    mFullFishEyeFish.setImageResource(R.drawable.fisheye_render_fish_unselected);
                    mFullFishEyePzt.setImageResource(R.drawable.fisheye_render_ptz_unselect);
                    mIsFishEyeMirror = false;
                    objPlayWindow.setDeviceDisplayMode(0);
                }

                // Runs when the menu opens and when it closes. It hides the other full-screen
                // panels and clears their flags so only one panel shows at a time. isOpenFishEye
                // is cleared on both paths.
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
                // Mode 10 is set by the fish button, 11 by the PTZ button, 12 by the cylinder
                // button and 0 by the panorama button. Only mode 0 leaves isOpenFishEye false.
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
                // Each click flips the image. The icon is chosen from the flag before the flip,
                // and the flag is toggled afterward.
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
}

package pribetra.inview.fragment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrodex.ConceptProLite3.R;

import java.util.ArrayList;
import java.util.List;
import pribetra.inview.devicemanager.DeviceBaseInfo;
import pribetra.inview.devicemanager.DevicePlayerList;
import pribetra.inview.video.LiveVideoManager;
import pribetra.inview.video.VideoPlayWindow;
import pribetra.inview.view.ScrollLayout;
import pribetra.inview.view.SquareGridLayout;

public class LivePreviewFragment extends Fragment {

    private Handler mStatusHandler;
    private Handler mVideoWindowHandler;

    private int mCurrentVideoWindowId = 0;

    private boolean mIsScreenPlayAll = false;

    /**
     * Windows per page, one of 1, 4, 9 or 16. This is also the divisor for all page arithmetic, so
     * it must not be 0.
     */
    private int mScreenMode = 1;

    /**
     * 1 means the normal layout, and other values mean the full-window layout, whose controls live
     * in mFullWindowGroup.
     */
    private int mScreenType = 1;

    /**
     * Holds the multi-window mode to return to when fullPlayWindow leaves the single-window mode.
     */
    private int mLastScreenMode = 1;

    /*tip*/
    private List<ImageView> mTipList;

    private List<ImageView> mFullwindowTipList;

    private ViewGroup mNormalViewGroup;

    private ViewGroup mFullWindowGroup;

    private ImageView mFullWindowSingleScreen;

    private ImageView mFullWindowMultiScreen;

    private ImageView mFullWindowNineScreen;

    private ImageView mFullWindowSixteenScreen;

    private ImageView mFullWindowPauseAll;
    /**
     * screen layout
     */
    private ScrollLayout mScrollLayout;

    private ImageView mScreenPlayAll;

    private ImageView mOneScreen;

    private ImageView mFourScreen;

    private ImageView mNineScreen;

    private ImageView mSixteenScreen;

    private TextView mTipListNumber;

    private TextView mFullTipListNumber;

    /*control data*/
    private LiveVideoManager videoManager = null;

    private DevicePlayerList mPlayerList = null;

    private List<VideoPlayWindow> mPlayerWindowsList = new ArrayList<VideoPlayWindow>();

    /**
     * device list for showing
     */
    private ArrayList<DeviceBaseInfo> mPlayListForShow = new ArrayList<DeviceBaseInfo>();

    /**
     * toggle between a single window and the last multi-window mode
     *
     * @param pId
     *            - play window ID
     */
    private void fullPlayWindow(int pId) {
        if (1 == mScreenType) {
            if (1 != mScreenMode) {
                // Save the multi-window mode before mScreenMode is overwritten with 1. The else
                // branch restores this value on the next toggle.
                mLastScreenMode = mScreenMode;
                // Message 100 carries the mode being left, so it must be sent before mScreenMode
                // changes.
                Message objMsgMessage = new Message();
                objMsgMessage.what = 100;
                objMsgMessage.arg1 = mScreenMode;
                mVideoWindowHandler.sendMessage(objMsgMessage);

                mScreenMode = 1;
                // Each window must be detached from its old page grid before the pages are
                // dropped, because a view can have only one parent. Clearing only mScrollLayout
                // would leave the windows inside the discarded grids, and adding them to new grids
                // would then throw.
                int nChildCount = mScrollLayout.getChildCount();
                for (int i = 0; i < nChildCount; i++) {

                    ViewGroup objChild = (ViewGroup) mScrollLayout.getChildAt(i);
                    objChild.removeAllViews();
                }
                mScrollLayout.removeAllViews();

                // Pages are the device count divided by the mode, rounded up. For example, 10
                // devices in mode 4 give 3 pages and 12 windows. In mode 1 this is simply the
                // device count. mScreenMode must never be 0 here.
                int nCount = mPlayerList.getDevicePlayList().size();
                int nPage = 0;
                if (nCount % mScreenMode > 0) {
                    nPage = (nCount / mScreenMode) + 1;
                } else {
                    nPage = nCount / mScreenMode;
                }
                int needForScreen = nPage * mScreenMode;

                // Grow or shrink mPlayerWindowsList to exactly pages × mode before the grids are
                // rebuilt. fillVideoScreen lays out every entry of the list.
                if (needForScreen > mPlayerWindowsList.size()) {
                    int deltaScreen = needForScreen - mPlayerWindowsList.size();
                    addPlayWindow(deltaScreen, mPlayerWindowsList.size());
                } else if (needForScreen < mPlayerWindowsList.size()) {
                    int deltaScreen = mPlayerWindowsList.size() - needForScreen;
                    removePlayWindow(deltaScreen, mPlayerWindowsList.size());
                }
                changeVideoScreen(1, pId);

                // Message 101 follows the rebuild, and 202 on the status handler follows one
                // second later. The same order is used in all four branches.
                mVideoWindowHandler.sendEmptyMessage(101);
                mStatusHandler.sendEmptyMessageDelayed(202, 1000);
                mOneScreen.setBackgroundResource(R.drawable.tb_button_1screen_selected2x);
                mFourScreen.setBackgroundResource(R.drawable.tb_button_4screen_default2x);
                mNineScreen.setBackgroundResource(R.drawable.livevideo9screendefault);
                mSixteenScreen.setBackgroundResource(R.drawable.livevideo16screendefault);
            } else {

                Message objMsgMessage = new Message();
                objMsgMessage.what = 100;
                objMsgMessage.arg1 = mScreenMode;
                mVideoWindowHandler.sendMessage(objMsgMessage);

                // If mLastScreenMode is still 1, the single-window mode was never left, so this
                // toggle stays in mode 1. The final else below then re-selects the single-screen
                // button.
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
                mVideoWindowHandler.sendEmptyMessage(101);

                mStatusHandler.sendEmptyMessageDelayed(202, 1000);
                mOneScreen.setBackgroundResource(R.drawable.tb_button_1screen_default2x);

                // Only modes 4, 9 and 16 have their own button. Any other saved mode falls through
                // to the single-screen button.
                if (4 == mLastScreenMode) {
                    mFourScreen.setBackgroundResource(R.drawable.tb_button_4screen_selected2x);
                    mNineScreen.setBackgroundResource(R.drawable.livevideo9screendefault);
                    mSixteenScreen.setBackgroundResource(R.drawable.livevideo16screendefault);
                } else if (9 == mLastScreenMode) {
                    mFourScreen.setBackgroundResource(R.drawable.tb_button_4screen_default2x);
                    mNineScreen.setBackgroundResource(R.drawable.livevideo9screenselected);
                    mSixteenScreen.setBackgroundResource(R.drawable.livevideo16screendefault);
                } else if (16 == mLastScreenMode) {
                    mFourScreen.setBackgroundResource(R.drawable.tb_button_4screen_default2x);
                    mNineScreen.setBackgroundResource(R.drawable.livevideo9screendefault);
                    mSixteenScreen.setBackgroundResource(R.drawable.livevideo16screenselected);
                } else {
                    mOneScreen.setBackgroundResource(R.drawable.tb_button_1screen_selected2x);
                }
            }
        } else {
            // This is the full-window screen type, meaning any mScreenType other than 1. The steps
            // match the normal branch, but the layout goes through initFullWindowScreen, and the
            // full-window buttons are updated instead of the toolbar ones.
            if (1 != mScreenMode) {
                mLastScreenMode = mScreenMode;

                Message objMsgMessage = new Message();
                objMsgMessage.what = 100;
                objMsgMessage.arg1 = mScreenMode;
                mVideoWindowHandler.sendMessage(objMsgMessage);

                mScreenMode = 1;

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
                initFullWindowScreen(1, pId, false);
                mVideoWindowHandler.sendEmptyMessage(101);

                mStatusHandler.sendEmptyMessageDelayed(202, 1000);
                mFullWindowSingleScreen.setBackgroundResource(R.drawable.fulltb_button_1screen_selected2x);
                mFullWindowMultiScreen.setBackgroundResource(R.drawable.fulltb_button_4screen_default2x);
                mFullWindowNineScreen.setBackgroundResource(R.drawable.full9screen);
                mFullWindowSixteenScreen.setBackgroundResource(R.drawable.full16screen);
            } else {
                Message objMsgMessage = new Message();
                objMsgMessage.what = 100;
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
                mVideoWindowHandler.sendEmptyMessage(101);

                mStatusHandler.sendEmptyMessageDelayed(202, 1000);
                mFullWindowSingleScreen.setBackgroundResource(R.drawable.fulltb_button_1screen_default2x);

                if (4 == mLastScreenMode) {
                    mFullWindowMultiScreen.setBackgroundResource(R.drawable.fulltb_button_4screen_selected2x);
                    mFullWindowNineScreen.setBackgroundResource(R.drawable.full9screen);
                    mFullWindowSixteenScreen.setBackgroundResource(R.drawable.full16screen);
                } else if (9 == mLastScreenMode) {
                    mFullWindowMultiScreen.setBackgroundResource(R.drawable.fulltb_button_4screen_default2x);
                    mFullWindowNineScreen.setBackgroundResource(R.drawable.full9screen_select);
                    mFullWindowSixteenScreen.setBackgroundResource(R.drawable.full16screen);
                } else if (16 == mLastScreenMode) {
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
        // The tip lists are rebuilt for the new page count and handed to the scroll layout before
        // the pages are filled, so paging sees the current tips.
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
        switch (pScreenNums) {
        case 1:
            ViewGroup.LayoutParams objLp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            // Case 1 makes one page per window. This relies on callers having set mScreenMode to 1
            // first, so each inner loop adds exactly one window.
            int nWindowPageCount = mPlayerWindowsList.size();
            for (int i = 0; i < nWindowPageCount; i++) {
                SquareGridLayout objSquareGridLayout = new SquareGridLayout(
                        getActivity(), mScreenMode);
                objSquareGridLayout.setLayoutParams(objLp);
                int j = 0;
                for (j = 0; j < mScreenMode; j++) {
                    // Page i holds windows i*mode up to i*mode+mode-1. For example, in mode 9,
                    // page 2 holds 18..26. The break covers a list that is not a full multiple of
                    // the mode.
                    int nIndex = j + mScreenMode * i;
                    if (nIndex >= mPlayerWindowsList.size()) {
                        break;
                    }
                    mPlayerWindowsList.get(nIndex).setLayoutParams(objLp);
                    objSquareGridLayout.addView(mPlayerWindowsList.get(nIndex));
                }

                // Marking happens only after every window of the page has been placed, and only
                // when the caller asks for it.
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
        case 4:
            ViewGroup.LayoutParams objLp4 = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            // The page count is rounded up, so a partly filled last page is still created. For
            // example, 6 windows in mode 4 give 2 pages.
            int nPlayWindowCount;
            if (mPlayerWindowsList.size() % mScreenMode > 0) {
                nPlayWindowCount = (mPlayerWindowsList.size() / mScreenMode) + 1;
            } else {
                nPlayWindowCount = mPlayerWindowsList.size() / mScreenMode;
            }

            for (int i = 0; i < nPlayWindowCount; i++) {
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

        case 9:
            ViewGroup.LayoutParams objLp9 = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            int nPlayWindowCount9;
            if (mPlayerWindowsList.size() % mScreenMode > 0) {
                nPlayWindowCount9 = (mPlayerWindowsList.size() / mScreenMode) + 1;
            } else {
                nPlayWindowCount9 = mPlayerWindowsList.size() / mScreenMode;
            }

            for (int i = 0; i < nPlayWindowCount9; i++) {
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

        case 16:
            ViewGroup.LayoutParams objLp16 = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            int nPlayWindowCount16;
            if (mPlayerWindowsList.size() % mScreenMode > 0) {
                nPlayWindowCount16 = (mPlayerWindowsList.size() / mScreenMode) + 1;
            } else {
                nPlayWindowCount16 = mPlayerWindowsList.size() / mScreenMode;
            }

            for (int i = 0; i < nPlayWindowCount16; i++) {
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

        // Snap to the page that holds pId. For example, pId 6 in mode 4 gives page 1. When the
        // last mode was 1, pId is used as the page directly. A mode other than 1, 4, 9 or 16
        // builds no pages at all but still snaps.
        int i;
        if (1 != mLastScreenMode) {
            i = pId / mScreenMode;
        } else {
            i = pId;
        }
        mScrollLayout.snapToScreen(i, false);
    }

    /**
     * copy the given device list and start to play it
     *
     * @param <code>DevicePlayerList</code>
     *            pDeviceList - the device list to play
     */
    public void startPlayDeviceList(DevicePlayerList pDeviceList) {
        List<DeviceBaseInfo> objDeviceList = pDeviceList.getDevicePlayList();

        // The given entries are copied into this fragment's own mPlayerList. Clearing first means
        // passing mPlayerList itself would leave an empty list.
        if (null == mPlayerList) {
            mPlayerList = new DevicePlayerList();
        }

        mPlayerList.getDevicePlayList().clear();

        for (DeviceBaseInfo objDeviceInfo : objDeviceList) {
            mPlayerList.getDevicePlayList().add(objDeviceInfo);
        }

        deviceListPlay(mPlayerList.getDevicePlayList());
        // The cast only re-types the same list object, so mPlayListForShow changes along with
        // mPlayerList. It throws if the getter returns a List that is not an ArrayList.
        mPlayListForShow = (ArrayList<DeviceBaseInfo>) mPlayerList
                .getDevicePlayList();

        showTipListNumber();
    }

    /**
     * play the current device list again
     */
    public void startPlayDeviceList() {
        // mPlayerList must already be set by the overload above, or this call throws.
        deviceListPlay(mPlayerList.getDevicePlayList());
    }

    /**
     * Rebuilds everything from scratch: windows, tips, pages and player registration. Focus
     * returns to window 0. An empty list builds no pages and leaves the play-all state and its
     * buttons unchanged.
     */
    public void deviceListPlay(List<DeviceBaseInfo> deviceInfoList) {
        mPlayerWindowsList.clear();
        mTipList.clear();
        mFullwindowTipList.clear();
        mNormalViewGroup.removeAllViews();
        mFullWindowGroup.removeAllViews();

        mCurrentVideoWindowId = 0;
        int nCount = deviceInfoList.size();
        int playerWinCount = 0;

        // Windows are rounded up to whole pages. For example, 10 devices in mode 4 make 12
        // windows, and the last 2 get no device or id.
        int nModulo = nCount % mScreenMode;
        int nPage = 0;
        if (nModulo > 0) {
            nPage = (nCount / mScreenMode) + 1;
        } else {
            nPage = nCount / mScreenMode;
        }
        playerWinCount = nPage * mScreenMode;

        // The second argument is 0 because the window list was just cleared.
        addPlayWindow(playerWinCount, 0);

        videoManager = LiveVideoManager.getInstance();
        // Called after the new windows exist but before any of them is registered through
        // addLiveVideoPlayer below.
        videoManager.deleteWindow();

        int i = 0;
        for (i = 0; i < nCount; i++) {
            // Only the first window gets focus. This matches mCurrentVideoWindowId being reset to
            // 0.
            if (0 == i) {
                mPlayerWindowsList.get(i).focuseWindow(true);
            } else {
                mPlayerWindowsList.get(i).focuseWindow(false);
            }
        }

        for (i = 0; i < nPage; i++) {
            ViewGroup.LayoutParams objLp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // This one LayoutParams object is shared by the normal tip view and the full-window
            // tip view of the page. There is one tip per page, and page 0's tip starts focused.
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
                // A window that was already initialised is stopped before it may be reused for a
                // different device.
                if (objPlayWindow.isInitVideo()) {
                    objPlayWindow.stop();
                }
                // Windows past the device count stay in the grid as blanks, with no id and no
                // player.
                if (playWindowIndex < nCount) {
                    objPlayWindow.setWindowId(playWindowIndex);
                    // Message 108 is sent only for the windows of the first page, which is the one
                    // shown first.
                    if (0 == i) {
                        Message objMessage = new Message();
                        objMessage.arg1 = playWindowIndex;
                        objMessage.what = 108;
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
            // The play-all buttons and flag are set on every page pass. They change only when at
            // least one page exists.
            mScreenPlayAll.setBackgroundResource(R.drawable.preview_all_pause);
            mFullWindowPauseAll
                    .setBackgroundResource(R.drawable.fulltb_button_screenpause_all_default2x);
            mIsScreenPlayAll = true;
        }
        setTipListNumber();
        // mScreenType 2 shows the full-window tip number, and any other type shows the normal one.
        if (2 == mScreenType) {
            showFullTipListNumber();
        } else {
            showTipListNumber();
        }
        mScrollLayout.setTipsList(mTipList);
        mScrollLayout.setFullTipsList(mFullwindowTipList);
        mScrollLayout.setTipNumber(mTipListNumber);
        mScrollLayout.setFullTipNumber(mFullTipListNumber);
    }

}

package pribetra.inview.fragment;

import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrodex.ConceptProLite3.R;

import java.util.ArrayList;
import java.util.List;
import pribetra.inview.alarmdatabase.AlarmOutActionParamList;
import pribetra.inview.common.VideoWindowListController;
import pribetra.inview.devicemanager.DeviceAndPreviewManager;
import pribetra.inview.devicemanager.DeviceBaseInfo;
import pribetra.inview.video.VideoPlayWindow;
import pribetra.inview.view.CollectGroupItem;
import pribetra.inview.view.ScrollLayout;
import pribetra.inview.view.SquareGridLayout;

/**
 * Live preview page that owns a list of video play windows and switches between a normal layout
 * (mScreenType 1) and a landscape full-screen layout (mScreenType 2).
 */
public class LivePreviewFragment extends Fragment {

	private ScrollLayout mScrollLayout;
	
	/**
	 * 画面布局相关控件
	 */
	private ImageView mOneScreen;
	
	private ImageView mFourScreen;

	private ImageView mNineScreen;
	
	private ImageView mSixteenScreen;
	
	private ImageView mRecordButton;
	
	private ImageView mPTZButton;
	
	private ImageView mVoiceButton;
	
	private ImageView mMicroPhoneButton;
	
	private ImageView mThreeDimension;
	
	/**
	 * 全屏下按钮控件
	 */
	
	private ImageView mFullThreeDimension;
	
	private ImageView mFullWindowFullBack;
	
	private ImageView mFullWindowRecord;
	
	private ImageView mFullWindowPTZ;
	
	private ImageView mFullWindowVoice;
	
	private ImageView mFullWindowClose;
	
	private ImageView mFullWindowMicroPhone;
	
	private LinearLayout mFullWindowChange;
	
	private RelativeLayout mFullWindowWidget;
	
	private ViewGroup mFullWindowGroup;
	
	private TextView mFullTipListNumber;
	
	private boolean mIsVoiceOpen = false;
	
	private boolean mIsMicroPhoneOpen = false;
	
	private boolean mIsRecord = false;
	
	private boolean mIsPTZ = false;
	
	private boolean mIsPTZ3D = false;
	
	private LinearLayout mPreviewPartFour;
	
	private LinearLayout mPreviewPartFive;
	
	private RelativeLayout mPreviewPartOne;
	
	private RelativeLayout mPreviewPartTwo;
	
	private RelativeLayout mPreviewPartThrid;
	
	/**
	 * 分屏数：1、4、9、16
	 */
	private int mScreenMode = 1;
	
	/**
	 * 1：普通画面，2：全屏画面
	 */
	private int mScreenType = 1;
	
	private Handler mHandler;
	
	private Handler mStatusHandler;
	
	private Handler mVideoWindowHandler;
	
	private static Toast mToast;
	
	private boolean mIsLand = false;
	
	private boolean mClickLand = true;
	
	private List<VideoPlayWindow> mPlayerWindowsList = new ArrayList<VideoPlayWindow>();	  
	 
	private int mCurrentVideoWindowId = 0;
	
	private ArrayList<DeviceBaseInfo> mPlayListForShow = new ArrayList<DeviceBaseInfo>();
	
	/**
	 * Set to true in onStop when any window has status 13 and read by onResume to resume playback.
	 * Nothing here sets it back to false.
	 */
	private boolean mHasDevicePlay = false;

	private long mLastOperateTime = 0;
	
	private ArrayList<AlarmOutActionParamList> alarmOutActionParamList = new ArrayList<AlarmOutActionParamList>();	
	
	private void setOnClickListener(final CollectGroupItem pItem){
		pItem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// mCurrentVideoWindowId must be a valid index into mPlayerWindowsList.
				VideoPlayWindow objPlayWindow = (VideoPlayWindow)mPlayerWindowsList.get(mCurrentVideoWindowId);
				DeviceBaseInfo objDeviceInfo = objPlayWindow.getDeviceInfo();
				if (objDeviceInfo == null) {
					showMessage(getString(com.zf.iosdialog.R.string.TK_NoteChooseDevice));
				} else {
					// The device is added to both the item and its group only when the item does
					// not hold it yet. A duplicate only shows a notice.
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
		boolean bRet = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (2 == mScreenType) {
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
		// message 107 goes to mVideoWindowHandler.
		if(mHasDevicePlay){
			new Thread(new Runnable(){
				@Override
				public void run() {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						// Even if the sleep is interrupted, message 107 is still sent, only
						// earlier.
						e.printStackTrace();
					}
					mVideoWindowHandler.sendEmptyMessage(107);
				}
			}).start();
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Any one window with status 13 is enough to mark playback as active before the windows
		// are stopped.
		for(VideoPlayWindow objWindow: mPlayerWindowsList){
			if(objWindow.getVideoStatus() == 13){
				this.mHasDevicePlay = true;
			}
		}
		// The status message 203 is sent before the windows are stopped, and only when some window
		// was playing.
		if(mHasDevicePlay){
			mStatusHandler.sendEmptyMessage(203);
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
		int scrollChildScount = mScrollLayout.getChildCount();
		// Cells are emptied before the pages, and the pages before the scroll layout, so no window
		// view is still attached to a parent when the grid is rebuilt.
		for (i = 0; i< scrollChildScount; i ++) { //移除原有的视图绑定
			final SquareGridLayout square = (SquareGridLayout)mScrollLayout.getChildAt(i);
			final int childCount = square.getChildCount();
			for (j = 0; j< childCount; j++) {
				final ViewGroup vg = (ViewGroup) square.getChildAt(j);
				vg.removeAllViews();
			}
			square.removeAllViews();
		}
		mScrollLayout.removeAllViews();
		// New windows are appended and get ids p_WindowId to p_WindowId+p_Delta-1. For example,
		// p_Delta 3 and p_WindowId 1 give ids 1, 2 and 3.
		for (i = 0; i < p_Delta; i++){
			VideoPlayWindow objPlayWindow = new VideoPlayWindow(getActivity(), mHandler, mPlayListForShow);
			objPlayWindow.setWindowId(i + p_WindowId);
			objPlayWindow.registerHandler(mHandler);
			mPlayerWindowsList.add(objPlayWindow);
		}
	}

	/**
	 * Removes list indices p_WindowId-1 down to p_WindowId-p_Delta. For example, p_WindowId 16 and
	 * p_Delta 12 remove indices 15 to 4 and leave 4 windows. Both ends must be valid indices or
	 * get throws.
	 */
	public void removePlayWindow(int p_Delta, int p_WindowId) {
		// Going from the highest index down keeps the lower indices in place while items are
		// removed.
		for (int i = p_WindowId - 1; i >= p_WindowId - p_Delta; i--){
			VideoPlayWindow objPlayWindow = (VideoPlayWindow)mPlayerWindowsList.get(i);
			mPlayerWindowsList.remove(objPlayWindow);
		}
	}

	/**@Description:消息提示
	 * @param p_Describe 提示描述字串
	 * @return void
	 */
	private void showMessage(String p_Describe) {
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
		long nCurrentTime = System.currentTimeMillis();
		if (nCurrentTime - mLastOperateTime >= nMillis) {
			mLastOperateTime = nCurrentTime;
		}
	}
	
	/**@Description:切换画面到VideoWindow页面
	 * @return void
	 */
	private void setOrientationPortrait(){
		// Returns early when the fragment is detached, because the window and orientation calls
		// below need the activity.
		if (null == getActivity()) {
			return;
		}
		mScreenType = 1;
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
		// Only modes 1, 4, 9 and 16 update the layout icons. Any other value leaves them as they
		// were.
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
		default:
			break;
		}
		// This undoes the full-screen flags set in setOrientationLandScape before the orientation
		// is forced back to portrait.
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
		mScreenType = 2;
		mPreviewPartOne.setVisibility(View.GONE);
		mPreviewPartTwo.setVisibility(View.VISIBLE);
		mPreviewPartThrid.setVisibility(View.GONE);
		mPreviewPartFour.setVisibility(View.GONE);
		mPreviewPartFive.setVisibility(View.GONE);
		mFullWindowWidget.setVisibility(View.VISIBLE);
		mFullWindowChange.setVisibility(View.GONE);
		mFullWindowGroup.setVisibility(View.VISIBLE);
		// Before full screen is entered, PTZ 3D, PTZ, recording and audio are turned off on every
		// initialized window, based on each window's own state. The microphone is left as it is.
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
		// After the loop above, these icons show the off state unless the flags were set
		// elsewhere. The microphone icon follows mIsMicroPhoneOpen.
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
		// FLAG_FULLSCREEN is set through the attributes and FLAG_LAYOUT_NO_LIMITS through
		// addFlags. setOrientationPortrait undoes both.
		final WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();  
		params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getActivity().getWindow().setAttributes(params);
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		mScrollLayout.invalidate();
		mIsLand = true;
		mClickLand = false;
	}
	/**
	 * The list size (0 to 4) is the number of usable alarm outputs. Buttons past that count get a
	 * disabled icon. A size above 4 leaves the buttons unchanged.
	 */
	private void alarmButtonNumber(RadioButton alarmOutOne,RadioButton alarmOutTow,
			RadioButton alarmOutThree,RadioButton alarmOutFour,Boolean isFullScreen){
		if(alarmOutActionParamList.size() == 4){
			alarmOutOne.setCompoundDrawablesWithIntrinsicBounds (null,getResources().getDrawable(R.drawable.tb_alarm_buzzer_one_selector), null, null);
			alarmOutTow.setCompoundDrawablesWithIntrinsicBounds (null,getResources().getDrawable(R.drawable.tb_alarm_buzzer_tow_selector), null, null);
			alarmOutThree.setCompoundDrawablesWithIntrinsicBounds (null,getResources().getDrawable(R.drawable.tb_alarm_light_one_selector), null, null);
			alarmOutFour.setCompoundDrawablesWithIntrinsicBounds (null,getResources().getDrawable(R.drawable.tb_alarm_light_tow_selector), null, null);
			// Labels are set only in full screen, except for size 0, which clears them in both
			// modes.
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
	 * The fragment's own flags decide what to close. Each flag is cleared at the first initialized
	 * window, so each close call reaches only that window and not the ones after it.
	 */
	public void iniFution(){
		for (VideoPlayWindow objPlayWindow : mPlayerWindowsList){
			if (objPlayWindow.isInitVideo()){
				if (mIsPTZ3D){
					mIsPTZ3D = false;
					objPlayWindow.closePTZ3D();
					mThreeDimension.setBackgroundResource(R.drawable.full_threedimension_close);
				}
				
				if (mIsPTZ) {
					mIsPTZ = false;
					objPlayWindow.closePTZ();
					mPTZButton.setBackgroundResource(R.drawable.fulltb_button_ptz_default2x);
				}
				
				if (mIsRecord){
					mIsRecord = false;
					objPlayWindow.stopRecord();
					mRecordButton.setBackgroundResource(R.drawable.fulltb_button_record_default2x);
				}
		    	if (mIsVoiceOpen) {
		    		mIsVoiceOpen = false;
		    		objPlayWindow.stopAudio();//关闭视频播放的音频
		    		mVoiceButton.setBackgroundResource(R.drawable.tb_button_voice_close2x);
		    	}
		    	if (mIsMicroPhoneOpen) {
		    		mIsMicroPhoneOpen = false;
					objPlayWindow.stopMicroPhone();
					mMicroPhoneButton.setBackgroundResource(R.drawable.tb_button_intercom_close2x);
		    	}
			}
		}
	}
	
	public native void getAlarmOutParamList(String pDeviceId, int channel);
	
	public native int manualAlarmControl(String pDeviceId, int channel, int alarmOutNum, int alarmOutAction);
}

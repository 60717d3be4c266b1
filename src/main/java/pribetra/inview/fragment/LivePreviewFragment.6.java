package pribetra.inview.fragment;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrodex.ConceptProLite3.R;

import java.util.ArrayList;
import java.util.List;
import pribetra.inview.video.VideoPlayWindow;
import pribetra.inview.view.ScrollLayout;

public class LivePreviewFragment extends Fragment {

	/**
	 * Rebuilds the page tips for pScreenNums windows per page and hands both tip sets and counters
	 * to the scroll layout. This happens before the windows are filled, so the layout pages
	 * against the new tips.
	 */
	public void initFullWindowScreen(int pScreenNums, int pId, boolean pIsChangeWindowsStatus) {
		initTipList(pScreenNums);

		mScrollLayout.setTipNumber(mTipListNumber);
		mScrollLayout.setTipsList(mTipList);
		mScrollLayout.setFullTipNumber(mFullTipListNumber);
		mScrollLayout.setFullTipsList(mFullwindowTipList);

		fillVideoScreen(pScreenNums, pId, pIsChangeWindowsStatus);
	}
	
	private void showTipListNumber() {
		// More than four pages switches from dots to the text counter. The page count here is
		// rounded down: 20 windows at mode 4 give 5 and show the text, while 18 give 4 and keep
		// the dots.
		if (mPlayerWindowsList.size() / mScreenMode > 4) {
			mNormalViewGroup.setVisibility(View.GONE);
			mTipListNumber.setVisibility(View.VISIBLE);
		} else {
			mNormalViewGroup.setVisibility(View.VISIBLE);
			mTipListNumber.setVisibility(View.GONE);
		}
	}
	
	private void showFullTipListNumber() {
		if (mPlayerWindowsList.size() / mScreenMode > 4) {
			mFullWindowGroup.setVisibility(View.GONE);
			mFullTipListNumber.setVisibility(View.VISIBLE);
		} else {
			mFullWindowGroup.setVisibility(View.VISIBLE);
			mFullTipListNumber.setVisibility(View.GONE);
		}
	}
	
	private void setTipListNumber() {
		// Writes "current page / total pages" to both labels. The page is mCurrentVideoWindowId /
		// mScreenMode + 1, and the total rounds up. For example, 10 windows at mode 4 with window
		// 5 focused give "2/3". mScreenMode must not be zero.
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
		mScrollLayout.responseTouchEvent(event);
	}

	/**
	 * Same as initFullWindowScreen, but always passes true for the window status change flag.
	 */
	private void initVideoScreen(int pScreenNums, int pId) {
		initTipList(pScreenNums);

		mScrollLayout.setTipNumber(mTipListNumber);
		mScrollLayout.setTipsList(mTipList);
		mScrollLayout.setFullTipsList(mFullwindowTipList);
		mScrollLayout.setFullTipNumber(mFullTipListNumber);

		fillVideoScreen(pScreenNums, pId, true);
	}

	private void initTipList(int pScreenNums) {
		mTipList.clear();
		mFullwindowTipList.clear();

		// Clearing the lists and groups first lets this be called again on a layout change without
		// piling up old dots.
		mNormalViewGroup.removeAllViews();
		mFullWindowGroup.removeAllViews();

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.setMargins(10, 0, 0, 0);

		switch (pScreenNums) {
		case 1: {
			// With one window per page each window is a page, so there is one dot per window.
			int nPlayWindowCount = mPlayerWindowsList.size();
			for (int i = 0; i < nPlayWindowCount; i++) {
				ImageView objImageView = new ImageView(getActivity());
				objImageView.setLayoutParams(lp);
				mTipList.add(objImageView);
				// The first dot always starts focused, whatever mCurrentVideoWindowId holds.
				if (i == 0) {
					objImageView.setBackgroundResource(R.drawable.livepreview_focused);
				} else {
					objImageView.setBackgroundResource(R.drawable.livepreview_unfocused);
				}
				mNormalViewGroup.addView(objImageView);
			}
			for (int i = 0; i < nPlayWindowCount; i++) {
				// A view can have only one parent, so the full-window group gets its own
				// ImageViews instead of sharing the ones in mNormalViewGroup.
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
			
			// Only the group for the current screen type has its visibility changed. The other
			// group keeps whatever visibility it had.
			if (2 == mScreenType) { // full window screen 
				showFullTipListNumber();
			} else { // normal screen
				showTipListNumber();
			}
		}
			break;
		case 4: {
			int nMultiPlayWindowCount;
			// Pages needed, rounded up. For example, 10 windows at mScreenMode 4 give 2 full pages
			// plus a remainder of 2, so 3 dots. The count uses mScreenMode, not pScreenNums, so
			// mScreenMode must already hold the new layout size.
			int nModulo = mPlayerWindowsList.size() % mScreenMode;
			if (nModulo > 0) {
				nMultiPlayWindowCount = mPlayerWindowsList.size() / mScreenMode + 1;
			} else {
				nMultiPlayWindowCount = mPlayerWindowsList.size() / mScreenMode;
			}
			for (int i = 0; i < nMultiPlayWindowCount; i++) {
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
			
			for (int i = 0; i < nMultiPlayWindowCount; i++) {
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
			
			if (2 == mScreenType) { // full window screen 
				showFullTipListNumber();
			} else { // normal screen
				showTipListNumber();
			}
		}
			break;
		case 9: {
			int nMultiPlayWindowCount;
			int nModulo = mPlayerWindowsList.size() % mScreenMode;
			if (nModulo > 0) {
				nMultiPlayWindowCount = mPlayerWindowsList.size() / mScreenMode + 1;
			} else {
				nMultiPlayWindowCount = mPlayerWindowsList.size() / mScreenMode;
			}
			for (int i = 0; i < nMultiPlayWindowCount; i++) {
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
			
			for (int i = 0; i < nMultiPlayWindowCount; i++) {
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
			
			if (2 == mScreenType) { // full window screen 
				showFullTipListNumber();
			} else { // normal screen
				showTipListNumber();
			}
		}
			break;
		case 16: {
			int nMultiPlayWindowCount;
			int nModulo = mPlayerWindowsList.size() % mScreenMode;
			if (nModulo > 0) {
				nMultiPlayWindowCount = mPlayerWindowsList.size() / mScreenMode + 1;
			} else {
				nMultiPlayWindowCount = mPlayerWindowsList.size() / mScreenMode;
			}
			for (int i = 0; i < nMultiPlayWindowCount; i++) {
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
			
			for (int i = 0; i < nMultiPlayWindowCount; i++) {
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
			
			if (2 == mScreenType) { // full window screen 
				showFullTipListNumber();
			} else { // normal screen
				showTipListNumber();
			}
		}
			break;
		// Any size other than 1, 4, 9 or 16 leaves both tip lists and both groups empty and sets
		// no counter text.
		default:
			break;
		}
	}

	private void hideOperateBar() {
		// Toggles the full-window toolbar, dots and counter together. Does nothing outside
		// full-screen mode.
		if (2 == mScreenType) {
			if (mFullWindowWidget.getVisibility() == View.VISIBLE) {
				mFullWindowWidget.setVisibility(View.GONE);
				mFullWindowGroup.setVisibility(View.GONE);
				mFullTipListNumber.setVisibility(View.GONE);
			} else {
				mFullWindowWidget.setVisibility(View.VISIBLE);
				mFullWindowGroup.setVisibility(View.VISIBLE);
				mFullTipListNumber.setVisibility(View.VISIBLE);
	            // The three lines above make both the dots and the text counter visible. This call
	            // hides whichever one is not wanted for the current page count.
	            showFullTipListNumber();
			}
		}
	}
	
	private LinearLayout mControlLayout;
	private ScrollLayout  mScrollLayout;
	private TextView mTipListNumber;
	private TextView mFullTipListNumber;
	
	private boolean mIsVoiceOpen = false;
	private boolean mIsMicroPhoneOpen = false;
	private boolean mIsRecord = false;
	private boolean mIsPTZ = false;
	private boolean mIsPTZ3D = false;

	private ImageView mVoiceButton;
	private ImageView mMicroPhoneButton;
	private ImageView mRecordButton;
	private ImageView mPTZButton;
	private ImageView mThreeDimension;
	private ImageView mFullThreeDimension;

	private ViewGroup mFullWindowGroup;
	private RelativeLayout mFullWindowWidget;
	private ImageView     mFullWindowVoice;
	private ImageView     mFullWindowQuality;
	private ImageView     mFullWindowMicroPhone;
	private ImageView     mFullWindowRecord;
	private ImageView     mFullWindowPTZ;
	private ImageView     mFullWindowClose;

	private boolean mIsFullWindowMenuOpen = false;
	private boolean mIsFullWindowQualitySetting= false;
	private boolean mIsQualitySetting = false;
	
	private LinearLayout mFullWindowChange;
	private ViewGroup mNormalViewGroup;
	
	/**
	 * number of play windows shown on one page
	 */
	private int  mScreenMode = 1;
	/**
	 * 2 is full screen mode
	 */
    private int mScreenType = 1;
	private List<VideoPlayWindow> mPlayerWindowsList = new ArrayList<VideoPlayWindow>();
	/**
	 * Index into mPlayerWindowsList of the focused window. The page it falls on is this value
	 * divided by mScreenMode.
	 */
	private int mCurrentVideoWindowId = 0;

	private LinearLayout mAlarmgroup;
	private LinearLayout mFishGroup;
	private RelativeLayout mQualityLayout;

	protected boolean isAlarmSrtting = false;
	private List<ImageView> mTipList;
	private List<ImageView> mFullwindowTipList;
	
	private boolean isShowFishMode = false;
	
	private void choosePlayWindow() {
		for (int i = 0; i < mPlayerWindowsList.size(); i++) {
			VideoPlayWindow playWin = mPlayerWindowsList.get(i);
			// Only the focused window keeps its record, PTZ, audio, microphone and 3D features
			// running. Every other started window has them stopped and the matching normal-toolbar
			// icon reset.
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

				// The quality, alarm and fish-eye panels and the full-window menus are closed for
				// each unfocused window, whether or not its video was started.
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
		
		// Runs after the loop because the loop may reset the shared toolbar icons while stopping
		// features on windows that come after the focused one. This call leaves the buttons
		// showing the focused window's state. It throws if the list is empty or
		// mCurrentVideoWindowId is out of range.
		updateUIStatus();
	}

	/**
	 * Sets each toolbar flag and both the normal and full-window icons from the focused window's
	 * current state.
	 */
	private void updateUIStatus() {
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

}

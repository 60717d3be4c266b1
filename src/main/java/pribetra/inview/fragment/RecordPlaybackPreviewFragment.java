/*
 * Plays back recorded video for one device and one chosen day, with a normal layout and a
 * full-screen layout built from one inflated view. startRecordPlay stores the device and date and
 * starts a pool-thread query; mLogicHandler receives the result, gives the segments to both
 * ScalePanel timelines and opens the stream, and mUIUpdateHandler then locates to the time chosen
 * by findTheEarliestTime. While playback runs, a pool loop posts a tick each second that copies
 * the window's time into both panels, and panel seeks come back through onSeekTime. Button clicks,
 * the orientation listener, onStop and onResume share a set of flags (mIsPlaying, mIsRecord,
 * mIsUIReady, mScreenType, mLastVideoStatus and others), so a button reflects state changed by any
 * of these paths.
 */
package pribetra.inview.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrodex.ConceptProLite3.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import pribetra.inview.activity.MainActivity;
import pribetra.inview.activity.PlaybackTimeActivity;
import pribetra.inview.common.AppConfig;
import pribetra.inview.common.CustomDate;
import pribetra.inview.common.TimeStruct;
import pribetra.inview.devicemanager.DeviceBaseInfo;
import pribetra.inview.devicemanager.RecordPreviewActivity;
import pribetra.inview.proxy.ThreadPoolProxy;
import pribetra.inview.proxy.ThreadPoolProxyFactory;
import pribetra.inview.video.RecordInfo;
import pribetra.inview.video.RecordQuery;
import pribetra.inview.video.VideoPlaybackWindow;
import pribetra.inview.view.ScalePanel;
import pribetra.nvms.mpldcp.RecordQueryCondition;
import pribetra.nvms.mpldcp.RecordQueryResult;
import pribetra.nvms.mpldcp.RecordTimeSegment;

/**
 * Serves as the listener for both timelines, so seeks, drag starts and hour changes from either
 * panel arrive at the same three methods. The normal and full-screen layouts are switched by
 * changing visibility inside one view tree.
 */
public class RecordPlaybackPreviewFragment extends Fragment implements
		ScalePanel.OnValueChangeListener {
	private static final String LOG_TAG = "RecordPlaybackPreviewFragment";

	/************************* UI *****************************/
	public static final int MSG_SINGLETAP = 11;
	/**
	 * MSG_SINGLETAP and MSG_NETWORKERROR are handled by mHandler, the handler passed to the
	 * VideoPlaybackWindow constructor.
	 */
	public static final int MSG_NETWORKERROR = 12;

	private FrameLayout mRecordView;
	/**
	 * Full screen hides parts 1, 3 and 4 and keeps part 2 visible; the full-screen back button and
	 * setOrientationPortrait show all four again.
	 */
	private RelativeLayout mRecordpart1, mRecordpart2;
	private LinearLayout mRecordpart3, mRecordpart4;
	private ImageView mHome, mRecordDevicelist, mRecordCalendar, mFullScreen,
			mRecordButton, mRecordCamera, mRecordPlay, mRecordEvent,
			mRecordVoice;
	private TextView mRecordAlarmVideo, mRecordAllVideo;
	private ScalePanel mNormalScalePanel;
	private RelativeLayout mRecordControlGroup;
	private RelativeLayout mRecordEventGroup;
	private LinearLayout mVideoWindow;

	private LinearLayout mFullWindowOperate;
	private ImageView mFullWindowback, mFullWindowCamera, mFullWindowPlay,
			mFullWindowEvent, mFullWindowVoice,mFullRecoderButton;
	
	private ScalePanel mFullScalePanel;

	private RelativeLayout mFullWindowWidget;
	private LinearLayout mFullWindowVideoType;
	private TextView mFullWindowAlarmVideo, mFullWindowAllVideo;

	private VideoPlaybackWindow mPlaybackWindow;
	/**
	 * All four handlers are built in onCreateView on the main thread with the no-argument
	 * constructor, so each runs on the main looper and pool threads post to them to reach the
	 * views. mHandler takes the window's tap and network messages, mUIUpdateHandler takes playback
	 * commands and results, mUIStatusHandler flips the play and pause icons, and mLogicHandler
	 * takes the timeline ticks and query results.
	 */
	private Handler mHandler, mUIUpdateHandler, mUIStatusHandler,mLogicHandler;

	/**
	 * Static, so one Toast is shared by every instance and reused; it is created with the activity
	 * current at the first showMessage call.
	 */
	private static Toast mToast;

	/**
	 * mIsOpenEventMenu tracks the normal-screen event menu and mIsChooseVideoType the full-screen
	 * one; each is toggled by its own button only.
	 */
	private boolean mIsOpenEventMenu = false;
	private boolean mIsChooseVideoType = false;
	// 0 all video, 1 alarm video
	private int mVideoType = VIDEO_TYPE_ALL;

	private static final int VIDEO_TYPE_ALL = 0;
	private static final int VIDEO_TYPE_ALARM = 1;
	// 1: normal window, 2: full window
	private int mScreenType = NORMALSCREEN;
	private static final int NORMALSCREEN = 1;
	private static final int FULLSCREEN = 2;

	/**************************************************/
	private static boolean mIsPlaying = false;
	/**
	 * Null until startRecordPlay; most buttons check it first and show TK_NoteChooseDevice instead
	 * of acting.
	 */
	private DeviceBaseInfo mDeviceInfo;
	/**
	 * Each panel has its own Calendar; MSG_UI_SCALE writes the playback time into both and hands
	 * them back to the panels.
	 */
	private Calendar mNormalCalendar;
	private Calendar mFullCalendar;
	/**
	 * Created and enabled in startListener, disabled in onDestroyView.
	 */
	private OrientationEventListener mOrientationListener;

	/**
	 * Screen size in pixels, read once in onCreateView.
	 */
	public int mScreenWidth;
	public int mScreenHeight;

	/**************************************************/
	private long mSelectDayStamp;

	/**
	 * Leaves mViewId at 0, so the device picker is started with request code 0.
	 */
	public RecordPlaybackPreviewFragment() {
	}

	/**
	 * pViewId becomes the request code used when RecordPreviewActivity is started.
	 */
	public RecordPlaybackPreviewFragment(int pViewId) {
		mViewId = pViewId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;
		mPlaybackWindow = null;
		// The order matters: the handlers must exist before initViewsById passes mHandler and
		// mUIUpdateHandler to the playback window, the listeners need the found views, and
		// initData needs both panels.
		initHandler();
		initViewsById(inflater);
		initViewsListener();
		initData();
		return mRecordView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Ends the scale update loop, so it stops posting MSG_UI_SCALE after the views are gone,
		// and the sensor listener that onCreateView enabled.
		mIsScaleThreadRun = false;
		mOrientationListener.disable();
		if (mPlaybackWindow.isVideoInit()) {
			mPlaybackWindow.unInitWindow();
		}
	}

	private void initData() {
		// The calendars start at the current time; the panels show them until the first
		// MSG_UI_SCALE replaces the fields with the playback time.
		mNormalCalendar = Calendar.getInstance();
		mNormalScalePanel.setCalendar(mNormalCalendar);
		mNormalScalePanel.setOnValueChangeListener(this);

		mFullCalendar = Calendar.getInstance();
		mFullScalePanel.setCalendar(mFullCalendar);
		mFullScalePanel.setOnValueChangeListener(this);

		// Starts with no time range; MSG_QUERY_RECORD_SUCESS sets begin and end before the first
		// open.
		mRecordInfo = new RecordInfo();
	}

	@SuppressLint("InflateParams")
	private void initViewsById(LayoutInflater inflater) {
		// Inflated without a parent; onCreateView returns it and the fragment manager attaches it.
		mRecordView = (FrameLayout) inflater.inflate(R.layout.recordplayback,
				null);

		// title
		mHome = (ImageView) mRecordView.findViewById(R.id.record_menu);

		// background bar
		mRecordpart1 = (RelativeLayout) mRecordView
				.findViewById(R.id.record_part1);
		// The toolbar background image is applied only when AppConfig.isSettingBgImg returns true.
		if (AppConfig.isSettingBgImg()) {
			mRecordpart1.setBackgroundResource(R.drawable.common_toolbar);
		}
		mRecordpart2 = (RelativeLayout) mRecordView
				.findViewById(R.id.record_part2);
		mRecordpart3 = (LinearLayout) mRecordView
				.findViewById(R.id.record_part3);
		mRecordpart4 = (LinearLayout) mRecordView
				.findViewById(R.id.record_part4);

		// Toolbar
		mRecordDevicelist = (ImageView) mRecordView
				.findViewById(R.id.record_devicelist);
		mRecordCalendar = (ImageView) mRecordView
				.findViewById(R.id.record_calendar);
		mFullScreen = (ImageView) mRecordView.findViewById(R.id.record_fullscreen);
		// controlgroup
		mRecordButton = (ImageView) mRecordView
				.findViewById(R.id.record_recorder);
		mRecordCamera = (ImageView) mRecordView.findViewById(R.id.record_camera);
		mRecordPlay = (ImageView) mRecordView.findViewById(R.id.record_play);
		mRecordEvent = (ImageView) mRecordView.findViewById(R.id.record_event);
		mRecordAlarmVideo = (TextView) mRecordView
				.findViewById(R.id.record_alarevideo);
		mRecordAllVideo = (TextView) mRecordView
				.findViewById(R.id.record_allvideo);
		mRecordVoice = (ImageView) mRecordView.findViewById(R.id.record_voice);

		// scalepanle
		mNormalScalePanel = (ScalePanel) mRecordView
				.findViewById(R.id.record_scalePanel);

		mRecordControlGroup = (RelativeLayout) mRecordView
				.findViewById(R.id.record_controlgroup);
		mRecordEventGroup = (RelativeLayout) mRecordView
				.findViewById(R.id.record_eventgroup);
		// The event menu, the full-screen video type list, the full-screen controls and the
		// full-screen panel all start hidden, so only the normal layout shows at first.
		mRecordEventGroup.setVisibility(View.GONE);

		// playbackwindow
		mVideoWindow = (LinearLayout) mRecordView
				.findViewById(R.id.record_playwindow);
		// mHandler and mUIUpdateHandler must already exist here, which is why initHandler runs
		// first; mUIUpdateHandler is also registered to receive the window's notify messages.
		mPlaybackWindow = new VideoPlaybackWindow(this.getActivity(), mHandler);
		mPlaybackWindow.registerMessageNotifyHandler(mUIUpdateHandler);
		mVideoWindow.addView(mPlaybackWindow);
		// fullwindows
		mFullWindowWidget = (RelativeLayout) mRecordView
				.findViewById(R.id.record_fullwindow_widget);
		mFullWindowVideoType = (LinearLayout) mRecordView
				.findViewById(R.id.record_fullwindow_videotype);
		mFullWindowVideoType.setVisibility(View.GONE);
		mFullWindowAlarmVideo = (TextView) mRecordView
				.findViewById(R.id.record_fullwindow_alarmvideo);
		mFullWindowAllVideo = (TextView) mRecordView
				.findViewById(R.id.record_fullwindow_allvideo);
		mFullWindowOperate = (LinearLayout) mRecordView
				.findViewById(R.id.record_fullscreen_operate);
		mFullWindowOperate.setVisibility(View.GONE);
		mFullWindowback = (ImageView) mRecordView
				.findViewById(R.id.record_fullscreen_back);
		mFullWindowCamera = (ImageView) mRecordView
				.findViewById(R.id.record_fullscreen_camera);
		mFullWindowPlay = (ImageView) mRecordView
				.findViewById(R.id.record_fullscreen_play);
		mFullWindowEvent = (ImageView) mRecordView
				.findViewById(R.id.record_fullscreen_event);
		mFullScalePanel = (ScalePanel) mRecordView
				.findViewById(R.id.record_fullscreen_scalePanel);
		mFullWindowVoice = (ImageView) mRecordView
				.findViewById(R.id.record_fullscreen_voice);
		mFullRecoderButton = (ImageView) mRecordView
				.findViewById(R.id.record_fullwindow_record);
		mFullScalePanel.setVisibility(View.GONE);
	}

	private void initViewsListener() {
		initNormalScreenListener();
		initFullWindowListener();
		// The orientation listener is created last, after every view it changes has been found.
		startListener();
	}


	private final void startListener() {
		// Angles from 0 to 30 and from 330 upward count as portrait, 230 to 310 as landscape; any
		// other reading, including a negative one, changes nothing. mClick is set by the
		// full-screen and back buttons, which already switched the layout, so the first reading
		// after a tap updates the flags instead of switching again.
		mOrientationListener = new OrientationEventListener(getActivity()) {
			@Override
			public void onOrientationChanged(int rotation) {
				if (getActivity() != null) {
					if (((rotation >= 0) && (rotation <= 30))
							|| (rotation >= 330)) {
						// A pending tap is absorbed here: mClickPort is set and mIsLand cleared,
						// unless the layout is landscape and mClickLand is false, in which case
						// the reading is ignored and the tap stays pending.
						if (mClick) {
							if (mIsLand && !mClickLand)
								return;
							mClickPort = true;
							mClick = false;
							mIsLand = false;
						} else {
							// Without a pending tap, turning the device upright from a landscape
							// layout switches to the normal layout and requests portrait.
							if (mIsLand) {
								setOrientationPortrait();
								getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
								mIsLand = false;
								mClick = false;
							}
						}
					} else if (((rotation >= 230) && (rotation <= 310))) {
						// Mirror of the portrait case: a pending tap sets mClickLand and mIsLand,
						// unless the layout is portrait and mClickPort is false.
						if (mClick) {
							if (!mIsLand && !mClickPort)
								return;
							mClickLand = true;
							mClick = false;
							mIsLand = true;
						} else {
							// Without a pending tap, turning the device sideways from a portrait
							// layout switches to full screen and requests landscape.
							if (!mIsLand) {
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

	private void initNormalScreenListener() {
		mHome.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The menu toggles only when the host is MainActivity; under any other host the
				// button does nothing.
				if (getActivity() != null
						&& getActivity() instanceof MainActivity) {
					MainActivity objMainActivity = (MainActivity) getActivity();
					objMainActivity.toggle();
				}
			}
		});

		mRecordDevicelist.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Before leaving for the device picker, any zoom is reset, audio is stopped, and
				// stopPlayIntoBackground saves the status and time and stops the stream; the
				// result returns with request code mViewId.
				if (mPlaybackWindow.isVideoInit()) {
					mPlaybackWindow.digitalRegionReset();
				}
				if (mPlaybackWindow.isAudioOpen()) {
					mPlaybackWindow.stopAudio();
					mRecordVoice
							.setBackgroundResource(R.drawable.tb_button_voice_close2x);
				}
				stopPlayIntoBackground();
				Intent objIntent = new Intent(getActivity(),
						RecordPreviewActivity.class);
				startActivityForResult(objIntent, mViewId);
			}

		});

		mRecordCalendar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null == mDeviceInfo) {
					showMessage(getString(R.string.TK_NoteChooseDevice));
				} else {
					// Playback is saved and stopped before the date picker opens;
					// PlaybackTimeActivity receives the device under the "DeviceBaseInfo" extra
					// and is started with request code 0.
					stopPlayIntoBackground();
					Intent objIntent = new Intent(getActivity(),
							PlaybackTimeActivity.class);
					objIntent.putExtra("DeviceBaseInfo", mDeviceInfo);
					startActivityForResult(objIntent, 0);
				}
			}
		});

		mFullScreen.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Marks the change as button-driven so the orientation listener absorbs its next
				// reading instead of switching the layout again.
				mClick = true;
				if (mPlaybackWindow.isVideoInit()) {
					mPlaybackWindow.digitalRegionReset();
				}
				mPlaybackWindow.hideDeviceName(true);
				mScreenType = FULLSCREEN;
				mRecordpart1.setVisibility(View.GONE);

				mRecordpart3.setVisibility(View.GONE);
				mRecordpart4.setVisibility(View.GONE);
				mRecordpart2.setVisibility(View.VISIBLE);
				mFullWindowOperate.setVisibility(View.VISIBLE);
				mFullScalePanel.setVisibility(View.VISIBLE);
				mFullWindowVideoType.setVisibility(View.GONE);

				// The full-screen play and voice icons are refreshed from mIsPlaying and the
				// window's audio state, because the normal-screen buttons may have changed them.
				if (mIsPlaying) {
					mFullWindowPlay
							.setBackgroundResource(R.drawable.fulltb_button_pause_default2x);
				} else {
					mFullWindowPlay
							.setBackgroundResource(R.drawable.fulltb_button_play_default2x);
				}

				if (mPlaybackWindow.isAudioOpen()) {
					mFullWindowVoice
							.setBackgroundResource(R.drawable.fulltb_button_voice_open2x);
				} else {
					mFullWindowVoice
							.setBackgroundResource(R.drawable.fulltb_button_voice_close2x);
				}

				android.view.WindowManager.LayoutParams params = getActivity()
						.getWindow().getAttributes();
				// FLAG_FULLSCREEN hides the status bar and FLAG_LAYOUT_NO_LIMITS lets the window
				// extend past the screen decorations; the full-screen back button clears both.
				params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
				getActivity().getWindow().setAttributes(params);
				getActivity().getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
				
				getActivity().setRequestedOrientation(
						ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		});

		mRecordButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mIsRecord) {
					mIsRecord = false;
					mRecordButton
							.setBackgroundResource(R.drawable.tb_button_record_default2x);
					// Recording starts or stops only while STATUS_PLAYING. Clearing the flag and
					// icon still happens in any status.
					if (VideoPlaybackWindow.STATUS_PLAYING == mPlaybackWindow.getVideoPlayStatus()) {
						mPlaybackWindow.stopRecord();
					}
				} else {
					if (VideoPlaybackWindow.STATUS_PLAYING == mPlaybackWindow.getVideoPlayStatus()) {
						// startRecord returns 0 on success; 999 selects the TK_NoteNoSupportH265
						// message and any other non-zero value the generic failure message.
						// mIsRecord and the selected icon change only on success.
						int nRet = mPlaybackWindow.startRecord();

						if (999 == nRet) {
							showMessage(getString(R.string.TK_NoteNoSupportH265));
						} else if (nRet != 0) {
							showMessage(getString(R.string.TK_StartRecordFail));
						} else {
							mIsRecord = true;
							mRecordButton
									.setBackgroundResource(R.drawable.tb_button_record_selected2x);
						}
					}
				}
			}
		});

		mRecordCamera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null == mDeviceInfo) {
					showMessage(getString(R.string.TK_NoteChooseDevice));
				} else if (!mIsUIReady) {
					showMessage(getString(R.string.TK_NoteDeviceNotOpen));
				} else {
					// Capture is refused while STATUS_PAUSE, before captureImage is called.
					if (VideoPlaybackWindow.STATUS_PAUSE == mPlaybackWindow.getVideoPlayStatus()) {
						showMessage(getString(R.string.TK_CaptureImageFail));
						return;
					}
					// A return of 0 means the capture succeeded; any other value shows the failure
					// message.
					int nRet = mPlaybackWindow.captureImage();
					if (0 == nRet) {
						showMessage(getString(R.string.TK_CaptureImageSucceed));
					} else {
						showMessage(getString(R.string.TK_CaptureImageFail));
					}
				}

			}
		});

		mRecordPlay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null == mDeviceInfo) {
					showMessage(getString(R.string.TK_NoteChooseDevice));
				} else if (!mIsUIReady) {
					showMessage(getString(R.string.TK_NoteDeviceNotOpen));
				} else if (mIsPlaying) {
					// A running recording is stopped before pausing, so recording never continues
					// into a pause.
					if (mIsRecord) {
						mPlaybackWindow.stopRecord();
						mIsRecord = false;
						mRecordButton
								.setBackgroundResource(R.drawable.tb_button_record_default2x);
					}
					// The command goes to mUIUpdateHandler and the icon change to
					// mUIStatusHandler; MSG_UI_PAUSE acts on the window only when it is
					// initialized, while the icons flip in either case.
					mUIUpdateHandler.sendEmptyMessage(MSG_UI_PAUSE);
					mUIStatusHandler.sendEmptyMessage(MSG_UI_STATUS_PAUSE);
				} else {
					mUIUpdateHandler.sendEmptyMessage(MSG_UI_PLAY);
					mUIStatusHandler.sendEmptyMessage(MSG_UI_STATUS_PLAY);
				}
			}
		});

		mRecordEvent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null == mDeviceInfo) {
					showMessage(getString(R.string.TK_NoteChooseDevice));
				} else if (!mIsUIReady) {
					showMessage(getString(R.string.TK_NoteDeviceNotOpen));
				} else {
					// Toggles between the control group and the event menu; on opening, the
					// current video type is shown in the theme color and the other in black.
					if (mIsOpenEventMenu) {
						mIsOpenEventMenu = false;
						mRecordControlGroup.setVisibility(View.VISIBLE);
						mRecordEventGroup.setVisibility(View.GONE);
					} else {

						mIsOpenEventMenu = true;
						mRecordControlGroup.setVisibility(View.GONE);
						mRecordEventGroup.setVisibility(View.VISIBLE);

						if (VIDEO_TYPE_ALL == mVideoType) {
							mRecordAlarmVideo.setTextColor(Color
									.parseColor("#000000"));
							mRecordAllVideo.setTextColor(getResources()
									.getColor(R.color.theme_color));
						} else {
							mRecordAlarmVideo.setTextColor(getResources()
									.getColor(R.color.theme_color));
							mRecordAllVideo.setTextColor(Color
									.parseColor("#000000"));
						}
					}
				}
			}
		});

		mRecordAlarmVideo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mVideoType = VIDEO_TYPE_ALARM;
				mRecordAlarmVideo.setTextColor(getResources().getColor(
						R.color.theme_color));
				mRecordAllVideo.setTextColor(Color.parseColor("#000000"));
				// Both panels are switched, so the filter still applies after moving between
				// normal and full screen.
				mNormalScalePanel.isOnlyShowAlarmRecord(true);
				mNormalScalePanel.postInvalidate();
				mFullScalePanel.isOnlyShowAlarmRecord(true);
				mFullScalePanel.postInvalidate();
				// The flag must be set before the message is posted. MSG_UI_PLAY_ALARM_RECORD
				// starts locateToAlarmRecord only while STATUS_PLAYING, and its loop runs while
				// this flag stays true.
				mIsLocalAlarmThreadRun = true;
				mUIUpdateHandler.sendEmptyMessage(MSG_UI_PLAY_ALARM_RECORD);
			}

		});

		mRecordAllVideo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mVideoType = VIDEO_TYPE_ALL;
				mRecordAlarmVideo.setTextColor(Color.parseColor("#000000"));
				mRecordAllVideo.setTextColor(getResources().getColor(
						R.color.theme_color));

				mNormalScalePanel.isOnlyShowAlarmRecord(false);
				mNormalScalePanel.postInvalidate();
				mFullScalePanel.isOnlyShowAlarmRecord(false);
				mFullScalePanel.postInvalidate();
				// Clearing the flag ends a running locateToAlarmRecord loop at its next one-second
				// check.
				mIsLocalAlarmThreadRun = false;
			}

		});

		mRecordVoice.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null == mDeviceInfo) {
					showMessage(getString(R.string.TK_NoteChooseDevice));
				} else if (!mIsPlaying) {
					showMessage(getString(R.string.TK_NoteDeviceNotOpen));
				} else {
					// isOpenAudio and the icon change only when the window call returns 0; a
					// failure leaves both as they were and shows a message.
					if (mPlaybackWindow.isAudioOpen()) {
						int nRet = mPlaybackWindow.stopAudio();
						if (0 == nRet) {
							isOpenAudio = false;
							mRecordVoice
									.setBackgroundResource(R.drawable.tb_button_voice_close2x);
						} else {
							showMessage(getString(R.string.TK_NoteAudioCloseFail));
						}
					} else {
						int nRet = mPlaybackWindow.startAudio();
						if (0 == nRet) {
							isOpenAudio = true;
							mRecordVoice
									.setBackgroundResource(R.drawable.tb_button_voice_open2x);
						} else {
							showMessage(getString(R.string.TK_AudioOpenFail));
						}
					}
				}
			}

		});
	}

	private void initFullWindowListener() {
		mFullWindowback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mirror of the full-screen button: mClick is set so the orientation listener
				// absorbs its next reading, and the normal layout, icons, window flags and
				// portrait orientation are restored.
				mClick = true;
				mScreenType = NORMALSCREEN;
				mPlaybackWindow.hideDeviceName(false);
				mRecordpart1.setVisibility(View.VISIBLE);
				mRecordpart3.setVisibility(View.VISIBLE);
				mRecordpart4.setVisibility(View.VISIBLE);
				mRecordpart2.setVisibility(View.VISIBLE);
				mFullWindowOperate.setVisibility(View.GONE);
				mFullWindowVideoType.setVisibility(View.GONE);
				mFullScalePanel.setVisibility(View.GONE);
				mFullWindowEvent
						.setBackgroundResource(R.drawable.fulltb_button_event_default2x);
				// The normal play and voice icons are refreshed because the full-screen buttons
				// may have changed playback or audio state.
				if (mIsPlaying) {
					mRecordPlay
							.setBackgroundResource(R.drawable.tb_button_pause_default2x);
				} else {
					mRecordPlay
							.setBackgroundResource(R.drawable.tb_button_play_default2x);
				}
				if (mPlaybackWindow.isAudioOpen()) {
					mRecordVoice
							.setBackgroundResource(R.drawable.tb_button_voice_open2x);
				} else {
					mRecordVoice
							.setBackgroundResource(R.drawable.tb_button_voice_close2x);
				}

				android.view.WindowManager.LayoutParams attrs = getActivity()
						.getWindow().getAttributes();
				// Removes only the flag bits the full-screen button added; other window flags are
				// kept.
				attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getActivity().getWindow().setAttributes(attrs);
				getActivity().getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
				getActivity().setRequestedOrientation(
						ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		});

		mFullWindowCamera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null == mDeviceInfo) {
					showMessage(getString(R.string.TK_NoteChooseDevice));
				} else if (!mIsUIReady) {
					showMessage(getString(R.string.TK_NoteDeviceNotOpen));
				} else {
					// A return of 0 means the capture succeeded.
					int nRet = mPlaybackWindow.captureImage();
					if (0 == nRet) {
						showMessage(getString(R.string.TK_CaptureImageSucceed));
					} else {
						showMessage(getString(R.string.TK_CaptureImageFail));
					}
				}
			}
		});

		mFullWindowPlay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null == mDeviceInfo) {
					showMessage(getString(R.string.TK_NoteChooseDevice));
				} else if (!mIsUIReady) {
					showMessage(getString(R.string.TK_NoteDeviceNotOpen));
				} else if (mIsPlaying) {
					// Only the full-screen record icon is reset here; mRecordButton keeps its last
					// icon.
					if (mIsRecord) {
						mPlaybackWindow.stopRecord();
						mIsRecord = false;
						mFullRecoderButton
								.setBackgroundResource(R.drawable.fulltb_button_record_default2x);
					}
					mUIUpdateHandler.sendEmptyMessage(MSG_UI_PAUSE);
					mUIStatusHandler.sendEmptyMessage(MSG_UI_STATUS_PAUSE);
				} else {
					mUIUpdateHandler.sendEmptyMessage(MSG_UI_PLAY);
					mUIStatusHandler.sendEmptyMessage(MSG_UI_STATUS_PLAY);
				}
			}
		});

		mFullWindowVoice.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null == mDeviceInfo) {
					showMessage(getString(R.string.TK_NoteChooseDevice));
				} else if (!mIsPlaying) {
					showMessage(getString(R.string.TK_NoteDeviceNotOpen));
				} else {
					// The icon is set from the action taken whatever the return value; a non-zero
					// return only adds a message.
					if (mPlaybackWindow.isAudioOpen()) {
						int nRet = mPlaybackWindow.stopAudio();
						if (0 != nRet) {
							showMessage(getString(R.string.TK_NoteAudioCloseFail));
						}
						mFullWindowVoice
								.setBackgroundResource(R.drawable.fulltb_button_voice_close2x);
					} else {
						int nRet = mPlaybackWindow.startAudio();
						if (0 != nRet) {
							showMessage(getString(R.string.TK_AudioOpenFail));
						}
						mFullWindowVoice
								.setBackgroundResource(R.drawable.fulltb_button_voice_open2x);
					}
				}
			}
		});

		mFullWindowEvent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null == mDeviceInfo) {
					showMessage(getString(R.string.TK_NoteChooseDevice));
				} else if (!mIsUIReady) {
					showMessage(getString(R.string.TK_NoteDeviceNotOpen));
				} else {
					// Toggles the full-screen type list; when it opens, the current type is shown
					// in the accent color and the other in white, and the event button shows its
					// close icon.
					if (mIsChooseVideoType) {
						mIsChooseVideoType = false;
						mFullWindowVideoType.setVisibility(View.GONE);
						mFullWindowEvent
								.setBackgroundResource(R.drawable.fulltb_button_event_default2x);

					} else {
						mIsChooseVideoType = true;
						mFullWindowVideoType.setVisibility(View.VISIBLE);
						mFullWindowEvent
								.setBackgroundResource(R.drawable.fulltb_button_close_default2x);

						if (VIDEO_TYPE_ALARM == mVideoType) {
							mFullWindowAlarmVideo.setTextColor(Color
									.parseColor("#00bcd4"));
							mFullWindowAllVideo.setTextColor(Color.WHITE);
						} else {
							mFullWindowAlarmVideo.setTextColor(Color.WHITE);
							mFullWindowAllVideo.setTextColor(Color
									.parseColor("#00bcd4"));
						}
					}
				}

			}
		});

		mFullWindowAlarmVideo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same effect as the normal-screen alarm choice: both panels show only alarm
				// segments and the alarm loop is started if playback is running.
				mVideoType = VIDEO_TYPE_ALARM;
				mFullWindowAlarmVideo.setTextColor(Color.parseColor("#00bcd4"));
				mFullWindowAllVideo.setTextColor(Color.WHITE);

				mNormalScalePanel.isOnlyShowAlarmRecord(true);
				mNormalScalePanel.postInvalidate();
				mFullScalePanel.isOnlyShowAlarmRecord(true);
				mFullScalePanel.postInvalidate();
				mIsLocalAlarmThreadRun = true;
				mUIUpdateHandler.sendEmptyMessage(MSG_UI_PLAY_ALARM_RECORD);
			}
		});

		mFullWindowAllVideo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mVideoType = VIDEO_TYPE_ALL;
				mFullWindowAlarmVideo.setTextColor(Color.WHITE);
				mFullWindowAllVideo.setTextColor(getResources().getColor(
						R.color.theme_color));

				mNormalScalePanel.isOnlyShowAlarmRecord(false);
				mNormalScalePanel.postInvalidate();
				mFullScalePanel.isOnlyShowAlarmRecord(false);
				mFullScalePanel.postInvalidate();
				// Stops the alarm loop at its next check.
				mIsLocalAlarmThreadRun = false;
			}

		});

		mFullRecoderButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mIsRecord) {
					mIsRecord = false;
					mFullRecoderButton.setBackgroundResource(R.drawable.fulltb_button_record_default2x);
					if (VideoPlaybackWindow.STATUS_PLAYING == mPlaybackWindow.getVideoPlayStatus()) {
						mPlaybackWindow.stopRecord();
					}
				} else {
					// Recording starts only while STATUS_PLAYING; any non-zero return shows
					// TK_StartRecordFail and leaves mIsRecord false.
					if (VideoPlaybackWindow.STATUS_PLAYING == mPlaybackWindow.getVideoPlayStatus()) {
						int nRet = mPlaybackWindow.startRecord();
						if (nRet != 0) {
							showMessage(getString(R.string.TK_StartRecordFail));
						} else {
							mIsRecord = true;
							mFullRecoderButton.setBackgroundResource(R.drawable.fulltb_button_record_selected2x);
						}
					}
				}
				
			}
		});
	}

	private void initHandler() {
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MSG_SINGLETAP:
					// Single taps toggle the full-screen controls, and only in full screen.
					singleTapFullWindow();
					break;
				case MSG_NETWORKERROR:
					// Records the error so the next MSG_UI_PLAY reopens the stream before playing;
					// the scale loop stops and the play icon is shown.
					mIsNetworkError = true;
					mIsScaleThreadRun = false;
					mRecordPlay.setBackgroundResource(R.drawable.tb_button_play_default2x);
					mIsPlaying = false;
					break;
				default:
					break;
				}
			}
		};

		// ui update handler
		mUIUpdateHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MSG_UI_START_PLAY:
					mRecordPlay
							.setBackgroundResource(R.drawable.tb_button_pause_default2x);
					// Sent after a successful open from a query; it marks playback as running and
					// locates to the time findTheEarliestTime picked, and the locate result
					// arrives later as MSG_LOGIC_LOCATE_SUCCESS or MSG_LOGIC_LOCATE_FAILED.
					mIsPlaying = true;
					System.out.println("kovani--\u6700\u5c0f\u7684--locate time:"
							+ mSeekTimeForLocate.getYear() + "-"
							+ mSeekTimeForLocate.getMonth() + "-"
							+ mSeekTimeForLocate.getDay());
					System.out.println("kovani--\u6700\u5c0f\u7684--locate time:"
							+ mSeekTimeForLocate.getHour() + ":"
							+ mSeekTimeForLocate.getMinute() + ":"
							+ mSeekTimeForLocate.getSecond());
					mPlaybackWindow.locate(mSeekTimeForLocate);
					break;
				case MSG_UI_PLAY: {
					if (mPlaybackWindow.isVideoInit()) {
						// After a network error the stream is reopened with mRecordInfo and
						// located to the window's last time before play resumes.
						if (mIsNetworkError) {
							mIsNetworkError = false;
							int nRet = mPlaybackWindow.open(mRecordInfo);
							if (nRet != 0) {
								Message objMsg = new Message();
								objMsg.what = MSG_RECORD_OPEN_FAILED;
								objMsg.arg1 = nRet;
								mUIUpdateHandler.sendMessage(objMsg);
								// This break leaves the whole switch, so play is skipped when the
								// reopen fails.
								break;
							} else {
								TimeStruct objLastTime = mPlaybackWindow.getLastTime();
								Log.i("RecordPlaybackFragment", "NetworkError locate");
								Log.i("RecordPlaybackFragment",
										"NetworkError locate Time" + objLastTime.getYear() + "-" + objLastTime.getMonth() + "-" + objLastTime.getDay() + " "
												+ objLastTime.getHour() + ":" + objLastTime.getMinute() + ":" + objLastTime.getSecond());
								mPlaybackWindow.locate(objLastTime);
							}
						}
						mPlaybackWindow.play();
					}
				}
					break;
				case MSG_UI_PLAY_ALARM_RECORD:
					// The alarm loop starts only while playing; in any other status the message is
					// dropped, even though mIsLocalAlarmThreadRun stays set.
					if (VideoPlaybackWindow.STATUS_PLAYING == mPlaybackWindow.getVideoPlayStatus()) {
						locateToAlarmRecord();
					}
					break;
				case MSG_UI_PAUSE: {
					if (mPlaybackWindow.isVideoInit()) {
						// Audio is stopped before pausing and both voice icons are reset, so
						// resuming always starts muted.
						if (mPlaybackWindow.isAudioOpen()) {
							mPlaybackWindow.stopAudio();
							mRecordVoice
									.setBackgroundResource(R.drawable.tb_button_voice_close2x);
							mFullWindowVoice
									.setBackgroundResource(R.drawable.fulltb_button_voice_close2x);
						}
						mPlaybackWindow.pause();
						mIsScaleThreadRun = false;
					}
				}
					break;
				case MSG_RECORD_OPEN_FAILED:
					// arg1 carries the window's non-zero open result, shown after the message
					// text.
					int nRet = msg.arg1;
					String strMsg = getString(R.string.TK_NoteOpenRecordFail)
							+ " error code: " + nRet;
					showMessage(strMsg);
					break;
				case MSG_UI_SEEK:
					// mIsSeekTime guards against starting a second seek before this one finishes
					// and is cleared on every exit path.
					if (!mIsSeekTime) {
						mIsSeekTime = true;
						TimeStruct objSeekTime = (TimeStruct) msg.obj;
						Calendar objLocateCalendar = mNormalScalePanel.timeStructToCalendar(objSeekTime);
						long nLocateTime = objLocateCalendar.getTimeInMillis();
						// With no query result there is nothing to compare against, so the seek is
						// dropped.
						if (m_RecordResultList.size() == 0) {
							mIsSeekTime = false;
							break;
						}
						
						ArrayList<RecordTimeSegment> objRecordTimeList = new ArrayList<RecordTimeSegment>();

						// Segments from every result are merged; queryRecord leaves exactly one
						// result in the list.
						objRecordTimeList.addAll(m_RecordResultList.get(0).getTimeSegmentList());
						
						if (m_RecordResultList.size() > 1) {
							for (int i = 1; i < m_RecordResultList.size(); i++) {
								objRecordTimeList.addAll(m_RecordResultList.get(i).getTimeSegmentList());
							}
						}

						if (objRecordTimeList.size() == 0) {
							mIsSeekTime = false;
							break;
						}
						// nMaxTime ends as the latest segment end in milliseconds; the seek time
						// is compared with it.
						long nMaxTime = 0;
						for (RecordTimeSegment objRecordTime : objRecordTimeList) {
							
							TimeStruct objEndTime = objRecordTime.getRecordEndTime();

							Calendar objEndCalendar = mNormalScalePanel.timeStructToCalendar(objEndTime);

							long nEndTime = objEndCalendar.getTimeInMillis();
							if (nMaxTime < nEndTime) {
								nMaxTime = nEndTime;
							}
						}
		
						// A seek past the last recording is clamped to one second before the end:
						// if the latest segment ends at 18:30:00 and the seek is 19:00:00, the
						// window locates to 18:29:59 and is paused.
						if (nMaxTime < nLocateTime) {
							Calendar objCalendar = Calendar.getInstance();
							objCalendar.setTimeInMillis(nMaxTime);
							objCalendar.set(Calendar.SECOND, objCalendar.get(Calendar.SECOND) - 1);
							TimeStruct objMaxTime = mNormalScalePanel.calendarToTimeStruct(objCalendar);
							Log.i("RecordPlaybackFragment", "NetworkError locate Time" + objMaxTime.getYear() + "-" + objMaxTime.getMonth() + "-" + objMaxTime.getDay() + " "
									+ objMaxTime.getHour() + ":" + objMaxTime.getMinute() + ":" + objMaxTime.getSecond());
							mPlaybackWindow.locate(objMaxTime);
							// Only a playing window is paused here; a MSG_UI_SCALE is posted to
							// update the timelines, and the icons show paused in any status.
							if (VideoPlaybackWindow.STATUS_PLAYING == mPlaybackWindow.getVideoPlayStatus()) {
								mPlaybackWindow.pause();
								Message objMessage = new Message();
								objMessage.what = MSG_UI_SCALE;
								mLogicHandler.sendMessage(objMessage);
							}
							mUIStatusHandler.sendEmptyMessage(MSG_UI_STATUS_PAUSE);
						} else {
							// Within range the requested time is used unchanged and the scale loop
							// restarts, since onStartSeekTime stopped it.
							mPlaybackWindow.locate(objSeekTime);
							mIsScaleThreadRun = true;
							startUpdateScalePanleThread();
						}
						mIsSeekTime = false;
					}
					break;
				case MSG_NO_ALARM_RECORD:
					// Posted by locateToAlarmRecord when no alarm segment starts at or after the
					// current panel time.
					showMessage(getString(R.string.TK_NoteNoRecordInTime));
					break;
				case MSG_LOGIC_LOCATE_SUCCESS:
					int nLocateResult = msg.getData().getInt("LocateResult");
					// A non-zero locate result shows TK_NoteNoRecordInTime but playback continues
					// from wherever the window is.
					if (0 != nLocateResult) {
						showMessage(getString(R.string.TK_NoteNoRecordInTime));
					}
					// The scale loop restarts for a playing or paused window.
					if (VideoPlaybackWindow.STATUS_PLAYING == mPlaybackWindow.getVideoPlayStatus() || VideoPlaybackWindow.STATUS_PAUSE == mPlaybackWindow.getVideoPlayStatus()) {
						mIsScaleThreadRun = true;
						startUpdateScalePanleThread();
					}
					System.out.println("----------kovani----------tesmer----------------locate to play");
					// A paused window stays paused; this is how a pause restored by
					// MSG_RECORD_PLAY_RESUME survives the locate queued after it in onResume.
					if (VideoPlaybackWindow.STATUS_PAUSE != mPlaybackWindow.getVideoPlayStatus()) {
						mPlaybackWindow.play();
					}
					break;
				case MSG_LOGIC_PLAY_SUCCESS:
					int nPlayResult = msg.getData().getInt("PlayResult");
					if (0 != nPlayResult) {
						String strMessage = getString(R.string.TK_NoteOpenRecordFail)
								+ nPlayResult;
						showMessage(strMessage);
					} else {
						// Only a zero play result restarts the scale loop and sets mIsUIReady,
						// which enables the capture, play, event and seek controls.
						mIsScaleThreadRun = true;
						startUpdateScalePanleThread();
						mIsUIReady = true;
					}
					break;
				case MSG_LOGIC_LOCATE_FAILED:
					int nLocateFailedResult = msg.getData().getInt(
							"LocateResult");
					// Any non-zero result is reported; the result is always logged.
					if (0 != nLocateFailedResult) {
						showMessage(getString(R.string.TK_NoteNoRecordInTime));
					}
					Log.i("RecordPlaybackFragment", "playbackwindow.locate: " + nLocateFailedResult);
					break;
				case MSG_LOGIC_PLAY_FAILED:
					int nPlayFailedResult = msg.getData().getInt("PlayResult");
					// The failure code is appended to the message text; nothing else changes.
					if (0 != nPlayFailedResult) {
						String strMessage = getString(R.string.TK_NoteOpenRecordFail)
								+ nPlayFailedResult;
						showMessage(strMessage);
					}
					break;
					
				// Restores the status saved by stopPlayIntoBackground. STATUS_PLAYING resumes with
				// play, STATUS_PAUSE with pause, and any other value leaves the window as it is.
				case MSG_RECORD_PLAY_RESUME:
					switch (mLastVideoStatus) {
					case VideoPlaybackWindow.STATUS_PLAYING:
						mPlaybackWindow.play();
						mUIStatusHandler.sendEmptyMessage(MSG_UI_STATUS_PLAY);
						break;
					case VideoPlaybackWindow.STATUS_PAUSE:
						mPlaybackWindow.pause();
						mUIStatusHandler.sendEmptyMessage(MSG_UI_STATUS_PAUSE);
						break;
					default:
						break;
					}
					break;
				default:
					break;
				}
			}
		};

		// ui status update handler
		mUIStatusHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MSG_UI_STATUS_PLAY:
					mRecordPlay
							.setBackgroundResource(R.drawable.tb_button_pause_default2x);
					mFullWindowPlay
							.setBackgroundResource(R.drawable.fulltb_button_pause_default2x);
					// mIsPlaying is static, so the flag set here is seen by every instance of this
					// fragment.
					mIsPlaying = true;
					break;
				case MSG_UI_STATUS_PAUSE:
					mRecordPlay
							.setBackgroundResource(R.drawable.tb_button_play_default2x);
					mFullWindowPlay
							.setBackgroundResource(R.drawable.fulltb_button_play_default2x);
					mIsPlaying = false;
					break;
				default:
					break;
				}
			}

		};

		mLogicHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MSG_UI_SCALE:
					// Ticks that arrive after the loop was stopped are ignored, so a late tick
					// cannot move the panels after a pause or a drag start.
					if (mIsScaleThreadRun) {
						TimeStruct objTime = mPlaybackWindow.getTime();

						// Times with a year before 2000 are skipped and the panels keep their last
						// position.
						if (objTime.getYear() >= 2000) {
							mNormalCalendar.set(Calendar.YEAR, objTime.getYear());
							mFullCalendar.set(Calendar.YEAR, objTime.getYear());

							// TimeStruct months count from 1 and Calendar months from 0, hence the
							// minus one.
							mNormalCalendar.set(Calendar.MONTH,
									objTime.getMonth() - 1);
							mFullCalendar.set(Calendar.MONTH,
									objTime.getMonth() - 1);

							mNormalCalendar.set(Calendar.DAY_OF_MONTH,
									objTime.getDay());
							mFullCalendar.set(Calendar.DAY_OF_MONTH,
									objTime.getDay());

							mNormalCalendar
									.set(Calendar.HOUR_OF_DAY, objTime.getHour());
							mFullCalendar
									.set(Calendar.HOUR_OF_DAY, objTime.getHour());

							mNormalCalendar.set(Calendar.MINUTE,
									objTime.getMinute());
							mFullCalendar.set(Calendar.MINUTE, objTime.getMinute());

							mNormalCalendar.set(Calendar.SECOND,
									objTime.getSecond());
							mFullCalendar.set(Calendar.SECOND, objTime.getSecond());

							// The same Calendar objects are passed back each tick, so the panels
							// always see the latest playback time.
							mNormalScalePanel.setCalendar(mNormalCalendar);
							mFullScalePanel.setCalendar(mFullCalendar);
						}
					}
					break;
				case MSG_QUERY_RECORD_SUCESS:
					ArrayList<RecordTimeSegment> objRecordTimeList = new ArrayList<RecordTimeSegment>();
					// Segments from later results are added first and those from the first result
					// last; queryRecord leaves one result, so only the first applies.
					if (m_RecordResultList.size() > 1) {
						for (int i = 1; i < m_RecordResultList.size(); i++) {
							objRecordTimeList.addAll(m_RecordResultList.get(i).getTimeSegmentList());
						}
					}
					objRecordTimeList.addAll(m_RecordResultList.get(0).getTimeSegmentList());

					// An empty merged list ends the handling with the change-day flag cleared and
					// nothing opened.
					if (objRecordTimeList.size() == 0) {
						mIsChangeDay = false;
						break;
					}
					mNormalScalePanel.setRecordTime(objRecordTimeList);

					mFullScalePanel.setRecordTime(objRecordTimeList);

					// mIsChangeDay is set only by onChangeHour. In that case the query refreshes
					// the panels' segments without reopening the stream, and the flag is consumed
					// here, as it is by every other result of that query.
					if (!mIsChangeDay) {
						// Marks a fresh open so onResume does not reopen the stream before the
						// next stopPlayIntoBackground.
						mIsVideoFirstOpen = true;
						mPlaybackWindow.initVideoPlayWindow(mDeviceInfo);
						// The playback range spans from day 15 of the previous month to day 15 of
						// the next. For month m from 2 to 11 it runs from month m-1 to m+1; month
						// 1 starts in month 12 of the previous year and month 12 ends in month 1
						// of the next year. A month outside 1 to 12 leaves mRecordInfo unchanged.
						if (mRecordDate.getMonth() > 1
								&& mRecordDate.getMonth() < 12) {
							mRecordInfo.setBeginTime(mRecordDate.getYear(), mRecordDate.getMonth() - 1, 15, 0, 0, 0);
							mRecordInfo.setEndTime(mRecordDate.getYear(), mRecordDate.getMonth() + 1, 15, 23, 59, 59);
						} else if (mRecordDate.getMonth() == 1) {
							mRecordInfo.setBeginTime(mRecordDate.getYear() - 1, 12, 15, 0, 0, 0);
							mRecordInfo.setEndTime(mRecordDate.getYear(), 2, 15, 23, 59, 59);
						} else if (mRecordDate.getMonth() == 12) {
							mRecordInfo.setBeginTime(mRecordDate.getYear(), 11, 15, 0, 0, 0);
							mRecordInfo.setEndTime(mRecordDate.getYear() + 1, 1, 15, 0, 0, 0);
						}

						// A zero return posts MSG_UI_START_PLAY to locate and play; any other
						// value is reported through MSG_RECORD_OPEN_FAILED with the code in arg1.
						int nRet = mPlaybackWindow.open(mRecordInfo);
						if (nRet != 0) {
							Message objMsg = new Message();
							objMsg.what = MSG_RECORD_OPEN_FAILED;
							objMsg.arg1 = nRet;
							mUIUpdateHandler.sendMessage(objMsg);
						} else {
							mUIUpdateHandler.sendEmptyMessage(MSG_UI_START_PLAY);
						}
					} else {
						mIsChangeDay = false;
					}
					break;
				case MSG_QUERY_RECORD_FAILED:
					// Failure and empty results also clear mIsChangeDay, so the next query result
					// after an hour change opens the stream normally.
					mIsChangeDay = false;
					showMessage(getString(R.string.TK_NoteQuerFail));
					break;
				case MSG_QUERY_RECORD_SUCESS_EMPTY:
					mIsChangeDay = false;
					showMessage(getString(R.string.TK_NoteDeviceNoRecord));
					break;
				default:
					break;
				}
			}
		};

	}

	/**
	 * Query results sent from the pool thread to mLogicHandler by startQueryThread.
	 */
	private static final int MSG_QUERY_RECORD_SUCESS = 1001;
	private static final int MSG_QUERY_RECORD_SUCESS_EMPTY = 1002;
	private static final int MSG_QUERY_RECORD_FAILED = 1003;
	private static final int MSG_QUERY_RECORD = 1004;

	private void singleTapFullWindow() {
		// Only full screen reacts; the control widget and the timeline are shown or hidden
		// together.
		if (FULLSCREEN == mScreenType) {
			if (mFullWindowWidget.getVisibility() == View.VISIBLE) {
				mFullWindowWidget.setVisibility(View.GONE);
				mFullScalePanel.setVisibility(View.GONE);
			} else {
				mFullWindowWidget.setVisibility(View.VISIBLE);
				mFullScalePanel.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Public entry point that starts a new session; the view must already be created because
	 * mPlaybackWindow and both panels are used at once.
	 */
	public void startRecordPlay(DeviceBaseInfo pDeviceInfo,
			CustomDate pRecordDate) {
		// mIsStartNewData makes the next onResume skip restoring the old session; the scale and
		// alarm loops are told to stop.
		mIsStartNewData = true;
		mIsScaleThreadRun = false;
		mIsLocalAlarmThreadRun = false;
		if (mPlaybackWindow.isVideoInit()) {
			// A stream that is still open is stopped before the new query.
			if (VideoPlaybackWindow.STATUS_STOP != mPlaybackWindow.getVideoPlayStatus()) {
				mPlaybackWindow.stop();
			}
		}
		mRecordDate = pRecordDate;
		// get current day
		int nSelectYear = mRecordDate.getYear();

		int nSelectMonth = mRecordDate.getMonth();
		int nSelectDay = mRecordDate.getDay();

		mSelectDateTime = new TimeStruct();
		mSelectDateTime.setYear(nSelectYear);
		mSelectDateTime.setMonth(nSelectMonth);
		mSelectDateTime.setDay(nSelectDay);

		// Builds local midnight of the selected day; findTheEarliestTime compares segment times
		// with this stamp.
		String date = nSelectYear + "-" + nSelectMonth + "-" + nSelectDay + " "+"0:0:0";
		mSelectDayStamp = dateTimeToStamp(date);
		mDeviceInfo = pDeviceInfo;
		// The controls stay disabled until MSG_LOGIC_PLAY_SUCCESS sets mIsUIReady again.
		mIsUIReady = false;

		// get day for query
		final int nCurrentDayForQuery = mRecordDate.getDay();

		mNormalScalePanel.sendDayOfMonth(nCurrentDayForQuery);
		mFullScalePanel.sendDayOfMonth(nCurrentDayForQuery);
		// Runs on the pool; results arrive at mLogicHandler as MSG_QUERY_RECORD_SUCESS,
		// MSG_QUERY_RECORD_SUCESS_EMPTY or MSG_QUERY_RECORD_FAILED.
		startQueryThread();

	}

	/**
	 * Runs the query on the pool and reports through mLogicHandler. A non-zero return means
	 * failure, a null or empty result list or a result without segments means no recordings, and
	 * anything else starts playback.
	 */
	private void startQueryThread() {
		createNormalPoolProxy.execute(new Runnable() {
			@Override
			public void run() {
				// mRecordDate is read here on the pool thread, and queryRecord replaces
				// m_RecordResultList before the result message is sent.
				int nRet = queryRecord(mRecordDate);

				if (nRet != 0) {
					mLogicHandler
							.sendEmptyMessage(RecordPlaybackPreviewFragment.MSG_QUERY_RECORD_FAILED);
				} else if (null == m_RecordResultList) {
					mLogicHandler
							.sendEmptyMessage(RecordPlaybackPreviewFragment.MSG_QUERY_RECORD_SUCESS_EMPTY);
				} else if (m_RecordResultList.size() == 0 || m_RecordResultList.get(0).getTimeSegmentList().isEmpty()) {
					mLogicHandler
							.sendEmptyMessage(RecordPlaybackPreviewFragment.MSG_QUERY_RECORD_SUCESS_EMPTY);
				} else {
					// query succeeded, start playback
					mLogicHandler
							.sendEmptyMessage(RecordPlaybackPreviewFragment.MSG_QUERY_RECORD_SUCESS);
				}
			}
		});
	}

	/************************* record playback *****************************/
	public static final int MSG_LOGIC_LOCATE_SUCCESS = 5000;
	/**
	 * Public values handled by mUIUpdateHandler, the handler given to
	 * registerMessageNotifyHandler; each carries its result in the message Bundle under
	 * "LocateResult" or "PlayResult".
	 */
	public static final int MSG_LOGIC_PLAY_SUCCESS = 5001;
	public static final int MSG_LOGIC_LOCATE_FAILED = 5002;
	public static final int MSG_LOGIC_PLAY_FAILED = 5003;

	/**
	 * Messages for mUIUpdateHandler and mLogicHandler, counted from 100; MSG_UI_SCALE is the only
	 * one handled by mLogicHandler.
	 */
	private final int MSG_UI_START_PLAY = 100;
	private final int MSG_UI_PLAY = MSG_UI_START_PLAY + 1;
	private final int MSG_UI_PAUSE = MSG_UI_START_PLAY + 2;
	private final int MSG_UI_SCALE = MSG_UI_START_PLAY + 3;
	private final int MSG_UI_SEEK = MSG_UI_START_PLAY + 4;
	private final int MSG_UI_PLAY_ALARM_RECORD = MSG_UI_START_PLAY + 5;
	private final int MSG_RECORD_OPEN_FAILED = MSG_UI_START_PLAY + 6;
	private final int MSG_RECORD_PLAY_RESUME = MSG_UI_START_PLAY + 8;
	private final int MSG_NO_ALARM_RECORD = MSG_UI_START_PLAY + 9;
	/**
	 * Icon-state messages for mUIStatusHandler; both values lie outside the other message ranges.
	 */
	private final int MSG_UI_STATUS_PLAY = 200;
	private final int MSG_UI_STATUS_PAUSE = MSG_UI_STATUS_PLAY + 1;

	/**
	 * Volatile because the main thread writes it and the scale loop reads it on a pool thread.
	 */
	private volatile boolean mIsScaleThreadRun = false;
	// Each start gives its loop a new number; an older loop ends when it sees a newer one.
	private volatile int mScaleThreadNumber = 0;

	/**
	 * Read by the alarm loop on a pool thread; the alarm choices set it, and the all-video
	 * choices, startRecordPlay and the loop itself clear it.
	 */
	private boolean mIsLocalAlarmThreadRun = false;

	private int mViewId = 0;

	private boolean mIsSeekTime = false;
	/**
	 * Set when a query opens the stream and cleared by stopPlayIntoBackground; onResume restores
	 * playback only while it is false.
	 */
	private boolean mIsVideoFirstOpen = false;
	/**
	 * Shared by both record buttons and cleared whenever playback pauses or goes to the
	 * background.
	 */
	private boolean mIsRecord = false;
	private RecordInfo mRecordInfo = null;

	private CustomDate mRecordDate = null;

	private TimeStruct mSelectDateTime = null;

	/**
	 * Window status saved by stopPlayIntoBackground; -1 until that first runs with an initialized
	 * window.
	 */
	private int mLastVideoStatus = -1;

	/**
	 * Playback time saved by stopPlayIntoBackground; onResume locates back to it.
	 */
	private TimeStruct mLastTime = null;
	/**
	 * Starts as an empty TimeStruct; findTheEarliestTime either fills it in place or replaces it
	 * with a segment's begin time.
	 */
	private TimeStruct mSeekTimeForLocate = new TimeStruct();
	/**
	 * Set by onChangeHour so the next successful query only refreshes the panels' segments.
	 */
	private boolean mIsChangeDay = false;
	private boolean mIsStartNewData = false;
	/**
	 * Set by MSG_NETWORKERROR and cleared when MSG_UI_PLAY reopens the stream.
	 */
	private boolean mIsNetworkError = false;

	/**
	 * Gates capture, play, event, hour change and seek; false from startRecordPlay until a zero
	 * play result arrives.
	 */
	private boolean mIsUIReady = false;
	/**
	 * mIsLand tracks the layout the orientation listener last applied; mClickLand and mClickPort
	 * start true so the first tap in either direction is absorbed.
	 */
	private boolean mIsLand = false;
	private boolean mClick = false;
	private boolean mClickLand = true;
	private boolean mClickPort = true;
	private boolean isOpenAudio = false;

	/*******************NVMS********************/
	private RecordQuery mRecordQuery = new RecordQuery();
	private RecordQueryResult m_objRecordQueryResult = null;

	/**
	 * Written on a pool thread by queryRecord and read on the main thread and by the alarm loop;
	 * queryRecord clears it and adds exactly one result.
	 */
	private ArrayList<RecordQueryResult> m_RecordResultList = new ArrayList<RecordQueryResult>();
	/**
	 * One pool runs the query, the scale loop and the alarm loop.
	 */
	private ThreadPoolProxy createNormalPoolProxy = ThreadPoolProxyFactory
			.createNormalPoolProxy();

	private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
		String SYSTEM_REASON = "reason";
		String SYSTEM_HOME_KEY = "homekey";

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				intent.getStringExtra(SYSTEM_REASON);
			}
		}
	};

	private void showMessage(String p_Describe) {
		// Reusing one Toast replaces its text, so a new message shows at once instead of queueing
		// behind older ones.
		if (mToast == null) {
			mToast = Toast.makeText(this.getActivity(), p_Describe,
					Toast.LENGTH_SHORT);
		} else {
			mToast.setText(p_Describe);
		}
		mToast.show();

	}

	/**
	 * Asks the device for segments over a window around pRecordDate and stores the single result
	 * in m_RecordResultList; the return value is the device query's, where 0 means success.
	 */
	private int queryRecord(CustomDate pRecordDate) {
		int nYear = pRecordDate.getYear();
		int nMonth = pRecordDate.getMonth();
		int nDay = pRecordDate.getDay();
		Calendar objQueryDate = Calendar.getInstance();
		objQueryDate.set(Calendar.YEAR, nYear);
		// Calendar months count from 0, so the 1-based month is reduced by one here and raised by
		// one when read back.
		objQueryDate.set(Calendar.MONTH, nMonth - 1);
		objQueryDate.set(Calendar.DAY_OF_MONTH, nDay);

		// Subtracting the hour, minute and second moves the stamp to midnight of the query day,
		// keeping the current milliseconds; from 14:05:09 it steps back 50709000 ms.
		long nQueryDate = objQueryDate.getTimeInMillis()
				- (objQueryDate.get(Calendar.HOUR_OF_DAY)) * 3600 * 1000
				- (objQueryDate.get(Calendar.MINUTE)) * 60 * 1000
				- (objQueryDate.get(Calendar.SECOND)) * 1000;

		Calendar objPreQueryDate = Calendar.getInstance();
		// The window starts 24 hours before that midnight, at the start of the previous day.
		objPreQueryDate.setTimeInMillis(nQueryDate - 24 * 3600 * 1000L);
		Calendar objNextQueryDate = Calendar.getInstance();
		// Adding 48 hours less one second gives 23:59:59 on the day after the query day.
		objNextQueryDate.setTimeInMillis(nQueryDate + 24 * 3600 * 1000L
				+ 24 * 3600 * 1000L - 1000L);

		RecordQueryCondition objRecordQueryCondition = new RecordQueryCondition();
		TimeStruct objBeginTimeStruct = new TimeStruct();
		TimeStruct objEndTimeStruct = new TimeStruct();
		objBeginTimeStruct.setYear(objPreQueryDate.get(Calendar.YEAR));
		objBeginTimeStruct.setMonth(objPreQueryDate.get(Calendar.MONTH) + 1);
		objBeginTimeStruct.setDay(objPreQueryDate.get(Calendar.DAY_OF_MONTH));
		objBeginTimeStruct.setHour(objPreQueryDate.get(Calendar.HOUR_OF_DAY));
		objBeginTimeStruct.setMinute(objPreQueryDate.get(Calendar.MINUTE));
		objBeginTimeStruct.setSecond(objPreQueryDate.get(Calendar.SECOND));
		objRecordQueryCondition.setRecordBeginTime(objBeginTimeStruct);
		objEndTimeStruct.setYear(objNextQueryDate.get(Calendar.YEAR));
		objEndTimeStruct.setMonth(objNextQueryDate.get(Calendar.MONTH) + 1);
		// DAY_OF_MONTH plus one is written as the end day, one day past the computed end calendar.
		objEndTimeStruct.setDay(objNextQueryDate.get(Calendar.DAY_OF_MONTH) + 1);
		objEndTimeStruct.setHour(objNextQueryDate.get(Calendar.HOUR_OF_DAY));
		objEndTimeStruct.setMinute(objNextQueryDate.get(Calendar.MINUTE));
		objEndTimeStruct.setSecond(objNextQueryDate.get(Calendar.SECOND));
		objRecordQueryCondition.setRecordEndTime(objEndTimeStruct);
		m_objRecordQueryResult = null;
		// A fresh result object is filled by mRecordQuery.queryRecord, so an older result is never
		// reused.
		m_objRecordQueryResult = new RecordQueryResult();

		int nRet = mRecordQuery.queryRecord(mDeviceInfo, objRecordQueryCondition,
				m_objRecordQueryResult);

		// Runs whatever nRet was, so mSeekTimeForLocate is updated from whatever segments the
		// result holds.
		findTheEarliestTime(m_objRecordQueryResult);

		m_RecordResultList.clear();
		m_RecordResultList.add(m_objRecordQueryResult);

		Log.i("RecordPlaybackFragment", "queryRecord nRet: " + nRet + " ");

		return nRet;
	}

	/**
	 * Picks where playback starts: local midnight of the selected day when a segment covers it, or
	 * else the earliest segment that begins after that midnight. Segments ending at or before
	 * midnight are ignored, and when none qualify mSeekTimeForLocate keeps its previous value.
	 */
	private void findTheEarliestTime(
			RecordQueryResult objRecordQueryResult) {

		ArrayList<RecordTimeSegment> resTimeSegments = objRecordQueryResult.getTimeSegmentList();

		long nEarliestBeginTime = -1;
		
		for (RecordTimeSegment recordTimeSegment : resTimeSegments) {
			TimeStruct objBeginTime = recordTimeSegment.getRecordBeginTime();
			TimeStruct objEndTime = recordTimeSegment.getRecordEndTime();
			
			String dateTimeBegin = objBeginTime.getYear()+"-"+objBeginTime.getMonth()+"-"+objBeginTime.getDay()+" "+objBeginTime.getHour()+":"+objBeginTime.getMinute()+":"+objBeginTime.getSecond();
			String dateTimeEnd = objEndTime.getYear()+"-"+objEndTime.getMonth()+"-"+objEndTime.getDay()+" "+objEndTime.getHour()+":"+objEndTime.getMinute()+":"+objEndTime.getSecond();
			System.out.println("kovani----Begintime:"+dateTimeBegin);
			System.out.println("kovani----Endtime:"+dateTimeEnd);
			
			// Unpadded text such as "8:5:0" still parses because SimpleDateFormat reads numeric
			// fields without fixed widths.
			long timestampBegin = dateTimeToStamp(dateTimeBegin);
			long timestampEnd = dateTimeToStamp(dateTimeEnd);
			
			
			
			// A segment running from 22:00 of the previous day to 01:00 of the selected day
			// contains midnight, so playback starts at 00:00:00 of the selected day and the search
			// stops.
			if (timestampBegin <= mSelectDayStamp && mSelectDayStamp < timestampEnd) {
				
				mSeekTimeForLocate.setYear(mSelectDateTime.getYear());
				mSeekTimeForLocate.setMonth(mSelectDateTime.getMonth());
				mSeekTimeForLocate.setDay(mSelectDateTime.getDay());
				mSeekTimeForLocate.setHour(0);
				mSeekTimeForLocate.setMinute(0);
				mSeekTimeForLocate.setSecond(0);
				break;
			} else if (timestampBegin > mSelectDayStamp) {
				 if (nEarliestBeginTime == -1) {
					System.out.println("------come----once------");
					 nEarliestBeginTime = timestampBegin;
					 mSeekTimeForLocate = recordTimeSegment.getRecordBeginTime();
					Log.d("arvelio", "" + mSeekTimeForLocate.getYear() + "nian " + mSeekTimeForLocate.getMonth() + "yue "
							+ mSeekTimeForLocate.getDay() + "ri");
					Log.d("arvelio", "" + mSeekTimeForLocate.getHour() + "xiaoshi " + mSeekTimeForLocate.getMinute() + "fenzhong ");
				} else {
					 if (timestampBegin < nEarliestBeginTime) {
						 nEarliestBeginTime = timestampBegin;
						 mSeekTimeForLocate = recordTimeSegment.getRecordBeginTime();
					 }
				 }
			 }
		}
		
	}
	
	/**
	 * Parses "yyyy-MM-dd HH:mm:ss" in the default time zone and returns epoch milliseconds; on a
	 * ParseException it returns the current time.
	 */
	private long dateTimeToStamp(String dateTime) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date date = new Date(); 
		try {
			date = simpleDateFormat.parse(dateTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date.getTime();
	}

	/**
	 * Seeks go through mUIUpdateHandler so the clamping in MSG_UI_SEEK runs on the main thread.
	 * They are ignored while STATUS_STOP.
	 */
	@Override
	public void onSeekTime(TimeStruct pTime) {
		if (null == mDeviceInfo) {
			showMessage(getString(R.string.TK_NoteChooseDevice));
		} else if (!mIsUIReady) {
			showMessage(getString(R.string.TK_NoteDeviceNotOpen));
		} else if (VideoPlaybackWindow.STATUS_STOP != mPlaybackWindow.getVideoPlayStatus()) {
			Message objMessage = new Message();
			objMessage.what = MSG_UI_SEEK;
			objMessage.obj = pTime;
			mUIUpdateHandler.sendMessage(objMessage);
		}
		
	}

	@Override
	public void onStartSeekTime() {
		// The scale loop stops while the user drags, so the ticks no longer move the panels;
		// MSG_UI_SEEK or a locate result restarts it.
		if (VideoPlaybackWindow.STATUS_PLAYING == mPlaybackWindow.getVideoPlayStatus() || VideoPlaybackWindow.STATUS_PAUSE == mPlaybackWindow.getVideoPlayStatus()) {
			mIsScaleThreadRun = false;
		}
	}

	@Override
	public void onChangeHour(Calendar pCalendar) {
		if (null == mDeviceInfo) {
			showMessage(getString(R.string.TK_NoteChooseDevice));
		} else if (!mIsUIReady) {
			showMessage(getString(R.string.TK_NoteDeviceNotOpen));
		} else {
			// mRecordDate is changed in place, so the playback range later built from it follows
			// the new day. The flag makes the query result refresh only the panels' segments.
			mIsChangeDay = true;
			mRecordDate.setYear(pCalendar.get(Calendar.YEAR));
			mRecordDate.setMonth(pCalendar.get(Calendar.MONTH) + 1);
			mRecordDate.setDay(pCalendar.get(Calendar.DAY_OF_MONTH));
			startQueryThread();
		}
	}

	private void startUpdateScalePanleThread() {
		// Each call takes a new number, so a loop that is still sleeping from an earlier call ends
		// at its next check instead of doubling the ticks.
		final int nNumber = ++mScaleThreadNumber;
		createNormalPoolProxy.execute(new Runnable() {
			@Override
			public void run() {
				// Runs on the pool until mIsScaleThreadRun is cleared or a later call starts another
				// loop. Pause, seek start, network error, backgrounding and onDestroyView all clear
				// it. The panels are touched only through mLogicHandler, on the main thread.
				while (mIsScaleThreadRun && nNumber == mScaleThreadNumber) {
					try {
						// A tick is posted about once a second; an interrupt only prints the
						// trace, and the loop continues.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Message objMessage = new Message();
					objMessage.what = MSG_UI_SCALE;
					mLogicHandler.sendMessage(objMessage);
				}
			}
		});
	}
	
	/**
	 * Same layout changes as the full-screen button, driven by the orientation listener; nothing
	 * happens once the fragment is detached.
	 */
	private void setOrientationLandScape() {
		if (getActivity() != null) {
			if (mPlaybackWindow.isVideoInit()) {
				mPlaybackWindow.digitalRegionReset();
			}
			mPlaybackWindow.hideDeviceName(true);
			mScreenType = FULLSCREEN;
			mRecordpart1.setVisibility(View.GONE);

			mRecordpart3.setVisibility(View.GONE);
			mRecordpart4.setVisibility(View.GONE);
			mRecordpart2.setVisibility(View.VISIBLE);
			mFullWindowOperate.setVisibility(View.VISIBLE);
			mFullScalePanel.setVisibility(View.VISIBLE);
			mFullWindowVideoType.setVisibility(View.GONE);

			if (mIsPlaying) {
				mFullWindowPlay
						.setBackgroundResource(R.drawable.fulltb_button_pause_default2x);
			} else {
				mFullWindowPlay
						.setBackgroundResource(R.drawable.fulltb_button_play_default2x);
			}

			if (mPlaybackWindow.isAudioOpen()) {
				mFullWindowVoice
						.setBackgroundResource(R.drawable.fulltb_button_voice_open2x);
			} else {
				mFullWindowVoice
						.setBackgroundResource(R.drawable.fulltb_button_voice_close2x);
			}

			android.view.WindowManager.LayoutParams params = getActivity()
					.getWindow().getAttributes();
			params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getActivity().getWindow().setAttributes(params);
			getActivity().getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

			getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			mIsLand = true;
			// mClickLand is cleared so that, while the layout is landscape, a later back tap is
			// absorbed only after the listener sees a landscape reading.
			mClickLand = false;
		}
	}
	
	private void setOrientationPortrait() {
		if (getActivity() != null) {
			// Same layout changes as the full-screen back button, driven by the orientation
			// listener.
			mScreenType = NORMALSCREEN;
			mPlaybackWindow.hideDeviceName(false);
			mRecordpart1.setVisibility(View.VISIBLE);
			mRecordpart3.setVisibility(View.VISIBLE);
			mRecordpart4.setVisibility(View.VISIBLE);
			mRecordpart2.setVisibility(View.VISIBLE);
			mFullWindowOperate.setVisibility(View.GONE);
			mFullWindowVideoType.setVisibility(View.GONE);
			mFullScalePanel.setVisibility(View.GONE);
			mFullWindowEvent
					.setBackgroundResource(R.drawable.fulltb_button_event_default2x);
			if (mIsPlaying) {
				mRecordPlay
						.setBackgroundResource(R.drawable.tb_button_pause_default2x);
			} else {
				mRecordPlay
						.setBackgroundResource(R.drawable.tb_button_play_default2x);
			}
			if (mPlaybackWindow.isAudioOpen()) {
				mRecordVoice
						.setBackgroundResource(R.drawable.tb_button_voice_open2x);
			} else {
				mRecordVoice
						.setBackgroundResource(R.drawable.tb_button_voice_close2x);
			}

			android.view.WindowManager.LayoutParams attrs = getActivity()
					.getWindow().getAttributes();
			attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getActivity().getWindow().setAttributes(attrs);
			getActivity().getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			// mIsLand is set here and then cleared by the listener right after this call returns.
			mIsLand = true;
			mClickPort = true;
		}
	}

	@Override
	public void onResume() {

		super.onResume();
		// The first resume after startRecordPlay only clears the flag, since a new query is
		// already loading.
		if (mIsStartNewData) {
			mIsStartNewData = false;
		} else {
			// Playback is restored only after stopPlayIntoBackground, which clears
			// mIsVideoFirstOpen, and only when the saved status was not STATUS_STOP.
			if (mPlaybackWindow.isVideoInit() && !mIsVideoFirstOpen) {
				Log.e(LOG_TAG, "onResume is Video First open : " + mIsVideoFirstOpen);
				if (VideoPlaybackWindow.STATUS_STOP != mLastVideoStatus) {
					// The stream is reopened with the same mRecordInfo range; a failure is
					// reported and nothing is located.
					int nRet = mPlaybackWindow.open(mRecordInfo);
					if (nRet != 0) {
						Message objMsg = new Message();
						objMsg.what = MSG_RECORD_OPEN_FAILED;
						objMsg.arg1 = nRet;
						mUIUpdateHandler.sendMessage(objMsg);
					} else {
						Log.i("RecordPlaybackFragment", "locate run" + mLastTime.getYear() + "-" + mLastTime.getMonth() + "-" + mLastTime.getDay()
								+ " " + mLastTime.getHour() + ":" + mLastTime.getMinute() + ":" + mLastTime.getSecond());
						// Queued before the locate starts, so the saved pause is restored before the
						// locate result is handled, which then leaves a paused window paused.
						mUIUpdateHandler.sendEmptyMessage(MSG_RECORD_PLAY_RESUME);
						mPlaybackWindow.locate(mLastTime);
					}
				}
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Leaving the screen saves the playback status and time and stops the stream so onResume
		// can restore it.
		stopPlayIntoBackground();
	}
	
	private void stopPlayIntoBackground() {
		if (mPlaybackWindow.isVideoInit()) {
			// Clearing this lets the next onResume reopen and locate to the saved time.
			mIsVideoFirstOpen = false;
			// The status is saved before any stop, so MSG_RECORD_PLAY_RESUME later restores play
			// or pause.
			mLastVideoStatus = mPlaybackWindow.getVideoPlayStatus();
			if (VideoPlaybackWindow.STATUS_STOP != mPlaybackWindow.getVideoPlayStatus()) {
				mIsScaleThreadRun = false;
				// The time is read before stop, while the window still reports the playback
				// position.
				mLastTime = mPlaybackWindow.getTime();
				if (mPlaybackWindow.isAudioOpen()) {
					mPlaybackWindow.stopAudio();
					mRecordVoice
							.setBackgroundResource(R.drawable.tb_button_voice_close2x);
					mFullWindowVoice
							.setBackgroundResource(R.drawable.fulltb_button_voice_close2x);
				}

				if (mIsRecord) {
					mPlaybackWindow.stopRecord();
					mIsRecord = false;
					mRecordButton
							.setBackgroundResource(R.drawable.tb_button_record_default2x);
				}
				// Audio and recording are stopped before the stream so neither outlives it.
				mPlaybackWindow.stop();
				// The icons show paused while the stream is stopped; MSG_RECORD_PLAY_RESUME
				// switches them back if the saved status was playing.
				mUIStatusHandler.sendEmptyMessage(MSG_UI_STATUS_PAUSE);
			}
		}
	}

	/**
	 * Not a Fragment callback, so the host activity must forward key events. Back in full screen
	 * is handled as a click on the full-screen back button and returns true; any other key or
	 * layout returns false.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
            boolean bRet = false;
	    if (keyCode == KeyEvent.KEYCODE_BACK && FULLSCREEN == mScreenType) {
                bRet = true;
		mFullWindowback.performClick();
	    }
            return bRet;
	}

	/**
	 * Keeps playback inside alarm segments: once a second it reads the panel time and, when that
	 * time is not inside an alarm segment, locates to the nearest alarm segment starting at or
	 * after it. When none remains it stops itself, pauses and shows TK_NoteNoRecordInTime.
	 */
	private void locateToAlarmRecord() {

		createNormalPoolProxy.execute(new Runnable() {
			@Override
			public void run() {
				// judge whether having alarm record
				ArrayList<RecordTimeSegment> objRecordTimeList = new ArrayList<RecordTimeSegment>();

				objRecordTimeList.addAll(m_RecordResultList.get(0).getTimeSegmentList());
				
				if (m_RecordResultList.size() > 1) {
					for (int i = 1; i < m_RecordResultList.size(); i++) {
						objRecordTimeList.addAll(m_RecordResultList.get(i).getTimeSegmentList());
					}
				}
				
				// With no segments there is nothing to follow, so the loop never starts and
				// mIsLocalAlarmThreadRun stays as it was.
				if (objRecordTimeList.size() == 0) {
					return;
				}
				while (mIsLocalAlarmThreadRun) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Calendar objTime;
					// The time comes from whichever panel the current layout shows.
					if (NORMALSCREEN == mScreenType) {
						objTime = mNormalScalePanel.getCurrentTime();
					} else {
						objTime = mFullScalePanel.getCurrentTime();
					}
					long nCurrentTime = objTime.getTimeInMillis();
					boolean isAlarmRecord = false;
					for (RecordTimeSegment objTimeSegment : objRecordTimeList) {
						TimeStruct objStartTime = objTimeSegment.getRecordBeginTime();
						TimeStruct objEndTime = objTimeSegment.getRecordEndTime();
						Calendar objStartCalendar = mNormalScalePanel.timeStructToCalendar(objStartTime);
						Calendar objEndCalendar = mNormalScalePanel.timeStructToCalendar(objEndTime);
						long nStartTime = objStartCalendar.getTimeInMillis();
						long nEndTime = objEndCalendar.getTimeInMillis();
						
						// Bounds are strict, so a time equal to a segment's start or end counts as
						// outside it.
						if (nStartTime < nCurrentTime && nEndTime > nCurrentTime
								&& objTimeSegment.isAlarmRecordFlag()) {
							isAlarmRecord = true;
						}
					}
					if (!isAlarmRecord) {
						TimeStruct objNearest = null;
						long nNearnest = Long.MAX_VALUE;
						for (RecordTimeSegment objRecordTime : objRecordTimeList) {
							TimeStruct objStartTime = objRecordTime.getRecordBeginTime();
							Calendar objStartCalendar = mNormalScalePanel.timeStructToCalendar(objStartTime);
							long nStartTime = objStartCalendar.getTimeInMillis();
							// At 10:00:00 with alarm segments from 09:00 to 09:30 and from 11:00
							// to 11:20, the time is outside both and the nearest later start is
							// 11:00, so the window locates there.
							if (nStartTime >= nCurrentTime
									&& objRecordTime.isAlarmRecordFlag()
									&& nStartTime < nNearnest) {
								objNearest = objStartTime;
								nNearnest = nStartTime;
							}
						}
						// No alarm segment lies ahead: the loop ends, playback pauses and the user
						// is told.
						if (null == objNearest) {
							mIsLocalAlarmThreadRun = false;
							mUIUpdateHandler.sendEmptyMessage(MSG_UI_PAUSE);
							mUIStatusHandler.sendEmptyMessage(MSG_UI_STATUS_PAUSE);
							mUIUpdateHandler.sendEmptyMessage(MSG_NO_ALARM_RECORD);
							return;
						}
						Log.e("RecordPlaybackPreviewFragment locate", "locate alarm ");
						// The locate is called from this pool thread; its result reaches
						// mUIUpdateHandler like any other locate.
						mPlaybackWindow.locate(objNearest);
					}
				}
			}
		});
	}

	/**
	 * Opens the device picker with request code mViewId without saving or stopping playback first,
	 * unlike the device list button.
	 */
	public void onClick(View v) {
		Intent objIntent = new Intent(this.getActivity(),
				RecordPreviewActivity.class);
		startActivityForResult(objIntent, mViewId);
	}
}

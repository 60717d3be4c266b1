/*
 * Drives the record playback screen through whole user flows under Robolectric. Each test calls
 * start() to register two devices and open the record menu, then openPicker() and play() walk the
 * device list, the day picker and the activity results back into MainActivity the way taps would.
 * The helpers share the controller and intents kept in the fields, so start() must run before any
 * other helper. Time moves only through tick(), idle(), waitFor() and pass(), which run the main
 * looper. The app's own threads run in real time, so waitFor() polls a condition rather than
 * asserting at once, and reflection reads private state that no view shows.
 */
package pribetra.inview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrodex.ConceptProLite3.R;

import pribetra.inview.activity.MainActivity;
import pribetra.inview.activity.PlaybackTimeActivity;
import pribetra.inview.common.CustomDate;
import pribetra.inview.common.DateUtil;
import pribetra.inview.devicemanager.DeviceAndPreviewManager;
import pribetra.inview.devicemanager.DeviceBaseInfo;
import pribetra.inview.devicemanager.NVRDeviceRow;
import pribetra.inview.devicemanager.RecordPreviewActivity;
import pribetra.inview.fragment.RecordPlaybackPreviewFragment;
import pribetra.inview.video.RecordQuery;
import pribetra.inview.video.VideoPlaybackWindow;
import pribetra.inview.view.CalendarCard;
import pribetra.inview.view.ScalePanel;
import pribetra.nvms.mpldcp.RecordQueryCondition;
import pribetrasdk.ShadowRecordPlayer;
import pribetrasdk.ShadowRecordQuery;

/**
 * Record playback, from the app's start (menu → record playback → device list → day
 * picker → result 101). The stand-in recorder records cameras 1-3 on the three days before today
 * (ShadowRecordQuery). The app's clock (the host's) stands still unless a test moves it on: tick()
 * at once, waitFor() with the real time that passes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlaybackTest {
	/**
	 * Device names; openPicker() finds each device's row by this exact text, and the snapshot test
	 * matches capture file names by the IPC prefix.
	 */
	private static final String IPC = "Door";
	private static final String NVR = "Yard";
	/**
	 * Set by start(); every view lookup reads it, so a test that skips start() fails on the first
	 * lookup.
	 */
	private ActivityController<MainActivity> m_Main;
	/**
	 * Set by openPicker() and read by play() to hand the picker's result to the list and the
	 * list's result to MainActivity; m_PickIntent also carries the device that
	 * channelWithoutRecordingsIsReported queries.
	 */
	private Activity m_List;
	private Intent m_ListIntent;
	private Intent m_PickIntent;

	@Test
	public void dayPickerMarksRecordedDaysPagesMonthsAndReturnsTheDay() throws Exception {
		start();
		view(R.id.record_calendar).performClick();
		// Opening the calendar before any device has been chosen gives only a toast and starts no
		// picker.
		assertEquals(m_Main.get().getString(R.string.TK_NoteChooseDevice), ShadowToast.getTextOfLatestToast());
		Activity objPicker = openPicker(IPC, 0);
		ProgressDialog objWait = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(objPicker.getString(R.string.TK_QueryingRecord), shadowOf(objWait).getMessage().toString());
		// openPicker() returns only after this query dialog has closed, so it is already hidden
		// here.
		assertFalse(objWait.isShowing());
		assertFalse(card(objPicker).isSelectDayHasRecord());
		// Walks back through days -1 to -4; the card reports a recording for a day exactly when n
		// is within ShadowRecordQuery.RECORD_DAYS.
		for (int n = 1; n <= 4; n++) {
			pickDay(objPicker, day(-n));
			assertEquals(n <= ShadowRecordQuery.RECORD_DAYS, card(objPicker).isSelectDayHasRecord());
		}
		TextView objMonth = (TextView) objPicker.findViewById(R.id.playbacktime_Date);
		String strShown = objMonth.getText().toString();
		objPicker.findViewById(R.id.playbacktime_previous).performClick();
		// The expected text is today's month minus one, so this holds only if the picker opens on
		// the current month.
		Calendar objPrevious = day(0);
		objPrevious.add(Calendar.MONTH, -1);
		assertEquals(String.format("%1$tY-%1$tm", objPrevious), objMonth.getText().toString());
		objPicker.findViewById(R.id.playbacktime_next).performClick();
		assertEquals(strShown, objMonth.getText().toString());

		pickDay(objPicker, day(-1));
		// Cells are a seventh of the card wide and square, and day rows end by 6 cells down, so y
		// at 6.5 cells, e.g. 650 on a 700-wide card, lies below every day; the tap must leave day
		// -1 selected, which the returned day proves.
		float fBelow = card(objPicker).getWidth() / 7f * 6.5f;
		assertTrue(fBelow < card(objPicker).getHeight());
		tap(card(objPicker), 1, fBelow);
		objPicker.findViewById(R.id.playbacktime_bottom).performClick();
		assertTrue(objPicker.isFinishing());
		assertEquals(MainActivity.RECORDVIEW_PREVIEW_RESULTCODE, shadowOf(objPicker).getResultCode());
		// CustomDate's month is 1-based, hence Calendar's 0-based month plus one in the check
		// below.
		CustomDate objDay = (CustomDate) shadowOf(objPicker).getResultIntent().getSerializableExtra("SelectDay");
		assertEquals(day(-1).get(Calendar.DAY_OF_MONTH), objDay.getDay());
		assertEquals(day(-1).get(Calendar.MONTH) + 1, objDay.getMonth());
		DeviceBaseInfo objDevice = (DeviceBaseInfo) shadowOf(objPicker).getResultIntent().getSerializableExtra("DeviceBaseInfo");
		assertEquals(IPC, objDevice.getDeviceName());
	}

	@Test
	@Config(qualifiers = "xlarge")
	public void dayPickerOpensOnALargeScreen() throws Exception {
		// Runs under the xlarge qualifier so the large-screen layouts are inflated; picking a
		// recorded day must still work there.
		start();
		Activity objPicker = openPicker(IPC, 0);
		pickDay(objPicker, day(-1));
		assertTrue(card(objPicker).isSelectDayHasRecord());
	}

	@Test
	public void confirmingADayWithoutRecordingsKeepsThePickerOpen() throws Exception {
		start();
		Activity objPicker = openPicker(IPC, 0);
		// No recorded day has been picked, so confirming gives the no-record toast and the picker
		// stays open.
		objPicker.findViewById(R.id.playbacktime_bottom).performClick();
		assertEquals(objPicker.getString(R.string.TK_NoteNoRecordInTime), ShadowToast.getTextOfLatestToast());
		assertFalse(objPicker.isFinishing());
	}

	@Test
	public void chosenDayPlaysFromItsFirstSecondOnIpcAndNvrChannel() throws Exception {
		start();
		play(IPC, 0, day(-1));
		// The ruler also holds the previous day's segments, so its earliest begin is midnight of
		// the day before the chosen one.
		assertEquals(day(-2).getTimeInMillis(), earliestOnRuler());
		waitForRuler(at(-1, 0, 0, 0));
		waitForRuler(at(-1, 0, 0, 2));
		// Two seconds in, the full-screen ruler must show the same second as the normal ruler.
		assertEquals(ruler().getCurrentTime().getTimeInMillis() / 1000,
				((ScalePanel) view(R.id.record_fullscreen_scalePanel)).getCurrentTime().getTimeInMillis() / 1000);
		assertEquals(IPC, ((TextView) window().findViewById(R.id.videoplaybackwindow_text)).getText().toString());

		// Switching to the NVR's channel 2 on day -2 reloads the ruler, whose earliest begin moves
		// to day -3.
		play(NVR, 2, day(-2));
		assertEquals(day(-3).getTimeInMillis(), earliestOnRuler());
		waitForRuler(at(-2, 0, 0, 0));
		// s_mapSession holds one entry per open player session, so a single entry means the IPC's
		// session ended when the NVR's began.
		assertEquals("the IPC's player is released", 1, ReflectionHelpers.<Map<?, ?>>getStaticField(ShadowRecordPlayer.class, "s_mapSession").size());
		AppStart.savePicture(m_Main.get(), "playback-nvr.png");
	}

	@Test
	public void pausePlaySeekAndScrollIntoOtherDays() throws Exception {
		start();
		play(IPC, 0, day(-1));
		// Counts the ruler update threads before any seek, so the seeks below can be checked not
		// to leave extra loops behind.
		int nLoops = scaleLoops();
		view(R.id.record_play).performClick();
		idle();
		assertEquals(VideoPlaybackWindow.STATUS_PAUSE, window().getVideoPlayStatus());
		assertBackground(R.drawable.tb_button_play_default2x, view(R.id.record_play));
		Calendar objPaused = playerTime();
		// While paused, five seconds of looper time must not move the player's time.
		tick(5);
		assertEquals(objPaused, playerTime());
		view(R.id.record_play).performClick();
		waitFor(() -> window().getVideoPlayStatus() == VideoPlaybackWindow.STATUS_PLAYING);
		tick(2);
		// After resuming, two seconds move the player about two seconds on, within isNear()'s
		// five-second slack.
		objPaused.add(Calendar.SECOND, 2);
		assertTrue(isNear(playerTime(), objPaused));

		// From about 00:00 of day -1, +30 minutes gives 00:30, then -40 gives 23:50 of day -2; the
		// ruler then reloads and shows day -3 as earliest.
		waitForRuler(drag(30));
		waitForRuler(drag(-40));
		waitFor(() -> earliestOnRuler() == day(-3).getTimeInMillis());
		assertEquals(VideoPlaybackWindow.STATUS_PLAYING, window().getVideoPlayStatus());
		// Seeking across days may restart the ruler loop but must not leave more of them than
		// before.
		waitFor(() -> scaleLoops() <= nLoops);

		// Four days of minutes back from 23:50 of day -2 lands on day -6, where nothing is
		// recorded, which brings the no-record toast.
		drag(-4 * 24 * 60);
		String strNoRecord = m_Main.get().getString(R.string.TK_NoteDeviceNoRecord);
		waitFor(() -> strNoRecord.equals(ShadowToast.getTextOfLatestToast()));
		// The screen must still accept a new playback after that failed seek.
		play(NVR, 1, day(-1));
	}

	@Test
	public void snapshotRecordingAudioFullScreenAndZoom() throws Exception {
		start();
		play(IPC, 0, day(-1));
		// Snapshots (.jpg) and recordings (.ts) land in this directory, their names starting with
		// the device name.
		File objCapture = new File(Environment.getExternalStorageDirectory(), "capture");
		view(R.id.record_camera).performClick();
		assertEquals(m_Main.get().getString(R.string.TK_CaptureImageSucceed), ShadowToast.getTextOfLatestToast());
		File[] objShots = objCapture.listFiles((d, n) -> n.startsWith(IPC) && n.endsWith(".jpg"));
		assertEquals(1, objShots.length);

		view(R.id.record_recorder).performClick();
		assertEquals(View.VISIBLE, window().findViewById(R.id.videoplaybackwindow_record).getVisibility());
		File[] objVideos = objCapture.listFiles((d, n) -> n.startsWith(IPC) && n.endsWith(".ts"));
		assertEquals(1, objVideos.length);
		view(R.id.record_recorder).performClick();
		assertEquals(View.GONE, window().findViewById(R.id.videoplaybackwindow_record).getVisibility());
		// After stopping, the file length must stay put over 100 ms of real time, so nothing is
		// still writing to it.
		long nLength = objVideos[0].length();
		pass(100);
		assertEquals(nLength, objVideos[0].length());

		view(R.id.record_voice).performClick();
		assertBackground(R.drawable.tb_button_voice_open2x, view(R.id.record_voice));
		view(R.id.record_voice).performClick();
		assertBackground(R.drawable.tb_button_voice_close2x, view(R.id.record_voice));

		view(R.id.record_fullscreen).performClick();
		assertEquals(View.GONE, view(R.id.record_part1).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.record_fullscreen_scalePanel).getVisibility());
		// Full screen hides the upper part, shows the full-screen ruler and asks for landscape.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, m_Main.get().getRequestedOrientation());
		pass(100);
		AppStart.savePicture(m_Main.get(), "playback-fullscreen.png");
		// A single tap toggles the full-window controls: the first hides them, the second shows
		// them again.
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		touch(MotionEvent.ACTION_UP, 100, 100);
		assertEquals(View.GONE, view(R.id.record_fullwindow_widget).getVisibility());
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		touch(MotionEvent.ACTION_UP, 100, 100);
		assertEquals(View.VISIBLE, view(R.id.record_fullwindow_widget).getVisibility());
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		// The pointer index 1 in the action bits marks the second finger; the fingers start 20 px
		// apart and spread to 100 px, a pinch that zooms in.
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 120, 100);
		touch(MotionEvent.ACTION_MOVE, 60, 100, 160, 100);
		touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 60, 100, 160, 100);
		touch(MotionEvent.ACTION_UP, 60, 100);
		assertEquals("a zoomed picture takes the touches", View.VISIBLE, view(R.id.record_fullwindow_widget).getVisibility());

		// Back leaves full screen and restores portrait and the normal layout.
		m_Main.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.VISIBLE, view(R.id.record_part1).getVisibility());
		assertEquals(View.GONE, view(R.id.record_fullscreen_scalePanel).getVisibility());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, m_Main.get().getRequestedOrientation());
	}

	@Test
	public void alarmVideoJumpsToTheAlarmAndAllVideoGoesBack() throws Exception {
		start();
		play(IPC, 0, day(-1));
		// The event button opens the filter group; alarm video must move the ruler to 11:00:00 of
		// day -1.
		view(R.id.record_event).performClick();
		assertEquals(View.VISIBLE, view(R.id.record_eventgroup).getVisibility());
		view(R.id.record_alarevideo).performClick();
		waitForRuler(at(-1, 11, 0, 0));
		AppStart.savePicture(m_Main.get(), "playback-alarm.png");

		view(R.id.record_allvideo).performClick();
		// After going back to all video, a seek 30 minutes back must hold: 1.5 s later the ruler
		// is still within five seconds after the target and has not jumped elsewhere.
		pass(1200);
		Calendar objSeek = drag(-30);
		waitForRuler(objSeek);
		pass(1500);
		assertTrue(isNear(ruler().getCurrentTime(), objSeek));
	}

	@Test
	public void leavingStopsAndComingBackReopensAtTheSavedTimeAndState() throws Exception {
		start();
		play(IPC, 0, day(-1));
		tick(5);
		// Stopping the activity stops the player; after ten looper seconds away, playback resumes
		// at the time it left, not ten seconds later.
		m_Main.pause().stop();
		assertEquals(VideoPlaybackWindow.STATUS_STOP, window().getVideoPlayStatus());
		Calendar objLeft = playerTime();
		tick(10);
		m_Main.restart().resume();
		waitFor(() -> window().getVideoPlayStatus() == VideoPlaybackWindow.STATUS_PLAYING);
		waitForRuler(objLeft);

		// A paused state survives leaving and coming back: it reopens paused and its time does not
		// move.
		view(R.id.record_play).performClick();
		idle();
		Calendar objPaused = playerTime();
		m_Main.pause().stop();
		m_Main.restart().resume();
		pass(500);
		assertEquals(VideoPlaybackWindow.STATUS_PAUSE, window().getVideoPlayStatus());
		tick(5);
		assertEquals(objPaused, playerTime());
	}

	@Test
	public void lostStreamStopsPlaybackWithNetworkFailure() throws Exception {
		DeviceBaseInfo objIpc = start();
		play(IPC, 0, day(-1));
		// Marks the IPC's stream as lost; the wait allows up to 15 s for playback to stop.
		ShadowRecordPlayer.setStreamLost(objIpc.getDeviceID(), true);
		waitFor(() -> window().getVideoPlayStatus() == VideoPlaybackWindow.STATUS_STOP, 15000);
		assertEquals(m_Main.get().getString(R.string.TK_NetworkConnectFail), ShadowToast.getTextOfLatestToast());
		assertBackground(R.drawable.tb_button_play_default2x, view(R.id.record_play));

		// Once the stream is back, pressing play starts playback again.
		ShadowRecordPlayer.setStreamLost(objIpc.getDeviceID(), false);
		view(R.id.record_play).performClick();
		waitFor(() -> window().getVideoPlayStatus() == VideoPlaybackWindow.STATUS_PLAYING);
	}

	@Test
	public void channelWithoutRecordingsIsReported() throws Exception {
		start();
		// RECORDING_CAMERAS + 1 is a channel with no recordings, so the picker reports none and
		// stays open.
		Activity objPicker = openPicker(NVR, ShadowRecordQuery.RECORDING_CAMERAS + 1);
		assertEquals(objPicker.getString(R.string.TK_NoteDeviceNoRecord), ShadowToast.getTextOfLatestToast());
		assertFalse(objPicker.isFinishing());

		DeviceBaseInfo objNvr = (DeviceBaseInfo) m_PickIntent.getSerializableExtra("DeviceBaseInfo");
		// Queries the ten days up to today directly for the device in the picker's intent; it must
		// return 0 and leave m_DateList empty.
		RecordQueryCondition objRange = new RecordQueryCondition();
		objRange.setRecordBeginTime(ruler().calendarToTimeStruct(day(-10)));
		objRange.setRecordEndTime(ruler().calendarToTimeStruct(day(0)));
		RecordQuery objQuery = new RecordQuery();
		assertEquals(0, objQuery.queryDateList(objNvr, objRange));
		assertTrue(objQuery.m_DateList.isEmpty());
	}

	@Test
	public void recordingLaterInTheDayPlaysFromItsBeginAndSeekPastItsEndPausesBeforeIt() throws Exception {
		start();
		DeviceBaseInfo objNvr = device(NVR);
		int nChannel = ShadowRecordQuery.RECORDING_CAMERAS + 1;
		// Adds a half-hour segment, 10:00 to 10:30 of day -1, on a channel that otherwise has
		// none.
		ShadowRecordQuery.addSegment(objNvr.getDeviceID(), nChannel, at(-1, 10, 0, 0), at(-1, 10, 30, 0), false);
		play(NVR, nChannel, day(-1));
		waitForRuler(at(-1, 10, 0, 0));
		// An hour forward from 10:00 passes the segment's end, so the player holds at its last
		// second, 10:29:59, paused with the play icon.
		drag(60);
		waitForRuler(at(-1, 10, 29, 59));
		pass(300);
		assertEquals(VideoPlaybackWindow.STATUS_PAUSE, window().getVideoPlayStatus());
		assertBackground(R.drawable.tb_button_play_default2x, view(R.id.record_play));
		tick(5);
		assertEquals(at(-1, 10, 29, 59), playerTime());
		view(R.id.record_play).performClick();
		waitFor(() -> window().getVideoPlayStatus() == VideoPlaybackWindow.STATUS_PLAYING);
	}

	@Test
	public void leavingEndsTheSensorAndStatusCheckAndAWindowWithoutDeviceIsEmpty() throws Exception {
		// The accelerometer is added before start() so the fragment's orientation listener can
		// register on it.
		SensorManager objSensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(objSensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		start();
		play(IPC, 0, day(-1));
		Object objPlayback = m_Main.get().getSupportFragmentManager().findFragmentById(R.id.content_frame);
		// mOrientationListener's inner mSensorEventListener must be registered while playback
		// shows.
		SensorEventListener objListener = ReflectionHelpers.getField(ReflectionHelpers.getField(objPlayback, "mOrientationListener"), "mSensorEventListener");
		assertTrue(shadowOf(objSensors).hasListener(objListener));
		VideoPlaybackWindow objWindow = window();
		assertTrue(isCheckingStatus(objWindow));
		// unInitWindow() ends the window's status-check thread; re-initialising with no device
		// shows the add placeholder and leaves the video uninitialised.
		objWindow.unInitWindow();
		waitFor(() -> !isCheckingStatus(objWindow));
		objWindow.initVideoPlayWindow(null);
		assertEquals(View.VISIBLE, objWindow.findViewById(R.id.videoplaybackwindow_add).getVisibility());
		assertFalse(objWindow.isVideoInit());

		// Leaving record playback for live view must unregister the sensor listener.
		view(R.id.menu_live).performClick();
		idle();
		assertFalse(shadowOf(objSensors).hasListener(objListener));
	}

	// ---- helpers ----

	/** Stores the IPC and the NVR, starts the app and opens record playback from the menu; the IPC. */
	private DeviceBaseInfo start() throws Exception {
		// restartDeviceManager() gives a fresh device list; the NVR is built with ipc() and then
		// retyped as an NVR.
		DeviceAndPreviewManager objManager = StartTest.restartDeviceManager();
		objManager.addDevice(StartTest.ipc(IPC, "127.0.0.1"));
		DeviceBaseInfo objNvr = StartTest.ipc(NVR, "localhost");
		objNvr.setDeviceType(DeviceBaseInfo.DEVICE_TYPE_NVR);
		objManager.addDevice(objNvr);
		// The launch intent from the package manager starts the app as the launcher would; setup()
		// then runs create, start and resume.
		Intent objIntent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		m_Main = Robolectric.buildActivity(MainActivity.class, objIntent).setup();
		idle();
		m_Main.get().findViewById(R.id.menu_record).performClick();
		idle();
		return device(IPC);
	}

	/**
	 * Linear search by exact name; the first match wins on duplicates, and null comes back when no
	 * device has that name.
	 */
	private static DeviceBaseInfo device(String p_strName) {
		for (DeviceBaseInfo objDevice : DeviceAndPreviewManager.getInstance().getDeviceInfoList()) {
			if (objDevice.getDeviceName().equals(p_strName)) {
				return objDevice;
			}
		}
		return null;
	}

	/** Device list → the device's row (or its channel) → the day picker, its query done. */
	private Activity openPicker(String p_strDevice, int p_nChannel) throws Exception {
		view(R.id.record_devicelist).performClick();
		// Robolectric only records the started intent, so the list activity is built from it while
		// MainActivity is paused and stopped behind it.
		m_ListIntent = shadowOf(m_Main.get()).getNextStartedActivity();
		assertEquals(RecordPreviewActivity.class.getName(), m_ListIntent.getComponent().getClassName());
		m_Main.pause().stop();
		m_List = Robolectric.buildActivity(RecordPreviewActivity.class, m_ListIntent).setup().get();
		idle();
		View objName = findText(m_List.getWindow().getDecorView(), p_strDevice);
		long nNow = SystemClock.uptimeMillis();
		// Channel 0 means the device row itself, selected by a single ACTION_DOWN at (1, 1).
		if (p_nChannel == 0) {
			objName.dispatchTouchEvent(MotionEvent.obtain(nNow, nNow, MotionEvent.ACTION_DOWN, 1, 1, 0));
		} else {
			View objRow = objName;
			// Climbs parents from the name to its NVRDeviceRow; a name outside any such row would
			// climb past the root and fail the cast.
			while (!(objRow instanceof NVRDeviceRow)) {
				objRow = (View) objRow.getParent();
			}
			View objExpand = objRow.findViewById(R.id.devicelist_nvr_device_ImageView_expansion);
			objExpand.dispatchTouchEvent(MotionEvent.obtain(nNow, nNow, MotionEvent.ACTION_DOWN, 1, 1, 0));
			objExpand.dispatchTouchEvent(MotionEvent.obtain(nNow, nNow, MotionEvent.ACTION_UP, 1, 1, 0));
			idle();
			// The channel's label is the TK_Channel text followed by the number, e.g. that text +
			// "2" for channel 2.
			findText(objRow, m_List.getString(R.string.TK_Channel) + p_nChannel).performClick();
		}
		idle();
		m_PickIntent = shadowOf(m_List).getNextStartedActivity();
		assertEquals(PlaybackTimeActivity.class.getName(), m_PickIntent.getComponent().getClassName());
		Activity objPicker = Robolectric.buildActivity(PlaybackTimeActivity.class, m_PickIntent).setup().get();
		// Waits for the query dialog to close, so the calendar already marks recorded days when
		// the picker is returned.
		waitFor(() -> !((ProgressDialog) ShadowDialog.getLatestDialog()).isShowing());
		return objPicker;
	}

	/** Chooses the device (or channel) and the day as a user does; returns once the day plays. */
	private void play(String p_strDevice, int p_nChannel, Calendar p_objDay) throws Exception {
		Activity objPicker = openPicker(p_strDevice, p_nChannel);
		pickDay(objPicker, p_objDay);
		// The picker's result goes to the list, which must finish with the same code; MainActivity
		// then gets the list's result before resume, the order Android delivers it.
		objPicker.findViewById(R.id.playbacktime_bottom).performClick();
		assertEquals(MainActivity.RECORDVIEW_PREVIEW_RESULTCODE, shadowOf(objPicker).getResultCode());
		shadowOf(m_List).receiveResult(m_PickIntent, MainActivity.RECORDVIEW_PREVIEW_RESULTCODE, shadowOf(objPicker).getResultIntent());
		assertEquals(MainActivity.RECORDVIEW_PREVIEW_RESULTCODE, shadowOf(m_List).getResultCode());
		m_Main.restart();
		shadowOf(m_Main.get()).receiveResult(m_ListIntent, MainActivity.RECORDVIEW_PREVIEW_RESULTCODE, shadowOf(m_List).getResultIntent());
		m_Main.resume();
		waitFor(() -> window().getVideoPlayStatus() == VideoPlaybackWindow.STATUS_PLAYING);
		// Returns only once playing and the ruler shows the requested day of the year.
		waitFor(() -> ruler().getCurrentTime().get(Calendar.DAY_OF_YEAR) == p_objDay.get(Calendar.DAY_OF_YEAR));
	}

	private static CalendarCard card(Activity p_Picker) {
		// The calendar container's first child is the shown month's card.
		return (CalendarCard) ((ViewGroup) p_Picker.findViewById(R.id.playbacktime_calendar)).getChildAt(0);
	}

	/** Taps the day's cell, paging to its month first. */
	private static void pickDay(Activity p_Picker, Calendar p_objDay) {
		TextView objMonth = (TextView) p_Picker.findViewById(R.id.playbacktime_Date);
		// Month text is yyyy-MM, so string order is date order: a shown month after the target
		// pages back, else forward, one month per click until they match.
		String strMonth = String.format("%1$tY-%1$tm", p_objDay);
		while (!objMonth.getText().toString().equals(strMonth)) {
			p_Picker.findViewById(objMonth.getText().toString().compareTo(strMonth) > 0 ? R.id.playbacktime_previous : R.id.playbacktime_next).performClick();
		}
		int nYear = p_objDay.get(Calendar.YEAR);
		// The cell index is the leading cells from getWeekDayFromDate plus the day minus one; with
		// 3 leading cells, the 10th is cell 12, row 1, column 5.
		int nPosition = DateUtil.getWeekDayFromDate(nYear, p_objDay.get(Calendar.MONTH) + 1) + p_objDay.get(Calendar.DAY_OF_MONTH) - 1;
		float fCell = card(p_Picker).getWidth() / 7f;
		float fX = (nPosition % 7 + 0.5f) * fCell;
		// Taps the cell's centre: on a 700-wide card, cell 12 is at x = 5.5 * 100 = 550 and y =
		// 1.5 * 100 = 150.
		float fY = (nPosition / 7 + 0.5f) * fCell;
		tap(card(p_Picker), fX, fY);
	}

	private static void tap(View p_View, float p_fX, float p_fY) {
		long nNow = SystemClock.uptimeMillis();
		p_View.dispatchTouchEvent(MotionEvent.obtain(nNow, nNow, MotionEvent.ACTION_DOWN, p_fX, p_fY, 0));
		p_View.dispatchTouchEvent(MotionEvent.obtain(nNow, nNow, MotionEvent.ACTION_UP, p_fX, p_fY, 0));
	}

	/** How many threads run the ruler's update loop of a playback screen. */
	private static int scaleLoops() throws Exception {
		// Per thread, only the first frame from an inner class of RecordPlaybackPreviewFragment is
		// examined, so each thread counts at most once.
		int nCount = 0;
		for (StackTraceElement[] objStack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement objFrame : objStack) {
				if (objFrame.getClassName().startsWith(RecordPlaybackPreviewFragment.class.getName() + "$")) {
					// Loads without initialising the class; getEnclosingMethod() is null for
					// classes not declared inside a method.
					Method objMethod = Class.forName(objFrame.getClassName(), false, PlaybackTest.class.getClassLoader()).getEnclosingMethod();
					nCount += objMethod != null && objMethod.getName().equals("startUpdateScalePanleThread") ? 1 : 0;
					break;
				}
			}
		}
		return nCount;
	}

	/** True while the window's status check loop runs. */
	private static boolean isCheckingStatus(VideoPlaybackWindow p_Window) {
		// A thread counts only if its class is nested in VideoPlaybackWindow and its this$0 field
		// is this window, so another window's thread is ignored.
		for (Thread objThread : Thread.getAllStackTraces().keySet()) {
			if (objThread.getClass().getEnclosingClass() == VideoPlaybackWindow.class
					&& ReflectionHelpers.getField(objThread, "this$0") == p_Window) {
				return true;
			}
		}
		return false;
	}

	/** Drags the ruler by so many minutes (forward in time when positive) and lets go; the time seeked. */
	private Calendar drag(int p_nMinutes) {
		ScalePanel objRuler = ruler();
		// The target is the current time plus the minutes, worked out before the drag rather than
		// read back.
		Calendar objTarget = objRuler.getCurrentTime();
		objTarget.add(Calendar.MINUTE, p_nMinutes);
		float fFrom = objRuler.getWidth() / 2f;
		// Takes 120 minutes as the ruler's full width, moving the other way for later times: width
		// 1200 and +30 minutes drags from 600 to 300.
		float fTo = fFrom - p_nMinutes * objRuler.getWidth() / 120f;
		long nNow = SystemClock.uptimeMillis();
		objRuler.dispatchTouchEvent(MotionEvent.obtain(nNow, nNow, MotionEvent.ACTION_DOWN, fFrom, 10, 0));
		objRuler.dispatchTouchEvent(MotionEvent.obtain(nNow, nNow, MotionEvent.ACTION_MOVE, fTo, 10, 0));
		objRuler.dispatchTouchEvent(MotionEvent.obtain(nNow, nNow, MotionEvent.ACTION_UP, fTo, 10, 0));
		idle();
		return objTarget;
	}

	/** Touches the playback window with one or two fingers at the points given. */
	private void touch(int p_nAction, float... p_fPoints) {
		// Points come as x,y pairs with pointer ids 0, 1 in order; integer division drops an odd
		// trailing value.
		int nCount = p_fPoints.length / 2;
		MotionEvent.PointerProperties[] objProperties = new MotionEvent.PointerProperties[nCount];
		MotionEvent.PointerCoords[] objCoords = new MotionEvent.PointerCoords[nCount];
		for (int i = 0; i < nCount; i++) {
			objProperties[i] = new MotionEvent.PointerProperties();
			objProperties[i].id = i;
			objCoords[i] = new MotionEvent.PointerCoords();
			objCoords[i].x = p_fPoints[2 * i];
			objCoords[i].y = p_fPoints[2 * i + 1];
		}
		long nNow = SystemClock.uptimeMillis();
		// Goes straight to the window; metaState, buttonState, deviceId, edgeFlags, source and
		// flags are 0 and both precisions 1.
		window().dispatchTouchEvent(MotionEvent.obtain(nNow, nNow, p_nAction, nCount, objProperties, objCoords, 0, 0, 1, 1, 0, 0, 0, 0));
		idle();
	}

	/** The earliest recording the ruler shows. */
	private long earliestOnRuler() throws Exception {
		// mBeginTimes is private in ScalePanel; an empty array gives Long.MAX_VALUE.
		Field objField = ScalePanel.class.getDeclaredField("mBeginTimes");
		objField.setAccessible(true);
		long nEarliest = Long.MAX_VALUE;
		for (long nBegin : (long[]) objField.get(ruler())) {
			nEarliest = Math.min(nEarliest, nBegin);
		}
		return nEarliest;
	}

	private View view(int p_nId) {
		return m_Main.get().findViewById(p_nId);
	}

	private ScalePanel ruler() {
		return (ScalePanel) view(R.id.record_scalePanel);
	}

	private VideoPlaybackWindow window() {
		// The play area's first child is the playback window.
		return (VideoPlaybackWindow) ((ViewGroup) view(R.id.record_playwindow)).getChildAt(0);
	}

	/** True when the time shown is the one given or up to 5 s later. */
	private static boolean isNear(Calendar p_objShown, Calendar p_objTime) {
		// Compares whole seconds, dropping millis: shown 10:00:04.9 against 10:00:00.0 gives 4,
		// near, while a shown time one second early gives -1 and fails.
		long nLate = p_objShown.getTimeInMillis() / 1000 - p_objTime.getTimeInMillis() / 1000;
		return nLate >= 0 && nLate <= 5;
	}

	/** The player's time, to the second. */
	private Calendar playerTime() {
		// Converted with the ruler's own conversion, so it compares directly with at() values.
		return ruler().timeStructToCalendar(window().getTime());
	}

	private void waitForRuler(Calendar p_objTime) throws Exception {
		waitFor(() -> isNear(ruler().getCurrentTime(), p_objTime));
	}

	private static void assertBackground(int p_nDrawable, View p_View) {
		// getCreatedFromResId() tells which drawable resource the background came from.
		assertEquals(p_nDrawable, shadowOf(p_View.getBackground()).getCreatedFromResId());
	}

	/** Midnight of the day so many days from today. */
	private static Calendar day(int p_nDays) {
		return at(p_nDays, 0, 0, 0);
	}

	private static Calendar at(int p_nDays, int p_nHour, int p_nMinute, int p_nSecond) {
		Calendar objTime = Calendar.getInstance();
		// Adds the days first so month and year roll over, then sets the clock fields on that
		// date; zeroing millis lets equals() match whole-second player times.
		objTime.add(Calendar.DAY_OF_MONTH, p_nDays);
		objTime.set(objTime.get(Calendar.YEAR), objTime.get(Calendar.MONTH), objTime.get(Calendar.DAY_OF_MONTH), p_nHour, p_nMinute, p_nSecond);
		objTime.set(Calendar.MILLISECOND, 0);
		return objTime;
	}

	/**
	 * Depth-first and pre-order, children in index order: returns the first TextView whose text
	 * matches exactly, or null if none does.
	 */
	private static View findText(View p_View, String p_strText) {
		if (p_View instanceof TextView && p_strText.equals(((TextView) p_View).getText().toString())) {
			return p_View;
		}
		if (p_View instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) p_View).getChildCount(); i++) {
				View objFound = findText(((ViewGroup) p_View).getChildAt(i), p_strText);
				if (objFound != null) {
					return objFound;
				}
			}
		}
		return null;
	}

	/** Moves the app's clock on by so many seconds at once. */
	private static void tick(int p_nSeconds) {
		// Runs every main-looper task due within that span and moves SystemClock on by it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(p_nSeconds));
	}

	private static void idle() {
		// Runs the tasks already due without moving the clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void waitFor(Callable<Boolean> p_Condition) throws Exception {
		// Default limit of 20 s.
		waitFor(p_Condition, 20000);
	}

	/** Lets real time pass until the condition holds; the app's clock moves on with it. */
	private static void waitFor(Callable<Boolean> p_Condition, long p_nMillis) throws Exception {
		// Each pass moves the looper by the real time since the last pass, then checks; the
		// timeout is asserted only after a failed check, and the 20 ms sleep lets the app's
		// threads run.
		long nLast = System.currentTimeMillis();
		long nEnd = nLast + p_nMillis;
		while (true) {
			long nNow = System.currentTimeMillis();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(nNow - nLast));
			nLast = nNow;
			if (p_Condition.call()) {
				return;
			}
			assertTrue("timed out", nNow < nEnd);
			Thread.sleep(20);
		}
	}

	private static void pass(long p_nMillis) throws Exception {
		// The limit leaves a second of slack beyond the span itself.
		long nUntil = System.currentTimeMillis() + p_nMillis;
		waitFor(() -> System.currentTimeMillis() >= nUntil, p_nMillis + 1000);
	}
}

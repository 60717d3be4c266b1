/*
 * Exercises the live view of MainActivity: how picked devices map onto video windows, split
 * buttons, paging and selection gestures, full screen, snapshot, local recording, PTZ and digital
 * zoom, quality, audio, intercom, favourites, alarm outputs and fisheye. Tests begin with
 * showDevices() or start(), which build the activity from the launch intent, and pick() feeds a
 * picker result straight into MainActivity without starting the picker. Streams are read back per
 * device ID and channel from the shadow player and fragment classes, and windows from the
 * fragment's mPlayerWindowsList by reflection. Waits go through waitFor(), which advances both the
 * real clock and the main looper's clock.
 */
package pribetra.inview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioRecord;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrodex.ConceptProLite3.R;

import pribetra.inview.activity.MainActivity;
import pribetra.inview.devicemanager.ChannelInfo;
import pribetra.inview.devicemanager.DeviceAndPreviewManager;
import pribetra.inview.devicemanager.DeviceBaseInfo;
import pribetra.inview.devicemanager.DevicePlayerList;
import pribetra.inview.devicemanager.DevicePreviewActivity;
import pribetra.inview.fragment.LivePreviewFragment;
import pribetra.inview.video.LiveVideoManager;
import pribetra.inview.video.LiveVideoPlayer;
import pribetra.inview.video.VideoPlayWindow;
import pribetra.inview.view.CollectGroup;
import pribetra.nvms.livevideo.RemoteAudioPhoneControler;
import pribetrasdk.ShadowLiveVideoPlayer;
import pribetrasdk.ShadowLivePreviewFragment;
import pribetrasdk.ShadowRemoteAudioPhone;

/**
 * The live view, MainActivity's first screen, on an IPC ("Door", ID 1) and a 4-channel
 * NVR ("Hall", ID 2) added in each test and picked as DevicePreviewActivity returns them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveTest {
	/**
	 * Rebuilt by each start(). Lifecycle steps such as pause, restart and configuration change go
	 * through it.
	 */
	private ActivityController<MainActivity> m_Controller;
	private MainActivity m_Activity;
	/**
	 * Device IDs recorded by pick(), used to look up shadow streams as (device ID, channel).
	 */
	private String m_strIpc;
	private String m_strNvr;

	/** Starts the app as the launcher does (with the orientation sensor there), with no device picked. */
	private void start() {
		SensorManager objSensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// The accelerometer is added before the activity is built, so it exists when the activity
		// looks for sensors. rotate() sends its events to that sensor's listeners.
		shadowOf(objSensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		m_Controller = Robolectric.buildActivity(MainActivity.class, RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName())).setup();
		m_Activity = m_Controller.get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Adds the devices, starts the app and picks the IPC and every NVR channel; the IPC's window opens. */
	private void showDevices() throws Exception {
		DeviceAndPreviewManager objManager = StartTest.restartDeviceManager();
		objManager.addDevice(StartTest.ipc("Door", "127.0.0.1"));
		DeviceBaseInfo objNvr = StartTest.ipc("Hall", "localhost");
		objNvr.setDeviceType(DeviceBaseInfo.DEVICE_TYPE_NVR);
		objManager.addDevice(objNvr);
		start();
		// Picks from a manager restarted after the adds, so the NVR comes with its channel list.
		pick(StartTest.restartDeviceManager().getDeviceInfoList());
		// Window 0 is the IPC's. The test waits until its stream has opened.
		waitFor(() -> status(0) == VideoPlayWindow.STATUS_OPENED);
	}

	/**
	 * Swipes in the single split from the IPC's page to the next one, where NVR channel 1 opens, and
	 * waits for the toolbar refresh that the swipe schedules (it closes any open panel).
	 */
	private void swipeToChannelOne() throws Exception {
		// Drags 140 px left across window 0 (x 150, then 100, then 10), which the single split
		// takes as a page swipe.
		drag(window(0), 150, 100, 10);
		waitFor(() -> status(1) == VideoPlayWindow.STATUS_OPENED);
		// The swipe also posts a toolbar refresh. Waiting until the handler has no such message
		// left keeps that refresh from closing a panel the test opens next.
		Handler objStatusHandler = ReflectionHelpers.getField(fragment(), "mStatusHandler");
		waitFor(() -> !objStatusHandler.hasMessages(LivePreviewFragment.MSG_PLAYBUTTON_UPDATE));
	}

	/** Opens the device list from the live view and returns these devices (an NVR as one entry a channel) with result 100. */
	private void pick(List<DeviceBaseInfo> p_Devices) {
		// IPCs go first, then one entry per NVR channel with the channel chosen. Door and the
		// 4-channel Hall give five entries, hence five windows in a single split.
		DevicePlayerList objList = new DevicePlayerList();
		for (DeviceBaseInfo objDevice : p_Devices) {
			if (objDevice.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_IPC) {
				m_strIpc = objDevice.getDeviceID();
				objList.addDeviceToPlayList(objDevice);
			}
		}
		for (DeviceBaseInfo objDevice : p_Devices) {
			for (ChannelInfo objChannel : objDevice.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_NVR
					? objDevice.getChannelInfoList() : new ArrayList<ChannelInfo>()) {
				m_strNvr = objDevice.getDeviceID();
				DeviceBaseInfo objEntry = StartTest.ipc(objDevice.getDeviceName(), objDevice.getIP());
				objEntry.setDeviceID(m_strNvr);
				objEntry.setDeviceType(objDevice.getDeviceType());
				objEntry.setChannelInfoList(objDevice.getChannelInfoList());
				objEntry.setChoosedChannel(objChannel);
				objList.addDeviceToPlayList(objEntry);
			}
		}
		// Clicks the device-list button and checks that it started DevicePreviewActivity. It then
		// answers with the list under "DeviceList" as if the picker had returned it.
		click(R.id.preview_devicelist);
		Intent objRequest = shadowOf(m_Activity).getNextStartedActivity();
		assertEquals(DevicePreviewActivity.class.getName(), objRequest.getComponent().getClassName());
		shadowOf(m_Activity).receiveResult(objRequest, MainActivity.LIVEVIEW_PREVIEW_RESULTCODE, new Intent().putExtra("DeviceList", objList));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private LivePreviewFragment fragment() {
		return (LivePreviewFragment) m_Activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	private VideoPlayWindow window(int p_nIndex) {
		// The fragment's window list is private and read by reflection. Indexes run across all
		// pages, four per page in the four split.
		List<VideoPlayWindow> objWindows = ReflectionHelpers.getField(fragment(), "mPlayerWindowsList");
		return objWindows.get(p_nIndex);
	}

	private int windowCount() {
		return ReflectionHelpers.<List<VideoPlayWindow>>getField(fragment(), "mPlayerWindowsList").size();
	}

	private int status(int p_nWindow) {
		return window(p_nWindow).getVideoStatus();
	}

	private View view(int p_nId) {
		return m_Activity.findViewById(p_nId);
	}

	private void click(int p_nId) {
		view(p_nId).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The resource a view's background was made from. */
	private int background(int p_nId) {
		// The resource a view's background drawable was created from, used to check selected and
		// default button images.
		return shadowOf(view(p_nId).getBackground()).getCreatedFromResId();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast().toString();
	}

	private String string(int p_nId) {
		return m_Activity.getString(p_nId);
	}

	/** Runs the main loop (its clock too) until the condition holds, for up to 10 s. */
	private static void waitFor(BooleanSupplier p_Condition) throws Exception {
		// 200 rounds of 50 ms make the 10 s limit. The final assert reports a timeout as a
		// failure.
		for (int i = 0; i < 200 && !p_Condition.getAsBoolean(); i++) {
			idle(50);
		}
		assertTrue(p_Condition.getAsBoolean());
	}

	private static void idle(long p_nMillis) throws Exception {
		// Sleeps for real so background threads make progress, then moves the looper's clock by
		// the same amount so delayed messages come due.
		Thread.sleep(p_nMillis);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(p_nMillis));
	}

	private static void touch(View p_View, int p_nAction, float p_fX, float p_fY, long p_nDown, long p_nTime) {
		// The caller supplies the down time and event time, so gesture detectors see the intended
		// gaps, and the looper is idled after each event.
		p_View.dispatchTouchEvent(MotionEvent.obtain(p_nDown, p_nTime, p_nAction, p_fX, p_fY, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger down at x0, moving through x1 to x2 and up there, 20 ms a step. */
	private static void drag(View p_View, float p_fX0, float p_fX1, float p_fX2) {
		// Down, two moves and up at 20 ms steps, all at y = 40.
		long nDown = SystemClock.uptimeMillis();
		touch(p_View, MotionEvent.ACTION_DOWN, p_fX0, 40, nDown, nDown);
		touch(p_View, MotionEvent.ACTION_MOVE, p_fX1, 40, nDown, nDown + 20);
		touch(p_View, MotionEvent.ACTION_MOVE, p_fX2, 40, nDown, nDown + 40);
		touch(p_View, MotionEvent.ACTION_UP, p_fX2, 40, nDown, nDown + 60);
	}

	private static void tap(View p_View, float p_fX, float p_fY, long p_nDown) {
		// Up 30 ms after down, at the same point, so it reads as a tap and not a drag.
		touch(p_View, MotionEvent.ACTION_DOWN, p_fX, p_fY, p_nDown, p_nDown);
		touch(p_View, MotionEvent.ACTION_UP, p_fX, p_fY, p_nDown, p_nDown + 30);
	}

	/** Two taps near the view's top left corner, through the screen's root view as a finger's come. */
	private static void doubleTap(View p_View) {
		// The taps go through the root view at the window's on-screen position plus 20 px, so they
		// are routed to the window as a real touch would be. The second tap comes 100 ms after the
		// first.
		int[] arrAt = new int[2];
		p_View.getLocationInWindow(arrAt);
		long nDown = SystemClock.uptimeMillis();
		tap(p_View.getRootView(), arrAt[0] + 20, arrAt[1] + 20, nDown);
		tap(p_View.getRootView(), arrAt[0] + 20, arrAt[1] + 20, nDown + 100);
	}

	/** Two fingers 40 px apart spread to 80 px around the same point. */
	private static void pinch(View p_View) {
		// First finger down at (100, 80). The second finger joins at 120 ± 20, both move to 120 ±
		// 40, the second lifts, and the first lifts at x 80.
		long nDown = SystemClock.uptimeMillis();
		touch(p_View, MotionEvent.ACTION_DOWN, 100, 80, nDown, nDown);
		// Pointer index 1 is shifted into the action's index bits to mark the second finger as the
		// one going down.
		p_View.dispatchTouchEvent(twoFingers(nDown, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 20));
		p_View.dispatchTouchEvent(twoFingers(nDown, MotionEvent.ACTION_MOVE, 40));
		p_View.dispatchTouchEvent(twoFingers(nDown, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 40));
		touch(p_View, MotionEvent.ACTION_UP, 80, 80, nDown, nDown + 80);
	}

	private static MotionEvent twoFingers(long p_nDown, int p_nAction, float p_fHalfSpan) {
		MotionEvent.PointerProperties[] arrProps = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] arrCoords = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			arrProps[i] = new MotionEvent.PointerProperties();
			arrProps[i].id = i;
			arrProps[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			arrCoords[i] = new MotionEvent.PointerCoords();
			// Fingers sit symmetric about x = 120 at y = 80; half span 20 gives 100 and 140.
			arrCoords[i].x = 120 + (i == 0 ? -p_fHalfSpan : p_fHalfSpan);
			arrCoords[i].y = 80;
		}
		// Every two-finger event carries event time down + 40.
		return MotionEvent.obtain(p_nDown, p_nDown + 40, p_nAction, 2, arrProps, arrCoords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/** The window's player is playing with its digital zoom open, so a pinch reaches the zoom. */
	private static boolean takesGestures(VideoPlayWindow p_Window) {
		LiveVideoPlayer objPlayer = p_Window.getLiveVideoPlayer();
		// Both the player's m_status and its digital zoom controller's m_status must be 1.
		return ReflectionHelpers.<Integer>getField(objPlayer, "m_status") == 1 && ReflectionHelpers
				.<Integer>getField(ReflectionHelpers.getField(objPlayer, "m_DigitalRegionZoomControler"), "m_status") == 1;
	}

	private File[] files(String p_strFolder, String p_strEnd) {
		// A missing folder makes listFiles return null, which is mapped to an empty array so
		// length checks read 0.
		File[] arrFiles = new File(Environment.getExternalStorageDirectory(), p_strFolder)
				.listFiles((p_Dir, p_strName) -> p_strName.endsWith(p_strEnd));
		return arrFiles == null ? new File[0] : arrFiles;
	}

	@Test
	public void chosenDevicesOpenOneToAWindow() throws Exception {
		showDevices();
		// Door plus four Hall channels give five windows in the single split.
		assertEquals(5, windowCount());
		assertEquals("Door", ((TextView) window(0).findViewById(R.id.videowindow_text)).getText().toString());
		// Window 2 holds Hall channel 2, labelled with the channel string and number.
		assertEquals("Hall:" + string(R.string.TK_Channel) + "2", ((TextView) window(2).findViewById(R.id.videowindow_text)).getText().toString());
		assertEquals(View.GONE, window(0).findViewById(R.id.videowindow_videomask).getVisibility());
		// Only the shown page plays: Door's stream is open, while window 1 (Hall channel 1) is
		// only inited and its stream closed.
		assertTrue(ShadowLiveVideoPlayer.stream(m_strIpc, 1).isOpen());
		assertEquals(VideoPlayWindow.STATUS_INITED, status(1));
		assertFalse(ShadowLiveVideoPlayer.stream(m_strNvr, 1).isOpen());
		// The page indicator reads current/total: 1 of 5.
		assertEquals("1/5", ((TextView) view(R.id.preview_viewgroup_text)).getText().toString());
		AppStart.savePicture(m_Activity, "live-1.png");

		List<DeviceBaseInfo> objNvrOnly = new ArrayList<DeviceBaseInfo>(DeviceAndPreviewManager.getInstance().getDeviceInfoList());
		objNvrOnly.removeIf(p_Device -> p_Device.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_IPC);
		// A new pick holding only the NVR replaces the windows with four. Door's stream closes and
		// NVR channel 1 opens in window 0.
		pick(objNvrOnly);
		assertEquals(4, windowCount());
		waitFor(() -> status(0) == VideoPlayWindow.STATUS_OPENED && !ShadowLiveVideoPlayer.stream(m_strIpc, 1).isOpen());
		assertTrue(ShadowLiveVideoPlayer.stream(m_strNvr, 1).isOpen());
	}

	@Test
	public void splitsPagesSelectionAndDoubleTap() throws Exception {
		showDevices();
		// Four split with five entries lays out two pages of four, eight windows.
		click(R.id.preview_fourscreen);
		assertEquals(8, windowCount());
		waitFor(() -> status(1) == VideoPlayWindow.STATUS_OPENED && status(2) == VideoPlayWindow.STATUS_OPENED && status(3) == VideoPlayWindow.STATUS_OPENED);
		assertEquals(R.drawable.tb_button_4screen_selected2x, background(R.id.preview_fourscreen));
		AppStart.savePicture(m_Activity, "live-4.png");

		// Swiping left moves to page 2. Window 4 opens and window 0 stops, focus moves to window
		// 4, and the NVR channel 2 stream from page 1 closes.
		drag(window(1), 150, 100, 10);
		waitFor(() -> status(4) == VideoPlayWindow.STATUS_OPENED && status(0) == VideoPlayWindow.STATUS_STOPED);
		assertTrue(window(4).isWindowSelect());
		assertEquals(R.drawable.livepreview_focused,
				shadowOf(((ViewGroup) view(R.id.preview_viewgroup)).getChildAt(1).getBackground()).getCreatedFromResId());
		waitFor(() -> !ShadowLiveVideoPlayer.stream(m_strNvr, 2).isOpen());

		// Nine split gives 9 windows and sixteen split 16, enough for all five entries on one
		// page.
		click(R.id.preview_ninescreen);
		assertEquals(9, windowCount());
		click(R.id.preview_sixteenscreen);
		assertEquals(16, windowCount());
		waitFor(() -> status(0) == VideoPlayWindow.STATUS_OPENED && status(4) == VideoPlayWindow.STATUS_OPENED);
		// A single tap selects window 2 and deselects window 4.
		tap(window(2), 20, 20, SystemClock.uptimeMillis());
		assertTrue(window(2).isWindowSelect());
		assertFalse(window(4).isWindowSelect());
		AppStart.savePicture(m_Activity, "live-16.png");

		// Lets 400 ms pass so the earlier tap is not counted with the double tap that follows.
		idle(400);
		// A double tap shows that window alone: back to five single windows, on page 3 of 5, with
		// the others stopped.
		doubleTap(window(2));
		assertEquals(5, windowCount());
		assertEquals("3/5", ((TextView) view(R.id.preview_viewgroup_text)).getText().toString());
		waitFor(() -> status(2) == VideoPlayWindow.STATUS_OPENED && status(0) == VideoPlayWindow.STATUS_STOPED);
		idle(400);
		// Double tapping again restores the sixteen split and its selected button image.
		doubleTap(window(2));
		assertEquals(16, windowCount());
		assertEquals(R.drawable.livevideo16screenselected, background(R.id.preview_sixteenscreen));
	}

	@Test
	public void playAllAndStopAll() throws Exception {
		showDevices();
		// The button shows pause while windows play and play once all are stopped.
		assertEquals(R.drawable.preview_all_pause, background(R.id.preview_stopallscreen));
		click(R.id.preview_stopallscreen);
		waitFor(() -> !ShadowLiveVideoPlayer.stream(m_strIpc, 1).isOpen());
		assertEquals(VideoPlayWindow.STATUS_STOPED, status(0));
		assertEquals(R.drawable.preview_all_play, background(R.id.preview_stopallscreen));
		click(R.id.preview_stopallscreen);
		waitFor(() -> status(0) == VideoPlayWindow.STATUS_OPENED);
		assertTrue(ShadowLiveVideoPlayer.stream(m_strIpc, 1).isOpen());
		assertEquals(R.drawable.preview_all_pause, background(R.id.preview_stopallscreen));
	}

	@Test
	public void fullScreenByRotationButtonAndBack() throws Exception {
		showDevices();
		// Gravity along x turns the screen landscape and shows the full-screen widget. Gravity
		// along y returns to portrait and hides it.
		rotate(9.8f, 0);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, m_Activity.getRequestedOrientation());
		assertEquals(View.VISIBLE, view(R.id.fullwindow_widget).getVisibility());
		rotate(0, 9.8f);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, m_Activity.getRequestedOrientation());
		assertEquals(View.GONE, view(R.id.fullwindow_widget).getVisibility());

		// The full-screen button forces landscape and hides the lower toolbar part.
		click(R.id.preview_fullscreen);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, m_Activity.getRequestedOrientation());
		assertEquals(View.GONE, view(R.id.realtimepreview_part4).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.fullwindow_widget).getVisibility());
		click(R.id.fullwindow_close);
		click(R.id.fullwindow_multi);
		assertEquals(8, windowCount());
		waitFor(() -> status(3) == VideoPlayWindow.STATUS_OPENED);
		// Switches the qualifiers to landscape and delivers a configuration change so the activity
		// handles the new layout.
		RuntimeEnvironment.setQualifiers("+land");
		m_Controller.configurationChange();
		shadowOf(Looper.getMainLooper()).idle();
		AppStart.savePicture(m_Activity, "live-full-4.png");
		click(R.id.fullwindow_close);
		click(R.id.fullwindow_nine);
		assertEquals(9, windowCount());
		click(R.id.fullwindow_close);
		click(R.id.fullwindow_sixteen);
		assertEquals(16, windowCount());

		// Back is consumed while in full screen. It returns to portrait, restores the toolbar and
		// keeps the sixteen split chosen in full screen.
		assertTrue(m_Activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, m_Activity.getRequestedOrientation());
		assertEquals(View.VISIBLE, view(R.id.realtimepreview_part4).getVisibility());
		assertEquals(R.drawable.livevideo16screenselected, background(R.id.preview_sixteenscreen));
	}

	/** Turns the phone: gravity along x is landscape, along y portrait. */
	private void rotate(float p_fX, float p_fY) {
		SensorManager objSensors = (SensorManager) m_Activity.getSystemService(Context.SENSOR_SERVICE);
		// Values are x, y, z gravity in m/s². The event goes to the listeners registered on the
		// default accelerometer.
		shadowOf(objSensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(objSensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] { p_fX, p_fY, 0 }).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void snapshotWritesAJpegOfTheOpenedWindow() throws Exception {
		showDevices();
		click(R.id.preview_capture);
		// A snapshot writes exactly one JPEG under capture, named from the device name "Door".
		assertEquals(string(com.zf.iosdialog.R.string.TK_CaptureImageSucceed), toast());
		File[] arrFiles = files("capture", ".jpg");
		assertEquals(1, arrFiles.length);
		assertTrue(arrFiles[0].getName().startsWith("Door"));
	}

	@Test
	public void localRecordingIntoTheAppsFolderStopsWhenTold() throws Exception {
		showDevices();
		click(R.id.preview_record);
		assertEquals(View.VISIBLE, window(0).findViewById(R.id.videowindow_record).getVisibility());
		assertEquals(R.drawable.tb_button_record_selected2x, background(R.id.preview_record));
		// Recording writes a .ts file named after the device into capture and one cover JPEG into
		// VideoCover.
		File objVideo = files("capture", ".ts")[0];
		assertTrue(objVideo.getName().startsWith("Door"));
		assertEquals(1, files("VideoCover", ".jpg").length);

		click(R.id.preview_record);
		assertEquals(View.GONE, window(0).findViewById(R.id.videowindow_record).getVisibility());
		assertEquals(R.drawable.tb_button_record_default2x, background(R.id.preview_record));
		// The file's length must not change in 200 ms after stopping, so writing has ended.
		long nStopped = objVideo.length();
		idle(200);
		assertEquals(nStopped, objVideo.length());
	}

	@Test
	public void fullScreenRecordOnAStoppedWindowStartsNothing() throws Exception {
		showDevices();
		// With window 0 stopped, the full-screen record button keeps its default image and no .ts
		// file is made.
		click(R.id.preview_stopallscreen);
		waitFor(() -> status(0) == VideoPlayWindow.STATUS_STOPED);
		click(R.id.preview_fullscreen);
		click(R.id.fullwindow_record);
		assertEquals(R.drawable.fulltb_button_record_default2x, background(R.id.fullwindow_record));
		assertEquals(0, files("capture", ".ts").length);
	}

	@Test
	public void ptzThreeDimensionalPositioningAndDigitalZoom() throws Exception {
		showDevices();
		ShadowLiveVideoPlayer.Stream objStream = ShadowLiveVideoPlayer.stream(m_strIpc, 1);
		// The window shows the stream opened once the event loop brings the open's result; the
		// player's own pool task takes gestures a moment later, when it has opened the digital zoom.
		waitFor(() -> takesGestures(window(0)));
		// Pinching out zooms in: the zoom region's first value rises above 0 and its third falls
		// below 100. A drag then shifts the region's first value further.
		pinch(window(0));
		int[] arrZoom = objStream.getZoom();
		assertTrue(arrZoom[0] > 0 && arrZoom[2] < 100);
		drag(window(0), 160, 130, 100);
		assertTrue(objStream.getZoom()[0] > arrZoom[0]);
		// A drag while zoomed pans the picture and does not change page.
		assertEquals("1/5", ((TextView) view(R.id.preview_viewgroup_text)).getText().toString());

		click(R.id.preview_ptz);
		assertTrue(objStream.isPTZOpen());
		// PTZ opened while zoomed shows the whole picture again
		assertArrayEquals(new int[] { 0, 0, 100, 100 }, objStream.getZoom());
		assertEquals(R.drawable.tb_button_ptz_selected2x, background(R.id.preview_ptz));
		// In PTZ mode a held drag to the right sends a positive pan, and lifting the finger clears
		// the move.
		long nDown = SystemClock.uptimeMillis();
		touch(window(0), MotionEvent.ACTION_DOWN, 100, 40, nDown, nDown);
		touch(window(0), MotionEvent.ACTION_MOVE, 160, 40, nDown, nDown + 20);
		assertTrue("a drag to the right pans right", objStream.getMove()[0] > 0);
		touch(window(0), MotionEvent.ACTION_UP, 160, 40, nDown, nDown + 40);
		assertNull(objStream.getMove());

		// Opening 3D positioning switches the PTZ button back to its default image.
		click(R.id.preview_threedimension_open);
		assertEquals(R.drawable.threedimension_open, background(R.id.preview_threedimension_open));
		assertEquals(R.drawable.tb_button_ptz_default2x, background(R.id.preview_ptz));
		// A tap three-quarters across at mid-height must send position {50, 0, 0}.
		tap(window(0), window(0).getWidth() * 3 / 4, window(0).getHeight() / 2, SystemClock.uptimeMillis());
		assertArrayEquals(new int[] { 50, 0, 0 }, objStream.getPosition());
		// The pinch's two fingers end level, one span zero: still a zoom in, not a division by zero.
		pinch(window(0));
		assertTrue(objStream.getPosition()[2] > 0);
	}

	@Test
	public void qualityAudioAndIntercom() throws Exception {
		showDevices();
		ShadowLiveVideoPlayer.Stream objStream = ShadowLiveVideoPlayer.stream(m_strIpc, 1);
		// Opening the quality group and choosing HD sets quality 1 and hides the group; fluency
		// sets 2.
		click(R.id.preview_quality);
		assertEquals(View.VISIBLE, view(R.id.preview_qualitygroup).getVisibility());
		AppStart.savePicture(m_Activity, "live-quality.png");
		click(R.id.preview_qualityHD);
		assertEquals(1, objStream.getQuality());
		assertEquals(View.GONE, view(R.id.preview_qualitygroup).getVisibility());
		click(R.id.preview_quality);
		click(R.id.preview_qualityFluency);
		assertEquals(2, objStream.getQuality());

		// The voice button toggles the stream's audio and its image.
		click(R.id.preview_voice_open);
		assertTrue(objStream.isAudioOn());
		assertEquals(R.drawable.tb_button_voice_open2x, background(R.id.preview_voice_open));
		click(R.id.preview_voice_open);
		assertFalse(objStream.isAudioOn());

		click(R.id.preview_intercom);
		assertTrue(window(0).isMicroPhoneOpen());
		assertEquals(R.drawable.tb_button_intercom_open2x, background(R.id.preview_intercom));
		// While the intercom is open, audio reaches the device's remote phone. After it closes,
		// the received count stays the same for 100 ms.
		waitFor(() -> ShadowRemoteAudioPhone.received(m_strIpc, 1) > 0);
		click(R.id.preview_intercom);
		assertFalse(window(0).isMicroPhoneOpen());
		assertEquals(R.drawable.tb_button_intercom_close2x, background(R.id.preview_intercom));
		long nReceived = ShadowRemoteAudioPhone.received(m_strIpc, 1);
		idle(100);
		assertEquals(nReceived, ShadowRemoteAudioPhone.received(m_strIpc, 1));
	}

	@Test
	public void favouritesFromTheLiveView() throws Exception {
		showDevices();
		click(R.id.preview_collect);
		// The favourites popup is the latest popup window. Its first item asks for a new group
		// name in a dialog.
		View objPopup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		objPopup.findViewById(R.id.popwindow_item).performClick();
		// The first name is added, a repeated name is refused and an empty name is refused, each
		// with its toast.
		nameGroup("Gate");
		assertEquals(string(com.zf.iosdialog.R.string.TK_AddSucceed), toast());
		assertEquals("Gate", DeviceAndPreviewManager.getInstance().getDeviceGroupInfoList().get(0).getName());
		objPopup.findViewById(R.id.popwindow_item).performClick();
		nameGroup("Gate");
		assertEquals(string(com.zf.iosdialog.R.string.TK_GroupExists), toast());
		objPopup.findViewById(R.id.popwindow_item).performClick();
		nameGroup("");
		assertEquals(string(com.zf.iosdialog.R.string.TK_NoteNameNull), toast());

		// After the swipe the focused window is NVR channel 1. Tapping the existing group adds it
		// as the second entry, and tapping again reports it is already there.
		swipeToChannelOne();
		((CollectGroup) objPopup.findViewById(R.id.popwindow_collectgroup)).getChildAt(0).performClick();
		assertEquals(string(com.zf.iosdialog.R.string.TK_AddSucceed), toast());
		assertEquals(2, DeviceAndPreviewManager.getInstance().getDeviceGroupInfoList().get(0).getDeviceBaseInfoList().size());
		((CollectGroup) objPopup.findViewById(R.id.popwindow_collectgroup)).getChildAt(0).performClick();
		assertEquals(string(com.zf.iosdialog.R.string.TK_NoteDeviceExist), toast());
	}

	private void nameGroup(String p_strName) {
		AlertDialog objDialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) shadowOf(objDialog).getView()).setText(p_strName);
		objDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void alarmOutputsOfTheFocusedChannel() throws Exception {
		showDevices();
		swipeToChannelOne();
		// The alarm group opens once the focused channel's outputs are known, hence the wait.
		click(R.id.preview_alarm);
		waitFor(() -> view(R.id.preview_alarmgroup).getVisibility() == View.VISIBLE);
		AppStart.savePicture(m_Activity, "live-alarm.png");
		click(R.id.preview_alarm_buzzer_tow);
		assertEquals(string(R.string.TK_AlarmOutTow), toast());
		// Output 2 of NVR channel 1 gets action 1, and output 1 is left at 0.
		waitFor(() -> ShadowLivePreviewFragment.alarmOutAction(m_strNvr, 1, 2) == 1);
		assertEquals(0, ShadowLivePreviewFragment.alarmOutAction(m_strNvr, 1, 1));
		// the device has two outputs: the third is shown disabled and sends nothing
		int nToasts = ShadowToast.shownToastCount();
		click(R.id.preview_alarm_light_one);
		assertEquals(nToasts, ShadowToast.shownToastCount());
	}

	@Test
	public void alarmOutputOfTheCamera() throws Exception {
		showDevices();
		click(R.id.preview_alarm);
		waitFor(() -> view(R.id.preview_alarmgroup).getVisibility() == View.VISIBLE);
		click(R.id.preview_alarm_buzzer_tow);
		assertEquals(string(R.string.TK_AlarmOutTow), toast());
		waitFor(() -> ShadowLivePreviewFragment.alarmOutAction(m_strIpc, 1, 2) == 1);
		assertEquals(0, ShadowLivePreviewFragment.alarmOutAction(m_strIpc, 1, 1));
	}

	@Test
	public void fisheyeModesOnAFisheyeCameraOnly() throws Exception {
		showDevices();
		// Marks Door as a fisheye before opening the menu. The fish mode then sets display mode 10
		// on the stream, and mirror sets its mirror flag.
		ShadowLiveVideoPlayer.setFishEye(m_strIpc, true);
		click(R.id.preview_fish_mode);
		assertEquals(View.VISIBLE, view(R.id.preview_fishgroup).getVisibility());
		click(R.id.preview_fisheye_fish);
		ShadowLiveVideoPlayer.Stream objStream = ShadowLiveVideoPlayer.stream(m_strIpc, 1);
		assertEquals(10, objStream.getDisplayMode());
		click(R.id.preview_fisheye_mirror);
		assertTrue(objStream.isMirror());
		AppStart.savePicture(m_Activity, "live-fisheye.png");
		click(R.id.preview_fish_mode);

		// NVR channel 1 is not a fisheye, so the menu refuses with a toast and stays hidden.
		swipeToChannelOne();
		click(R.id.preview_fish_mode);
		assertEquals(string(R.string.TK_NoteSupportNoteFishEyeDevice), toast());
		assertEquals(View.GONE, view(R.id.preview_fishgroup).getVisibility());
	}

	@Test
	public void leavingStopsThePlayingWindowsAndComingBackPlaysThem() throws Exception {
		showDevices();
		// Starting the picker and then pausing and stopping the activity stops the playing window.
		// Restart, start and resume open it again.
		click(R.id.preview_devicelist);
		m_Controller.pause().stop();
		waitFor(() -> !ShadowLiveVideoPlayer.stream(m_strIpc, 1).isOpen());
		assertEquals(VideoPlayWindow.STATUS_STOPED, status(0));
		m_Controller.restart().start().resume();
		waitFor(() -> status(0) == VideoPlayWindow.STATUS_OPENED);
		assertTrue(ShadowLiveVideoPlayer.stream(m_strIpc, 1).isOpen());
	}

	@Test
	public void snapshotWithNoDeviceInTheWindowAsksToChooseOne() throws Exception {
		// Starts with an empty manager, so no window has a device and the snapshot only asks to
		// choose one.
		StartTest.restartDeviceManager();
		start();
		click(R.id.preview_capture);
		assertEquals(string(com.zf.iosdialog.R.string.TK_NoteChooseDevice), toast());
		assertEquals(0, files("capture", ".jpg").length);
	}

	@Test
	public void aSplitChangeKeepsTheChosenWindowShownAndActedOn() throws Exception {
		showDevices();
		swipeToChannelOne();
		// Going from single to four split keeps window 1 (NVR channel 1) selected, and the
		// snapshot is taken from it.
		click(R.id.preview_fourscreen);
		assertTrue(window(1).isWindowSelect());
		click(R.id.preview_capture);
		assertEquals(string(com.zf.iosdialog.R.string.TK_CaptureImageSucceed), toast());
		assertTrue(files("capture", ".jpg")[0].getName().startsWith("Hall"));

		// Swiping to page 2 and double tapping window 4 shows it alone. Going back to four split
		// must show page 2 of 2 with window 4 still selected.
		drag(window(1), 150, 100, 10);
		waitFor(() -> status(4) == VideoPlayWindow.STATUS_OPENED);
		idle(400);
		doubleTap(window(4));
		click(R.id.preview_fourscreen);
		assertEquals("2/2", ((TextView) view(R.id.preview_viewgroup_text)).getText().toString());
		assertTrue(window(4).isWindowSelect());

		click(R.id.preview_fullscreen);
		// In full screen, the single and multi buttons switch the split back and forth; the
		// selected window must still take a snapshot.
		click(R.id.fullwindow_close);
		click(R.id.fullwindow_single);
		click(R.id.fullwindow_close);
		click(R.id.fullwindow_multi);
		waitFor(() -> status(4) == VideoPlayWindow.STATUS_OPENED);
		// Clears earlier toasts so the check sees only this capture's toast.
		ShadowToast.reset();
		click(R.id.fullwindow_capture);
		assertEquals(string(com.zf.iosdialog.R.string.TK_CaptureImageSucceed), toast());
	}

	@Test
	public void aSplitChangeClosesPTZAndRecordingOnTheChosenWindow() throws Exception {
		showDevices();
		swipeToChannelOne();
		click(R.id.preview_ptz);
		click(R.id.preview_record);
		// PTZ and recording are opened on window 1. A split change keeps it playing but closes
		// both.
		assertTrue(ShadowLiveVideoPlayer.stream(m_strNvr, 1).isPTZOpen());
		assertTrue(window(1).isVideoRecord());
		click(R.id.preview_fourscreen);
		assertEquals(VideoPlayWindow.STATUS_OPENED, status(1));
		assertFalse(ShadowLiveVideoPlayer.stream(m_strNvr, 1).isPTZOpen());
		assertFalse(window(1).isVideoRecord());
	}

	/**
	 * The phone's microphone, hearing silence: while another app holds it (s_bBusy), a recorder made
	 * cannot record.
	 */
	@Implements(AudioRecord.class)
	public static class ShadowMicrophone {
		/**
		 * Read when each AudioRecord shadow is made, so changing it affects only recorders created
		 * afterwards.
		 */
		private static volatile boolean s_bBusy = false;
		private final boolean m_bBusy = s_bBusy;

		@Implementation
		protected int getState() {
			// A busy microphone reports an uninitialized recorder, which the intercom takes as a
			// failure to open.
			return m_bBusy ? AudioRecord.STATE_UNINITIALIZED : AudioRecord.STATE_INITIALIZED;
		}

		@Implementation
		protected int native_read_in_byte_array(byte[] p_arrData, int p_nOffset, int p_nSize, boolean p_bBlocking) {
			// Reports the full requested size as read without writing the buffer.
			return p_nSize;
		}
	}

	@Test
	@Config(shadows = ShadowMicrophone.class)
	public void intercomOnceTheMicrophoneIsFreeAndOffAtOnce() throws Exception {
		showDevices();
		// Refused while busy with a toast. Once free, the next tap opens the microphone and the
		// one after closes it.
		ShadowMicrophone.s_bBusy = true;
		click(R.id.preview_intercom);
		assertEquals(string(R.string.TK_OpenMicPhoneFailed), toast());
		ShadowMicrophone.s_bBusy = false;
		click(R.id.preview_intercom);
		assertTrue(window(0).isMicroPhoneOpen());
		click(R.id.preview_intercom);

		// On and off as two quick taps, the second before the talk thread may have begun: off
		// must end it. A stop that never returns is ended after 10 s and counted as failed.
		RemoteAudioPhoneControler objControler = ReflectionHelpers.getField(window(0), "mMicroPhoneControler");
		// The watch thread waits 10 s, then marks a hang and forces the controller to STATE_STOP
		// so a stuck stop can return.
		AtomicBoolean objHung = new AtomicBoolean(false);
		Thread objWatch = new Thread(() -> {
			try {
				Thread.sleep(10000);
				objHung.set(true);
				ReflectionHelpers.setField(objControler, "m_state", RemoteAudioPhoneControler.STATE_STOP);
			} catch (InterruptedException e) {
			}
		});
		objWatch.start();
		// Up to 20 on-off pairs without idling between them, ending early if the watch fired.
		for (int i = 0; i < 20 && !objHung.get(); i++) {
			view(R.id.preview_intercom).performClick();
			view(R.id.preview_intercom).performClick();
		}
		// Interrupting ends the watch's sleep. The catch leaves the flag unset, so the test fails
		// only if the 10 s elapsed.
		objWatch.interrupt();
		objWatch.join();
		assertFalse(objHung.get());
		assertFalse(window(0).isMicroPhoneOpen());
	}

	@Test
	public void aNewPickLeavesOnlyItsOwnWindowsRegistered() throws Exception {
		showDevices();
		List<DeviceBaseInfo> objNvrOnly = new ArrayList<DeviceBaseInfo>(DeviceAndPreviewManager.getInstance().getDeviceInfoList());
		objNvrOnly.removeIf(p_Device -> p_Device.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_IPC);
		pick(objNvrOnly);
		// deleteWindow keeps the first window it was ever given; every other earlier one goes
		List<VideoPlayWindow> objRegistered = ReflectionHelpers.getField(LiveVideoManager.getInstance(), "liveVideoWindowList");
		// After the NVR-only pick there are four windows, so five registered windows are expected.
		assertEquals(1 + windowCount(), objRegistered.size());
	}
}

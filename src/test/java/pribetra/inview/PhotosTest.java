/*
 * Drives the app under Robolectric from its start into the photo and video manager and on into the
 * local video player, checking listing, grouping by day, selection, deletion behind a confirm
 * dialog, and playback. Each test first writes its own files into external storage and only then
 * opens the screen, so the manager lists what the test made. Each UI step is a click or key event
 * followed by running the main looper. Time moves through pass, which keeps the real clock that
 * the app's threads sleep by and the looper's clock in step. Tiles are reached by going from a
 * file name to an adapter position and then to the grid child at that index.
 */
package pribetra.inview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixrodex.ConceptProLite3.R;

import pribetra.inview.activity.VideoPlayActivity;
import pribetra.inview.common.PhotoVideoGridAdapter;
import pribetra.inview.video.LocalVideoPlayer;
import pribetra.inview.view.NoScrollGridView;
import pribetrasdk.StandInMedia;

/** The local photo/video manager and the local video player, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotosTest {

	/**
	 * Plain string joining under the external storage folder; with an empty name the trailing
	 * slash is dropped by java.io.File, so storage("capture", "") is the folder itself, which the
	 * delete-all test lists.
	 */
	private static File storage(String p_strFolder, String p_strName) {
		return new File(Environment.getExternalStorageDirectory() + "/" + p_strFolder + "/" + p_strName);
	}

	private static void snapshot(String p_strName) {
		// The second argument is the name's hash masked to 0..255, so it is the same for a given
		// name on every run and usually differs between names.
		StandInMedia.writeSnapshot(storage("capture", p_strName + ".jpg").getPath(), p_strName.hashCode() & 0xff);
	}

	/** A recording at least this long and its cover, at the paths live recording writes them. */
	private static void record(String p_strName, long p_nMillis) throws Exception {
		// The cover goes into VideoCover under the same base name as the .ts in capture, which is
		// the pairing the delete test checks when it expects both to disappear.
		String strPath = storage("capture", p_strName + ".ts").getPath();
		StandInMedia.writeSnapshot(storage("VideoCover", p_strName + ".jpg").getPath(), 3);
		StandInMedia.startRecording(strPath);
		pass(p_nMillis);
		// The recorder's thread writes a frame after it has run; on a busy machine it starts or
		// writes late, and its last frame would fall short of the length.
		waitFor(() -> StandInMedia.durationMillis(strPath) >= p_nMillis);
		// Stopping only after the wait means the file on disk is at least p_nMillis long, which
		// the player tests rely on for their end time.
		StandInMedia.stopRecording(strPath);
	}

	private static void idle() {
		// Runs the tasks already due on the main looper, without moving its clock, so work a click
		// or adapter posts has finished before the test asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Every click is followed by idle, so callers can assert straight away.
	 */
	private static void click(Activity p_Activity, int p_nId) {
		p_Activity.findViewById(p_nId).performClick();
		idle();
	}

	/** Lets time pass: the real clock (the app's threads sleep by it) and the app's clock in step. */
	private static void pass(long p_nMillis) throws Exception {
		// Steps of 50 ms round the length up: 100 gives 2 steps, 2200 gives 44 and 30 still gives
		// one. Zero or a negative length passes no time.
		for (long i = 0; i < p_nMillis; i += 50) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	private static void waitFor(BooleanSupplier p_Condition) throws Exception {
		// The condition is checked before any step, so one that already holds costs nothing;
		// otherwise at most 100 steps of 50 ms, about five seconds on both clocks, are given.
		for (int i = 0; i < 100 && !p_Condition.getAsBoolean(); i++) {
			pass(50);
		}
		// Fails the test rather than looping on if the condition never becomes true.
		assertTrue(p_Condition.getAsBoolean());
	}

	/** The app's start, then the menu's photo/video row. */
	private static Activity openManager() throws Exception {
		// Work that AppStart.launch leaves on the looper is run by the click's idle before this
		// returns.
		Activity objActivity = AppStart.launch();
		click(objActivity, R.id.menu_photovidemanage);
		return objActivity;
	}

	private static List<NoScrollGridView> grids(Activity p_Activity) {
		// Each child of this container is one day's group, and each is expected to hold a grid
		// under photovideo_group_grid; the list keeps the container's order.
		ViewGroup objGroups = (ViewGroup) p_Activity.findViewById(R.id.photovideo_groups);
		List<NoScrollGridView> objGrids = new ArrayList<NoScrollGridView>();
		for (int i = 0; i < objGroups.getChildCount(); i++) {
			objGrids.add((NoScrollGridView) objGroups.getChildAt(i).findViewById(R.id.photovideo_group_grid));
		}
		return objGrids;
	}

	/** Position of the named file in the grid. */
	private static int find(NoScrollGridView p_Grid, String p_strFileName) {
		// Searches the adapter, not the child views, so it sees every entry by file name and
		// returns the first match.
		PhotoVideoGridAdapter objAdapter = (PhotoVideoGridAdapter) p_Grid.getAdapter();
		for (int i = 0; i < objAdapter.getCount(); i++) {
			if (objAdapter.getFileName(i).equals(p_strFileName)) {
				return i;
			}
		}
		// An AssertionError carrying the name makes a missing file fail the test with a readable
		// message.
		throw new AssertionError(p_strFileName + " not listed");
	}

	private static View tap(NoScrollGridView p_Grid, String p_strFileName) {
		int nPosition = find(p_Grid, p_strFileName);
		// Relies on the grid's child index matching the adapter position, so every tile from
		// position 0 must be laid out as a child.
		View objTile = p_Grid.getChildAt(nPosition);
		p_Grid.performItemClick(objTile, nPosition, p_Grid.getAdapter().getItemId(nPosition));
		idle();
		// Looks the tile up again after idle, so the caller gets the view as it stands once the
		// click's work has run.
		return p_Grid.getChildAt(nPosition);
	}

	private static boolean hasPicture(View p_Tile) {
		// True only when the tile's image view holds a BitmapDrawable whose bitmap is set; a
		// drawable of any other type throws a ClassCastException.
		return ((BitmapDrawable) ((ImageView) p_Tile.findViewById(R.id.photo_grid)).getDrawable()).getBitmap() != null;
	}

	private static boolean shows(View p_View, int p_nId) {
		// Only VISIBLE counts, so both INVISIBLE and GONE give false; unlike isShown, the parents'
		// visibility is not checked.
		return p_View.findViewById(p_nId).getVisibility() == View.VISIBLE;
	}

	private static boolean shows(Activity p_Activity, int p_nId) {
		return p_Activity.findViewById(p_nId).getVisibility() == View.VISIBLE;
	}

	private static void dialogButton(String p_strText) {
		// Uses the most recently shown dialog, so it must be called right after the click that
		// opens the confirm.
		Dialog objDialog = ShadowDialog.getLatestDialog();
		List<View> objFound = new ArrayList<View>();
		// Text matches can include labels or the message; only the first Button found is clicked,
		// and after it the looper is run.
		objDialog.getWindow().getDecorView().findViewsWithText((ArrayList<View>) objFound, p_strText,
				View.FIND_VIEWS_WITH_TEXT);
		for (View objView : objFound) {
			if (objView instanceof Button) {
				objView.performClick();
				idle();
				return;
			}
		}
		throw new AssertionError("no button " + p_strText);
	}

	private static boolean background(View p_View, int p_nDrawable) {
		// Drawables loaded from the same resource share one ConstantState, so comparing those by
		// identity tells which resource the background came from without comparing pixels.
		return p_View.getBackground().getConstantState() == p_View.getContext().getDrawable(p_nDrawable).getConstantState();
	}

	private static String text(Activity p_Activity, int p_nId) {
		return ((TextView) p_Activity.findViewById(p_nId)).getText().toString();
	}

	/** A 2.2 s recording, opened from the list and played for a second. */
	private static ActivityController<VideoPlayActivity> playingAtOneSecond(long p_nLength) throws Exception {
		// The bar counts whole seconds of the recording, so 2200 ms gives a maximum of 2 and 4200
		// ms gives 4.
		record("Door20240101120005", p_nLength);
		Activity objActivity = openManager();
		tap(grids(objActivity).get(0), "Door20240101120005.ts");
		// Tapping a video only records the start intent under Robolectric, so the player is built
		// here from that intent to get the same extras.
		Intent objIntent = shadowOf(objActivity).getNextStartedActivity();
		// setup takes the activity through create, start and resume before the play button is
		// clicked.
		ActivityController<VideoPlayActivity> objController = Robolectric.buildActivity(VideoPlayActivity.class, objIntent).setup();
		click(objController.get(), R.id.play_botton);
		// Returns once the player has reached its first second, with playback still running.
		waitFor(() -> bar(objController.get()).getProgress() == 1);
		return objController;
	}

	private static SeekBar bar(Activity p_Activity) {
		return (SeekBar) p_Activity.findViewById(R.id.play_sb_time);
	}

	/**
	 * Two files made within the same run share one day, so they form one grid with two tiles; only
	 * the recording carries the video mark, and both show a picture.
	 */
	@Test
	public void listsPhotosAndVideosWithMenuButton() throws Exception {
		snapshot("Door20240101120000");
		record("Door20240101120005", 100);
		Activity objActivity = openManager();
		AppStart.savePicture(objActivity, "photos-list.png");
		List<NoScrollGridView> objGrids = grids(objActivity);
		assertEquals(1, objGrids.size());
		assertEquals(2, objGrids.get(0).getChildCount());
		View objVideo = objGrids.get(0).getChildAt(find(objGrids.get(0), "Door20240101120005.ts"));
		View objPhoto = objGrids.get(0).getChildAt(find(objGrids.get(0), "Door20240101120000.jpg"));
		assertTrue(shows(objVideo, R.id.video_grid));
		assertTrue(hasPicture(objVideo));
		assertFalse(shows(objPhoto, R.id.video_grid));
		assertTrue(hasPicture(objPhoto));
		assertFalse(shows(objActivity, R.id.photovideo_empty));
		// A tile the grid recycles from the video and hands back for the photo loses the video mark.
		assertFalse(shows(objGrids.get(0).getAdapter().getView(find(objGrids.get(0), "Door20240101120000.jpg"), objVideo, objGrids.get(0)), R.id.video_grid));

		click(objActivity, R.id.photovideo_menu);
		assertTrue(objActivity.findViewById(R.id.menu_live).isShown());
	}

	/**
	 * In select mode a tap toggles a tile; the second tap on the Gate tile takes it back out, so
	 * only it survives the confirmed delete, while the recording loses both its file and its
	 * cover.
	 */
	@Test
	public void selectedFilesAndCoverAreDeletedAfterConfirm() throws Exception {
		snapshot("Door20240101120000");
		snapshot("Gate20240101120001");
		record("Door20240101120005", 100);
		Activity objActivity = openManager();
		click(objActivity, R.id.photovideo_select);
		NoScrollGridView objGrid = grids(objActivity).get(0);
		assertTrue(shows(tap(objGrid, "Door20240101120005.ts"), R.id.selected_grid));
		assertTrue(shows(tap(objGrid, "Door20240101120000.jpg"), R.id.selected_grid));
		assertTrue(shows(tap(objGrid, "Gate20240101120001.jpg"), R.id.select_backgroud));
		assertFalse(shows(tap(objGrid, "Gate20240101120001.jpg"), R.id.select_backgroud));
		AppStart.savePicture(objActivity, "photos-selected.png");

		click(objActivity, R.id.photovideo_delete);
		dialogButton(objActivity.getString(R.string.TK_Delete));
		assertFalse(storage("capture", "Door20240101120005.ts").exists());
		assertFalse(storage("VideoCover", "Door20240101120005.jpg").exists());
		assertFalse(storage("capture", "Door20240101120000.jpg").exists());
		assertTrue(storage("capture", "Gate20240101120001.jpg").exists());
		assertEquals(1, grids(objActivity).get(0).getAdapter().getCount());
		assertTrue(shows(objActivity, R.id.photovideo_select));
	}

	/**
	 * With nothing chosen the delete button opens no dialog and leaves select mode, hiding delete
	 * and showing select again.
	 */
	@Test
	public void deleteWithNothingSelectedOnlyLeavesSelection() throws Exception {
		snapshot("Door20240101120000");
		Activity objActivity = openManager();
		click(objActivity, R.id.photovideo_select);
		click(objActivity, R.id.photovideo_delete);
		assertNull(ShadowDialog.getLatestDialog());
		assertTrue(storage("capture", "Door20240101120000.jpg").exists());
		assertEquals(1, grids(objActivity).get(0).getAdapter().getCount());
		assertTrue(shows(objActivity, R.id.photovideo_select));
		assertFalse(shows(objActivity, R.id.photovideo_delete));
	}

	/**
	 * A photo tap starts nothing; a video tap starts the player with the file's absolute path and
	 * its name as extras.
	 */
	@Test
	public void tappingVideoStartsPlayerTappingPhotoDoesNot() throws Exception {
		snapshot("Door20240101120000");
		record("Door20240101120005", 100);
		Activity objActivity = openManager();
		tap(grids(objActivity).get(0), "Door20240101120000.jpg");
		assertNull(shadowOf(objActivity).getNextStartedActivity());
		tap(grids(objActivity).get(0), "Door20240101120005.ts");
		Intent objIntent = shadowOf(objActivity).getNextStartedActivity();
		assertEquals(VideoPlayActivity.class.getName(), objIntent.getComponent().getClassName());
		assertEquals(storage("capture", "Door20240101120005.ts").getAbsolutePath(), objIntent.getStringExtra("filePath"));
		assertEquals("Door20240101120005.ts", objIntent.getStringExtra("fileName"));
	}

	@Test
	public void playerPlaysPausesSeeksRewindsAndGoesFullScreen() throws Exception {
		// The accelerometer is registered before the player is built, so the player can find it
		// and add a listener; the listener count checked at the end depends on this.
		ShadowSensorManager objSensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
		Sensor objAccelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		objSensors.addSensor(objAccelerometer);
		ActivityController<VideoPlayActivity> objController = playingAtOneSecond(2200);
		VideoPlayActivity objPlayer = objController.get();
		SeekBar objBar = bar(objPlayer);
		View objPlay = objPlayer.findViewById(R.id.play_botton);
		assertEquals("Door20240101120005.ts", text(objPlayer, R.id.video_file_name));
		assertEquals("00:00:02", text(objPlayer, R.id.play_end_timevalue));
		assertEquals(2, objBar.getMax());
		assertTrue(background(objPlay, R.drawable.video_button_pause_default2x));
		assertEquals("00:00:01", text(objPlayer, R.id.play_start_timevalue));
		AppStart.savePicture(objPlayer, "photos-player.png");

		click(objPlayer, R.id.play_botton);
		assertTrue(background(objPlay, R.drawable.video_button_play_default2x));
		// Moving the bar to its maximum and ending the touch seeks to the end, so playing on from
		// there runs out and rewinds to zero with the play icon back.
		objBar.setProgress(2);
		shadowOf(objBar).getOnSeekBarChangeListener().onStopTrackingTouch(objBar);
		click(objPlayer, R.id.play_botton);
		waitFor(() -> objBar.getProgress() == 0);
		assertEquals("00:00:00", text(objPlayer, R.id.play_start_timevalue));
		waitFor(() -> background(objPlay, R.drawable.video_button_play_default2x));
		assertEquals(0, objBar.getProgress());
		assertEquals(0, player(objPlayer).getCurrentPlayTime());

		// Counted before full screen so the end of the test can check that destroying the player
		// drops exactly one listener.
		int nListening = objSensors.getListeners().size();
		click(objPlayer, R.id.video_play_fullscreen);
		// The button goes full screen while the device is still held upright.
		objSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(objAccelerometer, new float[] { 0, 9.81f, 0 }).build());
		assertFalse(shows(objPlayer, R.id.video_play_top));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, objPlayer.getRequestedOrientation());
		AppStart.savePicture(objPlayer, "photos-fullscreen.png");
		// With full screen on, Back leaves it and restores portrait instead of finishing; only the
		// back button then finishes the activity.
		objPlayer.onBackPressed();
		assertTrue(shows(objPlayer, R.id.video_play_top));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, objPlayer.getRequestedOrientation());
		assertFalse(objPlayer.isFinishing());
		click(objPlayer, R.id.video_play_back);
		assertTrue(objPlayer.isFinishing());
		objController.pause().stop().destroy();
		assertEquals(nListening - 1, objSensors.getListeners().size());
	}

	@Test
	public void backLeavesSelectionFirst() throws Exception {
		snapshot("Door20240101120000");
		Activity objActivity = openManager();
		click(objActivity, R.id.photovideo_select);
		tap(grids(objActivity).get(0), "Door20240101120000.jpg");
		objActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		assertTrue(shows(objActivity, R.id.photovideo_select));
		assertFalse(((PhotoVideoGridAdapter) grids(objActivity).get(0).getAdapter()).isSelected(0));
		assertNull(ShadowToast.getLatestToast());
		// A person waits a moment before pressing Back outside selection.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		objActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(objActivity.getString(R.string.TK_PressBackAgain), ShadowToast.getTextOfLatestToast());
	}

	// One grid per day, newest first; only snapshots and recordings; a recording
	// without a cover still shows as a video.
	@Test
	public void groupsByDayNewestFirstAndListsOnlyPicturesAndRecordings() throws Exception {
		snapshot("Door20240101120000");
		snapshot("Door20231231120000");
		File objOld = storage("capture", "Door20231231120000.jpg");
		// Moving the modified time back a full day puts this picture in the second, older group,
		// whose heading is that time in the default zone as yyyy-MM-dd.
		objOld.setLastModified(objOld.lastModified() - 24L * 3600 * 1000);
		// Started and stopped at once with no cover written, so the tile must still show the video
		// mark without a picture.
		StandInMedia.startRecording(storage("capture", "Gate20240101120009.ts").getPath());
		StandInMedia.stopRecording(storage("capture", "Gate20240101120009.ts").getPath());
		// A text file and a directory with a .jpg name are both left out, which is why the first
		// group counts 2.
		assertTrue(storage("capture", "notes.txt").createNewFile());
		assertTrue(storage("capture", "sub.jpg").mkdir());
		Activity objActivity = openManager();
		List<NoScrollGridView> objGrids = grids(objActivity);
		assertEquals(2, objGrids.size());
		ViewGroup objGroups = (ViewGroup) objActivity.findViewById(R.id.photovideo_groups);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(objOld.lastModified())),
				((TextView) objGroups.getChildAt(1).findViewById(R.id.photovideo_group_date)).getText().toString());
		assertEquals(2, objGrids.get(0).getAdapter().getCount());
		assertEquals(1, objGrids.get(1).getAdapter().getCount());
		View objVideo = objGrids.get(0).getChildAt(find(objGrids.get(0), "Gate20240101120009.ts"));
		assertTrue(shows(objVideo, R.id.video_grid));
		assertFalse(hasPicture(objVideo));
	}

	// Select all spans every day and flips back; Cancel in the confirm keeps
	// everything; deleting all leaves the empty note.
	@Test
	public void selectAllSpansDaysCancelKeepsAndDeleteAllEmptiesTheList() throws Exception {
		snapshot("Door20231231120000");
		File objOld = storage("capture", "Door20231231120000.jpg");
		objOld.setLastModified(objOld.lastModified() - 24L * 3600 * 1000);
		record("Door20240101120005", 100);
		Activity objActivity = openManager();
		click(objActivity, R.id.photovideo_select);
		// The first press selects every tile in every grid and turns the label into
		// TK_ChooseCancel; the second clears all, and the third selects all again.
		click(objActivity, R.id.photovideo_selectall);
		assertEquals(objActivity.getString(R.string.TK_ChooseCancel), text(objActivity, R.id.photovideo_selectall));
		for (NoScrollGridView objGrid : grids(objActivity)) {
			assertTrue(shows(objGrid.getChildAt(0), R.id.selected_grid));
		}
		click(objActivity, R.id.photovideo_selectall);
		assertFalse(((PhotoVideoGridAdapter) grids(objActivity).get(1).getAdapter()).isSelected(0));
		click(objActivity, R.id.photovideo_selectall);

		click(objActivity, R.id.photovideo_delete);
		// Cancel leaves both the files and the selection as they were, so the next delete works on
		// the same choice.
		dialogButton(objActivity.getString(R.string.TK_Cancel));
		assertTrue(objOld.exists());
		assertTrue(((PhotoVideoGridAdapter) grids(objActivity).get(1).getAdapter()).isSelected(0));

		click(objActivity, R.id.photovideo_delete);
		dialogButton(objActivity.getString(R.string.TK_Delete));
		// Afterwards both folders are empty, no group remains, and the empty note is shown.
		assertEquals(0, storage("capture", "").list().length);
		assertEquals(0, storage("VideoCover", "").list().length);
		assertTrue(grids(objActivity).isEmpty());
		assertTrue(shows(objActivity, R.id.photovideo_empty));
		AppStart.savePicture(objActivity, "photos-empty.png");
	}

	// Leaving the screen pauses; back on it, play goes on from where it was.
	@Test
	public void playerPausedByLeavingGoesOnFromWhereItWas() throws Exception {
		// 4200 ms gives an end time of 4 seconds, leaving room to pause while playing.
		ActivityController<VideoPlayActivity> objController = playingAtOneSecond(4200);
		VideoPlayActivity objPlayer = objController.get();
		objController.pause();
		assertTrue(background(objPlayer.findViewById(R.id.play_botton), R.drawable.video_button_play_default2x));
		// Must already be past one second, since the helper waited for the bar to reach 1.
		long nPausedAt = player(objPlayer).getCurrentPlayTime();
		assertTrue(nPausedAt >= 1);
		// Both clocks move on by 1200 ms, yet the play time must not change while paused.
		pass(1200);
		assertEquals(nPausedAt, player(objPlayer).getCurrentPlayTime());
		objController.resume();
		click(objPlayer, R.id.play_botton);
		// The new player goes on from the seek bar's place, which follows the player once a second.
		assertEquals(bar(objPlayer).getProgress(), player(objPlayer).getCurrentPlayTime());
		assertTrue(bar(objPlayer).getProgress() >= 1);
		// The end stays 4 seconds after resuming, so the same recording is still loaded.
		assertEquals(4, player(objPlayer).getEndPlayTime());
		click(objPlayer, R.id.video_play_back);
	}

	private static LocalVideoPlayer player(VideoPlayActivity p_Activity) throws Exception {
		// Reads the private field by name, so renaming mLocaVideoPlayer fails here at run time
		// with a NoSuchFieldException, not at compile time.
		Field objField = VideoPlayActivity.class.getDeclaredField("mLocaVideoPlayer");
		objField.setAccessible(true);
		return (LocalVideoPlayer) objField.get(p_Activity);
	}
}

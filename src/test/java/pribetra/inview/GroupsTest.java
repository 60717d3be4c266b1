/*
 * Drives the favourite-group screens and the live-view and playback device pickers end to end,
 * each time starting MainActivity from its launch intent. Each test first stores groups straight
 * through the device manager with group(), then reaches the screen under test by tapping through
 * the side menu and the "More" sheet. open() and close() move between activities the way the
 * system would: the parent is paused and stopped, the child is built from the intent it started,
 * and the child's result is handed back before the parent resumes. Checks read both the visible
 * rows and a reloaded store through stored(), so each covers what was saved as well as what is
 * shown.
 */
package pribetra.inview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixrodex.ConceptProLite3.R;

import pribetra.inview.activity.MainActivity;
import pribetra.inview.activity.PlaybackTimeActivity;
import pribetra.inview.common.CustomDate;
import pribetra.inview.devicemanager.CreateGroupActivity;
import pribetra.inview.devicemanager.DeviceAndPreviewManager;
import pribetra.inview.devicemanager.DeviceBaseInfo;
import pribetra.inview.devicemanager.DeviceGroupInfo;
import pribetra.inview.devicemanager.DevicePreviewActivity;
import pribetra.inview.devicemanager.ModifyGroupActivity;
import pribetra.inview.devicemanager.RecordPreviewActivity;
import pribetra.inview.fragment.RecordPlaybackPreviewFragment;
import pribetra.inview.view.CollectGroup;
import pribetra.inview.view.CollectGroupItem;

/**
 * Favourite groups and the device pickers of live view and playback, each test run from
 * the app's start on an IPC "Door" and an NVR "Yard" (4 channels).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h880dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupsTest {
	/**
	 * Resource entry name of the drawable a ticked check box shows. ticked() compares each check's
	 * image against this name, so if the drawable were renamed, every check would read as
	 * unticked.
	 */
	private static final String SELECTED = "tree_icon_select_default";
	/**
	 * Replaced whenever a test restarts the manager. stored() sets it back to
	 * DeviceAndPreviewManager.getInstance() after its own restart, so helpers that run later keep
	 * using the current instance.
	 */
	private DeviceAndPreviewManager m_Manager;
	/**
	 * The NVR as added in addDevices. group() copies its ID, IP and channel list into each NVR
	 * entry and picks the chosen channel at index channel - 1.
	 */
	private DeviceBaseInfo m_Yard;
	/**
	 * Null until launch() runs. livePicker() launches the app only in that case, and each
	 * navigation helper uses it as the parent activity.
	 */
	private ActivityController<MainActivity> m_Main;

	/** A fresh store holding the two devices, the NVR's channels reported by the stand-in device. */
	@Before
	public void addDevices() throws Exception {
		// Each test starts from an empty manager, so the adds below give Door and Yard the first
		// two device IDs that entry() prints.
		m_Manager = StartTest.restartDeviceManager();
		// addDevice returns 0 on success; both adds are checked so a refused device fails here
		// rather than in a later lookup.
		assertEquals(0, m_Manager.addDevice(StartTest.ipc("Door", "127.0.0.1")));
		m_Yard = StartTest.ipc("Yard", "127.0.0.2");
		// The type is set before the add, so Yard is stored as an NVR from the start.
		m_Yard.setDeviceType(DeviceBaseInfo.DEVICE_TYPE_NVR);
		assertEquals(0, m_Manager.addDevice(m_Yard));
		// The channel list fills in after addDevice returns. This polls up to 50 times at 100 ms
		// (5 s) and then asserts the count, so a slow or failed fill fails here instead of as a
		// missing row in a test.
		for (int n = 0; n < 50 && m_Yard.getChannelInfoList().size() < 4; n++) {
			Thread.sleep(100);
		}
		assertEquals(4, m_Yard.getChannelInfoList().size());
	}

	@Test
	public void favouritesShowStoredGroupsWithTheirChannelsAndRefresh() throws Exception {
		group("Gate", true, 1, 2);
		// Restarting the manager makes the favourites screen read a manager created after the
		// group was saved, not the instance that saved it.
		m_Manager = StartTest.restartDeviceManager();
		ListView objList = favourites();
		assertEquals("Gate", rowName(objList, 0));
		// Group rows open collapsed. The expansion arrow lists the entries in stored order: the
		// IPC by name, then the NVR's channels by name.
		tap(objList.getChildAt(0).findViewById(R.id.base_item_ImageView_expansion));
		assertEquals("[Door, Channel1, Channel2]", itemNames(objList.getChildAt(0)).toString());
		// A line count of 1 checks that the "Recorder:" label and the NVR name each fit on one
		// line at the 320 dp width set in @Config.
		assertEquals(1, text(objList.getChildAt(0), "Recorder:").getLineCount());
		assertEquals(1, text(objList.getChildAt(0), "Yard").getLineCount());

		// A group added while the screen is up must appear without reopening it. The loop waits up
		// to 7 s (70 x 100 ms) and idles the main looper each round so the posted refresh can run.
		group("Yard only", false, 3);
		for (int n = 0; n < 70 && objList.getAdapter().getCount() < 2; n++) {
			Thread.sleep(100);
			idle();
		}
		assertEquals("Yard only", rowName(objList, 1));
	}

	@Test
	public void createGroupStoresTheFilteredNameAndTickedChannels() throws Exception {
		ListView objList = favourites();
		ActivityController<CreateGroupActivity> objCreate = sheet("Add group", CreateGroupActivity.class);
		EditText objName = (EditText) objCreate.get().findViewById(R.id.activity_create_new_group_EditText_groupname);
		// Typed one character at a time so the name field's input filtering sees each keystroke.
		// The assertion shows '/' and '#' are dropped and spaces kept, so "Gate /#1 " becomes
		// "Gate 1 ".
		for (char c : "Gate /#1 ".toCharArray()) {
			objName.append(String.valueOf(c));
		}
		assertEquals("Gate 1 ", objName.getText().toString());
		// Ticks the one IPC row in the create screen's device list.
		tap(objCreate.get().findViewById(R.id.devicelist_ipc_device_ImageView_chose_check));
		tickChannels(objCreate.get(), 1, 2);
		// The title bar's right button saves the group and finishes the screen, which close()
		// asserts.
		objCreate.get().findViewById(R.id.activity_create_new_group_TextView_Right).performClick();
		close(objCreate, m_Main);

		// The stored name is "Gate 1" without the trailing space the field still shows, so saving
		// trims it. The entries are IPC ID 1, then NVR 2 channels 1 and 2.
		assertEquals("[Gate 1: 1, 2/1, 2/2]", stored());
		assertEquals("Gate 1", rowName(objList, 0));
		tap(objList.getChildAt(0).findViewById(R.id.base_item_ImageView_expansion));
		assertEquals(3, itemNames(objList.getChildAt(0)).size());
	}

	@Test
	public void emptyGroupNameIsRefusedWithANote() throws Exception {
		favourites();
		ActivityController<CreateGroupActivity> objCreate = sheet("Add group", CreateGroupActivity.class);
		// The name holds only spaces and symbols. The screen must treat it as empty, refuse it
		// with a toast, stay open and store nothing.
		name(objCreate.get(), " ?/ ");
		tap(objCreate.get().findViewById(R.id.devicelist_ipc_device_ImageView_chose_check));
		objCreate.get().findViewById(R.id.activity_create_new_group_TextView_Right).performClick();
		idle();
		assertEquals("Enter a group name", ShadowToast.getTextOfLatestToast());
		assertFalse(objCreate.get().isFinishing());
		assertEquals("[]", stored());
	}

	@Test
	public void takenGroupNameIsRefused() throws Exception {
		group("Gate", true, 1);
		favourites();
		ActivityController<CreateGroupActivity> objCreate = sheet("Add group", CreateGroupActivity.class);
		name(objCreate.get(), "Gate");
		// No device is ticked, yet the toast names the clash. The existing group must keep its
		// single channel.
		objCreate.get().findViewById(R.id.activity_create_new_group_TextView_Right).performClick();
		idle();
		assertEquals("A group with this name already exists", ShadowToast.getTextOfLatestToast());
		assertEquals("[Gate: 1, 2/1]", stored());
	}

	@Test
	public void modifyGroupRenamesAndRechoosesItsChannels() throws Exception {
		group("Gate", true, 1, 2);
		ListView objList = favourites();
		ActivityController<ModifyGroupActivity> objModify = editGroup(objList);
		ModifyGroupActivity objActivity = objModify.get();
		// The modify screen uses the create screen's view IDs and shows the group's current name
		// in the title.
		assertEquals("Gate", ((TextView) objActivity.findViewById(R.id.activity_create_new_group_TextView_title)).getText());
		// Channels 1 and 2 of Yard come up ticked from the stored group, and so does the IPC.
		assertEquals("[true, true, false, false]", channelTicks(objActivity).toString());
		assertTrue(ticked(objActivity.findViewById(R.id.devicelist_ipc_device_ImageView_chose_check)));

		name(objActivity, "Yard only");
		// Tapping the ticked IPC unticks it. Adding channel 3 then leaves Yard's channels 1, 2 and
		// 3 as the group's entries.
		tap(objActivity.findViewById(R.id.devicelist_ipc_device_ImageView_chose_check));
		tickChannels(objActivity, 3);
		objActivity.findViewById(R.id.activity_create_new_group_TextView_Right).performClick();
		close(objModify, m_Main);

		assertEquals("[Yard only: 2/1, 2/2, 2/3]", stored());
		assertEquals("Yard only", rowName(objList, 0));
		tap(objList.getChildAt(0).findViewById(R.id.base_item_ImageView_expansion));
		assertEquals("[Channel1, Channel2, Channel3]", itemNames(objList.getChildAt(0)).toString());
	}

	@Test
	public void modifyOfAGroupTheStoreLostFailsWithANote() throws Exception {
		DeviceGroupInfo objGroup = group("Gate", true, 1);
		ActivityController<ModifyGroupActivity> objModify = editGroup(favourites());
		// Deletes the group behind the open screen, so the save has no stored group to update. It
		// must report failure with a toast and stay open.
		m_Manager.deleteGroup(objGroup);
		objModify.get().findViewById(R.id.activity_create_new_group_TextView_Right).performClick();
		idle();
		assertEquals("Saving the changes failed", ShadowToast.getTextOfLatestToast());
		assertFalse(objModify.get().isFinishing());
	}

	@Test
	public void deleteGroupsInEditMode() throws Exception {
		group("Gate", true, 1);
		group("Yard only", false, 2);
		ListView objList = favourites();
		// Ticks and deletes the first row, Gate, leaving Yard only as the single row.
		deleteFirstGroup(objList);

		assertEquals("Yard only", rowName(objList, 0));
		assertEquals(1, objList.getAdapter().getCount());
		// The delete bar hides once the deletion is done.
		assertEquals(View.GONE, m_Main.get().findViewById(R.id.device_collection_bottom).getVisibility());
		assertEquals("[Yard only: 2/2]", stored());

		deleteFirstGroup(objList);
		// With no group left, the empty view shows in the list's place and the store holds
		// nothing.
		assertTrue(m_Main.get().findViewById(R.id.device_collection_empty_view).isShown());
		assertEquals("[]", stored());
	}

	@Test
	public void liveDeviceListLinksGroupAndDeviceTicksAndHandsTheChannelsToLiveView() throws Exception {
		group("Gate", true, 1, 2);
		m_Manager = StartTest.restartDeviceManager();
		ActivityController<DevicePreviewActivity> objPicker = livePicker();
		DevicePreviewActivity objActivity = objPicker.get();
		ListView objList = (ListView) objActivity.findViewById(R.id.activity_device_preview_default_list);
		// Rows follow the picker's layout: the Gate group is at index 1 and the Yard NVR row at
		// index 3. Both are expanded so their items can be ticked.
		View objGroupRow = objList.getChildAt(1);
		tap(objGroupRow.findViewById(R.id.base_item_ImageView_expansion));
		tap(objList.getChildAt(3).findViewById(R.id.devicelist_nvr_device_ImageView_expansion));

		// Ticking Channel2 inside the group (item 2 after Door and Channel1) also ticks channel 2
		// on the NVR row. Nothing was ticked before.
		tap(itemCheck(objGroupRow, 2));
		assertEquals("[false, true, false, false]", channelTicks(objActivity).toString());
		// The link works the other way too. Ticking channel 1 on the NVR row ticks Channel1 in the
		// group (item 1), while Door (item 0) stays unticked.
		tickChannels(objActivity, 1);
		assertTrue(ticked(itemCheck(objGroupRow, 1)));
		assertFalse(ticked(itemCheck(objGroupRow, 0)));
		// The start button counts the ticked channels: 2.
		assertEquals("Start preview(2)", ((TextView) objActivity.findViewById(R.id.activity_device_preview_TextView_preview)).getText());

		// Confirming finishes the picker with LIVEVIEW_PREVIEW_RESULTCODE. close() hands that
		// result to MainActivity.
		objActivity.findViewById(R.id.activity_device_preview_LinearLayout_bottoom_add).performClick();
		close(objPicker, m_Main);
		assertEquals(MainActivity.LIVEVIEW_PREVIEW_RESULTCODE, shadowOf(objActivity).getResultCode());

		// A reopened picker receives the current play list as its "playlist" extra, here NVR 2
		// channels 1 and 2, and restores the ticks from it.
		objPicker = livePicker();
		List<?> listPlay = (List<?>) objPicker.get().getIntent().getSerializableExtra("playlist");
		assertEquals("[2/1, 2/2]", entries(listPlay));
		assertEquals("[true, true, false, false]", channelTicks(objPicker.get()).toString());

		// A refresh that brings one more device keeps the rows and their ticks.
		objList = (ListView) objPicker.get().findViewById(R.id.activity_device_preview_default_list);
		// Row count before the add. A device added while the picker is open must add exactly one
		// row and keep the existing ticks.
		int nRows = objList.getAdapter().getCount();
		m_Manager.addDevice(StartTest.ipc("Hall", "127.0.0.9"));
		// Waits up to 7 s, idling the main looper each round so the refresh that the add triggers
		// can reach the list.
		for (int n = 0; n < 70 && objList.getAdapter().getCount() == nRows; n++) {
			Thread.sleep(100);
			idle();
		}
		assertEquals(nRows + 1, objList.getAdapter().getCount());
		assertEquals("[true, true, false, false]", channelTicks(objPicker.get()).toString());
	}

	@Test
	public void liveDeviceListRefusesNoneAndMoreThan32Channels() throws Exception {
		// Adds eight more NVRs, numbered 3 to 10, so the picker lists nine NVRs of four channels
		// each.
		for (int n = 3; n <= 10; n++) {
			DeviceBaseInfo objNvr = StartTest.ipc("NVR" + n, "127.0.0." + n);
			objNvr.setDeviceType(DeviceBaseInfo.DEVICE_TYPE_NVR);
			m_Manager.addDevice(objNvr);
		}
		// Restarts the manager so the picker loads all nine NVRs with their channels.
		m_Manager = StartTest.restartDeviceManager();
		DevicePreviewActivity objActivity = livePicker().get();
		View objStart = objActivity.findViewById(R.id.activity_device_preview_LinearLayout_bottoom_add);
		// With nothing ticked, start is refused with a toast.
		objStart.performClick();
		assertEquals("Please choose a device first", ShadowToast.getTextOfLatestToast());

		ListView objList = (ListView) objActivity.findViewById(R.id.activity_device_preview_default_list);
		// Rows 1 to 9 are the nine NVR rows. Ticking an NVR's device check ticks all four of its
		// channels: 9 x 4 = 36.
		for (int n = 1; n <= 9; n++) {
			tap(objList.getChildAt(n).findViewById(R.id.devicelist_nvr_device_ImageView_chose_check));
		}
		assertEquals("Start preview(36)", ((TextView) objActivity.findViewById(R.id.activity_device_preview_TextView_preview)).getText());
		// 36 channels is over the limit of 32, so start is refused and the picker stays open.
		objStart.performClick();
		assertEquals("Choose no more than 32 channels", ShadowToast.getTextOfLatestToast());
		assertFalse(objActivity.isFinishing());
	}

	@Test
	public void playbackDeviceListHandsTheChosenChannelAndDayToPlayback() throws Exception {
		launch();
		menu(R.id.menu_record);
		m_Main.get().findViewById(R.id.record_devicelist).performClick();
		// Threads of the picker's nested classes are snapshot before and after it opens. The
		// difference is the refresh thread this picker started, and the test later requires it to
		// end within 15 s after the picker closes.
		List<Thread> listOld = pickerThreads();
		ActivityController<RecordPreviewActivity> objPicker = open(m_Main, RecordPreviewActivity.class);
		List<Thread> listRefresh = pickerThreads();
		listRefresh.removeAll(listOld);
		Thread objRefresh = listRefresh.get(0);
		// Tapping the IPC's name starts the next screen straight away for Door, shown by the
		// device in the started intent.
		tap(objPicker.get().findViewById(R.id.devicelist_ipc_device_TextView_channel));
		Intent objIntent = shadowOf(objPicker.get()).getNextStartedActivity();
		assertEquals("Door", ((DeviceBaseInfo) objIntent.getSerializableExtra("DeviceBaseInfo")).getDeviceName());

		// Expands the NVR row. Its third channel row is channel 3, whose name must fit on one
		// line.
		tap(objPicker.get().findViewById(R.id.devicelist_nvr_device_ImageView_expansion));
		ListView objChannels = (ListView) objPicker.get().findViewById(R.id.devicelist_nvr_device_list);
		TextView objName = (TextView) objChannels.getChildAt(2).findViewById(R.id.devicelist_nvr_item_TextView_channel);
		assertEquals(1, objName.getLineCount());
		tap(objName);
		// Tapping an NVR channel opens the time screen for that channel, which must arrive as
		// entry "2/3".
		ActivityController<PlaybackTimeActivity> objTime = open(objPicker, PlaybackTimeActivity.class);
		DeviceBaseInfo objChosen = (DeviceBaseInfo) objTime.get().getIntent().getSerializableExtra("DeviceBaseInfo");
		assertEquals("2/3", entry(objChosen));

		// Builds the result the time screen returns: the chosen device and a day, under
		// RECORDVIEW_PREVIEW_RESULTCODE.
		Intent objDay = new Intent();
		objDay.putExtra("DeviceBaseInfo", objChosen);
		objDay.putExtra("SelectDay", new CustomDate(2024, 5, 17));
		objTime.get().setResult(MainActivity.RECORDVIEW_PREVIEW_RESULTCODE, objDay);
		objTime.get().finish();
		// The result goes back through the picker to MainActivity, whose playback fragment must
		// hold the same device and day.
		close(objTime, objPicker);
		close(objPicker, m_Main);
		objRefresh.join(15000);
		assertFalse(objRefresh.isAlive());

		RecordPlaybackPreviewFragment objPlayback = (RecordPlaybackPreviewFragment) m_Main.get().getSupportFragmentManager().findFragmentById(R.id.content_frame);
		assertEquals("2/3", entry((DeviceBaseInfo) field(objPlayback, "mDeviceInfo")));
		assertEquals(17, ((CustomDate) field(objPlayback, "mRecordDate")).getDay());
	}

	@Test
	public void storeKeepsGroupsAndTheirChannelsAcrossRestarts() throws Exception {
		DeviceGroupInfo objGroup = group("Gate", true, 1);
		DeviceBaseInfo objChannel = new DeviceBaseInfo();
		objChannel.setDeviceID(m_Yard.getDeviceID());
		objChannel.setDeviceType(DeviceBaseInfo.DEVICE_TYPE_NVR);
		objChannel.setChoosedChannel(m_Yard.getChannelInfoList().get(2));
		// Adds channel 3 to the stored group directly through the manager. The entry carries only
		// the ID, type and chosen channel, and reloads as "2/3".
		assertEquals(0, m_Manager.addDeviceToGroup(objGroup, objChannel));
		m_Manager = StartTest.restartDeviceManager();
		assertEquals("[Gate: 1, 2/1, 2/3]", stored());

		ArrayList<DeviceBaseInfo> listYard = new ArrayList<DeviceBaseInfo>();
		listYard.add(m_Yard);
		// Deleting the NVR removes its channel entries from the stored group, leaving only the
		// IPC.
		m_Manager.deleteDevices(listYard);
		m_Manager = StartTest.restartDeviceManager();
		assertEquals("[Gate: 1]", stored());

		// Deletes all groups at once, passing a copy of the manager's list. A new group then holds
		// only Door, and after a restart only Hall remains.
		m_Manager.deleteGroup(new ArrayList<DeviceGroupInfo>(m_Manager.getDeviceGroupInfoList()));
		group("Hall", true);
		m_Manager = StartTest.restartDeviceManager();
		assertEquals("[Hall: 1]", stored());
	}

	@Test
	public void liveViewFavouritesPopupFollowsTheGroups() throws Exception {
		group("Gate", true, 1);
		group("Yard only", false, 2);
		launch();
		// Gate is deleted and Hall added after launch. Opening the popup must show the groups as
		// they are now, in order.
		m_Manager.deleteGroup(m_Manager.getDeviceGroupInfoList().get(0));
		group("Hall", true);
		m_Main.get().findViewById(R.id.preview_collect).performClick();
		idle();
		Object objLive = m_Main.get().getSupportFragmentManager().findFragmentById(R.id.content_frame);
		assertTrue(((PopupWindow) field(objLive, "mPopupWindow")).isShowing());
		CollectGroup objPopup = (CollectGroup) field(objLive, "mCollectGroup");
		List<String> listNames = new ArrayList<String>();
		for (int n = 0; n < objPopup.getChildCount(); n++) {
			// Each child view must be the same object as the popup's collect list entry at that
			// index, so the list and the views stay in step.
			assertTrue(objPopup.getCollectList().get(n) == objPopup.getChildAt(n));
			listNames.add(((CollectGroupItem) objPopup.getChildAt(n)).getItemName());
		}
		assertEquals("[Yard only, Hall]", listNames.toString());
	}

	/** The playback picker's refresh threads that run now. */
	private static List<Thread> pickerThreads() {
		// Threads are matched by the class name prefix "RecordPreviewActivity$", which covers
		// nested and anonymous Thread subclasses of the picker.
		List<Thread> listThread = new ArrayList<Thread>();
		for (Thread objThread : Thread.getAllStackTraces().keySet()) {
			if (objThread.getClass().getName().startsWith(RecordPreviewActivity.class.getName() + "$")) {
				listThread.add(objThread);
			}
		}
		return listThread;
	}

	/** Stores a group as the create screen hands it: the IPC when asked, and these NVR channels. */
	private DeviceGroupInfo group(String p_strName, boolean p_bDoor, int... p_nChannels) {
		ArrayList<DeviceBaseInfo> listEntry = new ArrayList<DeviceBaseInfo>();
		if (p_bDoor) {
			// Index 0 of the manager's devices is Door, the first added.
			listEntry.add(m_Manager.getDeviceInfoList().get(0));
		}
		for (int nChannel : p_nChannels) {
			DeviceBaseInfo objEntry = new DeviceBaseInfo();
			objEntry.setDeviceID(m_Yard.getDeviceID());
			objEntry.setDeviceName("Yard");
			objEntry.setDeviceType(DeviceBaseInfo.DEVICE_TYPE_NVR);
			objEntry.setIP(m_Yard.getIP());
			objEntry.setChannelInfoList(m_Yard.getChannelInfoList());
			// Channels are numbered from 1 by callers and indexed from 0 in the list, so channel 3
			// is get(2).
			objEntry.setChoosedChannel(m_Yard.getChannelInfoList().get(nChannel - 1));
			listEntry.add(objEntry);
		}
		DeviceGroupInfo objGroup = new DeviceGroupInfo();
		objGroup.setName(p_strName);
		objGroup.setDeviceBaseInfoList(listEntry);
		// addGroup returns 0 on success; the group is returned so tests can later delete or extend
		// it.
		assertEquals(0, m_Manager.addGroup(objGroup));
		return objGroup;
	}

	/** The groups the store gives a fresh manager: "name: entries" with an NVR entry as "id/channel". */
	private String stored() throws Exception {
		List<String> listGroups = new ArrayList<String>();
		// Each call restarts the manager, so the text reflects only what the store holds.
		for (DeviceGroupInfo objGroup : StartTest.restartDeviceManager().getDeviceGroupInfoList()) {
			// Strips the brackets from the entries' list text. Gate with IPC 1 and NVR 2 channel 1
			// reads "Gate: 1, 2/1".
			listGroups.add(objGroup.getName() + ": " + entries(objGroup.getDeviceBaseInfoList()).replaceAll("[\\[\\]]", ""));
		}
		// Points m_Manager at the instance the restart left current, so later helper calls don't
		// use the replaced one.
		m_Manager = DeviceAndPreviewManager.getInstance();
		return listGroups.toString();
	}

	private static String entries(List<?> p_listEntry) {
		List<String> listText = new ArrayList<String>();
		for (Object obj : p_listEntry) {
			listText.add(entry((DeviceBaseInfo) obj));
		}
		return listText.toString();
	}

	private static String entry(DeviceBaseInfo p_Entry) {
		// IPC entries print their ID alone; any other type prints ID/local channel ID, so NVR 2
		// channel 3 is "2/3".
		return p_Entry.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_IPC ? p_Entry.getDeviceID() : p_Entry.getDeviceID() + "/" + p_Entry.getChoosedChannel().getLocalChannelID();
	}

	private void launch() {
		// The package's launch intent, so MainActivity starts as it would from the launcher.
		Intent objIntent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// setup() takes the activity through create, start, post-create, resume and visible before
		// the looper is idled.
		m_Main = Robolectric.buildActivity(MainActivity.class, objIntent).setup();
		idle();
	}

	/** Opens the side menu from the live view and taps one of its items. */
	private void menu(int p_nItem) {
		// The menu button opens the side menu; the looper is idled before the item click so the
		// menu is in place.
		m_Main.get().findViewById(R.id.preview_menu).performClick();
		idle();
		m_Main.get().findViewById(p_nItem).performClick();
		idle();
	}

	private ListView favourites() {
		launch();
		menu(R.id.menu_collection);
		return (ListView) m_Main.get().findViewById(R.id.collection_list);
	}

	/** Taps an item of the favourites' "More" sheet. */
	private void clickSheet(String p_strItem) {
		// The "More" button shows the sheet as a dialog. Its items are then found by their shown
		// text in the latest dialog.
		m_Main.get().findViewById(R.id.device_collection_title_more).performClick();
		idle();
		text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), p_strItem).performClick();
		idle();
	}

	/** Edit mode, the first group's tick, the delete bar and the confirmation. */
	private void deleteFirstGroup(ListView p_List) {
		clickSheet("Edit groups");
		// Ticks the first row's delete check, presses the delete bar, then confirms in the dialog
		// it opens.
		p_List.getChildAt(0).findViewById(R.id.base_item_ImageView_delete_check).performClick();
		m_Main.get().findViewById(R.id.device_collection_bottom).performClick();
		idle();
		text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Delete").performClick();
		idle();
	}

	private <T extends Activity> ActivityController<T> sheet(String p_strItem, Class<T> p_Class) {
		clickSheet(p_strItem);
		return open(m_Main, p_Class);
	}

	/** Edit mode, then the first group's arrow. */
	private ActivityController<ModifyGroupActivity> editGroup(ListView p_List) {
		clickSheet("Edit groups");
		// In edit mode each row shows an arrow that opens the modify screen for its group.
		p_List.getChildAt(0).findViewById(R.id.base_item_ImageView_arrow).performClick();
		return open(m_Main, ModifyGroupActivity.class);
	}

	/** The live view's device-list button. */
	private ActivityController<DevicePreviewActivity> livePicker() {
		// Launches the app only when no test step has done so yet.
		if (m_Main == null) {
			launch();
		}
		m_Main.get().findViewById(R.id.preview_devicelist).performClick();
		return open(m_Main, DevicePreviewActivity.class);
	}

	/** Follows the activity p_From started last, with p_From going to the background. */
	private static <T extends Activity> ActivityController<T> open(ActivityController<?> p_From, Class<T> p_Class) {
		// Idles first so the click's startActivity has run. It then checks the started class and
		// pauses and stops the parent as the system would. The child is built from the same
		// intent, so it receives the extras.
		idle();
		Intent objIntent = shadowOf(p_From.get()).getNextStartedActivity();
		assertEquals(p_Class.getName(), objIntent.getComponent().getClassName());
		p_From.pause().stop();
		ActivityController<T> objChild = Robolectric.buildActivity(p_Class, objIntent).setup();
		idle();
		return objChild;
	}

	/** The finished p_Child goes; p_Back comes back and gets its result, if it set one. */
	private static void close(ActivityController<?> p_Child, ActivityController<?> p_Back) {
		// Requires the child to have finished. The child is destroyed, and the parent restarts,
		// receives any result and only then resumes, the order in which the platform runs
		// onActivityResult before onResume.
		idle();
		assertTrue(p_Child.get().isFinishing());
		p_Child.pause().stop().destroy();
		p_Back.restart();
		// A child that set no result leaves the result intent null, and no result is delivered.
		if (shadowOf(p_Child.get()).getResultIntent() != null) {
			shadowOf(p_Back.get()).receiveResult(p_Child.get().getIntent(), shadowOf(p_Child.get()).getResultCode(), shadowOf(p_Child.get()).getResultIntent());
		}
		p_Back.resume();
		idle();
	}

	private static void name(Activity p_Activity, String p_strName) {
		((EditText) p_Activity.findViewById(R.id.activity_create_new_group_EditText_groupname)).setText(p_strName);
	}

	/** Expands the NVR row of a device list and ticks these channels. */
	private static void tickChannels(Activity p_Activity, int... p_nChannels) {
		ListView objChannels = (ListView) p_Activity.findViewById(R.id.devicelist_nvr_device_list);
		// Expands the NVR row only when its channel list is hidden, since tapping again would
		// collapse it.
		if (!objChannels.isShown()) {
			tap(p_Activity.findViewById(R.id.devicelist_nvr_device_ImageView_expansion));
		}
		for (int nChannel : p_nChannels) {
			// Channel numbers count from 1 and list children from 0.
			tap(objChannels.getChildAt(nChannel - 1).findViewById(R.id.devicelist_nvr_item_ImageView_chose_check));
		}
	}

	private static List<Boolean> channelTicks(Activity p_Activity) {
		ListView objChannels = (ListView) p_Activity.findViewById(R.id.devicelist_nvr_device_list);
		List<Boolean> listTick = new ArrayList<Boolean>();
		// Views are built fresh from the adapter instead of read from the list's children, so all
		// channels are covered whether or not they are laid out.
		for (int n = 0; n < objChannels.getAdapter().getCount(); n++) {
			listTick.add(ticked(objChannels.getAdapter().getView(n, null, objChannels).findViewById(R.id.devicelist_nvr_item_ImageView_chose_check)));
		}
		return listTick;
	}

	private static View itemCheck(View p_GroupRow, int p_nItem) {
		// Check box of item p_nItem inside an expanded group row's nested list.
		return ((ListView) p_GroupRow.findViewById(R.id.base_item_device_list)).getChildAt(p_nItem).findViewById(R.id.base_item_ImageView_chose_check);
	}

	private static boolean ticked(View p_Check) {
		// Compares the resource entry name the image was created from with SELECTED.
		return SELECTED.equals(RuntimeEnvironment.getApplication().getResources().getResourceEntryName(
				shadowOf(((android.widget.ImageView) p_Check).getDrawable()).getCreatedFromResId()));
	}

	private static String rowName(ListView p_List, int p_nRow) {
		return ((TextView) p_List.getChildAt(p_nRow).findViewById(R.id.base_item__TextView_channel)).getText().toString();
	}

	private static List<String> itemNames(View p_GroupRow) {
		ListView objItems = (ListView) p_GroupRow.findViewById(R.id.base_item_device_list);
		List<String> listName = new ArrayList<String>();
		for (int n = 0; n < objItems.getChildCount(); n++) {
			listName.add(((TextView) objItems.getChildAt(n).findViewById(R.id.base_item__TextView_channel)).getText().toString());
		}
		return listName;
	}

	/** The shown view with this text under p_Root. */
	private static TextView text(View p_Root, String p_strText) {
		// Requires isShown(), so a hidden view with the same text is skipped.
		if (p_Root instanceof TextView && p_strText.equals(((TextView) p_Root).getText().toString()) && p_Root.isShown()) {
			return (TextView) p_Root;
		}
		if (p_Root instanceof ViewGroup) {
			// Searches depth first in child order and returns the first match, or null when no
			// shown view has exactly this text.
			for (int n = 0; n < ((ViewGroup) p_Root).getChildCount(); n++) {
				TextView objFound = text(((ViewGroup) p_Root).getChildAt(n), p_strText);
				if (objFound != null) {
					return objFound;
				}
			}
		}
		return null;
	}

	/** A finger's tap at the view's centre, delivered through its window as the screen would. */
	private static void tap(View p_View) {
		AppStart.tap(p_View);
		// Idles the main looper so whatever the tap posted runs before the next step.
		idle();
	}

	private static Object field(Object p_Object, String p_strName) throws Exception {
		// getDeclaredField looks only in the object's own class, so the field must be declared
		// there and not in a superclass.
		Field objField = p_Object.getClass().getDeclaredField(p_strName);
		objField.setAccessible(true);
		return objField.get(p_Object);
	}

	private static void idle() {
		// Runs every message now due on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}
}

package pribetra.inview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrodex.ConceptProLite3.R;
import com.zbar.lib.CaptureActivity;

import pribetra.inview.activity.MainActivity;
import pribetra.inview.devicemanager.DeviceAndPreviewManager;
import pribetra.inview.devicemanager.DeviceBaseInfo;
import pribetra.inview.devicemanager.DeviceGroupInfo;
import pribetra.inview.devicemanager.DevicePlayerList;
import pribetra.inview.fragment.LivePreviewFragment;
import pribetrasdk.ShadowDeviceAndPreviewManager;
import pribetrasdk.ShadowDeviceManager;

/** The device screens, from the app's start (menu, device manager) on devices added there. */
@RunWith(RobolectricTestRunner.class)
public class DevicesTest {
	private static final int ONLINE = Color.rgb(59, 59, 59);
	private static final int OFFLINE = Color.rgb(189, 189, 189);

	private MainActivity m_Main;
	private ShadowActivity.IntentForResult m_Started;

	@Before
	public void openDeviceManager() throws Exception {
		StartTest.restartDeviceManager();
		m_Main = (MainActivity) AppStart.launch();
		m_Main.findViewById(R.id.menu_devicemanage).performClick();
		idle(100);
	}

	/** Runs the main looper beside the app's own threads for about this long. */
	private static void idle(long p_nMillis) throws InterruptedException {
		for (long n = 0; n < p_nMillis; n += 50) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	/** Waits up to 8 s (two polls of the device and of the list) for the condition. */
	private static boolean waitUntil(BooleanSupplier p_Condition) throws InterruptedException {
		for (int n = 0; n < 160 && !p_Condition.getAsBoolean(); n++) {
			idle(50);
		}
		return p_Condition.getAsBoolean();
	}

	private static View find(View p_Root, Predicate<View> p_Test) {
		if (p_Test.test(p_Root)) {
			return p_Root;
		}
		for (int n = 0; p_Root instanceof ViewGroup && n < ((ViewGroup) p_Root).getChildCount(); n++) {
			View objView = find(((ViewGroup) p_Root).getChildAt(n), p_Test);
			if (objView != null) {
				return objView;
			}
		}
		return null;
	}

	private static TextView text(View p_Root, String p_strText) {
		return (TextView) find(p_Root, v -> v instanceof TextView && v.isShown() && p_strText.equals(((TextView) v).getText().toString()));
	}

	/** The text the device list shows now, or null. */
	private TextView listed(String p_strText) {
		return text(m_Main.findViewById(R.id.list), p_strText);
	}

	/** A device row's name, once the list shows it. */
	private TextView row(String p_strName) throws Exception {
		assertTrue(p_strName + " listed", waitUntil(() -> listed(p_strName) != null));
		return listed(p_strName);
	}

	/** A tap where the user's finger lands: through the window, on the middle of the view. */
	private static void tap(View p_View) throws Exception {
		AppStart.tap(p_View);
		idle(50);
	}

	private static void clickInDialog(String p_strText) throws Exception {
		text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), p_strText).performClick();
		idle(50);
	}

	private static EditText field(Activity p_Activity, int p_nId) {
		return (EditText) p_Activity.findViewById(p_nId);
	}

	private static void click(Activity p_Activity, int p_nId) throws Exception {
		p_Activity.findViewById(p_nId).performClick();
		idle(50);
	}

	/** Follows the activity the last tap started for a result. */
	@SuppressWarnings("unchecked")
	private Activity follow(Activity p_From) throws Exception {
		m_Started = shadowOf(p_From).getNextStartedActivityForResult();
		Class<?> objClass = Class.forName(m_Started.intent.getComponent().getClassName());
		return Robolectric.buildActivity((Class<? extends Activity>) objClass, m_Started.intent).setup().get();
	}

	/** Hands the finished screen's result back to the main activity, as the system does. */
	private void finishTo(Activity p_Activity) throws Exception {
		assertTrue(p_Activity.isFinishing());
		shadowOf(m_Main).receiveResult(m_Started.intent, shadowOf(p_Activity).getResultCode(), shadowOf(p_Activity).getResultIntent());
		idle(50);
	}

	/** The add bar, then this item of its sheet. */
	private Activity startAdd(int p_nSheetItem) throws Exception {
		click(m_Main, R.id.Devicemanager_LinearLayout_bottoom_add);
		clickInDialog(m_Main.getString(p_nSheetItem));
		return follow(m_Main);
	}

	/** The "local device" form, filled in; the type chosen from its sheet. */
	private Activity fillAdd(String p_strName, String p_strAddress, String p_strType) throws Exception {
		Activity objAdd = startAdd(R.string.TK_LocalDevice);
		field(objAdd, R.id.activity_device_add_RelativeLayout_devicenickname_EditText).setText(p_strName);
		field(objAdd, R.id.activity_device_add_RelativeLayout_deviceaddress_EditText).setText(p_strAddress);
		field(objAdd, R.id.activity_device_add_RelativeLayout_deviceport_EditText).setText("9000");
		field(objAdd, R.id.activity_device_add_RelativeLayout_username_EditText).setText("admin");
		field(objAdd, R.id.activity_device_add_RelativeLayout_password_EditText).setText("secret");
		click(objAdd, R.id.activity_device_add_RelativeLayout_devicetype_Spinner);
		clickInDialog(p_strType);
		return objAdd;
	}

	/** Adds a device by address with the title's save and returns to the list. */
	private void addDevice(String p_strName, String p_strAddress, String p_strType) throws Exception {
		Activity objAdd = fillAdd(p_strName, p_strAddress, p_strType);
		click(objAdd, R.id.activity_device_add_TextView_Right);
		finishTo(objAdd);
	}

	/** An IPC "Door" at 127.0.0.1 and an NVR "Yard", added by address. */
	private void addDoorAndYard() throws Exception {
		addDevice("Door", "127.0.0.1", "IPC");
		addDevice("Yard", "yard.example.com", "NVR");
	}

	/** The scanner, started from this button, answers with this code. */
	private static void scan(Activity p_Screen, int p_nButton, String p_strCode) throws Exception {
		click(p_Screen, p_nButton);
		ShadowActivity.IntentForResult objStarted = shadowOf(p_Screen).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), objStarted.intent.getComponent().getClassName());
		Activity objScanner = Robolectric.buildActivity(CaptureActivity.class, objStarted.intent).setup().get();
		((EditText) find(objScanner.getWindow().getDecorView(), v -> v instanceof EditText)).setText(p_strCode);
		text(objScanner.getWindow().getDecorView(), objScanner.getString(android.R.string.ok)).performClick();
		shadowOf(p_Screen).receiveResult(objStarted.intent, shadowOf(objScanner).getResultCode(), shadowOf(objScanner).getResultIntent());
	}

	/** Adds a cloud device by a scanned UUID with the title's save and returns to the list. */
	private void addCloudDevice(String p_strUUID) throws Exception {
		Activity objAdd = startAdd(R.string.TK_CloudDevice);
		scan(objAdd, R.id.activity_device_add_qrscan_model_ImageButton_QRScan, p_strUUID);
		field(objAdd, R.id.activity_device_add_qrscan_model_RelativeLayout_password_EditText).setText("secret");
		click(objAdd, R.id.activity_device_add_qrscan_model_TextView_Right);
		finishTo(objAdd);
	}

	/** The arrow of a listed device's row opens its screen. */
	private Activity openDevice(String p_strName) throws Exception {
		View objRow = (View) row(p_strName).getParent();
		View objArrow = objRow.findViewById(R.id.devicelist_ipc_device_ImageView_arrow);
		tap(objArrow != null ? objArrow : objRow.findViewById(R.id.devicelist_nvr_device_ImageView_arrow));
		return follow(m_Main);
	}

	/** A direct device's modify screen, switched to edit mode. */
	private Activity editDirectDevice(String p_strName) throws Exception {
		Activity objModify = openDevice(p_strName);
		click(objModify, R.id.Devicemanager_TextView_Right_Modify);
		return objModify;
	}

	/** The n-th channel nickname field (from 1) in a modify screen's channel section. */
	private static EditText channelNick(Activity p_Screen, int p_nSection, int p_nChannel) {
		View objRow = ((ViewGroup) p_Screen.findViewById(p_nSection)).getChildAt(p_nChannel);
		return (EditText) objRow.findViewById(R.id.devicemodify_nvr_channel_item_EditText);
	}

	private static DeviceBaseInfo cached(String p_strName) {
		for (DeviceBaseInfo objDevice : DeviceAndPreviewManager.getInstance().getDeviceInfoList()) {
			if (objDevice.getDeviceName().equals(p_strName)) {
				return objDevice;
			}
		}
		return null;
	}

	/** The live view the main activity shows after a 501 result, on the returned device. */
	private DeviceBaseInfo assertLiveViewOpened(Activity p_Screen) throws Exception {
		assertTrue(waitUntil(p_Screen::isFinishing));
		assertEquals(MainActivity.DEVICEMANAGER_RESULTCODE, shadowOf(p_Screen).getResultCode());
		DevicePlayerList objList = (DevicePlayerList) shadowOf(p_Screen).getResultIntent().getSerializableExtra("DeviceList");
		finishTo(p_Screen);
		assertTrue(m_Main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof LivePreviewFragment);
		assertEquals(1, objList.getDevicePlayList().size());
		return objList.getDevicePlayList().get(0);
	}

	/** An NVR/DVR and an IPC section, online rows, and the NVR row opening to its channels. */
	@Test
	public void listShowsSectionsAndOpensNvrChannels() throws Exception {
		addDoorAndYard();
		assertEquals(ONLINE, row("Door").getCurrentTextColor());
		TextView objYard = row("Yard");
		assertEquals(ONLINE, objYard.getCurrentTextColor());
		assertNotNull(listed("NVR/DVR"));
		assertNotNull(listed("IPC"));
		assertNull(listed(m_Main.getString(R.string.TK_Channel) + "4"));

		tap(((View) objYard.getParent()).findViewById(R.id.devicelist_nvr_device_ImageView_expansion));
		assertTrue(waitUntil(() -> listed(m_Main.getString(R.string.TK_Channel) + "4") != null));

		// The refresh that lists one more device keeps the opened row as it is.
		addDevice("Hall", "hall.example.com", "IPC");
		ListView objList = (ListView) m_Main.findViewById(R.id.list);
		assertTrue(waitUntil(() -> objList.getAdapter().getCount() == 5));
		idle(100);
		assertNotNull(listed(m_Main.getString(R.string.TK_Channel) + "4"));
	}

	/** "Add and preview" stores the device (named by its address) and opens the live view on it. */
	@Test
	public void addByAddressAndPreviewOpensLiveView() throws Exception {
		Activity objAdd = fillAdd("", "yard.example.com", "NVR");
		click(objAdd, R.id.activity_device_add_RelativeLayout_bottoom);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		DeviceBaseInfo objPlayed = assertLiveViewOpened(objAdd);
		assertEquals("yard.example.com", objPlayed.getDeviceName());
		assertEquals("CH-1", objPlayed.getChoosedChannel().getChannelName());
		assertEquals(DeviceBaseInfo.DEVICE_TYPE_NVR, cached("yard.example.com").getDeviceType());
	}

	/** The scanner fills the UUID, whose third character makes it an NVR, named by the UUID. */
	@Test
	public void addCloudDeviceByScannedUuid() throws Exception {
		addCloudDevice("1A2BCDEFGHIJK");
		View objRow = (View) row("1A2BCDEFGHIJK").getParent();
		assertNotNull(objRow.findViewById(R.id.devicelist_nvr_device_ImageView_expansion));
		assertEquals("1A2BCDEFGHIJK", cached("1A2BCDEFGHIJK").getUUID());
		assertEquals(30001, cached("1A2BCDEFGHIJK").getDevicePort());
	}

	/** A direct NVR opens read-only; its name and a channel nickname are edited, saved and listed; preview opens it. */
	@Test
	public void modifyDirectNvrSavesNameAndChannelNick() throws Exception {
		addDevice("Yard", "yard.example.com", "NVR");
		Activity objModify = openDevice("Yard");
		EditText objName = field(objModify, R.id.activity_device_modify_RelativeLayout_devicenickname_EditText);
		EditText objNick = channelNick(objModify, R.id.activity_device_modify_LinearLayout_channel, 2);
		assertFalse(objName.isEnabled());
		assertFalse(objNick.isEnabled());
		click(objModify, R.id.Devicemanager_TextView_Right_Modify);
		assertTrue(objNick.isEnabled());
		objName.setText("Garden");
		objNick.setText("Gate of the Yard");
		objNick.getText().replace(0, 4, "Door");
		click(objModify, R.id.activity_device_modify_TextView_Right_save);
		finishTo(objModify);

		tap(((View) row("Garden").getParent()).findViewById(R.id.devicelist_nvr_device_ImageView_expansion));
		assertTrue(waitUntil(() -> listed("Door of the Yard") != null));

		objModify = openDevice("Garden");
		click(objModify, R.id.activity_device_modify_LinearLayout_bottoom_preview);
		assertEquals("Garden", assertLiveViewOpened(objModify).getDeviceName());
	}

	/** A cloud NVR gets a scanned UUID, a name and a channel nickname; save and preview stores them and opens it. */
	@Test
	public void modifyCloudDeviceWithScannerSavesAndPreviews() throws Exception {
		addCloudDevice("1A2BCDEFGHIJK");
		Activity objModify = openDevice("1A2BCDEFGHIJK");
		EditText objNick = channelNick(objModify, R.id.activity_device_modify_p2p_LinearLayout_channel, 1);
		assertFalse(objNick.isEnabled());
		click(objModify, R.id.activity_device_modify_p2p_TextView_Right_Modify);
		assertTrue(objNick.isEnabled());
		scan(objModify, R.id.activity_device_modify_qrscan_model_ImageButton_QRScan, "1A2ZYXWVUTSRQ");
		field(objModify, R.id.activity_device_modify_p2p_RelativeLayout_devicenickname_EditText).setText("Porch");
		objNick.setText("Steps");
		click(objModify, R.id.activity_device_modify_p2p_LinearLayout_bottoom_save_preview);

		assertEquals("Porch", assertLiveViewOpened(objModify).getDeviceName());
		assertEquals("1A2ZYXWVUTSRQ", cached("Porch").getUUID());
		DeviceBaseInfo objStored = StartTest.restartDeviceManager().getDeviceInfoList().get(0);
		assertEquals("1A2ZYXWVUTSRQ", objStored.getUUID());
		assertEquals("Steps", objStored.getChannelInfoList().get(0).getChannelName());
	}

	/** Edit mode, select all and the confirmed delete empty the list, the store, the group and alarm push. */
	@Test
	public void deleteSelectedDevices() throws Exception {
		addDoorAndYard();
		row("Door");
		row("Yard");
		DeviceGroupInfo objGroup = new DeviceGroupInfo();
		objGroup.setName("Home");
		objGroup.setDeviceBaseInfoList(new ArrayList<DeviceBaseInfo>(Collections.singletonList(cached("Door"))));
		DeviceAndPreviewManager.getInstance().addGroup(objGroup);
		ArrayList<DeviceBaseInfo> listGroupEntries = DeviceAndPreviewManager.getInstance().getDeviceGroupInfoList().get(0).getDeviceBaseInfoList();
		assertTrue(waitUntil(() -> listGroupEntries.get(0).getDeviceName().equals("Door")));
		String strDoorID = cached("Door").getDeviceID();
		assertTrue(ShadowDeviceAndPreviewManager.isAlarmPushRegistered(strDoorID));

		click(m_Main, R.id.Devicemanager_TextView_Right);
		click(m_Main, R.id.Devicemanager_TextView_all_chocie);
		click(m_Main, R.id.Devicemanager_LinearLayout_bottoom_Delete);
		clickInDialog(m_Main.getString(R.string.TK_Delete));

		assertTrue(waitUntil(() -> m_Main.findViewById(R.id.device_empty_view).isShown()));
		assertTrue(waitUntil(() -> !ShadowDeviceAndPreviewManager.isAlarmPushRegistered(strDoorID)));
		assertTrue(listGroupEntries.isEmpty());
		assertTrue(StartTest.restartDeviceManager().getDeviceInfoList().isEmpty());
		assertTrue(DeviceAndPreviewManager.getInstance().getDeviceGroupInfoList().get(0).getDeviceBaseInfoList().isEmpty());
	}

	/** A device the stand-in reports offline turns grey within a poll, and dark again when it is back. */
	@Test
	public void statusPollShowsOfflineAndBackOnline() throws Exception {
		addDevice("Door", "door.example.com", "IPC");
		assertEquals(ONLINE, row("Door").getCurrentTextColor());
		ShadowDeviceManager.setOnline("door.example.com", false);
		assertTrue(waitUntil(() -> listed("Door").getCurrentTextColor() == OFFLINE));
		ShadowDeviceManager.setOnline("door.example.com", true);
		assertTrue(waitUntil(() -> listed("Door").getCurrentTextColor() == ONLINE));
	}

	/** An empty address is refused with its note; nothing is stored and the form stays. */
	@Test
	public void emptyAddressIsRefused() throws Exception {
		Activity objAdd = fillAdd("Door", "", "IPC");
		click(objAdd, R.id.activity_device_add_TextView_Right);
		assertEquals(objAdd.getString(R.string.TK_NoteInputIP), ShadowToast.getTextOfLatestToast());
		assertFalse(objAdd.isFinishing());
		assertTrue(DeviceAndPreviewManager.getInstance().getDeviceInfoList().isEmpty());
	}

	/** An invalid address and an existing device are refused; an offline device is stored but not previewed. */
	@Test
	public void addRefusesInvalidOrExistingAndReportsOffline() throws Exception {
		addDevice("Door", "127.0.0.1", "IPC");
		Activity objAdd = fillAdd("Door 2", "not an address", "IPC");
		click(objAdd, R.id.activity_device_add_TextView_Right);
		assertEquals(objAdd.getString(R.string.TK_IPInvalid), ShadowToast.getTextOfLatestToast());
		field(objAdd, R.id.activity_device_add_RelativeLayout_deviceaddress_EditText).setText("127.0.0.1");
		click(objAdd, R.id.activity_device_add_TextView_Right);
		assertEquals(objAdd.getString(R.string.TK_NoteDeviceExist), ShadowToast.getTextOfLatestToast());
		assertFalse(objAdd.isFinishing());

		ShadowDeviceManager.setOnline("gate.example.com", false);
		field(objAdd, R.id.activity_device_add_RelativeLayout_deviceaddress_EditText).setText("gate.example.com");
		click(objAdd, R.id.activity_device_add_RelativeLayout_bottoom);
		assertTrue(waitUntil(() -> objAdd.getString(R.string.TK_SelectedDeviceOffline).equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(objAdd.isFinishing());
		assertNotNull(cached("Door 2"));
	}

	/** The cloud device's type follows its UUID: 26 characters NVR, "1?4" and 13 characters DVR, another first character IPC. */
	@Test
	public void cloudDeviceTypeFollowsUuid() throws Exception {
		addCloudDevice("ABCDEFGHIJKLMNOPQRSTUVWXYZ");
		addCloudDevice("1A4BCDEFGHIJK");
		addCloudDevice("7A2BCDEFGHIJK");
		assertEquals(DeviceBaseInfo.DEVICE_TYPE_NVR, cached("KLMNOPQRSTUVWXYZ").getDeviceType());
		assertEquals(DeviceBaseInfo.DEVICE_TYPE_DVR, cached("1A4BCDEFGHIJK").getDeviceType());
		assertEquals(DeviceBaseInfo.DEVICE_TYPE_IPC, cached("7A2BCDEFGHIJK").getDeviceType());
	}

	/** A type change from IPC to NVR deletes and re-adds the device, which then lists under NVR/DVR with its channels. */
	@Test
	public void typeChangeReaddsTheDevice() throws Exception {
		addDevice("Door", "127.0.0.1", "IPC");
		String strOldID = cached("Door").getDeviceID();
		Activity objModify = editDirectDevice("Door");
		click(objModify, R.id.activity_device_modify_RelativeLayout_devicetype_Spinner);
		clickInDialog("NVR");
		click(objModify, R.id.activity_device_modify_TextView_Right_save);
		finishTo(objModify);

		assertFalse(strOldID.equals(cached("Door").getDeviceID()));
		assertTrue(waitUntil(() -> listed("NVR/DVR") != null && listed("IPC") == null));
		assertTrue(waitUntil(() -> cached("Door").getChannelInfoList().size() == ShadowDeviceManager.CHANNEL_COUNT));
	}

	/** Each modify screen shows its own device's port and user, also after another device was saved. */
	@Test
	public void modifyShowsEachDevicesOwnPortAndUser() throws Exception {
		addDoorAndYard();
		Activity objModify = editDirectDevice("Door");
		field(objModify, R.id.activity_device_modify_RelativeLayout_deviceport_EditText).setText("9001");
		field(objModify, R.id.activity_device_modify_RelativeLayout_username_EditText).setText("root");
		click(objModify, R.id.activity_device_modify_TextView_Right_save);
		finishTo(objModify);

		objModify = openDevice("Yard");
		assertEquals("9000", field(objModify, R.id.activity_device_modify_RelativeLayout_deviceport_EditText).getText().toString());
		objModify.finish();
		finishTo(objModify);
		objModify = openDevice("Door");
		assertEquals("9001", field(objModify, R.id.activity_device_modify_RelativeLayout_deviceport_EditText).getText().toString());
		assertEquals("root", field(objModify, R.id.activity_device_modify_RelativeLayout_username_EditText).getText().toString());
	}

	/** Save and preview with another device's address says so from its worker thread and closes the wait. */
	@Test
	public void saveAndPreviewOfExistingAddressSaysSo() throws Exception {
		addDoorAndYard();
		Activity objModify = editDirectDevice("Yard");
		field(objModify, R.id.activity_device_modify_RelativeLayout_deviceaddress_EditText).setText("127.0.0.1");
		click(objModify, R.id.activity_device_modify_LinearLayout_bottoom_save_preview);

		assertTrue(waitUntil(() -> ShadowToast.showedToast(objModify.getString(R.string.TK_NoteDeviceExist))));
		assertTrue(waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
		assertFalse(objModify.isFinishing());
	}

	/** A port with more digits than an int holds is asked for again by the add, cloud add and both modify screens. */
	@Test
	public void portPastTheIntRangeIsAskedForAgain() throws Exception {
		String strNote = m_Main.getString(R.string.TK_NoteInputPort);
		Activity objAdd = fillAdd("Door", "127.0.0.1", "IPC");
		field(objAdd, R.id.activity_device_add_RelativeLayout_deviceport_EditText).setText("99999999999");
		click(objAdd, R.id.activity_device_add_TextView_Right);
		assertEquals(strNote, ShadowToast.getTextOfLatestToast());
		assertFalse(objAdd.isFinishing());

		Activity objCloudAdd = startAdd(R.string.TK_CloudDevice);
		scan(objCloudAdd, R.id.activity_device_add_qrscan_model_ImageButton_QRScan, "1A2BCDEFGHIJK");
		field(objCloudAdd, R.id.activity_device_add_qrscan_model_RelativeLayout_password_EditText).setText("secret");
		field(objCloudAdd, R.id.activity_device_add_qrscan_model_RelativeLayout_deviceport_EditText).setText("99999999999");
		click(objCloudAdd, R.id.activity_device_add_qrscan_model_TextView_Right);
		assertEquals(strNote, ShadowToast.getTextOfLatestToast());
		assertFalse(objCloudAdd.isFinishing());

		addDevice("Yard", "yard.example.com", "NVR");
		addCloudDevice("1A2BCDEFGHIJK");
		Activity objModify = editDirectDevice("Yard");
		field(objModify, R.id.activity_device_modify_RelativeLayout_deviceport_EditText).setText("99999999999");
		click(objModify, R.id.activity_device_modify_TextView_Right_save);
		assertEquals(strNote, ShadowToast.getTextOfLatestToast());
		assertFalse(objModify.isFinishing());
		Activity objCloudModify = openDevice("1A2BCDEFGHIJK");
		click(objCloudModify, R.id.activity_device_modify_p2p_TextView_Right_Modify);
		field(objCloudModify, R.id.activity_device_modify_p2p_RelativeLayout_deviceport_EditText).setText("99999999999");
		click(objCloudModify, R.id.activity_device_modify_p2p_TextView_Right_save);
		assertEquals(strNote, ShadowToast.getTextOfLatestToast());
		assertFalse(objCloudModify.isFinishing());
	}

	/** A modify the store refuses (the device went meanwhile) says so and keeps the screen, also from save and preview's worker. */
	@Test
	public void modifyOfADeviceTheStoreLostFailsWithANote() throws Exception {
		addDevice("Yard", "yard.example.com", "NVR");
		addCloudDevice("1A2BCDEFGHIJK");
		Activity objModify = editDirectDevice("Yard");
		Activity objCloud = openDevice("1A2BCDEFGHIJK");
		click(objCloud, R.id.activity_device_modify_p2p_TextView_Right_Modify);
		DeviceAndPreviewManager.getInstance().deleteDevices(new ArrayList<DeviceBaseInfo>(DeviceAndPreviewManager.getInstance().getDeviceInfoList()));

		String strFail = m_Main.getString(R.string.TK_ModifyFail);
		click(objModify, R.id.activity_device_modify_LinearLayout_bottoom_save_preview);
		assertTrue(waitUntil(() -> strFail.equals(ShadowToast.getTextOfLatestToast()) && !ShadowDialog.getLatestDialog().isShowing()));
		assertFalse(objModify.isFinishing());
		int nToasts = ShadowToast.shownToastCount();
		click(objCloud, R.id.activity_device_modify_p2p_TextView_Right_save);
		assertEquals(nToasts + 1, ShadowToast.shownToastCount());
		assertEquals(strFail, ShadowToast.getTextOfLatestToast());
		assertFalse(objCloud.isFinishing());
	}

	/** A stored DVR is read back from the store with its channels, before any status poll brings them. */
	@Test
	public void storedDvrIsReadWithItsChannels() throws Exception {
		addDevice("Gate", "gate.example.com", "DVR");
		DeviceAndPreviewManager objManager = new DeviceAndPreviewManager();
		synchronized (objManager) {
			objManager.init(m_Main);
			assertEquals(ShadowDeviceManager.CHANNEL_COUNT, objManager.getDeviceInfoList().get(0).getChannelInfoList().size());
		}
		for (Object objThread : ReflectionHelpers.<Map<String, Object>>getField(objManager, "m_DeviceStatusThreadThreadList").values()) {
			ReflectionHelpers.callInstanceMethod(objThread, "stopThread");
		}
	}
}

package pribetra.inview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.Callable;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.JALSARIX.plugins.AlarmType;
import com.ixrodex.ConceptProLite3.R;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import pribetra.inview.activity.AlarmActivity;
import pribetra.inview.alarmdatabase.AlarmStrategyManager;
import pribetra.inview.devicemanager.DeviceAndPreviewManager;
import pribetra.inview.devicemanager.DeviceBaseInfo;
import pribetrasdk.AlarmStore;

/**
 * Alarms: the poll, the alarm records and the Cordova alarm pages, from the app's start,
 * on alarms raised at two stand-in devices (the IPC "Door" and channel 2 of the NVR "Yard").
 * Robolectric's web view runs no script, so each page call is made as cordova.exec reaches the
 * plugin: by config.xml's service name through the started alarm screen's plugin manager.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {
	private static final int MOTION = AlarmType.SECURITYALARM_MINOR_TYPE_MOTIONDETECT;
	private static final int IO = AlarmType.SECURITYALARM_MINOR_TYPE_ALARMIO;
	/**
	 * The app's data folder: poll passes it, and the DeviceInfoManager.xml file inside it, to the
	 * alarm poll.
	 */
	private final Context m_Context = RuntimeEnvironment.getApplication();
	private final String m_strDb = "/data/data/" + m_Context.getPackageName();
	/**
	 * IDs the manager gave Door and Yard, read back in addTheTwoDevices before each test.
	 */
	private String m_strIpc;
	private String m_strNvr;
	/**
	 * The alarm screen's Cordova web view, set by startAlarmScreen. exec reaches the plugins
	 * through it, so a test must open the screen before any page call.
	 */
	private CordovaWebView m_WebView;

	@Before
	public void addTheTwoDevices() throws Exception {
		DeviceAndPreviewManager objManager = StartTest.restartDeviceManager();
		objManager.addDevice(StartTest.ipc("Door", "127.0.0.1"));
		DeviceBaseInfo objNvr = StartTest.ipc("Yard", "127.0.0.2");
		// The type is set before adding, so the manager stores Yard as an NVR rather than an IPC.
		objNvr.setDeviceType(DeviceBaseInfo.DEVICE_TYPE_NVR);
		objManager.addDevice(objNvr);
		// As after the next start: the NVR's channels come from the store.
		for (DeviceBaseInfo objDevice : StartTest.restartDeviceManager().getDeviceInfoList()) {
			if (objDevice.getDeviceName().equals("Door")) {
				m_strIpc = objDevice.getDeviceID();
			} else {
				m_strNvr = objDevice.getDeviceID();
			}
		}
	}

	@Test
	public void pollStoresAlarmsOfSwitchedOnDevicesAndAnswersOneOnlyForNewOnes() throws Exception {
		// The first poll stores the two new alarms and answers 1. A second poll with nothing
		// raised answers 0.
		assertEquals(1, raiseAndPoll());
		assertEquals(0, poll());
		DeviceBaseInfo objIpc = device(m_strIpc);
		// With the IPC switched off, its next motion alarm is not stored, but the NVR's alarm
		// still is, so the poll answers 1.
		objIpc.setAlarmSwitch(0);
		assertEquals(0, DeviceAndPreviewManager.getInstance().changeSwitch(objIpc));
		assertEquals(1, raiseAndPoll());

		openAlarmScreen();
		JSONArray arrIndex = index();
		// The counts trace the two rounds: the IPC keeps only its first alarm, while channel 2
		// keeps both.
		assertEquals(1, entry(arrIndex, m_strIpc, -1).getInt("alarmInfoNum"));
		assertEquals(2, entry(arrIndex, m_strNvr, 2).getInt("alarmInfoNum"));
	}

	/**
	 * The NATIVE graphics mode draws the screen into real pixels for savePicture.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void alarmRowOpensTheAlarmScreenWhichShowsThePageOnceLoaded() throws Exception {
		// While the page is loading, the web view already has the asset URL but is not attached to
		// the screen.
		Activity objAlarm = startAlarmScreen();
		WebView objView = (WebView) m_WebView.getView();
		assertEquals("file:///android_asset/www/html/alarmIndex.html", shadowOf(objView).getLastLoadedUrl());
		// Opening each asset throws if the page or cordova.js is not packaged, which fails the
		// test.
		objAlarm.getAssets().open("www/html/alarmIndex.html").close();
		objAlarm.getAssets().open("www/cordova.js").close();
		assertNull(objView.getParent());
		AppStart.savePicture(objAlarm, "alarm_loading.png");

		finishPageLoad();
		// Once the page has loaded, the web view becomes the first child of the content view.
		assertSame(objView, ((ViewGroup) objAlarm.findViewById(android.R.id.content)).getChildAt(0));
	}

	@Test
	public void indexListsUnreadAlarmsPerDeviceAndChannelAndThoseMarkedReadLeaveIt() throws Exception {
		assertEquals(1, raiseAndPoll());
		openAlarmScreen();
		// getLanguageData answers the page's labels, taken from the app's string resources.
		JSONObject objLabels = (JSONObject) ok(exec("AlarmIndexInfoPlugin", "getLanguageData"));
		assertEquals(m_Context.getString(R.string.TK_searchResultNull), objLabels.getString("resultNull"));

		JSONArray arrIndex = index();
		assertEquals(2, arrIndex.length());
		// An IPC's entry carries channel -1; an NVR's entry carries its channel number.
		JSONObject objIpc = entry(arrIndex, m_strIpc, -1);
		assertEquals("Door", objIpc.getString("deviceName"));
		assertEquals("true", objIpc.getString("infoHaveRead"));
		assertTrue(objIpc.getBoolean("switchOn"));
		assertEquals(m_Context.getString(R.string.TK_MotionAlarm), objIpc.getJSONArray("alarmInfoList").getJSONObject(0).getString("alarmContent"));
		JSONObject objNvr = entry(arrIndex, m_strNvr, 2);
		assertEquals("Yard", objNvr.getString("deviceName"));
		// The channel name is the localized Channel label followed by the number, here 2.
		assertEquals(m_Context.getString(R.string.TK_Channel) + 2, objNvr.getString("channelName"));

		// The page's openEntry: the entry's alarms are marked read before its detail is shown.
		assertEquals("OK", ok(exec("AlarmIndexInfoPlugin", "changeMessageHaveReadFiledFromJS", forJava(objIpc.getJSONArray("alarmInfoList"), 1, 0))));
		// Read alarms leave the index, so only the NVR's entry remains.
		arrIndex = index();
		assertEquals(1, arrIndex.length());
		assertNotNull(entry(arrIndex, m_strNvr, 2));
	}

	@Test
	public void detailListsOneChannelsAlarmsAndDeletedOnesLeaveIndexDetailAndSearch() throws Exception {
		assertEquals(1, raiseAndPoll());
		openAlarmScreen();
		JSONArray arrDetail = detail(m_strNvr, 2);
		assertEquals(1, arrDetail.length());
		// sourceID holds the channel the alarm came from.
		assertEquals(2, arrDetail.getJSONObject(0).getInt("sourceID"));
		assertEquals(m_Context.getString(R.string.TK_IOAlarm), arrDetail.getJSONObject(0).getString("alarmContent"));
		// Channel 1 raised nothing, so its detail is empty.
		assertEquals(0, detail(m_strNvr, 1).length());

		// forJava with a deleted mark of 1 sends the alarm back as deleted.
		assertEquals("OK", ok(exec("AlarmDetailPlugin", "changeIsDeleteFiledFromJS", forJava(arrDetail, 1, 1))));
		assertEquals(0, detail(m_strNvr, 2).length());
		assertNull(entry(index(), m_strNvr, 2));
		assertEquals(0, ((JSONArray) ok(search(m_strNvr, DeviceBaseInfo.DEVICE_TYPE_NVR, "2", -1, -1, 1))).length());
		// Deleting the NVR's alarm leaves the IPC's alarm in place.
		assertEquals(1, detail(m_strIpc, -1).length());
	}

	@Test
	public void searchFindsAlarmsOfThePickedDeviceOrChannelByTimeAndType() throws Exception {
		assertEquals(1, raiseAndPoll());
		openAlarmScreen();
		// The device list comes back as a JSON string, so it is parsed here into an object.
		JSONArray arrDevices = new JSONObject((String) ok(exec("DeviceBaseInfoPlugin", "DeviceBaseInfo"))).getJSONArray("DeviceInfoList");
		assertEquals(2, arrDevices.length());
		// The test does not rely on list order, so it picks the NVR by its ID.
		JSONObject objNvr = arrDevices.getJSONObject(arrDevices.getJSONObject(0).getString("DeviceID").equals(m_strNvr) ? 0 : 1);
		// Channel IDs are strings starting at "1", so index 1 holds channel 2.
		assertEquals("1", objNvr.getJSONArray("ChannelInfoList").getJSONObject(0).getString("ChannelID"));
		JSONObject objChannel = objNvr.getJSONArray("ChannelInfoList").getJSONObject(1);
		assertEquals(m_Context.getString(R.string.TK_Channel) + 2, objChannel.getString("ChannelName"));

		// The major type plus the I/O minor type matches the one alarm on channel 2. The checks
		// below show that the type, the channel and the device each narrow the result.
		JSONArray arrFound = (JSONArray) ok(search(m_strNvr, DeviceBaseInfo.DEVICE_TYPE_NVR, objChannel.getString("ChannelID"), AlarmType.SECURITY_ALARM, IO, 1));
		assertEquals(1, arrFound.length());
		assertEquals(m_Context.getString(R.string.TK_IOAlarm), arrFound.getJSONObject(0).getString("alarmContent"));
		assertEquals(0, ((JSONArray) ok(search(m_strNvr, DeviceBaseInfo.DEVICE_TYPE_NVR, "2", AlarmType.SECURITY_ALARM, MOTION, 1))).length());
		assertEquals(0, ((JSONArray) ok(search(m_strNvr, DeviceBaseInfo.DEVICE_TYPE_NVR, "1", -1, -1, 1))).length());
		// An IPC is searched with channel "-1".
		assertEquals(1, ((JSONArray) ok(search(m_strIpc, DeviceBaseInfo.DEVICE_TYPE_IPC, "-1", AlarmType.SECURITY_ALARM, MOTION, 1))).length());
		// A time range that ended before the alarms finds none.
		assertEquals(0, ((JSONArray) ok(search(m_strIpc, DeviceBaseInfo.DEVICE_TYPE_IPC, "-1", -1, -1, -60))).length());
	}

	@Test
	public void settingsListTheSwitchesAndTheSavedOnesRuleThePoll() throws Exception {
		openAlarmScreen();
		JSONObject objSettings = settings();
		// No DVR was added, so its list is empty.
		assertEquals(0, objSettings.getJSONArray("DVRList").length());
		assertEquals("Door", objSettings.getJSONArray("IPCList").getJSONObject(0).getString("deviceName"));
		JSONArray arrChannels = objSettings.getJSONArray("NVRList").getJSONObject(0).getJSONArray("channelInfoList");
		// The NVR lists four channels; the second one, channel 2, starts switched on.
		assertEquals(4, arrChannels.length());
		assertEquals(1, arrChannels.getJSONObject(1).getInt("switchOn"));

		// With the global switch on but the IPC and channel 2 off, neither raised alarm is stored,
		// so the poll answers 0.
		saveSettings(1, 0, 0);
		assertEquals(0, raiseAndPoll());
		// The saved switches read back only after a status pass, so the check is retried.
		holdsAfterStatusPass(m_strNvr, () -> {
			JSONObject objNow = settings();
			JSONArray arrNow = objNow.getJSONArray("NVRList").getJSONObject(0).getJSONArray("channelInfoList");
			return objNow.getJSONArray("IPCList").getJSONObject(0).getInt("switchOn") == 0
					&& arrNow.getJSONObject(0).getInt("switchOn") == 1 && arrNow.getJSONObject(1).getInt("switchOn") == 0;
		});

		// With the global switch off, nothing is stored, even though the IPC and channel 2 are on.
		saveSettings(0, 1, 1);
		assertEquals(0, raiseAndPoll());
		// With every switch on, the poll stores both alarms, and the index lists the IPC and
		// channel 2.
		saveSettings(1, 1, 1);
		assertEquals(1, raiseAndPoll());
		assertEquals(2, index().length());
	}

	@Test
	public void deletingADeviceRemovesItsAlarmRecords() throws Exception {
		assertEquals(1, raiseAndPoll());
		// Deletes only the NVR, then allows up to 5 s for its records to leave the detail.
		DeviceAndPreviewManager.getInstance().deleteDevices(new ArrayList<DeviceBaseInfo>(Arrays.asList(device(m_strNvr))));
		openAlarmScreen();
		long nUntil = System.currentTimeMillis() + 5000;
		while (detail(m_strNvr, 2).length() > 0 && System.currentTimeMillis() < nUntil) {
			Thread.sleep(50);
		}
		assertEquals(0, detail(m_strNvr, 2).length());
		// The IPC's record survives the NVR's deletion.
		assertEquals(1, detail(m_strIpc, -1).length());
	}

	/** With no alarms at all, or no devices, the pages get empty lists, not errors. */
	@Test
	public void noAlarmsAtAllOrNoDevicesReachThePagesAsEmptyLists() throws Exception {
		// Nothing was raised, so the poll stores nothing and answers 0.
		assertEquals(0, poll());
		openAlarmScreen();
		assertEquals(0, index().length());
		assertEquals(0, ((JSONArray) ok(search(m_strIpc, DeviceBaseInfo.DEVICE_TYPE_IPC, "-1", -1, -1, 1))).length());
		assertEquals(0, detail(m_strIpc, -1).length());
		// Once every device is deleted, the device list plugin answers an empty list.
		DeviceAndPreviewManager.getInstance().deleteDevices(new ArrayList<DeviceBaseInfo>(DeviceAndPreviewManager.getInstance().getDeviceInfoList()));
		assertEquals(0, new JSONObject((String) ok(exec("DeviceBaseInfoPlugin", "DeviceBaseInfo"))).getJSONArray("DeviceInfoList").length());
	}

	/** The index keeps one entry per device and channel, counting its alarms and showing that channel's own switch. */
	@Test
	public void indexGroupsAlarmsPerChannelWithThatChannelsSwitch() throws Exception {
		assertEquals(1, raiseAndPoll());
		// The extra channel 1 alarm is raised under the same lock as raiseAndPoll, so this poll
		// alone takes it.
		synchronized (AlarmStore.class) {
			AlarmStore.raiseAlarm(m_strNvr, 1, AlarmType.SECURITY_ALARM, MOTION);
			assertEquals(1, poll());
		}
		// The second round gives the IPC and channel 2 two alarms each.
		assertEquals(1, raiseAndPoll());
		DeviceBaseInfo objNvr = device(m_strNvr);
		// Channel 1 is index 0 of the channel list. Its switch goes off only after its alarm was
		// stored, so its entry stays in the index.
		objNvr.getChannelInfoList().get(0).setAlarmSwitch(0);
		assertEquals(0, DeviceAndPreviewManager.getInstance().changeSwitch(objNvr));

		openAlarmScreen();
		JSONArray arrIndex = index();
		assertEquals(3, arrIndex.length());
		assertEquals(2, entry(arrIndex, m_strIpc, -1).getInt("alarmInfoNum"));
		assertEquals(2, entry(arrIndex, m_strNvr, 2).getInt("alarmInfoNum"));
		assertEquals(1, entry(arrIndex, m_strNvr, 1).getInt("alarmInfoNum"));
		// Each channel's entry shows its own switch once a status pass has run.
		holdsAfterStatusPass(m_strNvr, () -> !entry(index(), m_strNvr, 1).getBoolean("switchOn") && entry(index(), m_strNvr, 2).getBoolean("switchOn"));
	}

	/** Marking read changes only the alarms sent back, and read alarms stay in the detail and the search. */
	@Test
	public void readAlarmsLeaveOnlyTheIndex() throws Exception {
		assertEquals(1, raiseAndPoll());
		openAlarmScreen();
		JSONObject objNvr = entry(index(), m_strNvr, 2);
		// Marks only channel 2's alarms read.
		ok(exec("AlarmIndexInfoPlugin", "changeMessageHaveReadFiledFromJS", forJava(objNvr.getJSONArray("alarmInfoList"), 1, 0)));
		assertNull(entry(index(), m_strNvr, 2));
		assertEquals(1, entry(index(), m_strIpc, -1).getInt("alarmInfoNum"));
		// The read alarm still shows in the detail and in the search.
		assertEquals(1, detail(m_strNvr, 2).length());
		assertEquals(1, ((JSONArray) ok(search(m_strNvr, DeviceBaseInfo.DEVICE_TYPE_NVR, "2", -1, -1, 1))).length());
	}

	/**
	 * Raises a motion alarm at the IPC and an I/O alarm on the NVR's channel 2, then polls once;
	 * holding the store's lock keeps the app's background pollers from taking them first.
	 */
	private int raiseAndPoll() {
		synchronized (AlarmStore.class) {
			AlarmStore.raiseAlarm(m_strIpc, 1, AlarmType.SECURITY_ALARM, MOTION);
			AlarmStore.raiseAlarm(m_strNvr, 2, AlarmType.SECURITY_ALARM, IO);
			return poll();
		}
	}

	/** One alarm poll, as AlarmInfoGetThread makes it every 15 s. */
	private int poll() {
		// The tests expect 1 when this poll stored new alarms and 0 otherwise.
		return new AlarmStrategyManager().gteAlarmFromDeviceToDB(m_strDb, m_strDb + "/DeviceInfoManager.xml");
	}

	/**
	 * The check holds after a status pass over the device, as DeviceStatusThread makes one every
	 * 3 s; tried for up to 6 s, since the thread's own pass begun before a change may land after it.
	 */
	private static void holdsAfterStatusPass(String p_strID, Callable<Boolean> p_Check) throws Exception {
		DeviceAndPreviewManager objManager = DeviceAndPreviewManager.getInstance();
		long nUntil = System.currentTimeMillis() + 6000;
		// do-while makes at least one pass. Each pass feeds deviceStatus into updateStatus before
		// it runs the check.
		do {
			objManager.updateStatus(objManager.deviceStatus(p_strID));
			if (p_Check.call()) {
				return;
			}
			Thread.sleep(100);
		} while (System.currentTimeMillis() < nUntil);
		fail("does not hold after a status pass");
	}

	private static DeviceBaseInfo device(String p_strID) {
		for (DeviceBaseInfo objDevice : DeviceAndPreviewManager.getInstance().getDeviceInfoList()) {
			if (objDevice.getDeviceID().equals(p_strID)) {
				return objDevice;
			}
		}
		// Null when no device has that ID.
		return null;
	}

	/** The app started, its side menu opened and the alarm row pressed: the alarm screen started. */
	private Activity startAlarmScreen() throws Exception {
		SlidingFragmentActivity objMain = (SlidingFragmentActivity) AppStart.launch();
		// Opens the side menu so that the alarm row can be clicked.
		objMain.toggle();
		objMain.findViewById(R.id.menu_alarm_manage).performClick();
		// Builds the alarm screen from the intent the click started and runs it through setup.
		Activity objAlarm = Robolectric.buildActivity(AlarmActivity.class, shadowOf(objMain).getNextStartedActivity()).setup().get();
		// Runs the work posted to the main looper during startup.
		shadowOf(Looper.getMainLooper()).idle();
		// appView is read by reflection, because exec and finishPageLoad reach the page through
		// it.
		Field objField = CordovaActivity.class.getDeclaredField("appView");
		objField.setAccessible(true);
		m_WebView = (CordovaWebView) objField.get(objAlarm);
		return objAlarm;
	}

	/** What the web view reports when its page has loaded. */
	private void finishPageLoad() {
		WebView objView = (WebView) m_WebView.getView();
		String strUrl = shadowOf(objView).getLastLoadedUrl();
		// Calls the web view client as a real load would, start first and then finish, with the
		// last loaded URL.
		shadowOf(objView).getWebViewClient().onPageStarted(objView, strUrl, null);
		shadowOf(objView).getWebViewClient().onPageFinished(objView, strUrl);
		// Idles the main looper so that work posted during the page callbacks runs before the test
		// goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void openAlarmScreen() throws Exception {
		startAlarmScreen();
		finishPageLoad();
	}

	/**
	 * The page's cordova.exec(ok, fail, service, action, args): the plugin config.xml names for the
	 * service runs the action as PluginManager.exec runs it (an exception or an unknown action
	 * answers the fail callback), and the first answer is the one the page gets.
	 */
	private PluginResult exec(String p_strService, String p_strAction, Object... p_arrArgs) {
		// A one-element array, so that the anonymous callback can store the result into it.
		final PluginResult[] arrResult = new PluginResult[1];
		CallbackContext objCallback = new CallbackContext("1", m_WebView) {
			@Override
			public void sendPluginResult(PluginResult p_Result) {
				// Keeps only the first answer and ignores any later ones.
				if (arrResult[0] == null) {
					arrResult[0] = p_Result;
				}
			}
		};
		try {
			// The arguments go as one JSON array string, as cordova.exec sends them. When execute
			// returns false, the action is unknown.
			if (!m_WebView.getPluginManager().getPlugin(p_strService).execute(p_strAction, new JSONArray(Arrays.asList(p_arrArgs)).toString(), objCallback)) {
				objCallback.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
			}
		} catch (JSONException e) {
			// Malformed arguments answer JSON_EXCEPTION; any other exception answers the fail
			// callback with its message.
			objCallback.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION));
		} catch (Exception e) {
			objCallback.error(e.getMessage());
		}
		// Null if the plugin had not answered by the time execute returned.
		return arrResult[0];
	}

	/** What the page's success callback gets. */
	private static Object ok(PluginResult p_Result) throws JSONException {
		// When the status is not OK, the assertion fails with the plugin's message.
		assertEquals(p_Result.getMessage(), PluginResult.Status.OK.ordinal(), p_Result.getStatus());
		// String messages are returned as strings. Others are parsed into the JSON value the page
		// would get, such as an array or an object.
		return p_Result.getMessageType() == PluginResult.MESSAGE_TYPE_STRING ? p_Result.getStrMessage() : new JSONTokener(p_Result.getMessage()).nextValue();
	}

	/**
	 * The index page's list: one entry per device and channel that still has unread alarms.
	 */
	private JSONArray index() throws JSONException {
		return (JSONArray) ok(exec("AlarmIndexInfoPlugin", "obtainAlarmDeviceInfo"));
	}

	private static JSONObject entry(JSONArray p_arrIndex, String p_strDeviceID, int p_nChannelID) throws JSONException {
		// A linear search by device ID and channel, where IPC entries use channel -1.
		for (int i = 0; i < p_arrIndex.length(); i++) {
			JSONObject objEntry = p_arrIndex.getJSONObject(i);
			if (objEntry.getString("deviceID").equals(p_strDeviceID) && objEntry.getInt("channelID") == p_nChannelID) {
				return objEntry;
			}
		}
		// Null when the entry is absent; tests use this to check that an entry left the index.
		return null;
	}

	/** The detail page's query: one device and channel over the last day. */
	private JSONArray detail(String p_strDeviceID, int p_nChannelID) throws JSONException {
		Calendar objNow = Calendar.getInstance();
		// "%tF %<tT" formats one calendar as yyyy-MM-dd HH:mm:ss.
		String strEnd = String.format("%tF %<tT", objNow);
		// The start is exactly one day before the end.
		objNow.add(Calendar.DAY_OF_MONTH, -1);
		return (JSONArray) ok(exec("AlarmDetailPlugin", "queryPullDownInfoWithJSData", new JSONObject().put("deviceID", p_strDeviceID)
				.put("channelID", p_nChannelID).put("startDate", String.format("%tF %<tT", objNow)).put("endDate", strEnd)));
	}

	/** The search page's query: from a day ago until p_nEndMinutes from now, by device, channel and type. */
	private PluginResult search(String p_strDeviceID, int p_nType, String p_strChannel, int p_nMajor, int p_nMinor, int p_nEndMinutes) throws JSONException {
		Calendar objTime = Calendar.getInstance();
		// The end is p_nEndMinutes from now: 1 puts it just after the alarms, -60 puts it an hour
		// before them.
		objTime.add(Calendar.MINUTE, p_nEndMinutes);
		JSONObject objEnd = time(objTime);
		// Undoing the end offset before stepping back a day puts the start one day before now,
		// whatever the end is.
		objTime.add(Calendar.MINUTE, -p_nEndMinutes);
		objTime.add(Calendar.DAY_OF_MONTH, -1);
		// The device ID goes as a number, so it must be a numeric string; the channel stays a
		// string.
		return exec("DeviceAlarmSearchPlugin", "obtainAlarmInfoWithTime", new JSONObject().put("startTime", time(objTime)).put("endTime", objEnd)
				.put("majorType", p_nMajor).put("minorType", p_nMinor).put("deviceMsg", new JSONObject()
						.put("deviceID", Integer.parseInt(p_strDeviceID)).put("deviceType", p_nType).put("channelID", p_strChannel)));
	}

	private static JSONObject time(Calendar p_objTime) throws JSONException {
		// Calendar months start at 0, so 1 is added to send a 1-based month.
		return new JSONObject().put("year", p_objTime.get(Calendar.YEAR)).put("month", p_objTime.get(Calendar.MONTH) + 1)
				.put("day", p_objTime.get(Calendar.DAY_OF_MONTH)).put("hour", p_objTime.get(Calendar.HOUR_OF_DAY)).put("minute", p_objTime.get(Calendar.MINUTE));
	}

	/**
	 * The settings page's data: the global switch and the DVR, IPC and NVR lists with their
	 * switches.
	 */
	private JSONObject settings() throws JSONException {
		return (JSONObject) ok(exec("DeviceSettingInfoPlugin", "obtainDeviceSettingInfo"));
	}

	/** The settings page's save: the global switch, the IPC's and the NVR's channel 2, all else on. */
	private void saveSettings(int p_nAll, int p_nIpc, int p_nChannel2) throws JSONException {
		JSONObject objSettings = settings();
		JSONObject objNvr = objSettings.getJSONArray("NVRList").getJSONObject(0);
		JSONArray arrChannels = new JSONArray();
		for (int i = 0; i < objNvr.getJSONArray("channelInfoList").length(); i++) {
			String strChannel = objNvr.getJSONArray("channelInfoList").getJSONObject(i).getString("channelID");
			// Every channel except "2" stays on.
			arrChannels.put(new JSONObject().put("channelID", strChannel).put("switchOn", strChannel.equals("2") ? p_nChannel2 : 1));
		}
		JSONObject objIpc = objSettings.getJSONArray("IPCList").getJSONObject(0);
		JSONObject objSave = new JSONObject().put("allSwitchOn", p_nAll)
				.put("NVRList", new JSONArray().put(new JSONObject().put("deviceID", objNvr.getInt("deviceID")).put("deviceType", DeviceBaseInfo.DEVICE_TYPE_NVR)
						.put("sectionSwitchOn", 1).put("channelInfoList", arrChannels)))
				.put("IPCList", new JSONArray().put(new JSONObject().put("deviceID", objIpc.getInt("deviceID")).put("deviceType", DeviceBaseInfo.DEVICE_TYPE_IPC).put("switchOn", p_nIpc)));
		// The plugin answers with the saved settings wrapped in an array, so the assert checks
		// that the save took them as sent.
		assertEquals(new JSONArray().put(objSave).toString(), ok(exec("DeviceSettingInfoPlugin", "getDeviceSettingInfoFromJS", objSave)));
	}

	/** The pages' forJava: the alarms as the plugins take them back, with new read and deleted marks. */
	private static JSONArray forJava(JSONArray p_arrAlarms, int p_nRead, int p_nDelete) throws JSONException {
		JSONArray arrBack = new JSONArray();
		for (int i = 0; i < p_arrAlarms.length(); i++) {
			JSONObject objAlarm = p_arrAlarms.getJSONObject(i);
			// optString gives an empty string where the page's alarm has no IP or content.
			arrBack.put(new JSONObject().put("sourceID", objAlarm.getInt("sourceID")).put("deviceID", objAlarm.getString("deviceID"))
					.put("deviceIP", objAlarm.optString("deviceIP")).put("alarmContent", objAlarm.optString("alarmContent"))
					.put("majorType", objAlarm.getInt("majorType")).put("minorType", objAlarm.getInt("minorType"))
					.put("messageHaveRead", p_nRead).put("isDelete", p_nDelete)
					.put("startDate", objAlarm.getString("startDate")).put("endDate", objAlarm.getString("endDate")));
		}
		return arrBack;
	}
}

/*
 * Checks the app's start: the first screen, a saved language applied when the application's
 * onCreate runs again, help documents for three languages, and a device that persists across a
 * fresh DeviceAndPreviewManager. restartDeviceManager and ipc are package-visible so that other
 * tests in the package can use them.
 */
package pribetra.inview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.preference.PreferenceManager;

import com.ixrodex.ConceptProLite3.R;

import pribetra.inview.common.InViewApplication;
import pribetra.inview.devicemanager.DeviceAndPreviewManager;
import pribetra.inview.devicemanager.DeviceBaseInfo;
import pribetra.nvms.help.HelpDocumentManager;

/** The app's start: the first screen, the saved language, the help documents and the device store. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/** A fresh DeviceAndPreviewManager, as after a restart of the process, which ends the old one's status threads. */
	static DeviceAndPreviewManager restartDeviceManager() throws Exception {
		// Stops each of the current manager's status threads through their private stopThread, so
		// none outlives the instance being replaced.
		for (Thread objThread : ReflectionHelpers.<Map<String, Thread>>getField(DeviceAndPreviewManager.getInstance(),
				"m_DeviceStatusThreadThreadList").values()) {
			ReflectionHelpers.callInstanceMethod(objThread, "stopThread");
		}
		// Swaps the private static instance field for an instance made by the no-argument
		// constructor.
		Field objField = DeviceAndPreviewManager.class.getDeclaredField("m_DeviceAndPreviewManager");
		objField.setAccessible(true);
		objField.set(null, objField.getType().getDeclaredConstructor().newInstance());
		// init on the new instance is what makes the stored devices show up, as
		// storedDeviceIsListedAfterReloadAndAddedOnce relies on.
		DeviceAndPreviewManager.getInstance().init(RuntimeEnvironment.getApplication());
		return DeviceAndPreviewManager.getInstance();
	}

	static DeviceBaseInfo ipc(String p_strName, String p_strAddress) {
		// An IPC device on port 9000 with admin as both user and password.
		DeviceBaseInfo objDevice = new DeviceBaseInfo();
		objDevice.setDeviceName(p_strName);
		objDevice.setIP(p_strAddress);
		objDevice.setDevicePort(9000);
		objDevice.setUserID("admin");
		objDevice.setPassword("admin");
		objDevice.setDeviceType(DeviceBaseInfo.DEVICE_TYPE_IPC);
		objDevice.setUUID("");
		return objDevice;
	}

	@Test
	public void startShowsLiveViewWithMenuBehind() throws Exception {
		Activity objActivity = AppStart.launch();
		assertNotNull(objActivity.findViewById(R.id.content_frame));
		assertNotNull(objActivity.findViewById(R.id.menu_bar));
		// A null action bar means the activity has no system title bar.
		assertNull("each screen has its own title bar", objActivity.getActionBar());
		assertTrue(((android.support.v4.app.FragmentActivity) objActivity).getSupportFragmentManager()
				.findFragmentById(R.id.content_frame) instanceof pribetra.inview.fragment.LivePreviewFragment);
	}

	@Test
	public void savedLanguageIsAppliedOnTheNextStart() {
		InViewApplication objApp = (InViewApplication) RuntimeEnvironment.getApplication();
		// English is already saved when the test starts.
		assertEquals("English", PreferenceManager.getDefaultSharedPreferences(objApp)
				.getString(InViewApplication.INVIEWLANGUAGE, ""));
		PreferenceManager.getDefaultSharedPreferences(objApp).edit()
				.putString(InViewApplication.INVIEWLANGUAGE, "繁體中文").commit();
		// Rerunning onCreate stands for the next start of the app, which applies the saved
		// Traditional Chinese.
		objApp.onCreate();
		assertEquals(Locale.TRADITIONAL_CHINESE, Locale.getDefault());
		assertEquals(Locale.TRADITIONAL_CHINESE, objApp.getResources().getConfiguration().locale);
	}

	@Test
	public void helpDocumentsAreLoadedForEachLanguage() {
		HelpDocumentManager objManager = InViewApplication.getInstance().getHelpDocumentManager();
		for (String strLanguage : new String[] { "en", "zh", "tw" }) {
			// Each language's help document has at least one item.
			assertFalse(strLanguage, objManager.getHelpDocument(strLanguage).getHelpDescriptionItemList().isEmpty());
		}
	}

	@Test
	public void storedDeviceIsListedAfterReloadAndAddedOnce() throws Exception {
		DeviceAndPreviewManager objManager = restartDeviceManager();
		// addDevice returns 0 for a new device and 1 for a second one with the same name and
		// address, which is not added again.
		assertEquals(0, objManager.addDevice(ipc("Door", "127.0.0.1")));
		assertEquals(1, objManager.addDevice(ipc("Door", "127.0.0.1")));

		// After another restart the device is read back from storage, listed once with its name
		// and address.
		objManager = restartDeviceManager();
		assertEquals(1, objManager.getDeviceInfoList().size());
		assertEquals("Door", objManager.getDeviceInfoList().get(0).getDeviceName());
		assertEquals("127.0.0.1", objManager.getDeviceInfoList().get(0).getIP());
	}
}

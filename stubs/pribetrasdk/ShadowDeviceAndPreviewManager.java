/*
 * Stand-in for the native SDK "PribetraSDK": DeviceAndPreviewManager's native alarmPush.
 * No push service here: it registers the device ID for alarm push in a set that
 * ShadowDeviceManagerPreviewFragment's deleteAlarmPush removes it from.
 */
package pribetrasdk;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import pribetra.inview.devicemanager.DeviceAndPreviewManager;
import pribetra.inview.devicemanager.DeviceBaseInfo;

@Implements(value = DeviceAndPreviewManager.class, isInAndroidSdk = false)
public class ShadowDeviceAndPreviewManager {
	static final Set<String> s_setPushDevice = Collections.synchronizedSet(new HashSet<String>());

	/**
	 * True when the device with this ID is registered for alarm push.
	 */
	public static boolean isAlarmPushRegistered(String p_strDeviceID) {
		return s_setPushDevice.contains(p_strDeviceID);
	}

	/**
	 * No device is registered for alarm push at the start of each test.
	 */
	@Resetter
	public static void reset() {
		s_setPushDevice.clear();
	}

	@Implementation
	protected int alarmPush(DeviceBaseInfo p_DeviceInfo) {
		s_setPushDevice.add(p_DeviceInfo.getDeviceID());
		return 0;
	}
}

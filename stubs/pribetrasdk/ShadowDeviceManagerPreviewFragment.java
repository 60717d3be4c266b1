/*
 * Stand-in for the native SDK "PribetraSDK": DeviceManagerPreviewFragment's native deleteAlarmPush.
 * It takes the device off the alarm-push set that ShadowDeviceAndPreviewManager's alarmPush fills.
 */
package pribetrasdk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import pribetra.inview.devicemanager.DeviceBaseInfo;
import pribetra.inview.fragment.DeviceManagerPreviewFragment;

@Implements(value = DeviceManagerPreviewFragment.class, isInAndroidSdk = false)
public class ShadowDeviceManagerPreviewFragment {

	@Implementation
	protected int deleteAlarmPush(DeviceBaseInfo p_Info) {
		ShadowDeviceAndPreviewManager.s_setPushDevice.remove(p_Info.getDeviceID());
		return 0;
	}
}

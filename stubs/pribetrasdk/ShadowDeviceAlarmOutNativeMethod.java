/*
 * Stand-in for the native SDK "PribetraSDK": the native of DeviceAlarmOutNativeMethod (fetching a
 * device's alarm outputs into the db), kept in the alarm store (AlarmStore).
 */
package pribetrasdk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import pribetra.inview.alarm.nativemanager.DeviceAlarmOutNativeMethod;

@Implements(value = DeviceAlarmOutNativeMethod.class, isInAndroidSdk = false)
public class ShadowDeviceAlarmOutNativeMethod {

	/**
	 * Stores the stand-in device's alarm outputs for a stored device in the alarm store.
	 */
	@Implementation
	protected void getAlarmOutParamList(String db_path, int deviceID) {
		try {
			AlarmStore.fetchAlarmOuts(db_path, deviceID);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

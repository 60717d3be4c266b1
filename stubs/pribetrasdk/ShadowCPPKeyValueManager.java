/*
 * Stand-in for the native SDK "PribetraSDK": the native of CPPKeyValueManager (key/values), kept
 * in the alarm store (AlarmStore); the alarm poll honours "allSwitchOn".
 */
package pribetrasdk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import pribetra.inview.alarmdatabase.CPPKeyValueManager;

@Implements(value = CPPKeyValueManager.class, isInAndroidSdk = false)
public class ShadowCPPKeyValueManager {

	/**
	 * Stores the value under the key; 0 success, 1 failure.
	 */
	@Implementation
	protected int updateValue(String key, String value, String db_path) {
		try {
			AlarmStore.putValue(db_path, key, value);
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return 1;
		}
	}
}

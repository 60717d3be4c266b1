/*
 * Stand-in for the native SDK "PribetraSDK": the native of AlarmInfoTimeRangeTable (the time range
 * of alarms fetched per device), kept in the alarm store (AlarmStore).
 */
package pribetrasdk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import pribetra.inview.alarmdatabase.AlarmInfoTimeRangeTable;

@Implements(value = AlarmInfoTimeRangeTable.class, isInAndroidSdk = false)
public class ShadowAlarmInfoTimeRangeTable {

	/**
	 * Removes the device's time range record; 1 success, 0 failure.
	 */
	@Implementation
	protected int deleteTime(int deviceID, String db_path) {
		try {
			AlarmStore.deleteTimeRange(db_path, deviceID);
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}
}

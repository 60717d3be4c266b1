/*
 * Stand-in for the native SDK "PribetraSDK": the natives of AlarmInfoTableManager (read and
 * deleted marks, purge of a device's alarms), kept in the alarm store (AlarmStore).
 */
package pribetrasdk;

import java.util.ArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import pribetra.inview.alarmdatabase.AlarmInfoModel;
import pribetra.inview.alarmdatabase.AlarmInfoTableManager;

@Implements(value = AlarmInfoTableManager.class, isInAndroidSdk = false)
public class ShadowAlarmInfoTableManager {

	/**
	 * Sets messageHaveRead and isDelete of the stored alarms matching each model; 1 success, 0
	 * failure.
	 */
	@Implementation
	protected int updateAlarmInfoWithInfo(ArrayList<AlarmInfoModel> updateAlarmInfoList, String db_path) {
		try {
			AlarmStore.update(db_path, updateAlarmInfoList);
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Removes every stored alarm of the device; 1 success, 0 failure.
	 */
	@Implementation
	protected int deleteAlarm(int deviceID, String db_path) {
		try {
			AlarmStore.deleteAlarms(db_path, deviceID);
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}
}

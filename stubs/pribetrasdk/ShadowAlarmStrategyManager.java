/*
 * Stand-in for the native SDK "PribetraSDK": the natives of AlarmStrategyManager (the alarm poll
 * and the alarm queries), answered from the alarm store (AlarmStore).
 */
package pribetrasdk;

import java.util.ArrayList;
import java.util.Calendar;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import pribetra.inview.alarmdatabase.AlarmInfoModel;
import pribetra.inview.alarmdatabase.AlarmStrategyManager;
import pribetra.inview.alarmdatabase.StrategyQuery;

@Implements(value = AlarmStrategyManager.class, isInAndroidSdk = false)
public class ShadowAlarmStrategyManager {

	/**
	 * Stores the alarms the stand-in device raised for switched-on devices and channels; 1 when it
	 * stored new ones, else 0.
	 */
	@Implementation
	protected int getAlarmInfoInToDB(String db_path, String fullname_deviceInfo_word) {
		try {
			return AlarmStore.fetch(db_path, fullname_deviceInfo_word) ? 1 : 0;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * The not deleted alarms of the stored devices that started in the last 24 hours, newest first.
	 */
	@Implementation
	protected ArrayList<AlarmInfoModel> get24HourAllAlarmInfoBeforeCurrent(String db_path, String fullname_deviceInfo_word) {
		Calendar objNow = Calendar.getInstance();
		long nTo = AlarmStore.toKey(objNow);
		objNow.add(Calendar.HOUR_OF_DAY, -24);
		try {
			return AlarmStore.query(db_path, AlarmStore.deviceIDs(fullname_deviceInfo_word), null, -1, -1, AlarmStore.toKey(objNow), nTo);
		} catch (Exception e) {
			e.printStackTrace();
			return new ArrayList<AlarmInfoModel>();
		}
	}

	/**
	 * Adds to the given list the not deleted alarms matching the query (channel "-1" and types -1
	 * mean any; the window is inclusive), newest first, and returns that list.
	 */
	@Implementation
	protected ArrayList<AlarmInfoModel> getSingleDeviceAlarmInfo(String db_path, String fullname_deviceInfo_word, StrategyQuery query, ArrayList<AlarmInfoModel> alarmInfoList) {
		ArrayList<AlarmInfoModel> listResult = alarmInfoList == null ? new ArrayList<AlarmInfoModel>() : alarmInfoList;
		try {
			ArrayList<Integer> listDevices = new ArrayList<Integer>();
			listDevices.add(Integer.parseInt(query.getDeviceID().trim()));
			String strChannelID = query.getChannelID().trim();
			Integer nChannelID = "-1".equals(strChannelID) ? null : Integer.valueOf(strChannelID);
			listResult.addAll(AlarmStore.query(db_path, listDevices, nChannelID, query.getMajorType(), query.getMinorType(),
					AlarmStore.toKey(query.getStartDate()), AlarmStore.toKey(query.getEndDate())));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return listResult;
	}
}

package pribetra.inview.alarmdatabase;

import java.util.ArrayList;

/**
 * Java front for native writes to the alarm table; the native result is returned unchanged.
 */
public class AlarmInfoTableManager {
	
	/**
	 * 向数据库中批量报警信息
	 * @param updateAlarmInfoList 需要添加的报警信息列表
	 * @param db_path 数据库路径
	 * @return 1 成功
	 * @return 0 失败
	 */
	public int updateAlarmInfoWithNewAlarmInfo(ArrayList<AlarmInfoModel> updateAlarmInfoList, String db_path)
	{
		return updateAlarmInfoWithInfo(updateAlarmInfoList, db_path);
	}
	
	/**
	 * 向数据库中批量报警信息
	 * @param updateAlarmInfoList 需要添加的报警信息列表
	 * @param db_path 数据库路径
	 * @return 1 成功
	 * @return 0 失败
	 */
	private native int updateAlarmInfoWithInfo(ArrayList<AlarmInfoModel> updateAlarmInfoList, String db_path);
	
	/**
	 * 删除数据库中的报警信息
	 * @param deviceID 删除报警信息的id
	 * @param db_path 数据库路径
	 * @return 1 成功
	 * @return 0 失败
	 */
	public int deleteAlarm(String deviceID, String db_path)
	{
		// A null, empty or non-numeric id throws NumberFormatException here, before the native
		// delete runs.
		return deleteAlarm(Integer.parseInt(deviceID), db_path);
	}
	
	/**
	 * 删除数据库中的报警信息
	 * @param deviceID 删除报警信息的id
	 * @param db_path 数据库路径
	 * @return 1 成功
	 * @return 0 失败
	 */
	private native int deleteAlarm(int deviceID, String db_path);
}

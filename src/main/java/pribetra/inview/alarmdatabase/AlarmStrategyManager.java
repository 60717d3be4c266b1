package pribetra.inview.alarmdatabase;

import java.util.ArrayList;

/**
 * The public methods forward to native methods unchanged; the Java side adds no checks.
 */
public class AlarmStrategyManager {
	
	
	/**
	 * 将设备最新的报警信息查出来并保存至数据库
	 * @param db_path 数据库的路径
	 * @return 1 成功
	 * @return 0 失败
	 */
	public int gteAlarmFromDeviceToDB(String db_path, String fullname_deviceInfo_word)
	{
		// Called every 15 seconds by AlarmInfoGetThread; a result of 1 sets the alarm flag in
		// AppConfig.
		return getAlarmInfoInToDB(db_path, fullname_deviceInfo_word);
	}
	
	/**
	 * 将设备最新的报警信息查出来并保存至数据库
	 * @param db_path 数据库的路径
	 * @return 1 成功
	 * @return 0 失败
	 */
	private native int getAlarmInfoInToDB(String db_path, String fullname_deviceInfo_word);
	
	
	/**
	 * 查询24小时前所有设备的报警信息
	 * @param db_path 数据库路径
	 * @return 报警信息列表
	 */
	public ArrayList<AlarmInfoModel> getPast24HourAlarmInfo(String db_path, String fullname_deviceInfo_word)
	{
		// db_path is the directory, and fullname_deviceInfo_word is the device list file path, as
		// the poller builds them.
		return get24HourAllAlarmInfoBeforeCurrent(db_path, fullname_deviceInfo_word);
	}
	
	/**
	 * 查询24小时前所有设备的报警信息
	 * @param db_path 数据库路径
	 * @return 报警信息列表
	 */
	private native ArrayList<AlarmInfoModel> get24HourAllAlarmInfoBeforeCurrent(String db_path, String fullname_deviceInfo_word);
	
	
	/**
	 * 查询某一个设备一段时间内的报警信息
	 * @param db_path 数据库路径
	 * @param query 查询信息
	 * @param alarmInfoList 报警信息列表
	 * @return 报警信息列表
	 */
	public ArrayList<AlarmInfoModel> getSingleDeviceAlarm(String db_path, String fullname_deviceInfo_word, StrategyQuery query, ArrayList<AlarmInfoModel> alarmInfoList)
	{
		// alarmInfoList goes to native code along with the query, and the native result is what is
		// returned.
		return getSingleDeviceAlarmInfo(db_path, fullname_deviceInfo_word, query, alarmInfoList);
	}
	
	/**
	 * 查询某一个设备一段时间内的报警信息
	 * @param db_path 数据库路径
	 * @param query 查询信息
	 * @param alarmInfoList 报警信息列表
	 * @return 报警信息列表
	 */
	private native ArrayList<AlarmInfoModel> getSingleDeviceAlarmInfo(String db_path, String fullname_deviceInfo_word, StrategyQuery query, ArrayList<AlarmInfoModel> alarmInfoList);
}

package pribetra.inview.alarm.nativemanager;

/**
 * Implemented in native code and returns nothing to the Java caller.
 */
public class DeviceAlarmOutNativeMethod {
	
	/**
	 * 获取设备报警联动
	 * db_path 数据库路径
	 * deviceID 设备id
	 */
	public native void getAlarmOutParamList(String db_path, int deviceID);
}

package pribetra.inview.alarmdatabase;

public class AlarmInfoTimeRangeTable{
	
	/**
	 * 根据id删除时间
	 * @param deviceID  要删除的id
	 * @param db_path 数据库路径
	 * @return 1 成功
	 * @return 0 失败
	 */
	public int deleteTime(String deviceID, String db_path)
	{
		// A null, empty or non-numeric id throws NumberFormatException here, so the native delete
		// never runs.
		return deleteTime(Integer.parseInt(deviceID), db_path);
	}
	
	/**
	 * 根据id删除时间
	 * @param deviceID  要删除的id
	 * @param db_path 数据库路径
	 * @return 1 成功
	 * @return 0 失败
	 */
	private native int deleteTime(int deviceID, String db_path);
	
	
}

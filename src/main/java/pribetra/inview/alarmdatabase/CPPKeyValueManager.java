package pribetra.inview.alarmdatabase;

public class CPPKeyValueManager {
	
	/**
	 * 更新CPP信息
	 * @param key 信息名称
	 * @param value 信息值
	 */
	public int updateKeyValue(String key, String value, String db_path)
	{
		// Returns the native result as is; here 0 means success, unlike the alarm tables, where 1
		// does.
		return updateValue(key, value, db_path);
	}
	
	
	/**
	 * 用信息名称修改信息的值
	 * @param key 想要修改的信息名称
	 * @param value 想要修改的值
	 * @return 0 成功
	 * @return 1 失败
	 */
	private native int updateValue(String key, String value, String db_path);
}

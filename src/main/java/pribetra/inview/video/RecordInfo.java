/*
 * Plain holder of the parameters of a recording query: device and camera, a select mode and a
 * record mode, a begin and an end time split into year-to-second fields, and lock and alarm flags.
 * The time parts have no individual setters, so each time is set whole through setBeginTime or
 * setEndTime. The fields are package-private.
 */
package pribetra.inview.video;

/**
 * 录像信息
 */
public class RecordInfo {
	
	/** 录像*/
	public static final int QUERY_TYPE_RECORD = 1;
	/** 抓拍*/
	public static final int QUERY_TYPE_SNAPSHOT = 2;
	/** 报警*/
	public static final int QUERY_TYPE_ALARM = 3;
	/** 查询所有文件*/
	public static final int QUERY_TYPE_ALL = 4;

	/** 查询模式*/
	/** 类型查询*/
	public static final int SELECT_MODEL_TYPE = 2;
	/** 时间查询*/
	public static final int SELECT_MODEL_TIME = 1;
	/** 全报警查询*/
	public static final int SELECT_MODEL_ALL_ALARM = 3;
	/** 全部录像*/
	public static final int SELECT_MODE_ALL = -1;
	
	/**
	 * Read and written through getSelectMode and setSelectMode; the class does not check the value
	 * against the SELECT_MODEL constants.
	 */
	int m_nSelectMode;
	/**
	 * Likewise not checked against the QUERY_TYPE constants.
	 */
	int m_nRecordMode;
	String   m_szDeviceId;
	int      m_nCameraId;
	/**
	 * Time parts are stored exactly as passed, with no range check and no check that the end
	 * follows the begin.
	 */
	int      m_nBeginYear;
	int      m_nBeginMonth;
	int      m_nBeginDay;
	int      m_nBeginHour;
	int      m_nBeginMinute;
	int      m_nBeginSecond;
	int      m_nEndYear;
	int      m_nEndMonth;
	int      m_nEndDay;
	int      m_nEndHour;
	int      m_nEndMinute;
	int      m_nEndSecond;
	boolean  m_bIsLockFile;
	boolean  m_bIsAlarm;

	
	public int getSelectMode() {
		return m_nSelectMode;
	}
	
	public void setSelectMode(int p_nSelectMode) {
		this.m_nSelectMode = p_nSelectMode;
	}
	
	public int getRecordMode() {
		return m_nRecordMode;
	}
	
	public void setRecordMode(int p_nRecordMode) {
		this.m_nRecordMode = p_nRecordMode;
	}

	/**
	 * @return the m_szDeviceId
	 */
	public String getDeviceId() {
		return m_szDeviceId;
	}

	/**
	 * @param m_szDeviceId
	 *            the m_szDeviceId to set
	 */
	public void setDeviceId(String m_szDeviceId) {
		this.m_szDeviceId = m_szDeviceId;
	}

	/**
	 * @return the m_nCameraId
	 */
	public int getCameraId() {
		return m_nCameraId;
	}

	/**
	 * @param m_nCameraId
	 *            the m_nCameraId to set
	 */
	public void setCameraId(int m_nCameraId) {
		this.m_nCameraId = m_nCameraId;
	}

	/**
	 * @return the m_bIsLockFile
	 */
	public boolean isLockFile() {
		return m_bIsLockFile;
	}

	/**
	 * @param m_bIsLockFile
	 *            the m_bIsLockFile to set
	 */
	public void setIsLockFile(boolean m_bIsLockFile) {
		this.m_bIsLockFile = m_bIsLockFile;
	}

	/**
	 * @return the m_bIsAlarm
	 */
	public boolean isAlarm() {
		return m_bIsAlarm;
	}

	/**
	 * @param m_bIsAlarm
	 *            the m_bIsAlarm to set
	 */
	public void setIsAlarm(boolean m_bIsAlarm) {
		this.m_bIsAlarm = m_bIsAlarm;
	}

	/**
	 * All six begin parts are overwritten together; setEndTime does the same for the end.
	 */
	public void setBeginTime(int p_Year, int p_Month, int p_Day, int p_Hour,
			int p_Minute, int p_Second) {
		m_nBeginYear = p_Year;
		m_nBeginMonth = p_Month;
		m_nBeginDay = p_Day;
		m_nBeginHour = p_Hour;
		m_nBeginMinute = p_Minute;
		m_nBeginSecond = p_Second;
	}

	public void setEndTime(int p_Year, int p_Month, int p_Day, int p_Hour,
			int p_Minute, int p_Second) {
		m_nEndYear = p_Year;
		m_nEndMonth = p_Month;
		m_nEndDay = p_Day;
		m_nEndHour = p_Hour;
		m_nEndMinute = p_Minute;
		m_nEndSecond = p_Second;
	}
}

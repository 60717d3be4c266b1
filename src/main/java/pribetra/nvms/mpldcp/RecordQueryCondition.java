package pribetra.nvms.mpldcp;

import pribetra.inview.common.TimeStruct;

/**
 * Condition of one record query: the begin and end of the time range to search. The setters and
 * getters are named differently by their callers but read and write the same two fields.
 */
public class RecordQueryCondition {
	private TimeStruct m_objRecordBeginTime = null;
	private TimeStruct m_objRecordEndTime = null;

	/**
	 * Sets the begin of the range (month 1-based).
	 */
	public void setRecordBeginTime(TimeStruct p_objBeginTime) {
		m_objRecordBeginTime = p_objBeginTime;
	}

	/**
	 * Sets the end of the range (month 1-based).
	 */
	public void setRecordEndTime(TimeStruct p_objEndTime) {
		m_objRecordEndTime = p_objEndTime;
	}

	/**
	 * Begin of the range, as given to setRecordBeginTime.
	 */
	public TimeStruct getObjRecordBeginTime() {
		return m_objRecordBeginTime;
	}

	/**
	 * End of the range, as given to setRecordEndTime.
	 */
	public TimeStruct getObjRecordEndTime() {
		return m_objRecordEndTime;
	}
}

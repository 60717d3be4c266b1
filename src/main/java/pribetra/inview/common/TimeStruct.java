/*
 * A date and time of day kept as seven plain int fields with getters and setters; nothing checks
 * their ranges, so callers keep month at 1-12 and hour at 0-23. StrategyQuery uses two of them as
 * the start and end of an alarm query window, and Serializable lets an instance go into an Intent
 * extra or Bundle.
 */
package pribetra.inview.common;

import java.io.Serializable;

/**
 * A date and time of day: month 1-12, hour 0-23, plus milliseconds.
 */
public class TimeStruct implements Serializable {
	/**
	 * Fixed, so a serialized copy stays readable while the field layout is unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private int m_nYear;
	private int m_nMonth;
	private int m_nDay;
	private int m_nHour;
	private int m_nMinute;
	private int m_nSecond;
	private int m_nMilliseconds;

	/**
	 * Every field starts at 0; month 0 and day 0 are outside the documented ranges until the
	 * setters run.
	 */
	public TimeStruct() {
	}

	public int getYear() {
		return m_nYear;
	}

	public void setYear(int p_nYear) {
		m_nYear = p_nYear;
	}

	/**
	 * @return the month, 1-12
	 */
	public int getMonth() {
		return m_nMonth;
	}

	public void setMonth(int p_nMonth) {
		m_nMonth = p_nMonth;
	}

	public int getDay() {
		return m_nDay;
	}

	public void setDay(int p_nDay) {
		m_nDay = p_nDay;
	}

	/**
	 * @return the hour, 0-23
	 */
	public int getHour() {
		return m_nHour;
	}

	public void setHour(int p_nHour) {
		m_nHour = p_nHour;
	}

	public int getMinute() {
		return m_nMinute;
	}

	public void setMinute(int p_nMinute) {
		m_nMinute = p_nMinute;
	}

	public int getSecond() {
		return m_nSecond;
	}

	public void setSecond(int p_nSecond) {
		m_nSecond = p_nSecond;
	}

	public int getMilliseconds() {
		return m_nMilliseconds;
	}

	public void setMilliseconds(int p_nMilliseconds) {
		m_nMilliseconds = p_nMilliseconds;
	}
}

package pribetra.inview.common;

import java.io.Serializable;
import java.util.Calendar;

/**
 * A calendar day (no time), month 1-12.
 */
public class CustomDate implements Serializable {
	private static final long serialVersionUID = 1L;

	private int m_nYear;
	private int m_nMonth;
	private int m_nDay;

	/**
	 * Today.
	 */
	public CustomDate() {
		Calendar objToday = Calendar.getInstance();
		m_nYear = objToday.get(Calendar.YEAR);
		m_nMonth = objToday.get(Calendar.MONTH) + 1;
		m_nDay = objToday.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * A month of 0 or 13 stands for December of the year before or January of the year after.
	 */
	public CustomDate(int p_nYear, int p_nMonth, int p_nDay) {
		if (p_nMonth < 1) {
			p_nYear--;
			p_nMonth += 12;
		} else if (p_nMonth > 12) {
			p_nYear++;
			p_nMonth -= 12;
		}
		m_nYear = p_nYear;
		m_nMonth = p_nMonth;
		m_nDay = p_nDay;
	}

	/**
	 * A new date in the same month as p_Date, on day p_nDay.
	 */
	public static CustomDate modifyDayForObject(CustomDate p_Date, int p_nDay) {
		return new CustomDate(p_Date.getYear(), p_Date.getMonth(), p_nDay);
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
}

package pribetra.inview.common;

import java.util.Calendar;

/**
 * Month arithmetic for the calendar card. Months are 1-12; month 0 stands for December of the
 * year before.
 */
public class DateUtil {

	/**
	 * @return today's day of the month
	 */
	public static int getCurrentMonthDay() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * @return the number of days in the month
	 */
	public static int getMonthDays(int p_nYear, int p_nMonth) {
		return firstOfMonth(p_nYear, p_nMonth).getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * @return the weekday of the month's first day, 0 for Sunday to 6 for Saturday: the number of
	 *         cells before it in a grid whose weeks start on Sunday
	 */
	public static int getWeekDayFromDate(int p_nYear, int p_nMonth) {
		return firstOfMonth(p_nYear, p_nMonth).get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
	}

	/**
	 * @return whether the date lies in this month
	 */
	public static boolean isCurrentMonth(CustomDate p_Date) {
		Calendar objToday = Calendar.getInstance();
		return p_Date.getYear() == objToday.get(Calendar.YEAR)
				&& p_Date.getMonth() == objToday.get(Calendar.MONTH) + 1;
	}

	private static Calendar firstOfMonth(int p_nYear, int p_nMonth) {
		Calendar objCalendar = Calendar.getInstance();
		objCalendar.clear();
		// Calendar is lenient, so month -1 (our 0) rolls back into December of the year before.
		objCalendar.set(p_nYear, p_nMonth - 1, 1);
		return objCalendar;
	}
}

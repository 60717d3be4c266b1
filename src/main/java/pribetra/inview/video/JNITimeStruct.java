/*
 * Holds a begin and an end time as separate year, month, day, hour, minute and second ints,
 * package-private for access from the same package.
 */
package pribetra.inview.video;

public class JNITimeStruct {
	
	int 		m_nBeginYear;
	int 		m_nBeginMonth;
	int 		m_nBeginDay;
	int 		m_nBeginHour;
	int 		m_nBeginMinute;
	int 		m_nBeginSecond;

	int 		m_nEndYear;
	int 		m_nEndMonth;
	int 		m_nEndDay;
	int 		m_nEndHour;
	int 		m_nEndMinute;
	int 		m_nEndSecond;
	
}

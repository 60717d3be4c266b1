/*
 * Pairs an alarm output name with an action id in two public fields.
 */
package pribetra.inview.alarmdatabase;

public class AlarmOutActionParamList {
	public String alarmOutName;
	public int actionID;
}

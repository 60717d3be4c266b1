/*
 * Holds a process-wide alarm flag, set by the polling thread, and a global background-image
 * setting that is fixed to false.
 */
package pribetra.inview.common;

import android.app.Application;

public class AppConfig extends Application {
	private static boolean isGetAlarm = false;

	public static boolean isGetAlarm() {
		return isGetAlarm;
	}

	public static void setIsGetAlarm(boolean isGetAlarm) {
		AppConfig.isGetAlarm = isGetAlarm;
	}


	// 全局设置
	public static final boolean isSettingBgImg() {

		return false;
	}
}

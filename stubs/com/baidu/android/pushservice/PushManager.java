/*
 * Stand-in for Baidu push's com.baidu.android.pushservice.PushManager (not served by any registry).
 * There is no push service here: it only keeps and logs whether push work is on. Called members only.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

public class PushManager {
	private static final String TAG = "PushManager";
	private static boolean s_bWorking = false;

	/**
	 * Marks push work as started for the given login type and API key.
	 */
	public static void startWork(Context p_Context, int p_nLoginType, String p_strApiKey) {
		Log.i(TAG, (s_bWorking ? "restartWork " : "startWork ") + p_Context.getPackageName() + " type=" + p_nLoginType + " key=" + p_strApiKey);
		s_bWorking = true;
	}

	/**
	 * Marks push work as stopped.
	 */
	public static void stopWork(Context p_Context) {
		s_bWorking = false;
		Log.i(TAG, "stopWork " + p_Context.getPackageName());
	}
}

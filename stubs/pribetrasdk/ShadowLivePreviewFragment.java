/*
 * Stand-in for the native SDK "PribetraSDK": the natives of LivePreviewFragment, the alarm outputs
 * of the stand-in device. Every stream the live view registered (device and channel) has
 * AlarmStore.ALARM_OUT_COUNT outputs, as the alarm part of the stand-in reports them; an output
 * switched through manualAlarmControl keeps its action per device, channel and output.
 */
package pribetrasdk;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;

import pribetra.inview.alarmdatabase.AlarmOutActionParamList;
import pribetra.inview.fragment.LivePreviewFragment;

@Implements(value = LivePreviewFragment.class, isInAndroidSdk = false)
public class ShadowLivePreviewFragment {
	private static final Map<String, Integer> s_mapAlarmOut = new ConcurrentHashMap<String, Integer>();

	@RealObject
	private LivePreviewFragment m_RealFragment;

	/**
	 * The action last sent to an output (1 on), or 0 when none was sent.
	 */
	public static int alarmOutAction(String p_strDeviceID, int p_nChannelID, int p_nAlarmOut) {
		Integer objAction = s_mapAlarmOut.get(p_strDeviceID + "/" + p_nChannelID + "/" + p_nAlarmOut);
		return objAction == null ? 0 : objAction;
	}

	/**
	 * Forgets the outputs a finished test switched.
	 */
	@Resetter
	public static void reset() {
		s_mapAlarmOut.clear();
	}

	@Implementation
	protected void getAlarmOutParamList(String p_strDeviceID, int p_nChannelID) {
		ArrayList<AlarmOutActionParamList> objList = ReflectionHelpers.getField(m_RealFragment, "alarmOutActionParamList");
		if (ShadowLiveVideoPlayer.stream(p_strDeviceID, p_nChannelID) == null) {
			return;
		}
		for (int n = 1; n <= AlarmStore.ALARM_OUT_COUNT; n++) {
			AlarmOutActionParamList objOut = new AlarmOutActionParamList();
			objOut.alarmOutName = "AlarmOut" + n;
			objOut.actionID = n;
			objList.add(objOut);
		}
	}

	@Implementation
	protected int manualAlarmControl(String p_strDeviceID, int p_nChannelID, int p_nAlarmOut, int p_nAction) {
		if (ShadowLiveVideoPlayer.stream(p_strDeviceID, p_nChannelID) == null || p_nAlarmOut < 1
				|| p_nAlarmOut > AlarmStore.ALARM_OUT_COUNT) {
			return -1;
		}
		s_mapAlarmOut.put(p_strDeviceID + "/" + p_nChannelID + "/" + p_nAlarmOut, p_nAction);
		return 0;
	}
}

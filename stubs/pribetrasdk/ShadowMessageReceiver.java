/*
 * Stand-in for the native SDK "PribetraSDK": MessageReceiver's native getReturnCode, the SDK's event
 * queue. The live stand-in (ShadowLiveVideoPlayer) posts an event for every open and close; the
 * queue hands them out one at a time, oldest first, and null when it is empty.
 */
package pribetrasdk;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import pribetra.inview.video.EventInfo;
import pribetra.inview.video.MessageReceiver;

@Implements(value = MessageReceiver.class, isInAndroidSdk = false)
public class ShadowMessageReceiver {
	private static final Queue<EventInfo> s_queueEvent = new ConcurrentLinkedQueue<EventInfo>();

	/**
	 * Queues an event of the stand-in device for the next getReturnCode.
	 */
	static void post(int p_nCommand, String p_strDeviceID, int p_nChannelID, int p_nResult) {
		EventInfo objEvent = new EventInfo();
		objEvent.setCommandType(p_nCommand);
		objEvent.setDeviceID(p_strDeviceID);
		objEvent.setChannelID(p_nChannelID);
		objEvent.setReturnResult(p_nResult);
		s_queueEvent.add(objEvent);
	}

	/**
	 * Drops the events a finished test left behind.
	 */
	@Resetter
	public static void reset() {
		s_queueEvent.clear();
	}

	@Implementation
	protected EventInfo getReturnCode() {
		return s_queueEvent.poll();
	}
}

/*
 * Stand-in for the native SDK "PribetraSDK": the natives of RemoteAudioPhone, the stand-in device
 * taking the intercom's voice. A handle opens to one device and camera; the bytes written while it
 * is open are counted as what that camera received; a write on a handle that is not open is refused.
 * No sound: that needs a device.
 */
package pribetrasdk;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import pribetra.inview.common.PribetraDeviceInfo;
import pribetra.nvms.livevideo.RemoteAudioPhone;

@Implements(value = RemoteAudioPhone.class, isInAndroidSdk = false)
public class ShadowRemoteAudioPhone {
	private static final AtomicInteger s_nHandler = new AtomicInteger();
	private static final Map<Integer, String> s_mapOpen = new ConcurrentHashMap<Integer, String>();
	private static final Map<String, AtomicLong> s_mapReceived = new ConcurrentHashMap<String, AtomicLong>();

	/**
	 * The bytes of voice the camera of the device with this ID has received.
	 */
	public static long received(String p_strDeviceID, int p_nCameraID) {
		AtomicLong objCount = s_mapReceived.get(p_strDeviceID + "/" + p_nCameraID);
		return objCount == null ? 0 : objCount.get();
	}

	@Resetter
	public static void reset() {
		s_mapOpen.clear();
		s_mapReceived.clear();
	}

	@Implementation
	protected int getNewHandler() {
		return s_nHandler.incrementAndGet();
	}

	@Implementation
	protected int openAudioPhone(int p_nHandlerID, PribetraDeviceInfo p_DeviceInfo, int p_nCameraID) {
		s_mapOpen.put(p_nHandlerID, p_DeviceInfo.getDeviceID() + "/" + p_nCameraID);
		return 0;
	}

	@Implementation
	protected int writeAudioPhone(int p_nHandlerID, byte[] p_pcm, int p_nLength) {
		String strKey = s_mapOpen.get(p_nHandlerID);
		if (strKey == null) {
			return -1;
		}
		s_mapReceived.computeIfAbsent(strKey, p_strKey -> new AtomicLong()).addAndGet(p_nLength);
		return 0;
	}

	@Implementation
	protected void closeAudioPhone(int p_nHandlerID) {
		s_mapOpen.remove(p_nHandlerID);
	}
}

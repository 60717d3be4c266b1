package pribetra.nvms.livevideo;

import pribetra.inview.common.PribetraDeviceInfo;

/**
 * Intercom voice channel to one device camera, through the SDK. Once opened, each write carries one
 * block of 8 kHz mono 16-bit PCM to the device's talk output.
 */
public class RemoteAudioPhone {
	private PribetraDeviceInfo m_pribetraDeviceInfo = null;
	private int m_jniHandlerID = getNewHandler();
	private volatile boolean m_isOpened = false;

	/**
	 * Sets the device the next open talks to.
	 */
	public void setPribetraDeviceInfo(PribetraDeviceInfo p_pribetraDeviceInfo) {
		m_pribetraDeviceInfo = p_pribetraDeviceInfo;
	}

	/**
	 * Opens the voice channel to camera p_nCameraID of the set device. Returns 0 on success, -1
	 * when no device is set, otherwise the SDK's result.
	 */
	public int open(int p_nCameraID) {
		if (m_pribetraDeviceInfo == null || m_pribetraDeviceInfo.getDeviceID() == null
				|| m_pribetraDeviceInfo.getDeviceID().isEmpty()) {
			return -1;
		}
		close();
		int nRet = openAudioPhone(m_jniHandlerID, m_pribetraDeviceInfo, p_nCameraID);
		m_isOpened = (nRet == 0);
		return nRet;
	}

	public boolean isOpened() {
		return m_isOpened;
	}

	/**
	 * Sends one PCM block. Returns 0 when the device took all of it, otherwise the SDK's refusal.
	 */
	public int write(byte[] p_pcm) {
		return writeAudioPhone(m_jniHandlerID, p_pcm, p_pcm.length);
	}

	/**
	 * Closes the voice channel; does nothing when it is not open.
	 */
	public void close() {
		if (m_isOpened) {
			m_isOpened = false;
			closeAudioPhone(m_jniHandlerID);
		}
	}

	private native int getNewHandler();

	private native int openAudioPhone(int handlerID, PribetraDeviceInfo p_PribetraDeviceInfo, int p_nCameraID);

	private native int writeAudioPhone(int handlerID, byte[] p_pcm, int p_nLength);

	private native void closeAudioPhone(int handlerID);
}

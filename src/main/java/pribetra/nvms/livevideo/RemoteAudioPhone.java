package pribetra.nvms.livevideo;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import pribetra.inview.common.PribetraDeviceInfo;

/**
 * Intercom voice channel to one device camera. Once opened, each write carries one block of 8 kHz
 * mono 16-bit PCM to the talk output, an AudioTrack stream.
 */
public class RemoteAudioPhone {
	private final int SAMPLE_RATE = 8000;
	private final int BUFFER_SIZE = 10240;

	private PribetraDeviceInfo m_pribetraDeviceInfo = null;
	private volatile AudioTrack m_audioTrack = null;

	/**
	 * Sets the device the next open talks to.
	 */
	public void setPribetraDeviceInfo(PribetraDeviceInfo p_pribetraDeviceInfo) {
		m_pribetraDeviceInfo = p_pribetraDeviceInfo;
	}

	/**
	 * Opens the voice channel to camera p_nCameraID of the set device. Returns 0 on success, -1
	 * when no device is set, the camera is not the device's one, or the output cannot start.
	 */
	public int open(int p_nCameraID) {
		if (m_pribetraDeviceInfo == null || m_pribetraDeviceInfo.getDeviceID() == null
				|| m_pribetraDeviceInfo.getDeviceID().isEmpty()
				|| m_pribetraDeviceInfo.getCameraID() != p_nCameraID) {
			return -1;
		}
		close();
		AudioTrack objAudioTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL, SAMPLE_RATE,
				AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, BUFFER_SIZE,
				AudioTrack.MODE_STREAM);
		if (objAudioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
			objAudioTrack.release();
			return -1;
		}
		objAudioTrack.play();
		m_audioTrack = objAudioTrack;
		return 0;
	}

	public boolean isOpened() {
		return m_audioTrack != null;
	}

	/**
	 * Sends one PCM block. Returns 0 when all of it was taken, -1 when not opened or short.
	 */
	public int write(byte[] p_pcm) {
		AudioTrack objAudioTrack = m_audioTrack;
		if (objAudioTrack == null || p_pcm == null) {
			return -1;
		}
		return objAudioTrack.write(p_pcm, 0, p_pcm.length) == p_pcm.length ? 0 : -1;
	}

	/**
	 * Closes the voice channel; does nothing when it is not open.
	 */
	public void close() {
		AudioTrack objAudioTrack = m_audioTrack;
		m_audioTrack = null;
		if (objAudioTrack != null) {
			objAudioTrack.stop();
			objAudioTrack.release();
		}
	}
}

/*
 * Streams microphone audio to a remote device. startAudioPhone sets up an 8 kHz mono 16-bit
 * AudioRecord and opens the RemoteAudioPhone for a camera. On success it starts a worker thread
 * that reads PCM buffers and writes them to the remote side while the volatile state is
 * STATE_RUNNING. stopAudioPhone sets STATE_STOP, waits for the worker to end, then releases the
 * recorder and closes the remote phone. After repeated failed writes the worker posts message 140
 * to an internal handler, which forwards message 141 to the handler given to registerHandler.
 */
package pribetra.nvms.livevideo;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import pribetra.inview.common.CommonFunctions;
import pribetra.inview.common.PribetraDeviceInfo;

public class RemoteAudioPhoneControler {
	private RemoteAudioPhone m_remoteAudioPhone;

	private AudioRecord m_audioRecord;
	private int m_out_buf_size;

	private Thread m_callAudioPhoneThread;

	public final static int STATE_RUNNING = 1;
	public final static int STATE_STOP = 2;
	public final static int STATE_PAUSE = 3;
	public final static int STATE_ERROR = 4;
	/**
	 * Volatile because the worker thread polls it in its loop while stopAudioPhone writes it from
	 * the caller's thread.
	 */
	private volatile int m_state = STATE_STOP;

	private Handler m_externalHandler;
	private Handler m_handler;

	public RemoteAudioPhoneControler() {
		m_remoteAudioPhone = new RemoteAudioPhone();
		initHandler();
	}

	private void initHandler() {
		// Built without a Looper, so it runs on the looper of the thread that creates the
		// controller; the worker posts to it rather than calling the external handler directly.
		m_handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 140:
					doErrorStateHandler();
					break;

				default:
					break;
				}
			}
		};
	}

	private void doErrorStateHandler() {
		// Forwards the failure as message 141 to whatever handler registerHandler last set.
		CommonFunctions.sendHandlerMessage(m_externalHandler, 141);
	}

	public void registerHandler(Handler p_handler) {
		m_externalHandler = p_handler;
	}

	public int getState() {
		return m_state;
	}

	private void setState(int p_state) {
		m_state = p_state;
	}

	public void setPribetraDeviceInfo(PribetraDeviceInfo p_pribetraDeviceInfo) {
		m_remoteAudioPhone.setPribetraDeviceInfo(p_pribetraDeviceInfo);
	}

	/**
	 * Returns 0 when recording and streaming started, otherwise -1. The AudioRecord is created
	 * once and reused until stopAudioPhone releases it; one that could not be made (e.g. the
	 * microphone is busy) is released at once, so the next start makes a new one.
	 */
	public int startAudioPhone(int p_cameraID) {
		int nRet = -1;
		if (null == m_audioRecord) {
			initAudioRecord();
		}
		if (AudioRecord.STATE_UNINITIALIZED != m_audioRecord.getState()) {
			// The recorder starts only once the remote side opens; if open fails, nRet stays -1
			// and the initialized recorder is kept for the next attempt.
			if (0 == m_remoteAudioPhone.open(p_cameraID)) {
				// success
				m_audioRecord.startRecording();
				runAudioPhoneThread();
				nRet = 0;
			}
		} else {
			m_audioRecord.release();
			m_audioRecord = null;
		}
		return nRet;
	}

	public void stopAudioPhone() {
		setState(STATE_STOP);
		// Waiting before stop and release keeps the worker from reading a recorder that has been
		// released.
		waitFunctionThreadToStopped();
		// The field is nulled so the next start builds a new recorder.
		if (null != m_audioRecord && AudioRecord.STATE_INITIALIZED == m_audioRecord.getState()) {
			m_audioRecord.stop();
			m_audioRecord.release();
			m_audioRecord = null;
		}
		m_remoteAudioPhone.close();
	}

	public int restartAudioPhone() {
		stopAudioPhone();
		// Always restarts with camera ID 1, whatever ID the previous start used.
		return startAudioPhone(1);
	}

	public void waitFunctionThreadToStopped() {
		// busy-wait until the recording thread has finished
		while (null != m_callAudioPhoneThread) {
			if (m_callAudioPhoneThread.isAlive()) {
			} else {
				Log.i("RemoteAudioPhoneControler", "callAudioPhoneThread stoped");
				break;
			}
		}
	}

	/**
	 * Runs on the worker thread before streaming; false sets STATE_ERROR and no audio is read.
	 */
	public boolean isEnoughParam() {
		boolean bRet = true;
		if (null == m_audioRecord) {
			Log.e("RemoteAudioPhoneControler", "Param error: m_audioRecord is NULL");
			bRet = false;
		}
		if (!m_remoteAudioPhone.isOpened()) {
			Log.e("RemoteAudioPhoneControler", "Param error: RemoteAudioPhone not opened");
			bRet = false;
		}
		return bRet;
	}

	private void initAudioRecord() {
		int nFrequency = 8000;
		int nChannel = AudioFormat.CHANNEL_CONFIGURATION_MONO;
		int nEncode = AudioFormat.ENCODING_PCM_16BIT;
		// 10240 bytes is both the recorder's buffer size and the size of each read; at 8000
		// samples/s of 2 bytes, that is 10240/16000 = 0.64 s of audio per read.
		m_out_buf_size = 10240;
		m_audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, nFrequency, nChannel, nEncode, m_out_buf_size);
	}

	private void runAudioPhoneThread() {
		m_callAudioPhoneThread = new Thread() {
			@Override
			public void run() {
				callAudioPhone();
			}
		};
		// STATE_RUNNING is set before the worker starts, so a stop that comes before the worker
		// runs is not overwritten.
		setState(STATE_RUNNING);
		m_callAudioPhoneThread.start();
	}

	private void callAudioPhone() {
		if (isEnoughParam()) {
			String strLogTag = "RemoteAudioPhoneControler";
			int MAX_WRITE_AUDIO_PHONE_FAILED_COUNT = 20;

			int nFailedCount = 0;
			int nRet = -1;
			byte[] data = new byte[m_out_buf_size];
			while (STATE_RUNNING == getState()) {
				// nRet is 0 here after a successful write or after a read that returned 0, and
				// either case resets the count, so giving up takes 20 write failures not separated
				// by one of those.
				if (0 == nRet) {
					nFailedCount = 0;
				}
				nRet = m_audioRecord.read(data, 0, m_out_buf_size);
				if (nRet <= 0) {
					Log.e(strLogTag, "read continue ret:" + nRet);
					continue;
				}

				nRet = m_remoteAudioPhone.write(data);
				if (0 != nRet) {
					Log.e(strLogTag, "callAudioPhone error nRet=" + nRet);
					nFailedCount += 1;
					if (nFailedCount >= MAX_WRITE_AUDIO_PHONE_FAILED_COUNT) {
						Log.e(strLogTag, "callAudioPhone FailedCount >= MAX_WRITE_AUDIO_PHONE_FAILED_COUNT:"
								+ nFailedCount);
						// The worker returns without changing m_state, so getState still reports
						// STATE_RUNNING until stopAudioPhone is called.
						CommonFunctions.sendHandlerMessage(m_handler, 140);
						return;
					}
				}
			}
		} else {
			setState(STATE_ERROR);
		}
	}
}

/*
 * Shows and drives playback of recorded video from one device in a single window slot: the
 * constructor builds the surface, mask, add button, record badge and name label, and
 * initVideoPlayWindow binds a device by creating a fresh RecordPlayer. open() only goes ahead
 * while the window is stopped; play() and locate() run the player on worker threads and report
 * results to mUIUpdateHandler as Messages. After the first successful play, a polling thread
 * checks the player every five seconds and, on a disconnect status, posts to m_PlayStatusHandler,
 * which stops playback and notifies the parent handler. The polling thread also keeps the last
 * known playback time. Taps that the player does not consume are forwarded to the parent handler.
 * Audio and recording calls share a lock on the window.
 */
package pribetra.inview.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrodex.ConceptProLite3.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import pribetra.inview.common.TimeStruct;
import pribetra.inview.devicemanager.DeviceBaseInfo;
import pribetra.inview.devicemanager.RecordPreviewActivity;
import pribetra.inview.fragment.RecordPlaybackPreviewFragment;

public class VideoPlaybackWindow extends RelativeLayout {
    /**
     * Window-level states kept in mPlayStatus: open() moves STOP to OPENING on success, a
     * successful play() sets PLAYING, pause() sets PAUSE and stop() returns to STOP.
     */
    public static final int STATUS_PLAYING = 1;
    public static final int STATUS_PAUSE = 2;
    public static final int STATUS_STOP = 3;
    public static final int STATUS_OPENING = 4;

    public static final String TAG = "VideoPlaybackWindow";

    /**
     * Used as the request code when the add button starts the preview activity, so the caller can
     * tell which slot the result belongs to.
     */
    private int mViewId = 0;

    /**
     * Internal type passed to sendMessage, which turns it into the fragment's MSG_SINGLETAP code.
     */
    private final int MESSAGE_SINGLETAP = 1;

    /**
     * Stays null until initVideoPlayWindow receives a device; later calls that use it without a
     * null check need that to have happened first.
     */
    private RecordPlayer mRecordPlayer = null;

    private LiveVideoSurface mLiveVideoSurface;

    // 视频蒙板控件，未播放时显示
    private ImageView mMaskView;

    /**
     * Only UI_MASK_HIDE has a case in mVideoPlaybackWinHandler; stop() shows the mask again by
     * setting it visible directly.
     */
    public static final int UI_MASK_HIDE = 666;
    public static final int UI_MASK_SHOW = 667;

    private TextView mTextView;

    private TextView mPlayBackWindowEdge;

    /**
     * Parent handler from the constructor; it receives tap messages and MSG_NETWORKERROR.
     */
    protected Handler mHandler;

    private Context m_Context;

    /**
     * Created in initUIHandler with the no-argument Handler constructor, so it is bound to the
     * looper of the thread that builds the window. The play worker posts UI_MASK_HIDE here so the
     * view change happens on that thread.
     */
    private Handler mVideoPlaybackWinHandler;

    private ImageView mPlaybackAdd;
    private ImageView mRecoderPic;

    /**
     * Written both from the calling thread (open, pause, stop) and from play's worker thread.
     */
    private int mPlayStatus = STATUS_STOP;
    /**
     * The default Handler does nothing in handleMessage, so play and locate results are dropped
     * until registerMessageNotifyHandler replaces it.
     */
    private Handler mUIUpdateHandler = new Handler();

    boolean mIsOpenAudio = false;

    /**
     * Last results of openAudio, startRecord and closeAudio in that order; they are fields so they
     * are set inside the synchronized blocks.
     */
    private int mRet;
    private int nRet;
    private int nnRet;

    private boolean mIsRecord = false;

    /**
     * Only MSG_DEVICE_DISCONNECT has a case in m_PlayStatusHandler.
     */
    private final int MSG_DEVICE_DISCONNECT = 1001;
    private final int MSG_RECORD_OPEN_SUCCESS = 1002;
    private final int MSG_RECORD_OPEN_FAIL = 1003;

    /**
     * The most recent stop() worker; open() joins it so a pending player stop finishes before a
     * new open.
     */
    private Thread mStopThread = null;

    private Handler m_PlayStatusHandler;
    /**
     * Loop condition of the polling thread. It is set only by a successful play when it was false,
     * and cleared by stop, initVideoPlayWindow and unInitWindow. A running loop notices the clear
     * only after its current five-second sleep.
     */
    private boolean m_PlayStatusCheckFalg = false;

    /**
     * Set once a device and player are bound; unInitWindow does nothing while it is false.
     */
    private boolean mIsVideoPlayerInit = false;

    private DeviceBaseInfo mDeviceInfo = null;

    /**
     * mLastTime is reassigned by the polling thread on each good reading; mFinalLastTime receives
     * a field-by-field copy when a disconnect is seen and is what getLastTime returns.
     */
    private TimeStruct mLastTime = new TimeStruct();
    private TimeStruct mFinalLastTime = new TimeStruct();

    /**
     * Inflates the window layout, starts with the mask shown and the record badge hidden, then
     * creates both handlers on the constructing thread.
     */
    @SuppressLint("InflateParams")
    public VideoPlaybackWindow(Context context, Handler pHandler) {
        super(context);

        m_Context = context;

        setGravity(android.view.Gravity.CENTER);

        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null root the inflated tree carries no parent layout params of its own; addView
        // below attaches it to this layout.
        View layout = inflater.inflate(R.layout.videoplaybackwindow, null);
        mLiveVideoSurface = (LiveVideoSurface) layout
                .findViewById(R.id.videoplaybackwindow_surface);
        mMaskView = (ImageView) layout
                .findViewById(R.id.videoplaybackwindow_videomask);
        mMaskView.setVisibility(View.VISIBLE);
        mPlaybackAdd = (ImageView) layout
                .findViewById(R.id.videoplaybackwindow_add);
        mRecoderPic = (ImageView) layout
                .findViewById(R.id.videoplaybackwindow_record);
        mRecoderPic.setVisibility(View.GONE);

        mTextView = (TextView) layout
                .findViewById(R.id.videoplaybackwindow_text);

        mPlayBackWindowEdge = (TextView) layout
                .findViewById(R.id.videowindow_edge);
        mPlayBackWindowEdge
                .setBackgroundResource(R.drawable.videowindow_selectshape);

        mHandler = pHandler;

        initViewListener();

        addView(layout);

        initUIHandler();

        initPlayStatusHandler();
    }

    /**
     * Only calls the superclass constructor; nothing is inflated and no handlers are made, so the
     * other methods have no views to use on a window built this way.
     */
    public VideoPlaybackWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces the default do-nothing handler; it takes effect for results sent after this call.
     */
    public void registerMessageNotifyHandler(Handler p_Handler) {
        mUIUpdateHandler = p_Handler;
    }

    public void initUIHandler() {
        mVideoPlaybackWinHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                case UI_MASK_HIDE:
                    mMaskView.setVisibility(View.GONE);
                    break;
                default:
                    break;
                }
            }
        };
    }

    /**
     * The add button opens RecordPreviewActivity for a result. The cast requires the window to
     * have been built with an Activity context, or a ClassCastException is thrown on click.
     */
    public void initViewListener() {

        mPlaybackAdd.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intentToDeviceList = new Intent(m_Context,
                        RecordPreviewActivity.class);
                ((Activity) m_Context).startActivityForResult(
                        intentToDeviceList, mViewId);
            }
        });
    }

    public void initPlayStatusHandler() {
        m_PlayStatusHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                // MSG_DEVICE_DISCONNECT is sent only by the status-check loop.
                case MSG_DEVICE_DISCONNECT:

                    // Stops first so the mask shows and the polling loop's flag clears before the
                    // user and the parent handler are told about the network error.
                    stop();

                    Toast.makeText(m_Context,
                            m_Context.getString(com.zf.iosdialog.R.string.TK_NetworkConnectFail),
                            Toast.LENGTH_SHORT).show();

                    mHandler.sendEmptyMessage(RecordPlaybackPreviewFragment.MSG_NETWORKERROR);
                    break;
                default:
                    break;
                }
            }
        };
    }

    /**
     * Each pass sleeps 5000 ms before reading the status, so the first check comes five seconds
     * after start. The two negative codes count as a disconnect and send MSG_DEVICE_DISCONNECT.
     * Any other status except -1 refreshes mLastTime from the player.
     */
    public void startPlayStatusCheckThread() {
        new Thread() {

            @Override
            public void run() {
                while (m_PlayStatusCheckFalg) {

                    try {
                        sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    int nStatus = mRecordPlayer.getStatus();
                    // 连接断开：通知界面并保存最后的播放时间
                    if (nStatus == -213 || nStatus == -210) {
                        m_PlayStatusHandler.sendEmptyMessage(MSG_DEVICE_DISCONNECT);

                        // Copied field by field so the snapshot keeps these values after mLastTime
                        // is later reassigned to a new TimeStruct.
                        mFinalLastTime.setYear(mLastTime.getYear());
                        mFinalLastTime.setMonth(mLastTime.getMonth());
                        mFinalLastTime.setDay(mLastTime.getDay());
                        mFinalLastTime.setHour(mLastTime.getHour());
                        mFinalLastTime.setMinute(mLastTime.getMinute());
                        mFinalLastTime.setSecond(mLastTime.getSecond());
                        mFinalLastTime.setMilliseconds(mLastTime
                                .getMilliseconds());
                    } else if (nStatus != -1) {
                        // A status of -1 skips this, leaving the previous time in place.
                        mLastTime = mRecordPlayer.getTime();
                    }
                }
            }
        }.start();
    }

    /**
     * Rebinds the slot: the polling loop is told to end, the add button shows only for an empty
     * slot, and any existing player is stopped and released before a new one is registered with
     * the surface and device.
     */
    public void initVideoPlayWindow(DeviceBaseInfo pDeviceInfo) {
        m_PlayStatusCheckFalg = false;

        if (null == pDeviceInfo) {
            mPlaybackAdd.setVisibility(View.VISIBLE);
        } else {
            mPlaybackAdd.setVisibility(View.INVISIBLE);
        }

        mDeviceInfo = pDeviceInfo;

        // The previous player is stopped and released before it is replaced.
        if (mRecordPlayer != null) {
            mRecordPlayer.stop();
            mRecordPlayer.release();
        }
        // Without a device the window stays an empty slot that shows the add button.
        if (null == pDeviceInfo) {
            mIsVideoPlayerInit = false;
            return;
        }

        mRecordPlayer = new RecordPlayer();
        // The registration result is only logged; the window is marked initialised whatever it
        // returns.
        int nRet = mRecordPlayer.registerPlayInfor(mLiveVideoSurface,
                pDeviceInfo);

        Log.i(TAG, "registerPlayInfor nRet = " + nRet);

        String strName = mDeviceInfo.getDeviceName();

        // An empty device name falls back to the channel label followed by the device id; for
        // example, id 3 yields the label with 3 appended.
        if (strName.isEmpty()) {
            strName = getResources().getString(com.zf.iosdialog.R.string.TK_Channel)
                    + mDeviceInfo.getDeviceID();
        }
        mTextView.setText(strName);

        mIsVideoPlayerInit = true;

    }

    public void unInitWindow() {
        // Stop and release run on a background thread, and the check loop ends. Nothing happens
        // if the window was never initialised.
        if (mIsVideoPlayerInit) {
            m_PlayStatusCheckFalg = false;
            // Stop and release run in order on one background thread, so release never precedes
            // stop.
            new Thread(new Runnable() {
                public void run() {
                    mRecordPlayer.stop();

                    mRecordPlayer.release();
                }
            }).start();
        }
    }

    public void hideDeviceName(boolean pIsHide) {
        if (pIsHide) {
            mTextView.setVisibility(View.GONE);
        } else {
            mTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置窗口ID
     */
    public void setViewId(int pViewId) {

        // Same effect as VideoP.
        mViewId = pViewId;
    }

    public void VideoP(int pViewId) {
        mViewId = pViewId;
    }

    public TextView getTextView() {
        return mTextView;
    }

    public void setTextString(String str) {
        // Concatenating with an empty string turns a null argument into the text "null" instead of
        // throwing.
        mTextView.setText("" + str);
    }

    public boolean isVideoInit() {
        return mIsVideoPlayerInit;
    }

    /**
     * Returns -1 when no player is bound, and returns 0 without opening when the window is not
     * stopped. Otherwise it stamps the bound device id onto the record info, waits for any pending
     * stop, and returns the player's open code. Only a 0 result moves the state to OPENING; a
     * failure leaves it at STOP.
     */
    public int open(RecordInfo pRecordInfo) {
        int nRet = -1;
        if (mRecordPlayer == null) {
            nRet = -1;
        } else {
            if (STATUS_STOP != mPlayStatus) {
                nRet = 0;
            } else {

                pRecordInfo.setDeviceId(mDeviceInfo.getDeviceID());
                System.out.println("devID = " + pRecordInfo.getDeviceId()
                        + "------channale = " + pRecordInfo.getCameraId());

                // A stop still running on its thread would close the stream opened here.
                if (mStopThread != null) {
                    try {
                        mStopThread.join();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                nRet = mRecordPlayer.open(pRecordInfo);

                if (0 == nRet) {
                    mPlayStatus = STATUS_OPENING;
                }
            }

        }

        return nRet;
    }

    public void play() {
        if (mRecordPlayer != null) {

            // play() returns at once. The result reaches mUIUpdateHandler only: what
            // MSG_LOGIC_PLAY_SUCCESS on a 0 return, MSG_LOGIC_PLAY_FAILED otherwise, with the
            // return code under "PlayResult".
            new Thread(new Runnable() {

                @Override
                public void run() {

                    int nRet = mRecordPlayer.play();

                    if (nRet == 0) {
                        mPlayStatus = STATUS_PLAYING;
                        mVideoPlaybackWinHandler.sendEmptyMessage(UI_MASK_HIDE);

                        Message objMsg = new Message();

                        objMsg.what = RecordPlaybackPreviewFragment.MSG_LOGIC_PLAY_SUCCESS;
                        Bundle bundle = new Bundle();
                        bundle.putInt("PlayResult", nRet);
                        objMsg.setData(bundle);

                        mUIUpdateHandler.sendMessage(objMsg);

                        // The flag check keeps repeated successful plays from starting a second
                        // polling loop while one is running.
                        if (!m_PlayStatusCheckFalg) {
                            m_PlayStatusCheckFalg = true;
                            startPlayStatusCheckThread();
                        }

                    } else {
                        Message objMsg = new Message();

                        objMsg.what = RecordPlaybackPreviewFragment.MSG_LOGIC_PLAY_FAILED;
                        Bundle bundle = new Bundle();
                        bundle.putInt("PlayResult", nRet);
                        objMsg.setData(bundle);

                        mUIUpdateHandler.sendMessage(objMsg);
                    }
                }

            }).start();
        }
    }

    /**
     * The state is set before the player call and stays PAUSE whatever the player does;
     * mRecordPlayer must already be bound.
     */
    public void pause() {
        mPlayStatus = STATUS_PAUSE;
        mRecordPlayer.pause();
    }

    /**
     * The flag and state change at once on the calling thread, so open() can proceed immediately,
     * while the player's own stop runs on mStopThread, which open() joins.
     */
    public void stop() {
        m_PlayStatusCheckFalg = false;
        mPlayStatus = STATUS_STOP;
        mMaskView.setVisibility(View.VISIBLE);
        mStopThread = new Thread(new Runnable() {

            @Override
            public void run() {
                mRecordPlayer.stop();

            }

        });
        mStopThread.start();

    }

    public TimeStruct getTime() {
        return mRecordPlayer.getTime();
    }

    /**
     * Returns the snapshot object itself, so the caller sees the polling thread's writes if a
     * later disconnect is detected.
     */
    public TimeStruct getLastTime() {
        return mFinalLastTime;
    }

    private TimeStruct pTimeForThread;

    /**
     * Each call starts its own thread, and overlapping calls may finish and report in any order.
     * The worker reads the final parameter pTime.
     */
    public void locate(final TimeStruct pTime) {
        if (mRecordPlayer != null) {
          pTimeForThread = pTime;
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // A result of 0 or more is reported as MSG_LOGIC_LOCATE_SUCCESS, a negative
                    // one as MSG_LOGIC_LOCATE_FAILED, with the value under "LocateResult".
                    int nRet = mRecordPlayer.locate(pTime);

                    if (nRet >= 0) {
                        Message objMsg = new Message();

                        objMsg.what = RecordPlaybackPreviewFragment.MSG_LOGIC_LOCATE_SUCCESS;
                        Bundle bundle = new Bundle();
                        bundle.putInt("LocateResult", nRet);
                        objMsg.setData(bundle);

                        mUIUpdateHandler.sendMessage(objMsg);
                    } else {
                        Message objMsg = new Message();

                        objMsg.what = RecordPlaybackPreviewFragment.MSG_LOGIC_LOCATE_FAILED;
                        Bundle bundle = new Bundle();
                        bundle.putInt("LocateResult", nRet);
                        objMsg.setData(bundle);

                        mUIUpdateHandler.sendMessage(objMsg);
                    }
                }

            }).start();
        }
    }

    /**
     * Raw player status, the same codes the polling loop compares against; getVideoPlayStatus
     * returns the window's STATUS_* value instead.
     */
    public int getStatus() {
        return mRecordPlayer.getStatus();
    }

    public int getVideoPlayStatus() {
        return mPlayStatus;
    }

    /**
     * Shares the window lock with stopAudio and the record methods. mIsOpenAudio becomes true only
     * when the player returns 0, and the player's code is returned either way.
     */
    public int startAudio() {
        synchronized (this) {

            mRet = mRecordPlayer.openAudio();

            if (mRet != 0) {
                return mRet;
            }

            mIsOpenAudio = true;
        }
        return mRet;
    }

    /**
     * mIsOpenAudio is cleared only on a 0 result, so after a failed close isAudioOpen still
     * reports true.
     */
    public int stopAudio() {
        synchronized (this) {

            nnRet = mRecordPlayer.closeAudio();

            if (nnRet != 0) {
                return nnRet;
            }

            mIsOpenAudio = false;
        }

        return nnRet;
    }

    public boolean isAudioOpen() {
        return mIsOpenAudio;
    }

    /**
     * Builds the path from the external storage root, /capture/, the device or channel name, a
     * 14-digit local timestamp and .ts; for example, a device named Cam gives /capture/Cam
     * followed by the digits and .ts. The record badge shows only when the player returns 0.
     */
    public int startRecord() {
        synchronized (this) {
            String strMediaPath = Environment.getExternalStorageDirectory()
                    .toString() + "/capture/";
            File objFileDir = new File(strMediaPath);

            if (!objFileDir.exists()) {
                objFileDir.mkdirs();
            }

            String strName = mDeviceInfo.getDeviceName();

            if (strName.isEmpty()) {
                strName = getResources().getString(com.zf.iosdialog.R.string.TK_Channel)
                        + mDeviceInfo.getDeviceID();
            }

            Date objDate = Calendar.getInstance().getTime();
            SimpleDateFormat objFormatter = new SimpleDateFormat(
                    "yyyyMMddHHmmss");
            String strDate = objFormatter.format(objDate);
            String strFileName = strName + strDate;
            String strFilePath = strMediaPath + strFileName + ".ts";

            nRet = mRecordPlayer.startRecord(strFilePath);

            if (nRet != 0) {
                mIsRecord = false;
                return nRet;
            }

            mIsRecord = true;
            mRecoderPic.setVisibility(View.VISIBLE);
        }
        return nRet;
    }

    /**
     * The flag and badge are cleared before the player is asked to stop, and the player's result
     * is not checked.
     */
    public void stopRecord() {
        synchronized (this) {

            mIsRecord = false;

            mRecoderPic.setVisibility(View.GONE);

            mRecordPlayer.stopRecord();
        }
    }

    /**
     * Uses the same folder and naming as startRecord but with a .jpg suffix, and returns the
     * player's screenshot code. Unlike the record methods it does not take the window lock.
     */
    public int captureImage() {
        String strMediaPath = Environment.getExternalStorageDirectory()
                .toString() + "/capture/";
        File objFileDir = new File(strMediaPath);

        if (!objFileDir.exists()) {
            objFileDir.mkdirs();
        }

        String strName = mDeviceInfo.getDeviceName();

        if (strName.isEmpty()) {
            strName = getResources().getString(com.zf.iosdialog.R.string.TK_Channel)
                    + mDeviceInfo.getDeviceID();
        }

        Date objDate = Calendar.getInstance().getTime();
        SimpleDateFormat objFormatter = new SimpleDateFormat("yyyyMMddHHmmss");
        String strDate = objFormatter.format(objDate);
        String strFileName = strName + strDate;
        String strFilePath = strMediaPath + strFileName + ".jpg";

        return mRecordPlayer.screenShot(strFilePath);
    }

    /**
     * The player gets each event first, for example for its own zoom handling. A release it does
     * not consume is reported as a tap. Returning true even when nothing is handled keeps the rest
     * of each gesture coming to this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        boolean isHandled = false;

        if (mRecordPlayer != null) {
            isHandled = mRecordPlayer.handleEvent(event);
            if (!isHandled) {

                int action = event.getAction();
                // Masking strips the pointer index, so ACTION_UP here is the last finger lifting,
                // not a secondary pointer going up.
                switch (action & MotionEvent.ACTION_MASK) {

                case MotionEvent.ACTION_UP:

                    sendMessage(MESSAGE_SINGLETAP);
                    Log.i("VideoPlayBackWindow", "111111111111");
                    break;
                }
            }
        }

        return true;

    }

    /**
     * 发送消息
     *
     * @param pMessageType
     */
    private void sendMessage(int pMessageType) {
        // The Message is sent to mHandler, the parent handler passed to the constructor.
        Message msg = new Message();
        if (MESSAGE_SINGLETAP == pMessageType) {
            // A tap is sent as MSG_SINGLETAP. Any other type goes out with the default what of 0.
            msg.what = RecordPlaybackPreviewFragment.MSG_SINGLETAP;
        }

        mHandler.sendMessage(msg);
    }

    /**
     * Delegates directly to the player, so a player must be bound.
     */
    public void digitalRegionReset() {
        mRecordPlayer.digitalRegionReset();
    }

    /**
     * Sends the same success and failure messages as locate(), using the time captured when the
     * thread object was built, and has no null check on the player.
     */
    class LocateThread extends Thread {
      private TimeStruct mTimeForThread ;
        public LocateThread(TimeStruct pTime) {
          mTimeForThread  = pTime ;
        }
        @Override
        public void run() {
            int nRet = mRecordPlayer.locate(mTimeForThread);

            if (nRet >= 0) {
                Message objMsg = new Message();

                objMsg.what = RecordPlaybackPreviewFragment.MSG_LOGIC_LOCATE_SUCCESS;
                Bundle bundle = new Bundle();
                bundle.putInt("LocateResult", nRet);
                objMsg.setData(bundle);

                mUIUpdateHandler.sendMessage(objMsg);
            } else {
                Message objMsg = new Message();

                objMsg.what = RecordPlaybackPreviewFragment.MSG_LOGIC_LOCATE_FAILED;
                Bundle bundle = new Bundle();
                bundle.putInt("LocateResult", nRet);
                objMsg.setData(bundle);

                mUIUpdateHandler.sendMessage(objMsg);
            }
        }
    }
}

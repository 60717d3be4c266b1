/*
 * Wraps a native playback handle so recorded video can be shown on a surface, controlled and
 * captured. The constructor obtains the handle, which every public method passes to its native
 * counterpart. The expected order is registerPlayInfor, then open, then play; pause, stop, locate,
 * audio, screenshot and recording calls follow. Only play, pause and stop update the Java-side
 * status. handleEvent reads that status to decide whether touches reach the digital zoom
 * controller. release frees the handle once and zeroes it.
 */
package pribetra.inview.video;

import android.view.MotionEvent;
import android.view.Surface;

import pribetra.inview.common.PribetraDeviceInfo;
import pribetra.inview.common.TimeStruct;
import pribetra.inview.devicemanager.ChannelInfo;
import pribetra.inview.devicemanager.DeviceBaseInfo;
import pribetra.nvms.livevideo.DigitalRegionZoomControlerToRecord;

public class RecordPlayer {
    /**
     * Replaced by registerPlayInfor; open later reads its device type and chosen channel, so open
     * must come after registerPlayInfor or it sees a default DeviceBaseInfo.
     */
    private DeviceBaseInfo m_objDeviceInfo = new DeviceBaseInfo();	//当前回放使用的设备信息
    /**
     * Native handle from getNewHandler, shared by every native call on this instance; release
     * resets it to 0.
     */
    private int     m_jniHandlerID  = 0;
    private  RecordQuery m_objRecordQuery = new RecordQuery();
    /**
     * Three Java-side states: play sets PLAYING only when the native call returns 0, pause sets
     * PAUSE and stop sets STOP. Only handleEvent reads them.
     */
    private final int STATUS_PLAYING    =   1;
    private final int STATUS_PAUSE      =   3;
	private final int STATUS_STOP		=	2;
	
	private int     m_Status   = STATUS_STOP;		//录像默认为停止状态
	
    private DigitalRegionZoomControlerToRecord m_DigitalRegionZoomControlerToRecord ;
    
    RecordPlayer()
    {
    	// The zoom controller gets this player before the native handle exists, so it must not
    	// need the handle while it is being built.
    	m_DigitalRegionZoomControlerToRecord = new DigitalRegionZoomControlerToRecord(this);
    	m_jniHandlerID = getNewHandler();
    }

    private native int closeAudio(int nJNIHandle);
    private native int digitalRegionZoom(int nJNIHandle,int top, int left,int right, int bottom);
    private native int getNewHandler();
    private native int getStatus(int hNVMS);
    private native TimeStruct getTime(int nJNIHandle);
    private native int locate(int nJNIHandle,TimeStruct p_objTime);
    private native int open(int nJNIHandle, RecordInfo p_objRecordInfo);
    private native int openAudio(int nJNIHandle);
    private native void pause(int nJNIHandle);
    private native int play(int nJNIHandle);
    private native int registerPlayInfor(int nJNIHandle, Surface p_objSufcace, PribetraDeviceInfo p_dwPribetraDeviceInfo);
    private native void release(int nJNIHandle);
    private native int screenShot(int nJNIHandle, String p_strFileName);
    private native int startRecord(int nJNIHandle, String strFileName);
    private native void stop(int nJNIHandle);
    private native void stopRecord(int nJNIHandle);

	/*
    参数：
        @p_LiveVideoSurface：    视频播放界面
        @p_DeviceInfo：            设备信息
    返回值：
        @0：        成功
        @非0：      失败
    说明:
        无
    */
	public int registerPlayInfor(LiveVideoSurface p_LiveVideoSurface, DeviceBaseInfo p_DeviceInfo)    	
	{
		// Kept for open(), which uses the same device to choose the camera ID.
		m_objDeviceInfo = p_DeviceInfo;

		PribetraDeviceInfo objPribetraDeviceInfo = new PribetraDeviceInfo();
		objPribetraDeviceInfo.setDeviceType(p_DeviceInfo.getDeviceType());
		objPribetraDeviceInfo.setUserName(p_DeviceInfo.getUserID());
		objPribetraDeviceInfo.setUserPassword(p_DeviceInfo.getPassword());
		objPribetraDeviceInfo.setDeviceIp(p_DeviceInfo.getIP());
		objPribetraDeviceInfo.setDeviceID(p_DeviceInfo.getDeviceID());
		objPribetraDeviceInfo.setNetType(p_DeviceInfo.getLinkType());
		// A non-empty UUID selects the P2P port; otherwise the direct device port is used.
		if(!p_DeviceInfo.getUUID().isEmpty())
		{
			objPribetraDeviceInfo.setDevicePort(p_DeviceInfo.getP2PDevicePort());
		}
		else{
			objPribetraDeviceInfo.setDevicePort(p_DeviceInfo.getDevicePort());
		}
		
		// An IPC always uses camera 1. Every other type, not just NVR and DVR, takes the chosen
		// channel's local ID, so that channel must be set for those devices.
		if(p_DeviceInfo.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_IPC)  //IPC
		{
			objPribetraDeviceInfo.setCameraID(1);
		}
		else
		{
			ChannelInfo objChannelInfo = p_DeviceInfo.getChoosedChannel();
			objPribetraDeviceInfo.setCameraID(objChannelInfo.getLocalChannelID());//本地ID用作实际查询参数
		}

		// The zoom controller and the native player are given the same surface: the controller the
		// wrapper, the native side its underlying Surface.
		m_DigitalRegionZoomControlerToRecord.registerSurfaceView(p_LiveVideoSurface);
		
		return  registerPlayInfor(m_jniHandlerID, p_LiveVideoSurface.sfh.getSurface(), objPribetraDeviceInfo);
	}
	/*
    参数：
        @p_objRecordInfo：        录像信息
    返回值：
        @0：        成功
        @非0：      失败
    说明:
        无
    */
	public int open(RecordInfo p_objRecordInfo)
	{
		// Writes into the caller's RecordInfo. For a type that is neither IPC, NVR nor DVR the
		// camera ID it already holds is sent unchanged.
		if(m_objDeviceInfo.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_IPC)  //IPC
		{
			p_objRecordInfo.setCameraId(1);
		}
		if(m_objDeviceInfo.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_NVR || m_objDeviceInfo.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_DVR )
		{
			ChannelInfo objChannelInfo = m_objDeviceInfo.getChoosedChannel();
			p_objRecordInfo.setCameraId(objChannelInfo.getLocalChannelID());
		}
		// The zoom controller is opened before the native open and whatever that returns. Status
		// stays STOP until play succeeds.
		m_DigitalRegionZoomControlerToRecord.open();
		return open(m_jniHandlerID, p_objRecordInfo);
	}
	/*
    参数：
        无
    返回值：
        @0：        成功
        @非0：      失败
    说明:
        无
    */
	public int play()
	{
		int nRet = play(m_jniHandlerID);
		// A failed play leaves the previous status, so handleEvent still ignores touches after the
		// failure.
		if(nRet==0)
            m_Status = STATUS_PLAYING;
		return nRet;
	}
	/*
    参数：
        无
    返回值：
        无
    说明:
        无
    */
	public void pause()
	{
		pause(m_jniHandlerID);
		// The native pause returns nothing, so the status moves to PAUSE unconditionally.
		m_Status = STATUS_PAUSE;
	}
	
	/*
    参数：
        无
    返回值：
        无
    说明:
        无
    */
	public void stop()
	{
		// Status and zoom controller are shut down before the native stop, so handleEvent stops
		// forwarding touches from here on.
		m_Status = STATUS_STOP;
		m_DigitalRegionZoomControlerToRecord.close();
		stop(m_jniHandlerID);

	}
	/*
    参数：
        @p_objTime：    定位时间
    返回值：
        @0：        成功
        @非0：      失败
    说明:
        无
    */
	public int locate(TimeStruct p_objTime)
	{
		// Seeks to the given time within the opened record; m_Status is not changed.
		return locate(m_jniHandlerID,p_objTime);
	}
	/*
    参数：
        无
    返回值：
        @0：        成功
        @非0:       失败
    说明:
        无
    */
	public int openAudio()
	{
		return openAudio(m_jniHandlerID);
	}
	/*
    参数：
        无
    返回值：
        @0：        成功
        @非0：      失败
    说明:
        无
    */
	public int closeAudio()
	{
		return closeAudio(m_jniHandlerID);
	}
	/*
    参数：
        @p_strFileName：    截屏文件保存名称
    返回值：
        @0：        成功
        @非0：      失败
    说明:
        无
    */
	public int screenShot(String p_strFileName)
	{
		return screenShot(m_jniHandlerID, p_strFileName);
	}
	/*
    参数：
        @p_nTop：      待放大区域上边界
        @p_nLeft：     待放大区域左边界
        @p_nRight：    待放大区域右边界
        @p_nBottom：   待放大区域下边界
    返回值：
        @0：        成功
        @非0：      失败
    说明:
        对传入参数描述的区域进行局部放大显示
    */
	public int digitalRegionZoom(int p_nTop, int p_nLeft,int p_nRight, int p_nBottom)
	{
		return digitalRegionZoom(m_jniHandlerID,p_nTop,p_nLeft,p_nRight,p_nBottom);
	}
	
	public TimeStruct getTime()
	{
		return getTime(m_jniHandlerID);
	}

	public void release()
	{
		// A zero handle is skipped; the freed handle is zeroed, so no later call passes it on.
		if(m_jniHandlerID != 0)
		{
			release(m_jniHandlerID);
			m_jniHandlerID = 0;
		}
	}

	public int getStatus()
	{
		// Reports the native player's status, not m_Status, so the two can differ.
		return getStatus(m_jniHandlerID);	
	} 

	/*
     * 播放中时把事件交给数字放大处理；画面处于放大状态时返回true，否则返回false.
     */
    public boolean handleEvent(MotionEvent event) {
    	boolean bRet = false;
    	// While paused or stopped the controller never sees the event and the result is false.
    	if (m_Status == STATUS_PLAYING) {
    		m_DigitalRegionZoomControlerToRecord.handleEvent(event);
    		if (!m_DigitalRegionZoomControlerToRecord.isOriginal()) {
    			bRet = true;
			}
		}
		return bRet;
    }
    
    public void digitalRegionReset() {
    	// Resets only the zoom controller; m_Status and the native player are not touched.
    	m_DigitalRegionZoomControlerToRecord.reset();
    }

    /**
     * 开始录像
     * 参数
     * strFileName 录像文件名
     *
     * return 0成功，其他失败
     */
    public int startRecord(String strFileName)
    {
        // Recording to a file runs on the same handle and does not change m_Status.
        return startRecord(m_jniHandlerID, strFileName);
    }

    /**
     * 停止录像
     */
    public void stopRecord()
    {
        stopRecord(m_jniHandlerID);
    }
    
}

/*
 * Drives one live stream through a native library. The constructor obtains a handler ID,
 * registerPlayInfor binds a surface and device details to it, and most later calls forward that ID
 * with a device and channel to a native method. openVideo and stop queue their native work on a
 * thread pool under a lock shared by all players, and they switch the playing status that gates
 * handleEvent. Touch events go to the digital zoom, PTZ or 3D positioning controller, chosen by
 * m_GestureStatus; the open and close pairs switch this mode, and closing falls back to digital
 * zoom.
 */
package pribetra.inview.video;

import android.view.MotionEvent;
import android.view.Surface;

import pribetra.inview.common.PribetraDeviceInfo;
import pribetra.inview.devicemanager.ChannelInfo;
import pribetra.inview.devicemanager.DeviceBaseInfo;
import pribetra.inview.proxy.ThreadPoolProxy;
import pribetra.inview.proxy.ThreadPoolProxyFactory;
import pribetra.nvms.livevideo.DigitalRegionZoomControler;
import pribetra.nvms.livevideo.RemotePTZControler;
import pribetra.nvms.livevideo.ThreeDimensionalPositionController;

public class LiveVideoPlayer {
	
	/**
	 * Both are set by registerPlayInfor and handed to the controllers when PTZ, 3D or digital zoom
	 * mode opens, so registration must come first.
	 */
	private PribetraDeviceInfo 					m_PribetraDeviceInfo;
	private LiveVideoSurface 					m_LiveVideoSurface;
	/**
	 * Each player's own handler, under which its device is registered and its stream opened.
	 */
	public int 									m_jniHandlerID = 0;
	
	/**
	 * Built against this player; openPTZ replaces the PTZ controller with one bound to a device
	 * and channel.
	 */
	private RemotePTZControler 					m_remotePTZControler = new RemotePTZControler(this);
	private DigitalRegionZoomControler 			m_DigitalRegionZoomControler = new DigitalRegionZoomControler(this);
	private ThreeDimensionalPositionController 	m_ThreeDimensionalPositionController = new ThreeDimensionalPositionController(this);
	/**
	 * Static, so the opens and stops of every player queue on the same monitor and never overlap.
	 */
	private static String m_openStopLock = "aaa";
	
	/**
	 * Playing state and gesture mode live in separate fields, so the two sets can share the values
	 * 1 and 2 without clashing.
	 */
	private final int STATUS_PALYING = 1;
	private final int STATUS_STOP = 2;
	private final int STATUS_GESTURE_DIGITALREGION = 1;
	private final int STATUS_GESTURE_PTZ = 2;
	private final int STATUS_GESTURE_PTZ3D = 3;
	private int m_status = STATUS_STOP;
	private int m_GestureStatus = STATUS_GESTURE_DIGITALREGION;
	
	
	
    private ThreadPoolProxy createNormalPoolProxy=ThreadPoolProxyFactory.createNormalPoolProxy();
    
    
    public LiveVideoPlayer(){
    	m_jniHandlerID = getNewHandler();
    }
	/**
	 * Copies the device fields into a PribetraDeviceInfo and registers it with the surface under this
	 * player's handler. Returns the native result unchanged.
	 */
	public int	registerPlayInfor(LiveVideoSurface p_LiveVideoSurface,DeviceBaseInfo p_BaseInfo)
	{
		PribetraDeviceInfo objPribetraDeviceInfo = new PribetraDeviceInfo();
		objPribetraDeviceInfo.setDeviceType(p_BaseInfo.getDeviceType());
		objPribetraDeviceInfo.setUserName(p_BaseInfo.getUserID());
		objPribetraDeviceInfo.setUserPassword(p_BaseInfo.getPassword());
		objPribetraDeviceInfo.setDeviceIp(p_BaseInfo.getIP());
		objPribetraDeviceInfo.setDeviceID(p_BaseInfo.getDeviceID());		
		objPribetraDeviceInfo.setDeviceID(p_BaseInfo.getDeviceID());
		objPribetraDeviceInfo.setDeviceIp(p_BaseInfo.getIP());
		   
	        // A non-empty UUID selects net type 2 with the P2P port; otherwise it is type 1 with
	        // the direct port. getUUID must not return null here.
	        if(!p_BaseInfo.getUUID().isEmpty()){
	        	objPribetraDeviceInfo.setNetType(2);
	        	objPribetraDeviceInfo.setDevicePort(p_BaseInfo.getP2PDevicePort());
	        }else{
	        	objPribetraDeviceInfo.setNetType(1);
	        	objPribetraDeviceInfo.setDevicePort(p_BaseInfo.getDevicePort());
	        }
	        
	        // NVR and DVR devices use the chosen channel's local ID as the camera, which requires
	        // a chosen channel; any other type uses camera 1.
	        if(p_BaseInfo.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_NVR || p_BaseInfo.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_DVR){
	        	ChannelInfo objChannelInfo =  p_BaseInfo.getChoosedChannel();
	        	objPribetraDeviceInfo.setCameraID(objChannelInfo.getLocalChannelID());
	      
	        }else{
	        	objPribetraDeviceInfo.setCameraID(1);
	        }
		m_LiveVideoSurface = p_LiveVideoSurface;
		m_PribetraDeviceInfo = objPribetraDeviceInfo;

		return registerDeviceInfo(m_jniHandlerID, p_LiveVideoSurface.sfh.getSurface(), objPribetraDeviceInfo);
	}
	
	

	/**
	 * Returns -1 at once for a null or empty ID. Otherwise it returns 0 as soon as the task is
	 * queued, so the caller never sees the native result. The task waits 500 ms while holding the
	 * shared lock, then opens the stream, marks the player playing whatever the native call
	 * returned, and starts digital zoom.
	 */
	public int openVideo(String strDeviceID,int nChannelId) {

		if (strDeviceID == null || strDeviceID.isEmpty()) {
			return -1;
		}else{
			final String strDevid=strDeviceID;
			final int channelID=nChannelId;
			createNormalPoolProxy.execute(new Runnable() {
				
			@Override
			public void run() {
				synchronized(m_openStopLock) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					openVideo(m_jniHandlerID,strDevid,channelID);
					m_status = STATUS_PALYING;
					openDigitalRegionZoom(strDevid,channelID);
				}
			}
		});
		return 0;
		}

			
	}

	/**
	 * Follows the same queued pattern as openVideo. A null or empty ID returns with nothing
	 * queued; otherwise, after the 500 ms wait, it closes the stream, then digital zoom, then
	 * marks the player stopped so that handleEvent ignores touches.
	 */
	public  void stop(String strDeviceID,int nChannelId) {
		if (strDeviceID == null || strDeviceID.isEmpty()) {
			return ;
		}else{
	
			createNormalPoolProxy.execute(new Runnable() {
				
			@Override
			public void run() {
				synchronized(m_openStopLock) { 


					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					closeVideo(m_jniHandlerID,strDeviceID,nChannelId);
					closeDigitalRegionZoom();				
					m_status = STATUS_STOP;
				}
			}
		});
			}
	}

	
    public void closeAllDevice(){
        closeAllDevice(m_jniHandlerID);
    }
	/**
	 * These are thin wrappers: each forwards this player's handler ID and returns the native
	 * result unchanged.
	 */
	public int screenShot(String strDeviceID,int nChannelID,String p_strFileName){
		
		return snapshot(m_jniHandlerID,p_strFileName,strDeviceID,nChannelID);
	}
	
	public int startRecord(String strDeviceID,int nChannelID,String p_strFileName){
		
		return startRecord(m_jniHandlerID,p_strFileName,strDeviceID,nChannelID);
	}
	
    public void stopRecord(String strDeviceID,int nChannelID){
        stopRecord(m_jniHandlerID,strDeviceID,nChannelID);
    }
	
    public int setQuality(String strDeviceID,int nChannelID,int p_nVideoQuality){
        return setQuality(m_jniHandlerID,strDeviceID,nChannelID,p_nVideoQuality);
    }
    
    public int openPTZ(String strDeviceID,int nChannelID){
 
		// Only a native result of 0 switches to PTZ. Digital zoom closes, and a fresh controller
		// bound to this device and channel gets the surface and device info and starts in move
		// mode. The gesture mode then becomes PTZ. Any other result is returned with the mode
		// untouched.
		int nRet = openPTZ(m_jniHandlerID,strDeviceID,nChannelID);
		if(nRet == 0){

			closeDigitalRegionZoom();
			m_remotePTZControler = new RemotePTZControler(this,strDeviceID,nChannelID);
			m_remotePTZControler.registerSurfaceView(m_LiveVideoSurface);
			m_remotePTZControler.setPribetraDeviceInfo(m_PribetraDeviceInfo);
			m_remotePTZControler.setMode(RemotePTZControler.MODE_PTZ_MOVE);
			m_GestureStatus = STATUS_GESTURE_PTZ;
	
		}
		return nRet;
        			
    }
    
    public int movePTZ(String strDeviceID,int nChannelID,int p_speedX,int p_speedY){
        return movePTZ(m_jniHandlerID,strDeviceID,nChannelID,p_speedX,p_speedY);
    }
    
    public int stopPTZ(String strDeviceID,int nChannelID){
        
        return stopPTZ(m_jniHandlerID,strDeviceID,nChannelID);
    }
    
    /**
     * After the native close, reopens digital zoom and restores its gesture mode; no result is
     * checked, because the native call returns nothing.
     */
    public void closePTZ(String strDeviceID,int nChannelID){
        closePTZ(m_jniHandlerID,strDeviceID,nChannelID);
        openDigitalRegionZoom(strDeviceID,nChannelID);
        m_GestureStatus = STATUS_GESTURE_DIGITALREGION;
    }
    
    public int startAudio(String strDeviceID,int nChannelID){
        return startAudio(m_jniHandlerID,strDeviceID,nChannelID);
    }
    
    public int stopAudio(String strDeviceID,int nChannelID){
        return stopAudio(m_jniHandlerID,strDeviceID,nChannelID);
    }
    
    public void openDigitalRegionZoom(String strDeviceID,int nChannelID){
        m_DigitalRegionZoomControler.registerSurfaceView(m_LiveVideoSurface);
        m_DigitalRegionZoomControler.open(strDeviceID,nChannelID);
    }
    
    public int digitalRegionZoom(String strDeviceID,int nChannelID,int p_nTop,int p_nLeft,int p_nRight,int p_nBottom){
    	
        return digitalRegionZoom(m_jniHandlerID,strDeviceID,nChannelID,p_nTop,p_nLeft,p_nRight,p_nBottom);
    }
    
    public void closeDigitalRegionZoom(){
        m_DigitalRegionZoomControler.close();
    }
    
    //---------------------------------三维定位---------------------------
    public int openPTZ3D(String strDeviceID,int nChannelID){
        // Uses the same native openPTZ as plain PTZ. Only on 0 does it hand the surface to the 3D
        // controller, close digital zoom and open 3D positioning.
        int nRet = openPTZ(m_jniHandlerID,strDeviceID,nChannelID);
  
		if(nRet == 0){
	        m_ThreeDimensionalPositionController.registerSurfaceView(m_LiveVideoSurface);
	        closeDigitalRegionZoom();
	        m_ThreeDimensionalPositionController.open(strDeviceID,nChannelID);	
	        m_GestureStatus = STATUS_GESTURE_PTZ3D;
		}
		return nRet;
    }
    
    /**
     * Closes through the 3D controller rather than the native closePTZ, then falls back to digital
     * zoom.
     */
    public void closePTZ3D(String strDeviceID,int nChannelID){
        m_ThreeDimensionalPositionController.close(strDeviceID,nChannelID);
        openDigitalRegionZoom(strDeviceID,nChannelID);
        m_GestureStatus = STATUS_GESTURE_DIGITALREGION;
    }
    
    public int threeDimensionalPositioning(String strDeviceID,int nChannelID,int p_nX,int p_nY,int p_nZoomRate){
    	
    	return threeDimensionalPositioning(m_jniHandlerID,strDeviceID,nChannelID,p_nX,p_nY,p_nZoomRate);
    }

    /**
     * Returns false whenever the player is not playing. In digital zoom mode it returns true only
     * when the image is no longer at its original scale, so an unzoomed view reports the event as
     * unconsumed. PTZ and 3D modes always return true.
     */
    public boolean handleEvent(MotionEvent event){
        
    	boolean bRet = false;
    
    	if(m_status == STATUS_PALYING){
    		if(m_GestureStatus == STATUS_GESTURE_DIGITALREGION){
    			m_DigitalRegionZoomControler.handleEvent(event);
    			bRet = !m_DigitalRegionZoomControler.isOriginal();
            }else if(m_GestureStatus == STATUS_GESTURE_PTZ){
            	
				m_remotePTZControler.handleEvent(event);
				bRet = true;
		
            }else if(m_GestureStatus == STATUS_GESTURE_PTZ3D){
            	
            	m_ThreeDimensionalPositionController.handleEvent(event);
            	bRet = true;
            }
    	}
        
        return bRet;
        
    }
	/**
	 * Private native bindings; most public methods pass m_jniHandlerID as the first argument.
	 */
	private native int	getNewHandler();
    private native void closeVideo(int handlerID,String p_strDeviceID,int p_nChannelID);
    private native int openVideo(int handlerID,String p_strDeviceID,int p_nChannelID);
    
    private native int registerDeviceInfo(int handlerID,Surface p_Surface ,PribetraDeviceInfo p_PribetraDeviceInfo);
    
    private native void closeAllDevice(int handlerID);
    
    private native int snapshot(int handlerID,String p_strFileName,String p_strDeviceID,int p_nChannelID);
    
    private native int startRecord(int handlerID,String p_strFileName,String p_strDeviceID,int p_nChannelID);
    
    private native void stopRecord(int handlerID,String strDeviceID,int p_nChannelID);
    
    private native int setQuality(int handlerID,String strDeviceID,int p_nChannelID,int nQuality);
    
    private native int startAudio(int handlerID,String strDeviceID,int p_nChannelID);
    
    private native int stopAudio(int handlerID,String strDeviceID,int p_nChannelID);
    
    private native int openPTZ(int handlerID,String strDeviceID,int p_nChannelID);
    
    private native int movePTZ(int handlerID,String strDeviceID,int p_nChannelID,int p_speedX,int p_speedY);
    
    private native int stopPTZ(int handlerID,String strDeviceID,int p_nChannelID);
    
    private native void closePTZ(int handlerID,String strDeviceID,int p_nChannelID);
    
    private native int digitalRegionZoom(int handlerID,String strDeviceID,int p_nChannelID,int p_nTop,int p_nLeft,int p_nRight,int p_nBottom);
    
    private native int threeDimensionalPositioning(int handlerID,String strDeviceID,int p_nChannelID,int p_nX,int p_nY,int p_nZoomRate);
    
    private native int changeImageWithCoordParam(int handlerID,float p_imagePosX,float p_imagePosY,
			int p_GestureStatus,String p_strDeviceID,int p_nChannelID);
	
    private native void setDeviceDisplayMode(int handlerID,int DeviceMode,String strDeviceID,int p_nChannelID);
	private native void setImageOverturn(int handlerID,String strDeviceID,int p_nChannelID);
	private native int isFishEyeDevice(int handlerID,String strDeviceID,int p_nChannelID);
	
    /**
     * These four wrappers take the handler ID as a parameter instead of using m_jniHandlerID, so
     * the caller chooses which handler they act on.
     */
    public void changeImageWithCoordParams(int handlerID,float x,float y,int gestureStatus,String deviceID,int channeldID)
    {
    	changeImageWithCoordParam(handlerID,x,y,gestureStatus,deviceID,channeldID);
    }
    
    public void setDisplayMode(int handlerID,int DeviceMode,String strDeviceID,int p_nChannelID){
    	setDeviceDisplayMode(handlerID,DeviceMode,strDeviceID,p_nChannelID);
    }
    
    public void setOverturn(int handlerID,String strDeviceID,int p_nChannelID){
    	setImageOverturn(handlerID,strDeviceID,p_nChannelID);
    }
    
    public int isFishEye(int handlerID,String strDeviceID,int p_nChannelID){
    	return isFishEyeDevice(handlerID,strDeviceID,p_nChannelID);
    }
}

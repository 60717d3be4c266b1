package pribetra.inview.video;

import android.view.Surface;

/**
 * Thin wrapper over native playback. Every call passes the handle obtained from getNewHandler in
 * the constructor.
 */
public class LocalVideoPlayer {

    /**
     * file handler
     */
    private int m_jniHandlerID = 0;

    public LocalVideoPlayer(String pFilePath)
    {
    	m_jniHandlerID = getNewHandler(pFilePath) ;
    }

    /**
     * @brief 注册Player回调
     *
     * @param p_fileNamePath   视频文件路径
     * @param p_LiveSurface 视频区域
     *
     * @return  int             
     */
    public int registerRecordPlayer( String p_fileNamePath , LiveVideoSurface p_LiveSurface){
    	// The native player renders into the Surface of the view's public holder.
    	return registerRecordPlayer(m_jniHandlerID,p_fileNamePath , p_LiveSurface.sfh.getSurface());
    }




    /**
     * @brief 定位回放视频
     *
     * @param p_nTimeStamp 需要回放的时间位置
     *
     * @return  int             
     */
    public int locateFrameWithTimeStamp(long p_nTimeStamp) {
    	return locateFrameWithTimeStamp(m_jniHandlerID, p_nTimeStamp);
	};


	

    /**
     * @brief 开始播放
     *
     * @return 是否成功           
     */
    public boolean start(){
    	// Starts playback through native start and returns whether that succeeded.
    	return start(m_jniHandlerID);
    }
    
    /**
     * @brief 停止播放
     *
     * @return 是否成功           
     */
    public boolean stop(){
    	// Stops playback through native stop and returns whether that succeeded.
    	return stop(m_jniHandlerID);
    }

    /**
     * @brief 暂停播放
     *
     * @return void                
     */
    public void pause(){
    	pause(m_jniHandlerID);
    }
    
    /**
     * @brief 恢复播放
     *
     * @return void                
     */
    public void resume(){
    	resume(m_jniHandlerID);
    }


    
    /**
     * @brief 获取当前播放时间
     *
     * @return 当前播放时间      
     */
    public long getCurrentPlayTime(){
    	return getCurrentPlayTime(m_jniHandlerID);
    }
    
    /**
     * @brief 获取本地当前视频开始录制时间
     *
     * @return 本地当前视频开始录制时间          
     */
    public long getStartPlayTime(){
    	return getStartPlayTime(m_jniHandlerID);
    }
    


    /**
     * @brief 获取当前播放文件结束时间
     *
     * @return  当前播放文件结束时间          
     */
    public long getEndPlayTime(){
    	return getEndPlayTime(m_jniHandlerID);
    }
    
    
    private native boolean start(int jnihandler);

    private native boolean stop(int jnihandler);
    
    private native void pause(int jnihandler);

    private native void resume(int jnihandler);


    private native int registerRecordPlayer(int jnihandler , String p_fileNamePath , Surface surface);
   
    private native int locateFrameWithTimeStamp(int jnihandler, long p_nTimeStamp);
  
    private native long getCurrentPlayTime(int jnihandler);

    private native long getStartPlayTime(int jnihandler);
    
    private native long getEndPlayTime(int jnihandler);
  
    /**
     * Returns the handle for the file given to the constructor.
     */
    private native int getNewHandler(String filename);
  
  
}

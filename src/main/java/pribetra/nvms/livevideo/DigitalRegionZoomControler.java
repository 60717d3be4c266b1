/*
 * Controls digital pan and zoom on a live video surface. open builds a PanAndZoomListener1 from
 * the device ID, channel, player and surface, but only when the player, the surface and the device
 * ID are all non-null. Touch events, reset and isOriginal are then forwarded to that listener.
 * registerSurfaceView has to be called before open, because open reads the surface field. close
 * resets the listener and marks the controller closed but keeps the listener object.
 */
package pribetra.nvms.livevideo;

import android.view.MotionEvent;

import pribetra.inview.video.LiveVideoPlayer;
import pribetra.inview.video.LiveVideoSurface;
import pribetra.inview.video.PanAndZoomListener1;

public class DigitalRegionZoomControler {

    private LiveVideoSurface      m_LiveVideoSurface     = null;
    private PanAndZoomListener1   m_PanAndZoomListener1  = null;

    private final int             STATUS_OPEN            = 1;
    private final int             STATUS_CLOSE           = 2;

    private int                   m_status               = STATUS_CLOSE;

    private LiveVideoPlayer m_RealtimePlayer;

    public DigitalRegionZoomControler(LiveVideoPlayer p_RealtimePlayer)
    {
        m_RealtimePlayer = p_RealtimePlayer;
    }

    public DigitalRegionZoomControler(LiveVideoPlayer p_RealtimePlayer, String strDeviceID, int p_nChannelID)
    {
        m_RealtimePlayer = p_RealtimePlayer;
    }

    /**
     * Each missing input sets the same bit, so if any one is null the status stays closed and no
     * listener is built; a second successful open replaces the previous listener.
     */
    public void open(String strDeviceID, int p_nChannelID)
    {
        int nStatus = 0;
        nStatus |= strDeviceID == null ? 1 : 0;
        nStatus |= m_RealtimePlayer == null ? 1 : 0;
        nStatus |= m_LiveVideoSurface == null ? 1 : 0;

        if (0 == nStatus)
        {
            m_PanAndZoomListener1 = new PanAndZoomListener1(strDeviceID, p_nChannelID, m_RealtimePlayer,
                    m_LiveVideoSurface);
            m_status = STATUS_OPEN;
        }
    }

    public void registerSurfaceView(LiveVideoSurface p_LiveVideoSurface)
    {
        m_LiveVideoSurface = p_LiveVideoSurface;
    }

    // 给SurfaceView控件添加了OnTouchListener需调用此方法
    public boolean handleEvent(MotionEvent event)
    {
        // Requires a successful open first, since m_PanAndZoomListener1 stays null until then.
        return m_PanAndZoomListener1.handleEvent(event);
    }
    
    public boolean isOriginal(){
    	return m_PanAndZoomListener1.isOriginal();
    }
    
    public void reset(){
    	// Guarded so reset is a no-op before the first successful open.
    	if(m_PanAndZoomListener1!=null){
        m_PanAndZoomListener1.reset();
    	}
    }
    
    public void close(){
    	// Only an opened controller resets its listener; closing twice does nothing the second
    	// time.
    	if(m_status != STATUS_CLOSE){
           m_PanAndZoomListener1.reset();
           m_status = STATUS_CLOSE;
        }
    }
    
}

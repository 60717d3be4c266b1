/*
 * A SurfaceView that registers itself as its own holder callback and lets a caller draw a frame in
 * two steps. prepare locks the holder's canvas and keeps it in a field, and showSurface posts that
 * canvas if one was obtained. The three lifecycle callbacks are empty, so nothing here tracks
 * whether the surface exists. A player can be set through registerPlayer.
 */
package pribetra.inview.video;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class LiveVideoSurface extends SurfaceView implements SurfaceHolder.Callback {
	private final String TAG = "gldraw";
	
	private static final String LOG_TAG = "LiveVideoSurface";
	public SurfaceHolder sfh;
	private Handler m_handler;
	private Canvas canvas;
	private LiveVideoPlayer mRealtimePlayer = new LiveVideoPlayer();

	
	public LiveVideoSurface(Context context) {
		super(context);
		sfh = this.getHolder();
		sfh.addCallback(this);
	}
	
	public LiveVideoSurface(Context context, AttributeSet attr) {
		super(context, attr);
		sfh = this.getHolder();
		sfh.addCallback(this);
	}

	public LiveVideoSurface(final Context context, final AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		sfh = this.getHolder();
		sfh.addCallback(this);
	}
	
	public void prepare(){
		Log.i(TAG,"prepare 111 time :"+System.currentTimeMillis());

		// lockCanvas gives null when the surface is not ready, which is why showSurface checks the
		// field before posting.
		canvas = sfh.lockCanvas();
		
	}
	
	public void showSurface(){
		Log.i(TAG,"showSurface time :"+System.currentTimeMillis());
		
		if(canvas != null)
			sfh.unlockCanvasAndPost(canvas);	
	}

	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
		
	}


	@Override
	public void surfaceCreated(SurfaceHolder arg0) {
		
	}


	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
		
	}
	
	public void registerPlayer(LiveVideoPlayer pPlayer){
		mRealtimePlayer = pPlayer;
	}
}

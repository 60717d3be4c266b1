/*
 * Plays one recorded video file on a surface, switching between a portrait layout with top and
 * bottom toolbars and a full-screen landscape layout. onCreate takes the file path and display
 * name from the launching intent, starts a LocalVideoPlayer on the LiveVideoSurface and sizes the
 * seek bar from the player's start and end times. While m_IsPlayVideo holds, a background thread
 * posts MSG_PLAYING once a second, and the UI-thread handler moves the seek bar and elapsed label.
 * The full-screen button and the orientation sensor both change the layout and coordinate through
 * mIsLand, m_ClickFlag, mIsLandsClick and mIsPortsClick. saveState records a pause, so the next
 * play seeks to the seek bar position and onResume rebuilds the player.
 */
package pribetra.inview.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixrodex.ConceptProLite3.R;

import java.util.Locale;

import pribetra.inview.common.AppConfig;
import pribetra.inview.proxy.ThreadPoolProxy;
import pribetra.inview.proxy.ThreadPoolProxyFactory;
import pribetra.inview.video.LiveVideoSurface;
import pribetra.inview.video.LocalVideoPlayer;

public class VideoPlayActivity extends Activity {
	private ImageView m_BackImg = null;
	private LinearLayout m_Deleteimg = null;
	private TextView m_FileName = null;
	
	private ImageView m_PlayAndStopImg = null;
	private ImageView m_FullScreenImg = null;
	private SeekBar m_PlaySeekBar = null;
	private TextView m_StartTime = null;
	private TextView m_EndTime = null;
	
	/*Video display window*/
	private LiveVideoSurface m_RecordWindow = null;
	
	/**
	 * Replaced by a new instance in onResume when saveState is set, so code must read this field
	 * each time rather than keep an earlier reference.
	 */
	private LocalVideoPlayer mLocaVideoPlayer = null;
	private String m_RecordFileName = null;
	private Handler m_UpdateUIHanddler = null;
	/**
	 * Layout params of the video container captured in onCreate, before any full-screen switch, so
	 * setOrientationPortrait can restore the original size.
	 */
	private RelativeLayout.LayoutParams m_VideoWindowLayoutParams = null;
	/**
	 * True while playback runs; the progress thread's loop exits once this turns false.
	 */
	private boolean m_IsPlayVideo = false;
	/**
	 * Set on every play click and cleared by the handler the first time it sees the current time
	 * equal the end time. Only while it is already false does reaching the end pause playback.
	 */
	private boolean m_IsFirstPlayVideo = true;
	
	private final int MSG_PLAYING = 0x01;
    private final int MSG_FINISH_PLAY = 0x02;
    private OrientationEventListener mOrientationListener;
    
    private Locale mLocale = null;
    /**
     * Set by every pause (back button, pause click, onPause, end of video). A later play click
     * then seeks to the seek bar position, and onResume builds a new player.
     */
    private boolean saveState = false;

    /**
     * True while the full-screen landscape layout is shown.
     */
    private boolean mIsLand = false;
    /**
     * Set by the full-screen button so the orientation listener does not undo a button-driven
     * layout change while the device is still held the other way.
     */
    private boolean m_ClickFlag = false;
    /**
     * Cleared by setOrientationLandScape and set again by the listener only once the device is
     * actually turned to landscape; mIsPortsClick works the same way for portrait.
     */
    private boolean mIsLandsClick = true;
    private boolean mIsPortsClick = true;
	 /**
     * 用于处理普通的任务的线程池
     */
    private ThreadPoolProxy createNormalPoolProxy = null;
    public VideoPlayActivity()
    {
        createNormalPoolProxy = ThreadPoolProxyFactory.createNormalPoolProxy();
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play_video);
		
		// Views must be found before listeners are attached, and the handler must exist before a
		// play click can post to it.
		findViewsById();
		initListener();
		initHandler();
		
		m_RecordFileName  = getIntent().getStringExtra("filePath");
		String FileName = getIntent().getStringExtra("fileName");
		
		m_FileName.setText(FileName);
		
		// The player is bound to the surface before start so decoded frames have a window to draw
		// into.
		mLocaVideoPlayer = new LocalVideoPlayer(m_RecordFileName);
		mLocaVideoPlayer.registerRecordPlayer(m_RecordFileName, m_RecordWindow);
		mLocaVideoPlayer.start();
		
		// The seek bar range is end time minus start time, in the player's own time units;
		// secToTime treats it as seconds.
		int maxTime = getVideoDuration();
		String endTime = secToTime(maxTime);
    	m_EndTime.setText(endTime);
		m_PlaySeekBar.setMax(maxTime);
		
		//For full and fullscreen playvideo.
		RelativeLayout objView = (RelativeLayout)findViewById(R.id.video_windows);
		// Taken before any full-screen switch replaces the container's params.
		m_VideoWindowLayoutParams = (RelativeLayout.LayoutParams) objView.getLayoutParams();
		
		//初始化默认语言
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        // Kept so onConfigurationChanged can put this locale back after a rotation.
        mLocale = config.locale;
	}
	
	public void findViewsById()
	{
		m_BackImg = (ImageView) findViewById(R.id.video_play_back);
		m_FileName = (TextView) findViewById(R.id.video_file_name);
		
		m_PlayAndStopImg = (ImageView) findViewById(R.id.play_botton);
		m_FullScreenImg = (ImageView) findViewById(R.id.video_play_fullscreen);
		m_PlaySeekBar = (SeekBar)findViewById(R.id.play_sb_time);
		m_StartTime = (TextView) findViewById(R.id.play_start_timevalue);
		m_EndTime = (TextView) findViewById(R.id.play_end_timevalue);
		m_RecordWindow = (LiveVideoSurface) findViewById(R.id.video_play_window);
		m_Deleteimg = (LinearLayout) findViewById(R.id.video_play_delete);
		
		// The delete action is always hidden on this screen.
		m_Deleteimg.setVisibility(View.GONE);
		
		//根据配置设置背景
		if (AppConfig.isSettingBgImg())
		{
			RelativeLayout m_SubLayout = (RelativeLayout) this.findViewById(R.id.video_play_top);
			m_SubLayout.setBackgroundResource(R.drawable.common_toolbar);
			getWindow().getDecorView().setBackgroundResource(
					R.drawable.common_background);
		}
		else
		{
			getWindow().getDecorView().setBackgroundResource(R.color.theme_background_color);
		}
		
		if (AppConfig.isSettingBgImg())
		{
			RelativeLayout m_SubLayout = (RelativeLayout) this.findViewById(R.id.video_play_bottom);
			m_SubLayout.setBackgroundResource(R.drawable.common_toolbar);
		}
	}
	 
	public void initListener()
	{
		m_BackImg.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Stopping the flag first ends the progress thread's loop before the activity
				// finishes.
				m_IsPlayVideo = false;
				saveState = true;
				mLocaVideoPlayer.pause();
				finish();
			}	
		});
		
		PlayOnclickListener objPlayListener = new PlayOnclickListener();
		m_PlayAndStopImg.setOnClickListener(objPlayListener);
		
		FullScreenOnclickListener objFullscreenListener = new FullScreenOnclickListener();
		m_FullScreenImg.setOnClickListener(objFullscreenListener);
		
		m_PlaySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
 
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
				
			}
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				// Seeking happens only when the thumb is released; onProgressChanged does nothing,
				// so dragging does not move playback. The return code is only printed.
				int CurrentPosition = m_PlaySeekBar.getProgress();
				int nRet = mLocaVideoPlayer.locateFrameWithTimeStamp(CurrentPosition);
				System.out.println("locateFrameWithTimeStamp:" + nRet);
			}
		});
		
		startListener();
	}
	
	private final void startListener()
	{
		mOrientationListener = new OrientationEventListener(VideoPlayActivity.this)
		{
			@Override
			public void onOrientationChanged(int rotation)
			{	
				// Readings of 0-30 or 330 and above count as upright. Readings outside both bands,
				// including -1 when the device lies flat and the band around 90, are ignored.
				if (((rotation >= 0) && (rotation <= 30)) || (rotation >= 330))
				{//接近竖屏方向
					if (m_ClickFlag)
					{
						// After a button-driven switch to landscape (mIsLand true, mIsLandsClick
						// false), an upright device is ignored until the user actually turns it;
						// only then does the sensor take control again.
						if (!mIsLand || mIsLandsClick)
						{
							mIsPortsClick = true;
							m_ClickFlag = false;
							mIsLand = false;
						}
					}
					else
					{
						if (mIsLand)
						{
							setOrientationPortrait();
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);	
							mIsLand = false;
							m_ClickFlag = false;
						}
					}
					return;  
				}

				// Only the 230-310 band, around 270, is treated as landscape.
				if (((rotation >= 230) && (rotation <= 310)))
				{  
					if (m_ClickFlag)
					{
						// Mirror of the portrait case: after the button returns to portrait, a
						// landscape reading clears m_ClickFlag only once mIsPortsClick has been
						// set.
						if ((mIsLand) || mIsPortsClick)
						{
							mIsLandsClick = true;
							m_ClickFlag = false;
							mIsLand = true;
						}
					}
					else
					{
						if (!mIsLand)
						{
							setOrientationLandScape();
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
							mIsLand = true;
							m_ClickFlag = false;
						}
					}
					return;
				}
			}
		}; 
			
		mOrientationListener.enable();
	}
	
	private class PlayOnclickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			if (m_IsPlayVideo)
			{//停止视频
				m_IsPlayVideo = false;
				saveState = true;
				mLocaVideoPlayer.pause();
				m_PlayAndStopImg.setBackgroundResource(R.drawable.video_button_play_default2x);
			}
			else
			{//播放视频
				m_IsPlayVideo = true;
				// Resetting this means the first end-of-video tick after this click only rewinds
				// to zero instead of pausing.
				m_IsFirstPlayVideo = true;
				mLocaVideoPlayer.resume();
				m_PlayAndStopImg.setBackgroundResource(R.drawable.video_button_pause_default2x);
				// After any pause the player resumes where it stopped internally, so playback is
				// moved to the seek bar position, which a drag while paused may have changed.
				if (saveState)
				{
					mLocaVideoPlayer.locateFrameWithTimeStamp(m_PlaySeekBar.getProgress());
				}
				saveState = false;
			}
			//开启线程，每隔一秒获取视频播放进度
			new Thread(new Runnable()
			{
				public void run()
				{
					try
					{
						while (m_IsPlayVideo)
						{
							// //////////获取进度//////////////
							int nCurrentPoistion = (int) mLocaVideoPlayer.getCurrentPlayTime();
							int nEndPlayTime = (int) mLocaVideoPlayer.getEndPlayTime();
							Log.e("Time of Video", "Current time = " + nCurrentPoistion + "   End Time = "
									+ nEndPlayTime);
							// //////////更新主界面UI//////////////
							m_UpdateUIHanddler.sendEmptyMessage(MSG_PLAYING);
							Thread.sleep(1000);
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}).start();
		}	
	};
	
	private class FullScreenOnclickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// Marks the following layout change as button-driven for the orientation listener.
			m_ClickFlag = true;
			if (mIsLand)
			{//横屏全屏->变回竖屏		 
				setOrientationPortrait();
			}
			else
			{//竖屏->变为全屏	
				setOrientationLandScape();
			}
		}
	}
	
	public void initHandler()
	{
		// Created in onCreate on the UI thread, so messages from the progress thread run there and
		// may touch views.
		m_UpdateUIHanddler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				
				switch (msg.what)
				{
				case MSG_PLAYING:
					int nCurrentPoistion = (int) mLocaVideoPlayer.getCurrentPlayTime();
					int nEndPlayTime = (int) mLocaVideoPlayer.getEndPlayTime();
					
					// At the end the bar and label go back to zero and playback seeks to the
					// start. Whether it also pauses depends on m_IsFirstPlayVideo.
					if (nCurrentPoistion == nEndPlayTime)
					{
						m_PlaySeekBar.setProgress(0);
						m_StartTime.setText(secToTime(0));
					    mLocaVideoPlayer.locateFrameWithTimeStamp(0x0000000000000000L);
					    if (!m_IsFirstPlayVideo)
						{
							saveState = true;
							m_IsPlayVideo = false;
							mLocaVideoPlayer.pause();
						    m_PlayAndStopImg.setBackgroundResource(R.drawable.video_button_play_default2x);
						}
						if (m_IsFirstPlayVideo)
						{
							m_IsFirstPlayVideo = false;
						}
					}
					
					// A current time beyond the end leaves the bar and label unchanged.
					if (nCurrentPoistion < nEndPlayTime)
					{
						m_PlaySeekBar.setProgress(nCurrentPoistion);
						m_StartTime.setText(secToTime(nCurrentPoistion));
					}
					break;
				default:
					break;
				}
			}
		};
	}
	
	/**
	 * Formats a second count as HH:MM:SS. For 125, minute 2 gives "00:02:05". For 3725, minute 62
	 * gives hour 1, minute 2 and second 3725-3600-120=5, so "01:02:05". Values of 0 or less give
	 * "00:00:00", and 86400 or more clamp to "23:59:59".
	 */
	public static String secToTime(int time)
	{
		String timeStr = null;
		int hour = 0;
		int minute = 0;
		int second = 0;
		if (time <= 0)
			return "00:00:00";
		else
		{
			minute = time / 60;
			if (minute < 60)
			{
				second = time % 60;
				timeStr = "00:" + unitFormat(minute) + ":" + unitFormat(second);
			}
			else
			{
				hour = minute / 60;
				if (hour > 23)
					return "23:59:59";
				minute = minute % 60;
				second = time - hour * 3600 - minute * 60;
				timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
			}
		}
		return timeStr;
	}
	
	/**
	 * Pads 0-9 to two digits, so 7 gives "07"; 42 and negative numbers are returned unchanged.
	 */
	public static String unitFormat(int i)
	{
		String retStr = null;
		if (i >= 0 && i < 10)
			retStr = "0" + Integer.toString(i);
		else
			retStr = "" + i;
		return retStr;
	}
	
	private int getVideoDuration()
	{
		long nVideoStartTime = mLocaVideoPlayer.getStartPlayTime();
		long nVideoEndTime = mLocaVideoPlayer.getEndPlayTime();
		Log.e("Time of Video", "Start time = " + nVideoStartTime + "   End Time = " + nVideoEndTime);
		// The long difference is cast to int, matching the seek bar's int range.
		return (int) (nVideoEndTime - nVideoStartTime);
	}
	
	/**
	 * Fills the screen with the video and hides both toolbars. It also swaps the button icon to
	 * "back", sets full-screen window flags and requests landscape. Clearing mIsLandsClick keeps
	 * an upright device from switching back until it is physically turned.
	 */
	private void setOrientationLandScape()
	{
		//横屏
		RelativeLayout objVideo = (RelativeLayout) this.findViewById(R.id.video_windows);
		RelativeLayout.LayoutParams layparam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		objVideo.setLayoutParams(layparam);
		
		RelativeLayout objTop = (RelativeLayout) this.findViewById(R.id.video_play_top);
		objTop.setVisibility(View.GONE);
		RelativeLayout objBottom = (RelativeLayout) this.findViewById(R.id.video_play_bottom);
		objBottom.setVisibility(View.GONE);
		
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		m_RecordWindow.setLayoutParams(lp);
		
		m_FullScreenImg.setBackgroundResource(R.drawable.video_button_back_default2x);
		
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(params);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		mIsLandsClick = false;
		mIsLand = true;
	}
	
	/**
	 * Undoes setOrientationLandScape by restoring the saved container params, showing the toolbars
	 * and clearing both window flags. Clearing mIsPortsClick makes the listener wait for an
	 * upright device.
	 */
	private void setOrientationPortrait()
	{
		//横屏全屏->变回竖屏
		RelativeLayout objVideo = (RelativeLayout) this.findViewById(R.id.video_windows);
		objVideo.setLayoutParams(m_VideoWindowLayoutParams);
		
		RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		m_RecordWindow.setLayoutParams(lParams);
		
		RelativeLayout objTop = (RelativeLayout) this.findViewById(R.id.video_play_top);
		objTop.setVisibility(View.VISIBLE);
		RelativeLayout objBottom = (RelativeLayout) this.findViewById(R.id.video_play_bottom);
		objBottom.setVisibility(View.VISIBLE);
		
		m_FullScreenImg.setBackgroundResource(R.drawable.video_button_fullscreen_default2x);
		
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(attrs);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		mIsPortsClick = false;
		mIsLand = false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		//保存默认语言不变
		Resources resources = getResources();
		Configuration config = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();
		// The locale saved in onCreate is reapplied before super, so a rotation does not change
		// the app's language.
		config.locale = mLocale;
		Locale.setDefault(mLocale);
		resources.updateConfiguration(config, dm);
		resources.getConfiguration();
        super.onConfigurationChanged(newConfig);
	}
	
	@Override
    public void onBackPressed() 
    {
    	// In landscape, back leaves full screen through the button's own path, setting
    	// m_ClickFlag, instead of closing the activity.
    	if (mIsLand) 
    	{
    		m_FullScreenImg.performClick();
    	}
    	else
    	{
    		super.onBackPressed();
    	}
    }

	@Override
	protected void onPause()
	{
		m_IsPlayVideo = false;
		saveState = true;
		mLocaVideoPlayer.pause();
		// The sensor listener is off while paused and re-enabled in onResume.
		mOrientationListener.disable();
		m_PlayAndStopImg.setBackgroundResource(R.drawable.video_button_play_default2x);
		super.onPause();
	}

	@Override
	protected void onResume()
	{   
		// onResume also runs right after onCreate; saveState is false then, so no second player is
		// made. saveState stays true here, so the next play click seeks to the seek bar position.
		if (saveState) 
		{
        	mLocaVideoPlayer = new LocalVideoPlayer(m_RecordFileName);
    		mLocaVideoPlayer.registerRecordPlayer(m_RecordFileName, m_RecordWindow);
    		mLocaVideoPlayer.start();
		}
		mOrientationListener.enable();
		super.onResume();
	}
}

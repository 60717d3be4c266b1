/*
 * Acts as the main screen: a sliding-menu host that shows one content fragment at a time, live
 * preview by default, with a MenuFragment behind it. mContent is the state every method shares.
 * onCreate restores or creates it, switchContent replaces it and onSaveInstanceState stores it,
 * while onActivityResult and onKeyDown cast it to route results and keys to the shown fragment.
 * Baidu push work starts at creation and stops on exit, and the locale read at creation is
 * reapplied on every configuration change.
 */
package pribetra.inview.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.Toast;

import com.actionbarsherlock.view.MenuItem;
import com.baidu.android.pushservice.PushManager;
import com.ixrodex.ConceptProLite3.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.List;
import java.util.Locale;

import pribetra.inview.common.CustomDate;
import pribetra.inview.devicemanager.DeviceBaseInfo;
import pribetra.inview.devicemanager.DevicePlayerList;
import pribetra.inview.fragment.LivePreviewFragment;
import pribetra.inview.fragment.MenuFragment;
import pribetra.inview.fragment.PhotoVideoMgrPreviewFragment;
import pribetra.inview.fragment.RecordPlaybackPreviewFragment;

public class MainActivity extends SlidingFragmentActivity {
	
	/**
	 * Result codes matched against resultCode in onActivityResult; only 100, 101 and 501 have
	 * cases there, and the others fall to default.
	 */
	public static final int LIVEVIEW_PREVIEW_RESULTCODE = 100;
	public static final int RECORDVIEW_PREVIEW_RESULTCODE = 101;
	public static final int RECORDVIEW_PREVIEW_RECORD_QUERY_FAILED_RESULTCODE = 102;
	
	public static final int SETTINGVIEW_RESULTCODE = 500;
	public static final int DEVICEMANAGER_RESULTCODE = 501;
	public static final int DEVICECOLLECTION_RESULTCODE = 502;
	/**
	 * View ids; LIVEVIEW is passed to the LivePreviewFragment constructor and to the menu's
	 * switchToMenu.
	 */
	public static final int LIVEVIEW = 1;    
	public static final int RECORDVIEW = 2;    
	public static final int DEVICEVIEW = 3;  
	public static final int PHOTOVIDEOVIEW = 4;    
	public static final int SETTINGVIEW = 5;   
	public static final int HELPVIEW = 6;   
	public static final int COLLECTIONVIEW = 7;  
	
	/**
	 * Fragment currently in content_frame, kept so it can be saved and so results and key presses
	 * reach it.
	 */
	private Fragment mContent;
	
	/*record exit time*/
	private long mExitTime = 0;
	
	/*menu*/
	private MenuFragment mMenu = null;
	
	/*language*/
	private Locale mLocale = null;
	
	/**
	 * 功能描述：创建Activity调用的方法 <BR>
	 * 
	 * @param savedInstanceState
	 * void
	 * @see com.actionbarsherlock.app.SherlockFragmentActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_frame);
		
        //处理百度推送
		PushManager.startWork(getApplicationContext(), 0, "YOUR_BAIDU_PUSH_API_KEY");
	
		// set the Behind View
		setBehindContentView(R.layout.menu_frame);
		// Sliding stays enabled, but TOUCHMODE_NONE stops swipes on the content from opening the
		// menu; toggle in onOptionsItemSelected still opens it.
		getSlidingMenu().setSlidingEnabled(true);
		
		// customize the SlidingMenu
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		// After a restart, the fragment saved under "mContent" is restored, so the user returns to
		// the same page instead of live preview.
		if (savedInstanceState != null)
		{
			mContent = getSupportFragmentManager().getFragment(
					savedInstanceState, "mContent");
		}
		
		if (mContent == null)
		{
			mContent = new LivePreviewFragment();
		}

		// set the Above View
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, mContent).commit();

		// set the Behind View
		mMenu = new MenuFragment();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_bar, mMenu).commit();
		// Passes the starting fragment to the menu; the commits above are only scheduled and have
		// not yet run at this point.
		mMenu.setFirstFragment(mContent);

		// customize the SlidingMenu
		SlidingMenu sm = getSlidingMenu();
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindScrollScale(1.0f);
		sm.setFadeDegree(0.25f);
		
		//init multilanguage resource
		Resources resources = getResources();
		Configuration config = resources.getConfiguration();
		// Locale captured once here; onConfigurationChanged forces it back later.
		mLocale = config.locale;

	}
	
	/**
	 * 功能描述：监听项目中的ActionBar操作 <BR>
	 * 
	 * @param item
	 * @return boolean
	 * @see com.actionbarsherlock.app.SherlockFragmentActivity#onOptionsItemSelected(com.actionbarsherlock.view.MenuItem)
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			toggle();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 功能描述：定义onSaveInstanceState方法，保存当前显示页面的实例 <BR>
	 * 
	 * @param outState
	 * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the shown fragment under the same key that onCreate reads back.
		getSupportFragmentManager().putFragment(outState, "mContent", mContent);
	}

	/**
	 * 功能描述：当Fragment显示更改时 <BR>
	 * 
	 * @param fragment void
	 */
	public void switchContent(Fragment fragment)
	{
		mContent = fragment;
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, fragment).commit();
		// Closing the menu is posted to the main thread's queue, so it runs after this method
		// returns and the replace has been queued.
		new Handler().post(new Runnable() {
			public void run() {
				getSlidingMenu().showContent();
			}
		});
	}

	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Resets the configuration's locale and the JVM default to the one captured in onCreate,
		// so a system language change while the app is running is overridden and text stays in the
		// starting language.
		Resources resources = getResources();
		Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        config.locale = mLocale;
        Locale.setDefault(mLocale);
        resources.updateConfiguration(config, dm);
        
        // Re-reads the configuration so super receives the updated one rather than newConfig.
        config = resources.getConfiguration();
		super.onConfigurationChanged(config);
	}
	
	/**
	 * 功能描述：得到Fragment返回结果 <BR>
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 * @see android.support.v4.app.FragmentActivity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatches on resultCode, not requestCode; each case reads Serializable extras from
		// data.
		switch (resultCode) 
		{
			case LIVEVIEW_PREVIEW_RESULTCODE:
			{
				// Casts mContent, so this path expects live preview to be the fragment shown.
				DevicePlayerList objDevicePlayerList = (DevicePlayerList)data.getSerializableExtra("DeviceList");
				((LivePreviewFragment)mContent).startPlayDeviceList(objDevicePlayerList);
			}
				break;

			case RECORDVIEW_PREVIEW_RESULTCODE:
			{
				// Casts mContent, so this path expects record playback to be the fragment shown.
				DeviceBaseInfo objBaseInfo = (DeviceBaseInfo)data.getSerializableExtra("DeviceBaseInfo");
				CustomDate objRecordDate = (CustomDate)data.getSerializableExtra("SelectDay");
				((RecordPlaybackPreviewFragment)mContent).startRecordPlay(objBaseInfo, objRecordDate);
			}
				break;

			case DEVICEMANAGER_RESULTCODE:
			{
				//通过返回的Intent获取设备参数，用来做预览  
				DevicePlayerList objDevicePlayerFromDeviceManager = (DevicePlayerList)data.getSerializableExtra("DeviceList");
				// A fresh live preview fragment is built with the devices returned by the device
				// manager and shown, and the menu is moved to its live view entry.
				LivePreviewFragment objNewContent = new LivePreviewFragment(LIVEVIEW, objDevicePlayerFromDeviceManager);
				if (null != objNewContent)
				{
					switchContent(objNewContent);
				}
				mMenu.switchToMenu(LIVEVIEW);
			}
				break;

			default:
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Each shown fragment gets the key first; a true return means it handled the key, and the
		// back-to-exit logic below is skipped.
		if (mContent instanceof PhotoVideoMgrPreviewFragment)
		{
			boolean bRet = ((PhotoVideoMgrPreviewFragment)mContent).onKeyDown(keyCode, event);
			if (bRet)
			{
				return true;
			}
		}

		if (mContent instanceof RecordPlaybackPreviewFragment)
		{
			boolean bRet = ((RecordPlaybackPreviewFragment)mContent).onKeyDown(keyCode, event);
			if (bRet)
			{
				return true;
			}
		}
					
		if (mContent instanceof LivePreviewFragment)
		{
			boolean bRet = ((LivePreviewFragment)mContent).onKeyDown(keyCode, event);
			if (bRet)
			{
				return true;
			}
		}
				
		boolean bRet = false;
		if ((KeyEvent.KEYCODE_BACK == keyCode) && (event.getAction() == KeyEvent.ACTION_DOWN)) 
		{
			// Two back presses within 2000 ms exit. For example, a press at 10000 sets mExitTime
			// to 10000, and a second press at 11500 gives 1500 and exits, while one at 12500 gives
			// 2500, shows the toast again and resets the time. Because mExitTime starts at 0, the
			// first press always shows the toast.
			if ((System.currentTimeMillis() - mExitTime) <= 2000) 
			{
				// On exit, push work stops, this activity finishes, killBackgroundProcesses is
				// called for each running process name listed, and then the process ends.
				PushManager.stopWork(getApplicationContext());
				finish();
				ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	    		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
	    		for(ActivityManager.RunningAppProcessInfo runprocessInfo : appProcesses)
	    		{
	    			activityManager.killBackgroundProcesses(runprocessInfo.processName);
	    		}        	
	    		System.exit(0);
			}
			else {
				Toast toast = Toast.makeText(getApplicationContext(),getString(R.string.TK_PressBackAgain), Toast.LENGTH_SHORT);
		    	toast.show();
		    	mExitTime = System.currentTimeMillis();
			}
			// Back presses are reported as consumed whether they exit or only show the toast.
			bRet = true;
		}
		else
		{
			bRet = super.onKeyDown(keyCode, event);
		}
		return bRet;
	}
}

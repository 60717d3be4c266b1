/*
 * Runs one background polling task that pulls the latest device alarms into the app's database
 * every 15 seconds. It passes the native alarm manager a database directory and an XML path, both
 * built from the stored context's package name, and raises the shared AppConfig alarm flag when
 * the call returns 1.
 */
package pribetra.inview.alarmdatabase;

import android.content.Context;
import android.os.Handler;

import pribetra.inview.common.AppConfig;
import pribetra.inview.fragment.MenuFragment;
import pribetra.inview.proxy.ThreadPoolProxy;
import pribetra.inview.proxy.ThreadPoolProxyFactory;

public class AlarmInfoGetThread {
	private static AlarmInfoGetThread m_AlarmInfoGetThread = new AlarmInfoGetThread();
	private AlarmStrategyManager alarmStrategyManager = new AlarmStrategyManager();
	private Context mContext = null;
	private String packagePath = "/data/data/";
	private Handler handleMessage = null;
	private MenuFragment mMenu = null;
	public static boolean isStop = false;
	private ThreadPoolProxy createNormalPoolProxy = ThreadPoolProxyFactory.createNormalPoolProxy();
	
	public static AlarmInfoGetThread getInstance()
	{
		return m_AlarmInfoGetThread;
	}
	
	public void initAlarmSearch(Context p_Context)
	{
		// The context must be stored before the task is submitted, because the task reads it on
		// every pass to build its paths.
		mContext = p_Context;
		createNormalPoolProxy.execute(new Runnable() {
			
			@Override
			public void run() {
				// 每15秒从设备获取一次报警信息并保存至数据库
				while (true)
				{
					// For a package name p, this gives "/data/data/p" and
					// "/data/data/p/DeviceInfoManager.xml".
					String db_path = packagePath + mContext.getPackageName();
					String fullname_deviceInfo_word = packagePath + mContext.getPackageName() + "/DeviceInfoManager.xml";
					int nRet = alarmStrategyManager.gteAlarmFromDeviceToDB(db_path, fullname_deviceInfo_word);
					if (nRet == 1) {
						// Any result other than 1 leaves the flag as it was.
						AppConfig.setIsGetAlarm(true);
					}
					
					try {
						// The sleep comes after each poll, so the first poll runs as soon as the
						// task starts.
						Thread.sleep(15 * 1000);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
}

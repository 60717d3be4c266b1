/*
 * Lists every device from DeviceAndPreviewManager so one can be chosen for playback, then hands
 * the chosen device and day back to the caller. onCreate sets up the views, the home listener and
 * the handler, then starts a thread that posts MESSAGE_DEVICE_UPDATE every five seconds. The
 * handler runs on the main thread and reloads the adapter from the manager. Messages 1001 and 1002
 * carry a device in msg.obj and open PlaybackTimeActivity. Its result decides in onActivityResult
 * whether the selection is forwarded or the activity just closes.
 */
package pribetra.inview.devicemanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrodex.ConceptProLite3.R;

import java.util.ArrayList;

import pribetra.inview.activity.MainActivity;
import pribetra.inview.activity.PlaybackTimeActivity;
import pribetra.inview.common.AppConfig;
import pribetra.inview.common.CustomDate;

public class RecordPreviewActivity extends Activity
{
	private TextView mPlaybackPreviewNoDevice;
	private ImageView homeImageView;
	private ListView list;
	private Handler m_Handler;
	
	private final int MESSAGE_DEVICE_UPDATE = 1;
	private DeviceListAdapter m_objDeviceListAdapter = new DeviceListAdapter(this);
	/**
	 * Volatile so the refresh thread sees the value that onDestroy writes on the main thread.
	 */
	private volatile boolean m_bThreadStopFlag = false;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_preview);
		
		if(AppConfig.isSettingBgImg())
		{
			RelativeLayout objTitle = (RelativeLayout)findViewById(R.id.activity_record_preview_LinearLayout_title);
			objTitle.setBackgroundResource(R.drawable.common_toolbar);
			getWindow().getDecorView().setBackgroundResource(R.drawable.common_background);
		}
		else
		{
			getWindow().getDecorView().setBackgroundResource(R.color.theme_background_color);
		}
		mapViewID();
		initListener();
		// The handler has to exist before the thread starts, since the thread's first step sends a
		// message through m_Handler.
		initHandler();
		initDeviceGetThread();
		
		
	}

	public void mapViewID()
	{
		mPlaybackPreviewNoDevice = (TextView) findViewById(R.id.empty_view);
		list = (ListView) findViewById(R.id.activity_record_preview_list);
		homeImageView = (ImageView) findViewById(R.id.activity_record_preview_ImageView_home);
		
		list.setAdapter(this.m_objDeviceListAdapter);
		// When the adapter reports zero devices, the list shows the empty_view text instead.
		list.setEmptyView(mPlaybackPreviewNoDevice);
	}
	public void initListener()
	{
		homeImageView.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});
	}
	
	/**
	 * Posts a refresh every 5000 ms until onDestroy sets m_bThreadStopFlag. The list work runs on
	 * the handler's (main) thread, not here.
	 */
	public void initDeviceGetThread()
	{
		new Thread()
		{
			@Override
			public void run()
			{
				while (!m_bThreadStopFlag)
				{
					// Sending before sleeping makes the first refresh come at once rather than
					// after five seconds.
					m_Handler.sendEmptyMessage(MESSAGE_DEVICE_UPDATE);
					try
					{
						sleep(5000);
					}
					catch (Exception ex) {}
				}
				super.run();
			}
		}.start();
	}
	
	private void initHandler()
	{
		m_Handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				switch (msg.what)
				{
					case MESSAGE_DEVICE_UPDATE:
					{
						// The adapter receives this full list, with IPC and other device types
						// together.
						ArrayList<DeviceBaseInfo> objDeviceInfoList = DeviceAndPreviewManager.getInstance().getDeviceInfoList();
						
						ArrayList<DeviceBaseInfo> objNVRDeviceInfoList = new ArrayList<DeviceBaseInfo>();
						ArrayList<DeviceBaseInfo> objIPCDeviceInfoList = new ArrayList<DeviceBaseInfo>();
						
						for (DeviceBaseInfo objDeviceInfo : objDeviceInfoList)
						{
							if (objDeviceInfo.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_IPC)
							{
								objIPCDeviceInfoList.add(objDeviceInfo);
							}
							else
							{
								objNVRDeviceInfoList.add(objDeviceInfo);
							}
						}
						
						// Registered on every refresh, so the adapter holds this same handler from
						// the first update on.
						m_objDeviceListAdapter.registerMessageNotifyHandler(m_Handler);
						m_objDeviceListAdapter.setDeviceList(objDeviceInfoList);
						m_objDeviceListAdapter.hideArrow();
						m_objDeviceListAdapter.notifyDataSetChanged();
						
						break;
					}
					case 1001: // 显示设备点击列表
					{
						// msg.obj has to hold a DeviceBaseInfo, which goes to PlaybackTimeActivity
						// under the key DeviceBaseInfo; request code 2 brings its answer to
						// onActivityResult.
						DeviceBaseInfo objParentNVRInfo = (DeviceBaseInfo) msg.obj;
						Intent objIntentNVR = new Intent(RecordPreviewActivity.this, PlaybackTimeActivity.class);
						objIntentNVR.putExtra("DeviceBaseInfo", objParentNVRInfo );
						startActivityForResult(objIntentNVR ,2);
						break;
					}
					case 1002:
					{
						// Same as 1001 apart from the log line.
						DeviceBaseInfo objIPCDeviceInfo = (DeviceBaseInfo)msg.obj;
						Log.i("111", "click IPCDeviceInfo");
						Intent objIntentIPC = new Intent(RecordPreviewActivity.this, PlaybackTimeActivity.class);
						objIntentIPC.putExtra("DeviceBaseInfo", objIPCDeviceInfo );
						startActivityForResult(objIntentIPC,2);
						break;
					}
					default:
					{
						break;
					}
				}
			}
		};
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked. A result equal to RECORDVIEW_PREVIEW_RESULTCODE
		// forwards the DeviceBaseInfo and SelectDay extras, under the same keys, to this
		// activity's caller. Any other result finishes without setResult, so the caller gets
		// RESULT_CANCELED.
		if (resultCode == MainActivity.RECORDVIEW_PREVIEW_RESULTCODE)
		{
			DeviceBaseInfo objDeviceInfo = (DeviceBaseInfo) data.getSerializableExtra("DeviceBaseInfo");
			CustomDate objRecordDate = (CustomDate) data.getSerializableExtra("SelectDay");
			
			Intent objIntent = new Intent();
			objIntent.putExtra("DeviceBaseInfo", objDeviceInfo);
			objIntent.putExtra("SelectDay", objRecordDate);

			setResult(MainActivity.RECORDVIEW_PREVIEW_RESULTCODE, objIntent);
			finish();
		}
		else
		{
			finish();
		}
	}
	
	@Override
	protected void onDestroy()
	{
		// The refresh thread ends after its current sleep.
		m_bThreadStopFlag = true;
		super.onDestroy();
	}
	
	
	
}

/*
 * Lets the user tick devices and channels and returns the chosen ones as the live-preview list.
 * onCreate wires the views and a main-thread Handler, gives that Handler to the adapter, and posts
 * one refresh. Each refresh, skipped in edit mode, reloads devices and groups from
 * DeviceAndPreviewManager into the adapter. On the first refresh it also ticks whatever arrived in
 * the "playlist" extra. Row and group click messages keep the device and group ticks linked and
 * recount them. onResume starts a pool task that posts a refresh every 3 s until onPause or
 * onDestroy sets m_bThreadStopFlag.
 */
package pribetra.inview.devicemanager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrodex.ConceptProLite3.R;

import java.util.ArrayList;

import pribetra.inview.activity.MainActivity;
import pribetra.inview.common.AppConfig;
import pribetra.inview.proxy.ThreadPoolProxy;
import pribetra.inview.proxy.ThreadPoolProxyFactory;
import pribetra.inview.video.LiveVideoPlayer;

@SuppressLint("ResourceAsColor")
public class DevicePreviewActivity extends Activity {

	private TextView mDefault;
	private ListView m_defaultDeviceListView;
	private LinearLayout m_LinearLayoutPreview;
	private ImageView mHome;
	private TextView mDeviceCount;
	/**设备详情*/
	private ArrayList<DeviceBaseInfo> objNVRDeviceInfoList;
	private ArrayList<DeviceBaseInfo> objIPCDeviceInfoList;
	private final int MESSAGE_DEVICE_UPDATE = 1;
	private DeviceGroupAdatper m_objDeviceListAdapter = new DeviceGroupAdatper(
			this);
	/**
	 * Read by the polling loop started in onResume. onPause and onDestroy set it to end that loop.
	 */
	private boolean m_bThreadStopFlag = false;
	/**
	 * While true, MESSAGE_DEVICE_UPDATE messages are ignored, so the list is not rebuilt during
	 * editing.
	 */
	private boolean m_isEditStatus = false;

	/**
	 * Makes the "playlist" preselection and its count run only on the first refresh, not on each 3
	 * s refresh.
	 */
	private boolean isFirstTime = true;
	
	private LiveVideoPlayer mLiveVideoPlayer = new LiveVideoPlayer();

	/**
	 * Handled in handleMessage alongside MESSAGE_DEVICE_UPDATE. Both row codes share one branch.
	 */
	private final int MSG_MESSAGE_ROWCLICK = 10001;
	private final int MSG_MESSAGE_IPCROWCLICK = 10002;
	private final int MSG_MESSAGE_GROUPROWCLICK = 10003;

	/**
	 * The "playlist" extra may be absent, giving null. In that case nothing is ticked and the
	 * adapter keeps its own state.
	 */
	private void updateDeviceListUI() {
		// 获取选择的通道列表
		mPlayListForShow = (ArrayList<DeviceBaseInfo>) getIntent()
				.getSerializableExtra("playlist");
		if (mPlayListForShow != null) {
			// 对通道进行勾选
			m_objDeviceListAdapter.choiceDevice(mPlayListForShow);
		}
	}

	private ArrayList<DeviceBaseInfo> mPlayListForShow = new ArrayList<DeviceBaseInfo>();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_preview);

		//设置标题的背景色
		if (AppConfig.isSettingBgImg()) {
			RelativeLayout objTitle = (RelativeLayout) findViewById(R.id.activity_device_preview_LinearLayout_title);
			objTitle
					.setBackgroundResource(R.drawable.common_toolbar);
			getWindow().getDecorView().setBackgroundResource(
					R.drawable.common_background);
		} else {
			getWindow().getDecorView().setBackgroundResource(
					R.color.theme_color);
		}

		//设置底部的背景色
		if (AppConfig.isSettingBgImg()) {
			RelativeLayout objBottom = (RelativeLayout) findViewById(R.id.activity_device_preview_RelativeLayout_bottoom);
			objBottom
					.setBackgroundResource(R.drawable.common_toolbar);
		} else {
			RelativeLayout objBottom = (RelativeLayout) findViewById(R.id.activity_device_preview_RelativeLayout_bottoom);
			objBottom
					.setBackgroundResource(R.drawable.common_toolbar);
			// This replaces the theme_color set a few lines up, so without the image setting the
			// window ends with theme_background_color. The bottom bar gets common_toolbar in both
			// branches.
			getWindow().getDecorView().setBackgroundResource(
					R.color.theme_background_color);
		}
		mapViewID();
		initListener();
		// initHandler must run before the next line, or the adapter would be given a null
		// m_Handler.
		initHandler();
		m_objDeviceListAdapter.registerMessageNotifyHandler(m_Handler);
		m_defaultDeviceListView.setAdapter(m_objDeviceListAdapter);
		// Refreshes the count label before any device data has arrived. The data comes from the
		// message posted on the next line.
		showDeviceList();
		initDeviceGetThread();

	}

	public void mapViewID() {
    	mDefault=(TextView) findViewById(R.id.default_device_empty_view);
    	mDeviceCount=(TextView)findViewById(R.id.activity_device_preview_TextView_preview);
		mHome = (ImageView) findViewById(R.id.activity_device_preview_ImageView_home);
		m_defaultDeviceListView = (ListView) findViewById(R.id.activity_device_preview_default_list);
		m_LinearLayoutPreview = (LinearLayout) findViewById(R.id.activity_device_preview_LinearLayout_bottoom_add);
	}

	public void initListener() {
		mHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		m_LinearLayoutPreview.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Runs before the count checks, so it happens even when the selection is rejected.
				mLiveVideoPlayer.closeAllDevice();
				DevicePlayerList objDevicePlayerList = null;
				ArrayList<DeviceBaseInfo> objDeviceInfoList = m_objDeviceListAdapter
						.getChoseCheckedDeviceList();
				// 如果选择的通道为0，则提示 选择通道

				if (objDeviceInfoList.size() == 0) {
					Toast.makeText(
							DevicePreviewActivity.this,
							getString(com.zf.iosdialog.R.string.TK_NoteChooseDevice),
							Toast.LENGTH_SHORT).show();
					// 选择的通道数大于32则给出提示信息
				} else if (objDeviceInfoList.size() > 32) {
					Toast.makeText(
							DevicePreviewActivity.this,
							getString(R.string.TK_DeviceNoMoreThan32),
							Toast.LENGTH_SHORT).show();
					// 反之则返回所选的设备列表并关闭
				} else {
					// For example, 5 ticked channels pass both checks and go back to the caller
					// under "DeviceList" with LIVEVIEW_PREVIEW_RESULTCODE. 0 or 33 ticked only
					// show a toast and keep the screen open.
					objDevicePlayerList = new DevicePlayerList();
					objDevicePlayerList.setDevciePlayList(objDeviceInfoList);
					Intent intent = new Intent();
					intent.putExtra("DeviceList", objDevicePlayerList);
					setResult(MainActivity.LIVEVIEW_PREVIEW_RESULTCODE, intent);
					finish();
				}
				
			}
		});
	}

	public void initDeviceGetThread() {
		// Queues a single refresh. The repeating one is started in onResume.
		m_Handler.sendEmptyMessage(MESSAGE_DEVICE_UPDATE);
	}

	private Handler m_Handler;

	private void initHandler() {
		// A Handler built with no arguments binds to the calling thread's looper, here the UI
		// thread, so the pool thread's messages update views safely.
		m_Handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MESSAGE_DEVICE_UPDATE:
					if (!m_isEditStatus) {

						// 从设备管理器中获取设备列表数据
						ArrayList<DeviceBaseInfo> objDeviceInfoList = DeviceAndPreviewManager
								.getInstance().getDeviceInfoList();
		ArrayList<DeviceGroupInfo> objDeviceGroupInfoList = DeviceAndPreviewManager
				.getInstance().getDeviceGroupInfoList();
		objNVRDeviceInfoList = new ArrayList<DeviceBaseInfo>();
		objIPCDeviceInfoList = new ArrayList<DeviceBaseInfo>();
		// Splits by type: for example, 2 IPCs and 1 NVR give an IPC list of 2 and an NVR list of
		// 1.
		for (DeviceBaseInfo objDeviceInfo : objDeviceInfoList) {
			if(objDeviceInfo.getDeviceType()==DeviceBaseInfo.DEVICE_TYPE_IPC){
				objIPCDeviceInfoList.add(objDeviceInfo);
			}else{
				objNVRDeviceInfoList.add(objDeviceInfo);
			}
		}
						m_objDeviceListAdapter.setDeviceList(objNVRDeviceInfoList, objIPCDeviceInfoList,
								objDeviceGroupInfoList);
						m_objDeviceListAdapter.enterChoseModel(true);
						m_objDeviceListAdapter.notifyDataSetChanged();
						if (m_objDeviceListAdapter.getDeviceCount() == 0) {
							m_defaultDeviceListView
									.setBackgroundResource(R.drawable.commonbg_nodevice);
						} else {
							// Uses a plain light grey when there are devices, and the no-device
							// image when the count is 0.
							m_defaultDeviceListView.setBackgroundColor(Color
									.rgb(238,238,238));
						}
						
						if(isFirstTime){
							isFirstTime = false;
							//勾选传入的播放列表中的设备和通道
							updateDeviceListUI();
							//统计总数
							getDeviceSelectedCount();
						}
					}
					break;
				case MSG_MESSAGE_ROWCLICK:
				case MSG_MESSAGE_IPCROWCLICK: {
					// Expects msg.obj to be a DeviceCheckStatus and syncs the group list to the
					// row's new state.
					getDeviceSelectedCount();
					DeviceCheckStatus objDeviceCheck = (DeviceCheckStatus) msg.obj;
					m_objDeviceListAdapter.linkGroupListChecked(objDeviceCheck);
				}
					break;
				case MSG_MESSAGE_GROUPROWCLICK: {
					// A group click with no payload is ignored. Otherwise the tick is pushed to
					// the device rows first and then to the groups, and the count is refreshed.
					if (msg.obj != null) {
						DeviceCheckStatus objDeviceCheck = (DeviceCheckStatus) msg.obj;
						m_objDeviceListAdapter.linkDeviceListChecked(
								objDeviceCheck);
						m_objDeviceListAdapter.linkGroupListChecked(objDeviceCheck);
						getDeviceSelectedCount();	
					}
				}
					break;
				default:
					break;
				}
			}
		};
	}

	public void enterEditModel() {
		// exitEditModel shows both views again.
		m_LinearLayoutPreview.setVisibility(View.GONE);
		mHome.setVisibility(View.GONE);
		m_isEditStatus = true;

	}

	public void exitEditModel() {
		m_LinearLayoutPreview.setVisibility(View.VISIBLE);
		mHome.setVisibility(View.VISIBLE);
		m_isEditStatus = false;
	}

	public void onResume() {
		super.onResume();
		// Leaves edit mode on every resume, so refreshes are processed again.
		exitEditModel();
		m_bThreadStopFlag = false;
		// A new polling task is submitted on each resume. It posts a refresh and then sleeps 3000
		// ms, and an interrupted sleep is only printed, so the loop keeps going.
		createNormalPoolProxy
				.execute(new Runnable() {
					@Override
					public void run() {
						while (!m_bThreadStopFlag) {
							m_Handler
									.sendEmptyMessage(MESSAGE_DEVICE_UPDATE);
							try {
								Thread.sleep(3000);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	public void showDeviceList() {
		// Shows the empty view and the list together, and relies on the adapter content to cover
		// the empty view.
		mDefault.setVisibility(View.VISIBLE);
		m_defaultDeviceListView.setVisibility(View.VISIBLE);
		getDeviceSelectedCount();
	}

	public void getDeviceSelectedCount() {
		ArrayList<DeviceBaseInfo> objDeviceChosedList = m_objDeviceListAdapter
				.getChoseCheckedDeviceList();
		int deviceCount = objDeviceChosedList.size();
		// For example, 3 ticked channels give the label text followed by "(3)".
		mDeviceCount.setText(getString(R.string.TK_StartPreview) + "("
				+ deviceCount + ")");
	}
	
	private ThreadPoolProxy createNormalPoolProxy = ThreadPoolProxyFactory.createNormalPoolProxy();

	protected void onDestroy() {
		super.onDestroy();
		// The polling loop exits after its current sleep, up to 3 s later.
		m_bThreadStopFlag = true;
	}

	@Override
	protected void onPause() {
		m_bThreadStopFlag = true;
		super.onPause();
	}
}

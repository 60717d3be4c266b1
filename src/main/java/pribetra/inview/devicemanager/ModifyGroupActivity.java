/*
 * Edits an existing device group: the group passed in the intent supplies the title, the editable
 * name and the devices that start checked in a choose-mode device list. The list is split into IPC
 * devices and every other type (shown as NVRs) and rebuilt every five seconds from a background
 * thread that posts to a main-thread Handler, until onDestroy sets the stop flag. Saving sends the
 * group ID, the new name and the adapter's checked devices to DeviceAndPreviewManager.modifyGroup
 * and closes the screen when it returns 0.
 */
package pribetra.inview.devicemanager;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrodex.ConceptProLite3.R;

import java.util.ArrayList;

import pribetra.inview.common.AppConfig;

public class ModifyGroupActivity extends Activity {

	private TextView tile;
	private TextView rightTile;
	private ImageView leftTile;
	private EditText m_EditText;
	private ListView m_defaultDeviceListView;

	/**
	 * Created during field initialisation with this Activity as its context, before onCreate runs.
	 */
	private DeviceListAdapter m_objDeviceListAdapter = new DeviceListAdapter(this);

	private Handler m_Handler;
	private boolean m_bThreadStopFlag = false;
	private final int MESSAGE_DEVICE_UPDATE = 1;
	/**
	 * Overwritten in mapViewID with the group read from the intent, so this initial instance is
	 * never shown.
	 */
	private DeviceGroupInfo m_objDeviceGroupInfo = new DeviceGroupInfo();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_new_group);//布局
		if (AppConfig.isSettingBgImg()) {
			RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.activity_create_new_group_LinearLayout_title);
			titleLayout.setBackgroundResource(R.drawable.common_toolbar);
			getWindow().getDecorView().setBackgroundResource(R.drawable.common_background);
		} else {
			getWindow().getDecorView().setBackgroundResource(R.color.theme_background_color);
		}

		// Must run before initListener, which attaches to the views looked up here, and it reads
		// the intent's group before anything uses it.
		mapViewID();//映射View
		initListener();//监听
		// The Handler is created here on the main thread, and before the thread below starts,
		// since that thread posts to it straight away.
		initHandler();//初始化事件
		initDeviceGetThread();//获取队列，创建线程
		initListener();

		
	}

	@Override
	protected void onDestroy() {
		// 停止刷新线程
		m_bThreadStopFlag = true;
		// The thread sees the flag only after its current sleep, so one more refresh message can
		// arrive after this.
		super.onDestroy();
	}

	/** 映射View **/
	public void mapViewID() {
		// A missing "DeviceGroupInfo" extra makes this null, and the getName call below then
		// fails.
		m_objDeviceGroupInfo = (DeviceGroupInfo) getIntent().getSerializableExtra("DeviceGroupInfo");
		m_defaultDeviceListView = (ListView) findViewById(R.id.activity_create_new_group_default_list);
		m_EditText = (EditText) findViewById(R.id.activity_create_new_group_EditText_groupname);
		leftTile = (ImageView) findViewById(R.id.activity_create_new_group_TextView_back);
		rightTile = (TextView) findViewById(R.id.activity_create_new_group_TextView_Right);
		tile = (TextView) findViewById(R.id.activity_create_new_group_TextView_title);
		tile.setText(m_objDeviceGroupInfo.getName());
		rightTile.setText(com.zf.iosdialog.R.string.TK_Save);
		m_EditText.setText(m_objDeviceGroupInfo.getName());

		m_defaultDeviceListView.setAdapter(m_objDeviceListAdapter);

		ArrayList<DeviceBaseInfo> objDeviceInfoList = DeviceAndPreviewManager.getInstance().getDeviceInfoList();
		ArrayList<DeviceBaseInfo> objNVRDeviceInfoList = new ArrayList<DeviceBaseInfo>();
		ArrayList<DeviceBaseInfo> objIPCDeviceInfoList = new ArrayList<DeviceBaseInfo>();

		// Only DEVICE_TYPE_IPC goes to the IPC list; any other type is put in the NVR list.
		for (DeviceBaseInfo objDeviceInfo : objDeviceInfoList) {
			if (DeviceBaseInfo.DEVICE_TYPE_IPC == objDeviceInfo.getDeviceType()) {
				objIPCDeviceInfoList.add(objDeviceInfo);
			} else {
				objNVRDeviceInfoList.add(objDeviceInfo);
			}
		}
		// 设置列表
		m_objDeviceListAdapter.setDeviceList(objNVRDeviceInfoList, objIPCDeviceInfoList);
		m_objDeviceListAdapter.enterChoseModel(true);
		// Pre-checks the group's current members; the periodic refresh does not repeat this call.
		m_objDeviceListAdapter.choiceDevice(m_objDeviceGroupInfo.getDeviceBaseInfoList());
		m_objDeviceListAdapter.notifyDataSetChanged();

	}

	/** 监听 **/
	public void initListener() {
		// 确定按钮

		rightTile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a completely empty field is refused; the toast asks for a group name and
				// nothing is saved.
				if (m_EditText.getText().toString().equals("")) {
					Toast.makeText(ModifyGroupActivity.this, ModifyGroupActivity.this.getString(com.zf.iosdialog.R.string.TK_NoteInputGroupName), Toast.LENGTH_SHORT).show();
				} else {
					ArrayList<DeviceBaseInfo> objDeviceInfolist = m_objDeviceListAdapter.getChoseCheckedList();
					DeviceGroupInfo objDeviceGroupInfo = new DeviceGroupInfo();
					// Keeps the original group ID so modifyGroup updates the existing group
					// instead of creating another.
					objDeviceGroupInfo.setGroupID(m_objDeviceGroupInfo.getGroupID());
					objDeviceGroupInfo.setName(m_EditText.getText().toString());
					objDeviceGroupInfo.setDeviceBaseInfoList(objDeviceInfolist);

					int nRet = DeviceAndPreviewManager.getInstance().modifyGroup(objDeviceGroupInfo);
					// Any non-zero result shows the failure toast and keeps the screen open so the
					// user can retry.
					if (0 != nRet) {
						Toast.makeText(ModifyGroupActivity.this, ModifyGroupActivity.this.getString(com.zf.iosdialog.R.string.TK_ModifyFail), Toast.LENGTH_SHORT).show();
					} else {
						ModifyGroupActivity.this.onBackPressed();
					}
				}
			}
		});

		leftTile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ModifyGroupActivity.this.onBackPressed();

			}
		});
	}

	/** 初始化事件 **/
	private void initHandler() {
		m_Handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Rebuilds the same NVR/IPC split as mapViewID from the manager's current device
				// list, here on the main thread.
				case MESSAGE_DEVICE_UPDATE:
					ArrayList<DeviceBaseInfo> objDeviceInfoList = DeviceAndPreviewManager.getInstance().getDeviceInfoList();
					ArrayList<DeviceBaseInfo> objNVRDeviceInfoList = new ArrayList<DeviceBaseInfo>();
					ArrayList<DeviceBaseInfo> objIPCDeviceInfoList = new ArrayList<DeviceBaseInfo>();

					for (DeviceBaseInfo objDeviceInfo : objDeviceInfoList) {
						if (DeviceBaseInfo.DEVICE_TYPE_IPC == objDeviceInfo.getDeviceType()) {
							objIPCDeviceInfoList.add(objDeviceInfo);
						} else {
							objNVRDeviceInfoList.add(objDeviceInfo);
						}
					}
					// 设置列表
					m_objDeviceListAdapter.setDeviceList(objNVRDeviceInfoList, objIPCDeviceInfoList);
					m_objDeviceListAdapter.enterChoseModel(true);
					m_objDeviceListAdapter.notifyDataSetChanged();
					break;
				default:
					break;

				}
			}
		};
	}

	/** 获取队列，创建线程 **/
	public void initDeviceGetThread() {
		new Thread() {
			@Override
			public void run() {

				// First message is sent as soon as the thread starts, then one every 5000 ms.
				while (!m_bThreadStopFlag) {
					// 获取队列发消息
					m_Handler.sendEmptyMessage(MESSAGE_DEVICE_UPDATE);

					try {
						// An interrupted or failed sleep is ignored and the loop simply re-checks
						// the stop flag.
						this.sleep(5000);
					} catch (Exception e) {

					}
				}

				super.run();
			}

		}.start();

	}

}

/*
 * Shows one IPC camera as a list row: a status icon and name, a left checkbox for edit mode, and
 * either a right checkbox for choose mode or an arrow that opens the device's settings screen. The
 * constructor inflates the row layout, fills name and status from the DeviceBaseInfo, then wires
 * touch listeners. Right-checkbox changes are reported as DeviceCheckStatus messages (what 10002,
 * channel "1") to the handler given to registerHandler, while a touch on the name sends what 1002
 * with the device info itself. enterChoseModel and enterEditModel switch which controls show, and
 * the arrow listener reads that visibility before navigating.
 */
package pribetra.inview.devicemanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrodex.ConceptProLite3.R;

public class IPCDeviceRow extends LinearLayout {

	private ImageView onlineStatus;
	private ImageView leftCheckbox;
	private ImageView rightCheckbox;
	private TextView channelName;
	private RelativeLayout relativeLayout;
	private ImageView arrowImg;

	private Context context;
	private DeviceBaseInfo m_IPCDeviceInfo;
	private boolean bRightCheckboxIsCheck = false;
	private boolean bLeftCheckboxIsCheck = false;
	private Handler m_Handler;
	/**
	 * Until registerHandler replaces it, notifications go to this default Handler, which does
	 * nothing with them.
	 */
	private Handler m_MessageNotifyHandler = new Handler();
	/**
	 * Value receivers compare msg.what against to tell a right-checkbox change from the 1002 name
	 * touch.
	 */
	private final int MSG_MESSAGE_IPCROWCLICK = 10002;

	public IPCDeviceRow(Context p_context, DeviceBaseInfo p_IPCDeviceInfo) {
		super(p_context);
		context = p_context;// 上下文对象
		m_IPCDeviceInfo = p_IPCDeviceInfo;// 设备信息
		this.setGravity(Gravity.CENTER_VERTICAL);

		// 获取布局填充器
		final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent and then added as the single child, so the row's own
		// LinearLayout only centres it vertically.
		final View layout = inflater.inflate(R.layout.devicelist_ipc_device, null);
		onlineStatus = (ImageView) layout.findViewById(R.id.devicelist_ipc_device_ImageView_channel);
		leftCheckbox = (ImageView) layout.findViewById(R.id.devicelist_ipc_device_ImageView_check);
		channelName = (TextView) layout.findViewById(R.id.devicelist_ipc_device_TextView_channel);
		relativeLayout = (RelativeLayout) layout.findViewById(R.id.devicelist_nvr_device_IRelativeLayout);
		addView(layout);
		rightCheckbox = (ImageView) layout.findViewById(R.id.devicelist_ipc_device_ImageView_chose_check);
		arrowImg = (ImageView) layout.findViewById(R.id.devicelist_ipc_device_ImageView_arrow);
		// Runs after every view lookup above, because initUI and initListener use those fields
		// immediately.
		initHandler();// 处理事件
		initUI();// 更新ui
		initListener();// 监听
	}

	/** 监听 **/
	public void initListener() {

		//预览选择播放对象事件
		rightCheckbox.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Toggles first, so the status built below already carries the new checked value.
				checkRightCheckBox(!(bRightCheckboxIsCheck));
				Message objMessage = new Message();
				objMessage.what = MSG_MESSAGE_IPCROWCLICK;
				DeviceCheckStatus deviceCheckStatus = new DeviceCheckStatus();
				deviceCheckStatus.setCheck(bRightCheckboxIsCheck);
				deviceCheckStatus.setDeviceType(m_IPCDeviceInfo.getDeviceType());
				deviceCheckStatus.setChannelID("1");
				deviceCheckStatus.setDeviceID(m_IPCDeviceInfo.getDeviceID());
				objMessage.obj = deviceCheckStatus;
				// Queued through the handler, so the receiver sees the change on that handler's
				// thread after this touch returns.
				m_MessageNotifyHandler.sendMessage(objMessage);
				return false;
			}
		});

		leftCheckbox.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				checkLeftCheckBox(!(bLeftCheckboxIsCheck));
				return false;
			}
		});

		arrowImg.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true for ACTION_DOWN lets the ACTION_UP that opens the settings screen
				// reach this listener.
				boolean bReturn = true;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_UP:

					// 编辑模式下不进入修改页面
					if (leftCheckbox.getVisibility() == View.VISIBLE) {
						// While the left checkbox is showing (edit mode), the UP is not consumed
						// and no screen opens.
						bReturn = false;
						break;
					}

					Intent intent = new Intent();
					// A device with an empty UUID opens the direct-address editor; any other UUID
					// opens the P2P editor.
					if (m_IPCDeviceInfo.getUUID().isEmpty()) {
						intent = new Intent(context, DeviceModifyActivity.class);
					} else {
						intent = new Intent(context, DeviceModifyP2PActivity.class);
					}

					// The cast on the next line requires the row to have been built with an
					// Activity context; the result comes back to that Activity with request code
					// 0.
					intent.putExtra("DeviceBaseInfo", m_IPCDeviceInfo);
					((Activity) context).startActivityForResult(intent, 0);

					break;

				default:
					break;
				}

				return bReturn;
			}

		});

		channelName.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Message objMessage = new Message();
				// The name tap carries the DeviceBaseInfo itself rather than a DeviceCheckStatus,
				// so receivers must check what before casting obj.
				objMessage.what = 1002;
				objMessage.obj = m_IPCDeviceInfo;
				m_MessageNotifyHandler.sendMessage(objMessage);

				return false;
			}

		});
	}

	/** 处理事件 **/
	private void initHandler() {
		m_Handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == MSG_MESSAGE_IPCROWCLICK) {
					DeviceCheckStatus deviceCheckStatus = new DeviceCheckStatus();
					deviceCheckStatus.setCheck(bRightCheckboxIsCheck);
					deviceCheckStatus.setDeviceType(m_IPCDeviceInfo.getDeviceType());
					deviceCheckStatus.setChannelID("1");
					deviceCheckStatus.setDeviceID(m_IPCDeviceInfo.getDeviceID());
					msg.obj = deviceCheckStatus;
					msg.what = MSG_MESSAGE_IPCROWCLICK;
					if (null != m_Handler) {
						m_Handler.handleMessage(msg);
					}
				}

			}
		};
	}

	/** 更新ui **/
	public void initUI() {
		// Name and status are set together here and again in updateIPCDeviceInfo; check states are
		// left as they are.
		this.setName(m_IPCDeviceInfo.getDeviceName());
		this.setOnlineStatus(m_IPCDeviceInfo.getState());
	}

	/** 设置设备名 **/
	public void setName(String p_strChannelName) {
		channelName.setText(p_strChannelName);
	}

	/** 设置设备状态 **/
	public void setOnlineStatus(int p_nStauts) {

		// Only DEVICE_STATUS_ONLINE gets the normal icon and dark text rgb(59,59,59); 4097 and
		// every other value share the disabled icon and grey rgb(189,189,189).
		switch (p_nStauts) {
		//离线
		case 4097:
			onlineStatus.setImageResource(R.drawable.tree_icon_ipc_disabled);
			channelName.setTextColor(Color.rgb(189, 189, 189));
			break;
		//在线
		case DeviceBaseInfo.DEVICE_STATUS_ONLINE:
			onlineStatus.setImageResource(R.drawable.tree_icon_ipc_default);
			channelName.setTextColor(Color.rgb(59, 59, 59));
			break;
		default:
			onlineStatus.setImageResource(R.drawable.tree_icon_ipc_disabled);
			channelName.setTextColor(Color.rgb(189, 189, 189));
			break;
		}
	}

	/** 进选择模式 **/
	public void enterChoseModel(boolean p_Flag) {

		// Choose mode shows the right checkbox in place of the arrow, so the two are never visible
		// together through this method.
		if (false != p_Flag) {
			arrowImg.setVisibility(View.GONE);
			rightCheckbox.setVisibility(View.VISIBLE);
		} else {
			arrowImg.setVisibility(View.VISIBLE);
			rightCheckbox.setVisibility(View.GONE);
		}

	}

	/** 进编辑模式 **/
	public void enterEditModel(boolean p_Flag) {

		if (false != p_Flag) {
			leftCheckbox.setVisibility(View.VISIBLE);
		} else {
			leftCheckbox.setVisibility(View.GONE);
		}
	}

	/** 设置右边选中框选中 **/
	public void checkRightCheckBox(boolean p_Flag) {

		// Updates only the icon and flag and sends no message; setCheckBox below does the same and
		// then notifies.
		if (false == p_Flag) {
			rightCheckbox.setImageResource(R.drawable.tree_icon_unselect_default);
			bRightCheckboxIsCheck = false;
		} else {
			rightCheckbox.setImageResource(R.drawable.tree_icon_select_default);
			bRightCheckboxIsCheck = true;
		}

	}

	public void setCheckBox(boolean p_Flag) {

		if (false == p_Flag) {
			rightCheckbox.setImageResource(R.drawable.tree_icon_unselect_default);
			bRightCheckboxIsCheck = false;
		} else {
			rightCheckbox.setImageResource(R.drawable.tree_icon_select_default);
			bRightCheckboxIsCheck = true;
		}
		// 选中后发消息
		Message objMessageIPC = new Message();
		// The status is rebuilt from the flag just set, so it matches the icon shown.
		DeviceCheckStatus deviceCheckStatus = new DeviceCheckStatus();
		deviceCheckStatus.setCheck(bRightCheckboxIsCheck);
		deviceCheckStatus.setDeviceType(m_IPCDeviceInfo.getDeviceType());
		deviceCheckStatus.setChannelID("1");
		deviceCheckStatus.setDeviceID(m_IPCDeviceInfo.getDeviceID());
		objMessageIPC.obj = deviceCheckStatus;
		objMessageIPC.what = MSG_MESSAGE_IPCROWCLICK;
		if (null != m_MessageNotifyHandler) {
			// Called directly rather than sent, so the registered handler processes it on the
			// caller's thread before setCheckBox returns.
			m_MessageNotifyHandler.handleMessage(objMessageIPC);
		}
	}

	/** 设置左边选中框选中 **/
	public void checkLeftCheckBox(boolean p_Flag) {
		if (false == p_Flag) {
			leftCheckbox.setImageResource(R.drawable.tree_icon_unselect_default);
			bLeftCheckboxIsCheck = false;
		} else {
			leftCheckbox.setImageResource(R.drawable.tree_icon_select_default);
			bLeftCheckboxIsCheck = true;
		}

		// The left check is not reported to any handler; owners read it back through getLetfCheck.
		postInvalidate();
	}

	public boolean getLetfCheck() {
		return bLeftCheckboxIsCheck;
	}

	public boolean getRightCheck() {
		return bRightCheckboxIsCheck;
	}

	public DeviceBaseInfo getIPCDeviceInfo() {
		return m_IPCDeviceInfo;
	}

	/**
	 * Replaces the held device info, so later messages and the settings screen use the new object.
	 */
	public void updateIPCDeviceInfo(DeviceBaseInfo p_IPCDeviceInfo) {
		m_IPCDeviceInfo = p_IPCDeviceInfo;
		this.setName(m_IPCDeviceInfo.getDeviceName());
		this.setOnlineStatus(m_IPCDeviceInfo.getState());
	}

	public void hideArrow() {
		arrowImg.setVisibility(View.GONE);
	}

	public void registerHandler(Handler p_Handler) {
		// Replaces the default handler; later right-checkbox and name messages go only to this
		// one.
		m_MessageNotifyHandler = p_Handler;
	}

}

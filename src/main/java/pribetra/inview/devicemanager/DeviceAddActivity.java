/*
 * Collects a new device's nickname, address, port, user name, password and type from a form,
 * validates it and registers it with DeviceAndPreviewManager. The title-bar button adds the device
 * and goes back. The bottom bar adds it, waits two seconds on a worker thread and then asks the
 * manager for the device's status. That thread reports back through a Handler on the UI thread,
 * which either shows an offline toast or returns a one-device DevicePlayerList to MainActivity as
 * the activity result. check() must pass before getDeviceInfoByUI() runs, because the latter
 * parses the port text without catching errors.
 */
package pribetra.inview.devicemanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrodex.ConceptProLite3.R;
import com.zf.iosdialog.widget.ActionSheetDialog;

import java.util.ArrayList;

import pribetra.inview.activity.MainActivity;
import pribetra.inview.common.AppConfig;
import pribetra.inview.common.CommonFunctions;
import pribetra.inview.common.WaitDialog;

public class DeviceAddActivity extends Activity{		
	int alarmPush;
	private Button mAllClear_username_Local;
	private Button mAllClear_port_Local;
	private EditText m_nickEditText;
	private EditText m_IPEditText;
	private EditText m_portEditText;
	private EditText m_userEditText;
	private EditText m_PasswordEditText;
	private TextView m_TypeSpinner;
	private ImageView mViewSpinner;
	private TextView rightTile;
	private ImageView leftTile;
	private RelativeLayout m_RelativeLayout;
	private Handler m_Handler;// 用于与其它线程进行通信
	private final int MSG_UPDATE_DEVICE_STATUS_ONT_ONLINE = 1001;// 更新设备离在线的状态
	private final int MSG_UPDATE_DEVICE_STATUS_ONLINE = 1002;
	/**
	 * Shown when the bottom bar starts the status poll and cancelled by the Handler in both of its
	 * message cases, so the user cannot act while the poll runs.
	 */
	private WaitDialog m_WaitDialog;

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_device_add);
		// 根据配置文件 是否有自定义背景色 ====start
		if (AppConfig.isSettingBgImg()) {
			RelativeLayout m_SubView = (RelativeLayout) findViewById(R.id.activity_device_add_LinearLayout_title);
			m_SubView.setBackgroundResource(R.drawable.common_toolbar);
			getWindow().getDecorView().setBackgroundResource(
					R.drawable.common_background);
		}else {
			getWindow()
					.getDecorView()
					.setBackgroundResource(R.color.theme_background_color);
		}
		// 根据配置文件 是否有自定义背景色 ====start
		if (AppConfig.isSettingBgImg()) {
			RelativeLayout m_SubView = (RelativeLayout) findViewById(R.id.activity_device_add_RelativeLayout_bottoom);
			m_SubView.setBackgroundResource(R.drawable.common_toolbar);
		} else {
			((RelativeLayout)findViewById(R.id.activity_device_add_RelativeLayout_bottoom)).setBackgroundResource(R.color.theme_color);
			getWindow()
					.getDecorView()
					.setBackgroundResource(R.color.theme_background_color);
		}
		// 根据配置文件 是否有自定义背景色 ====end

		mapViewID();// 初始化视图ID
		// mapViewID() must run first: initListener() calls methods on the view fields it fills,
		// and would throw on nulls otherwise. initHandler() can come last because m_Handler is
		// only read when a click starts the worker thread.
		initListener();
		initHandler();
	}

	public void mapViewID() {
		m_nickEditText = (EditText) findViewById(R.id.activity_device_add_RelativeLayout_devicenickname_EditText);
		m_IPEditText = (EditText) findViewById(R.id.activity_device_add_RelativeLayout_deviceaddress_EditText);
		m_portEditText = (EditText) findViewById(R.id.activity_device_add_RelativeLayout_deviceport_EditText);
		m_userEditText = (EditText) findViewById(R.id.activity_device_add_RelativeLayout_username_EditText);
		m_PasswordEditText = (EditText) findViewById(R.id.activity_device_add_RelativeLayout_password_EditText);
		m_TypeSpinner = (TextView) findViewById(R.id.activity_device_add_RelativeLayout_devicetype_Spinner);
		rightTile = (TextView) findViewById(R.id.activity_device_add_TextView_Right);
		leftTile = (ImageView) findViewById(R.id.activity_device_add_ImageView_home);
		m_RelativeLayout = (RelativeLayout) findViewById(R.id.activity_device_add_RelativeLayout_bottoom);
		// Built once here and reused for every poll started from the bottom bar.
		m_WaitDialog = new WaitDialog(DeviceAddActivity.this,
				com.zf.iosdialog.R.string.TK_PleaseWait);
		
		//=================Set All Clear Text Button start==================
		mAllClear_username_Local = (Button) findViewById(R.id.edittext_allclear_username_local);
		mAllClear_port_Local = (Button) findViewById(R.id.edittext_allclear_port_local);
		mAllClear_port_Local.setClickable(false);
		mAllClear_username_Local.setClickable(false);
		//=================Set All Clear Text Button end====================
		
		mViewSpinner = (ImageView) findViewById(R.id.activity_device_add_RelativeLayout_devicetype_ImageView_arrow);
	}

	private void initHandler() {
		// Created on the main thread in onCreate, so it is bound to the main looper, and
		// handleMessage runs where dialogs, toasts and finish() may be called.
		m_Handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {
				// Sent when the polled status is null or not DEVICE_STATUS_ONLINE. The device
				// stays added and the form stays open.
				case MSG_UPDATE_DEVICE_STATUS_ONT_ONLINE:
					m_WaitDialog.canncel();
					Toast.makeText(
							DeviceAddActivity.this,
							getString(com.zf.iosdialog.R.string.TK_SelectedDeviceOffline),
							Toast.LENGTH_SHORT).show();
					break;
				case MSG_UPDATE_DEVICE_STATUS_ONLINE:
					m_WaitDialog.canncel();
					// The obj is the DevicePlayerList built by the worker thread; it becomes the
					// "DeviceList" extra of the result intent for MainActivity.
					DevicePlayerList objDevicePlayerList = (DevicePlayerList) msg.obj;
					Intent intent = new Intent(DeviceAddActivity.this,
							MainActivity.class);
					intent.putExtra("DeviceList", objDevicePlayerList);
					setResult(MainActivity.DEVICEMANAGER_RESULTCODE, intent);
					finish();
					break;
				}
			}
		};
	}
	//=================Set All Clear Text Button start==================
	public void initListener() {
		mAllClear_port_Local.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramView) {
				m_portEditText.setText("");
			}
		});
		
		mAllClear_username_Local.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramView) {
				m_userEditText.setText("");
			}
		});
		// setOnClickListener makes a button clickable again: it waits for its field's focus.
		mAllClear_port_Local.setClickable(false);
		mAllClear_username_Local.setClickable(false);
	//=================Set All Clear Text Button end====================
		leftTile.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramView) {
				onBackPressed();
			}
		});

		// Quick add: validates, adds, and on success simply goes back without checking whether the
		// device is online and without setting a result.
		rightTile.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramView) {
				if (check()) {
					DeviceBaseInfo objDeviceInfo = getDeviceInfoByUI();

					int nRet = DeviceAndPreviewManager.getInstance().addDevice(
							objDeviceInfo);

					// addDevice results as handled here: 1 means the device already exists, a
					// negative value means failure, and any other value is treated as success.
					if (nRet == 1) {
						Toast.makeText(DeviceAddActivity.this,
								getString(com.zf.iosdialog.R.string.TK_NoteDeviceExist),
								Toast.LENGTH_SHORT).show();
					} else if (nRet < 0) {
						Toast.makeText(DeviceAddActivity.this,
								getString(com.zf.iosdialog.R.string.TK_AddFail),
								Toast.LENGTH_SHORT).show();
					} else {
						onBackPressed();
					}
				}
			}
		});

		// Add-and-open path: the same validation and addDevice call as the title button, but on
		// success it polls the device status before returning a result.
		m_RelativeLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramView) {
				if (check()) {
					final DeviceBaseInfo objDeviceInfo = getDeviceInfoByUI();
					int nRet = DeviceAndPreviewManager.getInstance().addDevice(
							objDeviceInfo);
					if (nRet == 1) {
						Toast.makeText(DeviceAddActivity.this,
								getString(com.zf.iosdialog.R.string.TK_NoteDeviceExist),
								Toast.LENGTH_SHORT).show();
					} else if (nRet < 0) {
						Toast.makeText(DeviceAddActivity.this,
								getString(com.zf.iosdialog.R.string.TK_AddFail),
								Toast.LENGTH_SHORT).show();
					} else {
						// The dialog is shown on the UI thread before the worker thread starts;
						// only the worker's messages to m_Handler dismiss it.
						m_WaitDialog.show();
						new Thread() {
							public void run() {
								try {
									// Gives the manager two seconds before the status query. An
									// interrupt only prints the trace, and the query still runs.
									sleep(2000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								// Looked up by the ID of the info object just added. A null result
								// is reported the same way as an offline device.
								DeviceBaseInfo newBaseInfo = DeviceAndPreviewManager
										.getInstance().deviceStatus(
												objDeviceInfo.getDeviceID());

								DevicePlayerList objPlayBaseInfoList = new DevicePlayerList();

								ArrayList<DeviceBaseInfo> objDeviceBaseInfoList = new ArrayList<DeviceBaseInfo>();
								if (newBaseInfo == null) {
									m_Handler
											.sendEmptyMessage(MSG_UPDATE_DEVICE_STATUS_ONT_ONLINE);
								} else {
									if (newBaseInfo.getState() != DeviceBaseInfo.DEVICE_STATUS_ONLINE) {// 不在线
										m_Handler
												.sendEmptyMessage(MSG_UPDATE_DEVICE_STATUS_ONT_ONLINE);
									} else {
										// 设备刷新成功
										ChannelInfo channelInfo = new ChannelInfo();
										// A single channel is built from the refreshed info: local
										// channel 1, named "CH-1", with alarm switch 1 and the
										// device's ID, type and state. It becomes the chosen
										// channel, so the receiver gets a ready-to-play one-item
										// list.
										channelInfo.setAlarmSwitch(1);
										channelInfo.setChannelName("CH-1");
										channelInfo.setDeviceID(newBaseInfo
												.getDeviceID());
										channelInfo.setDeviceType(newBaseInfo
												.getDeviceType());
										channelInfo.setLocalChannelID(1);
										channelInfo.setState(newBaseInfo
												.getState());
										newBaseInfo
												.setChoosedChannel(channelInfo);
										objDeviceBaseInfoList
												.add(newBaseInfo);
										objPlayBaseInfoList
												.setDevciePlayList(objDeviceBaseInfoList);

										// A fresh Message carries the list as obj, because
										// sendEmptyMessage cannot carry an object.
										Message objMessage = new Message();
										objMessage.what = MSG_UPDATE_DEVICE_STATUS_ONLINE;
										objMessage.obj = objPlayBaseInfoList;
										m_Handler.sendMessage(objMessage);
									}
								}
							}
						}.start();
					}
				}
			}
		});

		// The arrow and the type text (below) open the same sheet. Its three items write "IPC",
		// "DVR" or "NVR" into m_TypeSpinner, the text that getDeviceInfoByUI later maps to a type
		// constant.
		mViewSpinner.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View paramView) {
				final ActionSheetDialog objActionSheetDialog = new ActionSheetDialog(DeviceAddActivity.this);
				objActionSheetDialog.builder();
				// Neither back nor an outside touch dismisses the sheet, so it closes only through
				// its own items or controls.
				objActionSheetDialog.setCancelable(false);
				objActionSheetDialog.setCanceledOnTouchOutside(false);
				objActionSheetDialog.addSheetItem("IPC", ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							public void onClick(int which) {
								m_TypeSpinner.setText("IPC");
								
							}
						});
				objActionSheetDialog.addSheetItem("DVR", ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							public void onClick(int which) {
								m_TypeSpinner.setText("DVR");
							}
						});
				objActionSheetDialog.addSheetItem("NVR", ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							public void onClick(int which) {
								m_TypeSpinner.setText("NVR");
							}
						}).show();
			}

		});
		
		// Same three-item sheet as the arrow above, so tapping either control gives the same
		// result.
		m_TypeSpinner.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View paramView) {
				final ActionSheetDialog objActionSheetDialog = new ActionSheetDialog(
						DeviceAddActivity.this);
				objActionSheetDialog.builder();
				objActionSheetDialog.setCancelable(false);
				objActionSheetDialog.setCanceledOnTouchOutside(false);
				objActionSheetDialog.addSheetItem("IPC", ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							public void onClick(int which) {
								m_TypeSpinner.setText("IPC");
							}
						});
				objActionSheetDialog.addSheetItem("DVR", ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							public void onClick(int which) {
								m_TypeSpinner.setText("DVR");
							}
						});
				objActionSheetDialog.addSheetItem("NVR", ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							public void onClick(int which) {
								m_TypeSpinner.setText("NVR");
							}
						}).show();
			}

		});

		// Each field clears its hint once it gains focus. The hint is not restored when focus
		// leaves, even if the field is empty.
		m_nickEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					m_nickEditText.setHint("");
				}
			}
		});
		m_IPEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					m_IPEditText.setHint("");
				}
			}
		});
		
		//=================Set Text Button Clickable start==================
		m_portEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The port clear button is clickable only while the port field has focus, so a tap
				// clears only the field being edited.
				if (hasFocus) {
					m_portEditText.setHint("");
					mAllClear_port_Local.setClickable(true);
				}
				else {
					mAllClear_port_Local.setClickable(false);
				}
			}
		});
		
		m_userEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Same focus rule as the port field: the user-name clear button works only while
				// this field has focus.
				if (hasFocus) {
					m_userEditText.setHint("");
					mAllClear_username_Local.setClickable(true);
				}
				else {
					mAllClear_username_Local.setClickable(false);
				}
			}
		});
		
		//=================Set Text Button Clickable end=====================
		
		m_PasswordEditText
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							m_PasswordEditText.setHint("");
						}
					}
				});

	}

	// 设置格式过滤器,最多输入max个英文或者max/2个中文
	private final int MAX_NICKNAME_LENGTH = 32;

	InputFilter filter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			int dindex = 0;
			int count = 0;
			while (count <= MAX_NICKNAME_LENGTH && dindex < dest.length()) {
				char c = dest.charAt(dindex++);
				if (c < 128) {
					count = count + 1;
				} else {
					count = count + 2;
				}
			}

			if (count > MAX_NICKNAME_LENGTH) {
				return dest.subSequence(0, dindex - 1);
			}
			int sindex = 0;
			while (count <= MAX_NICKNAME_LENGTH && sindex < source.length()) {
				char c = source.charAt(sindex++);
				if (c < 128) {
					count = count + 1;
				} else {
					count = count + 2;
				}
			}
			if (count > MAX_NICKNAME_LENGTH) {
				sindex--;
			}
			return source.subSequence(0, sindex);
		}
	};

	/**
	 * Reads every field as entered. The type stays unset when the text matches none of "IPC",
	 * "NVR" or "DVR" exactly, for example while the spinner still shows its initial text.
	 */
	public DeviceBaseInfo getDeviceInfoByUI() {
		DeviceBaseInfo deviceBaseInfo = new DeviceBaseInfo();
		String nickname = m_nickEditText.getText().toString();
		String address = m_IPEditText.getText().toString();
		String port = m_portEditText.getText().toString();
		String user = m_userEditText.getText().toString();
		String password = m_PasswordEditText.getText().toString();
		String type =m_TypeSpinner.getText().toString();
		if (type.equals("IPC")) {
			deviceBaseInfo.setDeviceType(DeviceBaseInfo.DEVICE_TYPE_IPC);
		}
		else if (type.equals("NVR")) {
			deviceBaseInfo.setDeviceType(DeviceBaseInfo.DEVICE_TYPE_NVR);
		}else if (type.equals("DVR")) {
			deviceBaseInfo.setDeviceType(DeviceBaseInfo.DEVICE_TYPE_DVR);
		}
		deviceBaseInfo.setLinkType(1);
		deviceBaseInfo.setDeviceName(nickname);
		deviceBaseInfo.setIP(address);
		// The port text is a decimal int: check() rejects an empty port and one past the int range.
		deviceBaseInfo.setDevicePort(Integer.parseInt(port));
		deviceBaseInfo.setUserID(user);
		deviceBaseInfo.setPassword(password);
		deviceBaseInfo.setAlarmSwitch(-123123);
		return deviceBaseInfo;
	}

	/**
	 * Returns true only when every rule passes. It shows a toast for the first rule that fails and
	 * stops there, so one click gives at most one message.
	 */
	public boolean check() {
		boolean bRet = false;
		// 如果没命名就采用IP的方式
		if (m_nickEditText.getText().toString().equals("")) {
			// Has a side effect even when validation fails later: an empty nickname is replaced by
			// the address text, which may itself be empty.
			m_nickEditText.setText(m_IPEditText.getText().toString());
		}

		// Order of checks: empty address, port, empty user name, empty password, then address
		// format. With an empty address and an empty password, only the address toast appears.
		if (m_IPEditText.getText().toString().equals("")) {
			Toast.makeText(DeviceAddActivity.this,
					getString(com.zf.iosdialog.R.string.TK_NoteInputIP), 1000)
					.show();
			return bRet;
		}

		// A port with more digits than an int holds is asked for again, as an empty one is.
		boolean bPortValid = true;
		try {
			Integer.parseInt(m_portEditText.getText().toString());
		} catch (NumberFormatException e) {
			bPortValid = false;
		}
		if (m_portEditText.getText().toString().equals("") || !bPortValid) {
			Toast.makeText(DeviceAddActivity.this,
					getString(com.zf.iosdialog.R.string.TK_NoteInputPort), 1000)
					.show();
			return bRet;
		}

		if (m_userEditText.getText().toString().equals("")) {
			Toast.makeText(DeviceAddActivity.this,
					getString(R.string.TK_NoteInputUserName), 1000)
					.show();
			return bRet;
		}
		if (m_PasswordEditText.getText().toString().equals("")) {
			Toast.makeText(DeviceAddActivity.this,
					getString(com.zf.iosdialog.R.string.TK_NoteInputPassword), 1000)
					.show();
			return bRet;
		}

		// Runs only after all empty-field checks pass. The address passes if CommonFunctions
		// accepts it either as an IP address or as a domain; otherwise the invalid-address toast
		// shows and false is returned.
		if (!CommonFunctions.isIPAddress(m_IPEditText.getText().toString())
				&& !CommonFunctions.isDomain(m_IPEditText.getText().toString())) {
			Toast.makeText(this, getString(com.zf.iosdialog.R.string.TK_IPInvalid),
					1000).show();

		} else {
			bRet = true;
		}

		return bRet;
	}
}

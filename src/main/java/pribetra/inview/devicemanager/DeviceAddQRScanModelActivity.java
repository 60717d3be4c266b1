/*
 * Screen for adding a device by a typed or QR-scanned UUID: the scan button starts
 * CaptureActivity, and onActivityResult puts the scanned string into the UUID field. mapViewID
 * fills the port and user fields with defaults. Both add actions run check() before
 * getDeviceInfoByUI() builds a DeviceBaseInfo from the form and hands it to
 * DeviceAndPreviewManager.addDevice. The title's right text only adds the device and goes back.
 * The bottom bar also reads the new device's status on a worker thread and reports through
 * m_Handler, which on success returns a one-device DevicePlayerList to the caller and finishes.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrodex.ConceptProLite3.R;
import com.zbar.lib.CaptureActivity;

import java.util.ArrayList;

import pribetra.inview.activity.MainActivity;
import pribetra.inview.common.AppConfig;
import pribetra.inview.common.WaitDialog;

public class DeviceAddQRScanModelActivity extends Activity {

	private DeviceBaseInfo deviceBaseInfo;
	private EditText m_nickEditText;
	private EditText m_UUIDEditText;
	private EditText m_portEditText;
	private EditText m_userEditText;
	private EditText m_PasswordEditText;
	private TextView rightTile;
	private ImageView leftTile;
	private RelativeLayout m_RelativeLayout;
	private Button mAllClear_port;
	private Button mAllClear_userName;
	private WaitDialog m_WaitDialog;
	private Handler m_Handler;
	/**
	 * Codes posted from the bottom-bar worker thread to m_Handler: 1001 means the new device was
	 * not found online, and 1002 carries the DevicePlayerList to return.
	 */
	private final int MSG_UPDATE_DEVICE_STATUS_ONT_ONLINE = 1001;
	private final int MSG_UPDATE_DEVICE_STATUS_ONLINE = 1002;
	private long mLastOperateTime = 0;
	private final int MAX_NICKNAME_LENGTH = 32; //昵称最大长度32
	private ImageButton mQRScanButton;
	public final static int SCANER_CODE = 1;//二维码扫描结果码
	String mStringResult;//UUID字符串

	/**
	 * Length limit measured in units, where a character below 128 costs one and any other costs
	 * two, so at most 32 ASCII or 16 wider characters fit within MAX_NICKNAME_LENGTH.
	 */
	InputFilter filter = new InputFilter() {  
		
        @Override  
        public CharSequence filter(CharSequence source, int start, int end,  
                Spanned dest, int dstart, int dend) {

            int dindex = 0, count = 0;

            // First sums the text already in the field; the loop stops once the sum passes 32,
            // leaving dindex just past the character that crossed the limit.
            while (count <= MAX_NICKNAME_LENGTH && dindex < dest.length()) {
                char c = dest.charAt(dindex++);  
                if (c < 128) {  
                    count = count + 1;  
                } else {  
                    count = count + 2;  
                }  
            }  
  
            // Existing text alone is over the limit: the prefix before the crossing character is
            // returned. Example: 17 two-unit characters reach 34 at dindex 17, so characters 0 to
            // 15, 32 units, come back.
            if (count > MAX_NICKNAME_LENGTH) {               
                return dest.subSequence(0, dindex-1);
            } 

            int sindex = 0;  
            // Then spends what is left of the limit on the incoming text, one character at a time.
            while (count <= MAX_NICKNAME_LENGTH && sindex < source.length()) {  
                char c = source.charAt(sindex++);  
                if (c < 128) {  
                    count = count + 1;  
                } else {  
                    count = count + 2;  
                }  
            }  
  
            // Step back past the character that overflowed. Example: with 3 ASCII characters in
            // the field and 30 ASCII typed, the sum reaches 33 on the 30th, so sindex 30 becomes
            // 29 and 29 characters are kept, 32 units in all.
            if (count > MAX_NICKNAME_LENGTH) {  
                sindex--;  
            }  
            return source.subSequence(0, sindex);  

        }  
    };	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_add_qrscan_model);
		// Title and bottom bars get the toolbar image when the image theme is on and theme colours
		// otherwise; the window background is set in both blocks.
		if (AppConfig.isSettingBgImg()) {
			RelativeLayout m_SubView = (RelativeLayout) findViewById(R.id.activity_device_add_qrscan_model_LinearLayout_title);
			m_SubView.setBackgroundResource(R.drawable.common_toolbar);
			getWindow().getDecorView().setBackgroundResource(R.drawable.common_background);
		} else {
			getWindow().getDecorView().setBackgroundResource(R.color.theme_background_color);
		}
		
		if(AppConfig.isSettingBgImg()){
			RelativeLayout m_SubView = (RelativeLayout) findViewById(R.id.activity_device_add_qrscan_model_RelativeLayout_bottoom);
			m_SubView.setBackgroundResource(R.drawable.common_toolbar);
		}else{
			((RelativeLayout) findViewById(R.id.activity_device_add_qrscan_model_RelativeLayout_bottoom)).setBackgroundResource(R.color.theme_color);
			getWindow().getDecorView().setBackgroundResource(R.color.theme_background_color);
		}
		
		mAllClear_port = (Button)findViewById(R.id.edittext_allclear_port);
		mAllClear_userName = (Button)findViewById(R.id.edittext_allclear_username);
		mAllClear_port.setClickable(false);
		mAllClear_userName.setClickable(false);

		// mapViewID must run first, because initListener attaches listeners to the views it looks
		// up.
		mapViewID();
		initListener(); 
		initHandler();                    
	}
	
	private void initHandler() {
		// Created on the UI thread in onCreate, so handleMessage runs on the main thread and may
		// dismiss the dialog and finish the activity, which the worker thread cannot do itself.
		m_Handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MSG_UPDATE_DEVICE_STATUS_ONT_ONLINE:
					
					// Dismisses the wait dialog that the bottom-bar action showed before starting
					// the worker thread.
					m_WaitDialog.canncel();
					Toast.makeText(DeviceAddQRScanModelActivity.this, getString(com.zf.iosdialog.R.string.TK_SelectedDeviceOffline),Toast.LENGTH_SHORT).show();
					break;
					
				case MSG_UPDATE_DEVICE_STATUS_ONLINE:
					m_WaitDialog.canncel();
					DevicePlayerList objDevicePlayerList = (DevicePlayerList) msg.obj;
					Intent intent = new Intent(
							DeviceAddQRScanModelActivity.this,
							MainActivity.class);
					intent.putExtra("DeviceList", objDevicePlayerList);
					// The list goes back to whichever activity started this one for a result, and
					// the screen then closes.
					DeviceAddQRScanModelActivity.this.setResult(MainActivity.DEVICEMANAGER_RESULTCODE, intent);
					DeviceAddQRScanModelActivity.this.finish();
					break;
				default:
					break;
				}
			}
		};
	}
	
	private void initListener() {
		leftTile.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				DeviceAddQRScanModelActivity.this.onBackPressed();
			}
		});
		mAllClear_port.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				m_portEditText.setText("");
				
			}
		});
		mAllClear_userName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				m_userEditText.setText("");
				
			}
		});
		// setOnClickListener makes a button clickable again: it waits for its field's focus.
		mAllClear_port.setClickable(false);
		mAllClear_userName.setClickable(false);
		// Title-bar add: addDevice returning 1 means the device already exists and a negative
		// value means failure; any other value just goes back, with no status check.
		rightTile.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (check()) {
					final DeviceBaseInfo objBaseInfo = getDeviceInfoByUI();
					if (null != objBaseInfo) {
						int nRet = DeviceAndPreviewManager.getInstance()
								.addDevice(objBaseInfo);
						if (nRet == 1) {
							Toast.makeText(
									DeviceAddQRScanModelActivity.this,
									getString(com.zf.iosdialog.R.string.TK_NoteDeviceExist),
									Toast.LENGTH_SHORT).show();
						} else if (nRet < 0) {
							Toast.makeText(DeviceAddQRScanModelActivity.this,
									getString(com.zf.iosdialog.R.string.TK_AddFail),
									Toast.LENGTH_SHORT).show();
						} else {
							onBackPressed();
						}
					}
				}
			}
		});

		
		// Bottom-bar add: same addDevice handling as the title action, but on success it waits for
		// the device to come online before returning it.
		m_RelativeLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
			    		if(check()) {
							final DeviceBaseInfo objDeviceInfo = getDeviceInfoByUI();
							
							int nRet = DeviceAndPreviewManager.getInstance().addDevice(objDeviceInfo);
							if (nRet == 1) {
								Toast.makeText(DeviceAddQRScanModelActivity.this, getString(com.zf.iosdialog.R.string.TK_NoteDeviceExist), Toast.LENGTH_SHORT).show();
								return;
							} else if(nRet < 0){
								Toast.makeText(DeviceAddQRScanModelActivity.this, getString(com.zf.iosdialog.R.string.TK_AddFail), Toast.LENGTH_SHORT).show();
								return;
							} else {
								// The dialog stays up until m_Handler cancels it; each of the
								// thread's three branches posts one message.
								m_WaitDialog.show();
								new Thread() {
									public void run() {
										try {
											// Gives the device two seconds after being added
											// before its status is read; an interrupt only cuts
											// the wait short.
											sleep(2000);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
										
										DeviceBaseInfo newBaseInfo = DeviceAndPreviewManager.getInstance()
												.deviceStatus(objDeviceInfo.getDeviceID());
										
										DevicePlayerList objDevicePlayerList = new DevicePlayerList();
										ArrayList<DeviceBaseInfo> objBaseInfoList = new ArrayList<DeviceBaseInfo>();
										
										// A missing record, or any state other than
										// DEVICE_STATUS_ONLINE, is reported as offline.
										if(null == newBaseInfo) {
											m_Handler.sendEmptyMessage(MSG_UPDATE_DEVICE_STATUS_ONT_ONLINE);
											return;
										} else if (newBaseInfo.getState() != DeviceBaseInfo.DEVICE_STATUS_ONLINE) {	
											m_Handler.sendEmptyMessage(MSG_UPDATE_DEVICE_STATUS_ONT_ONLINE);
											return;
										} else {
											// The device returned to the caller gets one channel,
											// local ID 1 named CH-1, carrying the device's ID,
											// type and state. Both the channel and the device get
											// alarm switch 1.
											ChannelInfo channelInfo = new ChannelInfo();
											channelInfo.setAlarmSwitch(1);
											channelInfo.setChannelName("CH-1");
											channelInfo.setDeviceID(newBaseInfo.getDeviceID());
											channelInfo.setDeviceType(newBaseInfo.getDeviceType());
											channelInfo.setLocalChannelID(1);
											channelInfo.setState(newBaseInfo.getState());
						
											newBaseInfo.setChoosedChannel(channelInfo);
											newBaseInfo.setAlarmSwitch(1);
											objBaseInfoList.add(newBaseInfo);
											objDevicePlayerList.setDevciePlayList(objBaseInfoList);
											
											// The result travels as the message object, because
											// views cannot be touched from this thread.
											Message objMessage = new Message();
											objMessage.what = MSG_UPDATE_DEVICE_STATUS_ONLINE;
											objMessage.obj = objDevicePlayerList;
											m_Handler.sendMessage(objMessage);
										}
									}
								}.start();
							}
			    		}
			}
	    });

		// Clears the hint while the field has focus and restores it on blur; the UUID and password
		// fields below only clear theirs.
		m_nickEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					m_nickEditText.setHint("");
				} else {
					m_nickEditText.setHint(getText(R.string.TK_Nickname));
				}
			}
		});

		m_UUIDEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					m_UUIDEditText.setHint("");
				}
			}
		});

		// The port and user clear buttons are clickable only while their own field has focus.
		m_portEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					m_portEditText.setHint("");
					mAllClear_port.setClickable(true);
				}else {
					mAllClear_port.setClickable(false);
				}
			}
		});

		m_userEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					m_userEditText.setHint("");
					mAllClear_userName.setClickable(true);
				}else {
					mAllClear_userName.setClickable(false);
				}
			}
		});

		m_PasswordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					m_PasswordEditText.setHint("");
				}
			}
		});
		
		// Request code SCANER_CODE lets onActivityResult pick out the scanner's reply.
		mQRScanButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(DeviceAddQRScanModelActivity.this,CaptureActivity.class);
				startActivityForResult(intent,SCANER_CODE);
			}
		});
	}
	//Get the ID of the control
	private void mapViewID() {
		m_nickEditText = (EditText)findViewById(R.id.activity_device_add_qrscan_model_RelativeLayout_devicenickname_EditText);
		m_UUIDEditText = (EditText)findViewById(R.id.activity_device_add_qrscan_model_RelativeLayout_QRScan_EditText);
		m_portEditText = (EditText)findViewById(R.id.activity_device_add_qrscan_model_RelativeLayout_deviceport_EditText);
		// Port 30001 and user admin are prefilled defaults that check() accepts as they are.
		m_portEditText.setText("30001");
		m_userEditText = (EditText)findViewById(R.id.activity_device_add_qrscan_model_RelativeLayout_username_EditText);
		m_userEditText.setText("admin");
		m_PasswordEditText = (EditText)findViewById(R.id.activity_device_add_qrscan_model_RelativeLayout_password_EditText);
		rightTile = (TextView) findViewById(R.id.activity_device_add_qrscan_model_TextView_Right);
		leftTile = (ImageView) findViewById(R.id.activity_device_add_qrscan_model_ImageView_home);
		m_RelativeLayout = (RelativeLayout) findViewById(R.id.activity_device_add_qrscan_model_RelativeLayout_bottoom);
		// Created once here and shown only by the bottom-bar add.
		m_WaitDialog = new WaitDialog(this, com.zf.iosdialog.R.string.TK_PleaseWait);
		mQRScanButton = (ImageButton) findViewById(R.id.activity_device_add_qrscan_model_ImageButton_QRScan);
	}
	
	//Get the devices information
	public DeviceBaseInfo getDeviceInfoByUI() {
		// Each call builds a new object; the activity field of the same name is not touched.
		DeviceBaseInfo deviceBaseInfo = new DeviceBaseInfo();
		final String nickname = m_nickEditText.getText().toString();
		final String address = "127.0.0.1";
		final String port = m_portEditText.getText().toString();
		final String user = m_userEditText.getText().toString();
		final String password = m_PasswordEditText.getText().toString();
		String strUUID = m_UUIDEditText.getText().toString();
		String type = "";
		// Needs a non-empty UUID; both callers run check() first, and it refuses an empty UUID.
		char chVerNum = strUUID.charAt(0);	
		// Type rules: 26 characters means NVR; else a 13-character UUID starting with 1 takes its
		// third character (1 IPC, 2 NVR, 4 DVR); else any UUID not starting with 1 is IPC.
		// Example: 13 characters starting "1x4" gives DVR.
		if (strUUID.length()==26){		
			type = "NVR";
		}else if(chVerNum=='1'){
			if(strUUID.length()==13){
				char chDeviceType = strUUID.charAt(2);
				if(chDeviceType == '1'){
					type = "IPC";
				}else if (chDeviceType == '2'){
					type = "NVR";
				}else if(chDeviceType == '4'){
					type = "DVR";
				}
			}
		}else{
			type = "IPC";
		}
		// When no rule matched, such as a 13-character UUID starting with 1 whose third character
		// is 3, the type stays empty and the device type keeps its default 0.
		if (type.equals("IPC")) {
			deviceBaseInfo.setDeviceType(DeviceBaseInfo.DEVICE_TYPE_IPC);
		} else if (type.equals("NVR")) {
			deviceBaseInfo.setDeviceType(DeviceBaseInfo.DEVICE_TYPE_NVR);
		} else if (type.equals("DVR")) {
			deviceBaseInfo.setDeviceType(DeviceBaseInfo.DEVICE_TYPE_DVR);
		}
		deviceBaseInfo.setLinkType(2);
		deviceBaseInfo.setUUID(strUUID);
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
	 * Returns true only when the UUID, port, user and password are all non-empty and the port is an
	 * int. The first failing one gets a toast.
	 */
	public boolean check() {

		boolean result = false;

		// An empty nickname is filled from the UUID, keeping at most its last 16 characters.
		// Example: a 20-character UUID gives characters 4 to 19.
		if(m_nickEditText.getText().toString().equals("")) {
			// With both nickname and UUID empty, only the nickname prompt is shown and the later
			// checks are skipped.
			if (m_UUIDEditText.getText().toString().equals("")) {
				Toast.makeText(DeviceAddQRScanModelActivity.this, getString(R.string.TK_PleaseInputNickname), 1000).show();
				return result;
			} else {
				String strUUID = m_UUIDEditText.getText().toString();
				if(strUUID.length() > 0 && strUUID.length() <= 16) {
					m_nickEditText.setText(strUUID);					
				} else if (strUUID.length() > 16) {
					m_nickEditText.setText(strUUID.substring(strUUID.length()-16, strUUID.length()));
				} 
			}
		}                                  
		// A port with more digits than an int holds is asked for again, as an empty one is.
		boolean bPortValid = true;
		try {
			Integer.parseInt(m_portEditText.getText().toString());
		} catch (NumberFormatException e) {
			bPortValid = false;
		}
		// Fields are checked in order UUID, port, user, password, so only the first failure is
		// reported.
		if (m_UUIDEditText.getText().toString().equals("")) {
			Toast.makeText(DeviceAddQRScanModelActivity.this, getString(R.string.TK_NoteInputQRCode), 1000).show();
		}else if(m_portEditText.getText().toString().equals("") || !bPortValid) {
			Toast.makeText(DeviceAddQRScanModelActivity.this, getString(com.zf.iosdialog.R.string.TK_NoteInputPort), 1000).show();
		}else if(m_userEditText.getText().toString().equals("")) {
			Toast.makeText(DeviceAddQRScanModelActivity.this, getString(R.string.TK_NoteInputUserName), 1000).show();
		}else if(m_PasswordEditText.getText().toString().equals("")) {
			Toast.makeText(DeviceAddQRScanModelActivity.this, getString(com.zf.iosdialog.R.string.TK_NoteInputPassword), 1000).show();
		}else{
			result = true;
		}
		return result;	
	}
	
	//Get the result from CaptureActivity
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must equal SCANER_CODE (1); any other reply, a cancelled scan among them,
		// leaves the field unchanged and data unread.
		if (resultCode == SCANER_CODE && requestCode == SCANER_CODE) {
			mStringResult = data.getExtras().getString("UUIDStringResult");
			m_UUIDEditText.setText(mStringResult);
		}
	}
	
	private boolean checkUUID() {

		boolean result = true;
		String strUUID = m_UUIDEditText.getText().toString();
		char chVerNum = strUUID.charAt(0);	
		char chDeviceType = strUUID.charAt(2);
		if (strUUID.length()!=26){		
			if (chVerNum=='1'){
				if(strUUID.length()==13){
					if((chDeviceType == '1')||(chDeviceType == '2')||(chDeviceType == '4')){
					} else {
						result = false;
					}
				} else {
					result = false;
				}
			} else {
				result = false;
			}
		}
		return result;	
	}
	
}

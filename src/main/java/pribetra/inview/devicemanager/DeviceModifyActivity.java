/*
 * Shows one stored device (IPC, NVR or DVR) taken from the launching intent's "DeviceBaseInfo"
 * extra, and lets the user edit its nickname, address, port, login, type and channel nicknames
 * before saving them through DeviceAndPreviewManager. The screen switches between a read-only view
 * and an edit mode: exitModifyModel and enterModifyModel change which fields are enabled and which
 * header and bottom bars are visible. Each save or preview first runs check(), then builds a new
 * DeviceBaseInfo from the fields with getDeviceInfoByUI(), then calls modify() or a status query.
 * The header save runs modify on the UI thread. The bottom save and preview bars do their work on
 * a new Thread and post the result to m_Handler. On the UI thread, the handler either reports the
 * failure or returns the device to MainActivity through setResult and finishes.
 */
package pribetra.inview.devicemanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrodex.ConceptProLite3.R;
import com.zf.iosdialog.widget.ActionSheetDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import pribetra.inview.activity.MainActivity;
import pribetra.inview.common.AppConfig;
import pribetra.inview.common.CommonFunctions;
import pribetra.inview.common.WaitDialog;
import pribetra.inview.video.LiveVideoPlayer;

/**
 * Holds the device being edited in mDeviceBaseInfo, and each save or preview turns the current
 * field text into a new DeviceBaseInfo. The exception is channel names, which are written back
 * into the channel entries of mDeviceBaseInfo.
 */
public class DeviceModifyActivity extends Activity {
    /**
     * Shown while a bottom-bar save or preview runs. It is cancelled by the handler, or by modify
     * when the manager reports that the device already exists.
     */
    private WaitDialog m_WaitDialog;
    private LinearLayout m_PreviewLinearLayout, m_SaveLinearLayout,
            channelLinearLayout;
    private TextView m_TypeSpinner, letfCanncel, rightSave, rightModifyTile,
            title, channelNum;
    private EditText m_nickEditText, m_IPEditText, m_portEditText,
            m_userEditText, m_PasswordEditText;
    private ImageView mViewSpinner, leftTile;
    /**
     * The device as received from the intent. It is replaced only after a saved type change. Its
     * type drives modify's type-change test, and its channel entries receive edited nicknames.
     */
    private DeviceBaseInfo mDeviceBaseInfo;
    private Handler m_Handler;
    /**
     * Channel nickname rows keyed by the channel's local ID as a decimal string, for example "3".
     * initUI fills it only for non-IPC devices, so for an IPC it stays empty and the loops over it
     * do nothing. If two channels share a local ID, the later row replaces the earlier one here,
     * although both rows are still added to the layout.
     */
    private HashMap<String, NVRChannelNickRow> m_NVRChannelNickRowList = new HashMap<>();
    /**
     * Codes handled by m_Handler. 1001 carries the refreshed device, or null, in msg.obj. 1002
     * carries nothing and only reports a failed bottom save.
     */
    private final int MSG_UPDATE_DEVICE_STATUS_FINISH = 1001;
    private final int MSG_DEVICE_MODIFY_FAILED = 1002;

    private DeviceListAdapter m_objDeviceListAdapter = null;

    private final int MAX_NICKNAME_LENGTH = 32;
    /**
     * Null until the header save succeeds once.
     */
    private String mPort;
    /**
     * closeAllDevice is called on it before each preview validation.
     */
    private LiveVideoPlayer mLiveVideoPlayer = new LiveVideoPlayer();

    private boolean isSaveChannalName = false;

    /**
     * The order of calls matters: mapViewID must bind the views before initUI fills them and
     * initListener attaches to them. The Handler is created here on the UI thread, so messages
     * posted by the worker threads are handled on that thread.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_modify);

        // With background images enabled, the title bar, bottom bar and window each take a
        // drawable. Otherwise only the window gets the plain theme color.
        if (AppConfig.isSettingBgImg()) {
            RelativeLayout m_SubView = (RelativeLayout) findViewById(R.id.activity_device_modify_LinearLayout_title);
            m_SubView.setBackgroundResource(R.drawable.common_toolbar);
            getWindow().getDecorView().setBackgroundResource(
                    R.drawable.common_background);
        } else {
            getWindow().getDecorView().setBackgroundResource(
                    R.color.theme_background_color);
        }

        if (AppConfig.isSettingBgImg()) {
            RelativeLayout m_SubView = (RelativeLayout) findViewById(R.id.activity_device_modify_RelativeLayout_bottoom);
            m_SubView.setBackgroundResource(R.drawable.common_toolbar);
        }

        m_objDeviceListAdapter = new DeviceListAdapter(this);
        mapViewID();
        initUI();
        initListener();
        initHandler();
    }

    public void mapViewID() {
        mViewSpinner = (ImageView) findViewById(R.id.activity_device_modify_RelativeLayout_devicetype_ImageView_arrow);
        m_nickEditText = (EditText) findViewById(R.id.activity_device_modify_RelativeLayout_devicenickname_EditText);
        m_IPEditText = (EditText) findViewById(R.id.activity_device_modify_RelativeLayout_deviceaddress_EditText);
        m_portEditText = (EditText) findViewById(R.id.activity_device_modify_RelativeLayout_deviceport_EditText);
        m_userEditText = (EditText) findViewById(R.id.activity_device_modify_RelativeLayout_username_EditText);
        m_PasswordEditText = (EditText) findViewById(R.id.activity_device_modify_RelativeLayout_password_EditText);
        m_TypeSpinner = (TextView) findViewById(R.id.activity_device_modify_RelativeLayout_devicetype_Spinner);
        rightModifyTile = (TextView) findViewById(R.id.Devicemanager_TextView_Right_Modify);
        title = (TextView) findViewById(R.id.activity_device_modify_TextView_title);
        leftTile = (ImageView) findViewById(R.id.activity_device_modify_ImageView_home);
        channelNum = (TextView) findViewById(R.id.activity_device_modify_RelativeLayout_channel_num_value_TextView);
        channelLinearLayout = (LinearLayout) findViewById(R.id.activity_device_modify_LinearLayout_channel);
        m_PreviewLinearLayout = (LinearLayout) findViewById(R.id.activity_device_modify_LinearLayout_bottoom_preview);
        m_SaveLinearLayout = (LinearLayout) findViewById(R.id.activity_device_modify_LinearLayout_bottoom_save_preview);
        letfCanncel = (TextView) findViewById(R.id.activity_device_modify_TextView_cannel);
        rightSave = (TextView) findViewById(R.id.activity_device_modify_TextView_Right_save);

        m_WaitDialog = new WaitDialog(this, com.zf.iosdialog.R.string.TK_PleaseWait);
    }

    private void initHandler() {
        // The no-argument Handler binds to the looper of the thread that creates it, which is the
        // UI thread in onCreate. So the toasts, the wait dialog and finish() are only touched
        // there.
        m_Handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Reached from preview and from a successful bottom save once deviceStatus
                    // returns. A null result, or any state other than online, is reported as
                    // offline and the screen stays open.
                    case MSG_UPDATE_DEVICE_STATUS_FINISH: {
                        DevicePlayerList objDevicePlayerList = new DevicePlayerList();
                        ArrayList<DeviceBaseInfo> objDeviceInfoList = new ArrayList<>();
                        DeviceBaseInfo newDeviceInfo = (DeviceBaseInfo) msg.obj;
                        if (newDeviceInfo == null) {
                            m_WaitDialog.canncel();
                            Toast.makeText(
                                    DeviceModifyActivity.this,
                                    getString(com.zf.iosdialog.R.string.TK_SelectedDeviceOffline),
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // 4098: device is online
                        if (newDeviceInfo.getState() != DeviceBaseInfo.DEVICE_STATUS_ONLINE) {
                            m_WaitDialog.canncel();
                            Toast.makeText(
                                    DeviceModifyActivity.this,
                                    getString(com.zf.iosdialog.R.string.TK_SelectedDeviceOffline),
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Builds a play list with at most one entry. An IPC goes in as it is. An
                        // NVR or DVR first gets a chosen channel built here: local ID 1, named
                        // "CH-1", alarm switch 1, and the device's own ID, type and state. Any
                        // other type leaves the list empty, and the result is still returned.
                        if (newDeviceInfo.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_IPC) {
                            objDeviceInfoList.add(newDeviceInfo);
                        } else if (newDeviceInfo.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_NVR
                                || newDeviceInfo.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_DVR) {
                            // This is the same object as newDeviceInfo, so setChoosedChannel
                            // changes the device that arrived in msg.obj.
                            DeviceBaseInfo objNVRDeviceInfo = newDeviceInfo;
                            ChannelInfo channelInfo = new ChannelInfo();
                            channelInfo
                                    .setAlarmSwitch(1);
                            channelInfo.setChannelName("CH-1");
                            channelInfo
                                    .setDeviceID(objNVRDeviceInfo.getDeviceID());
                            channelInfo.setDeviceType(objNVRDeviceInfo
                                    .getDeviceType());
                            channelInfo.setLocalChannelID(1);
                            channelInfo.setState(objNVRDeviceInfo.getState());
                            objNVRDeviceInfo.setChoosedChannel(channelInfo);

                            objDeviceInfoList.add(objNVRDeviceInfo);
                        }

                        objDevicePlayerList.setDevciePlayList(objDeviceInfoList);

                        // Hands the list back to MainActivity under the "DeviceList" extra with
                        // DEVICEMANAGER_RESULTCODE, then cancels the dialog before finish().
                        Intent intent = new Intent(DeviceModifyActivity.this,
                                MainActivity.class);
                        intent.putExtra("DeviceList", objDevicePlayerList);
                        setResult(MainActivity.DEVICEMANAGER_RESULTCODE, intent);
                        m_WaitDialog.canncel();
                        finish();
                    }
                    break;
                    // Sent only by the bottom save thread, when modify returned non-zero, that is
                    // 1 or a negative code.
                    case MSG_DEVICE_MODIFY_FAILED:
                        m_WaitDialog.canncel();
                        Toast.makeText(DeviceModifyActivity.this,
                                getString(com.zf.iosdialog.R.string.TK_ModifyFail),
                                Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
    }

    /**
     * Fills the fields from the intent's "DeviceBaseInfo" extra, which must be present because it
     * is dereferenced at once, and ends in read-only mode. An IPC hides the channel section. Any
     * other type shows it with one nickname row per channel and the channel count. A type that is
     * neither NVR nor DVR still takes that branch but leaves the type label as laid out.
     */
    public void initUI() {
        mDeviceBaseInfo = (DeviceBaseInfo) getIntent().getSerializableExtra(
                "DeviceBaseInfo");
        m_nickEditText.setText(mDeviceBaseInfo.getDeviceName());
        title.setText(mDeviceBaseInfo.getDeviceName());
        if (mDeviceBaseInfo.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_IPC) {
            channelLinearLayout.setVisibility(View.GONE);

            DeviceBaseInfo objIPCDeviceInfo = mDeviceBaseInfo;
            m_TypeSpinner.setText("IPC");
            m_IPEditText.setText(objIPCDeviceInfo.getIP());

            if (mPort == null) {
                m_portEditText.setText(String.valueOf(objIPCDeviceInfo
                        .getDevicePort()));
            } else {
                m_portEditText.setText(mPort);
            }

            m_userEditText.setText(objIPCDeviceInfo.getUserID());
            m_PasswordEditText.setText(objIPCDeviceInfo.getPassword());
        } else {
            channelLinearLayout.setVisibility(View.VISIBLE);

            DeviceBaseInfo objNVRDeviceInfo = mDeviceBaseInfo;

            if (mDeviceBaseInfo.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_NVR) {
                m_TypeSpinner.setText("NVR");
            } else if (mDeviceBaseInfo.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_DVR) {
                m_TypeSpinner.setText("DVR");
            }

            m_IPEditText.setText(objNVRDeviceInfo.getIP());
            if (mPort == null) {
                m_portEditText.setText(String.valueOf(objNVRDeviceInfo
                        .getDevicePort()));
            } else {
                m_portEditText.setText(mPort);
            }
            m_userEditText.setText(objNVRDeviceInfo.getUserID());
            m_PasswordEditText.setText(objNVRDeviceInfo.getPassword());
            ArrayList<ChannelInfo> objChannelInfoList = objNVRDeviceInfo
                    .getChannelInfoList();

            int index = 0;
            // Each row shows the channel's saved name. When that name is null or empty, it shows
            // the localized channel label plus the local ID, for example the label followed by 4
            // for channel 4. setChannelName always gets the label form. getDeviceInfoByUI later
            // rebuilds the same default to tell whether the user changed the nickname.
            for (ChannelInfo objChannelInfo : objChannelInfoList) {

                NVRChannelNickRow objNVRChannelNickItem = new NVRChannelNickRow(
                        this);

                if (objChannelInfo.getChannelName() != null
                        && !objChannelInfo.getChannelName().equals("")) {
                    objNVRChannelNickItem.setNick(objChannelInfo
                            .getChannelName());
                } else {
                    objNVRChannelNickItem.setNick(getString(com.zf.iosdialog.R.string.TK_Channel)
                            + objChannelInfo.getLocalChannelID());
                }

                objNVRChannelNickItem
                        .setChannelName(getString(com.zf.iosdialog.R.string.TK_Channel)
                                + objChannelInfo.getLocalChannelID());
                // The view ID is the row's position in the list, 0 for the first row, not the
                // channel ID.
                objNVRChannelNickItem.setId(index);
                channelLinearLayout.addView(objNVRChannelNickItem);
                m_NVRChannelNickRowList.put(
                        String.valueOf(objChannelInfo.getLocalChannelID()),
                        objNVRChannelNickItem);

                index++;
            }

            channelNum.setText(String.valueOf(objChannelInfoList.size()));
        }
        // The rows must already be in m_NVRChannelNickRowList here so that exitModifyModel locks
        // them as well.
        exitModifyModel();
    }

    public void initListener() {
        // Header cancel returns to read-only mode, header modify enters edit mode, and the home
        // icon goes back. Header save and the two bottom bars are wired below.
        letfCanncel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitModifyModel();
            }
        });
        rightModifyTile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterModifyModel();
            }
        });
        leftTile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        rightSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Header save runs modify on the UI thread, so modify's runOnUiThread toasts run
                // at once. On success the screen closes through onBackPressed, and setResult is
                // not called on this path.
                if (check() == true) {
                    // The saved port is kept in mPort, which initUI would show instead of the
                    // device's own port; it belongs to this screen only.
                    mPort = m_portEditText.getText().toString();
                    m_portEditText.setText(mPort);
                    DeviceBaseInfo objDeviceInfo = getDeviceInfoByUI();
                    int nRet = modify(objDeviceInfo);
                    if (nRet == 0) {
                        isSaveChannalName = !isSaveChannalName;
                        onBackPressed();
                    }
                }
            }
        });

        m_PreviewLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Streams are closed before validation, so a preview that fails check() has still
                // closed them.
                mLiveVideoPlayer.closeAllDevice();
                if (check() == true) {

                    // Preview saves nothing. The thread reads only the device ID from
                    // objDeviceInfo, and that ID always comes from mDeviceBaseInfo, so the edited
                    // fields do not affect which device is queried.
                    final DeviceBaseInfo objDeviceInfo = getDeviceInfoByUI();
                    m_WaitDialog.show();

                    // deviceStatus runs off the UI thread. Its result, possibly null, reaches the
                    // handler as msg.obj.
                    new Thread() {
                        @Override
                        public void run() {
                            DeviceBaseInfo newDeviceInfo = DeviceAndPreviewManager
                                    .getInstance().deviceStatus(
                                            objDeviceInfo.getDeviceID());

                            Message objMessage = new Message();
                            objMessage.what = MSG_UPDATE_DEVICE_STATUS_FINISH;
                            objMessage.obj = newDeviceInfo;
                            m_Handler.sendMessage(objMessage);

                        }
                    }.start();
                }
            }
        });

        m_SaveLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bottom save runs modify and then, on success, the same status query as preview,
                // all on one worker thread. Whichever message follows cancels the dialog shown
                // here.
                if (check() == true) {
                    final DeviceBaseInfo objDeviceInfo = getDeviceInfoByUI();
                    m_WaitDialog.show();

                    new Thread() {
                        @Override
                        public void run() {
                            int nRet = modify(objDeviceInfo);

                            if (nRet != 0) {
                                m_Handler
                                        .sendEmptyMessage(MSG_DEVICE_MODIFY_FAILED);
                            } else {
                                DeviceBaseInfo newDeviceInfo = DeviceAndPreviewManager
                                        .getInstance().deviceStatus(
                                                objDeviceInfo.getDeviceID());
                                Message objMessage = new Message();
                                objMessage.what = MSG_UPDATE_DEVICE_STATUS_FINISH;
                                objMessage.obj = newDeviceInfo;
                                m_Handler.sendMessage(objMessage);
                            }

                        }
                    }.start();
                }
            }
        });

        // The arrow icon and the type label open the same sheet of IPC, DVR and NVR. A choice only
        // changes m_TypeSpinner's text, which getDeviceInfoByUI and modify read later.
        mViewSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionSheetDialog objActionSheetDialog = new ActionSheetDialog(
                        DeviceModifyActivity.this);
                objActionSheetDialog.builder();
                objActionSheetDialog.setCancelable(false);
                objActionSheetDialog.setCanceledOnTouchOutside(false);
                objActionSheetDialog.addSheetItem("IPC",
                        ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                m_TypeSpinner.setText("IPC");
                            }
                        });
                objActionSheetDialog.addSheetItem("DVR",
                        ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                m_TypeSpinner.setText("DVR");
                            }
                        });
                objActionSheetDialog.addSheetItem("NVR",
                        ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                m_TypeSpinner.setText("NVR");
                            }
                        }).show();
            }
        });
        // Same sheet as the arrow's, attached to the label itself.
        m_TypeSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionSheetDialog objActionSheetDialog = new ActionSheetDialog(
                        DeviceModifyActivity.this);
                objActionSheetDialog.builder();
                objActionSheetDialog.setCancelable(false);
                objActionSheetDialog.setCanceledOnTouchOutside(false);
                objActionSheetDialog.addSheetItem("IPC",
                        ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                m_TypeSpinner.setText("IPC");
                            }
                        });
                objActionSheetDialog.addSheetItem("DVR",
                        ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                m_TypeSpinner.setText("DVR");
                            }
                        });
                objActionSheetDialog.addSheetItem("NVR",
                        ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                m_TypeSpinner.setText("NVR");
                            }
                        }).show();
            }
        });
    }

    /**
     * Returns true only when address, port, user name and password are non-empty, the port is an
     * int and the address is an IP address or a domain. Fields are checked in that order, and
     * only the first problem is shown.
     */
    public boolean check() {
        // The nickname is filled from the address before any test, so it changes even when the
        // method returns false.
        boolean result = false;
        if (m_nickEditText.getText().toString().equals("")) {
            m_nickEditText.setText(m_IPEditText.getText().toString());
        }

        // A port with more digits than an int holds is asked for again, as an empty one is.
        boolean bPortValid = true;
        // For example "8080" parses, while "" and "80a" throw, so bPortValid is false for them.
        try {
            Integer.parseInt(m_portEditText.getText().toString());
        } catch (NumberFormatException e) {
            bPortValid = false;
        }
        if (m_IPEditText.getText().toString().equals("")) {
            Toast.makeText(DeviceModifyActivity.this,
                    getString(com.zf.iosdialog.R.string.TK_NoteInputIP), 1000).show();
        } else if (m_portEditText.getText().toString().equals("") || !bPortValid) {
            Toast.makeText(DeviceModifyActivity.this,
                    getString(com.zf.iosdialog.R.string.TK_NoteInputPort), 1000).show();
        } else if (m_userEditText.getText().toString().equals("")) {
            Toast.makeText(DeviceModifyActivity.this,
                    getString(R.string.TK_NoteInputUserName), 1000).show();
        } else if (m_PasswordEditText.getText().toString().equals("")) {
            Toast.makeText(DeviceModifyActivity.this,
                    getString(com.zf.iosdialog.R.string.TK_NoteInputPassword), 1000).show();
        } else if (!CommonFunctions.isIPAddress(m_IPEditText.getText()
                .toString())
                && !CommonFunctions.isDomain(m_IPEditText.getText().toString())) {
            Toast.makeText(DeviceModifyActivity.this,
                    getString(com.zf.iosdialog.R.string.TK_IPInvalid), 1000).show();
        } else {
            result = true;
        }

        return result;
    }

    /**
     * Expects check() to have passed, since the port is parsed again here and a non-numeric value
     * would throw NumberFormatException. A type label other than IPC, NVR or DVR leaves
     * setDeviceType uncalled. The link type is always 1, and the device ID always comes from
     * mDeviceBaseInfo, so the edit targets the same stored device.
     */
    public DeviceBaseInfo getDeviceInfoByUI() {
        DeviceBaseInfo deviceBaseInfo = new DeviceBaseInfo();

        String type = m_TypeSpinner.getText().toString();
        String nickname = m_nickEditText.getText().toString();
        String address = m_IPEditText.getText().toString();
        String port = m_portEditText.getText().toString();
        String user = m_userEditText.getText().toString();
        String password = m_PasswordEditText.getText().toString();

        if (type.equals("IPC")) {
            deviceBaseInfo.setDeviceType(DeviceBaseInfo.DEVICE_TYPE_IPC);
        } else if (type.equals("NVR")) {
            deviceBaseInfo.setDeviceType(DeviceBaseInfo.DEVICE_TYPE_NVR);
        } else if (type.equals("DVR")) {
            deviceBaseInfo.setDeviceType(DeviceBaseInfo.DEVICE_TYPE_DVR);
        }

        deviceBaseInfo.setLinkType(1);
        deviceBaseInfo.setDeviceName(nickname);
        deviceBaseInfo.setIP(address);
        deviceBaseInfo.setDevicePort(Integer.parseInt(port));
        deviceBaseInfo.setUserID(user);
        deviceBaseInfo.setPassword(password);
        deviceBaseInfo.setDeviceID(mDeviceBaseInfo.getDeviceID());

        Iterator<HashMap.Entry<String, NVRChannelNickRow>> it = m_NVRChannelNickRowList
                .entrySet().iterator();
        // Copies edited nicknames into mDeviceBaseInfo's channel entries. For each row, every
        // channel with the same local ID is compared against the default that initUI showed, and
        // only a nickname that differs is written. Example: channel 2 has no saved name and its
        // row shows the label plus 2. If the row still reads that, the channel keeps its null or
        // empty name. If the row reads Gate, the name becomes Gate.
        while (it.hasNext()) {
            HashMap.Entry<String, NVRChannelNickRow> obj = it.next();
            NVRChannelNickRow objNVRChannelNickRow = obj.getValue();

            String rowNickName = objNVRChannelNickRow.getNick();
            int channelID = Integer.parseInt(obj.getKey());

            Log.i("PlaybackPlayer", "channelID:" + channelID + "---rowNickName:" + rowNickName);

            for (ChannelInfo objChannelInfo : mDeviceBaseInfo
                    .getChannelInfoList()) {
                if (channelID == objChannelInfo.getLocalChannelID()) {

                    String channelNickName = "";

                    if (objChannelInfo.getChannelName() != null
                            && !objChannelInfo.getChannelName().equals("")) {
                        channelNickName = objChannelInfo.getChannelName();
                    } else {
                        channelNickName = getString(com.zf.iosdialog.R.string.TK_Channel)
                                + objChannelInfo.getLocalChannelID();
                    }
                    if (!rowNickName.equals(channelNickName)) {

                        objChannelInfo.setChannelName(rowNickName);
                    }
                    Log.i("PlaybackPlayer", "channelID:" + channelID + "---channelNickName:" + objChannelInfo.getChannelName());
                }
            }
        }
        // The returned object gets mDeviceBaseInfo's channel list, so the names just set go with
        // it. For an IPC there are no rows, so the list is passed on unchanged.
        deviceBaseInfo.setChannelInfoList(mDeviceBaseInfo.getChannelInfoList());
        return deviceBaseInfo;
    }

    /**
     * Returns 0 on success, 1 when the manager reports that the device already exists, or a
     * negative code on failure. Any other positive code becomes 0. The type-change test compares
     * the original type in mDeviceBaseInfo with the spinner text, not with p_objDeviceInfo.
     */
    public int modify(DeviceBaseInfo p_objDeviceInfo) {
        int nRet = 0;
        boolean isTypeChanged = false;

        // 1: IPC, 2: NVR, 3: DVR
        switch (mDeviceBaseInfo.getDeviceType()) {
            case DeviceBaseInfo.DEVICE_TYPE_IPC: {
                if (m_TypeSpinner.getText().toString().equals("NVR")
                        || m_TypeSpinner.getText().toString().equals("DVR")) {
                    isTypeChanged = true;
                }
            }
            break;
            case DeviceBaseInfo.DEVICE_TYPE_NVR: {
                if (m_TypeSpinner.getText().toString().equals("IPC")
                        || m_TypeSpinner.getText().toString().equals("DVR")) {
                    isTypeChanged = true;
                }
            }
            break;
            case DeviceBaseInfo.DEVICE_TYPE_DVR: {
                if (m_TypeSpinner.getText().toString().equals("IPC")
                        || m_TypeSpinner.getText().toString().equals("NVR")) {
                    isTypeChanged = true;
                }
            }
            break;
            default:
                break;
        }

        // A changed type is saved as a delete followed by an add, and only addDevice's result
        // becomes nRet. A successful add makes p_objDeviceInfo the new mDeviceBaseInfo, so a later
        // save compares against the new type. Without a type change, modifyDevice is called once.
        if (isTypeChanged) {
            DeviceAndPreviewManager.getInstance().deleteDevice(p_objDeviceInfo);
            nRet = DeviceAndPreviewManager.getInstance().addDevice(
                    p_objDeviceInfo);
            if (nRet == 0)
                mDeviceBaseInfo = p_objDeviceInfo;
        } else {
            nRet = DeviceAndPreviewManager.getInstance().modifyDevice(
                    p_objDeviceInfo);
        }

        // 1: device already exists
        if (nRet == 1) {
            // Save and preview calls modify on a worker thread: the toasts and the dialog are
            // reached on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(DeviceModifyActivity.this,
                            getString(com.zf.iosdialog.R.string.TK_NoteDeviceExist),
                            Toast.LENGTH_SHORT).show();
                    m_WaitDialog.canncel();
                }
            });
        } else if (nRet < 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(DeviceModifyActivity.this,
                            getString(com.zf.iosdialog.R.string.TK_ModifyFail),
                            Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // Maps every remaining code, 0 or a positive value other than 1 such as 2, to success.
            nRet = 0;
        }
        return nRet;
    }

    /**
     * Read-only mode: locks all fields and channel rows, shows home and modify in the header, and
     * shows the preview bar below. Only the enabled state and visibility change, so text typed
     * before cancel stays in the fields.
     */
    public void exitModifyModel() {
        m_nickEditText.setEnabled(false);
        m_IPEditText.setEnabled(false);
        m_portEditText.setEnabled(false);
        m_userEditText.setEnabled(false);
        m_PasswordEditText.setEnabled(false);
        m_TypeSpinner.setEnabled(false);

        Iterator<HashMap.Entry<String, NVRChannelNickRow>> it = m_NVRChannelNickRowList
                .entrySet().iterator();
        while (it.hasNext()) {
            HashMap.Entry<String, NVRChannelNickRow> obj = it.next();
            NVRChannelNickRow objNVRChannelNickRow = obj.getValue();
            objNVRChannelNickRow.allowEdit(false);
        }

        leftTile.setVisibility(View.VISIBLE);
        letfCanncel.setVisibility(View.GONE);
        rightModifyTile.setVisibility(View.VISIBLE);
        rightSave.setVisibility(View.GONE);
        m_SaveLinearLayout.setVisibility(View.GONE);
        m_PreviewLinearLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Edit mode, the mirror of exitModifyModel: unlocks the fields and rows, shows cancel and save
     * in the header, and replaces the preview bar with the save bar.
     */
    public void enterModifyModel() {

        m_nickEditText.setEnabled(true);
        m_IPEditText.setEnabled(true);
        m_portEditText.setEnabled(true);
        m_userEditText.setEnabled(true);
        m_PasswordEditText.setEnabled(true);
        m_TypeSpinner.setEnabled(true);

        Iterator<HashMap.Entry<String, NVRChannelNickRow>> it = m_NVRChannelNickRowList
                .entrySet().iterator();
        while (it.hasNext()) {
            HashMap.Entry<String, NVRChannelNickRow> obj = it.next();
            NVRChannelNickRow objNVRChannelNickRow = obj.getValue();
            objNVRChannelNickRow.allowEdit(true);
        }

        leftTile.setVisibility(View.GONE);
        letfCanncel.setVisibility(View.VISIBLE);
        rightModifyTile.setVisibility(View.GONE);
        rightSave.setVisibility(View.VISIBLE);
        m_SaveLinearLayout.setVisibility(View.VISIBLE);
        m_PreviewLinearLayout.setVisibility(View.GONE);
    }

    /**
     * Selection sort by the integer value of each entry's getDeviceID, smallest first. Ties keep
     * their input order because only a strictly smaller ID replaces objMin. Example: IDs 5, 2, 5
     * come out as 2, then the first 5, then the second 5. A non-numeric ID throws
     * NumberFormatException.
     */
    public static ArrayList<ChannelInfo> sortList(
            ArrayList<ChannelInfo> p_ChannelInfoList) {
        if (p_ChannelInfoList.size() == 0) {
            return p_ChannelInfoList;
        }

        // Entries are moved out of the argument, so it is empty afterwards and the new list is
        // returned. An empty argument is returned itself.
        ArrayList<ChannelInfo> objChannelInfoList = new ArrayList<>();

        ChannelInfo objMin = null;

        while (p_ChannelInfoList.size() != 0) {
            objMin = p_ChannelInfoList.get(0);
            for (ChannelInfo objChannelInfo : p_ChannelInfoList) {
                if (Integer.parseInt(objChannelInfo.getDeviceID()) < Integer
                        .parseInt(objMin.getDeviceID())) {
                    objMin = objChannelInfo;
                }
            }
            p_ChannelInfoList.remove(objMin);
            objChannelInfoList.add(objMin);
        }

        return objChannelInfoList;
    }

    /**
     * Limits input to MAX_NICKNAME_LENGTH, counting non-ASCII characters as two.
     */
    InputFilter filter = new InputFilter() {

        // Counts the existing text dest in full, counting the range dstart to dend being replaced
        // as well. The count stops as soon as it passes MAX_NICKNAME_LENGTH.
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

            // Adds source characters until the total passes 32, and the character that pushed it
            // over is dropped. Example: dest holds 31 ASCII characters and source is "ab". The "a"
            // makes 32, the "b" makes 33, sindex falls back from 2 to 1, and only "a" is kept.
            // With source "é" instead, the count reaches 33 and nothing is kept.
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

            // As an InputFilter, returning an empty sequence rejects the input, and returning a
            // prefix inserts only that prefix.
            return source.subSequence(0, sindex);
        }
    };
}

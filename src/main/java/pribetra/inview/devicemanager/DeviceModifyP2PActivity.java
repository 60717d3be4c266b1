/*
 * Shows one saved P2P device's settings read-only, lets the user switch into an edit mode, and
 * writes changes back through DeviceAndPreviewManager. initUI fills the fields from the
 * DeviceBaseInfo intent extra. The save controls run check, then getDeviceInfoByUI to build a new
 * record from the fields, then modify, which either updates the record or deletes and re-adds it
 * when the UUID's type character differs from the stored type. The preview and bottom save buttons
 * query the device status on a worker thread and post the result to m_Handler. For an online
 * device, m_Handler hands back a one-device DevicePlayerList through setResult and finishes.
 * m_DeviceInfo and the per-channel nickname rows are the state shared by these steps.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrodex.ConceptProLite3.R;
import com.zbar.lib.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import pribetra.inview.activity.MainActivity;
import pribetra.inview.common.AppConfig;
import pribetra.inview.common.WaitDialog;
import pribetra.inview.video.LiveVideoPlayer;

/**
 * P2P设备信息修改界面
 */
public class DeviceModifyP2PActivity extends Activity
{
    private LinearLayout channelLinearLayout;
    private LinearLayout m_PreviewLinearLayout;
    private LinearLayout m_SaveLinearLayout;
    private EditText m_nickEditText;
    private EditText m_UUIDEditText;
    private EditText m_portEditText;
    private EditText m_userEditText;
    private EditText m_PasswordEditText;
    /**
     * Holds one nickname row per channel, keyed by the channel's local channel ID as a string. It
     * is filled only for non-IPC devices in initUI, so for an IPC it stays empty and the edit
     * toggles and the channel-name loop do nothing.
     */
    private HashMap<String, NVRChannelNickRow>            m_NVRChannelNickRowList      = new HashMap<String, NVRChannelNickRow>();

    private TextView title;
    private TextView channelNum;
    private ImageView leftTile;
    private TextView letfCanncel;
    private TextView rightTile;
    private TextView rightsave;
    private ImageButton mQRScanButton  ;
    /**
     * The device being edited, read from the intent in initUI. getDeviceInfoByUI takes its device
     * ID and channel list from here, and modify replaces it with the new record after a successful
     * delete-and-add.
     */
    private DeviceBaseInfo                      m_DeviceInfo;
    private WaitDialog                          m_WaitDialog;
    private Handler                             m_Handler;
    //结果信息
    String mStringResult;
    /**
     * Message codes for m_Handler: the first marks the status-query result and carries the queried
     * DeviceBaseInfo in obj; the second reports a failed modify from the save worker.
     */
    private final int MSG_UPDATE_DEVICE_STATUS_FINISH = 1001;
    private final int MSG_DEVICE_MODIFY_FAILED        = 1002;
    
    /**
     * True only while edit mode is on. The QR scan button checks it, so scanning works only in
     * edit mode.
     */
    private boolean           mIsClickable = false;
    private DeviceListAdapter m_objDeviceListAdapter=null;
    /**
     * The limit is counted in units by the filter below: a character below 128 costs 1 and any
     * other costs 2. So 32 ASCII characters fit, or 16 non-ASCII ones.
     */
    private final int MAX_NICKNAME_LENGTH = 32;
    /**
     * Used here only to close all live video before a preview status query.
     */
    private LiveVideoPlayer             mLiveVideoPlayer      = new LiveVideoPlayer();
    /**
     * Input filter that caps text at MAX_NICKNAME_LENGTH units. It first measures the existing
     * text dest, then lets through as much of the inserted source as still fits.
     */
    InputFilter filter=new InputFilter() {
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            
            int dindex = 0;
            int count = 0;
            
            // Counts every character of dest, including any dstart..dend range the edit replaces,
            // and stops as soon as the total passes the limit.
            while ( count <= MAX_NICKNAME_LENGTH && dindex < dest.length()) {
                
                char c = dest.charAt(dindex++);
                if ( c < 128 ){
                    count = count + 1;
                }
                else {
                    count = count + 2;
                }
    
            }
            
            // When dest alone passes the limit, dindex has just moved past the character that
            // crossed it. The result is then dest's first dindex-1 characters instead of the
            // inserted source.
            if ( count > MAX_NICKNAME_LENGTH ) {
                return dest.subSequence(0, dindex - 1 );
            }
            
            int sindex = 0;
            // Adds source characters until the running total passes the limit; sindex then points
            // just past the character that crossed it.
            while ( count <= MAX_NICKNAME_LENGTH && sindex < source.length() ) {
                
                char c = source.charAt(sindex++ );
                if ( c < 128 ){
                    count = count + 1;
                }
                else {
                    count = count + 2;
                }
                
            }
    
            // Drops that last character. Example: dest holds 30 ASCII characters and source is
            // "abc"; a gives 31, b gives 32, c gives 33, the loop stops with sindex 3, and this
            // step keeps "ab".
            if ( count > MAX_NICKNAME_LENGTH ){
                sindex--;
            }
            
            return source.subSequence(0, sindex);
        }
    } ;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_modify_p2p);
        // With AppConfig's background-image setting, the title and bottom bars get the toolbar
        // drawable and the window gets the common background. Otherwise the window gets the theme
        // colour.
        if(AppConfig.isSettingBgImg())
        {
        	RelativeLayout m_SubView= (RelativeLayout) this.findViewById(R.id.activity_device_modify_p2p_LinearLayout_title);
            m_SubView.setBackgroundResource(R.drawable.common_toolbar);
            this.getWindow().getDecorView().setBackgroundResource(R.drawable.common_background); 
        }else{
        	this.getWindow().getDecorView().setBackgroundResource(R.color.theme_background_color); 
        }
        if(AppConfig.isSettingBgImg())
        {
        	RelativeLayout m_SubView= (RelativeLayout) this.findViewById(R.id.activity_device_modify_p2p_RelativeLayout_bottoom);
            m_SubView.setBackgroundResource(R.drawable.common_toolbar);
        }
        // The title-bar save button calls this adapter's notifyDataSetChanged after a modify that
        // returns 0.
        m_objDeviceListAdapter = new DeviceListAdapter(this);
        // Views are looked up before initUI fills them and before listeners are attached.
        // initHandler runs last; m_Handler is read only from click handlers and from workers
        // started by them.
        mapViewID();
        initUI();
        initListener();
        initHandler();
    }
    /**
     * 
     * mapViewID(页面初始化)
     * 
     */
    public void mapViewID()
    {
    	m_nickEditText     = (EditText)findViewById(R.id.activity_device_modify_p2p_RelativeLayout_devicenickname_EditText);
        m_UUIDEditText     = (EditText)findViewById(R.id.activity_device_modify_p2p_RelativeLayout_UUID_EditText);
        m_portEditText     = (EditText)findViewById(R.id.activity_device_modify_p2p_RelativeLayout_deviceport_EditText);
        m_userEditText     = (EditText)findViewById(R.id.activity_device_modify_p2p_RelativeLayout_username_EditText);
        m_PasswordEditText = (EditText)findViewById(R.id.activity_device_modify_p2p_RelativeLayout_password_EditText);
        rightTile          = (TextView)findViewById(R.id.activity_device_modify_p2p_TextView_Right_Modify);
        title              = (TextView)findViewById(R.id.activity_device_modify_p2p_TextView_title );
        leftTile           = (ImageView)findViewById(R.id.activity_device_modify_p2p_ImageView_home);
        channelNum         = (TextView)findViewById(R.id.activity_device_modify_p2p_RelativeLayout_channel_num_value_TextView);
        channelLinearLayout= (LinearLayout)findViewById(R.id.activity_device_modify_p2p_LinearLayout_channel);
        m_PreviewLinearLayout = (LinearLayout)findViewById(R.id.activity_device_modify_p2p_LinearLayout_bottoom_preview);
        m_SaveLinearLayout    = (LinearLayout)findViewById(R.id.activity_device_modify_p2p_LinearLayout_bottoom_save_preview);
        letfCanncel=(TextView)findViewById(R.id.activity_device_modify_p2p_TextView_cannel);
        rightsave = (TextView)findViewById(R.id.activity_device_modify_p2p_TextView_Right_save);
        // The wait dialog is shown before each worker thread starts, and every branch of m_Handler
        // cancels it.
        m_WaitDialog = new WaitDialog(this, com.zf.iosdialog.R.string.TK_PleaseWait);
        mQRScanButton = (ImageButton)findViewById(R.id.activity_device_modify_qrscan_model_ImageButton_QRScan);
    }
    /**
     * 
     * initHandler(Handler处理)
     * 
     */
    private void initHandler()
    {
        // Created on the UI thread inside onCreate, so handleMessage runs there. The preview and
        // save workers send their results here rather than touching views themselves.
        m_Handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                
                switch (msg.what)
                {
                case MSG_UPDATE_DEVICE_STATUS_FINISH:
                {
                    DevicePlayerList           objDevicePlayerList  = new DevicePlayerList();
                    ArrayList<DeviceBaseInfo>  objDeviceInfoList    = new ArrayList<DeviceBaseInfo>();
                    DeviceBaseInfo             newDeviceInfo        = (DeviceBaseInfo)msg.obj;
                    // A null status result and any state other than online both end with the
                    // offline toast and leave the activity open.
                    if(newDeviceInfo==null)
                    {
                        m_WaitDialog.canncel();
                        Toast.makeText(DeviceModifyP2PActivity.this, getString(com.zf.iosdialog.R.string.TK_SelectedDeviceOffline), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(newDeviceInfo.getState()!=DeviceBaseInfo.DEVICE_STATUS_ONLINE)  
                    {
                        m_WaitDialog.canncel();
                        Toast.makeText(DeviceModifyP2PActivity.this, getString(com.zf.iosdialog.R.string.TK_SelectedDeviceOffline), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // An IPC is passed on as is. An NVR or DVR first gets a chosen channel built
                    // here: local channel 1, named CH-1, alarm switch 1, carrying the device's ID,
                    // type and state. Any other type still reaches setResult, but with an empty
                    // list.
                    if(newDeviceInfo.getDeviceType()==DeviceBaseInfo.DEVICE_TYPE_IPC)
                    {
                        objDeviceInfoList.add(newDeviceInfo);
                    }
                    else if( (newDeviceInfo.getDeviceType()==DeviceBaseInfo.DEVICE_TYPE_NVR)
                    	   ||(newDeviceInfo.getDeviceType()==DeviceBaseInfo.DEVICE_TYPE_DVR))
                    {
                      
                        ChannelInfo    channelInfo = new ChannelInfo();
                        channelInfo.setAlarmSwitch( 1 );
                        channelInfo.setChannelName( "CH-1" );
                        channelInfo.setDeviceID( newDeviceInfo.getDeviceID() );
                        channelInfo.setDeviceType( newDeviceInfo.getDeviceType());
                        channelInfo.setLocalChannelID( 1 );
                        channelInfo.setState( newDeviceInfo.getState() );
                        newDeviceInfo.setChoosedChannel(channelInfo);
                        objDeviceInfoList.add(newDeviceInfo);
                    }
                    // The caller receives the list under the extra "DeviceList" with result code
                    // MainActivity.DEVICEMANAGER_RESULTCODE. The dialog is cancelled before
                    // finish.
                    objDevicePlayerList.setDevciePlayList(objDeviceInfoList);
                    Intent intent = new Intent(DeviceModifyP2PActivity.this, MainActivity.class);
                    intent.putExtra("DeviceList", objDevicePlayerList);
                    setResult(MainActivity.DEVICEMANAGER_RESULTCODE, intent);
                    m_WaitDialog.canncel();
                    finish();
                }
                    break;

                // Sent only by the save worker, when its modify call returns nonzero.
                case MSG_DEVICE_MODIFY_FAILED:
                   
                    m_WaitDialog.canncel();
                    Toast.makeText(DeviceModifyP2PActivity.this, getString(com.zf.iosdialog.R.string.TK_ModifyFail), Toast.LENGTH_SHORT).show();
                    break;
                }
            }
        };
        
    }
    /**
     * 初始化UI，获取传值过来的设备的信息，并显示
     * 
     */
    public void initUI()
    {
        // The device arrives as the serializable "DeviceBaseInfo" extra. It must be present, since
        // its fields are read right away.
        m_DeviceInfo = (DeviceBaseInfo)this.getIntent().getSerializableExtra("DeviceBaseInfo");
        
        m_nickEditText.setText(m_DeviceInfo.getDeviceName());
        title.setText(m_DeviceInfo.getDeviceName());

        // NVR, DVR and any other non-IPC type show the channel section, with one nickname row per
        // channel labelled by the channel string plus its local channel ID.
        if (m_DeviceInfo.getDeviceType() != DeviceBaseInfo.DEVICE_TYPE_IPC  )
        {
        	DeviceBaseInfo objNVRDeviceInfo = m_DeviceInfo;
        	channelLinearLayout.setVisibility(View.VISIBLE);
        	m_UUIDEditText.setText(objNVRDeviceInfo.getUUID());
        	m_portEditText.setText(String.valueOf(objNVRDeviceInfo.getDevicePort()));
        	m_userEditText.setText(objNVRDeviceInfo.getUserID());
        	m_PasswordEditText.setText(objNVRDeviceInfo.getPassword());
        	ArrayList<ChannelInfo> objChannelInfoList = objNVRDeviceInfo.getChannelInfoList();
        	for(ChannelInfo objChannelInfo : objChannelInfoList)
        	{
        		NVRChannelNickRow objNVRChannelNickItem= new NVRChannelNickRow(this);
        		objNVRChannelNickItem.setNick(objChannelInfo.getChannelName());
        		objNVRChannelNickItem.setChannelName(getString(com.zf.iosdialog.R.string.TK_Channel)+objChannelInfo.getLocalChannelID());
        		channelLinearLayout.addView(objNVRChannelNickItem);
        		// The rows are keyed by local channel ID, so allowEdit and getDeviceInfoByUI reach
        		// every row.
        		m_NVRChannelNickRowList.put(String.valueOf(objChannelInfo.getLocalChannelID()), objNVRChannelNickItem);
        	}
        	
        	// The channel count shown is the size of the device's channel list.
        	channelNum.setText(String.valueOf(objChannelInfoList.size()));
        }
        else
        {
        	// An IPC hides the channel section and creates no rows, but fills the same four
        	// connection fields.
        	channelLinearLayout.setVisibility(View.GONE);
            DeviceBaseInfo objIPCDeviceInfo = m_DeviceInfo;
            m_UUIDEditText.setText(objIPCDeviceInfo.getUUID());
            m_portEditText.setText(String.valueOf(objIPCDeviceInfo.getDevicePort()));
            m_userEditText.setText(objIPCDeviceInfo.getUserID());
            m_PasswordEditText.setText(objIPCDeviceInfo.getPassword());
        }

        // The screen starts read-only. This runs after the rows exist so their editing is switched
        // off too.
        exitModifyModel();
    }
    /**
     * initListener(监听设置)
     * 
     */
    public void initListener()
    {
    	// Cancel only leaves edit mode. Text typed into the fields stays and is not reloaded from
    	// m_DeviceInfo.
    	letfCanncel.setOnClickListener(new View.OnClickListener()
    	{
    		public void onClick(View v)
    		{
    			exitModifyModel();
    		}
    		
    	});
    	
    	
        rightTile.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
            	enterModifyModel();
            }
        });
        leftTile.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
            	onBackPressed();
            }
        });
        // Opens the scanner with request code 1, which onActivityResult matches. Taps outside edit
        // mode do nothing.
        mQRScanButton.setOnClickListener(new View.OnClickListener()
        
        {
            
            @Override
            public void onClick(View v)
            {
                if(mIsClickable)
                {
                    Intent intent = new Intent(DeviceModifyP2PActivity.this, CaptureActivity.class);
                    startActivityForResult(intent, 1);
                }
                   
            }
        });
        // Title-bar save: validate, build the record, then run modify on the UI thread. On a zero
        // result it refreshes the adapter and goes back without any status query.
        rightsave.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                if(check())
                {
                    DeviceBaseInfo objDeviceInfo=getDeviceInfoByUI();
                    // 不支持的UUID
                    if(objDeviceInfo==null)
                    {
                        return;
                    }
                    int nRet = modify(objDeviceInfo);
                    if(nRet==0)
                    {
                        
                        m_Handler.sendEmptyMessage(1);
                        m_objDeviceListAdapter.notifyDataSetChanged();
                        onBackPressed();
                    }
                   
                }
            }
        });
        // Preview in read-only mode: closes all live video, validates the fields, then queries the
        // status of m_DeviceInfo's device ID on a worker. Nothing is saved on this path; the
        // handler decides whether to return the device for playback.
        m_PreviewLinearLayout.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                mLiveVideoPlayer.closeAllDevice();
                if(check())
                {
                    final DeviceBaseInfo objDeviceInfo=getDeviceInfoByUI();
                    // 不支持的UUID
                    if(objDeviceInfo==null)
                    {
                        return;
                    }
                    m_WaitDialog.show();
                    new Thread()
                    {
                        public void run()
                        {
                            DeviceBaseInfo  newDeviceInfo = DeviceAndPreviewManager.getInstance().deviceStatus(objDeviceInfo.getDeviceID());
                            Message objMessage = new Message();
                            objMessage.what    = MSG_UPDATE_DEVICE_STATUS_FINISH;
                            objMessage.obj     = newDeviceInfo;
                            m_Handler.sendMessage(objMessage);
                        };
                    }.start();
                }
            }
        });
        // Bottom save in edit mode. Unlike the title save, it ends with a status query and, for an
        // online device, returns the device for playback the way preview does.
        m_SaveLinearLayout.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                if(check())
                {
                    final DeviceBaseInfo objDeviceInfo=getDeviceInfoByUI();
                    // 不支持的UUID
                    if(objDeviceInfo==null)
                    {
                        return;
                    }
                    // This first modify runs on the UI thread. Only a zero result shows the wait
                    // dialog and starts the worker, which calls modify again with the same record
                    // before querying the status.
                    int nRet = modify(objDeviceInfo);
                    if(nRet==0)
                    {
                        m_WaitDialog.show();
                        new Thread()
                        {
                            public void run()
                            {
                                int nRet = modify(objDeviceInfo);
                                if(nRet!=0)
                                {
                                    m_Handler.sendEmptyMessage(MSG_DEVICE_MODIFY_FAILED);
                                }
                                else
                                {
                                    DeviceBaseInfo  newDeviceInfo = DeviceAndPreviewManager.getInstance().deviceStatus(objDeviceInfo.getDeviceID());
                                    Message objMessage = new Message();
                                    objMessage.what    = MSG_UPDATE_DEVICE_STATUS_FINISH;
                                    objMessage.obj     = newDeviceInfo;
                                    m_Handler.sendMessage(objMessage);
                                }
                            };
                        }.start();
                    }
                   
                }
            }
        });
    }
    /**
     * 
     * check(进行输入信息检查)
     * 
     * @return
     */
    public boolean check()
    {
        // Returns true only when UUID, port, user and password are all filled and the port parses
        // as an int. As a side effect it may fill an empty nickname.
        boolean bRet=false;
        // An empty nickname is replaced by the UUID, or by its last 16 characters when the UUID is
        // longer. With both empty, the nickname prompt is shown and false is returned.
        if (m_nickEditText.getText().toString().equals(""))
        {
            if(m_UUIDEditText.getText().toString().equals("") )
            {
                Toast.makeText(DeviceModifyP2PActivity.this, getString(R.string.TK_PleaseInputNickname),
                        1000).show();
                return bRet;
            }
            String strUUID=m_UUIDEditText.getText().toString();
            if( ( strUUID.length() > 0 ) && ( strUUID.length() <= 16 )  )
            {
                m_nickEditText.setText(strUUID);
            }
            else
            {
                // Example: a 26-character UUID gives substring(10, 26), its last 16 characters.
                // The else would also take length 0, but that case already returned above.
                m_nickEditText.setText(strUUID.substring(strUUID.length()-16, strUUID.length()));
            }
        }
        // Only the first empty field is reported, in the order UUID, port, user, password; a port
        // with more digits than an int holds counts as empty.
        // getDeviceInfoByUI relies on a true result to read charAt(0) of the UUID.
        boolean bPortValid = true;
        try
        {
            // Example: "8080" parses; "abc" throws, which sets bPortValid to false so the port
            // prompt is shown.
            Integer.parseInt(m_portEditText.getText().toString());
        }
        catch (NumberFormatException e)
        {
            bPortValid = false;
        }
        if(m_UUIDEditText.getText().toString().equals(""))
        {
            Toast.makeText(DeviceModifyP2PActivity.this, getString(R.string.TK_NoteInputQRCode),
                    1000).show();
        }
        else if (m_portEditText.getText().toString().equals("") || !bPortValid)
        {
            Toast.makeText(DeviceModifyP2PActivity.this,
                    getString(com.zf.iosdialog.R.string.TK_NoteInputPort),
                    1000).show();
        }
        else if (m_userEditText.getText().toString().equals(""))
        {
            Toast.makeText(DeviceModifyP2PActivity.this, getString(R.string.TK_NoteInputUserName),
                    1000).show();
        }
        else if (m_PasswordEditText.getText().toString().equals(""))
        {
            Toast.makeText(DeviceModifyP2PActivity.this, getString(com.zf.iosdialog.R.string.TK_NoteInputPassword),
                    1000).show();
        }
        else
        {
            bRet=true;
        }
        return bRet;
    }
    /**
     * 
     * getDeviceInfoByUI(获取修改的设备信息)
     * 
     * @return
     */
    public DeviceBaseInfo getDeviceInfoByUI()
    {
        // Builds a new record from the fields; call it only after check returns true. It returns
        // null when the UUID is not 26 characters long and does not start with '1', or when it is
        // 13 characters long with a third character other than 1, 2 or 4.
        DeviceBaseInfo deviceBaseInfo           = new DeviceBaseInfo();
        String         nickname                 = m_nickEditText.getText().toString();
        String         address                  = "127.0.0.1";
        String         strUUID                  = m_UUIDEditText.getText().toString();
        String         port                     = m_portEditText.getText().toString();
        String         user                     = m_userEditText.getText().toString();
        String         password                 = m_PasswordEditText.getText().toString();
        String         type                     = "";
        char           chVerNum                 = strUUID.charAt(0);

        // Type from the UUID: length 26 means NVR whatever the characters are. Otherwise the first
        // character must be '1', and a 13-character UUID picks the type by its third character:
        // '1' IPC, '2' NVR, '4' DVR.
        if (strUUID.length() == 26)
        {
            type            = "NVR";
        }
        else
        {
            if( chVerNum != '1' )
            {
                return null;
            }
            if (strUUID.length() == 13)
            {
                char chDeviceType = strUUID.charAt(2);
                if( chDeviceType == '1' )
                {
                    type = "IPC";
                }
                else if( chDeviceType == '2' )
                {
                    type = "NVR";
                }
                else if( chDeviceType == '4' )
                {
                    type = "DVR";
                }
                else
                {
                    return null;
                }
            }
        }
        // A UUID starting with '1' whose length is neither 13 nor 26 leaves type empty, so no
        // device type is set on the new record.
        if( type.equals( "IPC" ))
        {
            deviceBaseInfo.setDeviceType( DeviceBaseInfo.DEVICE_TYPE_IPC );
        }
        else if ( type.equals( "NVR" ) )
        {
            deviceBaseInfo.setDeviceType( DeviceBaseInfo.DEVICE_TYPE_NVR );
        }
        else if( type.equals( "DVR" ) )
        {
            deviceBaseInfo.setDeviceType( DeviceBaseInfo.DEVICE_TYPE_DVR );
        }
        // Every record built here uses link type 2 and the loopback address. The port parse cannot
        // fail, because check already parsed the same text.
        deviceBaseInfo.setLinkType(2);
        deviceBaseInfo.setDeviceName(nickname);
        deviceBaseInfo.setIP(address);
        deviceBaseInfo.setDevicePort(Integer.parseInt(port));
        deviceBaseInfo.setUserID(user);
        deviceBaseInfo.setPassword(password);
        deviceBaseInfo.setUUID(strUUID);
        // Reuses the edited device's ID, so the manager's modify, delete and status calls all
        // address the same device.
        deviceBaseInfo.setDeviceID(m_DeviceInfo.getDeviceID());
        // Each row's nickname goes to the channel with its local channel ID.
        for (ChannelInfo objChannelInfo : m_DeviceInfo.getChannelInfoList())
        {
            NVRChannelNickRow objNVRChannelNickRow = m_NVRChannelNickRowList.get(String.valueOf(objChannelInfo.getLocalChannelID()));
            if (objNVRChannelNickRow != null)
            {
                objChannelInfo.setChannelName(objNVRChannelNickRow.getNick());
            }
        }
        // The channel objects renamed above belong to m_DeviceInfo's own list, and that same list
        // is attached to the new record. The new names are therefore visible through both,
        // whatever the save result.
        deviceBaseInfo.setChannelInfoList(m_DeviceInfo.getChannelInfoList());
        return deviceBaseInfo;
    }
    /**
     * 
     * modify(修改设备信息)
     * 
     * @param p_objDeviceInfo
     * @return
     */
    public int modify(DeviceBaseInfo p_objDeviceInfo)
    {
        // The new type is taken from the third UUID character alone, not from the type
        // getDeviceInfoByUI set, so a 26-character UUID is judged by that character too. The UUID
        // needs at least three characters.
        char chDeviceType = m_UUIDEditText.getText().toString().charAt(2);
        boolean bTypeChanged = false;
        // Example: an IPC whose UUID now has '2' or '4' there counts as changed. A '1', or any
        // character other than 1, 2 and 4, keeps the old type.
        switch( m_DeviceInfo.getDeviceType() )
        {
            case DeviceBaseInfo.DEVICE_TYPE_IPC:
            {
                if( chDeviceType == '2' || chDeviceType == '4' )
                {
                    bTypeChanged = true;
                }
            }
            break;
            case DeviceBaseInfo.DEVICE_TYPE_NVR:
            {
                if( chDeviceType == '1' || chDeviceType == '4' )
                {
                    bTypeChanged = true;
                }
            }
            break;
            case DeviceBaseInfo.DEVICE_TYPE_DVR:
            {
                if( chDeviceType == '1' || chDeviceType == '2' )
                {
                    bTypeChanged = true;
                }
            }
        }
        int nRet=0;
        // A changed type is applied by deleting the record and adding it again. m_DeviceInfo
        // becomes the new record only when the add returns 0.
        if(bTypeChanged)
        {
            DeviceAndPreviewManager.getInstance().deleteDevice(p_objDeviceInfo);
            nRet = DeviceAndPreviewManager.getInstance().addDevice(p_objDeviceInfo);
            if(nRet==0)
            {
                m_DeviceInfo = p_objDeviceInfo;
            }
        }
        else
        {
            nRet=DeviceAndPreviewManager.getInstance().modifyDevice(p_objDeviceInfo);
        }
        
        // A result of 1 shows the device-exists toast and is returned. A negative result shows the
        // failure toast and is returned. Any other value is reported as 0; for example, a manager
        // result of 2 makes modify return 0, which callers treat as success.
        if (nRet == 1)
        {
            Toast.makeText(DeviceModifyP2PActivity.this, getString(com.zf.iosdialog.R.string.TK_NoteDeviceExist),
                    Toast.LENGTH_SHORT).show();
        }
        else
            if(nRet<0)
        {
            // A Toast needs a Looper on the calling thread: from the save and preview worker it
            // goes through the UI thread.
            runOnUiThread(new Runnable()
            {
                public void run()
                {
                    Toast.makeText(DeviceModifyP2PActivity.this, getString(com.zf.iosdialog.R.string.TK_ModifyFail),
                            Toast.LENGTH_SHORT).show();
                }
            });
        }
        else
        {
            nRet=0;
        }
        return nRet;
    }
    /**
     * 退出修改模式
     * 
     */
    public void exitModifyModel()
    {
        // Read-only mode disables every field and channel row and blocks the QR scanner. It shows
        // the home and modify buttons and the preview bar, and hides cancel, save and the save
        // bar.
        m_nickEditText.setEnabled(false);
        m_UUIDEditText.setEnabled(false);
        m_portEditText.setEnabled(false);
        m_userEditText.setEnabled(false);
        m_PasswordEditText.setEnabled(false);
        mIsClickable=false;
        Iterator<Map.Entry<String, NVRChannelNickRow>> it = m_NVRChannelNickRowList.entrySet().iterator();
        while (it.hasNext())
        {
            Map.Entry<String, NVRChannelNickRow> obj            = it.next();
            NVRChannelNickRow             objNVRChannelNickRow = obj.getValue();
            objNVRChannelNickRow.allowEdit(false);
        }
        leftTile.setVisibility(View.VISIBLE);
        letfCanncel.setVisibility(View.GONE);
        rightTile.setVisibility(View.VISIBLE);
        rightsave.setVisibility(View.GONE);
        m_SaveLinearLayout.setVisibility(View.GONE);
        m_PreviewLinearLayout.setVisibility(View.VISIBLE);
    }
    /**
     * 进入修改模式
     * 
     */
    public void enterModifyModel()
    {
        // Edit mode reverses exitModifyModel: fields, rows and the scanner are enabled; cancel,
        // save and the save bar are shown; home, modify and preview are hidden.
        m_nickEditText.setEnabled(true);
        m_UUIDEditText.setEnabled(true);
        m_portEditText.setEnabled(true);
        m_userEditText.setEnabled(true);
        m_PasswordEditText.setEnabled(true);
        mIsClickable=true;
        
        Iterator<Map.Entry<String, NVRChannelNickRow>> it = m_NVRChannelNickRowList.entrySet().iterator();
        while (it.hasNext())
        {
            Map.Entry<String, NVRChannelNickRow> obj = it.next();
            NVRChannelNickRow objNVRChannelNickRow=obj.getValue();
            objNVRChannelNickRow.allowEdit(true);
        }
        leftTile.setVisibility(View.GONE);
        letfCanncel.setVisibility(View.VISIBLE);
        rightTile.setVisibility(View.GONE);
        rightsave.setVisibility(View.VISIBLE);
        m_SaveLinearLayout.setVisibility(View.VISIBLE);
        m_PreviewLinearLayout.setVisibility(View.GONE);
        
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result from request code 1 with result code 1 is used, and data must then carry
        // extras holding "UUIDStringResult". The scanned text replaces the UUID field.
        if(resultCode ==1 && requestCode == 1)
        {
            mStringResult = data.getExtras().getString("UUIDStringResult");
            // 扫描获取到的UUIDStringResult
            m_UUIDEditText.setText(mStringResult);
        } 
    }
    private boolean checkUUID()
    {
        boolean bCheck = true;
        String strUUID = m_UUIDEditText.getText().toString();
        char chVerNum = strUUID.charAt(0);
        char chDeviceType = strUUID.charAt(2);
        if (strUUID.length() != 26)
        {
            if (chVerNum == '1')
            {
                if (strUUID.length() == 13)
                {
                    if (!(chDeviceType == '1' || chDeviceType == '2' || chDeviceType == '4'))
                    {
                        bCheck = false;
                    }
                }
                else
                {
                    bCheck = false;
                }
            }
            else
            {
                bCheck = false;
            }
        }
        return bCheck;
    }
    /**
     * Sorts ascending by device ID read as an integer: each round moves the smallest remaining
     * entry to a new list. It empties the list passed in, and returns that same list when it
     * starts empty.
     */
    public static ArrayList<ChannelInfo> sortList(ArrayList<ChannelInfo> p_ChannelInfoList)
    {
    	if(p_ChannelInfoList.size()==0)
    	{
    		return p_ChannelInfoList;
    	}
        ArrayList<ChannelInfo> objChannelInfoList = new ArrayList<ChannelInfo>();
        while (p_ChannelInfoList.size() != 0)
        {
            ChannelInfo objMin = p_ChannelInfoList.get(0);
            for (ChannelInfo objChannelInfo : p_ChannelInfoList)
            {
                // Strict less-than keeps the earliest of equal IDs. A device ID that is not an
                // integer throws NumberFormatException. Example: IDs 3, 1, 2 come out as 1, 2, 3.
                if ((Integer.parseInt(objChannelInfo.getDeviceID()) < Integer.parseInt(objMin.getDeviceID())))
                {
                    objMin = objChannelInfo;
                }
            }
            // Removing the chosen entry shrinks the input each round, so the while loop runs once
            // per entry.
            p_ChannelInfoList.remove(objMin);
            objChannelInfoList.add(objMin);
        }
        return objChannelInfoList;
    }
            
}

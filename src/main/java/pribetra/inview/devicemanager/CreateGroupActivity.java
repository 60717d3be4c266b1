/*
 * Screen for creating a device group: the user types a name, ticks devices in a list and saves. A
 * background thread posts an update message every five seconds to a main-thread Handler. The
 * Handler reloads the device list from the DeviceAndPreviewManager singleton into the adapter in
 * choose mode. Saving builds a DeviceGroupInfo from a valid name and the ticked devices, hands it
 * to the manager and leaves the screen. onDestroy sets the flag that ends the polling loop.
 */
package pribetra.inview.devicemanager;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrodex.ConceptProLite3.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import pribetra.inview.common.AppConfig;

public class CreateGroupActivity extends Activity {
	
	private ImageView leftBackButton;

	private TextView rightSaveButton;

	private EditText m_EditText;

	private final int MESSAGE_DEVICE_UPDATE = 1;

	private Handler m_Handler;

	private ListView m_defaultDeviceListView;

	/**
	 * Built at field initialisation with this activity as context, before onCreate, so it exists
	 * when mapViewID attaches it to the list.
	 */
	private DeviceListAdapter m_objDeviceListAdapter = new DeviceListAdapter(this);

	/**
	 * Volatile so that the write made on the main thread in onDestroy is seen by the polling
	 * thread's loop check.
	 */
	private volatile boolean m_bThreadStopFlag = false;

	private DeviceAndPreviewManager mDeviceAndPreviewManager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		mDeviceAndPreviewManager=DeviceAndPreviewManager.getInstance();
		setContentView(R.layout.activity_create_new_group);

		boolean isSetBgImg=AppConfig.isSettingBgImg();
		if(isSetBgImg){
			RelativeLayout title=(RelativeLayout)findViewById(R.id.activity_create_new_group_LinearLayout_title);
			title.setBackgroundResource(R.drawable.common_toolbar);
			getWindow().getDecorView().setBackgroundResource(R.drawable.common_background);
		}else{
			getWindow().getDecorView().setBackgroundResource(R.color.theme_background_color);
		}
		
		// Order matters: views must be looked up before listeners are attached to them. The
		// Handler must also exist before the thread starts, because the thread's first action is
		// to send it a message.
		mapViewID();
		initListener();
		initHandler();
		initDeviceGetThread();
		initListener();
	}

	public void mapViewID() {

		m_defaultDeviceListView = (ListView) findViewById(R.id.activity_create_new_group_default_list);
		m_EditText = (EditText) findViewById(R.id.activity_create_new_group_EditText_groupname);
		leftBackButton = (ImageView) findViewById(R.id.activity_create_new_group_TextView_back);
		rightSaveButton = (TextView) findViewById(R.id.activity_create_new_group_TextView_Right);

		m_defaultDeviceListView.setAdapter(m_objDeviceListAdapter);

	}

	public void initListener() {

		m_EditText.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {

				String editable = m_EditText.getText().toString();
				// The whole text is re-filtered on each change. If anything was removed, for
				// example typing "a#" gives "a", the text is replaced and the cursor moved to its
				// end. The replacement fires this callback again, but the filtered text passes
				// unchanged, so it does not repeat.
				String str = stringFilter(editable.toString());

				if (!editable.equals(str)) {
					m_EditText.setText(str);

					m_EditText.setSelection(str.length());
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void afterTextChanged(Editable s) {

			}
		});

		rightSaveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ArrayList<DeviceGroupInfo> localGroupInfoList = mDeviceAndPreviewManager.getDeviceGroupInfoList();
				String groupName=m_EditText.getText().toString().trim();
				// The watcher has already filtered, and the trim makes a whitespace-only name
				// empty.
				if(groupName.equals("")){
					Toast.makeText(CreateGroupActivity.this, getString(com.zf.iosdialog.R.string.TK_NoteInputGroupName), Toast.LENGTH_SHORT).show();
				}else{
					if(localGroupInfoList.size()!=0){
						Iterator<DeviceGroupInfo> iterator = localGroupInfoList.iterator();
						while(iterator.hasNext()){
							DeviceGroupInfo localGroupInfo = iterator.next();
							String localGroupName=localGroupInfo.getName();
							// The comparison is exact and case-sensitive, so "Home" is rejected
							// only if a group named exactly "Home" exists. The first match shows a
							// toast and returns without saving.
							if(groupName.equals(localGroupName)){
								Toast.makeText(CreateGroupActivity.this, getString(com.zf.iosdialog.R.string.TK_GroupExists), Toast.LENGTH_SHORT).show();
								return;
							}
						}
					}

					// Only the devices ticked in the adapter go into the new group.
					ArrayList<DeviceBaseInfo> deviceInfolist = m_objDeviceListAdapter.getChoseCheckedList();
					DeviceGroupInfo objDeviceGroupInfo = new DeviceGroupInfo();
					objDeviceGroupInfo.setName(groupName);
					objDeviceGroupInfo.setDeviceBaseInfoList(deviceInfolist);
					DeviceAndPreviewManager.getInstance().addGroup(objDeviceGroupInfo);
					onBackPressed();
				}
			}
		});

		leftBackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				onBackPressed();

			}
		});

	}

	private void initHandler() {

		// Created on the main thread in onCreate, so handleMessage runs on the main looper, where
		// changing the adapter is allowed.
		m_Handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MESSAGE_DEVICE_UPDATE: {
					ArrayList<DeviceBaseInfo> objDeviceInfoList = DeviceAndPreviewManager.getInstance().getDeviceInfoList();
					m_objDeviceListAdapter.setDeviceList(objDeviceInfoList);
					m_objDeviceListAdapter.enterChoseModel(true);
					m_objDeviceListAdapter.notifyDataSetChanged();
				}
					break;
				}

			}
		};

	}

	// Refreshes the device list every 5 seconds until the stop flag is set
	public void initDeviceGetThread() {

		new Thread() {
			public void run() {
				while (!m_bThreadStopFlag) {
					// The first refresh is sent at once, then one every five seconds. After the
					// flag is set, the loop can still finish one more sleep before it ends.
					// Interruptions are swallowed.
					m_Handler.sendEmptyMessage(MESSAGE_DEVICE_UPDATE);
					try {
						sleep(5000);
					} catch (Exception e) {
					}
				}
				super.run();
			}
		}.start();

	}

	// Removes characters that are not allowed in a group name
	public static String stringFilter(String str) throws PatternSyntaxException {

		// Strips / : * ? ! " < > newline tab @ # $ % ^ & ~. For example, "a/b: c " becomes
		// "ab c "; the name is trimmed when it is saved, so spaces can be typed between words.
		String regEx = "[/\\:*?!\"<>\n\t@#$%^&~]";

		Pattern p = Pattern.compile(regEx);

		return p.matcher(str).replaceAll("");

	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	protected void onDestroy() {
		
		// Ends the polling loop at its next check; messages already queued can still reach the
		// Handler.
		m_bThreadStopFlag = true;
		super.onDestroy();
	}
}

/*
 * Displays one device, or one chosen channel of an NVR or DVR, as a row in a group's expanded
 * list, and reports its check state upward. The constructor stores the device info, sets which
 * parts of the row are visible, fills in the label and status, then attaches touch and click
 * listeners. Toggling the select image, or calling setCheckBox, builds a DeviceCheckStatus and
 * passes it to the registered Handler as a what-1 message. Until registerHandler is called,
 * toggles change only the icon and flag.
 */
package pribetra.inview.devicemanager;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.ixrodex.ConceptProLite3.R;

public class GroupItemRow extends BaseItemRow {

	private Context m_context;
	
	private DeviceBaseInfo m_DeviceInfo;
	
	boolean bDeleteFlag = false;
	/**
	 * Selection state shown by choseCheckImg; isChoiced reports it, and every setter keeps the
	 * icon and this flag in step.
	 */
	boolean bChoseFlag = false;
	/**
	 * Null until registerHandler runs; every notification is skipped while it is null.
	 */
	private Handler m_Handler = null;
	
	/**
	 * m_DeviceInfo must be assigned before initUI and setUI, because both branch on its device
	 * type.
	 */
	public GroupItemRow(Context context, DeviceBaseInfo p_DeviceInfo) {
		super(context);
		m_context = context;
		m_DeviceInfo = p_DeviceInfo;
		initUI();
		setUI();
		initListener();
	}

	public void initUI() {
		
		choseCheckImg.setImageResource(R.drawable.tree_icon_unselect_default);
		deleteCheckImg.setVisibility(View.GONE);
		choseCheckImg.setVisibility(View.VISIBLE);
		nextImag.setVisibility(View.GONE);
		
		itemTypeImag.setVisibility(View.VISIBLE);
		expansionImag.setVisibility(View.GONE);
		nextImag.setVisibility(View.GONE);
		itemName.setVisibility(View.VISIBLE);
		// Only NVR and DVR rows show the two description lines, which setUI fills with the
		// recorder's name.
		if(m_DeviceInfo.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_NVR || 
				m_DeviceInfo.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_DVR){
			itemDecripe.setVisibility(View.VISIBLE);
			itemDecripeDetail.setVisibility(View.VISIBLE);
		}else{
			itemDecripe.setVisibility(View.GONE);
			itemDecripeDetail.setVisibility(View.GONE);
		}
		list.setVisibility(View.GONE);
		spinerLine.setVisibility(View.GONE);
	
	
	
	}
	
	public void hideRightCheckBox() {
		choseCheckImg.setVisibility(View.GONE);
	}
	
	public void setUI(){
		
		if(m_DeviceInfo.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_NVR || 
				m_DeviceInfo.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_DVR){
			
			// For recorders the row stands for one channel, so getChoosedChannel must return
			// non-null here; the channel's name and state drive the label and icon.
			ChannelInfo ch_info = m_DeviceInfo.getChoosedChannel();
			itemName.setText(ch_info.getChannelName());
			
			setOnlineStatus(ch_info.getState());
			// A null or empty channel name falls back to the TK_Channel string plus the local ID;
			// for example, ID 3 gives that string followed by 3.
			if(ch_info.getChannelName() == null || ch_info.getChannelName().length() <= 0){
				int id = ch_info.getLocalChannelID();
				itemName.setText(m_context.getString(com.zf.iosdialog.R.string.TK_Channel) + id);
			}
			itemDecripe.setText(m_context.getString(R.string.TK_SubordinateNVR));
			itemDecripeDetail.setText(m_DeviceInfo.getDeviceName());
			itemDecripeDetail.setVisibility(View.VISIBLE);
			itemDecripe.setVisibility(View.VISIBLE);
		}else{
			// Other device types show the device's own name and state.
			itemName.setText(m_DeviceInfo.getDeviceName());
			setOnlineStatus(m_DeviceInfo.getState());
			itemDecripeDetail.setVisibility(View.GONE);
			itemDecripe.setVisibility(View.GONE);
		}
	}

	public void initListener() {

		choseCheckImg.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Each touch flips both the flag and the icon, so the image always matches
				// bChoseFlag.
				if (bChoseFlag) {
					choseCheckImg.setImageResource(R.drawable.tree_icon_unselect_default);
					bChoseFlag = false;
				} else {
					choseCheckImg.setImageResource(R.drawable.tree_icon_select_default);
					bChoseFlag = true;
				}
				// The payload identifies what was toggled: IPC devices are always reported as
				// channel "1", and other types by the chosen channel's local ID as a string.
				DeviceCheckStatus deviceCheckStatus = new DeviceCheckStatus();
				deviceCheckStatus.setCheck(bChoseFlag);
				deviceCheckStatus.setDeviceType(m_DeviceInfo.getDeviceType());
				if (m_DeviceInfo.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_IPC) {
					deviceCheckStatus.setChannelID("1");
					deviceCheckStatus.setDeviceID(m_DeviceInfo.getDeviceID());
				} else {
					deviceCheckStatus.setDeviceID(m_DeviceInfo.getDeviceID());
					deviceCheckStatus.setChannelID(String.valueOf(m_DeviceInfo.getChoosedChannel().getLocalChannelID()));
				}

				Message msg = new Message();
				msg.what = 1;
				msg.obj = deviceCheckStatus;
				if (m_Handler != null) {
					// handleMessage is called directly, so the receiver runs synchronously on this
					// thread, before the invalidate, rather than through the message queue.
					m_Handler.handleMessage(msg);
				}

				postInvalidate();
				// Returning false leaves the event unconsumed by this listener.
				return false;
			}
		});

		deleteCheckImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (bDeleteFlag) {
					deleteCheckImg.setImageResource(R.drawable.tree_icon_unselect_default);
					bDeleteFlag = false;
				} else {
					deleteCheckImg.setImageResource(R.drawable.tree_icon_select_default);
					bDeleteFlag = true;
				}
				if (m_Handler != null) {
					// Goes through the queue and carries no obj, unlike the select path, which
					// attaches a DeviceCheckStatus.
					m_Handler.sendEmptyMessage(1);
				}
				postInvalidate();
			}
		});

	}

	/**
	 * Changes only the icon and the flag, without notifying the handler; setCheckBox does the same
	 * and then reports the new state.
	 */
	public void setCheckBoxView(boolean p_flag) {

		if (p_flag == false) {
			choseCheckImg.setImageResource(R.drawable.tree_icon_unselect_default);
			bChoseFlag = false;
		} else {
			choseCheckImg.setImageResource(R.drawable.tree_icon_select_default);
			bChoseFlag = true;
		}

	}
	
	public void setCheckBox(boolean p_flag) {
		if (p_flag == false) {
			choseCheckImg.setImageResource(R.drawable.tree_icon_unselect_default);
			bChoseFlag = false;
		} else {
			choseCheckImg.setImageResource(R.drawable.tree_icon_select_default);
			bChoseFlag = true;
		}
		// Builds the same payload as the touch path, so a parent that sets every child gets one
		// what-1 message per row.
		DeviceCheckStatus deviceCheckStatus = new DeviceCheckStatus();
		deviceCheckStatus.setCheck(bChoseFlag);
		deviceCheckStatus.setDeviceType(m_DeviceInfo.getDeviceType());
		if (m_DeviceInfo.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_IPC) {
			deviceCheckStatus.setChannelID("1");
			deviceCheckStatus.setDeviceID(m_DeviceInfo.getDeviceID());
		} else {
			deviceCheckStatus.setDeviceID(m_DeviceInfo.getDeviceID());
			deviceCheckStatus.setChannelID(String.valueOf(m_DeviceInfo.getChoosedChannel().getLocalChannelID()));
		}

		Message msg = new Message();
		msg.what = 1;
		msg.obj = deviceCheckStatus;
		if (m_Handler != null) {
			m_Handler.handleMessage(msg);
		}

	}

	/**
	 * Edit mode only hides the select image; the delete image keeps the GONE state set in initUI.
	 */
	public void enterEditModel(boolean p_bFlag) {
		if (p_bFlag) {
			choseCheckImg.setVisibility(View.GONE);
		} else {
			choseCheckImg.setVisibility(View.VISIBLE);
		}
	}

	public void registerHandler(Handler p_Handler) {

		m_Handler = p_Handler;

	}

	public boolean isChoiced() {

		return bChoseFlag;
	}

	/**
	 * Only the chosen channel is copied from the argument; the name, ID and type stay those of the
	 * info given at construction, and setUI then redraws the row.
	 */
	public void updateDeviceInfo(DeviceBaseInfo p_DeviceInfo){
		
		m_DeviceInfo.setChoosedChannel(p_DeviceInfo.getChoosedChannel());
		setUI();
		
	}
	
	/**
	 * DEVICE_STATUS_ONLINE gets the normal icon and dark text (59,59,59); 4097 and every other
	 * value get the disabled icon and grey text (189,189,189).
	 */
	public void setOnlineStatus(int p_nStauts) {
		switch (p_nStauts) {
		case 4097:
			itemTypeImag.setImageResource(R.drawable.tree_icon_ch_disabled);
			itemName.setTextColor(Color.rgb(189, 189, 189));
			break;
		case DeviceBaseInfo.DEVICE_STATUS_ONLINE:
			itemTypeImag.setImageResource(R.drawable.tree_icon_ch_default);
			itemName.setTextColor(Color.rgb(59, 59, 59));
			break;
		default:
			itemTypeImag.setImageResource(R.drawable.tree_icon_ch_disabled);
			itemName.setTextColor(Color.rgb(189, 189, 189));
			break;
		}
	}
	
	public DeviceBaseInfo getDeviceInfo() {
		return m_DeviceInfo;
	}

}

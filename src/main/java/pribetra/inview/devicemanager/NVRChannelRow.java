/*
 * Shows one recorder channel in the device tree as an inflated row with a status icon, a name and
 * a selection image, bound to a ChannelInfo and its parent DeviceBaseInfo. Tapping the selection
 * image, or calling setCheckBox, flips bChoseFlag and posts what=1 with a DeviceCheckStatus.
 * Tapping the name stores this channel on the parent and posts what=1001 with the parent. Both
 * messages go to the Handler given to registerHandler, which must be set before the selection
 * paths run because they send without checking it. setCheckBoxView changes the same state but
 * posts nothing.
 */
package pribetra.inview.devicemanager;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrodex.ConceptProLite3.R;

public class NVRChannelRow extends LinearLayout {
	private ImageView onlineStatus;
	private ImageView choseCheckImg;
	private TextView channelName;
	private ChannelInfo m_ChannelInfo;
	private DeviceBaseInfo m_ParentNVRInfo;
	private Handler m_Handler;
	private Context m_Context;
	/**
	 * The selection image and this flag are changed together in the touch listener,
	 * setCheckBoxView and setCheckBox, so isChoiced matches what is drawn.
	 */
	boolean bChoseFlag = false;// 标志是否选中

	/**
	 * 构造函数，传入的参数新类Context 用于实例化UI，ChannelInfo 用于填充列表项
	 * 
	 * @param p_context
	 * @param p_ChannelInfo
	 * @param p_parentNVRInfo
	 */
	public NVRChannelRow(Context p_context, ChannelInfo p_ChannelInfo,
			DeviceBaseInfo p_parentNVRInfo) {
		super(p_context);
		this.m_Context = p_context;
		this.m_ChannelInfo = p_ChannelInfo;
		this.m_ParentNVRInfo = p_parentNVRInfo;

		// 将该View中所有控件居中对齐放置
		this.setGravity(Gravity.CENTER_VERTICAL);
		// 从XML文件中获取
		LayoutInflater layoutInflater = (LayoutInflater) this.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 布局
		View view = layoutInflater.inflate(R.layout.devicelist_nvr_item, null);
		// 初始化界面组件
		onlineStatus = (ImageView) view
				.findViewById(R.id.devicelist_nvr_item_ImageView_channel);
		channelName = (TextView) view
				.findViewById(R.id.devicelist_nvr_item_TextView_channel);

		// 初始化单选框按钮
		choseCheckImg = (ImageView) view
				.findViewById(R.id.devicelist_nvr_item_ImageView_chose_check);
		this.addView(view);
		initUI();
		initListener();
	}

	public void initUI() {
		// 如果通道名称为空的话，显示通道号
		String strChannelName = m_ChannelInfo.getChannelName();
		// An empty name falls back to the localized channel label followed by the local channel
		// number, so channel 3 shows that label with "3" appended.
		if (strChannelName.equals("")) {
			String strID = String.valueOf(m_ChannelInfo.getLocalChannelID());
			setChannelName(m_Context.getString(com.zf.iosdialog.R.string.TK_Channel)+strID);
		} else {
			setChannelName(m_ChannelInfo.getChannelName());
		}
		setOnlineStatus(m_ChannelInfo.getState());
	}

	public void initListener() {
		// Each touch event delivered here toggles the selection. The posted status carries the
		// device ID and the local channel number as text, which together identify the channel
		// under its recorder. Returning false leaves the event unconsumed.
		choseCheckImg.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				//点击图片切换图片
				if (bChoseFlag) {
					choseCheckImg.setImageResource(R.drawable.tree_icon_unselect_default);
					bChoseFlag = false;
				} else {
					choseCheckImg.setImageResource(R.drawable.tree_icon_select_default);
					bChoseFlag = true;
				}
				
				//选择NVR中的某一个通道时，发送消息，反应该通道已选中
				DeviceCheckStatus deviceCheckStatus = new DeviceCheckStatus();
				deviceCheckStatus.setCheck(bChoseFlag);
				
				deviceCheckStatus.setDeviceType(m_ChannelInfo.getDeviceType());

				// 每个根设备的通道信息可以通过根设备的UUID和通道号确定
				deviceCheckStatus.setChannelID(String.valueOf(m_ChannelInfo.getLocalChannelID()));
				deviceCheckStatus.setDeviceID(m_ChannelInfo.getDeviceID());

				Message objMessage = new Message();
				objMessage.obj = deviceCheckStatus;
				objMessage.what = 1;
				m_Handler.sendMessage(objMessage);
				
				return false;
			}
		});

		channelName.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Message objMessage = new Message();
				objMessage.what = 1001;
								
				if (m_ParentNVRInfo == null) {
					System.out.println("NVR is NULL!");
				} else if (m_ChannelInfo == null) {
					System.out.println("Channel is NULL!");
				}
				
				// The chosen channel travels inside the parent info, so the receiver of what=1001
				// reads it from the parent rather than from the message.
				m_ParentNVRInfo.setChoosedChannel(m_ChannelInfo);
				objMessage.obj = m_ParentNVRInfo;
				// Unlike the selection paths, this path does nothing when no handler has been
				// registered.
				if (null != m_Handler) {
					m_Handler.sendMessage(objMessage);
				}
			}
		});
	}

	public void setChannelName(String p_strChannelName) {
		channelName.setText(p_strChannelName);
	}

	/**
	 * 设置在线状态
	 * 
	 * @param p_nStauts
	 */
	public void setOnlineStatus(int p_nStauts) {
		// Only 4098 gives the normal icon and dark text; 4097 and every other value get the grey
		// disabled look.
		switch (p_nStauts) {
		case 4097: { // 带底色
			onlineStatus.setImageResource(R.drawable.tree_icon_ch_disabled);
			 channelName.setTextColor(Color.rgb(0xBD, 0xBD, 0xBD));
		}
			break;
		case 4098: {// 不带底色
			onlineStatus.setImageResource(R.drawable.tree_icon_ch_default);
			channelName.setTextColor(Color.rgb(0x3B, 0x3B, 0x3B));
		}
			break;
		default: {
			onlineStatus.setImageResource(R.drawable.tree_icon_ch_disabled);
			channelName.setTextColor(Color.rgb(0xBD, 0xBD, 0xBD));
		}
			break;
		}
	}

	public void enterChoseModel(boolean p_flag) /// 设置单选框状态，编辑状态下还是非编辑状态
	{
		//编辑状态下ImageView设置为显示状态，非编辑状态下ImageView设置为影藏状态
		if (p_flag) {
			
			
			choseCheckImg.setVisibility(View.VISIBLE);
		} else {
			choseCheckImg.setVisibility(View.GONE);
		}
	}

	/**
	 * Silent variant: only the image and flag change, and no message is posted.
	 */
	public void setCheckBoxView(boolean p_Flag) {
		// 点击NVR时，选中NVR即选中所有的Channel
		if (!p_Flag) {
			choseCheckImg.setImageResource(R.drawable.tree_icon_unselect_default);
			bChoseFlag = false;
		} else {
			choseCheckImg.setImageResource(R.drawable.tree_icon_select_default);
			bChoseFlag = true;
		}
	}

	/**
	 * Makes the same update as setCheckBoxView, then posts what=1 so the handler owner sees the
	 * change as if the user had tapped.
	 */
	public void setCheckBox(boolean p_flag) {
		// 点击NVR时，选中NVR即选中所有的Channel
		if (!p_flag) {
			choseCheckImg.setImageResource(R.drawable.tree_icon_unselect_default);
			bChoseFlag = false;
		} else {
			choseCheckImg.setImageResource(R.drawable.tree_icon_select_default);
			bChoseFlag = true;
		}

		// 通知父窗体
		DeviceCheckStatus deviceCheckStatus = new DeviceCheckStatus();
		deviceCheckStatus.setCheck(bChoseFlag);
		deviceCheckStatus.setDeviceType(m_ChannelInfo.getDeviceType());
		deviceCheckStatus.setChannelID(String.valueOf(m_ChannelInfo.getLocalChannelID()));
		deviceCheckStatus.setDeviceID(m_ChannelInfo.getDeviceID());

		Message objMessage = new Message();
		objMessage.obj = deviceCheckStatus;
		objMessage.what = 1;
		m_Handler.sendMessage(objMessage);
	}

	public void registerHandler(Handler p_Handler) {
		this.m_Handler = p_Handler;

	}

	public boolean isChoiced() {
		return bChoseFlag;
	}

	/**
	 * Applies the same labelling and status as initUI to the new info. setChannelInfo, by
	 * contrast, swaps the reference without redrawing.
	 */
	public void updateChannelInfo(ChannelInfo p_ChannelInfo) {
		this.m_ChannelInfo = p_ChannelInfo;
		// 如果通道名称为空的话，显示通道号
		String strChannelName = m_ChannelInfo.getChannelName();
		if (strChannelName.equals("")) {
			String strID = String.valueOf(m_ChannelInfo.getLocalChannelID());
			setChannelName(m_Context.getString(com.zf.iosdialog.R.string.TK_Channel)+strID);
		} else {
			setChannelName(m_ChannelInfo.getChannelName());
		}

		setOnlineStatus(m_ChannelInfo.getState());
	}

	public ChannelInfo getChannelInfo() {
		return m_ChannelInfo;
	}

	public void setChannelInfo(ChannelInfo p_ChannelInfo) {
		this.m_ChannelInfo = p_ChannelInfo;
	}
}

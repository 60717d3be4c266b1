/*
 * Shows a recorder as a collapsible row whose channels sit in an embedded ListView fed by
 * NVRChannelListAdapter. The constructor counts the channels, inflates the layout, then runs
 * initHandler, initUI and initListener in that order. This order matters because initUI registers
 * the newly built m_Handler on the adapter it creates, and the listeners then use that adapter.
 * Channel messages arriving on m_Handler are forwarded to m_MessageNotifyHandler, and a check
 * change also recomputes the right checkbox from the number of chosen channels. The left checkbox
 * serves edit mode and the right one choose mode; touching either one passes its state to the
 * adapter's setCheckBox.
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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrodex.ConceptProLite3.R;

import java.util.ArrayList;

public class NVRDeviceRow extends LinearLayout {
	private ImageView onlineStatus;
	private ImageView expansion;
	private TextView channelName;
	private TextView channelNum;
	private View spinerLine;
	private RelativeLayout relativeLayout;
	private ListView channelList;
	private ImageView rightCheckbox;
	private ImageView leftCheckbox;
	private ImageView arrowImg;
	private Context context;
	
	private NVRChannelListAdapter listAdapter;
	private DeviceBaseInfo nvrDeviceInfo;
	/**
	 * Captured once at construction. setNVRRowCheckBox compares against it, and
	 * updateNVRDeviceInfo does not refresh it.
	 */
	private int mChannelNumber;

	boolean isexpansion = false;
	boolean bRightCheckboxIsCheck = false;// NVR后面的checkbox
	boolean bLeftCheckboxIsCheck = false;// NVR前面的checkbox

	private Handler m_Handler;
	/**
	 * Defaults to a plain Handler whose handleMessage does nothing, so forwarded messages are
	 * dropped until registerHandler supplies the owner's handler.
	 */
	private Handler m_MessageNotifyHandler = new Handler();
	private final int MSG_MESSAGE_ROWCLICK = 10001;

	/**
	 * 构造函数，传入的参数新类Context 用于实例化UI，NVRDeviceInfo 用于填充列表项
	 * 
	 * @param p_context
	 * @param p_NVRDeviceInfo
	 */
	public NVRDeviceRow(Context p_context, DeviceBaseInfo p_NVRDeviceInfo) {
		super(p_context);
		this.context = p_context;
		this.nvrDeviceInfo = p_NVRDeviceInfo;
		mChannelNumber = p_NVRDeviceInfo.getChannelInfoList().size();

		// 将该View中所有控件居中对齐放置
		this.setGravity(Gravity.CENTER_VERTICAL);

		// 通过XML实例化
		LayoutInflater layoutInflater = (LayoutInflater) this.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 布局
		View view = layoutInflater.inflate(R.layout.devicelist_nvr_device,
				null);
		// 初始化界面组件
		onlineStatus = (ImageView) view
				.findViewById(R.id.devicelist_nvr_device_ImageView_channel);
		expansion = (ImageView) view
				.findViewById(R.id.devicelist_nvr_device_ImageView_expansion);
		channelNum = (TextView) view
				.findViewById(R.id.devicelist_nvr_device_TextView_channel_num_value);
		channelName = (TextView) view
				.findViewById(R.id.devicelist_nvr_device_TextView_channel);
		channelList = (ListView) view
				.findViewById(R.id.devicelist_nvr_device_list);
		relativeLayout = (RelativeLayout) view
				.findViewById(R.id.devicelist_nvr_device_IRelativeLayout);
		spinerLine = (View) view
				.findViewById(R.id.devicelist_nvr_device_View_line);
		rightCheckbox = (ImageView) view
				.findViewById(R.id.devicelist_nvr_device_ImageView_chose_check);
		leftCheckbox = (ImageView) view
				.findViewById(R.id.devicelist_nvr_device_ImageView_check);
		arrowImg = (ImageView) view
				.findViewById(R.id.devicelist_nvr_device_ImageView_arrow);
		// 初始化组件
		this.addView(view);

		initHandler();
		initUI();
		initListener();
	}

	public NVRChannelListAdapter getListAdapter() {
		return listAdapter;
	}

	public void setListAdapter(NVRChannelListAdapter listAdapter) {
		this.listAdapter = listAdapter;
	}
	
	/**
	 * 消息处理类，将NVRChannelList发送的Message进行消息转发，用于通知窗体
	 */
	private void initHandler() {
		// what=1 is a channel check change: the right checkbox is recomputed first, then the same
		// DeviceCheckStatus is re-sent as MSG_MESSAGE_ROWCLICK. what=1001 carries the parent
		// device with its chosen channel and is re-sent unchanged. Any other code is ignored.
		m_Handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case 1:
	
						setNVRRowCheckBox();
						 
						Message objMsg = new Message();
						DeviceCheckStatus objDeviceCheck = (DeviceCheckStatus) msg.obj;
	
						objMsg.what = MSG_MESSAGE_ROWCLICK;
						objMsg.obj = objDeviceCheck;
	
						m_MessageNotifyHandler.sendMessage(objMsg);
						break;
					case 1001: {
						Message objMessage = new Message();
						objMessage.what = 1001;
						objMessage.obj = msg.obj; // 将接收到的监控点信息传递给父设备处理
						m_MessageNotifyHandler.sendMessage(objMessage);
					}
						break;
				}
			}
		};
	}
	
	/**
	 * 初始化界面
	 */
	public void initUI() {
		channelName.setText(nvrDeviceInfo.getDeviceName());
		channelNum.setText(String.valueOf(nvrDeviceInfo.getChannelInfoList()
				.size()));
		setOnlineStatus(nvrDeviceInfo.getState());

		// A new adapter is built on each call, and m_Handler is registered on it so that channel
		// messages come back to this row.
		listAdapter = new NVRChannelListAdapter(context, nvrDeviceInfo);
		listAdapter.registerHandler(m_Handler);
		channelList.setAdapter(listAdapter);
		// Starts collapsed because isexpansion is false. The height is still computed so the list
		// already has its full size when it is expanded.
		expansion(isexpansion);
		adjustHeight();
	}

	/**
	 * 根据项次和每项物品的实际高度，设置listView高度
	 */
	public void adjustHeight() {
		// Sets the list height to the sum of each row's unconstrained measured height plus the
		// dividers between rows. For example, three 60px rows with 2px dividers give 180 + 2*2 =
		// 184. Each row comes from getView with no recycled view, so it is built afresh just for
		// measuring.
		int totalHeight = 0;
		int len = listAdapter.getCount(); // listAdapter.getCount()返回数据项的数目
		for (int i = 0; i < len; i++) {
			// listAdapter.getView(i, null, listView)得到每个listView的子项View的引用
			View listItem = listAdapter.getView(i, null, channelList);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		ViewGroup.LayoutParams params = channelList.getLayoutParams();
		params.height = totalHeight
				+ channelList.getDividerHeight()
				* (channelList.getCount() - 1);// listView.getDividerHeight()获取子项间分隔符占用的高度
		channelList.setLayoutParams(params);

	}

	/**
	 * 通道列表的事件处理监听函数
	 */
	public void initListener() {
		// 展开合并
		expansion.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_UP toggles. Returning true for every event keeps the gesture on this
				// view, so the UP event actually arrives.
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP: {
					if (isexpansion == true) {
						expansion(false);
					} else {
						expansion(true);
					}
					NVRDeviceRow.this.postInvalidate();

				}
					break;
				}
				return true;
			}
		});

		rightCheckbox.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Flips the right checkbox, which also passes the new state to the adapter, then
				// asks the list to redraw its channel rows.
				checkRightCheckBox(!bRightCheckboxIsCheck);
				listAdapter.notifyDataSetChanged();
				return false;
			}
		});

		leftCheckbox.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Same toggle for the edit-mode box. Unlike checkLeftCheckBox, this handler also
				// pushes the state to the adapter.
				if (bLeftCheckboxIsCheck) {
					leftCheckbox
							.setImageResource(R.drawable.tree_icon_unselect_default);
					bLeftCheckboxIsCheck = false;
					listAdapter.setCheckBox(false);

				} else {
					leftCheckbox
							.setImageResource(R.drawable.tree_icon_select_default);
					bLeftCheckboxIsCheck = true;
					listAdapter.setCheckBox(true);
				}
				return false;
			}
		});

		arrowImg.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP: {
					// While the edit-mode checkbox is showing, the arrow does nothing; otherwise
					// it opens the modify screen.
					if (leftCheckbox.getVisibility() == View.VISIBLE) {
						return false;
					} else {

						// 打开设备修改界面
						Intent intent = new Intent();
						
						// A non-empty UUID selects the P2P modify screen. The context must be an
						// Activity for the startActivityForResult call below, which uses request
						// code 0.
						if(!nvrDeviceInfo.getUUID().isEmpty())
						{
							intent.setClass(context, DeviceModifyP2PActivity.class);
						}
						else
						{
							intent.setClass(context, DeviceModifyActivity.class);	
						}
						
						intent.putExtra("DeviceBaseInfo", nvrDeviceInfo);
						((Activity) context).startActivityForResult(intent, 0);
					}
				}
				}
				return true;
			}
		});
	}

	public void setChannelName(String p_strChannelName) {
		channelName.setText(p_strChannelName);
	}

	public void setOnlineStatus(int p_nStauts) {
		// 4097 and any unlisted value get the grey icon and grey text; only DEVICE_STATUS_ONLINE
		// gets the normal icon and dark text.
		switch (p_nStauts) {
		case 4097: { // 带底色
			onlineStatus.setImageResource(R.drawable.tree_icon_nvr_disabled);
			channelName.setTextColor(Color.rgb(0xBD, 0xBD, 0xBD));
		}
			break;
		case DeviceBaseInfo.DEVICE_STATUS_ONLINE: {// 不带底色
			onlineStatus.setImageResource(R.drawable.tree_icon_nvr_default);
			channelName.setTextColor(Color.rgb(0x3B, 0x3B, 0x3B));
		}
			break;
		default: {
			onlineStatus.setImageResource(R.drawable.tree_icon_nvr_disabled);
			channelName.setTextColor(Color.rgb(0xBD, 0xBD, 0xBD));
		}
			break;
		}
	}

	public void expansion(boolean p_bFlag) {
		if (p_bFlag) {
			expansion.setImageResource(R.drawable.tree_icon_unfold_default);
			// With no channels, the list and separator stay hidden even when expanded, but the
			// icon and isexpansion still show the open state.
			if (nvrDeviceInfo.getChannelInfoList().size() != 0) {

				channelList.setVisibility(View.VISIBLE);
				spinerLine.setVisibility(View.VISIBLE);
			} else {
				channelList.setVisibility(View.GONE);
				spinerLine.setVisibility(View.GONE);
			}
			isexpansion = true;

		} else {
			expansion.setImageResource(R.drawable.tree_icon_fold_default);
			channelList.setVisibility(View.GONE);
			spinerLine.setVisibility(View.GONE);
			isexpansion = false;
		}
	}

	public boolean isExpansion() {
		return isexpansion;
	}
	
	/**
	 * 函数用于单选框的可见与不可见（隐藏）
	 * 
	 * @param p_Flag
	 */
	public void enterEditModel(boolean p_Flag) {
		if (p_Flag) {
			leftCheckbox.setVisibility(View.VISIBLE);
		} else {
			leftCheckbox.setVisibility(View.GONE);
		}
	}

	/**
	 * 函数设置用于单选框的可见与不可见（隐藏）
	 * 
	 * @param p_Flag
	 */
	public void enterChoseModel(boolean p_Flag) {
		
		// Choose mode swaps the arrow for the right checkbox and tells the adapter. Leaving choose
		// mode restores the arrow.
		if (p_Flag) {
			arrowImg.setVisibility(View.GONE);
			rightCheckbox.setVisibility(View.VISIBLE);
			listAdapter.enterChoseModel(p_Flag);

		} else {
			arrowImg.setVisibility(View.VISIBLE);
			rightCheckbox.setVisibility(View.GONE);
			listAdapter.enterChoseModel(p_Flag);
		}
	}

	/**
	 * 函数用于选中与未选中状态下单选框的图片显示
	 * 点击NVR时，选中NVR即选中所有的Channel
	 * @param p_Flag
	 */
	public void checkRightCheckBox(boolean p_Flag) {
		
		
		if (!p_Flag) {
			rightCheckbox
					.setImageResource(R.drawable.tree_icon_unselect_default);
			bRightCheckboxIsCheck = false;
			listAdapter.setCheckBox(false);
		} else {
			rightCheckbox
					.setImageResource(R.drawable.tree_icon_select_default);
			bRightCheckboxIsCheck = true;
			listAdapter.setCheckBox(true);
		}

	}

	public void checkLeftCheckBox(boolean p_Flag) {

		
		// Only the image and flag change here; the adapter is not told, unlike in the left
		// checkbox's touch handler.
		if (!p_Flag) {
			leftCheckbox.setImageResource(R.drawable.tree_icon_unselect_default);
			bLeftCheckboxIsCheck = false;
		} else {
			leftCheckbox.setImageResource(R.drawable.tree_icon_select_default);
			bLeftCheckboxIsCheck = true;
		}

	}

	/**
	 * 返回 编辑状态下前面的check选中状态
	 * @param	无
	 * @return  boolean
	 */
	public boolean getLetfCheck() {
		return bLeftCheckboxIsCheck;
	}

	/**
	 * 返回 编辑状态下后面的check选中状态
	 * @param	无
	 * @return  boolean
	 */
	public boolean getRightCheck() {
		return bRightCheckboxIsCheck;
	}

	public DeviceBaseInfo getNVRDeviceInfo() {
		return nvrDeviceInfo;
	}

	/**
	 * 该函数用于修改NVR类型设备的具体信息 
	 * @param p_NVRDeviceInfo
	 * @return 无
	 */
	public void updateNVRDeviceInfo(DeviceBaseInfo p_NVRDeviceInfo) {
		// Only the chosen channel is copied from the argument. The name, count, state and channel
		// list are read back from the held nvrDeviceInfo.
		nvrDeviceInfo.setChoosedChannel(p_NVRDeviceInfo.getChoosedChannel());
		channelName.setText(nvrDeviceInfo.getDeviceName());
		channelNum.setText(String.valueOf(nvrDeviceInfo.getChannelInfoList()
				.size()));
		setOnlineStatus(nvrDeviceInfo.getState());

		// 更新Adapter数据并刷新界面
		listAdapter.update(nvrDeviceInfo.getChannelInfoList(),
				p_NVRDeviceInfo);
		listAdapter.notifyDataSetChanged();
		adjustHeight();

		// Re-applying the current expansion refreshes the visibility of the list and separator,
		// since the channel count may now be zero.
		if (isexpansion) {
			expansion(true);
		} else {
			expansion(false);
		}
	}

	public ArrayList<DeviceBaseInfo> getChosedChannel() {
		return listAdapter.getChosedList();
	}

	public void hideArrow() {
		arrowImg.setVisibility(View.GONE);
	}

	public void registerHandler(Handler p_Handler) {
		this.m_MessageNotifyHandler = p_Handler;
	}
	
	/**
	 * 根据通道列表中的某个通道信息查找到对应的界面显示元素NVRChannelRow
	 * @param p_ChannelInfo
	 * @return
	 */
	public NVRChannelRow getNVRChannelRow(ChannelInfo p_ChannelInfo)
	{
		return listAdapter.getNVRChannelRow(p_ChannelInfo);
	}

	/**
	 * The box is checked only when the number of chosen channels equals the count taken at
	 * construction. With 4 channels, 3 chosen leaves it unchecked and 4 chosen checks it. A count
	 * above mChannelNumber matches neither branch and leaves the box as it was.
	 */
	public void setNVRRowCheckBox() {
		ArrayList<DeviceBaseInfo> list = listAdapter.getChosedList();

		if (list.size() >= 0 && list.size() < mChannelNumber) {
			rightCheckbox.setImageResource(R.drawable.tree_icon_unselect_default);
			bRightCheckboxIsCheck = false;

		}

		if (list.size() == mChannelNumber) {
			rightCheckbox.setImageResource(R.drawable.tree_icon_select_default);
			bRightCheckboxIsCheck = true;
		}
	}
}

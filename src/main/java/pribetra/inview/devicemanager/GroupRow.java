/*
 * Displays one device group as an expandable row that contains a list of GroupItemRow children
 * through a GroupItemListAdapter. The inner m_Handler receives the children's what-1 selection
 * messages, recomputes the group checkbox from how many children are checked, and forwards click
 * and delete notices to the parent handler. Clicking the group checkbox pushes the same state to
 * every child. The expand control shows or hides the child list, whose height is set to fit all
 * rows. Edit mode swaps the select box for a delete box and an arrow that opens
 * ModifyGroupActivity.
 */
package pribetra.inview.devicemanager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ixrodex.ConceptProLite3.R;

import java.util.ArrayList;

public class GroupRow extends BaseItemRow {

	/**
	 * Whether the child list is open; updateDeviceGroupInfo reapplies this state after the data
	 * changes.
	 */
	private boolean isexpansion = false;

	private GroupItemListAdapter listAdapter;

	private boolean m_delteStaus = false;

	/**
	 * Group-level select state: derived from the children by setGroupRowCheckBox and the what-1
	 * handler, or set by a click on choseCheckImg.
	 */
	private boolean m_choseStaus = false;

	private Handler m_Handler;

	private Handler m_MessageNotifyHandler = new Handler();

	private Context m_context;

	private DeviceGroupInfo m_DeviceGroupInfo;

	private final int MSG_MESSAGE_GROUPROWCLICK  = 10003;
	
	private final int MSG_MESSAGE_GROUPROWDELETE = 10004 ;
	
	/**
	 * initHandler must run before initUI, because initUI registers m_Handler with the item
	 * adapter; in the reverse order the adapter would receive null.
	 */
	public GroupRow(Context context, DeviceGroupInfo p_DeviceGroupInfo) {
		super(context);
		m_context = context;
		m_DeviceGroupInfo = p_DeviceGroupInfo;
		m_choseStaus = false;
		initHandler();
		initUI();
		setUI();
		initListener();
	}

	private void initHandler() {
		m_Handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {
				// what 1 signals that a child row's selection has changed.
				case 1:

					setGroupRowCheckBox();
					// Checks again against getChoseList: none chosen shows the box unselected, and
					// all chosen shows it selected.
					ArrayList<DeviceBaseInfo> listChosen = listAdapter.getChoseList();

					if (listChosen.size() == 0) {
						choseCheckImg.setImageResource(R.drawable.tree_icon_unselect_default);
						m_choseStaus = false;
					}

					if (listChosen.size() == m_DeviceGroupInfo.getDeviceBaseInfoList().size()) {
						choseCheckImg.setImageResource(R.drawable.tree_icon_select_default);
						m_choseStaus = true;
					}
					// The same Message is reused with what rewritten and is forwarded upward only
					// when a DeviceCheckStatus is attached; the delete notice is sent in every
					// case.
					msg.what = MSG_MESSAGE_GROUPROWCLICK;
					if (msg.obj != null) {
						m_MessageNotifyHandler.sendMessage(msg);
					}
					m_MessageNotifyHandler.sendEmptyMessage(MSG_MESSAGE_GROUPROWDELETE);
					break;
				}

			}

		};
	}

	public void initUI() {

		deleteCheckImg.setVisibility(View.GONE);
		 choseCheckImg.setVisibility(View.VISIBLE);
		itemTypeImag.setVisibility(View.VISIBLE);
		expansionImag.setVisibility(View.VISIBLE);
		nextImag.setVisibility(View.GONE);
		itemName.setVisibility(View.VISIBLE);

		itemDecripe.setVisibility(View.GONE);
		itemDecripeDetail.setVisibility(View.GONE);

		list.setVisibility(View.GONE);
		spinerLine.setVisibility(View.GONE);

		listAdapter = new GroupItemListAdapter(m_context);
		listAdapter.registerHandler(m_Handler);
		listAdapter.setDeviceInfoListForGroup(m_DeviceGroupInfo.getDeviceBaseInfoList());
		list.setAdapter(listAdapter);
		listAdapter.notifyDataSetChanged();
		expansion(isexpansion);
		adjustHeight();
	}

	/**
	 * Sizes the embedded list to its whole content. measure(0,0) is an UNSPECIFIED spec, so each
	 * row reports its natural height; three 60 px rows with a 1 px divider give 180 + 2 = 182.
	 * With zero rows the sum is minus one divider, but expansion keeps an empty group's list
	 * hidden.
	 */
	public void adjustHeight() {

		int totalHeight = 0;

		int len = listAdapter.getCount();

		for (int i = 0; i < len; i++) {

			View listItem = listAdapter.getView(i, null, list);

			listItem.measure(0, 0);

			totalHeight += listItem.getMeasuredHeight();

		}

		ViewGroup.LayoutParams params = list.getLayoutParams();

		params.height = totalHeight + (list.getDividerHeight() * (list.getCount() - 1));

		list.setLayoutParams(params);

	}

	public void setUI() {

		itemTypeImag.setImageResource(R.drawable.tree_icon_favorite_default);
		itemName.setText(m_DeviceGroupInfo.getName());

	}

	public void initListener() {

		// Toggles the child list and makes choseCheckImg clickable again.
		expansionImag.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (isexpansion) {
					expansion(false);
				} else {
					expansion(true);

				}
				choseCheckImg.setClickable(true);
				postInvalidate();
				return false;
			}
		});

		// Pushes the new state to every child through setCheckBox, then notifies the parent
		// without an obj.
		choseCheckImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (m_choseStaus) {
					choseCheckImg.setImageResource(R.drawable.tree_icon_unselect_default);
					m_choseStaus = false;
					listAdapter.setCheckBox(false);
				} else {
					choseCheckImg.setImageResource(R.drawable.tree_icon_select_default);
					m_choseStaus = true;
					listAdapter.setCheckBox(true);
				}
				m_MessageNotifyHandler.sendEmptyMessage(MSG_MESSAGE_GROUPROWCLICK);
				postInvalidate();

			}
		});

		deleteCheckImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (m_delteStaus) {
					deleteCheckImg.setImageResource(R.drawable.tree_icon_unselect_default);
					m_delteStaus = false;

				} else {
					deleteCheckImg.setImageResource(R.drawable.tree_icon_select_default);
					m_delteStaus = true;

				}
				m_MessageNotifyHandler.sendEmptyMessage(MSG_MESSAGE_GROUPROWDELETE);
				postInvalidate();

			}
		});

		nextImag.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The group info travels as an Intent extra, so DeviceGroupInfo must be storable
				// in one.
				Intent intent = new Intent(m_context, ModifyGroupActivity.class);
				intent.putExtra("DeviceGroupInfo", m_DeviceGroupInfo);
				m_context.startActivity(intent);

			}
		});

	}

	/**
	 * Opening a group with no devices still switches the icon but keeps the list and divider
	 * hidden.
	 */
	public void expansion(boolean p_bFlag) {

		if (p_bFlag) {
			expansionImag.setBackgroundResource(R.drawable.tree_icon_unfold_default);
			if (m_DeviceGroupInfo.getDeviceBaseInfoList().size() != 0) {
				list.setVisibility(View.VISIBLE);
				spinerLine.setVisibility(View.VISIBLE);
			} else {
				list.setVisibility(View.GONE);
				spinerLine.setVisibility(View.GONE);
			}
			isexpansion = true;
		} else {

			expansionImag.setBackgroundResource(R.drawable.tree_icon_fold_default);
			list.setVisibility(View.GONE);
			spinerLine.setVisibility(View.GONE);
			isexpansion = false;
		}

	}

	/**
	 * In edit mode the delete box and edit arrow replace the select box, and the item adapter is
	 * switched as well.
	 */
	public void enterEditModel(boolean p_bFlag) {

		if (p_bFlag) {
			choseCheckImg.setVisibility(View.GONE);
			deleteCheckImg.setVisibility(View.VISIBLE);
			nextImag.setVisibility(View.VISIBLE);

		} else {
			deleteCheckImg.setVisibility(View.GONE);
			choseCheckImg.setVisibility(View.VISIBLE);
			nextImag.setVisibility(View.GONE);
		}

		listAdapter.enterEditModel(p_bFlag);
	}

	public void hideRightCheckBox() {

		choseCheckImg.setVisibility(View.GONE);
		listAdapter.hideRightCheckBox();

	}

	public void showEditArrow() {

		nextImag.setVisibility(View.VISIBLE);

	}

	public boolean getLetfCheck() {

		return m_delteStaus;

	}

	public boolean getRightCheck() {
		return m_choseStaus;
	}

	public DeviceGroupInfo getDeviceGroupInfo() {

		return m_DeviceGroupInfo;

	}

	public void checkLeftCheckBox(boolean p_Flag) {

		if (p_Flag == false) {
			deleteCheckImg.setImageResource(R.drawable.tree_icon_unselect_default);
			m_delteStaus = false;
		} else {
			deleteCheckImg.setImageResource(R.drawable.tree_icon_select_default);
			m_delteStaus = true;
		}

	}

	/**
	 * Replaces the held info and the child data, recomputes the list height as adjustHeight does,
	 * then reapplies the current expansion so visibility matches the new device count; for
	 * example, an open group that gains its first device now shows its list.
	 */
	public void updateDeviceGroupInfo(DeviceGroupInfo p_DeviceGroupInfo) {

		m_DeviceGroupInfo = p_DeviceGroupInfo;
		itemName.setText(p_DeviceGroupInfo.getName());
		listAdapter.update(p_DeviceGroupInfo.getDeviceBaseInfoList());
		listAdapter.notifyDataSetChanged();

		int totalHeight = 0;

		int len = listAdapter.getCount();

		for (int i = 0; i < len; i++) {

			View listItem = listAdapter.getView(i, null, list);

			listItem.measure(0, 0);

			totalHeight += listItem.getMeasuredHeight();

		}

		ViewGroup.LayoutParams params = list.getLayoutParams();

		params.height = totalHeight + (list.getDividerHeight() * (list.getCount() - 1));

		list.setLayoutParams(params);

		if (isexpansion) {
			expansion(true);
		} else {
			expansion(false);
		}

	}

	public ArrayList<DeviceBaseInfo> getChoseCheckedDeviceList() {
		return listAdapter.getChoseCheckedDeviceList();
	}

	public void registerHandler(Handler p_Handler) {
		m_MessageNotifyHandler = p_Handler;
	}

	public GroupItemRow getGroupItemRow(DeviceBaseInfo p_DeviceInfo) {

		return listAdapter.getRowByChannelInfo(p_DeviceInfo);
	}

	/**
	 * Derives the group box from the children: with 5 devices, 4 checked leaves it unselected and
	 * 5 select it. An empty group counts as all checked (0 equals 0) and shows selected.
	 */
	public void setGroupRowCheckBox() {

		ArrayList<DeviceBaseInfo> listChosen = listAdapter.getChoseCheckedDeviceList();

		if (listChosen.size() >= 0 && listChosen.size() < m_DeviceGroupInfo.getDeviceBaseInfoList().size()) {
			choseCheckImg.setImageResource(R.drawable.tree_icon_unselect_default);
			m_choseStaus = false;
		}

		if (listChosen.size() == m_DeviceGroupInfo.getDeviceBaseInfoList().size()) {
			choseCheckImg.setImageResource(R.drawable.tree_icon_select_default);
			m_choseStaus = true;
		}

	}
}

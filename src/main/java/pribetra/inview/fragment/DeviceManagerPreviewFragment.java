/*
 * A fragment that shows the saved devices in a list and lets the user add or delete them.
 * onCreateView inflates the layout, wires the click listeners and builds a main-thread Handler.
 * While the fragment is resumed, a pooled background loop posts MESSAGE_DEVICE_UPDATE about every
 * three seconds, and the Handler reloads the adapter from DeviceAndPreviewManager. Edit mode swaps
 * the add, home and edit controls for select-all, delete and cancel. m_isEditStatus makes the
 * Handler skip refreshes in edit mode, so checked rows are not replaced while the user is
 * choosing.
 */
package pribetra.inview.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrodex.ConceptProLite3.R;
import com.zf.iosdialog.widget.ActionSheetDialog;
import com.zf.iosdialog.widget.AlertDialog;

import java.util.ArrayList;

import pribetra.inview.activity.MainActivity;
import pribetra.inview.common.AppConfig;
import pribetra.inview.devicemanager.DeviceAddActivity;
import pribetra.inview.devicemanager.DeviceAddQRScanModelActivity;
import pribetra.inview.devicemanager.DeviceAndPreviewManager;
import pribetra.inview.devicemanager.DeviceBaseInfo;
import pribetra.inview.devicemanager.DeviceListAdapter;
import pribetra.inview.proxy.ThreadPoolProxy;
import pribetra.inview.proxy.ThreadPoolProxyFactory;

@SuppressLint("HandlerLeak")
public class DeviceManagerPreviewFragment extends Fragment {

	/**
	 * The only message code the Handler acts on; it asks for a reload of the device list from the
	 * manager.
	 */
	public static final int MESSAGE_DEVICE_UPDATE = 1;

	private DeviceListAdapter m_objDeviceListAdapter = null;
	/**
	 * Ends the polling loop started in onResume. The loop reads it only at the top of each pass,
	 * so up to one more update can be posted after onPause or onDestroy sets it.
	 */
	private boolean m_bThreadStopFlag = false;

	private LinearLayout m_RelativeLayoutAddDevice;

	private LinearLayout m_RelativeLayoutDeleteDevice;

	private Handler m_Handler;

	/**
	 * True between enterEditModel and exitEditModel; while set, the Handler leaves the adapter's
	 * list alone.
	 */
	private boolean m_isEditStatus = false;

	private boolean m_isAllChocie = false;

	private TextView rightTile, canncelTile, allChoiceTile;

	/**
	 * A static flag, so it is shared by every instance and readable from other classes. The edit
	 * and cancel buttons set and clear it.
	 */
	public static boolean mIsEdite = false;
	public static boolean isClick = false;
	private ImageView mHome;
	/**
	 * Used as the request code for both add activities started by startActivityForResult.
	 */
	private int mViewId = 0;
	private RelativeLayout mDeviceManager;
	private RelativeLayout mDeviceAddPage;

	@Override
	public void onDestroy() {
		isClick = false;
		m_bThreadStopFlag = true;
		super.onDestroy();
	}

	@Override
	public void onPause() {
		m_bThreadStopFlag = true;

		super.onPause();
	}

	public DeviceManagerPreviewFragment() {

	}

	/**
	 * Lets the host pick the request code that the add screens report back with.
	 */
	public DeviceManagerPreviewFragment(int pViewId) {
		mViewId = pViewId;
	}


	private TextView mdeviceNotAdded;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The order matters: the listeners and the Handler use the views and the adapter that
		// initViewsById creates.
		initViewsById(inflater);
		initViewsListener();
		initHandler();

		// Only the device manager layout is returned as the fragment's view.
		return mDeviceManager;
	}

	private void initViewsById(LayoutInflater inflater) {
		mDeviceManager = (RelativeLayout) inflater.inflate(
				R.layout.activity_devicemanager, null);
		mDeviceAddPage = (RelativeLayout) inflater.inflate(
				R.layout.activity_device_add, null);

		m_RelativeLayoutAddDevice = (LinearLayout) mDeviceManager
				.findViewById(R.id.Devicemanager_LinearLayout_bottoom_add);
		m_RelativeLayoutDeleteDevice = (LinearLayout) mDeviceManager
				.findViewById(R.id.Devicemanager_LinearLayout_bottoom_Delete);

		m_objDeviceListAdapter = new DeviceListAdapter(getActivity());
		list = (ListView) mDeviceManager.findViewById(R.id.list);
		list.setAdapter(m_objDeviceListAdapter);
		mdeviceNotAdded = (TextView) mDeviceManager
				.findViewById(R.id.device_empty_view);
		// When the adapter has no rows, the ListView shows the "not added" text in their place.
		list.setEmptyView(mdeviceNotAdded);

		rightTile = (TextView) mDeviceManager
				.findViewById(R.id.Devicemanager_TextView_Right);
		canncelTile = (TextView) mDeviceManager
				.findViewById(R.id.Devicemanager_TextView_Right_canncel);
		allChoiceTile = (TextView) mDeviceManager
				.findViewById(R.id.Devicemanager_TextView_all_chocie);
		mHome = (ImageView) mDeviceManager
				.findViewById(R.id.Devicemanager_ImageView_home);

		// With background images on, the title bar and the root use the shared toolbar and
		// background drawables. The bottom bar below gets the toolbar drawable or, if images are
		// off, the theme colour.
		if (AppConfig.isSettingBgImg()) {
			RelativeLayout m_SubView = (RelativeLayout) mDeviceManager
					.findViewById(R.id.Devicemanager_LinearLayout_title);
			m_SubView.setBackgroundResource(R.drawable.common_toolbar);
			mDeviceManager.setBackgroundResource(R.drawable.common_background);
		}
		if (AppConfig.isSettingBgImg()) {
			RelativeLayout m_SubView = (RelativeLayout) mDeviceManager
					.findViewById(R.id.Devicemanager_RelativeLayout_bottoom);
			m_SubView.setBackgroundResource(R.drawable.common_toolbar);

		} else {
			RelativeLayout m_SubView = (RelativeLayout) mDeviceManager
					.findViewById(R.id.Devicemanager_RelativeLayout_bottoom);
			m_SubView.setBackgroundResource(R.color.theme_color);

		}
	}

	private ListView list;

	@SuppressWarnings("deprecation")
	private void initViewsListener() {
		list.setOnItemClickListener(new OnItemClickListener() {

			@SuppressWarnings({ "unused" })
			@SuppressLint("NewApi")
			@Override
			public void onItemClick(AdapterView<?> adapterView,
					View paramView, int paramInt, long paramLong) {

				// Gives the list a fixed height that fits every row. It adds up each row's
				// unmeasured height, then adds the dividers between rows. For example, 3 rows of
				// 100 px with a 2 px divider give 300 + 2 × 2 = 304 px.
				int totalHeight = 0;
				for (int i = 0, len = m_objDeviceListAdapter.getCount(); i < len; i++) {
					View listItem = m_objDeviceListAdapter.getView(i, null,
							list);
					listItem.measure(0, 0);
					totalHeight += listItem.getMeasuredHeight();
				}
				ViewGroup.LayoutParams params = list.getLayoutParams();
				params.height = totalHeight
						+ (list.getDividerHeight() * (list.getCount() - 1));
				list.setLayoutParams(params);

			}
		});
		rightTile.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mIsEdite = true;
				enterEditModel();
			}
		});

		m_RelativeLayoutAddDevice.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The sheet cannot be dismissed by back or by an outside touch; the user must pick
				// an item or use its own cancel control.
				ActionSheetDialog objActionSheetDialog = new ActionSheetDialog(
						getActivity());
				objActionSheetDialog.builder();
				objActionSheetDialog.setCancelable(false);
				objActionSheetDialog.setCanceledOnTouchOutside(false);

				objActionSheetDialog
						.addSheetItem(
								getString(R.string.TK_LocalDevice),
								ActionSheetDialog.SheetItemColor.Blue,
								new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										manualAddModel();
									}
								})
						.addSheetItem(
								getString(R.string.TK_CloudDevice),
								ActionSheetDialog.SheetItemColor.Blue,
								new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										QRScanAddModel();
									}
								}).show();
			}

		});

		canncelTile.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the select-all state in the label, the flag and the adapter before
				// leaving edit mode, so the next edit session starts with nothing selected.
				allChoiceTile.setText(getText(com.zf.iosdialog.R.string.TK_SelectAll));
				m_isAllChocie = false;
				m_objDeviceListAdapter.setAllChose(m_isAllChocie);

				exitEditModel();
				mIsEdite = false;
			}

		});

		m_RelativeLayoutDeleteDevice.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final ArrayList<DeviceBaseInfo> objDeviceInfoList = m_objDeviceListAdapter
						.getDeleteCheckedDeviceList();
				// With nothing checked, no confirmation is shown; it just leaves edit mode and
				// refreshes.
				if (objDeviceInfoList.size() != 0) {
					AlertDialog objAlertDialog = new AlertDialog(
							getActivity());
					objAlertDialog.builder();
					objAlertDialog
							.setTitle(getString(com.zf.iosdialog.R.string.TK_Tip));
					objAlertDialog.setMsg(getString(com.zf.iosdialog.R.string.TK_ConfirmDelete));
					objAlertDialog.setCancelable(false);
					objAlertDialog.setPositiveButton(
							getString(com.zf.iosdialog.R.string.TK_Delete),
							new OnClickListener() {

								@Override
								public void onClick(View arg0) {

									// Runs deleteAlarmPush for each non-null entry on a pool
									// thread. The manager deletion and the UI refresh below run at
									// once on the main thread, without waiting for it.
									createNormalPoolProxy.execute(new Runnable() {

										@Override
										public void run() {
											for (int i = 0; i < objDeviceInfoList
													.size(); i++) {
												DeviceBaseInfo info = objDeviceInfoList
														.get(i);
												if (info != null) {
													deleteAlarmPush(info);
												}
											}

										}
									});

									DeviceAndPreviewManager
											.getInstance()
											.deleteDevices(objDeviceInfoList);
									exitEditModel();
									// Sent after exitEditModel has cleared m_isEditStatus, so the
									// Handler does not skip this reload.
									m_Handler
											.sendEmptyMessage(MESSAGE_DEVICE_UPDATE);
								}
							});
					objAlertDialog.setNegativeButton(
							getString(R.string.TK_Cancel),
							new OnClickListener() {

								@Override
								public void onClick(View arg0) {

								}
							});

					objAlertDialog.show();
				} else {
					exitEditModel();
					m_Handler.sendEmptyMessage(MESSAGE_DEVICE_UPDATE);
				}

			}

		});

		allChoiceTile.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles between select-all and cancel-selection, keeping the label, the flag and
				// the adapter in step.
				if (m_isAllChocie) {
					allChoiceTile.setText(getText(com.zf.iosdialog.R.string.TK_SelectAll));
					m_isAllChocie = false;
					m_objDeviceListAdapter.setAllChose(m_isAllChocie);
				} else {
					allChoiceTile.setText(getText(R.string.TK_ChooseCancel));
					m_isAllChocie = true;
					m_objDeviceListAdapter.setAllChose(m_isAllChocie);
				}
			}
		});

		mHome.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Only acts when the host is a MainActivity, which it asks to toggle.
				if (getActivity() != null
						&& getActivity() instanceof MainActivity) {
					MainActivity objMainActivity = (MainActivity) getActivity();
					objMainActivity.toggle();
				}
			}
		});

	}

	public void initDeviceGetThread() {
	}

	@SuppressLint("HandlerLeak")
	private void initHandler() {
		// The Handler is created on the main thread here, so its messages, and the adapter updates
		// they trigger, run on the UI thread even when posted from the polling loop.
		m_Handler = new Handler() {

			@SuppressLint("NewApi")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {
				case MESSAGE_DEVICE_UPDATE:

					// The adapter gets a fresh list from the manager and is redrawn, unless edit
					// mode is on.
					if (!m_isEditStatus) {

						ArrayList<DeviceBaseInfo> objDeviceInfoList = DeviceAndPreviewManager
								.getInstance().getDeviceInfoList();
						m_objDeviceListAdapter.setDeviceList(objDeviceInfoList);
						m_objDeviceListAdapter.notifyDataSetChanged();

					}



					break;
				}
			}
		};
	}

	@SuppressWarnings("deprecation")
	public void manualAddModel() {

		Intent intent = new Intent(getActivity(), DeviceAddActivity.class);
		startActivityForResult(intent, mViewId);

	}

	@SuppressWarnings("deprecation")
	public void QRScanAddModel() {

		Intent intent = new Intent(getActivity(),
				DeviceAddQRScanModelActivity.class);
		startActivityForResult(intent, mViewId);
	}

	/**
	 * Hides add, home and edit, and shows select-all, delete and cancel. It also turns on row
	 * selection in the adapter and blocks refreshes through m_isEditStatus.
	 */
	public void enterEditModel() {
		m_RelativeLayoutAddDevice.setVisibility(View.GONE);
		mHome.setVisibility(View.GONE);
		rightTile.setVisibility(View.GONE);
		allChoiceTile.setVisibility(View.VISIBLE);
		m_RelativeLayoutDeleteDevice.setVisibility(View.VISIBLE);
		canncelTile.setVisibility(View.VISIBLE);
		m_objDeviceListAdapter.enterEditModel(true);
		m_isEditStatus = true;

	}

	/**
	 * Undoes enterEditModel: it restores the normal controls, turns off row selection and lets the
	 * periodic refreshes reach the adapter again.
	 */
	public void exitEditModel() {
		m_RelativeLayoutAddDevice.setVisibility(View.VISIBLE);
		mHome.setVisibility(View.VISIBLE);
		rightTile.setVisibility(View.VISIBLE);
		allChoiceTile.setVisibility(View.GONE);
		m_RelativeLayoutDeleteDevice.setVisibility(View.GONE);
		canncelTile.setVisibility(View.GONE);
		m_objDeviceListAdapter.enterEditModel(false);
		m_isEditStatus = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// isClick is static, set true here and false in onDestroy.
		isClick = true;
		m_bThreadStopFlag = false;

		// Each resume sends a new loop to the pool. A pass waits 500 ms, posts an update, then
		// waits 2500 ms, so refreshes come about every 3 s. Sleep interruptions are ignored, and
		// the loop goes on until m_bThreadStopFlag is set.
		createNormalPoolProxy.execute(new Runnable() {

			@Override
			public void run() {
				while (!m_bThreadStopFlag) {
					try {
						Thread.sleep(500);
					} catch (Exception e) {
					}
					m_Handler.sendEmptyMessage(MESSAGE_DEVICE_UPDATE);
					try {
						Thread.sleep(2500);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * Set when the fragment object is built, so both onResume and the delete confirmation can use
	 * it.
	 */
	private ThreadPoolProxy createNormalPoolProxy = ThreadPoolProxyFactory
			.createNormalPoolProxy();

	/**
	 * Implemented in native code. It is called once for each device being deleted, on a pool
	 * thread.
	 */
	private native int deleteAlarmPush(DeviceBaseInfo info);

}

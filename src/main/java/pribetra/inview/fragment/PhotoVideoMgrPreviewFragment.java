/*
 * onResume leaves selection mode and rebuilds the screen from PhotoVideoManager.getPhotoBuckets,
 * inflating one date header and NoScrollGridView per day with its own PhotoVideoGridAdapter, all
 * kept in mAdapterList. The flag mIsEditStatus decides whether a grid tap toggles a selection or
 * opens VideoPlayActivity. Select all, cancel and delete each walk every adapter in mAdapterList,
 * and a confirmed delete removes the files through PhotoVideoManager.deleteFile and then reloads.
 * Fragment has no key callback of its own, so the hosting activity must pass Back to onKeyDown for
 * it to leave selection mode.
 */
package pribetra.inview.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrodex.ConceptProLite3.R;
import com.zf.iosdialog.widget.AlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pribetra.inview.activity.MainActivity;
import pribetra.inview.activity.VideoPlayActivity;
import pribetra.inview.common.PhotoBucket;
import pribetra.inview.common.PhotoVideoGridAdapter;
import pribetra.inview.common.PhotoVideoManager;
import pribetra.inview.view.NoScrollGridView;

/**
 * Local photo and video manager: lists the snapshots and recordings in the capture folder, one grid
 * per day, plays a recording on tap, and deletes the selected files after a confirmation.
 */
public class PhotoVideoMgrPreviewFragment extends Fragment {
	/**
	 * Replaced in onCreateView by getActivity(), because a fragment recreated by the system comes
	 * through the empty constructor and would leave this null.
	 */
	private FragmentActivity mActivity = null;

	private View mPhotoVideoView;
	private TextView mHome, mSelectTitle, mSelectAllTitle, mCancelTitle, mEmptyView;
	private LinearLayout mGroupLayout, mDeleteLayout;

	/**
	 * One adapter per day group, in display order; loadFiles clears and refills it, so it never
	 * holds adapters of views already removed.
	 */
	private ArrayList<PhotoVideoGridAdapter> mAdapterList = new ArrayList<PhotoVideoGridAdapter>();
	/**
	 * True while in selection mode; read by the item click listener and onKeyDown.
	 */
	private boolean mIsEditStatus = false;
	/**
	 * Whether the next Select All tap should clear; reset to false on every exit from selection
	 * mode.
	 */
	private boolean mIsAllChoice = false;

	/**
	 * Android needs a public no-argument constructor to recreate the fragment after a
	 * configuration change or process restart.
	 */
	public PhotoVideoMgrPreviewFragment() {
	}

	/**
	 * @param p_objActivity the hosting activity
	 * @param p_nViewId the menu view id (MainActivity.PHOTOVIDEOVIEW), which this screen does not need
	 */
	public PhotoVideoMgrPreviewFragment(FragmentActivity p_objActivity, int p_nViewId) {
		mActivity = p_objActivity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mActivity = getActivity();
		mPhotoVideoView = inflater.inflate(R.layout.photovideomgr, container, false);
		mHome = (TextView) mPhotoVideoView.findViewById(R.id.photovideo_menu);
		mSelectTitle = (TextView) mPhotoVideoView.findViewById(R.id.photovideo_select);
		mSelectAllTitle = (TextView) mPhotoVideoView.findViewById(R.id.photovideo_selectall);
		mCancelTitle = (TextView) mPhotoVideoView.findViewById(R.id.photovideo_cancel);
		mEmptyView = (TextView) mPhotoVideoView.findViewById(R.id.photovideo_empty);
		mGroupLayout = (LinearLayout) mPhotoVideoView.findViewById(R.id.photovideo_groups);
		mDeleteLayout = (LinearLayout) mPhotoVideoView.findViewById(R.id.photovideo_delete);
		initViewsListener();
		return mPhotoVideoView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Files may have been written or removed while this screen was away.
		exitEditModel();
		// Fresh PhotoBucket objects start unselected, so no selection survives leaving and
		// returning to this screen.
		loadFiles();
	}

	private void initViewsListener() {
		mHome.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// When another activity hosts this fragment the menu tap does nothing.
				if (getActivity() instanceof MainActivity) {
					((MainActivity) getActivity()).toggle();
				}
			}
		});
		mSelectTitle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				enterEditModel();
			}
		});
		mCancelTitle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				exitEditModel();
			}
		});
		mSelectAllTitle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label shows what the next tap will do.
				mIsAllChoice = !mIsAllChoice;
				// First tap: flag becomes true, every item in every day is selected, label reads
				// cancel; second tap clears them and restores the label.
				mSelectAllTitle.setText(mIsAllChoice ? R.string.TK_ChooseCancel : R.string.TK_SelectAll);
				for (PhotoVideoGridAdapter objAdapter : mAdapterList) {
					if (mIsAllChoice) {
						objAdapter.setSelectAll();
					} else {
						objAdapter.cancelSelectAll();
					}
					// Without this the grids keep drawing the old selection marks.
					objAdapter.notifyDataSetChanged();
				}
			}
		});
		mDeleteLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmDelete();
			}
		});
	}

	/**
	 * Rebuilds one date header and grid per day of files.
	 */
	private void loadFiles() {
		// Cleared first so a reload after a delete or resume does not stack duplicate day groups.
		mGroupLayout.removeAllViews();
		mAdapterList.clear();
		LayoutInflater objInflater = LayoutInflater.from(mActivity);
		// The map is ordered newest day first, so the groups appear in that order top to bottom.
		for (Map.Entry<String, List<PhotoBucket>> objEntry : PhotoVideoManager.getPhotoBuckets().entrySet()) {
			View objGroupView = objInflater.inflate(R.layout.photovideo_group, mGroupLayout, false);
			((TextView) objGroupView.findViewById(R.id.photovideo_group_date)).setText(objEntry.getKey());
			PhotoVideoGridAdapter objAdapter = new PhotoVideoGridAdapter(mActivity);
			objAdapter.setPhotoBuckets(objEntry.getValue());
			NoScrollGridView objGridView = (NoScrollGridView) objGroupView.findViewById(R.id.photovideo_group_grid);
			objGridView.setAdapter(objAdapter);
			objGridView.setOnItemClickListener(mItemClickListener);
			mAdapterList.add(objAdapter);
			mGroupLayout.addView(objGroupView);
		}
		// The empty text shows only when no day group was built.
		mEmptyView.setVisibility(mAdapterList.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/**
	 * In selection mode a tap flips the item's selection; otherwise a tap on a recording plays it.
	 */
	private OnItemClickListener mItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> p_objParent, View p_objView, int p_nPosition, long p_nId) {
			// Each grid has its own adapter, so the position counts only within that day.
			PhotoVideoGridAdapter objAdapter = (PhotoVideoGridAdapter) p_objParent.getAdapter();
			if (mIsEditStatus) {
				objAdapter.selectSingleton(p_nPosition);
				objAdapter.notifyDataSetChanged();
			} else if (objAdapter.isVideo(p_nPosition)) {
				Intent objIntent = new Intent(mActivity, VideoPlayActivity.class);
				objIntent.putExtra("filePath", objAdapter.getFilePath(p_nPosition));
				objIntent.putExtra("fileName", objAdapter.getFileName(p_nPosition));
				startActivity(objIntent);
			}
		}
	};

	private void confirmDelete() {
		// Parallel lists: index i of each describes the same selected file.
		final ArrayList<String> objPathList = new ArrayList<String>();
		final ArrayList<Boolean> objIsVideoList = new ArrayList<Boolean>();
		// Selections are gathered from every day before the dialog opens, so the delete acts on
		// what was chosen at this moment.
		for (PhotoVideoGridAdapter objAdapter : mAdapterList) {
			for (int i = 0; i < objAdapter.getCount(); i++) {
				if (objAdapter.isSelected(i)) {
					objPathList.add(objAdapter.getFilePath(i));
					objIsVideoList.add(objAdapter.isVideo(i));
				}
			}
		}
		// Nothing selected: only leave selection mode.
		if (objPathList.isEmpty()) {
			exitEditModel();
			return;
		}
		AlertDialog objAlertDialog = new AlertDialog(mActivity);
		objAlertDialog.builder();
		objAlertDialog.setTitle(getString(com.zf.iosdialog.R.string.TK_Tip));
		objAlertDialog.setMsg(getString(com.zf.iosdialog.R.string.TK_ConfirmDelete));
		// The dialog closes only through one of its two buttons.
		objAlertDialog.setCancelable(false);
		objAlertDialog.setPositiveButton(getString(com.zf.iosdialog.R.string.TK_Delete), new OnClickListener() {
			@Override
			public void onClick(View v) {
				for (int i = 0; i < objPathList.size(); i++) {
					PhotoVideoManager.deleteFile(objPathList.get(i), objIsVideoList.get(i));
				}
				// Leaving selection mode and reloading makes the grids match what is now on disk.
				exitEditModel();
				loadFiles();
			}
		});
		// Cancel keeps both selection mode and the current selections.
		objAlertDialog.setNegativeButton(getString(R.string.TK_Cancel), new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		objAlertDialog.show();
	}

	/**
	 * Swaps the toolbar to Select All, Cancel and Delete; selections start cleared because every
	 * exit path clears them.
	 */
	private void enterEditModel() {
		mIsEditStatus = true;
		mHome.setVisibility(View.GONE);
		mSelectTitle.setVisibility(View.GONE);
		mSelectAllTitle.setVisibility(View.VISIBLE);
		mCancelTitle.setVisibility(View.VISIBLE);
		mDeleteLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Leaves selection mode and clears every selection.
	 */
	private void exitEditModel() {
		mIsEditStatus = false;
		mIsAllChoice = false;
		mSelectAllTitle.setText(R.string.TK_SelectAll);
		mHome.setVisibility(View.VISIBLE);
		mSelectTitle.setVisibility(View.VISIBLE);
		mSelectAllTitle.setVisibility(View.GONE);
		mCancelTitle.setVisibility(View.GONE);
		mDeleteLayout.setVisibility(View.GONE);
		// Each adapter drops its selections and redraws.
		for (PhotoVideoGridAdapter objAdapter : mAdapterList) {
			objAdapter.cancelSelectAll();
			objAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Back leaves selection mode and is consumed there; otherwise returns false.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Outside selection mode Back is left to the host activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && mIsEditStatus) {
			exitEditModel();
			return true;
		}
		return false;
	}
}

/*
 * Feeds a NoScrollGridView from a list of PhotoBucket entries, whose select flags hold the
 * selection state the grid shows. Callers must pass a list to setPhotoBuckets before using the
 * selection and lookup methods. getView inflates a row once and keeps its four ImageViews in the
 * view tag for reuse. While the parent grid is only measuring, getView skips image work. Otherwise
 * it shows a video's cover JPEG from external storage, decoded at a reduced sample size, or a
 * photo thumbnail from PhotoVideoManager, and it sets the video badge and selection overlay.
 */
package pribetra.inview.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixrodex.ConceptProLite3.R;

import java.util.ArrayList;
import java.util.List;

import pribetra.inview.view.NoScrollGridView;

@SuppressLint("ViewHolder") public class PhotoVideoGridAdapter extends BaseAdapter {
	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private List<GridViewItem> mItemList = null;
	private List<PhotoBucket> mBuckets = null;
	/**
	 * This serial number is only stored and returned by this class.
	 */
	private int mSerialNumber = 0;
	private String mVideoThumbnail;

	public class GridViewItem {
		public ImageView mPhotoImageView = null;
		public ImageView mVideoImageView = null;
		public ImageView mSelectImageView = null;
		public ImageView mSelectBackgroudView = null;

	}

	public PhotoVideoGridAdapter(Context pContext) {
		mContext = pContext;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Video covers are looked up in this directory under the external storage root.
		mVideoThumbnail = Environment.getExternalStorageDirectory().toString() + "/VideoCover/";
		mItemList = new ArrayList<GridViewItem>();
	}

	public void setPhotoBuckets(List<PhotoBucket> pBuckets) {
		mItemList.clear();
		// The caller's list is kept by reference, so selection changes made here appear in that
		// list.
		mBuckets = pBuckets;
	}

	/**
	 * Until setPhotoBuckets has been called, mBuckets is null.
	 */
	public void setSelectAll() {
		for (int i = 0; i < mBuckets.size(); i++) {
			mBuckets.get(i).setSelect(true);
		}
	}

	public void cancelSelectAll() {
		for (int i = 0; i < mBuckets.size(); i++) {
			mBuckets.get(i).setSelect(false);
		}
	}

	/**
	 * Inverts the select flag of one entry.
	 */
	public void selectSingleton(int pPosition) {
		if (mBuckets.get(pPosition).isSelect()) {
			mBuckets.get(pPosition).setSelect(false);
		} else {
			mBuckets.get(pPosition).setSelect(true);
		}
	}

	public boolean isVideo(int pPosition) {
		return mBuckets.get(pPosition).isVideo();
	}

	public String getFilePath(int pPosition) {
		return mBuckets.get(pPosition).getPhotoPath();

	}

	public String getFileName(int pPosition) {
		return mBuckets.get(pPosition).getPhotoName();

	}

	public boolean isSelected(int position) {
		return mBuckets.get(position).isSelect();
	}

	public void setSerialNumber(int pNumber) {
		mSerialNumber = pNumber;
	}

	public int getSerialNumber() {
		return mSerialNumber;
	}

	@Override
	public int getCount() {
		// The count is zero before any bucket list is set.
		return mBuckets == null ? 0 : mBuckets.size();
	}

	@Override
	public Object getItem(int position) {
		return mItemList == null ? null : mItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.d("GridViewAdapter", "resource getView ---> 0");

		GridViewItem objViewItem = null;
		// The holder in the tag lets recycled rows skip findViewById. New rows start with the
		// video badge hidden.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.gridviewitem, null);
			objViewItem = new GridViewItem();
			objViewItem.mPhotoImageView = (ImageView) convertView.findViewById(R.id.photo_grid);
			objViewItem.mVideoImageView = (ImageView) convertView.findViewById(R.id.video_grid);
			objViewItem.mVideoImageView.setVisibility(convertView.GONE);
			objViewItem.mSelectImageView = (ImageView) convertView.findViewById(R.id.selected_grid);
			objViewItem.mSelectBackgroudView = (ImageView) convertView.findViewById(R.id.select_backgroud);
			convertView.setTag(objViewItem);
		} else {
			objViewItem = (GridViewItem) convertView.getTag();
		}
		Log.d("GridViewAdapter", "resource getView ---> 0.5 ");

		// The parent must be a NoScrollGridView. During a measure pass the row is returned without
		// decoding any bitmap.
		if (((NoScrollGridView) parent).isOnMeasure) {
			Log.d("GridViewAdapter", "resource onMeasure!");
		} else {
			if (mBuckets.get(position).isVideo()) {

				String strVideoName = mBuckets.get(position).getPhotoName();
				// The cover file name is the video name without its last three characters,
				// followed by ".jpg".
				String strVideoCoverName = strVideoName.substring(0, strVideoName.length() - 3) + ".jpg";
				String videoPath = mVideoThumbnail + strVideoCoverName;
				BitmapFactory.Options opt = new BitmapFactory.Options();
				// The first decode reads only the cover's width and height, so it allocates no
				// pixels.
				opt.inJustDecodeBounds = true;

				BitmapFactory.decodeFile(videoPath, opt);
				int nWidth = opt.outWidth;
				int nHeight = opt.outHeight;

				DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();

				// 手机屏幕的宽高
				int screenWidth = metrics.widthPixels;
				int screenHeight = metrics.heightPixels;

				int scale = 1;// 缩放的倍数

				// Integer division sets the sample size. For example, a 1920x1080 cover on a
				// 720x1280 screen gives 2 and 0, so the scale is 2. A cover no larger than the
				// screen keeps a scale of 1.
				int scaleWidth = nWidth / screenWidth;
				int scaleHeight = nHeight / screenHeight;
				if (scaleWidth >= scaleHeight && scaleWidth > 1) {
					scale = scaleWidth;
				} else if (scaleWidth < scaleHeight && scaleHeight > 1) {
					scale = scaleHeight;
				}
				opt.inSampleSize = scale;
				opt.inJustDecodeBounds = false;

				// The second decode loads the pixels using the chosen sample size.
				Bitmap objBitmap = BitmapFactory.decodeFile(videoPath, opt);

				objViewItem.mPhotoImageView.setImageBitmap(objBitmap);
				objViewItem.mVideoImageView.setVisibility(convertView.VISIBLE);
			} else {
				Bitmap objBitmap = PhotoVideoManager.getImageThumbnail(mContext, mContext.getContentResolver(),
						mBuckets.get(position).getPhotoPath());
				objViewItem.mPhotoImageView.setImageBitmap(objBitmap);
				// The badge is hidden explicitly, because a recycled row may have shown a video.
				objViewItem.mVideoImageView.setVisibility(convertView.GONE);
			}

			// When the entry is selected, the overlay takes the photo view's layout params so it
			// covers the same area. Both overlay views are hidden otherwise, for the same
			// recycling reason.
			if (mBuckets.get(position).isSelect()) {
				objViewItem.mSelectBackgroudView.setVisibility(convertView.VISIBLE);
				RelativeLayout.LayoutParams backLp = (RelativeLayout.LayoutParams) objViewItem.mPhotoImageView
						.getLayoutParams();
				objViewItem.mSelectBackgroudView.setLayoutParams(backLp);
				objViewItem.mSelectBackgroudView.setVisibility(convertView.VISIBLE);
				objViewItem.mSelectImageView.setVisibility(convertView.VISIBLE);
			} else {
				objViewItem.mSelectBackgroudView.setVisibility(convertView.GONE);
				objViewItem.mSelectImageView.setVisibility(convertView.GONE);
			}
			Log.d("GridViewAdapter", "resource getView ---> 1");
		}
		return convertView;
	}
}

package pribetra.inview.common;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Finds, thumbnails and deletes the snapshots (.jpg) and recordings (.ts) the app writes to
 * <external storage>/capture/; recording covers live in <external storage>/VideoCover/.
 */
public class PhotoVideoManager {
	private static final String CAPTURE_FOLDER = "/capture/";
	private static final String VIDEOCOVER_FOLDER = "/VideoCover/";

	/**
	 * Lists the capture folder grouped by the day each file was last written ("yyyy-MM-dd"), the
	 * newest day first and the newest file first within a day. Other files are left out.
	 */
	public static LinkedHashMap<String, List<PhotoBucket>> getPhotoBuckets() {
		LinkedHashMap<String, List<PhotoBucket>> objGroups = new LinkedHashMap<String, List<PhotoBucket>>();
		File[] objFiles = new File(Environment.getExternalStorageDirectory(), CAPTURE_FOLDER).listFiles();
		if (null == objFiles) {
			return objGroups;
		}
		Arrays.sort(objFiles, new Comparator<File>() {
			@Override
			public int compare(File p_objLeft, File p_objRight) {
				return Long.compare(p_objRight.lastModified(), p_objLeft.lastModified());
			}
		});
		SimpleDateFormat objFormatter = new SimpleDateFormat("yyyy-MM-dd");
		for (File objFile : objFiles) {
			String strName = objFile.getName();
			boolean bIsVideo = strName.endsWith(".ts");
			if (!objFile.isFile() || (!bIsVideo && !strName.endsWith(".jpg"))) {
				continue;
			}
			String strDay = objFormatter.format(new Date(objFile.lastModified()));
			List<PhotoBucket> objBuckets = objGroups.get(strDay);
			if (null == objBuckets) {
				objBuckets = new ArrayList<PhotoBucket>();
				objGroups.put(strDay, objBuckets);
			}
			objBuckets.add(new PhotoBucket(objFile.getAbsolutePath(), strName, bIsVideo));
		}
		return objGroups;
	}

	/**
	 * Deletes one file; for a recording its cover (the name without "ts", plus "jpg") goes too.
	 */
	public static void deleteFile(String p_strFilePath, boolean p_bIsVideo) {
		File objFile = new File(p_strFilePath);
		objFile.delete();
		if (p_bIsVideo) {
			String strName = objFile.getName();
			new File(Environment.getExternalStorageDirectory() + VIDEOCOVER_FOLDER
					+ strName.substring(0, strName.length() - 3) + ".jpg").delete();
		}
	}

	/**
	 * A square thumbnail of the picture at p_strPath, a third of the screen width on a side, decoded
	 * at a reduced size; null if the file cannot be decoded. The content resolver is not needed,
	 * because the thumbnail is made from the file itself.
	 */
	public static Bitmap getImageThumbnail(Context p_objContext, ContentResolver p_objResolver, String p_strPath) {
		int nSize = Math.max(1, p_objContext.getResources().getDisplayMetrics().widthPixels / 3);
		BitmapFactory.Options objOptions = new BitmapFactory.Options();
		objOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(p_strPath, objOptions);
		objOptions.inSampleSize = Math.max(1, Math.min(objOptions.outWidth, objOptions.outHeight) / nSize);
		objOptions.inJustDecodeBounds = false;
		Bitmap objBitmap = BitmapFactory.decodeFile(p_strPath, objOptions);
		if (null == objBitmap) {
			return null;
		}
		return ThumbnailUtils.extractThumbnail(objBitmap, nSize, nSize, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}
}

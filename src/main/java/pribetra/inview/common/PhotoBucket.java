package pribetra.inview.common;

/**
 * One local photo (.jpg) or video (.ts) file shown in the photo and video manager, with its
 * selection state.
 */
public class PhotoBucket {
	private String m_strPhotoPath;
	private String m_strPhotoName;
	private boolean m_bIsVideo;
	private boolean m_bIsSelect = false;

	/**
	 * @param p_strPhotoPath absolute path of the file
	 * @param p_strPhotoName file name with its extension
	 * @param p_bIsVideo true for a recording, false for a snapshot
	 */
	public PhotoBucket(String p_strPhotoPath, String p_strPhotoName, boolean p_bIsVideo) {
		m_strPhotoPath = p_strPhotoPath;
		m_strPhotoName = p_strPhotoName;
		m_bIsVideo = p_bIsVideo;
	}

	public String getPhotoPath() {
		return m_strPhotoPath;
	}

	public String getPhotoName() {
		return m_strPhotoName;
	}

	public boolean isVideo() {
		return m_bIsVideo;
	}

	public boolean isSelect() {
		return m_bIsSelect;
	}

	public void setSelect(boolean p_bIsSelect) {
		m_bIsSelect = p_bIsSelect;
	}
}

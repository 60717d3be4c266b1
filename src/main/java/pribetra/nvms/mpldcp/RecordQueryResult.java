package pribetra.nvms.mpldcp;

import java.util.ArrayList;

/**
 * Result of one record query: the device and camera it was made for, and the segments found.
 */
public class RecordQueryResult {
	private String m_strDeviceID = "";
	private String m_strDeviceIP = "";
	private int m_nCameraID = 0;
	private ArrayList<RecordTimeSegment> m_objTimeSegmentList = new ArrayList<RecordTimeSegment>();

	public void setDeviceID(String p_strDeviceID) {
		m_strDeviceID = p_strDeviceID;
	}

	public void setDeviceIP(String p_strDeviceIP) {
		m_strDeviceIP = p_strDeviceIP;
	}

	public void setCameraID(int p_nCameraID) {
		m_nCameraID = p_nCameraID;
	}

	/**
	 * Keeps the given list itself, not a copy.
	 */
	public void setTimeSegmentList(ArrayList<RecordTimeSegment> p_objTimeSegmentList) {
		m_objTimeSegmentList = p_objTimeSegmentList;
	}

	/**
	 * The segments found; an empty list until a query sets them.
	 */
	public ArrayList<RecordTimeSegment> getTimeSegmentList() {
		return m_objTimeSegmentList;
	}
}

package pribetra.inview.alarmdatabase;

import pribetra.inview.common.TimeStruct;

/**
 * Condition of an alarm query: device, channel ("-1" = any), major and minor type (-1 = any) and
 * the inclusive time window. AlarmStrategyManager hands it to the SDK.
 */
public class StrategyQuery {
	private String mDeviceID;
	private String mChannelID;
	private int mMajorType;
	private int mMinorType;
	private TimeStruct mStartDate;
	private TimeStruct mEndDate;

	/** Device ID as a decimal string. */
	public String getDeviceID()
	{
		return mDeviceID;
	}

	/** Sets the device ID (decimal string). */
	public void setDeviceID(String p_strDeviceID)
	{
		mDeviceID = p_strDeviceID;
	}

	/** Channel ID as a decimal string; "-1" means the device itself or any channel. */
	public String getChannelID()
	{
		return mChannelID;
	}

	/** Sets the channel ID. */
	public void setChannelID(String p_strChannelID)
	{
		mChannelID = p_strChannelID;
	}

	/** Major alarm type, -1 for any. */
	public int getMajorType()
	{
		return mMajorType;
	}

	/** Sets the major alarm type. */
	public void setMajorType(int p_nMajorType)
	{
		mMajorType = p_nMajorType;
	}

	/** Minor alarm type, -1 for any. */
	public int getMinorType()
	{
		return mMinorType;
	}

	/** Sets the minor alarm type. */
	public void setMinorType(int p_nMinorType)
	{
		mMinorType = p_nMinorType;
	}

	/** First moment of the window. */
	public TimeStruct getStartDate()
	{
		return mStartDate;
	}

	/** Sets the first moment of the window. */
	public void setStartDate(TimeStruct p_objStartDate)
	{
		mStartDate = p_objStartDate;
	}

	/** Last moment of the window. */
	public TimeStruct getEndDate()
	{
		return mEndDate;
	}

	/** Sets the last moment of the window. */
	public void setEndDate(TimeStruct p_objEndDate)
	{
		mEndDate = p_objEndDate;
	}
}

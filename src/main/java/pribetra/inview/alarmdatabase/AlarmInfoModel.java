/*
 * Holds one alarm record as a plain bean: numeric device, channel and type identifiers, int status
 * fields, text fields and start and end times. Each field has a getter and a setter that store the
 * value unchanged. Lists of these records are returned by the native query methods in
 * AlarmStrategyManager and handed to the native batch update in AlarmInfoTableManager.
 */
package pribetra.inview.alarmdatabase;

import pribetra.inview.common.TimeStruct;

public class AlarmInfoModel {
	/**
	 * The numeric fields default to 0 until they are set. The setters do no range check, so any
	 * int, including negatives, is stored as given.
	 */
	private int mDeviceID;
	private int mDeviceType;
	private int mChannelID;
	private int mMajorType;
	private int mMinorType;
	/**
	 * These two status values are kept as ints rather than booleans, and their setters accept any
	 * int.
	 */
	private int mMessageHaveRead;
	private int mIsDelete;
	/**
	 * The string fields stay null until they are set.
	 */
	private String mDeviceIP;
	private String mDeviceName;
	private String mChannelName;
	private String mAlarmContent;
	/**
	 * The setters keep the caller's TimeStruct reference, so later changes to that object show
	 * through this record.
	 */
	private TimeStruct mStartDate;
	private TimeStruct mEndDate;
	
	public int getDeviceID()
	{
		return mDeviceID;
	}
	
	public void setDeviceID(int mDeviceID)
	{
		this.mDeviceID = mDeviceID;
	}
	
	public int getDeviceType()
	{
		return mDeviceType;
	}
	
	public void setDeviceType(int mDeviceType)
	{
		this.mDeviceType = mDeviceType;
	}
	
	public int getChannelID()
	{
		return mChannelID;
	}
	
	public void setChannelID(int mChannelID)
	{
		this.mChannelID = mChannelID;
	}
	
	public int getMajorType()
	{
		return mMajorType;
	}
	
	public void setMajorType(int mMajorType)
	{
		this.mMajorType = mMajorType;
	}
	
	public int getMinorType()
	{
		return mMinorType;
	}
	
	public void setMinorType(int mMinorType)
	{
		this.mMinorType = mMinorType;
	}
	
	public int getMessageHaveRead()
	{
		return mMessageHaveRead;
	}
	
	public void setMessageHaveRead(int mMessageHaveRead)
	{
		this.mMessageHaveRead = mMessageHaveRead;
	}
	
	public int getIsDelete()
	{
		return mIsDelete;
	}
	
	public void setIsDelete(int mIsDelete)
	{
		this.mIsDelete = mIsDelete;
	}
	
	public String getDeviceIP()
	{
		return mDeviceIP;
	}
	
	public void setDeviceIP(String mDeviceIP)
	{
		this.mDeviceIP = mDeviceIP;
	}
	
	public String getDeviceName()
	{
		return mDeviceName;
	}
	
	public void setDeviceName(String mDeviceName)
	{
		this.mDeviceName = mDeviceName;
	}
	
	public String getChannelName()
	{
		return mChannelName;
	}
	
	public void setChannelName(String mChannelName)
	{
		this.mChannelName = mChannelName;
	}
	
	public String getAlarmContent()
	{
		return mAlarmContent;
	}
	
	public void setAlarmContent(String mAlarmContent)
	{
		this.mAlarmContent = mAlarmContent;
	}
	
	public TimeStruct getStartDate()
	{
		return mStartDate;
	}
	
	public void setStartDate(TimeStruct mStartDate)
	{
		this.mStartDate = mStartDate;
	}
	
	public TimeStruct getEndDate()
	{
		return mEndDate;
	}
	
	public void setEndDate(TimeStruct mEndDate)
	{
		this.mEndDate = mEndDate;
	}
}

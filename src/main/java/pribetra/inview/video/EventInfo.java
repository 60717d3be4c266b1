/*
 * Carries one event from the video side: which device and channel it concerns, a command type and
 * a result code, each set and read through plain accessors.
 */
package pribetra.inview.video;

public class EventInfo {
	
	
	/**
	 * Values for commandType. setCommandType accepts any int, so nothing here holds the field to
	 * this set.
	 */
	public static final int CommandNone = 0;
	public static final int CommandCloseVideo = 1;
	public static final int CommandOpenVideo = 2;
	public static final int CommandCloseDevice = 3;
	public static final int CommandReopenVideo = 4;
	
	public int getChannelID() {
		return channelID;
	}
	public void setChannelID(int channelID) {
		this.channelID = channelID;
	}
	private int channelID;
	
	public int getReturnResult() {
		return returnResult;
	}
	public void setReturnResult(int returnResult) {
		this.returnResult = returnResult;
	}
	private int returnResult;
	private String deviceID;
	public String getDeviceID() {
		return deviceID;
	}
	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}
	public int getCommandType() {
		return commandType;
	}
	public void setCommandType(int commandType) {
		this.commandType = commandType;
	}
	private int commandType;
	

	

}

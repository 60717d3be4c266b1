/*
 * Wraps a native call that returns the most recent event info, exposed package-privately through
 * getReturnEventInfo.
 */
package pribetra.inview.video;

public class MessageReceiver {
	//返回值的类型
	 public static final int RETUEN_CODE_FALIED = 0;
	 public static final int RETUEN_CODE_SUCCESS = 1;
	 public static final int RETUEN_CODE_OTHER = -1;
	 
	 /**
      * @Title: 能外界获取最近一次的结构体通知
      * @return
      */
	EventInfo getReturnEventInfo(){
		return getReturnCode();
	}
	
	private native EventInfo getReturnCode();
  }

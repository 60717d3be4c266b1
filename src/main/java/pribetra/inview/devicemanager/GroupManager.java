/*
 * Forwards group storage operations to native code through one integer handle per instance. The
 * constructor gets the handle from getNewHandler, and every public method passes it as the first
 * argument to its native counterpart, returning the native String or int result unchanged. Some
 * public names differ from their natives: deletePreview calls deleteGroupInfo, add calls
 * addGroupInfo, and addDevice and deleteDevice call the ToGroup and FromGroup natives.
 */
package pribetra.inview.devicemanager;

public class GroupManager {

	private int m_jniHandlerID = 0;
	
	 /**
	  * Package-private constructor; the handle it stores is the one every later call on this
	  * instance uses.
	  */
	 GroupManager(){
		m_jniHandlerID = getNewHandler();
	}
	
	public void setFileURL(String  p_strFileURL){
		setFileURL(m_jniHandlerID,p_strFileURL);
	}
	
	public String getGroupInfo(int nFineType,String strFindValue){
		return getGroupInfo(m_jniHandlerID,nFineType,strFindValue);
	}
	
	public int deletePreview(String strID){
		return deleteGroupInfo(m_jniHandlerID,strID);
	}
	
	public String add(String strParamss){
		return addGroupInfo(m_jniHandlerID,strParamss);
	}
	public int modify(String strParams){
		return modify(m_jniHandlerID,strParams);
	}
	public int addDevice(String  strPreivewID,String strParams){
		return  addDeviceToGroup(m_jniHandlerID,strPreivewID,strParams);
	}
	public int deleteDevice(String  strPreivewID,String  strParams){
		return deleteDeviceFromGroup(m_jniHandlerID,strPreivewID,strParams);
	}
	
	private native int getNewHandler(); 
	private native void setFileURL(int nHandlerID,String  p_strFileURL);
	private native String getGroupInfo(int nHandlerID,int nFineType,String strFindValue);
	private native int deleteGroupInfo(int nHandlerID,String strID);
	private native String addGroupInfo(int nHandlerID,String strParamss);
	private native int modify(int nHandlerID,String strParams);
	private native int addDeviceToGroup(int nHandlerID,String  strGroupID,String  strParams);
	private native int deleteDeviceFromGroup(int nHandlerID,String  strGroupID,String  strParams);
	
}

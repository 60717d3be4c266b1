/*
 * Converts device records between DeviceBaseInfo objects and XML text, in both directions. Two
 * writers build a DeviceInfo element as a Tag tree and return its XML body: a short form that
 * carries only ID, type and alarm switches, and a full form that also carries the status, link
 * type, named parameters and channel details. Two readers parse XML through DOMForXml into a Tag
 * tree and fill new DeviceBaseInfo and ChannelInfo objects, either from every child of the root or
 * from the root element itself. sortList orders channels by local channel ID, and the
 * single-device reader calls it on the channels it reads.
 */
package pribetra.inview.devicemanager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * 数据模型转换实体类
 */
public class DeviceManagerDeviceInfoConverter {

    /**
     * Element and attribute names shared by the writers and the readers, so renaming one changes
     * both sides of the format; AlarmSwitch_ATTRIBUTE serves both as a Param key and as an
     * attribute on each channel.
     */
    private static final String DeviceList_NODE = "DeviceInfoList";
    private static final String Device_NODE = "DeviceInfo";
    private static final String Status_ATTRIBUTE = "deviceStatus";
    private static final String LinkType_ATTRIBUTE = "netLinkType";
    private static final String DeviceID_ATTRIBUTE = "deviceID";
    private static final String DeviceType_ATTRIBUTE = "deviceType";
    private static final String ParamList_NODE = "ParamList";
    private static final String Param_NODE = "Param";
    private static final String Key_ATTRIBUTE = "key";
    private static final String Value_ATTRIBUTE = "value";
    private static final String ChannelList_NODE = "ChannelInfoList";
    private static final String Channel_NODE = "ChannelInfo";
    private static final String ChannelID_ATTRIBUTE = "channelID";
    private static final String ChannelName_ATTRIBUTE = "channelName";
    private static final String ChannelStatus_ATTRIBUTE = "channelStatus";
    private static final String AlarmSwitch_ATTRIBUTE = "alarmSwitch";

    /**
     * Short form: the only Param written is alarmSwitch, and channels carry just their ID and
     * alarm switch, so the readers below, which parse channel name and status with parseInt, would
     * throw on this output.
     */
    public static String convertH5DeviceSetting(DeviceBaseInfo obj) {
    	Tag DeviceNode = new Tag(Device_NODE);
        DeviceNode.setAttribute(DeviceID_ATTRIBUTE, obj.getDeviceID());
        DeviceNode.setAttribute(DeviceType_ATTRIBUTE, String.valueOf(obj.getDeviceType()));
        
        //ParamList
        Tag paraListNode = new Tag(ParamList_NODE);
        
        //alarmSwitch
        Tag alarmswitchParamNode = new Tag(Param_NODE);
        alarmswitchParamNode.setAttribute(Key_ATTRIBUTE, AlarmSwitch_ATTRIBUTE);
        alarmswitchParamNode.setAttribute(Value_ATTRIBUTE, String.valueOf(obj.getAlarmSwitch()));
        
        //通道
        if(obj.getDeviceType()==DeviceBaseInfo.DEVICE_TYPE_NVR || obj.getDeviceType()==DeviceBaseInfo.DEVICE_TYPE_DVR){
        	Tag channelListNode = new Tag(ChannelList_NODE);
        	ArrayList<ChannelInfo> objChannelInfoList = obj.getChannelInfoList();
        	for(ChannelInfo objChannelInfo : objChannelInfoList){
    			Tag channelNode = new Tag(Channel_NODE);
    			channelNode.setAttribute(ChannelID_ATTRIBUTE, String.valueOf(objChannelInfo.getLocalChannelID()));
    			channelNode.setAttribute(AlarmSwitch_ATTRIBUTE, String.valueOf(objChannelInfo.getAlarmSwitch()));
    			channelListNode.addChildTag(channelNode);
    		}
        	// The channel tags are built either way, but an empty list adds no ChannelInfoList
        	// element at all.
        	if(objChannelInfoList.size() != 0){
        		DeviceNode.addChildTag(channelListNode);
        	}
        }
        
        // The channel list is attached before the ParamList, so it comes first among the
        // DeviceInfo children; the readers match children by tag name, not by position.
        paraListNode.addChildTag(alarmswitchParamNode);
        DeviceNode.addChildTag(paraListNode);
        
        return DeviceNode.getXmlBody();
    }

    /**
     * Full form of one device, the element shape that convertStringToDeviceBaseInfo reads back
     * when it is the root of the document.
     */
    public static String convertDeviceBaseInfotoString(DeviceBaseInfo obj)
    {
        Tag DeviceNode = new Tag(Device_NODE);
        DeviceNode.setAttribute(DeviceID_ATTRIBUTE, obj.getDeviceID());
        DeviceNode.setAttribute(DeviceType_ATTRIBUTE, String.valueOf(obj.getDeviceType()));
        // Status and link type are written as decimal text; the readers turn them back into ints
        // with Integer.parseInt.
        DeviceNode.setAttribute(Status_ATTRIBUTE, String.valueOf(obj.getState()));
        DeviceNode.setAttribute(LinkType_ATTRIBUTE, String.valueOf(obj.getLinkType()));
        
        //ParamList
        DeviceBaseInfo baseInfo = obj;
        Tag ParamListNode = new Tag(ParamList_NODE);
        //设备名
        Tag devicenameParamNode = new Tag(Param_NODE);
        devicenameParamNode.setAttribute(Key_ATTRIBUTE, "deviceName");
        devicenameParamNode.setAttribute(Value_ATTRIBUTE, baseInfo.getDeviceName());
        //IP地址
        Tag addressParamNode = new Tag(Param_NODE);
        addressParamNode.setAttribute(Key_ATTRIBUTE, "deviceAddress");
        addressParamNode.setAttribute(Value_ATTRIBUTE, baseInfo.getIP());
        //UUID
        Tag uuidParamNode = new Tag(Param_NODE);
        uuidParamNode.setAttribute(Key_ATTRIBUTE, "deviceUUID");
        uuidParamNode.setAttribute(Value_ATTRIBUTE, baseInfo.getUUID());
        //端口
        Tag portParamNode = new Tag(Param_NODE);
        portParamNode.setAttribute(Key_ATTRIBUTE, "devicePort");
        portParamNode.setAttribute(Value_ATTRIBUTE, String.valueOf(baseInfo.getDevicePort()));
        //用户名
        Tag userParamNode = new Tag(Param_NODE);
        userParamNode.setAttribute(Key_ATTRIBUTE, "userName");
        // The userName key holds the value of getUserID, and both readers store it back through
        // setUserID.
        userParamNode.setAttribute(Value_ATTRIBUTE, baseInfo.getUserID());
        //密码
        Tag passwordParamNode = new Tag(Param_NODE);
        passwordParamNode.setAttribute(Key_ATTRIBUTE, "password");
        passwordParamNode.setAttribute(Value_ATTRIBUTE, baseInfo.getPassword());
        
        //alarmSwitch
        Tag alarmswitchParamNode = new Tag(Param_NODE);
        alarmswitchParamNode.setAttribute(Key_ATTRIBUTE, AlarmSwitch_ATTRIBUTE);
        alarmswitchParamNode.setAttribute(Value_ATTRIBUTE, String.valueOf(baseInfo.getAlarmSwitch()));
        
        // Params go in a fixed order, but the readers look each one up by its key, so the order
        // can change without breaking them.
        ParamListNode.addChildTag(devicenameParamNode);
        ParamListNode.addChildTag(addressParamNode);
        ParamListNode.addChildTag(uuidParamNode);
        ParamListNode.addChildTag(portParamNode);
        ParamListNode.addChildTag(userParamNode);
        ParamListNode.addChildTag(passwordParamNode);
        ParamListNode.addChildTag(alarmswitchParamNode);
        
        //通道
        if(obj.getDeviceType()==DeviceBaseInfo.DEVICE_TYPE_NVR || obj.getDeviceType()==DeviceBaseInfo.DEVICE_TYPE_DVR){
        	Tag channelListNode = new Tag(ChannelList_NODE);
        	ArrayList<ChannelInfo> objChannelInfoList = baseInfo.getChannelInfoList();
        	for(ChannelInfo objChannelInfo : objChannelInfoList){
    			Tag channelNode = new Tag(Channel_NODE);
    			channelNode.setAttribute(ChannelID_ATTRIBUTE, String.valueOf(objChannelInfo.getLocalChannelID()));
    			channelNode.setAttribute(ChannelName_ATTRIBUTE, objChannelInfo.getChannelName());
    			channelNode.setAttribute(ChannelStatus_ATTRIBUTE, String.valueOf(objChannelInfo.getState()));
    			channelNode.setAttribute(AlarmSwitch_ATTRIBUTE, String.valueOf(objChannelInfo.getAlarmSwitch()));
    			channelListNode.addChildTag(channelNode);
    		}
        	if(objChannelInfoList.size() != 0){
        		DeviceNode.addChildTag(channelListNode);
        	}
        }
        
        // As in the short form, a non-empty ChannelInfoList is added before the ParamList.
        DeviceNode.addChildTag(ParamListNode);
        
        return DeviceNode.getXmlBody();
    }
    
    /**
     * 根据本地通道号从小到大排序
     * @param p_ChannelInfoList
     */
    public static ArrayList<ChannelInfo> sortList(ArrayList<ChannelInfo> p_ChannelInfoList){
    	// Selection sort: each pass finds the smallest local channel ID, moves that element to the
    	// new list, and repeats until the input is empty, costing n*(n+1)/2 comparisons for n
    	// channels.
    	if(p_ChannelInfoList.size() != 0){
    		ArrayList<ChannelInfo> objChannelInfoList = new ArrayList<ChannelInfo>();
    		while(p_ChannelInfoList.size() != 0){
    			ChannelInfo objMin = p_ChannelInfoList.get(0);
    			for(ChannelInfo objChInfo : p_ChannelInfoList){
    				// Strict less-than keeps the earliest of equal IDs, so ties keep their input
    				// order; IDs 3, 1, 2 give passes that pick 1, then 2, then 3.
    				if(objChInfo.getLocalChannelID() < objMin.getLocalChannelID()){
    					objMin = objChInfo;
    				}
    			}
    			// Removing from the caller's list empties it by the end, so the caller is left
    			// with an empty input list.
    			p_ChannelInfoList.remove(objMin);
    			objChannelInfoList.add(objMin);
    		}
    		// Callers must use the returned list.
    		return objChannelInfoList;
    	}
    	// An empty input is returned as the same instance, not a copy.
    	return p_ChannelInfoList;
    }
    
    /**
     * Reads many devices: each direct child of the root is treated as one DeviceInfo element,
     * whatever its tag name.
     */
    public static ArrayList<DeviceBaseInfo> convertStringToDeviceBaseInfoList(String strDeviceBaseInfoList)
    {
    	ArrayList<DeviceBaseInfo> baseInfoList = new ArrayList<DeviceBaseInfo>();
    	
    	DOMForXml domForXml = new DOMForXml();
    	// The XML text goes to a stream, then to the DOM root element, then to a Tag tree that the
    	// loops below walk.
    	InputStream is= domForXml.getStringStream(strDeviceBaseInfoList);
    	Element rootNode = domForXml.getRootNodeFromXmlDoc(is);
    	Tag root_tag=domForXml.createTagTree(rootNode);
    	List<Tag> fatherList = root_tag.getChildList();
    	
    	
    	for(Tag tag : fatherList)
    	{
    		// Integer.parseInt throws NumberFormatException when deviceType, netLinkType or
    		// deviceStatus is missing or not a number, which ends the whole conversion with no
    		// partial list returned.
    		int deviceType = Integer.parseInt(tag.getAttribute(DeviceType_ATTRIBUTE));
    		DeviceBaseInfo objBaseInfo = new DeviceBaseInfo();
    		objBaseInfo.setDeviceType(deviceType);
    		objBaseInfo.setLinkType(Integer.parseInt(tag.getAttribute(LinkType_ATTRIBUTE)));
    		objBaseInfo.setDeviceID(tag.getAttribute(DeviceID_ATTRIBUTE));
    		objBaseInfo.setState(Integer.parseInt(tag.getAttribute(Status_ATTRIBUTE)));
        	List<Tag> deviceInfoList = tag.getChildList();
        	
        	for(Tag tagDeviceInfo : deviceInfoList)
        	{
        		if(tagDeviceInfo.getTagName().equals(ParamList_NODE))
        		{
        			List<Tag> tagParamList = tagDeviceInfo.getChildList();
        			for(Tag tagParam : tagParamList)
        			{
        				// A Param without a key is skipped; a Param with a key but no value passes
        				// null to the string setters and makes parseInt throw for devicePort and
        				// alarmSwitch.
        				if(tagParam.getAttribute(Key_ATTRIBUTE) != null)
        				{
        					// The checks are separate ifs, so a key that appears twice is applied
        					// twice and its last value wins; unknown keys are ignored.
        					if(tagParam.getAttribute(Key_ATTRIBUTE).equals("deviceName"))
        						objBaseInfo.setDeviceName(tagParam.getAttribute(Value_ATTRIBUTE));
        					if(tagParam.getAttribute(Key_ATTRIBUTE).equals("deviceAddress"))
            					objBaseInfo.setIP(tagParam.getAttribute(Value_ATTRIBUTE));
        					if(tagParam.getAttribute(Key_ATTRIBUTE).equals("deviceUUID"))
            					objBaseInfo.setUUID(tagParam.getAttribute(Value_ATTRIBUTE));
        					if(tagParam.getAttribute(Key_ATTRIBUTE).equals("devicePort"))
            					objBaseInfo.setDevicePort(Integer.parseInt(tagParam.getAttribute(Value_ATTRIBUTE)));
        					if(tagParam.getAttribute(Key_ATTRIBUTE).equals("userName"))
            					objBaseInfo.setUserID(tagParam.getAttribute(Value_ATTRIBUTE));
        					if(tagParam.getAttribute(Key_ATTRIBUTE).equals("password"))
        						objBaseInfo.setPassword(tagParam.getAttribute(Value_ATTRIBUTE));
        					if(tagParam.getAttribute(Key_ATTRIBUTE).equals(AlarmSwitch_ATTRIBUTE))
        						objBaseInfo.setAlarmSwitch(Integer.parseInt(tagParam.getAttribute(Value_ATTRIBUTE)));
        				}
        				
        				
        			}
        		}
        		
        		// Channels are read for device types 2 and 3, as the writers emit them. Channels
        		// stay in document order, unsorted.
        		if(deviceType == DeviceBaseInfo.DEVICE_TYPE_NVR || deviceType == DeviceBaseInfo.DEVICE_TYPE_DVR)
            	{
	        		// Each ChannelInfoList child builds a fresh list and replaces the one before,
	        		// so only the last list in the element is kept.
	        		if(tagDeviceInfo.getTagName().equals(ChannelList_NODE))
	            	{
	        			ArrayList<ChannelInfo> channelList = new ArrayList<ChannelInfo>();
	        			List<Tag> tagChannelList = tagDeviceInfo.getChildList();
	        			for(Tag tagChannel : tagChannelList)
	        			{
	        				ChannelInfo channelInfo = new ChannelInfo();
	        				// The device ID was already set from the DeviceInfo attribute, so each
	        				// channel is linked to its parent device.
	        				channelInfo.setDeviceID(objBaseInfo.getDeviceID());
	        				channelInfo.setLocalChannelID(Integer.parseInt(tagChannel.getAttribute(ChannelID_ATTRIBUTE)));
	        				channelInfo.setChannelName(tagChannel.getAttribute(ChannelName_ATTRIBUTE));
	        				channelInfo.setState(Integer.parseInt(tagChannel.getAttribute(ChannelStatus_ATTRIBUTE)));
	        				channelInfo.setAlarmSwitch(Integer.parseInt(tagChannel.getAttribute(AlarmSwitch_ATTRIBUTE)));
	        				
	        				channelList.add(channelInfo);
	        			}
	        			objBaseInfo.setChannelInfoList(channelList);
	        			
	            	}
            	}
        	}
        	
        	// A device is added only after all its children are processed, so the result keeps the
        	// order of the XML.
        	baseInfoList.add(objBaseInfo);
    	}
        	
    	
    	return baseInfoList;
    }
    
    
    /**
     * Reads one device whose DeviceInfo element is the document root itself, as written by
     * convertDeviceBaseInfotoString.
     */
    public static DeviceBaseInfo convertStringToDeviceBaseInfo(String p_strXml)
    {
    	DOMForXml domForXml = new DOMForXml();
    	InputStream is= domForXml.getStringStream(p_strXml);
    	Element rootNode = domForXml.getRootNodeFromXmlDoc(is);
    	// Unlike the list reader, the root tag is the device, so its own attributes hold
    	// deviceType, deviceStatus and the rest.
    	Tag tag=domForXml.createTagTree(rootNode);
    	
    	int deviceType = Integer.parseInt(tag.getAttribute(DeviceType_ATTRIBUTE));
    	
    	DeviceBaseInfo baseInfo = new DeviceBaseInfo();
    	baseInfo.setDeviceType(deviceType);
    	baseInfo.setLinkType(Integer.parseInt(tag.getAttribute(LinkType_ATTRIBUTE)));
    	baseInfo.setDeviceID(tag.getAttribute(DeviceID_ATTRIBUTE));
    	baseInfo.setState(Integer.parseInt(tag.getAttribute(Status_ATTRIBUTE)));
    	List<Tag> deviceInfoList = tag.getChildList();
    	for(Tag tagDeviceInfo : deviceInfoList)
    	{
    		if(tagDeviceInfo.getTagName().equals(ParamList_NODE))
    		{
    			List<Tag> paramList = tagDeviceInfo.getChildList();
    			for(Tag tagParam : paramList)
    			{
    				if(tagParam.getAttribute(Key_ATTRIBUTE) != null)
    				{
    					if(tagParam.getAttribute(Key_ATTRIBUTE).equals("deviceName"))
    						baseInfo.setDeviceName(tagParam.getAttribute(Value_ATTRIBUTE));
    					if(tagParam.getAttribute(Key_ATTRIBUTE).equals("deviceAddress"))
    						baseInfo.setIP(tagParam.getAttribute(Value_ATTRIBUTE));
    					if(tagParam.getAttribute(Key_ATTRIBUTE).equals("deviceUUID"))
    						baseInfo.setUUID(tagParam.getAttribute(Value_ATTRIBUTE));
    					if(tagParam.getAttribute(Key_ATTRIBUTE).equals("devicePort"))
    						baseInfo.setDevicePort(Integer.parseInt(tagParam.getAttribute(Value_ATTRIBUTE)));
    					if(tagParam.getAttribute(Key_ATTRIBUTE).equals("userName"))
    						baseInfo.setUserID(tagParam.getAttribute(Value_ATTRIBUTE));
    					if(tagParam.getAttribute(Key_ATTRIBUTE).equals("password"))
    						baseInfo.setPassword(tagParam.getAttribute(Value_ATTRIBUTE));
    					if(tagParam.getAttribute(Key_ATTRIBUTE).equals(AlarmSwitch_ATTRIBUTE))
    						baseInfo.setAlarmSwitch(Integer.parseInt(tagParam.getAttribute(Value_ATTRIBUTE)));
    				}
    			}
    		}
    		// There is no device type check here, so channels are read for any device type that
    		// has a ChannelInfoList.
    		if(tagDeviceInfo.getTagName().equals(ChannelList_NODE))
    		{
    			ArrayList<ChannelInfo> objChannelInfoList = new ArrayList<ChannelInfo>();
    			List<Tag> channelList = tagDeviceInfo.getChildList();
    			for(Tag tagChannel : channelList)
    			{
    				ChannelInfo objChannelInfo = new ChannelInfo();
    				// The channel's device ID is read again from the root attribute and is the
    				// same value set on baseInfo above.
    				objChannelInfo.setDeviceID(tag.getAttribute(DeviceID_ATTRIBUTE));
    				objChannelInfo.setLocalChannelID(Integer.parseInt(tagChannel.getAttribute(ChannelID_ATTRIBUTE)));
    				objChannelInfo.setChannelName(tagChannel.getAttribute(ChannelName_ATTRIBUTE));
    				objChannelInfo.setState(Integer.parseInt(tagChannel.getAttribute(ChannelStatus_ATTRIBUTE)));
    				objChannelInfo.setAlarmSwitch(Integer.parseInt(tagChannel.getAttribute(AlarmSwitch_ATTRIBUTE)));
    				
    				objChannelInfoList.add(objChannelInfo);
    			}
    			// sortList empties objChannelInfoList, which is local and not used again, and
    			// returns a new list sorted by local channel ID that becomes the device's
    			// channels.
    			ArrayList<ChannelInfo> sortChannelInfoList = sortList(objChannelInfoList);
    			baseInfo.setChannelInfoList(sortChannelInfoList);
    		}
    	}
    	
    	return baseInfo;
    }
}

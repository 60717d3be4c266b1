/*
 * Converts device groups to and from XML text nested as GroupInfoList, GroupInfo (groupName,
 * groupID), DeviceInfoList, DeviceInfo (deviceID), ChannelList, then Channel (channelID). The
 * writers build a Tag tree from the model objects and return its XML body. The readers turn the
 * string into a Tag tree through DOMForXml and walk it by position, reading only attributes.
 * Device type is not stored in the XML: the readers infer it from whether a DeviceInfo element has
 * children. The single-group writer and reader use the same GroupInfo layout as one entry of the
 * list forms.
 */
package pribetra.inview.devicemanager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public class DeviceGroupInfoConverter {

	// xml节点
	final static String NODE_PreviewList = "GroupInfoList";
	final static String NODE_Preview = "GroupInfo";
	final static String NODE_DeviceList = "DeviceInfoList";
	final static String NODE_Device = "DeviceInfo";
	final static String NODE_ChannelList = "ChannelList";
	final static String NODE_Channel = "Channel";
	// xml属性
	final static String ATTRIBUTE_name = "groupName";
	/**
	 * Writers and readers both look up attributes by these names, so changing one stops XML
	 * written with the old name from being read back.
	 */
	final static String ATTRIBUTE_GroupID = "groupID";
	final static String ATTRIBUTE_ChannelID = "channelID";
	final static String ATTRIBUTE_DeviceID = "deviceID";

	/**
	 * 将DeviceGroupInfo列表转换为xml列表格式的时候用
	 * 
	 * @param p_DeviceGroupInfoList
	 * @return
	 */
	public static String convertDeviceGroupInfoListToString(
			ArrayList<DeviceGroupInfo> p_DeviceGroupInfoList) {
		//<GroupInfoList>
		Tag PreviewListNode = new Tag(NODE_PreviewList);
		// An empty input list produces a GroupInfoList with no children.
		for (DeviceGroupInfo objDeviceGroupInfo : p_DeviceGroupInfoList) {
		//<GroupInfo groupName=newName groupID=newID>
			Tag PreviewNode = new Tag(NODE_Preview);
			PreviewNode.setAttribute(ATTRIBUTE_name,
					objDeviceGroupInfo.getName());
			PreviewNode.setAttribute(ATTRIBUTE_GroupID,
					objDeviceGroupInfo.getGroupID());
		//<DeviceInfoList>
			Tag DeviceListNode = new Tag(NODE_DeviceList);
			ArrayList<DeviceBaseInfo> objDeviceInfoList = objDeviceGroupInfo
					.getDeviceBaseInfoList();
			for (DeviceBaseInfo objDeviceInfo : objDeviceInfoList) {
		//<DeviceInfo deviceID=serialNumber>
				Tag DeviceNode = new Tag(NODE_Device);
				DeviceNode.setAttribute(ATTRIBUTE_DeviceID,
						objDeviceInfo.getDeviceID());
				// 设备类型2和3带通道列表
				if(objDeviceInfo.getDeviceType()==DeviceBaseInfo.DEVICE_TYPE_NVR
						|| objDeviceInfo.getDeviceType()==DeviceBaseInfo.DEVICE_TYPE_DVR) {
				//<ChannelList>
					Tag ChannelListNode = new Tag(NODE_ChannelList);
					ArrayList<ChannelInfo> channelInfoList = objDeviceInfo.getChannelInfoList();
					for(ChannelInfo objChannelInfo : channelInfoList) {
				//<Channel channelID=channelID>
						Tag ChannelNode = new Tag(NODE_Channel);
						// Only the local channel number is written. When the XML is read back,
						// each channel's device ID is filled in from the deviceID of its parent
						// DeviceInfo.
						ChannelNode.setAttribute(ATTRIBUTE_ChannelID, String.valueOf(objChannelInfo.getLocalChannelID()));
				//</Channel>
						ChannelListNode.addChildTag(ChannelNode);
					}
				//</ChannelList>
					DeviceNode.addChildTag(ChannelListNode);
				}
				//</DeviceInfo>
				DeviceListNode.addChildTag(DeviceNode);
			}
			//</DeviceInfoList>
			PreviewNode.addChildTag(DeviceListNode);
			//</GroupInfo>
			PreviewListNode.addChildTag(PreviewNode);
		}
		//</GroupInfoList>

		return PreviewListNode.getXmlBody();
	}
	
	/**
	 * 将DeviceGroupInfo转换为xml格式的时候用
	 * 
	 * @param objDeviceGroupInfo
	 * @return
	 */
	public static String convertDeviceGroupInfoToString(
			DeviceGroupInfo objDeviceGroupInfo) {
		//<GroupInfo groupName=newName groupID=newID>
		Tag PreviewNode = new Tag(NODE_Preview);
		// The output has the same layout as one GroupInfo entry from the list writer, and
		// convertStringToGroupInfo expects exactly this shape.
		PreviewNode.setAttribute(ATTRIBUTE_name,
				objDeviceGroupInfo.getName());
		PreviewNode.setAttribute(ATTRIBUTE_GroupID,
				objDeviceGroupInfo.getGroupID());
		//<DeviceInfoList>
			Tag DeviceListNode = new Tag(NODE_DeviceList);
			ArrayList<DeviceBaseInfo> objDeviceInfoList = objDeviceGroupInfo
					.getDeviceBaseInfoList();
			for (DeviceBaseInfo objDeviceInfo : objDeviceInfoList) {
		//<DeviceInfo deviceID=serialNumber>
				Tag DeviceNode = new Tag(NODE_Device);
				DeviceNode.setAttribute(ATTRIBUTE_DeviceID,
						objDeviceInfo.getDeviceID());
				// 设备类型2和3带通道列表
				if(objDeviceInfo.getDeviceType()==DeviceBaseInfo.DEVICE_TYPE_NVR
						|| objDeviceInfo.getDeviceType()==DeviceBaseInfo.DEVICE_TYPE_DVR) {
				//<ChannelList>
					Tag ChannelListNode = new Tag(NODE_ChannelList);
					ArrayList<ChannelInfo> channelInfoList = objDeviceInfo.getChannelInfoList();
					for(ChannelInfo objChannelInfo : channelInfoList) {
				//<Channel channelID=channelID>
						Tag ChannelNode = new Tag(NODE_Channel);
						ChannelNode.setAttribute(ATTRIBUTE_ChannelID, String.valueOf(objChannelInfo.getLocalChannelID()));
				//</Channel>
						ChannelListNode.addChildTag(ChannelNode);
					}
				//</ChannelList>
					DeviceNode.addChildTag(ChannelListNode);
				}
				//</DeviceInfo>
				DeviceListNode.addChildTag(DeviceNode);
			}
			//</DeviceInfoList>
			PreviewNode.addChildTag(DeviceListNode);
			//</GroupInfo>
		
		return PreviewNode.getXmlBody();
	}

	/**
	 * 将xml形式的Preview数据转换为BaseInfo格式的时候用
	 * 
	 * @param p_strXml
	 * @return
	 */
	public static DeviceGroupInfo convertStringToGroupInfo(String p_strXml) {

		DOMForXml dOMForXml = new DOMForXml();
		// 获取XML文件内容，写入到InputStream中
		InputStream is = dOMForXml.getStringStream(p_strXml);
		// 从xml中得到所有节点
		Element rootNode = dOMForXml.getRootNodeFromXmlDoc(is);

		// 初始化树结构
		Tag tagPreview = dOMForXml.createTagTree(rootNode);

		// The root element itself is read as the GroupInfo, so this method accepts the output of
		// convertDeviceGroupInfoToString but not the GroupInfoList form.
		DeviceGroupInfo objDeviceGroupInfo = new DeviceGroupInfo();
		objDeviceGroupInfo
				.setName(tagPreview.getAttribute(ATTRIBUTE_name));
		objDeviceGroupInfo
				.setGroupID(tagPreview.getAttribute(ATTRIBUTE_GroupID));

		// Takes the first child as the DeviceInfoList without checking its name; any further
		// children of the group are ignored.
		Tag tagDeviceList = tagPreview.getFirstChild();
		List<Tag> DeviceTagList = tagDeviceList.getChildList();
		ArrayList<DeviceBaseInfo> deviceInfoList = new ArrayList<DeviceBaseInfo>();
		
		for (Tag DeviceTag : DeviceTagList) {
			List<Tag> tagChannelList = DeviceTag.getChildList();
			
			// Type comes from structure alone. A childless DeviceInfo becomes IPC. Any DeviceInfo
			// with a child becomes NVR, so a DVR written by the converters is read back as an NVR.
			// Example: deviceID="B" holding a ChannelList with one Channel channelID="3" gives NVR
			// B with one channel whose local ID is 3 and device ID is B.
			if( tagChannelList.size()==0 ) {
				DeviceBaseInfo objDeviceInfo = new DeviceBaseInfo();
				objDeviceInfo.setDeviceID(DeviceTag.getAttribute(ATTRIBUTE_DeviceID));
				objDeviceInfo.setDeviceType(DeviceBaseInfo.DEVICE_TYPE_IPC);
				deviceInfoList.add(objDeviceInfo);
			} else {
				DeviceBaseInfo objNVRDeviceInfo = new DeviceBaseInfo();
				objNVRDeviceInfo.setDeviceID(DeviceTag.getAttribute(ATTRIBUTE_DeviceID));
				objNVRDeviceInfo.setDeviceType(DeviceBaseInfo.DEVICE_TYPE_NVR);
				// Only the first child is read as the channel list. An empty ChannelList still
				// makes the device an NVR, with no channels.
				List<Tag> tagListChannel = tagChannelList.get(0).getChildList();
				
				ArrayList<ChannelInfo> channelInfoList = new ArrayList<ChannelInfo>();
				for(Tag tagChannel : tagListChannel) {
					ChannelInfo objChannelInfo = new ChannelInfo();
					// channelID must be a plain decimal integer. Otherwise Integer.parseInt throws
					// NumberFormatException and the whole conversion ends without returning a
					// group.
					objChannelInfo.setLocalChannelID(Integer.parseInt(tagChannel.getAttribute(ATTRIBUTE_ChannelID)));
					objChannelInfo.setDeviceID(DeviceTag.getAttribute(ATTRIBUTE_DeviceID));
					channelInfoList.add(objChannelInfo);
				}
				objNVRDeviceInfo.setChannelInfoList(channelInfoList);
				deviceInfoList.add(objNVRDeviceInfo);
			}
		}
		// The group receives a new list built here, and its modified flag is left at false.
		objDeviceGroupInfo.setDeviceBaseInfoList(deviceInfoList);

		return objDeviceGroupInfo;
	}
	
	/**
	 * 将xml形式的Preview数据转换为BaseInfo格式的时候用
	 * 
	 * @param p_strXml
	 * @return
	 */
	public static ArrayList<DeviceGroupInfo> convertStringToGroupInfoList(String p_strXml) {

		DOMForXml dOMForXml = new DOMForXml();
		// 获取XML文件内容，写入到InputStream中
		InputStream is = dOMForXml.getStringStream(p_strXml);
		// 从xml中得到所有节点
		Element rootNode = dOMForXml.getRootNodeFromXmlDoc(is);

		// 初始化树结构
		Tag root_tag = dOMForXml.createTagTree(rootNode);
		// Every child of the root is read as a GroupInfo, whatever its name; a root with no
		// children returns an empty list.
		List<Tag> tagPreviewList = root_tag.getChildList();
		ArrayList<DeviceGroupInfo> groupInfoList = new ArrayList<DeviceGroupInfo>();
		for(Tag tagPreview: tagPreviewList) {
			DeviceGroupInfo objDeviceGroupInfo = new DeviceGroupInfo();
			objDeviceGroupInfo
					.setName(tagPreview.getAttribute(ATTRIBUTE_name));
			objDeviceGroupInfo
					.setGroupID(tagPreview.getAttribute(ATTRIBUTE_GroupID));

			Tag tagDeviceList = tagPreview.getFirstChild();
			List<Tag> DeviceTagList = tagDeviceList.getChildList();
			ArrayList<DeviceBaseInfo> deviceInfoList = new ArrayList<DeviceBaseInfo>();
			for (Tag DeviceTag : DeviceTagList) {
				List<Tag> tagChannelList = DeviceTag.getChildList();

				// This uses the same rule as the single-group reader: no child means IPC, and any
				// child means NVR with channels read from the first child.
				if (tagChannelList.size() == 0) {
					DeviceBaseInfo objDeviceInfo = new DeviceBaseInfo();
					objDeviceInfo.setDeviceID(DeviceTag
							.getAttribute(ATTRIBUTE_DeviceID));
					objDeviceInfo.setDeviceType(DeviceBaseInfo.DEVICE_TYPE_IPC);
					deviceInfoList.add(objDeviceInfo);
				} else {
					DeviceBaseInfo objNVRDeviceInfo = new DeviceBaseInfo();
					objNVRDeviceInfo.setDeviceID(DeviceTag
							.getAttribute(ATTRIBUTE_DeviceID));
					objNVRDeviceInfo.setDeviceType(DeviceBaseInfo.DEVICE_TYPE_NVR);
					List<Tag> tagListChannel = tagChannelList.get(0)
							.getChildList();

					ArrayList<ChannelInfo> channelInfoList = new ArrayList<ChannelInfo>();
					for (Tag tagChannel : tagListChannel) {
						ChannelInfo objChannelInfo = new ChannelInfo();
						// Each channel takes its device ID from the enclosing DeviceInfo, because
						// the Channel element carries only channelID.
						objChannelInfo.setDeviceID(DeviceTag.getAttribute(ATTRIBUTE_DeviceID));
						// A non-integer channelID throws NumberFormatException here and discards
						// every group parsed so far.
						objChannelInfo.setLocalChannelID(Integer
								.parseInt(tagChannel
										.getAttribute(ATTRIBUTE_ChannelID)));
						channelInfoList.add(objChannelInfo);
					}
					objNVRDeviceInfo.setChannelInfoList(channelInfoList);
					deviceInfoList.add(objNVRDeviceInfo);
				}
			}
			objDeviceGroupInfo.setDeviceBaseInfoList(deviceInfoList);
			groupInfoList.add(objDeviceGroupInfo);
		}

		return groupInfoList;
	}

	/**
	 * 将BaseInfo-->xml形式用
	 * 
	 * @param p_BaseInfo
	 * @return
	 */
	public static String convertDeviceBaseInfoToString(DeviceBaseInfo p_BaseInfo) {

		// Writes a single DeviceInfo element, which is not wrapped in a list or group, for one
		// device.
		Tag DeviceNode = new Tag(NODE_Device);
		DeviceNode.setAttribute(ATTRIBUTE_DeviceID, p_BaseInfo.getDeviceID());
		
		DeviceNode.getXmlBody();
		// For NVR and DVR devices, the output holds only the currently chosen channel, not the
		// device's full channel list. Read back, that ChannelList therefore yields a one-channel
		// NVR.
		if (p_BaseInfo.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_NVR|| 
				p_BaseInfo.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_DVR) {
			// <ChannelList>
			Tag ChannelListNode = new Tag(NODE_ChannelList);
			// For NVR and DVR devices, getChoosedChannel must return a channel here, because its
			// local ID is read straight from the result.
			ChannelInfo channelInfo = p_BaseInfo.getChoosedChannel();
			// <Channel channelID=channelID>
			Tag ChannelNode = new Tag(NODE_Channel);
			ChannelNode.setAttribute(ATTRIBUTE_ChannelID,
					String.valueOf(channelInfo.getLocalChannelID()));
			// </Channel>
			ChannelListNode.addChildTag(ChannelNode);
			DeviceNode.addChildTag(ChannelListNode);
		}

		return DeviceNode.getXmlBody();
	}
}

/*
 * Stand-in for the native SDK "PribetraSDK": the natives of pribetra.inview.devicemanager.GroupManager.
 * The group store is real, kept in the file handed to setFileURL, in the shape
 * DeviceGroupInfoConverter reads (GroupInfoList > GroupInfo > DeviceInfoList > DeviceInfo > ChannelList > Channel).
 */
package pribetrasdk;

import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.w3c.dom.Element;

import pribetra.inview.devicemanager.GroupManager;

@Implements(value = GroupManager.class, isInAndroidSdk = false)
public class ShadowGroupManager {
	private static final AtomicInteger s_nHandler = new AtomicInteger();

	private volatile XmlStoreFile m_Store;

	@Implementation
	protected int getNewHandler() {
		return s_nHandler.incrementAndGet();
	}

	@Implementation
	protected void setFileURL(int p_nHandlerID, String p_strFileURL) {
		m_Store = new XmlStoreFile(SdkPaths.map(p_strFileURL), "GroupInfoList");
	}

	@Implementation
	protected String getGroupInfo(int p_nHandlerID, int p_nFineType, String p_strFindValue) {
		synchronized (m_Store) {
			return XmlStoreFile.toXml(m_Store.root());
		}
	}

	@Implementation
	protected int deleteGroupInfo(int p_nHandlerID, String p_strID) {
		synchronized (m_Store) {
			Element objGroup = m_Store.find("groupID", p_strID);
			if (objGroup == null) {
				return -1;
			}
			m_Store.root().removeChild(objGroup);
			m_Store.save();
			return 0;
		}
	}

	@Implementation
	protected String addGroupInfo(int p_nHandlerID, String p_strParamss) {
		synchronized (m_Store) {
			Element objGroup = m_Store.importXml(p_strParamss);
			if (objGroup == null) {
				return "-1";
			}
			objGroup.setAttribute("groupID", m_Store.newID());
			deviceList(objGroup);
			m_Store.root().appendChild(objGroup);
			m_Store.save();
			return XmlStoreFile.toXml(objGroup);
		}
	}

	@Implementation
	protected int modify(int p_nHandlerID, String p_strParams) {
		synchronized (m_Store) {
			Element objInput = m_Store.importXml(p_strParams);
			Element objGroup = objInput == null ? null : m_Store.find("groupID", objInput.getAttribute("groupID"));
			if (objGroup == null) {
				return -1;
			}
			objGroup.setAttribute("groupName", objInput.getAttribute("groupName"));
			objGroup.replaceChild(deviceList(objInput), deviceList(objGroup));
			m_Store.save();
			return 0;
		}
	}

	@Implementation
	protected int addDeviceToGroup(int p_nHandlerID, String p_strGroupID, String p_strParams) {
		synchronized (m_Store) {
			Element objGroup = m_Store.find("groupID", p_strGroupID);
			Element objInput = m_Store.importXml(p_strParams);
			if (objGroup == null || objInput == null) {
				return -1;
			}
			Element objDevice = findDevice(objGroup, objInput.getAttribute("deviceID"));
			Element objInputChannels = XmlStoreFile.child(objInput, null);
			if (objDevice == null) {
				deviceList(objGroup).appendChild(objInput);
			} else if (objInputChannels != null) {
				Element objChannelList = XmlStoreFile.child(objDevice, null);
				if (objChannelList == null) {
					objChannelList = (Element) objDevice.appendChild(m_Store.create("ChannelList"));
				}
				for (Element objChannel : XmlStoreFile.children(objInputChannels, null)) {
					if (!hasChannel(objChannelList, objChannel.getAttribute("channelID"))) {
						objChannelList.appendChild(objChannel);
					}
				}
			}
			m_Store.save();
			return 0;
		}
	}

	@Implementation
	protected int deleteDeviceFromGroup(int p_nHandlerID, String p_strGroupID, String p_strParams) {
		synchronized (m_Store) {
			Element objGroup = m_Store.find("groupID", p_strGroupID);
			if (objGroup == null) {
				return -1;
			}
			for (Element objDevice = findDevice(objGroup, p_strParams); objDevice != null; objDevice = findDevice(objGroup, p_strParams)) {
				deviceList(objGroup).removeChild(objDevice);
			}
			m_Store.save();
			return 0;
		}
	}

	/** The group's DeviceInfoList (its first child), created when missing. */
	private Element deviceList(Element p_Group) {
		Element objList = XmlStoreFile.child(p_Group, null);
		if (objList == null) {
			objList = (Element) p_Group.appendChild(m_Store.create("DeviceInfoList"));
		}
		return objList;
	}

	private Element findDevice(Element p_Group, String p_strDeviceID) {
		for (Element objDevice : XmlStoreFile.children(deviceList(p_Group), null)) {
			if (objDevice.getAttribute("deviceID").equals(p_strDeviceID)) {
				return objDevice;
			}
		}
		return null;
	}

	private static boolean hasChannel(Element p_ChannelList, String p_strChannelID) {
		for (Element objChannel : XmlStoreFile.children(p_ChannelList, null)) {
			if (objChannel.getAttribute("channelID").equals(p_strChannelID)) {
				return true;
			}
		}
		return false;
	}
}

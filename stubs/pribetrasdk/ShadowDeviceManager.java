/*
 * Stand-in for the native SDK "PribetraSDK": the natives of pribetra.inview.devicemanager.DeviceManager.
 * The device store is real (kept in the file handed to setFileURL, in the shape
 * DeviceManagerDeviceInfoConverter reads); the devices themselves are a stand-in: a stored device is
 * online (4098) unless setOnline said otherwise, and an NVR/DVR gets CHANNEL_COUNT channels when added.
 */
package pribetrasdk;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.w3c.dom.Element;

import pribetra.inview.devicemanager.ChannelInfo;
import pribetra.inview.devicemanager.DeviceBaseInfo;
import pribetra.inview.devicemanager.DeviceManager;

@Implements(value = DeviceManager.class, isInAndroidSdk = false)
public class ShadowDeviceManager {
	/** Channels a stand-in NVR/DVR has. */
	public static final int CHANNEL_COUNT = 4;
	private static final int STATUS_OFFLINE = 4097;
	private static final int STATUS_ONLINE = 4098;
	private static final String[] PARAM_KEYS = { "deviceName", "deviceAddress", "deviceUUID", "devicePort", "userName", "password", "alarmSwitch" };
	private static final AtomicInteger s_nHandler = new AtomicInteger();
	private static final Map<String, Boolean> s_mapOnline = new ConcurrentHashMap<String, Boolean>();

	private volatile XmlStoreFile m_Store;

	/**
	 * Tells the stand-in device whether the device with this ID, address or UUID is online.
	 */
	public static void setOnline(String p_strKey, boolean p_bOnline) {
		s_mapOnline.put(p_strKey, p_bOnline);
	}

	/**
	 * Every stand-in device is online again at the start of each test.
	 */
	@Resetter
	public static void reset() {
		s_mapOnline.clear();
	}

	@Implementation
	protected int getNewHandler() {
		return s_nHandler.incrementAndGet();
	}

	@Implementation
	protected void setFileURL(int p_nHandlerID, String p_strPath) {
		m_Store = new XmlStoreFile(SdkPaths.map(p_strPath), "DeviceInfoList");
	}

	@Implementation
	protected String get(int p_nHandlerID, int p_nFineType, String p_strFindValue) {
		synchronized (m_Store) {
			for (Element objDevice : XmlStoreFile.children(m_Store.root(), null)) {
				refreshStatus(objDevice);
			}
			return XmlStoreFile.toXml(m_Store.root());
		}
	}

	@Implementation
	protected int deleteDevice(int p_nHandlerID, String p_strID) {
		synchronized (m_Store) {
			Element objDevice = m_Store.find("deviceID", p_strID);
			if (objDevice == null) {
				return -1;
			}
			m_Store.root().removeChild(objDevice);
			save();
			return 0;
		}
	}

	@Implementation
	protected String add(int p_nHandlerID, String p_strParams, String p_strDeviceID) {
		synchronized (m_Store) {
			Element objDevice = m_Store.importXml(p_strParams);
			if (objDevice == null) {
				return "-1";
			}
			if (isDuplicate(objDevice, null)) {
				return "1";
			}
			objDevice.setAttribute("deviceID", m_Store.newID());
			Element objParamList = XmlStoreFile.child(objDevice, "ParamList");
			if (objParamList == null) {
				objParamList = (Element) objDevice.appendChild(m_Store.create("ParamList"));
			}
			for (String strKey : PARAM_KEYS) {
				if (getParam(objDevice, strKey) == null) {
					Element objParam = (Element) objParamList.appendChild(m_Store.create("Param"));
					objParam.setAttribute("key", strKey);
				}
			}
			for (String strKey : PARAM_KEYS) {
				String strValue = getParam(objDevice, strKey);
				if (strKey.equals("devicePort") && !strValue.matches("-?\\d+")) {
					setParam(objDevice, strKey, "0");
				} else if (strKey.equals("alarmSwitch") && !strValue.equals("0")) {
					setParam(objDevice, strKey, "1");
				} else {
					setParam(objDevice, strKey, strValue);
				}
			}
			Element objChannelList = XmlStoreFile.child(objDevice, "ChannelInfoList");
			if (objChannelList != null) {
				for (Element objChannel : XmlStoreFile.children(objChannelList, null)) {
					if (!objChannel.getAttribute("alarmSwitch").equals("0")) {
						objChannel.setAttribute("alarmSwitch", "1");
					}
					objChannel.setAttribute("channelName", objChannel.getAttribute("channelName"));
				}
			}
			addChannels(objDevice);
			m_Store.root().appendChild(objDevice);
			save();
			return XmlStoreFile.toXml(objDevice);
		}
	}

	@Implementation
	protected int modify(int p_nHandlerID, String p_strParams, String p_strDeviceID) {
		synchronized (m_Store) {
			Element objInput = m_Store.importXml(p_strParams);
			Element objDevice = m_Store.find("deviceID", p_strDeviceID);
			if (objInput == null || objDevice == null) {
				return -1;
			}
			if (isDuplicate(objInput, p_strDeviceID)) {
				return 1;
			}
			for (String strKey : PARAM_KEYS) {
				String strValue = getParam(objInput, strKey);
				if (strValue != null && !strKey.equals("alarmSwitch")) {
					setParam(objDevice, strKey, strValue);
				}
			}
			objDevice.setAttribute("deviceType", objInput.getAttribute("deviceType"));
			objDevice.setAttribute("netLinkType", objInput.getAttribute("netLinkType"));
			Element objInputChannels = XmlStoreFile.child(objInput, "ChannelInfoList");
			if (objInputChannels != null) {
				for (Element objInputChannel : XmlStoreFile.children(objInputChannels, null)) {
					Element objChannel = findChannel(objDevice, objInputChannel.getAttribute("channelID"));
					if (objChannel != null && objInputChannel.hasAttribute("channelName")) {
						objChannel.setAttribute("channelName", objInputChannel.getAttribute("channelName"));
					}
				}
			}
			addChannels(objDevice);
			save();
			return 0;
		}
	}

	@Implementation
	protected String deviceStatus(int p_nHandlerID, String p_strID) {
		synchronized (m_Store) {
			Element objDevice = m_Store.find("deviceID", p_strID);
			if (objDevice == null) {
				return "-1";
			}
			refreshStatus(objDevice);
			return XmlStoreFile.toXml(objDevice);
		}
	}

	@Implementation
	protected int changeAlarmSwitch(int p_nHandlerID, DeviceBaseInfo p_objBaseInfo, ArrayList<ChannelInfo> p_objBHList) {
		synchronized (m_Store) {
			Element objDevice = m_Store.find("deviceID", p_objBaseInfo.getDeviceID());
			if (objDevice == null) {
				return -1;
			}
			setParam(objDevice, "alarmSwitch", String.valueOf(p_objBaseInfo.getAlarmSwitch()));
			if (p_objBHList != null) {
				for (ChannelInfo objChannelInfo : p_objBHList) {
					Element objChannel = findChannel(objDevice, String.valueOf(objChannelInfo.getLocalChannelID()));
					if (objChannel != null) {
						objChannel.setAttribute("alarmSwitch", String.valueOf(objChannelInfo.getAlarmSwitch()));
					}
				}
			}
			save();
			return 0;
		}
	}

	private void save() {
		for (Element objDevice : XmlStoreFile.children(m_Store.root(), null)) {
			refreshStatus(objDevice);
		}
		m_Store.save();
	}

	/** True when another stored device has the same UUID (P2P) or the same address and port. */
	private boolean isDuplicate(Element p_Input, String p_strSelfID) {
		String strKey = identity(p_Input);
		for (Element objDevice : XmlStoreFile.children(m_Store.root(), null)) {
			if (!objDevice.getAttribute("deviceID").equals(p_strSelfID) && identity(objDevice).equals(strKey)) {
				return true;
			}
		}
		return false;
	}

	private static String identity(Element p_Device) {
		if (p_Device.getAttribute("netLinkType").equals("2")) {
			return "2|" + getParam(p_Device, "deviceUUID");
		}
		return "1|" + String.valueOf(getParam(p_Device, "deviceAddress")).toLowerCase() + ":" + getParam(p_Device, "devicePort");
	}

	/** Gives an NVR/DVR without channels its fixed set of channels. */
	private void addChannels(Element p_Device) {
		String strType = p_Device.getAttribute("deviceType");
		if (!strType.equals("2") && !strType.equals("3")) {
			return;
		}
		Element objChannelList = XmlStoreFile.child(p_Device, "ChannelInfoList");
		if (objChannelList == null) {
			objChannelList = (Element) p_Device.insertBefore(m_Store.create("ChannelInfoList"), p_Device.getFirstChild());
		}
		if (!XmlStoreFile.children(objChannelList, null).isEmpty()) {
			return;
		}
		for (int n = 1; n <= CHANNEL_COUNT; n++) {
			Element objChannel = (Element) objChannelList.appendChild(m_Store.create("ChannelInfo"));
			objChannel.setAttribute("channelID", String.valueOf(n));
			objChannel.setAttribute("channelName", "");
			objChannel.setAttribute("alarmSwitch", "1");
		}
	}

	/** Sets deviceStatus and each channelStatus from the stand-in device's online state. */
	private static void refreshStatus(Element p_Device) {
		Boolean bOnline = s_mapOnline.get(p_Device.getAttribute("deviceID"));
		for (String strKey : new String[] { "deviceUUID", "deviceAddress" }) {
			String strValue = getParam(p_Device, strKey);
			if (bOnline == null && strValue != null && !strValue.isEmpty()) {
				bOnline = s_mapOnline.get(strValue);
			}
		}
		String strStatus = String.valueOf(bOnline == null || bOnline ? STATUS_ONLINE : STATUS_OFFLINE);
		p_Device.setAttribute("deviceStatus", strStatus);
		Element objChannelList = XmlStoreFile.child(p_Device, "ChannelInfoList");
		if (objChannelList != null) {
			for (Element objChannel : XmlStoreFile.children(objChannelList, null)) {
				objChannel.setAttribute("channelStatus", strStatus);
			}
		}
	}

	private static Element findChannel(Element p_Device, String p_strChannelID) {
		Element objChannelList = XmlStoreFile.child(p_Device, "ChannelInfoList");
		if (objChannelList != null) {
			for (Element objChannel : XmlStoreFile.children(objChannelList, null)) {
				if (objChannel.getAttribute("channelID").equals(p_strChannelID)) {
					return objChannel;
				}
			}
		}
		return null;
	}

	private static Element findParam(Element p_Device, String p_strKey) {
		Element objParamList = XmlStoreFile.child(p_Device, "ParamList");
		if (objParamList != null) {
			for (Element objParam : XmlStoreFile.children(objParamList, null)) {
				if (objParam.getAttribute("key").equals(p_strKey)) {
					return objParam;
				}
			}
		}
		return null;
	}

	/** The value of the Param with this key ("" without a value), or null when there is no such Param. */
	private static String getParam(Element p_Device, String p_strKey) {
		Element objParam = findParam(p_Device, p_strKey);
		return objParam == null ? null : objParam.getAttribute("value");
	}

	private static void setParam(Element p_Device, String p_strKey, String p_strValue) {
		Element objParam = findParam(p_Device, p_strKey);
		if (objParam != null) {
			objParam.setAttribute("value", p_strValue);
		}
	}
}

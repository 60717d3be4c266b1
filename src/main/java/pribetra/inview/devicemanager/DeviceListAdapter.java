/*
 * Backs a list view of devices split into an NVR/DVR group and an IPC group, each preceded by a
 * title row when it is non-empty. setDeviceList builds viewList, the finished row views, from the
 * two device lists, and reuses any existing row whose device ID matches. getView hands those rows
 * out by position. The mode and query methods walk viewList by index, relying on the layout
 * "title, NVR rows, title, IPC rows" staying in step with m_listNVRBaseInfo and m_listIPCBaseInfo,
 * and they skip title rows by catching the failed cast. Deletion reads each row's left check box
 * and choosing reads its right one.
 */
package pribetra.inview.devicemanager;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * 本类为设备列表的适配器
 *
 */
public class DeviceListAdapter extends BaseAdapter
{
	/**
	 * NVR部分设备列表
	 */
	private ArrayList<DeviceBaseInfo> m_listNVRBaseInfo = new ArrayList<DeviceBaseInfo>();
	/**
	 * IPC部分设备列表
	 */
	private ArrayList<DeviceBaseInfo> m_listIPCBaseInfo = new ArrayList<DeviceBaseInfo>();
	/**
	 * 设备列表中的行对象列表，NVR组和IPC组前各有一个类型标题行
	 */
	private ArrayList<LinearLayout> viewList = new ArrayList<LinearLayout>();
	/**
	 * Context handed to every row built in setDeviceList.
	 */
	private Context m_Context;

	/**
	 * Scratch lists filled by the one-argument setDeviceList. After that call they are the same
	 * objects as m_listNVRBaseInfo and m_listIPCBaseInfo, so the next call fills new ones and
	 * leaves those lists as the rows were built from.
	 */
	ArrayList<DeviceBaseInfo> m_listNVRDeviceInfoList = new ArrayList<DeviceBaseInfo>();
	ArrayList<DeviceBaseInfo> m_listIPCDeviceInfoList = new ArrayList<DeviceBaseInfo>();
	
	/**
	 * Edit-mode flag given to newly built rows; nothing in this class changes it from false.
	 */
	private boolean showCheckFlag = false;
	/**
	 * Last value passed to setAllChose. Every enterEditModel call reapplies it to the left check
	 * boxes, not only the call made by setAllChose.
	 */
	private boolean isAllChose = false;
	public DeviceListAdapter(Context p_Context)
	{
		m_Context = p_Context;
	}
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the adapter, so
	 * that thread needs a Looper.
	 */
	private Handler m_MessageNotifyHandler = new Handler();
	/**
	 * Only rows built after this call receive the new handler. Rows already in viewList, including
	 * rows that setDeviceList reuses, keep the handler they were built with.
	 */
	public void registerMessageNotifyHandler(Handler p_Handler)
	{
		m_MessageNotifyHandler = p_Handler;
	}
	
	public ArrayList<LinearLayout> getViewList()
	{
		return viewList;
	}

	/**
	 * The index loops below assume this list matches the current NVR and IPC list sizes in the
	 * title-and-rows layout.
	 */
	public void setViewList(ArrayList<LinearLayout> viewList)
	{
		this.viewList = viewList;
	}

	/**
	 * Each of these fields serves as the loop variable of one loop below and is read only inside
	 * that loop. After the loop it still holds the last row that loop visited.
	 */
	private NVRDeviceRow nvrRowDeleteMixed;
	private IPCDeviceRow ipcRowDeleteMixed;
	private NVRDeviceRow nvrRowDeleteOnly;
	private IPCDeviceRow ipcRowDeleteOnly;
	private IPCDeviceRow ipcRowEditOnly;
	private NVRDeviceRow nvrRowEditOnly;
	private NVRDeviceRow nvrRowEditMixed;
	private NVRDeviceRow nvrRowChoseMixed;
	private IPCDeviceRow ipcRowChoseMixed;
	private NVRDeviceRow nvrRowChoseOnly;
	private IPCDeviceRow ipcRowChoseOnly;
	/**
	 * Counts devices only; unlike getCount it leaves out the title rows.
	 */
	public int getDeviceCount(){
		return m_listNVRBaseInfo.size()+m_listIPCBaseInfo.size();
	}
	/**
	 * 获取已经被选择了的设备列表
	 * @return 被选择了的设备列表
	 */
	public ArrayList<DeviceBaseInfo> getDeleteCheckedDeviceList(){
		// Collects the device info of every row whose left check box is ticked, in list order. The
		// result is empty when there are no devices.
		ArrayList<DeviceBaseInfo> objDeviceInfoList = new ArrayList<DeviceBaseInfo>();
		int nNVRDeviceNum = m_listNVRBaseInfo.size();
		int nIPCDeviceNum = m_listIPCBaseInfo.size();
	
		if(nNVRDeviceNum==0 && nIPCDeviceNum==0){
			
		}
		else if (nNVRDeviceNum == 0&&nIPCDeviceNum != 0){
			// Index 0 is the single title row, so the scan starts at 1.
			int orgIndex = 1;
			for(int index=orgIndex;index<viewList.size();index++){
				try
				{
					ipcRowDeleteOnly = (IPCDeviceRow)viewList.get(index);
				} catch (Exception e){continue;}
				
				if(ipcRowDeleteOnly.getLetfCheck()){
					objDeviceInfoList.add(ipcRowDeleteOnly.getIPCDeviceInfo());
				}
			}
		}
		else if (nNVRDeviceNum != 0&&nIPCDeviceNum == 0){
			int orgIndex = 1;
			for(int index=orgIndex;index<viewList.size();index++){
				try
				{
					nvrRowDeleteOnly = (NVRDeviceRow)viewList.get(index);
				} catch (Exception e){continue;}
				
				if(nvrRowDeleteOnly.getLetfCheck()){
					objDeviceInfoList.add(nvrRowDeleteOnly.getNVRDeviceInfo());
				}
			}
		}
		else if(nNVRDeviceNum != 0&&nIPCDeviceNum != 0){
			int orgIndex = 1;
			// Worked example with 2 NVRs and 3 IPCs: viewList holds 7 rows. NVR rows sit at 1 and
			// 2, the IPC title at 3, and the IPC rows at 4 to 6. The NVR loop stops before
			// 7-3-1=3, and ipcOrgIndex is 2+2=4.
			int ipcOrgIndex = nNVRDeviceNum+2;
			for(int index=orgIndex;index<viewList.size()-nIPCDeviceNum-1;index++){
				try
				{
					nvrRowDeleteMixed = (NVRDeviceRow)viewList.get(index);
				}catch (Exception e){continue;}
				
				if(nvrRowDeleteMixed.getLetfCheck()){
					objDeviceInfoList.add(nvrRowDeleteMixed.getNVRDeviceInfo());
				}
			}
			
			for(int index=ipcOrgIndex;index<viewList.size();index++){
				try
				{
					ipcRowDeleteMixed = (IPCDeviceRow)viewList.get(index);
				} catch (Exception e){
					continue;
				}
				
				if(ipcRowDeleteMixed.getLetfCheck()){
					objDeviceInfoList.add(ipcRowDeleteMixed.getIPCDeviceInfo());
				}
			}
		}
		return objDeviceInfoList;
	}
	
	/**
	 * 获取已经被选择了的设备和通道对象列表
	 * @return 已经被选择了的设备和通道对象列表
	 */
	public ArrayList<DeviceBaseInfo> getChoseCheckedList(){
		// Scans every row and uses instanceof instead of index ranges, so title rows fall through
		// both checks. It returns one entry per chosen camera channel or IPC.
		ArrayList<DeviceBaseInfo> objDeviceInfoList = new ArrayList<DeviceBaseInfo>();
		for(int index=0;index<viewList.size();index++){
			LinearLayout linearLayout = viewList.get(index);
			if(linearLayout instanceof NVRDeviceRow){
				NVRDeviceRow objNvrRow = (NVRDeviceRow) linearLayout;
				// A ticked right box on an NVR row means the whole device is chosen. It expands
				// into one entry per channel, so an NVR with 4 channels adds 4 entries.
				if(objNvrRow.getRightCheck()){
					ArrayList<ChannelInfo> ChannelInfoList = objNvrRow.getNVRDeviceInfo().getChannelInfoList();		
					DeviceBaseInfo baseNVR = objNvrRow.getNVRDeviceInfo();
					for(ChannelInfo channelInfo :ChannelInfoList){
						// Each entry carries the NVR's connection fields and full channel list,
						// and differs from the others only in its chosen channel.
						DeviceBaseInfo baseInfo = new DeviceBaseInfo();
						baseInfo.setDeviceID(baseNVR.getDeviceID());
						baseInfo.setDeviceName(baseNVR.getDeviceName());
						baseInfo.setDevicePort(baseNVR.getDevicePort());
						baseInfo.setDeviceType(baseNVR.getDeviceType());
						System.out.println("------->test-------devicetype:"+baseNVR.getDeviceType());
						baseInfo.setIP(baseNVR.getIP());
						baseInfo.setUserID(baseNVR.getUserID());
						baseInfo.setUUID(baseNVR.getUUID());
						baseInfo.setPassword(baseNVR.getPassword());
						baseInfo.setP2PDevicePort(baseNVR.getP2PDevicePort());
						baseInfo.setChannelInfoList(baseNVR.getChannelInfoList());
						baseInfo.setChoosedChannel(channelInfo);
						objDeviceInfoList.add(baseInfo);
					}
				}else{
					// When the device box is not ticked, the entries for individually ticked
					// channels come from the row itself and are added as they are.
					ArrayList<DeviceBaseInfo> objChosedChannelInfoList = objNvrRow.getChosedChannel();
					for(DeviceBaseInfo	deviceBaseInfo : objChosedChannelInfoList){
						objDeviceInfoList.add(deviceBaseInfo);
					}
				}
			} 
			if(linearLayout instanceof IPCDeviceRow){
				IPCDeviceRow objRow = (IPCDeviceRow) linearLayout;
				if(objRow.getRightCheck()){
					// IPC rows add their own info object rather than a copy.
					objDeviceInfoList.add(objRow.getIPCDeviceInfo());
				}
			}
		}
		return objDeviceInfoList;
	}
	
	/**
	 * Stores the flag first, because enterEditModel reads isAllChose to set every left check box.
	 * It then switches all device rows into edit mode.
	 */
	public void setAllChose(boolean pIsAllChose)
	{
		isAllChose = pIsAllChose;
		enterEditModel(true);
	}
	
	/**
	 * 进入/退出选择模式
	 * @param p_Flag=true表示进入选择模式，否则表示退出选择模式
	 */
	public void enterChoseModel(boolean p_Flag){
		// Forwards the flag to every device row; title rows are skipped by the failed cast. It
		// does nothing when both lists are empty.
		int nNVRDeviceNum = m_listNVRBaseInfo.size();
		int nIPCDeviceNum = m_listIPCBaseInfo.size();
		if(nNVRDeviceNum==0 && nIPCDeviceNum==0){
			
		}		else if (nNVRDeviceNum == 0&&nIPCDeviceNum != 0){
			int orgIndex = 1;
			for(int index=orgIndex;index<viewList.size();index++){
				try{
					ipcRowChoseOnly = (IPCDeviceRow)viewList.get(index);
				}catch (Exception e){continue;}
				ipcRowChoseOnly.enterChoseModel(p_Flag);
			}
		}		else if (nNVRDeviceNum != 0&&nIPCDeviceNum == 0){
			int orgIndex = 1;
			for(int index=orgIndex;index<viewList.size();index++){
				try{
					nvrRowChoseOnly = (NVRDeviceRow)viewList.get(index);
				} catch (Exception e){continue;}
				nvrRowChoseOnly.enterChoseModel(p_Flag);
			}
		}		else if(nNVRDeviceNum != 0&&nIPCDeviceNum != 0){
			int orgIndex = 1;
			int ipcOrgIndex = nNVRDeviceNum+2;
			for(int index=orgIndex;index<viewList.size()-nIPCDeviceNum-1;index++){
				try
				{
					nvrRowChoseMixed = (NVRDeviceRow)viewList.get(index);
				} catch (Exception e){continue;}
				nvrRowChoseMixed.enterChoseModel(p_Flag);
			}
			for(int index=ipcOrgIndex;index<viewList.size();index++){
				try
				{
					ipcRowChoseMixed = (IPCDeviceRow)viewList.get(index);
				} catch (Exception e) {continue;}
				ipcRowChoseMixed.enterChoseModel(p_Flag);
			}
		}
	}
	/**
	 * 进入/退出编辑模式
	 * @param p_Flag=true表示进入编辑模式，否则表示退出编辑模式
	 */
	public void enterEditModel(boolean p_Flag)
	{		
		// Switches every device row in or out of edit mode. It then sets each row's left check box
		// from isAllChose, whether p_Flag is true or false.
		int nNVRDeviceNum = m_listNVRBaseInfo.size();
		int nIPCDeviceNum = m_listIPCBaseInfo.size();
		if(nNVRDeviceNum==0 && nIPCDeviceNum==0){
			
		}
		else if (nNVRDeviceNum == 0&&nIPCDeviceNum != 0){
			int orgIndex = 1;
			for(int index=orgIndex;index<viewList.size();index++){
				try
				{
					ipcRowEditOnly = (IPCDeviceRow)viewList.get(index);
				} catch (Exception e){continue;}
				ipcRowEditOnly.enterEditModel(p_Flag);
				ipcRowEditOnly.checkLeftCheckBox(isAllChose);
			}
		}
		else if (nNVRDeviceNum != 0&&nIPCDeviceNum == 0){
			int orgIndex = 1;
			for(int index=orgIndex;index<viewList.size();index++){
				try
				{
					nvrRowEditOnly = (NVRDeviceRow)viewList.get(index);
				} catch (Exception e) {continue;}
				nvrRowEditOnly.enterEditModel(p_Flag);
				nvrRowEditOnly.checkLeftCheckBox(isAllChose);
			}
		}
		else if(nNVRDeviceNum != 0&&nIPCDeviceNum != 0){
			int orgIndex = 1;
			int ipcOrgIndex = nNVRDeviceNum+2;
			for(int index=orgIndex;index<viewList.size()-nIPCDeviceNum-1;index++){
				try
				{
					nvrRowEditMixed = (NVRDeviceRow)viewList.get(index);
				} catch (Exception e) {
					continue;
				}
				nvrRowEditMixed.enterEditModel(p_Flag);
				nvrRowEditMixed.checkLeftCheckBox(isAllChose);
			}
			for(int index=ipcOrgIndex;index<viewList.size();index++){
				IPCDeviceRow objIPCDeviceRow = (IPCDeviceRow)viewList.get(index);
				objIPCDeviceRow.enterEditModel(p_Flag);
				objIPCDeviceRow.checkLeftCheckBox(isAllChose);
			}
		}
	}
	
	/**
	 * Each non-empty group adds one title row. For example, 2 NVRs and no IPCs give 3, and 2 NVRs
	 * with 3 IPCs give 7.
	 */
	public int getCount()
	{
		int size = 0;
		if(m_listNVRBaseInfo.size()!=0){
			size = size + m_listNVRBaseInfo.size() + 1;
		}
		if(m_listIPCBaseInfo.size()!=0){
			size = size + m_listIPCBaseInfo.size() + 1;
		}
		return size;
	}

	public Object getItem(int position)
	{
		return m_listNVRBaseInfo.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * Returns the prebuilt row for the position and ignores convertView, so rows are never
	 * recycled between positions.
	 */
	public View getView(int position, View convertView, ViewGroup parent)
	{
		return viewList.get(position);
	}

	public ArrayList<DeviceBaseInfo> getNVRDeviceInfoList()
	{
		return m_listNVRBaseInfo;
	}
	/**
	 * Setting a list directly does not rebuild viewList. The index loops then use the new size
	 * against the old rows.
	 */
	public void setNVRDeviceInfoList(ArrayList<DeviceBaseInfo> p_listNVRDeviceInfoList)
	{
		m_listNVRBaseInfo = p_listNVRDeviceInfoList;
	}

	public ArrayList<DeviceBaseInfo> getIPCDeviceInfoList()
	{
		return m_listIPCBaseInfo;
	}
	public void setIPCDeviceInfoList(ArrayList<DeviceBaseInfo> p_listIPCDeviceInfoList)
	{
		m_listIPCBaseInfo = p_listIPCDeviceInfoList;
	}

	private NVRDeviceRow nvrRowMatchMixed;
	private IPCDeviceRow ipcRowMatchMixed;
	private NVRDeviceRow nvrRowMatchOnly;
	private IPCDeviceRow ipcRowMatchOnly;
	
	/**
	 * Finds the device row whose device ID equals the given one. It also overwrites that row's
	 * info with p_DeviceInfo before returning it. It returns null when there are no devices or no
	 * ID matches.
	 */
	public LinearLayout getLinearLayoutByDeviceInfo(DeviceBaseInfo p_DeviceInfo){
		int nNVRDeviceNum = m_listNVRBaseInfo.size();
		int nIPCDeviceNum = m_listIPCBaseInfo.size();
		
		if(nNVRDeviceNum==0 && nIPCDeviceNum==0){
			return null;
		}
		else if (nNVRDeviceNum == 0&&nIPCDeviceNum != 0){
			int orgIndex = 1;
			for(int index=orgIndex;index<viewList.size();index++){
				try
				{
					ipcRowMatchOnly = (IPCDeviceRow)viewList.get(index);
				} catch (Exception e){continue;}
				
				if(ipcRowMatchOnly.getIPCDeviceInfo().getDeviceID().equals(p_DeviceInfo.getDeviceID())){
					ipcRowMatchOnly.updateIPCDeviceInfo(p_DeviceInfo);
					return ipcRowMatchOnly;
				}
			}
		}
		else if (nNVRDeviceNum != 0&&nIPCDeviceNum == 0){
			int orgIndex = 1;
			for(int index=orgIndex;index<viewList.size();index++){
				try
				{
					nvrRowMatchOnly = (NVRDeviceRow)viewList.get(index);
				} catch (Exception e){continue;}
				
				if(nvrRowMatchOnly.getNVRDeviceInfo().getDeviceID().equals(p_DeviceInfo.getDeviceID())){
					nvrRowMatchOnly.updateNVRDeviceInfo(p_DeviceInfo);
					return nvrRowMatchOnly;
				}
			}
		}
		else if(nNVRDeviceNum != 0&&nIPCDeviceNum != 0){
			int orgIndex = 1;
			int ipcOrgIndex = nNVRDeviceNum+2;
			
			// The bound stops the NVR scan just before the IPC title row; see the worked example
			// above.
			for(int index=orgIndex;index<viewList.size()-nIPCDeviceNum-1;index++){
				try
				{
					nvrRowMatchMixed = (NVRDeviceRow)viewList.get(index);
				} catch (Exception e){continue;}
				
				if(nvrRowMatchMixed.getNVRDeviceInfo().getDeviceID().equals(p_DeviceInfo.getDeviceID())){
					nvrRowMatchMixed.updateNVRDeviceInfo(p_DeviceInfo);
					return nvrRowMatchMixed;
				}
			}
			
			for(int index=ipcOrgIndex;index<viewList.size();index++){
				try
				{
					ipcRowMatchMixed = (IPCDeviceRow)viewList.get(index);
				} catch (Exception e){continue;}
				
				if(ipcRowMatchMixed.getIPCDeviceInfo().getDeviceID().equals(p_DeviceInfo.getDeviceID())){
					ipcRowMatchMixed.updateIPCDeviceInfo(p_DeviceInfo);
					return ipcRowMatchMixed;
				}
			}
		}
		return null;
	}
	
	private NVRDeviceRow nvrRowHideArrowOnly;
	private IPCDeviceRow ipcRowHideArrow;
	private NVRDeviceRow nvrRowHideArrowMixed;
	private IPCDeviceRow ipcRow;
	/**
	 * Hides the arrow on every device row and leaves the title rows untouched.
	 */
	public void hideArrow() {
		int nNVRDeviceNum = m_listNVRBaseInfo.size();
		int nIPCDeviceNum = m_listIPCBaseInfo.size();
		
		if(nNVRDeviceNum==0 && nIPCDeviceNum==0){
		}
		else if (nNVRDeviceNum == 0&&nIPCDeviceNum != 0){
			int orgIndex = 1;
			for(int index=orgIndex;index<viewList.size();index++){
				try{
					ipcRowHideArrow = (IPCDeviceRow)viewList.get(index);
				} catch (Exception e){continue;}
				ipcRowHideArrow.hideArrow();
			}
		}
		else if (nNVRDeviceNum != 0&&nIPCDeviceNum == 0){
			int orgIndex = 1;
			for(int index=orgIndex;index<viewList.size();index++){
				try
				{
					nvrRowHideArrowOnly = (NVRDeviceRow)viewList.get(index);
				} catch (Exception e){continue;}
				nvrRowHideArrowOnly.hideArrow();
			}
		}
		else if(nNVRDeviceNum != 0&&nIPCDeviceNum != 0){
			int orgIndex = 1;
			int ipcOrgIndex = nNVRDeviceNum+2;
			for(int index=orgIndex;index<viewList.size()-nIPCDeviceNum-1;index++){
				try
				{
					nvrRowHideArrowMixed = (NVRDeviceRow)viewList.get(index);
				} catch (Exception e){continue;}
				nvrRowHideArrowMixed.hideArrow();
			}
			for(int index=ipcOrgIndex;index<viewList.size();index++){
				try
				{
					ipcRow = (IPCDeviceRow)viewList.get(index);
				} catch (Exception e){continue;}
				ipcRow.hideArrow();
			}
		}
	}
	/**
	 * 根据给定的设备列表勾选对应的设备行和通道行
	 * @param p_DeviceInfo 需要勾选的设备列表
	 */
	public void choiceDevice(ArrayList<DeviceBaseInfo> p_DeviceInfo)
	{
		// Ticks the rows that match the given devices. NVR/DVR entries tick the channel named by
		// their chosen channel, and IPC entries tick the row's right box. Devices with no matching
		// row are ignored.
		for(DeviceBaseInfo objDeviceInfo : p_DeviceInfo){
			if((objDeviceInfo.getDeviceType()==DeviceBaseInfo.DEVICE_TYPE_NVR) || (objDeviceInfo.getDeviceType()==DeviceBaseInfo.DEVICE_TYPE_DVR)){
				ChannelInfo objChannelInfo = objDeviceInfo.getChoosedChannel();
				// The lookup also replaces the row's device info with objDeviceInfo, chosen
				// channel included.
				LinearLayout row = getLinearLayoutByDeviceInfo(objDeviceInfo);
				if(row!=null){
					NVRDeviceRow nvrRow = (NVRDeviceRow) row;
					NVRChannelRow objNVRChannelRow = nvrRow.getNVRChannelRow(objChannelInfo);
					
					if(objNVRChannelRow != null){
						objNVRChannelRow.setCheckBox(true);
					}
					
					// Runs even when no channel row matched, so the NVR row recomputes its own box
					// from its channel rows in either case.
					nvrRow.setNVRRowCheckBox();
					System.out.println("Group set NVR is checked!");
				}
			}
			if(objDeviceInfo.getDeviceType()==DeviceBaseInfo.DEVICE_TYPE_IPC){
				LinearLayout row = getLinearLayoutByDeviceInfo(objDeviceInfo);
				if(row !=null){
					IPCDeviceRow ipcRow = (IPCDeviceRow) row;
					ipcRow.checkRightCheckBox(true);
					System.out.println("Group set IPC is checked!");
				}
			} 
		}
	}
	
	/**
	 * Splits the list by type and preserves order. Entries of any other type are left out and get
	 * no row.
	 */
	public void setDeviceList(ArrayList<DeviceBaseInfo> objDeviceInfoList) {
		m_listNVRDeviceInfoList = new ArrayList<DeviceBaseInfo>();
		m_listIPCDeviceInfoList = new ArrayList<DeviceBaseInfo>();
		
		for(int i=0;i<objDeviceInfoList.size();i++){
			int nDeviceType = objDeviceInfoList.get(i).getDeviceType();
			if(nDeviceType==DeviceBaseInfo.DEVICE_TYPE_IPC){
				m_listIPCDeviceInfoList.add(objDeviceInfoList.get(i));
			}
			if( (nDeviceType==DeviceBaseInfo.DEVICE_TYPE_NVR) || (nDeviceType==DeviceBaseInfo.DEVICE_TYPE_DVR)){
				m_listNVRDeviceInfoList.add(objDeviceInfoList.get(i));
			}
		}
		setDeviceList(m_listNVRDeviceInfoList,m_listIPCDeviceInfoList);
	}
	
	/**
	 * Builds the new row list against the current viewList and device lists. A device whose ID
	 * already has a row reuses that row, refreshed with the new info, so its check state and
	 * handler carry over. Other devices get new rows.
	 */
	public void setDeviceList(ArrayList<DeviceBaseInfo> p_listNVRDeviceInfoList, ArrayList<DeviceBaseInfo> p_listIPCDeviceInfoList)
	{
		ArrayList<LinearLayout> tmpViewList = new ArrayList<LinearLayout>();
		if(p_listNVRDeviceInfoList.size()!=0){
			DeviceTypeRow objDeviceTypeRow = new DeviceTypeRow(m_Context);
			objDeviceTypeRow.setName("NVR/DVR");
			tmpViewList.add(objDeviceTypeRow);
		}
		for(int i=0;i<p_listNVRDeviceInfoList.size();i++){
			DeviceBaseInfo objNVRDeviceInfo = p_listNVRDeviceInfoList.get(i);
			// The lookup still sees the old viewList and old lists, because they are replaced only
			// at the end. Replacing them first would make every device get a new row.
			LinearLayout row = getLinearLayoutByDeviceInfo(objNVRDeviceInfo);
			if(row == null){
				NVRDeviceRow objNVRDeviceRow = new NVRDeviceRow(m_Context, objNVRDeviceInfo);
				objNVRDeviceRow.registerHandler(m_MessageNotifyHandler);
				// New rows start in the edit state held by showCheckFlag and use the handler
				// registered at this moment.
				objNVRDeviceRow.enterEditModel(showCheckFlag);
				tmpViewList.add(objNVRDeviceRow);
			}else{
				tmpViewList.add(row);
			}
		}
		if(p_listIPCDeviceInfoList.size()!=0){
			DeviceTypeRow objDeviceTypeRow = new DeviceTypeRow(m_Context);
			objDeviceTypeRow.setName("IPC");
			tmpViewList.add(objDeviceTypeRow);
		}
		for(int i=0;i<p_listIPCDeviceInfoList.size();i++)
		{
			DeviceBaseInfo objIPCDeviceInfo = p_listIPCDeviceInfoList.get(i);
			LinearLayout row = getLinearLayoutByDeviceInfo(objIPCDeviceInfo);
			if(row == null){
				IPCDeviceRow objIPCDeviceRow = new IPCDeviceRow(m_Context, objIPCDeviceInfo);
				objIPCDeviceRow.registerHandler(m_MessageNotifyHandler);
				objIPCDeviceRow.enterEditModel(showCheckFlag);
				tmpViewList.add(objIPCDeviceRow);
			}else{
				tmpViewList.add(row);
			}
		}
		// Swaps the rows and both lists together so the index layout and the list sizes stay
		// consistent.
		viewList = tmpViewList;
		m_listNVRBaseInfo = p_listNVRDeviceInfoList;
		m_listIPCBaseInfo = p_listIPCDeviceInfoList;
	}
}

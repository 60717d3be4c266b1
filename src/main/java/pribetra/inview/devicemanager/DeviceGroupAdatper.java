/*
 * Builds and serves a list of pre-built row views in up to three sections (favorite groups,
 * NVR/DVR devices and IPC devices), each preceded by a DeviceTypeRow title row and left out when
 * its list is empty. setDeviceList rebuilds viewList from the three info lists and reuses a row
 * already present for the same group or device; getView returns viewList's row at each position.
 * Most other methods find rows by index arithmetic on that layout: with G groups, N NVRs and I
 * IPCs all present, the title rows sit at 0, G+1 and G+N+2, so viewList must stay in step with the
 * sizes of the stored lists. Check changes arriving as DeviceCheckStatus values are resolved to a
 * stored device info and pushed into the matching group, NVR channel or IPC rows. The chose-mode
 * helpers collect what the rows report as checked.
 */
package pribetra.inview.devicemanager;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.ixrodex.ConceptProLite3.R;

import java.util.ArrayList;

public class DeviceGroupAdatper extends BaseAdapter{
	/**
	 * Source lists for the three sections; their sizes, not viewList, drive getCount and every
	 * index range used to find rows.
	 */
	private ArrayList<DeviceBaseInfo> m_listNVRDeviceInfo = new ArrayList<DeviceBaseInfo>();
	private ArrayList<DeviceBaseInfo> m_listIPCDeviceInfo = new ArrayList<DeviceBaseInfo>();
	private ArrayList<DeviceGroupInfo> m_listGroupDeviceInfo = new ArrayList<DeviceGroupInfo>();
	/**
	 * Rows in display order, title rows included; a row's index here is its adapter position.
	 */
	private ArrayList<LinearLayout> viewList = new ArrayList<LinearLayout>();
	/**
	 * The fields from objNVRDeviceRow through objGroupRow only hold the row last cast inside a
	 * lookup or mode loop, and they keep that row after the method returns.
	 */
	private NVRDeviceRow objNVRDeviceRow=null;
	private NVRDeviceRow objNVRDeviceRow2=null;
	private NVRDeviceRow objNVRDeviceRow3=null;
	private NVRDeviceRow objNVRDeviceRow4=null;
	private IPCDeviceRow objIPCDeviceRow=null;
	private IPCDeviceRow objIPCDeviceRow2=null;
	private IPCDeviceRow objIPCDeviceRow3=null;
	private IPCDeviceRow objIPCDeviceRow4=null;
	private GroupRow objGroupRow=null;
	private Context m_Context;
	/**
	 * Applied only to rows created in setDeviceList; this default Handler binds to the Looper of
	 * the thread that constructs the adapter.
	 */
	private Handler m_MessageNotifyHandler = new Handler();
	public DeviceGroupAdatper(Context p_Context)
	{
		m_Context =  p_Context;
	}
	
	/**
	 * Rows already built keep the handler they were given; only rows created by later
	 * setDeviceList calls receive this one.
	 */
	public void registerMessageNotifyHandler(Handler p_Handler){
		m_MessageNotifyHandler = p_Handler;
	}
	
	/**
	 * Each non-empty section adds its rows plus one title row, e.g. 2 groups, 3 NVRs and no IPCs
	 * give 3 + 4 = 7, matching what setDeviceList puts in viewList.
	 */
	@Override
	public int getCount() {
		int num=0;
		
		if(m_listGroupDeviceInfo.size()!=0)
		{
			num+=	m_listGroupDeviceInfo.size()+1;
		}
		
		if(m_listNVRDeviceInfo.size()!=0)
		{
			num+=	m_listNVRDeviceInfo.size()+1;
		}
		
		
		if(m_listIPCDeviceInfo.size()!=0)
		{
			num+=	m_listIPCDeviceInfo.size()+1;
		}
		return num;
	}

	/**
	 * Rows are reached through viewList and the lookup methods rather than through adapter items,
	 * so no item object is exposed.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * convertView is ignored: each position always returns its own pre-built row object, which
	 * relies on viewList holding getCount() entries in section order.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return viewList.get(position);
	}	
	
	
	public ArrayList<LinearLayout> getViewList() {
		return viewList;
	}

	/**
	 * Replacing the list bypasses setDeviceList, so the caller must keep its section layout
	 * consistent with the three info lists.
	 */
	public void setViewList(ArrayList<LinearLayout> viewList) {
		this.viewList = viewList;
	}

	/**
	 * Counts groups and devices without title rows; 2 groups, 3 NVRs and 2 IPCs give 7 here, while
	 * getCount gives 10.
	 */
	public int getDeviceCount()
	{
		return m_listNVRDeviceInfo.size()+m_listIPCDeviceInfo.size()+m_listGroupDeviceInfo.size();
	}
	
	public ArrayList<DeviceBaseInfo> getChoseCheckedGroupList()
	{
		ArrayList<DeviceBaseInfo> objDeviceInfoList = new ArrayList<DeviceBaseInfo>();
		// Group rows occupy positions 1 to G, right after the favorite title, because the group
		// section is placed first whenever it is non-empty.
		int nGroupViewIndex=1;
		
		int nGroupDeviceNum = m_listGroupDeviceInfo.size();
		
		if(nGroupDeviceNum == 0)
		{
			return objDeviceInfoList;
		}
		
		for(int i=nGroupViewIndex;i<nGroupDeviceNum+nGroupViewIndex;++i)
		{	
			GroupRow objGroupRow = (GroupRow)viewList.get(i);
			// Each group row contributes what its own items report as checked, appended in group
			// order.
			ArrayList<DeviceBaseInfo> deviceInfoList = objGroupRow.getChoseCheckedDeviceList();
			for(DeviceBaseInfo objInfo:deviceInfoList)
			{
				objDeviceInfoList.add(objInfo);
			}
		}
		
		return objDeviceInfoList;
	}
	
	/*apply a device check change to the matching item in every group row*/
	public void linkGroupListChecked(DeviceCheckStatus p_objDeviceCheck)
	{
		// Resolves the status to the stored info object, with its chosen channel set for an
		// NVR/DVR, before each group's items are searched.
		DeviceBaseInfo objDeviceInfo = findDeviceInfoByDeviceId(p_objDeviceCheck);
		
		for(DeviceGroupInfo objGroupInfo : m_listGroupDeviceInfo)
		{
			// The DeviceGroupInfo overload is picked by the static type; it returns the existing
			// group row, already refreshed with this group info, or null.
			LinearLayout objRow = getLinearLayoutByDeviceInfo(objGroupInfo);
			if(objRow != null)
			{
				GroupRow groupRow = (GroupRow)objRow;
				GroupItemRow objItemRow = groupRow.getGroupItemRow(objDeviceInfo);						
				if(objItemRow != null)
				{
					objItemRow.setCheckBoxView(p_objDeviceCheck.isCheck());
				}
				
				// The group's own check box is recomputed after every item change, even when no
				// matching item was found.
				groupRow.setGroupRowCheckBox();
			}	
		}
	}
	
	/*apply a device check change to the matching NVR/DVR or IPC row*/
	public void linkDeviceListChecked(DeviceCheckStatus p_objDeviceCheck)
	{
		// For NVR/DVR the channel row is picked by the chosen channel that
		// findDeviceInfoByDeviceId has just stored on the info.
		DeviceBaseInfo objDeviceInfo = findDeviceInfoByDeviceId(p_objDeviceCheck);
		
		if(p_objDeviceCheck.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_NVR || p_objDeviceCheck.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_DVR)
		{
			// Uses the DeviceBaseInfo overload, which matches rows by device ID within the device
			// sections.
			LinearLayout row = getLinearLayoutByDeviceInfo(objDeviceInfo);
			if(row != null)
			{
				NVRDeviceRow nvrRow = (NVRDeviceRow)row;
				NVRChannelRow objNVRChannelRow = nvrRow.getNVRChannelRow(objDeviceInfo.getChoosedChannel());
				if(objNVRChannelRow != null)
				{
					objNVRChannelRow.setCheckBoxView(p_objDeviceCheck.isCheck());
				}
				// Recomputed after the channel change so the device-level check box follows its
				// channels.
				nvrRow.setNVRRowCheckBox();
			}
		}
		
		if(p_objDeviceCheck.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_IPC)
		{
			LinearLayout row = getLinearLayoutByDeviceInfo(objDeviceInfo);
			if(row != null)
			{
				IPCDeviceRow ipcRow = (IPCDeviceRow)row;				
				// IPC rows have no channel rows; the single right-side check box holds the state.
				ipcRow.checkRightCheckBox(p_objDeviceCheck.isCheck());
			}
		}
	}

	/**
	 * Searches IPCs by device ID first, then NVR/DVR entries by device ID and local channel
	 * number, so an IPC match wins over an NVR with the same ID. On an NVR match the found channel
	 * is stored on the shared info with setChoosedChannel, and later callers see that channel.
	 * Returns null when nothing matches, including an NVR whose ID matches but has no channel with
	 * that number.
	 */
	public DeviceBaseInfo findDeviceInfoByDeviceId(DeviceCheckStatus p_DeviceCheckStatus)
	{
		for(DeviceBaseInfo objDeviceInfo :m_listIPCDeviceInfo)
		{
			if(objDeviceInfo.getDeviceID().equals(p_DeviceCheckStatus.getDeviceID()))
			{
				return objDeviceInfo;			
			}
		}
		
		for(DeviceBaseInfo objDeviceInfo :m_listNVRDeviceInfo)
		{
			if(objDeviceInfo.getDeviceID().equals(p_DeviceCheckStatus.getDeviceID()))
			{
				ArrayList<ChannelInfo> channelInfoList = objDeviceInfo.getChannelInfoList();
				for(ChannelInfo objChannel:channelInfoList)
				{
					// The channel ID arrives as a string and is parsed only after a device ID
					// match; a non-numeric value throws NumberFormatException. For example "3"
					// matches the channel whose local ID is 3.
					if(objChannel.getLocalChannelID()==Integer.parseInt(p_DeviceCheckStatus.getChannelID()))
					{
						objDeviceInfo.setChoosedChannel(objChannel);
						return objDeviceInfo;
					}					
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Walks every row in display order, and only NVR and IPC rows are tested, so group and title
	 * rows add nothing. An NVR row with its right check box set yields one entry per channel, so
	 * an NVR with 4 channels gives 4 entries; otherwise the row's own list of chosen channels is
	 * added. An IPC row adds its info only when its right box is checked.
	 */
	public ArrayList<DeviceBaseInfo> getChoseCheckedDeviceList()
	{
		ArrayList<DeviceBaseInfo> objDeviceInfoList = new ArrayList<DeviceBaseInfo>();
		for(int i=0;i<viewList.size();++i)
		{		
			LinearLayout linearLayout = viewList.get(i);
			if(linearLayout instanceof NVRDeviceRow)
			{
				NVRDeviceRow objNvrRow =(NVRDeviceRow) linearLayout;
				
				if(objNvrRow.getRightCheck())//if get right side checked
				{
					ArrayList<ChannelInfo> ChannelInfoList=objNvrRow.getNVRDeviceInfo().getChannelInfoList();
					DeviceBaseInfo baseNVR=objNvrRow.getNVRDeviceInfo();
					for(ChannelInfo channelInfo:ChannelInfoList)//get all channel in this row
					{
						// A new object per channel is needed because the chosen channel differs
						// per entry; reusing baseNVR would leave every entry with the last
						// channel.
						DeviceBaseInfo baseInfo=new DeviceBaseInfo();	
						baseInfo.setDeviceID(baseNVR.getDeviceID());
						baseInfo.setDeviceName(baseNVR.getDeviceName());
						baseInfo.setDevicePort(baseNVR.getDevicePort());
						baseInfo.setDeviceType(baseNVR.getDeviceType());
						baseInfo.setIP(baseNVR.getIP());
						baseInfo.setUserID(baseNVR.getUserID());
						baseInfo.setUUID(baseNVR.getUUID());
						baseInfo.setPassword(baseNVR.getPassword());
						baseInfo.setP2PDevicePort(baseNVR.getP2PDevicePort());
						baseInfo.setChannelInfoList(baseNVR.getChannelInfoList());//set all channel back
						
						baseInfo.setChoosedChannel(channelInfo);//set right channel
						objDeviceInfoList.add(baseInfo);
					}
				}else//else get the left channel checked
				{
					ArrayList<DeviceBaseInfo> objChosedChannelInfoList = objNvrRow.getChosedChannel();
					for(DeviceBaseInfo deviceBaseInfo:objChosedChannelInfoList)//add the left ones to add list
					{
						objDeviceInfoList.add(deviceBaseInfo);
					}
				}
				
			}
			if(linearLayout instanceof IPCDeviceRow)
			{
				IPCDeviceRow objRow=(IPCDeviceRow)linearLayout;
				if(objRow.getRightCheck())//add the right checked ones to add list
					objDeviceInfoList.add(objRow.getIPCDeviceInfo());
			}
		}
		return objDeviceInfoList;
	}
	
	/**
	 * Switches NVR and IPC rows, never group rows, into or out of chose mode. With G groups, the
	 * first device section starts at G+2 (after the favorite title, G group rows and its own
	 * title), or at 1 when there are no groups. Title rows are skipped explicitly, and any other
	 * row that fails the cast is passed over by the catch.
	 */
	public void enterChoseModel(boolean p_Flag)
	{
	   int nNVRDeviceNum = m_listNVRDeviceInfo.size();
	   int nIPCDeviceNum = m_listIPCDeviceInfo.size();
	   int nGroupDeviceNum = m_listGroupDeviceInfo.size();
	   
	   int nNvrViewIndex=1;
	   int nIPCViewIndex=1;
	   
	   // Without devices there is nothing to switch, since group rows are not part of chose mode.
	   if( (nNVRDeviceNum ==0) && (nIPCDeviceNum == 0))
	   {
		   return;
	   }
	   else
	   {	
		   if( (nNVRDeviceNum ==0) && (nIPCDeviceNum != 0))
		   {
				nIPCViewIndex = nGroupDeviceNum + 2;
				if(nGroupDeviceNum ==0)
				{
					nIPCViewIndex=1;
				}
				
				for(int i=nIPCViewIndex;i<viewList.size();++i)
				{
					if(viewList.get(i) instanceof DeviceTypeRow)
					{
						
					}else
					{
						try
						{
							objIPCDeviceRow3 = (IPCDeviceRow)viewList.get(i);
						}catch(Exception ex)
						{
							continue;
						}					
						objIPCDeviceRow3.enterChoseModel(p_Flag);
					}
			    }
		   }//end if for only ipc
		   
		   if( (nNVRDeviceNum !=0) && (nIPCDeviceNum == 0))
		   {
			   nNvrViewIndex = nGroupDeviceNum + 2;
				if(nGroupDeviceNum ==0)
				{
					nNvrViewIndex=1;
				}
			    
			    for(int i=nNvrViewIndex;i<viewList.size();++i)
				{
					if(viewList.get(i) instanceof DeviceTypeRow)
					{
						
					}else
					{
						try
						{
							objNVRDeviceRow3 = (NVRDeviceRow)viewList.get(i);
						}catch(Exception ex)
						{
							continue;
						}						
						objNVRDeviceRow3.enterChoseModel(p_Flag);
					}
			    }
		   }//end if for only nvr
		   
		   if( (nNVRDeviceNum !=0) && (nIPCDeviceNum !=0))
		   {
			   nNvrViewIndex = nGroupDeviceNum + 2;
			   nIPCViewIndex = nGroupDeviceNum + nNVRDeviceNum + 3;
			   if(nGroupDeviceNum ==0)
				{
				    nNvrViewIndex=1;
				    // Without groups, N=3 puts the IPC title at 4 and the IPC rows from 5 on.
				    nIPCViewIndex = nNVRDeviceNum+2;
				}
			    
			    // The NVR loop stops before the IPC title and the I IPC rows. Example: G=2, N=3,
			    // I=2 gives a viewList size of 10, NVR rows at 4 to 6 (bound 10-2-1=7) and IPC
			    // rows from 2+3+3=8.
			    for(int i=nNvrViewIndex;i<viewList.size()-nIPCDeviceNum-1;++i)
				{
					if(viewList.get(i) instanceof DeviceTypeRow)
					{
						
					}else 
					{
						try
						{
							objNVRDeviceRow4 = (NVRDeviceRow)viewList.get(i);
						}catch(Exception ex)
						{
							continue;
						}						
						objNVRDeviceRow4.enterChoseModel(p_Flag);
					}
			    }//end for nvr
			    
			    for(int i=nIPCViewIndex;i<viewList.size();++i)
				{
					if(viewList.get(i) instanceof DeviceTypeRow)
					{
						
					}else
					{
						try
						{
							objIPCDeviceRow4 = (IPCDeviceRow)viewList.get(i);
						}catch(Exception ex)
						{
							continue;
						}						
						objIPCDeviceRow4.enterChoseModel(p_Flag);	
					}
			    }//end for ipc
		   }
	   }//end else		
	}//end function

	public ArrayList<DeviceBaseInfo> getNVRDeviceInfoList()
	{
		return this.m_listNVRDeviceInfo;
	}
	
	/**
	 * Only the list is replaced and viewList is not rebuilt; the lookups compute their index
	 * ranges from this list's size, so both must agree.
	 */
	public void setNVRDeviceInfoList(ArrayList<DeviceBaseInfo> p_listNVRDeviceInfoList)
	{
		m_listNVRDeviceInfo = p_listNVRDeviceInfoList;
	}
	
	public ArrayList<DeviceBaseInfo> getIPCDeviceInfoList()
	{
		return this.m_listIPCDeviceInfo;
	}
	
	/**
	 * As with the NVR list, viewList is left as it is, so its IPC section must match this list's
	 * size.
	 */
	public void setIPCDeviceInfoList(ArrayList<DeviceBaseInfo> p_listIPCDeviceInfoList)
	{
		m_listIPCDeviceInfo = p_listIPCDeviceInfoList;
	}	
	
	/**
	 * Rebuilds viewList in section order: favorite title and groups, NVR/DVR title and devices,
	 * then IPC title and devices, leaving out empty sections. A group or device already shown
	 * keeps its existing row object, refreshed with the new info by the lookup. Only unknown ones
	 * get a new row, which is registered with the current notify handler and left out of edit
	 * mode.
	 */
	public void setDeviceList(ArrayList<DeviceBaseInfo> p_listNVRDeviceInfoList, ArrayList<DeviceBaseInfo> p_listIPCDeviceInfoList,ArrayList<DeviceGroupInfo> p_listGroupDeviceInfoList)
	{
		// The lookups below index the viewList still in place with the counts it was built from;
		// the new lists are stored with the new rows at the end. If the group list is null, the
		// lists and viewList are kept unchanged. When it is not null, the NVR and IPC lists must
		// also be non-null, because size() is called on them.
		if(p_listGroupDeviceInfoList !=null)
		{
			ArrayList<LinearLayout> tmpViewList = new ArrayList<LinearLayout>();
			
			if(p_listGroupDeviceInfoList.size()!=0)
			{
				DeviceTypeRow objDeviceTypeRow = new DeviceTypeRow(m_Context);
				// Only the favorite title comes from string resources; the other two titles are
				// fixed text.
				objDeviceTypeRow.setName(m_Context.getString(R.string.TK_Favorite));
				tmpViewList.add(objDeviceTypeRow);//add title row
				
				//add group row
				for(int i=0;i< p_listGroupDeviceInfoList.size();++i)
				{
					DeviceGroupInfo objDeviceGroupInfo = p_listGroupDeviceInfoList.get(i);
					// Matching needs both group ID and name, so a renamed group gets a new row.
					LinearLayout row = getLinearLayoutByDeviceInfo(objDeviceGroupInfo);
					if(row == null)
					{
						GroupRow objRow = new GroupRow(m_Context,objDeviceGroupInfo);
						objRow.registerHandler(m_MessageNotifyHandler);
						objRow.enterEditModel(false);
						tmpViewList.add(objRow);
					}else
					{
						tmpViewList.add(row);
					}					
				}
			}
			
			if(p_listNVRDeviceInfoList.size()!=0)
			{
				DeviceTypeRow objDeviceTypeRow = new DeviceTypeRow(m_Context);
				objDeviceTypeRow.setName("NVR/DVR");
				tmpViewList.add(objDeviceTypeRow);//add title row
				
				//add nvr row
				for(int i=0;i< p_listNVRDeviceInfoList.size();++i)
				{
					DeviceBaseInfo objNVRDeviceInfo = p_listNVRDeviceInfoList.get(i);
					// Matched by device ID only; an existing row is updated in place with this
					// info.
					LinearLayout row = getLinearLayoutByDeviceInfo(objNVRDeviceInfo);
					if(row == null)
					{
						NVRDeviceRow objNVRDeviceRow = new NVRDeviceRow(m_Context,objNVRDeviceInfo);
						objNVRDeviceRow.registerHandler(m_MessageNotifyHandler);
						objNVRDeviceRow.enterEditModel(false);
						tmpViewList.add(objNVRDeviceRow);
					}else
					{
						tmpViewList.add(row);
					}					
				}
			}
			
			if(p_listIPCDeviceInfoList.size()!=0)
			{
				DeviceTypeRow objDeviceTypeRow = new DeviceTypeRow(m_Context);
				objDeviceTypeRow.setName("IPC");
				tmpViewList.add(objDeviceTypeRow);//add title row
				
				//add ipc row
				for(int i=0;i< p_listIPCDeviceInfoList.size();++i)
				{
					DeviceBaseInfo objIPCDeviceInfo = p_listIPCDeviceInfoList.get(i);
					LinearLayout row = getLinearLayoutByDeviceInfo(objIPCDeviceInfo);
					if(row == null)
					{
						IPCDeviceRow objIPCDeviceRow = new IPCDeviceRow(m_Context,objIPCDeviceInfo);
						objIPCDeviceRow.registerHandler(m_MessageNotifyHandler);
						objIPCDeviceRow.enterEditModel(false);
						tmpViewList.add(objIPCDeviceRow);
					}else
					{
						tmpViewList.add(row);
					}				
				}
			}			
			viewList = tmpViewList;
			// A copy: the caller's group list is the manager's live one, which would change the
			// counts the next lookups rely on.
			m_listGroupDeviceInfo = new ArrayList<DeviceGroupInfo>(p_listGroupDeviceInfoList);
			// The NVR and IPC lists are kept as the caller's objects, unlike the group list.
			m_listNVRDeviceInfo = p_listNVRDeviceInfoList;
			m_listIPCDeviceInfo = p_listIPCDeviceInfoList;
		}		
		
	}
	
	/**
	 * Scans only the group section and matches on both group ID and name. The end bound removes
	 * the device rows and their title rows from the size: G=2, N=3, I=2 give 10-2-3-2=3, so
	 * positions 1 and 2 are tried. A found row is updated with the passed info before it is
	 * returned; the result is null when there are no groups or no match.
	 */
	public LinearLayout getLinearLayoutByDeviceInfo(DeviceGroupInfo p_DeviceGroupInfo)
	{
		int nGroupViewIndex=1;
		
		int nGroupeviceNum = m_listGroupDeviceInfo.size();
		int nNVRDeviceNum = m_listNVRDeviceInfo.size();
		int nIPCDeviceNum = m_listIPCDeviceInfo.size();
		int nDeviceTypeRowCount=0;
		
		 // Counts the device-section title rows so they can be subtracted together with the
		 // devices.
		 if((nNVRDeviceNum !=0) && (nIPCDeviceNum !=0))
		 {
			nDeviceTypeRowCount=2;
		 }else if((nNVRDeviceNum !=0) || (nIPCDeviceNum !=0))
		 {
			 nDeviceTypeRowCount=1;
		 }else
		 {
			 nDeviceTypeRowCount=0;
		 }
		
		if(nGroupeviceNum == 0)
		{
			return null;
		}else
		{
			if(nGroupeviceNum !=0)
			{	
				//find group linear row
				for(int i=nGroupViewIndex;i<viewList.size()-nIPCDeviceNum-nNVRDeviceNum-nDeviceTypeRowCount;++i)
				{
					try
					{
						objGroupRow = (GroupRow)viewList.get(i);
					}catch(Exception ex)
					{
						continue;
					}
					
					if(objGroupRow.getDeviceGroupInfo().getGroupID().equals(p_DeviceGroupInfo.getGroupID())&& objGroupRow.getDeviceGroupInfo().getName().equals(p_DeviceGroupInfo.getName()))//found it!!
					{
						objGroupRow.updateDeviceGroupInfo(p_DeviceGroupInfo);
						return objGroupRow;
					}
				}				
			}				
		}
		
		
		return null;
	}

	/**
	 * Finds the row of an NVR/DVR or IPC device by device ID, using the same section start
	 * positions as enterChoseModel, and updates it with the passed info before returning it. Which
	 * sections are searched depends only on which lists are non-empty, not on the passed device's
	 * type. Title rows and rows of the other type fail the cast and are skipped. Returns null when
	 * there are no device rows or none matches.
	 */
	public LinearLayout getLinearLayoutByDeviceInfo(DeviceBaseInfo p_DeviceInfo)
	{
		int nNvrViewIndex=1;
		int nIPCViewIndex=1;
		
		int nGroupViewCount = m_listGroupDeviceInfo.size();
		int nNVRDeviceNum = m_listNVRDeviceInfo.size();
		int nIPCDeviceNum = m_listIPCDeviceInfo.size();
		
		if( (nNVRDeviceNum ==0) && (nIPCDeviceNum == 0))
	   {
		   return null;
	   }
	   else
	   {	
		   if( (nNVRDeviceNum ==0) && (nIPCDeviceNum != 0))
		   {
			   nIPCViewIndex = nGroupViewCount + 1 + 1;
				if(nGroupViewCount ==0)
				{
					nIPCViewIndex=1;
				}
				
				for(int i=nIPCViewIndex;i<viewList.size();++i)
				{
					try
					{
						objIPCDeviceRow = (IPCDeviceRow)viewList.get(i);
					}catch(Exception ex)
					{
						continue;
					}
					
					if(objIPCDeviceRow.getIPCDeviceInfo().getDeviceID().equals(p_DeviceInfo.getDeviceID()))//found it!!
					{
						objIPCDeviceRow.updateIPCDeviceInfo(p_DeviceInfo);
						return objIPCDeviceRow;
					}
			    }
		   }//end if for only ipc
		   
		   if( (nNVRDeviceNum !=0) && (nIPCDeviceNum == 0))
		   {
			   nNvrViewIndex = nGroupViewCount + 1 + 1;
				if(nGroupViewCount ==0)
				{
					nNvrViewIndex=1;
				}
			    
			    for(int i=nNvrViewIndex;i<viewList.size();++i)
				{
					try
					{
						objNVRDeviceRow = (NVRDeviceRow)viewList.get(i);
					}catch(Exception ex)
					{
						continue;
					}						
					
					if(objNVRDeviceRow.getNVRDeviceInfo().getDeviceID().equals(p_DeviceInfo.getDeviceID()))//found it!!
					{
						objNVRDeviceRow.updateNVRDeviceInfo(p_DeviceInfo);
						return objNVRDeviceRow;
					}
			    }
		   }//end if for only nvr
		   
		   if( (nNVRDeviceNum !=0) && (nIPCDeviceNum !=0))
		   {
			    nNvrViewIndex = nGroupViewCount + 1 + 1;
			    nIPCViewIndex = nGroupViewCount + nNVRDeviceNum + 3;
			   if(nGroupViewCount ==0)
				{
				    nNvrViewIndex=1;
				    nIPCViewIndex = nNVRDeviceNum+2;
				}
			    
			    // Covers the NVR section only, ending just before the IPC title row.
			    for(int i=nNvrViewIndex;i<viewList.size()-nIPCDeviceNum-1;++i)
				{					
					try
					{
						objNVRDeviceRow2 = (NVRDeviceRow)viewList.get(i);
					}catch(Exception ex)
					{
						continue;
					}
					
					if(objNVRDeviceRow2.getNVRDeviceInfo().getDeviceID().equals(p_DeviceInfo.getDeviceID()))//found it!!
					{
						objNVRDeviceRow2.updateNVRDeviceInfo(p_DeviceInfo);
						return objNVRDeviceRow2;
					}
			    }//end for nvr
			    
			    for(int i=nIPCViewIndex;i<viewList.size();++i)
				{
					// When viewList and the counts are in step, no title row falls in the IPC
					// range; if one does, the computed indices and counts are logged and the
					// failed cast then skips it.
					if(viewList.get(i) instanceof DeviceTypeRow)
					{
						Log.e("CheckOut", "nNvrViewIndex: " + nNvrViewIndex + "  nIPCViewIndex: " + nIPCViewIndex);
						Log.e("CheckOut", "nNVRDeviceNum: " + nNVRDeviceNum + "  nIPCDeviceNum: " + nIPCDeviceNum);
					}
					try
					{
						objIPCDeviceRow2 = (IPCDeviceRow)viewList.get(i);
					}catch(Exception ex)
					{
						continue;
					}						
					
					if(objIPCDeviceRow2.getIPCDeviceInfo().getDeviceID().equals(p_DeviceInfo.getDeviceID()))//found it!!
					{
						objIPCDeviceRow2.updateIPCDeviceInfo(p_DeviceInfo);
						return objIPCDeviceRow2;						
					}
			    }//end for ipc
		   }
	   }//end else	
	   
	   return null;
	}

	/**
	 * Marks each given device as checked in its row. For NVR/DVR, the row of its chosen channel is
	 * ticked and the device row's box is recomputed; for IPC, the row's box is ticked. Devices
	 * without a row and other device types are left alone.
	 */
	public void choiceDevice(ArrayList<DeviceBaseInfo> p_DeviceInfo)
	{
		for(DeviceBaseInfo objDeviceInfo:p_DeviceInfo)
		{
			if(objDeviceInfo.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_NVR || objDeviceInfo.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_DVR)
			{
				ChannelInfo objChannelInfo = objDeviceInfo.getChoosedChannel();
				
				LinearLayout row = getLinearLayoutByDeviceInfo(objDeviceInfo);
				if(row != null)
				{
					NVRDeviceRow nvrRow = (NVRDeviceRow)row;
					NVRChannelRow objNVRChannelRow = nvrRow.getNVRChannelRow(objChannelInfo);
					if(objNVRChannelRow != null)
					{
						objNVRChannelRow.setCheckBox(true);
					}					
					nvrRow.setNVRRowCheckBox();
				}				
			}
			
			if(objDeviceInfo.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_IPC)
			{
				LinearLayout row = getLinearLayoutByDeviceInfo(objDeviceInfo);
				if(row != null)
				{
					IPCDeviceRow ipcRow = (IPCDeviceRow)row;
					ipcRow.setCheckBox(true);
				}
			}
		}
	}
}

/*
 * Queries recorded video for one device through native calls and converts the native results into
 * Java objects. Each public method first maps a DeviceBaseInfo to a PribetraDeviceInfo or
 * RecordInfo: IPC devices always use camera 1, and NVR or DVR devices use the chosen channel.
 * queryRecord builds the query window, calls query up to three times and copies the segments into
 * the caller's result. queryDateList wraps one RecordInfo in a list for queryMatchRecordDateList,
 * which writes matching dates into an output list. The public lists are reused by every call on
 * the instance.
 */
package pribetra.inview.video;

import android.util.Log;

import java.util.ArrayList;

import pribetra.inview.common.PribetraDeviceInfo;
import pribetra.inview.common.TimeStruct;
import pribetra.inview.devicemanager.ChannelInfo;
import pribetra.inview.devicemanager.DeviceBaseInfo;
import pribetra.nvms.mpldcp.RecordQueryCondition;
import pribetra.nvms.mpldcp.RecordQueryResult;
import pribetra.nvms.mpldcp.RecordTimeSegment;

public class RecordQuery {
	/**
	 * The native call fills the JNITimeStruct list passed in and returns one segment per entry, in
	 * the same order; query() takes only the alarm flag from those.
	 */
	private native ArrayList<RecordTimeSegment> nativeQuery(RecordInfo	pRecordQueryInfo, PribetraDeviceInfo m_dwPribetraDeviceInfo, ArrayList<JNITimeStruct>	 m_nNumberOfSegment);
	/**
	 * Fills p_RecordDateList with matching date strings and returns the native status code.
	 */
	private native int nativeQueryMatchRecordDateList(ArrayList<RecordInfo>	p_objQueryInfoList, PribetraDeviceInfo m_dwPribetraDeviceInfo,ArrayList<String>	 p_RecordDateList);
	

	/**
	 * Output list for queryDateList; queryDateList never clears it itself.
	 */
	public ArrayList<String>					m_DateList					=	new ArrayList<String>();
	/**
	 * The list query returns. The same object is cleared and refilled on every call.
	 */
	public ArrayList<RecordTimeSegment>		m_RecordTimeSegmentList			=  new ArrayList<RecordTimeSegment>();
	/**
	 * Filled by nativeQuery with the raw begin and end fields of each segment; query clears it
	 * before every call.
	 */
	public ArrayList<JNITimeStruct> m_TimeSegmentList =	      new ArrayList<JNITimeStruct>();
	
	

	/*
	参数：
		@p_objRecordInfo：        回放查询条件中的相关信息
	返回值：
		成功返回TimeSegmentList
		失败返回空列表
	说明:
		无
	*/
	public    ArrayList<RecordTimeSegment> query(RecordInfo p_objRecordInfo, DeviceBaseInfo p_DeviceInfo, RecordQueryResult p_objRecordQueryResult)
	{

		PribetraDeviceInfo		objPribetraDeviceInfo = new PribetraDeviceInfo();
		// For a type that is neither IPC, NVR nor DVR, neither branch runs and the native query
		// gets a default PribetraDeviceInfo.
		if(p_DeviceInfo.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_IPC)  //IPC
		{
			objPribetraDeviceInfo.setDeviceType(DeviceBaseInfo.DEVICE_TYPE_IPC);
			objPribetraDeviceInfo.setUserName(p_DeviceInfo.getUserID());
			objPribetraDeviceInfo.setUserPassword(p_DeviceInfo.getPassword());
			objPribetraDeviceInfo.setDeviceIp(p_DeviceInfo.getIP());
			objPribetraDeviceInfo.setDeviceID(p_DeviceInfo.getDeviceID());
			objPribetraDeviceInfo.setNetType(p_DeviceInfo.getLinkType());
			objPribetraDeviceInfo.setCameraID(1);
			if(!p_DeviceInfo.getUUID().isEmpty())
			{
				objPribetraDeviceInfo.setDevicePort(p_DeviceInfo.getP2PDevicePort());
			}
			else{
				objPribetraDeviceInfo.setDevicePort(p_DeviceInfo.getDevicePort());
			}
			
		}
		if(p_DeviceInfo.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_NVR || p_DeviceInfo.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_DVR )
		{
			ChannelInfo objChannelInfo = p_DeviceInfo.getChoosedChannel();
			// DVR devices are reported to the native query as NVR. queryMatchRecordDateList passes
			// the real type instead.
			objPribetraDeviceInfo.setDeviceType(DeviceBaseInfo.DEVICE_TYPE_NVR);
			objPribetraDeviceInfo.setUserName(p_DeviceInfo.getUserID());
			objPribetraDeviceInfo.setUserPassword(p_DeviceInfo.getPassword());
			objPribetraDeviceInfo.setDeviceIp(p_DeviceInfo.getIP());
			objPribetraDeviceInfo.setDeviceID(p_DeviceInfo.getDeviceID());
            objPribetraDeviceInfo.setCameraID(objChannelInfo.getLocalChannelID());
			objPribetraDeviceInfo.setNetType(p_DeviceInfo.getLinkType());
			if(!p_DeviceInfo.getUUID().isEmpty())
			{
				objPribetraDeviceInfo.setDevicePort(p_DeviceInfo.getP2PDevicePort());
			}
			else{
				objPribetraDeviceInfo.setDevicePort(p_DeviceInfo.getDevicePort());
			}

		}
		
		// Both lists are cleared first so segments from an earlier call never mix with this one. A
		// list returned earlier is therefore emptied too.
		m_TimeSegmentList.clear();
		m_RecordTimeSegmentList.clear();
		
		// p_objRecordQueryResult is not read or written here. Filling it is left to queryRecord.
		ArrayList<RecordTimeSegment> objNativeSegments = nativeQuery(p_objRecordInfo, objPribetraDeviceInfo,  m_TimeSegmentList);
		//将native查询的结果转换成需要的对象
		for(int i = 0; i < m_TimeSegmentList.size(); i++)
		{
			RecordTimeSegment objTimeSeg = new RecordTimeSegment();
			JNITimeStruct objJniTimeStruct = m_TimeSegmentList.get(i);
			TimeStruct	tsB = new TimeStruct();
			TimeStruct	tsE = new TimeStruct();
			tsB.setYear(objJniTimeStruct.m_nBeginYear);
			tsB.setMonth(objJniTimeStruct.m_nBeginMonth);
			tsB.setDay(objJniTimeStruct.m_nBeginDay);
			tsB.setHour(objJniTimeStruct.m_nBeginHour);
			tsB.setMinute(objJniTimeStruct.m_nBeginMinute);
			tsB.setSecond(objJniTimeStruct.m_nBeginSecond);
			tsE.setYear(objJniTimeStruct.m_nEndYear);
			tsE.setMonth(objJniTimeStruct.m_nEndMonth);
			tsE.setDay(objJniTimeStruct.m_nEndDay);
			tsE.setHour(objJniTimeStruct.m_nEndHour);
			tsE.setMinute(objJniTimeStruct.m_nEndMinute);
			tsE.setSecond(objJniTimeStruct.m_nEndSecond);

			Log.d("JNItime","JNI TIME START:"+objJniTimeStruct.m_nBeginYear+"."+objJniTimeStruct.m_nBeginMonth+"."+
					objJniTimeStruct.m_nBeginDay+" "+objJniTimeStruct.m_nBeginHour+":"+objJniTimeStruct.m_nBeginMinute);
			Log.d("JNItime","JNI TIME END:"+objJniTimeStruct.m_nEndYear+"."+objJniTimeStruct.m_nEndMonth+"."+
					objJniTimeStruct.m_nEndDay+" "+objJniTimeStruct.m_nEndHour+":"+objJniTimeStruct.m_nEndMinute);
			
			objTimeSeg.setRecordBeginTime(tsB);
			objTimeSeg.setRecordEndTime(tsE);
			// When the native call returns null, every segment gets false; otherwise entry i takes
			// the flag of native segment i.
			objTimeSeg.setAlarmRecordFlag(null != objNativeSegments && objNativeSegments.get(i).isAlarmRecordFlag());
			m_RecordTimeSegmentList.add(objTimeSeg);
		}
		
		// Returns the shared field itself, which is why queryRecord copies it.
		return  m_RecordTimeSegmentList;
	}
	
	
	/*
	参数：
		@p_objQueryInfoList：		查询录像时间的相关信息
	返回值：
		native查询的返回结果
	说明:
		查询到的日期存入p_RecordDateList
	*/
	public int queryMatchRecordDateList(ArrayList<RecordInfo> p_objQueryInfoList, DeviceBaseInfo p_DeviceInfo, ArrayList<String> p_RecordDateList)
	{
		
		// Only the device ID is set for types that are neither IPC, NVR nor DVR.
		PribetraDeviceInfo		objPribetraDeviceInfo = new PribetraDeviceInfo();

		objPribetraDeviceInfo.setDeviceID(p_DeviceInfo.getDeviceID());
		if(p_DeviceInfo.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_IPC)  //IPC
        {
            objPribetraDeviceInfo.setDeviceType(DeviceBaseInfo.DEVICE_TYPE_IPC);
            objPribetraDeviceInfo.setUserName(p_DeviceInfo.getUserID());
            objPribetraDeviceInfo.setUserPassword(p_DeviceInfo.getPassword());
            objPribetraDeviceInfo.setDeviceIp(p_DeviceInfo.getIP());
            objPribetraDeviceInfo.setDeviceID(p_DeviceInfo.getDeviceID());
            // As in query(), a non-empty UUID selects the P2P port; the IPC branch sets no camera ID.
            if(!p_DeviceInfo.getUUID().isEmpty())
            {
                objPribetraDeviceInfo.setDevicePort(p_DeviceInfo.getP2PDevicePort());
            }
            else{
                objPribetraDeviceInfo.setDevicePort(p_DeviceInfo.getDevicePort());
            }
            objPribetraDeviceInfo.setNetType(p_DeviceInfo.getLinkType());
        }

		if(p_DeviceInfo.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_NVR || p_DeviceInfo.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_DVR )
        {
			ChannelInfo objChannelInfo = p_DeviceInfo.getChoosedChannel();
            // Passes the real type, so a DVR stays DVR here.
            objPribetraDeviceInfo.setDeviceType(p_DeviceInfo.getDeviceType());
            objPribetraDeviceInfo.setUserName(p_DeviceInfo.getUserID());
            objPribetraDeviceInfo.setUserPassword(p_DeviceInfo.getPassword());
            objPribetraDeviceInfo.setDeviceIp(p_DeviceInfo.getIP());
            objPribetraDeviceInfo.setDeviceID(p_DeviceInfo.getDeviceID());
            objPribetraDeviceInfo.setCameraID(objChannelInfo.getLocalChannelID());
            if(!p_DeviceInfo.getUUID().isEmpty())
            {
                objPribetraDeviceInfo.setDevicePort(p_DeviceInfo.getP2PDevicePort());
            }
            else{
                objPribetraDeviceInfo.setDevicePort(p_DeviceInfo.getDevicePort());
            }
            objPribetraDeviceInfo.setNetType(p_DeviceInfo.getLinkType());
        }

		int nRet = nativeQueryMatchRecordDateList(p_objQueryInfoList, objPribetraDeviceInfo, p_RecordDateList);
		
		// Prints the size of the caller's list after the native call, whatever nRet is.
		System.out.println("p_RecordDateList:"+p_RecordDateList.size());
		return nRet;
	}
	

	/***
	参数：
		@p_DeviceInfo: 设备信息
	返回值：
		返回结果
	说明:
		无
	****/
	public int queryDateList(DeviceBaseInfo p_DeviceInfo, RecordQueryCondition p_objRecordQueryCondition)
	{
		// The native date query takes a list; here it always holds exactly one RecordInfo.
		ArrayList<RecordInfo> objRecordInfoList = new ArrayList<RecordInfo>();
		
		RecordInfo objRecordInfo = new RecordInfo();
		if(p_DeviceInfo.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_IPC)  //IPC
		{
			objRecordInfo.setDeviceId(p_DeviceInfo.getDeviceID());
			objRecordInfo.setCameraId(1);
			TimeStruct objBeginTime = p_objRecordQueryCondition.getObjRecordBeginTime();
			TimeStruct objEndTime = p_objRecordQueryCondition.getObjRecordEndTime();
			objRecordInfo.setBeginTime(objBeginTime.getYear(),objBeginTime.getMonth(),objBeginTime.getDay(),
					objBeginTime.getHour(),objBeginTime.getMinute(),objBeginTime.getSecond());
			objRecordInfo.setEndTime(objEndTime.getYear(),objEndTime.getMonth(),objEndTime.getDay(),
					objEndTime.getHour(),objEndTime.getMinute(),objEndTime.getSecond());
		}
		
		if(p_DeviceInfo.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_NVR || p_DeviceInfo.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_DVR )
		{
			ChannelInfo objChannelInfo =  p_DeviceInfo.getChoosedChannel();
			// For NVR and DVR the device ID comes from the chosen channel, not from the device
			// itself.
			objRecordInfo.setDeviceId(objChannelInfo.getDeviceID());
			objRecordInfo.setCameraId(objChannelInfo.getLocalChannelID());
			TimeStruct objBeginTime = p_objRecordQueryCondition.getObjRecordBeginTime();
			TimeStruct objEndTime = p_objRecordQueryCondition.getObjRecordEndTime();
			objRecordInfo.setBeginTime(objBeginTime.getYear(),objBeginTime.getMonth(),objBeginTime.getDay(),
					objBeginTime.getHour(),objBeginTime.getMinute(),objBeginTime.getSecond());
			objRecordInfo.setEndTime(objEndTime.getYear(),objEndTime.getMonth(),objEndTime.getDay(),
					objEndTime.getHour(),objEndTime.getMinute(),objEndTime.getSecond());
		}
		
		objRecordInfoList.add(objRecordInfo);
		
		// Dates go into m_DateList, not into a list from the caller, and the native status is
		// returned.
		return queryMatchRecordDateList(objRecordInfoList, p_DeviceInfo, m_DateList);
	}

	/***
	 *参数：
	 *		@p_DeviceInfo: 设备信息
	 * 		@p_objRecordQueryCondition： 查询条件信息
	 *返回值：
	 *		始终返回0
	 *说明:
	 *		查询结果写入p_objRecordQueryResult，最多尝试查询3次
	 *****/
	public int queryRecord(DeviceBaseInfo p_DeviceInfo, RecordQueryCondition p_objRecordQueryCondition,RecordQueryResult p_objRecordQueryResult)
	{
		// Builds the same RecordInfo as queryDateList. It also records the device ID, IP and
		// camera ID in the caller's result, so the result names the camera even when no segments
		// are found.
		RecordInfo objRecordInfo = new RecordInfo();
		if(p_DeviceInfo.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_IPC)  //IPC
		{
			objRecordInfo.setDeviceId(p_DeviceInfo.getDeviceID());
			Log.i(null, "DeviceId : " + p_DeviceInfo.getDeviceID());
			p_objRecordQueryResult.setDeviceID(p_DeviceInfo.getDeviceID());
			p_objRecordQueryResult.setDeviceIP(p_DeviceInfo.getIP());
			p_objRecordQueryResult.setCameraID(1);
			objRecordInfo.setCameraId(1);
			TimeStruct objBeginTime = p_objRecordQueryCondition.getObjRecordBeginTime();
			TimeStruct objEndTime = p_objRecordQueryCondition.getObjRecordEndTime();
			objRecordInfo.setBeginTime(objBeginTime.getYear(),objBeginTime.getMonth(),objBeginTime.getDay(),
					objBeginTime.getHour(),objBeginTime.getMinute(),objBeginTime.getSecond());
			objRecordInfo.setEndTime(objEndTime.getYear(),objEndTime.getMonth(),objEndTime.getDay(),
					objEndTime.getHour(),objEndTime.getMinute(),objEndTime.getSecond());
		}

		if(p_DeviceInfo.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_NVR || p_DeviceInfo.getDeviceType() == DeviceBaseInfo.DEVICE_TYPE_DVR )
		{
			ChannelInfo objChannelInfo =  p_DeviceInfo.getChoosedChannel();
			objRecordInfo.setDeviceId(objChannelInfo.getDeviceID());
			p_objRecordQueryResult.setDeviceID(objChannelInfo.getDeviceID());
			p_objRecordQueryResult.setDeviceIP(p_DeviceInfo.getIP());
			p_objRecordQueryResult.setCameraID(objChannelInfo.getLocalChannelID());
			objRecordInfo.setCameraId(objChannelInfo.getLocalChannelID());
			TimeStruct objBeginTime = p_objRecordQueryCondition.getObjRecordBeginTime();
			TimeStruct objEndTime = p_objRecordQueryCondition.getObjRecordEndTime();
			objRecordInfo.setBeginTime(objBeginTime.getYear(),objBeginTime.getMonth(),objBeginTime.getDay(),
					objBeginTime.getHour(),objBeginTime.getMinute(),objBeginTime.getSecond());
			objRecordInfo.setEndTime(objEndTime.getYear(),objEndTime.getMonth(),objEndTime.getDay(),
					objEndTime.getHour(),objEndTime.getMinute(),objEndTime.getSecond());
		}
		ArrayList<RecordTimeSegment> objTimeSegmentList	=null;
		// query never returns null, so the loop ends at the first non-empty result. If attempt one
		// finds nothing and attempt two finds two segments, the loop breaks at recordTimes 1. If
		// all three attempts are empty, the empty list from the third is kept.
		for(int recordTimes = 0; recordTimes < 3; recordTimes++)
		{
			objTimeSegmentList = query(objRecordInfo, p_DeviceInfo,p_objRecordQueryResult);
			if(objTimeSegmentList!=null && objTimeSegmentList.size()>0)
			{
				break;
			}
		}
		// The result gets a copy of the shared m_RecordTimeSegmentList, so a later query on this
		// instance leaves it alone. The return value is always 0, so an empty list is the only sign
		// that nothing was found.
		p_objRecordQueryResult.setTimeSegmentList(new ArrayList<RecordTimeSegment>(objTimeSegmentList));
		return 0;
	}
}

/*
 * Lets the user pick a day that has recordings for the device passed in the intent, and returns
 * that day to the calling screen. onCreate builds the calendar views and listeners.
 * initQueryThread then shows a wait dialog and runs initDate on a worker thread, which asks
 * RecordQuery for recording dates over the past 30 days and collects them in mRecordDataList. The
 * worker reports through m_Handler, and on the main thread the handler closes the dialog and does
 * one of three things: rebuilds the CalendarCard from the dates, shows a no-record toast, or
 * finishes with a failure code. Confirming sends back the device and selected day only when that
 * day is not after today and has a record.
 */
package pribetra.inview.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrodex.ConceptProLite3.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import pribetra.inview.common.AppConfig;
import pribetra.inview.common.CustomDate;
import pribetra.inview.common.TimeStruct;
import pribetra.inview.common.WaitDialog;
import pribetra.inview.devicemanager.ChannelInfo;
import pribetra.inview.devicemanager.DeviceBaseInfo;
import pribetra.inview.video.RecordInfo;
import pribetra.inview.video.RecordQuery;
import pribetra.inview.view.CalendarCard;

public class PlaybackTimeActivity extends Activity
{
	
	private  ImageView mBack = null;
	private  ImageView mPrevious = null;
	private  ImageView mNext = null;
	private  TextView mDateView  = null;
	private  LinearLayout mConfirm = null;
	private  RelativeLayout mPlaybackTimeView = null ;
	
	private  DeviceBaseInfo mDeviceInfo = null ;
	/**
	 * Filled by RecordQuery on the worker thread in initDate and read on the main thread only
	 * after a result message arrives; the first CalendarCard is built from it while it is still
	 * empty.
	 */
	private ArrayList<String> mRecordDataList = new ArrayList<String>();
	private CalendarCard mCalendarCard = null;
	private LinearLayout mCalendarLayout = null ;
	private RecordQuery mRecordQuery = new RecordQuery() ;

	/**
	 * Message codes passed from the query thread to m_Handler; MSG_QUERY_RECORD opens the wait
	 * dialog, and each of the other three closes it and reports one query outcome.
	 */
	private final int MSG_QUERY_RECORD_SUCESS = 1001;
	private final int MSG_QUERY_RECORD_SUCESS_EMPTY = 1002;
	private final int MSG_QUERY_RECORD_FAILED  = 1003;
	private final int MSG_QUERY_RECORD = 1004;

	public WaitDialog  m_WaitDialog ;
	public Handler m_Handler;


	/**
	 * The device is read from the intent before the query starts because the worker thread passes
	 * it to initDate; initHandler must run before initQueryThread, which sends through m_Handler
	 * at once.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		mDeviceInfo = (DeviceBaseInfo)getIntent().getSerializableExtra("DeviceBaseInfo");

		initViewsById();

		if(AppConfig.isSettingBgImg())
		{
			RelativeLayout objSubView = (RelativeLayout) findViewById(R.id.playbacktime_top);
			objSubView.setBackgroundResource(R.drawable.common_toolbar);
			getWindow().getDecorView().setBackgroundResource(
					R.drawable.common_background);
		}
		else
		{
			getWindow().getDecorView().setBackgroundResource(
					R.color.theme_background_color);
		}
		
		if(AppConfig.isSettingBgImg())
		{
			LinearLayout objSubView = (LinearLayout) findViewById(R.id.playbacktime_bottom);
			objSubView.setBackgroundResource(R.drawable.common_toolbar);
		}
		
		initViewListener();
		initHandler();
		initQueryThread();
	}
	
	
	/**
	 * The handler is created on the main thread, so every case may touch views; the three result
	 * cases rely on MSG_QUERY_RECORD having already created m_WaitDialog.
	 */
	void initHandler()
	{
		m_Handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				
				switch (msg.what)
				{
				case MSG_QUERY_RECORD_SUCESS:{       //查询到录像

					m_WaitDialog.canncel();

					// The first card was built from an empty list, so it is swapped for a new one
					// that reads the filled list; the previous and next listeners read the field,
					// so they follow the new card.
					mCalendarLayout.removeView(mCalendarCard);
					LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					mCalendarCard = new CalendarCard(PlaybackTimeActivity.this, mRecordDataList);

					mCalendarLayout.addView(mCalendarCard, llParams);
					break;
				}
				case MSG_QUERY_RECORD_SUCESS_EMPTY :{   //查询成功但没有结果

					m_WaitDialog.canncel();                    //取消等待对话框
					Toast.makeText(PlaybackTimeActivity.this, com.zf.iosdialog.R.string.TK_NoteDeviceNoRecord, Toast.LENGTH_SHORT).show() ;
					break;
				}
				case MSG_QUERY_RECORD_FAILED :{        //查询失败
					m_WaitDialog.canncel();                    //取消等待对话框
					Toast.makeText(PlaybackTimeActivity.this, com.zf.iosdialog.R.string.TK_NoteQuerFail, Toast.LENGTH_SHORT).show() ;
					// Reports the failure code to the caller and closes the screen, so the
					// calendar is not left open without data.
					setResult(MainActivity.RECORDVIEW_PREVIEW_RECORD_QUERY_FAILED_RESULTCODE) ;
					finish() ;

					break;
				}

				case MSG_QUERY_RECORD : {
					m_WaitDialog = new WaitDialog(PlaybackTimeActivity.this, com.zf.iosdialog.R.string.TK_QueryingRecord);
					m_WaitDialog.show();
					break;
				}

				default:
					break;
				}
			}
		};
	}
	
	/**
	 * 显示等待对话框，并在后台线程查询录像日期
	 */
	public void initQueryThread() {

		// Queued before the thread starts, so the main-thread queue handles it ahead of any result
		// message and m_WaitDialog exists when a result case calls canncel.
		m_Handler.sendEmptyMessage(MSG_QUERY_RECORD);     //发送查询对话框

		new Thread(){
			@Override
			public void run() {
				//查询录像逻辑
				int nRet =initDate(mDeviceInfo);   //查询结果在 mRecordDataList 中

				if( nRet != 0 ){         //查询失败
					m_Handler.sendEmptyMessage(MSG_QUERY_RECORD_FAILED) ;
				}else {                               //查询到录像或没有录像

					// A null list and an empty list are both reported as success without records,
					// while any non-zero nRet counts as failure.
					if( mRecordDataList == null  ){
						m_Handler.sendEmptyMessage(MSG_QUERY_RECORD_SUCESS_EMPTY) ;
					}else if( mRecordDataList.size() == 0 ){

						m_Handler.sendEmptyMessage(MSG_QUERY_RECORD_SUCESS_EMPTY) ;
					}else{

						m_Handler.sendEmptyMessage(MSG_QUERY_RECORD_SUCESS) ;
					}
				}

			}
		}.start();

	}
	
	/**
	 * Views are looked up on the inflated root, and that root becomes the content view only at the
	 * end.
	 */
	private void initViewsById()
	{
		mPlaybackTimeView = (RelativeLayout) getLayoutInflater().inflate(
				R.layout.playbacktime, null, false);
		mBack = (ImageView)mPlaybackTimeView.findViewById(R.id.playbacktime_back);
		mPrevious = (ImageView)mPlaybackTimeView.findViewById(R.id.playbacktime_previous);
		mNext = (ImageView)mPlaybackTimeView.findViewById(R.id.playbacktime_next);
		
		Calendar objCalendar = Calendar.getInstance();
		// Calendar.MONTH is zero-based, so 1 is added and single digits are padded: MONTH 2 gives
		// text ending in "-03", and MONTH 10 gives text ending in "-11".
		int nMonth = objCalendar.get(Calendar.MONTH)+1;

		String strDate = objCalendar.get(Calendar.YEAR)+"-"
		      +(nMonth>9 ? nMonth:("0"+nMonth));
		
		mDateView = (TextView)mPlaybackTimeView.findViewById(R.id.playbacktime_Date);
		mDateView.setText(strDate);
		
		mConfirm = (LinearLayout)mPlaybackTimeView.findViewById(R.id.playbacktime_bottom);
		
		LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mCalendarLayout = (LinearLayout)mPlaybackTimeView.findViewById(R.id.playbacktime_calendar);
		
		if (isTablet())
		{
			LinearLayout.LayoutParams objLp = new
					LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			mCalendarLayout.setLayoutParams(objLp);
		}
		
		// Placeholder card over the still-empty list, so a calendar shows while the query runs.
		mCalendarCard = new CalendarCard(this, mRecordDataList);		
		mCalendarLayout.addView(mCalendarCard, llParams);

		setContentView(mPlaybackTimeView);  
	}


	/**
	 * Computes the screen diagonal in inches from pixels and dpi on each axis. For example, 1080 x
	 * 1920 at 480 dpi gives 2.25 and 4 inches, and sqrt(5.06 + 16) ≈ 4.59, so it is not a tablet;
	 * only diagonals above 6.0 count as tablets.
	 */
	private boolean isTablet() {
		
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		
		Display display = wm.getDefaultDisplay();
		
		DisplayMetrics dm = new DisplayMetrics();
		
		display.getMetrics(dm);
		
		double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
		
		double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
		
		double screenInches = Math.sqrt(x + y);// 屏幕尺寸
		
		if (screenInches > 6.0) { // 大于6.0寸视为平板
			
			return true;
		} else {
			
			return false;
		}
	}
	
	private void initViewListener()
	{
		mBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBackPressed();				
			}			
		});
		
		mPrevious.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{		
				// The card changes its own month, and the header text is then read back from the
				// card so the two stay in step.
				mCalendarCard.leftSlide();
				mDateView.setText(mCalendarCard.getCurrentYearMonth());
			}			
		});
		
		mNext.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mCalendarCard.rightSlide();
				mDateView.setText(mCalendarCard.getCurrentYearMonth());
			}			
		});
		
		mConfirm.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{		
				CustomDate objSelectDay = mCalendarCard.getSelectDay();
				Calendar objSelectTime = Calendar.getInstance();
				objSelectTime.set(Calendar.YEAR, objSelectDay.getYear());
				// The one-based month from CustomDate is turned into Calendar's zero-based MONTH.
				objSelectTime.set(Calendar.MONTH, objSelectDay.getMonth()-1);
				objSelectTime.set(Calendar.DATE, objSelectDay.getDay());
				objSelectTime.set(Calendar.HOUR_OF_DAY, 23);
				objSelectTime.set(Calendar.MINUTE, 59);
				objSelectTime.set(Calendar.SECOND, 59);
				
				Calendar objCurrentTime = Calendar.getInstance();//当月则不能选未来的天
				objCurrentTime.set(Calendar.HOUR_OF_DAY, 23);
				objCurrentTime.set(Calendar.MINUTE, 59);
				objCurrentTime.set(Calendar.SECOND, 59);
				
				// Both times are pinned to 23:59:59, so this compares whole days: any day up to
				// and including today passes, and any later day fails. The day must also carry a
				// record; otherwise a toast is shown and the screen stays open.
				if (objSelectTime.getTimeInMillis()<=objCurrentTime.getTimeInMillis() 
						&& mCalendarCard.isSelectDayHasRecord())
				{
					Intent objIntent = new Intent();
					objIntent.putExtra("DeviceBaseInfo", mDeviceInfo);
					objIntent.putExtra("SelectDay", objSelectDay);
					// The caller receives the device and the chosen day together with the success
					// result code.
					setResult(MainActivity.RECORDVIEW_PREVIEW_RESULTCODE, objIntent);					
					finish();
				}
				else
				{			
					Toast.makeText(PlaybackTimeActivity.this, com.zf.iosdialog.R.string.TK_NoteNoRecordInTime, Toast.LENGTH_SHORT).show();
				}
				
			}			
		});
		
	}

	/* 设置时间参数 */
	private void setTime(TimeStruct st,TimeStruct et){
		// Fills et with the current local time and st with the same clock time 30 days earlier.
		// Calendar is lenient, so setting DATE to day-30 rolls back across months: day 5 gives
		// DATE -25, which lands on the 6th of a 31-day previous month. Months are stored
		// one-based.
		Calendar objCalendar = Calendar.getInstance();
		Date dayNow = new Date();
		objCalendar.setTime(dayNow);
		et.setYear(objCalendar.get(Calendar.YEAR));
		et.setMonth((objCalendar.get(Calendar.MONTH)+1));
		et.setDay(objCalendar.get(Calendar.DAY_OF_MONTH));
		et.setHour(objCalendar.get(Calendar.HOUR_OF_DAY));
		et.setMinute(objCalendar.get(Calendar.MINUTE));
		et.setSecond(objCalendar.get(Calendar.SECOND));
		int day=objCalendar.get(Calendar.DATE);
		objCalendar.set(Calendar.DATE,day-30);
		st.setYear(objCalendar.get(Calendar.YEAR));
		st.setMonth((objCalendar.get(Calendar.MONTH)+1));
		st.setDay(objCalendar.get(Calendar.DAY_OF_MONTH));
		st.setHour(objCalendar.get(Calendar.HOUR_OF_DAY));
		st.setMinute(objCalendar.get(Calendar.MINUTE));
		st.setSecond(objCalendar.get(Calendar.SECOND));
	}
	
	/** 取视频可回访日期列表 */
	private int initDate(DeviceBaseInfo pDeviceInfo)
	{
		// Runs on the query thread. It builds one time-range record query covering the last 30
		// days, and RecordQuery fills mRecordDataList with the matching dates; the return code is
		// passed through unchanged, and the caller treats 0 as success.
		ArrayList<RecordInfo> objRecordInfoList = new ArrayList<RecordInfo>() ;
		objRecordInfoList.add(new RecordInfo()) ;


		TimeStruct objBeginTimeStruct = new TimeStruct();
		TimeStruct objEndTimeStruct = new TimeStruct();
		setTime(objBeginTimeStruct,objEndTimeStruct);

		objRecordInfoList.get(0).setRecordMode(RecordInfo.QUERY_TYPE_RECORD) ;
		objRecordInfoList.get(0).setSelectMode(RecordInfo.SELECT_MODEL_TIME) ;
		objRecordInfoList.get(0).setDeviceId( pDeviceInfo.getDeviceID() ) ;
		int nDeviceType = pDeviceInfo.getDeviceType();

		// IPC devices are queried on camera 1 and NVR or DVR devices on the chosen channel's local
		// id; any other device type leaves the camera id as RecordInfo set it.
		if (nDeviceType == DeviceBaseInfo.DEVICE_TYPE_IPC)
		{
			objRecordInfoList.get(0).setCameraId( 1 ) ;
		}
		else if (nDeviceType == DeviceBaseInfo.DEVICE_TYPE_NVR
				|| nDeviceType == DeviceBaseInfo.DEVICE_TYPE_DVR)
		{
			ChannelInfo objChannelInfo = pDeviceInfo.getChoosedChannel() ;
			objRecordInfoList.get(0).setCameraId( objChannelInfo.getLocalChannelID()) ;
		}

		objRecordInfoList.get(0).setBeginTime(
				objBeginTimeStruct.getYear(),objBeginTimeStruct.getMonth(),
				objBeginTimeStruct.getDay(),objBeginTimeStruct.getHour(),
				objBeginTimeStruct.getMinute(),objBeginTimeStruct.getSecond()) ;

		objRecordInfoList.get(0).setEndTime(
				objEndTimeStruct.getYear(),objEndTimeStruct.getMonth(),
				objEndTimeStruct.getDay(),objEndTimeStruct.getHour(),
				objEndTimeStruct.getMinute(),objEndTimeStruct.getSecond() ) ;

		int nRet = mRecordQuery.queryMatchRecordDateList(objRecordInfoList , pDeviceInfo ,mRecordDataList) ;
		Log.d("Playback Time  initData ~~" , "nRet : "+nRet + "  mRecordDataList.size =  "+mRecordDataList.size()) ;

		return nRet;
	}

	/**
	 * Finishes without setResult, so the caller sees Activity.RESULT_CANCELED rather than either
	 * record result code.
	 */
	@Override
	public void onBackPressed()
	{
		finish();
	}
}

package pribetra.inview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import pribetra.inview.common.TimeStruct;
import pribetra.nvms.mpldcp.RecordTimeSegment;

/**
 * Horizontal time ruler for record playback. The centre line is the current time; the ruler shows
 * two hours, ticks every ten minutes with the hours labelled, and the recorded segments as bars
 * (alarm segments in red). Dragging moves the time under the centre line; letting go seeks there.
 */
public class ScalePanel extends View {
	/**
	 * Receives the ruler's seek and day-change events, on the main thread.
	 */
	public interface OnValueChangeListener {
		/**
		 * The user let go of the ruler after a drag; p_objTime is the time under the centre line.
		 */
		void onSeekTime(TimeStruct p_objTime);

		/**
		 * The user started dragging the ruler.
		 */
		void onStartSeekTime();

		/**
		 * A drag ended on another day than the one the ruler was showing.
		 */
		void onChangeHour(Calendar p_objCalendar);
	}

	private static final long SPAN_MILLIS = 2 * 3600 * 1000L;
	private static final int TICK_MINUTES = 10;

	private final Calendar mCurrentTime = Calendar.getInstance();
	private long[] mBeginTimes = new long[0];
	private long[] mEndTimes = new long[0];
	private boolean[] mIsAlarms = new boolean[0];
	private boolean mIsOnlyAlarm = false;
	private int mDayOfMonth;
	private OnValueChangeListener mListener = null;

	private float mDownX;
	private float mLastX;
	private boolean mIsTouching = false;
	private boolean mIsDragging = false;
	private final int mTouchSlop;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final SimpleDateFormat mHourFormatter = new SimpleDateFormat("HH:mm");
	private final SimpleDateFormat mTimeFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public ScalePanel(Context p_objContext, AttributeSet p_objAttrs) {
		super(p_objContext, p_objAttrs);
		mTouchSlop = ViewConfiguration.get(p_objContext).getScaledTouchSlop();
		mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
		mDayOfMonth = mCurrentTime.get(Calendar.DAY_OF_MONTH);
	}

	public void setOnValueChangeListener(OnValueChangeListener p_objListener) {
		mListener = p_objListener;
	}

	/**
	 * Moves the centre line to the given time (copied); ignored while the user holds the ruler.
	 */
	public void setCalendar(Calendar p_objCalendar) {
		if (!mIsTouching) {
			synchronized (mCurrentTime) {
				mCurrentTime.setTimeInMillis(p_objCalendar.getTimeInMillis());
			}
			postInvalidate();
		}
	}

	/**
	 * The time under the centre line, as a new Calendar; safe to call from any thread.
	 */
	public Calendar getCurrentTime() {
		synchronized (mCurrentTime) {
			return (Calendar) mCurrentTime.clone();
		}
	}

	/**
	 * Sets the recorded segments to draw.
	 */
	public void setRecordTime(ArrayList<RecordTimeSegment> p_objRecordTimeList) {
		int nCount = p_objRecordTimeList.size();
		long[] objBegins = new long[nCount];
		long[] objEnds = new long[nCount];
		boolean[] objAlarms = new boolean[nCount];
		for (int i = 0; i < nCount; i++) {
			RecordTimeSegment objSegment = p_objRecordTimeList.get(i);
			objBegins[i] = timeStructToCalendar(objSegment.getRecordBeginTime()).getTimeInMillis();
			objEnds[i] = timeStructToCalendar(objSegment.getRecordEndTime()).getTimeInMillis();
			objAlarms[i] = objSegment.isAlarmRecordFlag();
		}
		mBeginTimes = objBegins;
		mEndTimes = objEnds;
		mIsAlarms = objAlarms;
		postInvalidate();
	}

	/**
	 * True draws only the alarm segments, false draws all; the caller redraws.
	 */
	public void isOnlyShowAlarmRecord(boolean p_bIsOnlyAlarm) {
		mIsOnlyAlarm = p_bIsOnlyAlarm;
	}

	/**
	 * Tells the ruler which day of the month is being played; a drag that ends on another day
	 * reports onChangeHour.
	 */
	public void sendDayOfMonth(int p_nDay) {
		mDayOfMonth = p_nDay;
	}

	/**
	 * TimeStruct (month 1-based) to a Calendar with milliseconds 0.
	 */
	public Calendar timeStructToCalendar(TimeStruct p_objTime) {
		Calendar objCalendar = Calendar.getInstance();
		objCalendar.clear();
		objCalendar.set(p_objTime.getYear(), p_objTime.getMonth() - 1, p_objTime.getDay(), p_objTime.getHour(),
				p_objTime.getMinute(), p_objTime.getSecond());
		return objCalendar;
	}

	/**
	 * Calendar to a TimeStruct (month 1-based).
	 */
	public TimeStruct calendarToTimeStruct(Calendar p_objCalendar) {
		TimeStruct objTime = new TimeStruct();
		objTime.setYear(p_objCalendar.get(Calendar.YEAR));
		objTime.setMonth(p_objCalendar.get(Calendar.MONTH) + 1);
		objTime.setDay(p_objCalendar.get(Calendar.DAY_OF_MONTH));
		objTime.setHour(p_objCalendar.get(Calendar.HOUR_OF_DAY));
		objTime.setMinute(p_objCalendar.get(Calendar.MINUTE));
		objTime.setSecond(p_objCalendar.get(Calendar.SECOND));
		return objTime;
	}

	@Override
	protected void onDraw(Canvas p_objCanvas) {
		super.onDraw(p_objCanvas);
		int nWidth = getWidth();
		int nHeight = getHeight();
		if (nWidth == 0) {
			return;
		}
		Calendar objCurrent = getCurrentTime();
		long nLeft = objCurrent.getTimeInMillis() - SPAN_MILLIS / 2;
		float fPixelPerMilli = (float) nWidth / SPAN_MILLIS;

		// recorded segments
		long[] objBegins = mBeginTimes;
		long[] objEnds = mEndTimes;
		boolean[] objAlarms = mIsAlarms;
		for (int i = 0; i < objBegins.length; i++) {
			if (mIsOnlyAlarm && !objAlarms[i]) {
				continue;
			}
			float fStart = Math.max(0, (objBegins[i] - nLeft) * fPixelPerMilli);
			float fEnd = Math.min(nWidth, (objEnds[i] - nLeft) * fPixelPerMilli);
			if (fEnd > fStart) {
				mPaint.setColor(objAlarms[i] ? Color.parseColor("#F44336") : Color.parseColor("#00BCD4"));
				p_objCanvas.drawRect(fStart, nHeight * 0.55f, fEnd, nHeight * 0.75f, mPaint);
			}
		}

		// ticks every ten minutes, hours labelled
		Calendar objTick = (Calendar) objCurrent.clone();
		objTick.setTimeInMillis(nLeft);
		objTick.set(Calendar.MINUTE, objTick.get(Calendar.MINUTE) / TICK_MINUTES * TICK_MINUTES);
		objTick.set(Calendar.SECOND, 0);
		objTick.set(Calendar.MILLISECOND, 0);
		mPaint.setColor(Color.GRAY);
		while (objTick.getTimeInMillis() <= nLeft + SPAN_MILLIS) {
			float fX = (objTick.getTimeInMillis() - nLeft) * fPixelPerMilli;
			boolean bIsHour = objTick.get(Calendar.MINUTE) == 0;
			p_objCanvas.drawLine(fX, nHeight * 0.3f, fX, nHeight * (bIsHour ? 0.5f : 0.4f), mPaint);
			if (bIsHour) {
				String strHour = mHourFormatter.format(objTick.getTime());
				p_objCanvas.drawText(strHour, fX - mPaint.measureText(strHour) / 2, nHeight * 0.25f, mPaint);
			}
			objTick.add(Calendar.MINUTE, TICK_MINUTES);
		}

		// centre line and current time
		mPaint.setColor(Color.parseColor("#FF9800"));
		p_objCanvas.drawRect(nWidth / 2f - 1, 0, nWidth / 2f + 1, nHeight * 0.8f, mPaint);
		String strTime = mTimeFormatter.format(objCurrent.getTime());
		p_objCanvas.drawText(strTime, (nWidth - mPaint.measureText(strTime)) / 2, nHeight * 0.95f, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent p_objEvent) {
		float fX = p_objEvent.getX();
		switch (p_objEvent.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = fX;
			mLastX = fX;
			mIsTouching = true;
			mIsDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mIsDragging && Math.abs(fX - mDownX) > mTouchSlop) {
				mIsDragging = true;
				if (null != mListener) {
					mListener.onStartSeekTime();
				}
			}
			if (mIsDragging && getWidth() > 0) {
				long nShift = (long) ((mLastX - fX) * SPAN_MILLIS / getWidth());
				synchronized (mCurrentTime) {
					mCurrentTime.setTimeInMillis(mCurrentTime.getTimeInMillis() + nShift);
				}
				mLastX = fX;
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsTouching = false;
			if (mIsDragging) {
				mIsDragging = false;
				Calendar objTime = getCurrentTime();
				if (null != mListener) {
					if (objTime.get(Calendar.DAY_OF_MONTH) != mDayOfMonth) {
						mDayOfMonth = objTime.get(Calendar.DAY_OF_MONTH);
						mListener.onChangeHour(objTime);
					}
					mListener.onSeekTime(calendarToTimeStruct(objTime));
				}
			}
			break;
		default:
			break;
		}
		return true;
	}
}

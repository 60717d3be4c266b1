/*
 * Draws a month calendar as a grid of seven columns by six rows. The grid is built by fillDate
 * into Row and Cell objects and painted by onDraw. fillDate lays out the shown month with
 * spill-over days from the months on either side, and flags days found in a list of date strings.
 * A tap picks a cell, and getSelectDay and related getters read it later. mShowDate is static, so
 * every CalendarCard shares the shown month, and each new instance resets it through init. The
 * slide methods step that month and call update to rebuild and repaint the grid.
 */
package pribetra.inview.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixrodex.ConceptProLite3.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import pribetra.inview.common.CustomDate;
import pribetra.inview.common.DateUtil;
import pribetra.inview.common.TimeStruct;
import pribetra.nvms.mpldcp.RecordTimeSegment;

public class CalendarCard extends View {
	private static final int TOTAL_COL = 7; // Total columns
	private static final int TOTAL_ROW = 6; // Total rows

	private Paint mCirclePaint; // Paint of today's circle
	private Paint mSelectCirclePaint;
	private Paint mTextPaint; // Paint of date
	private Paint mRecordPaint; // Record flag
	private float mDownX; // Touch coordinates of Down
	private float mDownY;
	private int mCellSpace; // Width and height of every grid
	/**
	 * Indexed by row; each Row holds seven Cells. The slots stay null until fillDate runs, which
	 * is why the draw and touch paths check for null.
	 */
	private Row rows[] = new Row[TOTAL_ROW]; // Array that holds date information of every grid

	private static CustomDate mShowDate; // Month display instance

	/**
	 * This pair is the single selection shared by the touch handling and the getters. fillDate
	 * moves it to today only when the shown month is the current one; otherwise the old position
	 * is kept.
	 */
	private int mLastX = 0; // Column position of select date
	private int mLastY = 0; // Row position of select date

	Context mContext;
	/**
	 * Entries are parsed by hasRecord at fixed offsets (year 0-4, month 5-7, day 8-10), so they
	 * are expected in a yyyy-MM-dd layout.
	 */
	private ArrayList<String> m_DateList = new ArrayList<String>();

	public static final String INTENT_KEY_SELECTDAY = "SelectDay";
	public static final String INTENT_KEY_RECORDTIMELIST = "RecordTimeList";

	public CalendarCard(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public CalendarCard(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CalendarCard(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Only this constructor stores the context and the record date list. The date list has to be
	 * set before init, because init fills the grid and fillDate reads the list through hasRecord.
	 */
	public CalendarCard(Context context, ArrayList<String> p_DateList) {
		super(context);
		mContext = context;
		m_DateList = p_DateList;
		init(context);
	}

	private void init(Context context) {
		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mRecordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mSelectCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mSelectCirclePaint.setStyle(Paint.Style.FILL);
		mSelectCirclePaint.setColor(Color.parseColor("#B1B1B1"));
		mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mCirclePaint.setStyle(Paint.Style.FILL);
		mCirclePaint.setColor(Color.parseColor("#00bcc4"));
		initDate();
	}

	/**
	 * Show the current month and fill its day information
	 */
	private void initDate() {
		// This replaces the static month that all instances share, not just this view's copy.
		mShowDate = new CustomDate();
		fillDate();
	}

	/**
	 * Update month day information displayed
	 */
	private void fillDate() {
		int monthDay = DateUtil.getCurrentMonthDay(); // Today's date
		int lastMonthDays = DateUtil.getMonthDays(mShowDate.getYear(),
				mShowDate.getMonth() - 1); // Previous month totalday
		int currentMonthDays = DateUtil.getMonthDays(mShowDate.getYear(),
				mShowDate.getMonth()); // Current month totalday
		int firstDayWeek = DateUtil.getWeekDayFromDate(mShowDate.getYear(),
				mShowDate.getMonth());
		boolean isCurrentMonth = false;
		if (DateUtil.isCurrentMonth(mShowDate)) {
			isCurrentMonth = true;
		}
		int day = 0;
		// All 42 slots are filled on every call. For example, with firstDayWeek 3, 30 days and 31
		// days in the previous month, positions 0-2 get previous-month days 29, 30 and 31, and
		// positions 3-32 get days 1-30. Positions 33-41 then get next-month days 1-9.
		for (int j = 0; j < TOTAL_ROW; j++) {
			rows[j] = new Row(j);
			for (int i = 0; i < TOTAL_COL; i++) {
				int position = i + j * TOTAL_COL; // Grid position
				// This month
				if (position >= firstDayWeek
						&& position < firstDayWeek + currentMonthDays) {
					day++;
					Cell objDayCell = new Cell(CustomDate.modifyDayForObject(
							mShowDate, day), State.CURRENT_MONTH_DAY, i, j);
					if (hasRecord(day)) {
						objDayCell.setRecord(true);
					}
					rows[j].cells[i] = objDayCell;
					if (isCurrentMonth && day == monthDay) {
						objDayCell.modifyState(State.TODAY);
						mLastX = i;
						mLastY = j;
						// Selecting today here also calls invalidate, so a fresh grid in the
						// current month opens with today circled.
						circleClickCell(mLastX, mLastY);
					}

					// Mark the days after today
					if (isCurrentMonth && day > monthDay) {
						objDayCell.modifyState(State.UNREACH_DAY);
					}
				}

				// Day of last month
				else if (position < firstDayWeek) {
					CustomDate objCustomDate = new CustomDate(
							mShowDate.getYear(), mShowDate.getMonth() - 1,
							lastMonthDays - (firstDayWeek - position - 1));
					rows[j].cells[i] = new Cell(objCustomDate,
							State.PAST_MONTH_DAY, i, j);
				}
				// Overflow days of next month
				else if (position >= firstDayWeek + currentMonthDays) {
					CustomDate objCustomDate = new CustomDate(
							mShowDate.getYear(), mShowDate.getMonth() + 1,
							position - firstDayWeek - currentMonthDays + 1);
					rows[j].cells[i] = new Cell(objCustomDate,
							State.NEXT_MONTH_DAY, i, j);
				}
			}
		}
	}

	/**
	 * Compares the shown year and month (1-based, as the slide methods treat it) and pDay against
	 * each list entry. It returns on the first match, and an empty list gives false. An entry
	 * shorter than ten characters, or with non-digits at those offsets, makes the substring or
	 * parse throw.
	 */
	private boolean hasRecord(int pDay) {
		boolean bHasRecord = true;

		Calendar objDay = Calendar.getInstance();
		objDay.set(Calendar.YEAR, mShowDate.getYear());
		objDay.set(Calendar.MONTH, mShowDate.getMonth() - 1);
		objDay.set(Calendar.DAY_OF_MONTH, pDay);
		objDay.set(Calendar.HOUR_OF_DAY, 0);
		objDay.set(Calendar.MINUTE, 0);
		objDay.set(Calendar.SECOND, 0);
		int nYear = mShowDate.getYear();
		int nMonth = mShowDate.getMonth();
		int nDay = pDay;
		for(int i =0; i<m_DateList.size(); i++){
			String strDate = m_DateList.get(i);
			int year = Integer.valueOf(strDate.substring(0,4));
			int month = Integer.valueOf(strDate.substring(5,7));
			int day = Integer.valueOf(strDate.substring(8,10));
			if(nYear==year && nMonth == month && nDay==day){
				return bHasRecord;
			}
		}
		bHasRecord = false;
		return bHasRecord;
	}

	/**
	 * If there have been alarm records
	 */
	private boolean isAlarmRecord(List<RecordTimeSegment> pRecordTimeList) {
		// Scans the whole list without stopping early and returns true if any segment carries the
		// alarm flag. An empty list gives false.
		boolean isAlarmRecord = false;

		for (int i = 0; i < pRecordTimeList.size(); i++) {
			RecordTimeSegment objRecordTime = pRecordTimeList.get(i);
			if (objRecordTime.isAlarmRecordFlag()) {
				isAlarmRecord = true;
			}
		}

		return isAlarmRecord;
	}

	/**
	 * Time struct to Calendar
	 */
	public Calendar timeStructToCalendar(TimeStruct pTime) {
		// TimeStruct months are 1-based, so one is subtracted for Calendar's 0-based months.
		// Milliseconds are not set, so they keep the value from getInstance.
		Calendar objCalendar = Calendar.getInstance();
		objCalendar.set(Calendar.YEAR, pTime.getYear());
		objCalendar.set(Calendar.MONTH, pTime.getMonth() - 1);
		objCalendar.set(Calendar.DAY_OF_MONTH, pTime.getDay());
		objCalendar.set(Calendar.HOUR_OF_DAY, pTime.getHour());
		objCalendar.set(Calendar.MINUTE, pTime.getMinute());
		objCalendar.set(Calendar.SECOND, pTime.getSecond());

		return objCalendar;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 0; i < TOTAL_ROW; i++) {
			if (rows[i] != null) {
				rows[i].drawCells(canvas);
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The cell size comes from the width only and is used for both axes. For example, a width
		// of 700 gives 100-pixel cells and a text size of 33, and the height is ignored.
		mCellSpace = w / TOTAL_COL;
		// Text size
		mTextPaint.setTextSize(mCellSpace / 3);
	}

	/**
	 * Get coordinates of click within the grid
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The last selection is cleared; ACTION_UP selects a cell again
		if (mLastX >= 0 && mLastX < TOTAL_COL && mLastY >= 0 && mLastY < TOTAL_ROW
				&& rows[mLastY] != null) {
			rows[mLastY].cells[mLastX].setSelected(false);
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = event.getX();
				mDownY = event.getY();
				break;

			case MotionEvent.ACTION_UP:
				// The cell comes from the ACTION_DOWN point. A point outside the grid, such as below
				// the sixth row, or any point before the first layout (mCellSpace 0 gives Infinity,
				// cast to Integer.MAX_VALUE), keeps the last selection, which is selected again.
				int nX = (int) (mDownX / mCellSpace); // Column position of select date
				int nY = (int) (mDownY / mCellSpace); // Row position of select date
				if (nX < TOTAL_COL && nY < TOTAL_ROW) {
					mLastX = nX;
					mLastY = nY;
				}
				circleClickCell(mLastX, mLastY);
				break;

			default:
				break;
		}
		return true;
	}

	/**
	 * Choose grid date after the click event
	 */
	private void circleClickCell(int col, int row) {
		// Positions beyond the last column or row select nothing.
		if (col >= TOTAL_COL || row >= TOTAL_ROW)
			return;
		if (rows[row] != null) {
			rows[row].cells[col].setSelected(true);
		}
		invalidate();
	}

	class Row {
		public int mRowIndex;
		public Cell[] cells = new Cell[TOTAL_COL];

		Row(int pRowIndex) {
			this.mRowIndex = pRowIndex;
		}

		/**
		 * Cells paint themselves in column order; null slots, which only exist before fillDate
		 * runs, are skipped.
		 */
		public void drawCells(Canvas canvas) {
			for (int i = 0; i < cells.length; i++) {
				if (cells[i] != null) {
					cells[i].drawSelf(canvas);
				}
			}
		}
	}

	class Cell {
		public CustomDate mDate;
		public State mState;
		public int mColumn; // Column
		public int mRow; // Row
		private boolean mIsSelected = false;
		private boolean mHasRecord = false;
		private boolean mIsAlarm = false;
		private List<RecordTimeSegment> mRecordTimeList = null;

		public Cell(CustomDate date, State state, int pColumn, int pRow) {
			this.mDate = date;
			this.mState = state;
			this.mColumn = pColumn;
			this.mRow = pRow;
		}

		public void setSelected(boolean pIsSelected) {
			mIsSelected = pIsSelected;
		}

		public void setRecord(boolean pHasRecord) {
			mHasRecord = pHasRecord;
		}

		public boolean hasRecord() {
			return mHasRecord;
		}

		public void setAlarm(boolean pIsAlarm) {
			mIsAlarm = pIsAlarm;
		}

		public void setRecordTime(List<RecordTimeSegment> pRecordTimeList) {
			mRecordTimeList = pRecordTimeList;
		}

		public List<RecordTimeSegment> getRecordTime() {
			return mRecordTimeList;
		}

		/**
		 * Fills a grey disc centred in the cell with a radius of a third of the cell. drawSelf
		 * draws it before the day number, so the number sits on top.
		 */
		public void drawCircle(Canvas canvas) {
			canvas.drawCircle((float)(mCellSpace * (mColumn + 0.5)), (float)((mRow + 0.5) * mCellSpace), mCellSpace / 3, mSelectCirclePaint);
		}

		public void modifyState(State pState) {
			mState = pState;
		}

		/**
		 * Draw this cell
		 */
		public void drawSelf(Canvas canvas) {
			// The text and circle paints are shared by all cells, so each case sets the colour
			// before this cell's text is drawn. TODAY also switches the shared circle paint to an
			// outline on every draw.
			switch (mState) {
				case TODAY:
					mTextPaint.setColor(Color.parseColor("#00bcd4"));
					mCirclePaint.setStyle(Paint.Style.STROKE);
					canvas.drawCircle((float)(mCellSpace * (mColumn + 0.5)), (float)((mRow + 0.5) * mCellSpace), mCellSpace / 3, mCirclePaint);
					break;
				case CURRENT_MONTH_DAY: // Draw date of this month
					mTextPaint.setColor(Color.BLACK);
					break;

				case PAST_MONTH_DAY:
				case NEXT_MONTH_DAY:
					mTextPaint.setColor(Color.GRAY);
					break;

				case UNREACH_DAY: // Draw date after today
					mTextPaint.setColor(Color.BLACK);
					break;

				default:
					break;
			}

			// Draw currently selected date
			if (mIsSelected) {
				drawCircle(canvas);
			}

			String strContent = new StringBuilder(String.valueOf(mDate.getDay()))
					.toString();

			// The number is centred horizontally by its measured width. The baseline is placed at
			// 0.7 of the cell height, pulled up by half the width of its first character.
			canvas.drawText(
					strContent,
					(float) ((mColumn + 0.5) * mCellSpace - mTextPaint.measureText(strContent) / 2),
					(float) ((mRow + 0.7) * mCellSpace - mTextPaint.measureText(strContent, 0, 1) / 2),
					mTextPaint);
			// The alarm icon wins over the plain record icon. Both are drawn with their top edge
			// at the text baseline row and shifted left by half the first character's width.
			if (mIsAlarm) {
				Drawable objDrawable = mContext.getResources().getDrawable(R.drawable.cv_icon_spoint_alarm2x);
				Bitmap objBitmap = ((BitmapDrawable) objDrawable).getBitmap();
				canvas.drawBitmap(objBitmap,
						(float) ((mColumn + 0.5) * mCellSpace - mTextPaint.measureText(strContent, 0, 1) / 2),
						(float) ((mRow + 0.7) * mCellSpace), mRecordPaint);
			} else if (mHasRecord) {
				Drawable objDrawable = mContext.getResources().getDrawable(R.drawable.cv_icon_spoint_all2x);
				Bitmap objBitmap = ((BitmapDrawable) objDrawable).getBitmap();
				canvas.drawBitmap(objBitmap,
						(float) ((mColumn + 0.5) * mCellSpace - mTextPaint.measureText(strContent, 0, 1) / 2),
						(float) ((mRow + 0.7) * mCellSpace), mRecordPaint);
			}
		}
	}

	/**
	 * Swipe to the last month
	 */
	public void leftSlide() {
		// January wraps back to December of the previous year, and other months step back by one
		// before the grid is rebuilt.
		if (mShowDate.getMonth() == 1) {
			mShowDate.setMonth(12);
			mShowDate.setYear(mShowDate.getYear() - 1);
		} else {
			mShowDate.setMonth(mShowDate.getMonth() - 1);
		}
		update();
	}

	/**
	 * Swipe to the next month
	 */
	public void rightSlide() {
		// December wraps to January of the next year, and other months step forward by one.
		if (mShowDate.getMonth() == 12) {
			mShowDate.setMonth(1);
			mShowDate.setYear(mShowDate.getYear() + 1);
		} else {
			mShowDate.setMonth(mShowDate.getMonth() + 1);
		}
		update();
	}

	/**
	 * Refresh monthview display
	 */
	public void update() {
		// Rebuilding the grid replaces every Cell, so any selected flag is lost. Only mLastX and
		// mLastY carry the selection over into the new month.
		fillDate();
		invalidate();
	}

	/**
	 * Get current displayed year month
	 */
	public String getCurrentYearMonth() {
		int nMonth = mShowDate.getMonth();

		// Months below 10 are padded with a zero, so year Y and month 3 give "Y-03".
		return new StringBuilder(String.valueOf(mShowDate.getYear()))
				.append("-")
				.append((nMonth > 9) ? nMonth : ("0" + nMonth))
				.toString();
	}

	/**
	 * Date current selected
	 */
	public CustomDate getSelectDay() {
		// The last selection always lies inside the grid, since taps outside it keep the old one.
		return rows[mLastY].cells[mLastX].mDate;
	}

	public boolean isSelectDayHasRecord() {
		// Reads the record flag that fillDate set from the date list on the selected cell.
		return rows[mLastY].cells[mLastX].hasRecord();
	}

	public List<RecordTimeSegment> getRecordTimeList() {
		// Returns whatever setRecordTime stored on the selected cell, which is null if it was
		// never set.
		return rows[mLastY].cells[mLastX].getRecordTime();
	}

	/**
	 * State of grid
	 */
	enum State {
		/**
		 * TODAY and UNREACH_DAY replace CURRENT_MONTH_DAY only when the shown month is the current
		 * month.
		 */
		TODAY, CURRENT_MONTH_DAY, PAST_MONTH_DAY, NEXT_MONTH_DAY, UNREACH_DAY;
	}
}

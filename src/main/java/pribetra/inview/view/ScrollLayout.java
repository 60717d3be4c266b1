package pribetra.inview.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Scroller;
import android.widget.TextView;

import com.ixrodex.ConceptProLite3.R;

import java.util.List;

/**
 * Horizontal pager of the live preview: every child is one page as wide as this layout. The
 * windows consume the touches themselves and hand them in through responseTouchEvent. When a
 * swipe settles on another page, message 102 (arg1 old page, arg2 new page) goes to the slide
 * handler.
 */
public class ScrollLayout extends ViewGroup
{
	private static final int SNAP_VELOCITY = 600;	// px/s that turn a short swipe into a page change
	private static final int MSG_SLIDE_WINDOW = 102;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mCurScreen = 0;
	private float mLastMotionX;
	private Handler mSlideHandler;
	private List<ImageView> mTipsList;
	private List<ImageView> mFullTipsList;
	private TextView mTipNumber;
	private TextView mFullTipNumber;
	// Moves the pages one step of the running scroll every frame (about 16 ms)
	private final Runnable mScrollStep = new Runnable()
	{
		@Override
		public void run()
		{
			if (mScroller.computeScrollOffset())
			{
				scrollTo(mScroller.getCurrX(), 0);
				postDelayed(this, 16);
			}
		}
	};

	public ScrollLayout(Context p_Context, AttributeSet p_Attrs)
	{
		super(p_Context, p_Attrs);
		mScroller = new Scroller(p_Context);
	}

	/**
	 * Sets the handler that gets message 102 after a swipe to another page.
	 */
	public void setSlideHandle(Handler p_Handler)
	{
		mSlideHandler = p_Handler;
	}

	/**
	 * Sets the text that shows "page/pages" in the normal screen.
	 */
	public void setTipNumber(TextView p_TipNumber)
	{
		mTipNumber = p_TipNumber;
	}

	/**
	 * Sets the page dots of the normal screen, one per page.
	 */
	public void setTipsList(List<ImageView> p_TipsList)
	{
		mTipsList = p_TipsList;
	}

	/**
	 * Sets the text that shows "page/pages" in full screen.
	 */
	public void setFullTipNumber(TextView p_TipNumber)
	{
		mFullTipNumber = p_TipNumber;
	}

	/**
	 * Sets the page dots of full screen, one per page.
	 */
	public void setFullTipsList(List<ImageView> p_TipsList)
	{
		mFullTipsList = p_TipsList;
	}

	/**
	 * @return the page shown
	 */
	public int getCurrentScreen()
	{
		return mCurScreen;
	}

	/**
	 * Moves to a page (kept within the pages there are) and marks its dot and number.
	 * @param p_Page the page
	 * @param p_IsSlide true: scroll there and send message 102 if the page changed; false: jump
	 *        there at once without a message
	 */
	public void snapToScreen(int p_Page, boolean p_IsSlide)
	{
		int nPage = Math.max(0, Math.min(p_Page, getChildCount() - 1));
		int nLastPage = mCurScreen;
		mCurScreen = nPage;
		int nDelta = nPage * getWidth() - getScrollX();
		if (p_IsSlide)
		{
			mScroller.startScroll(getScrollX(), 0, nDelta, 0, Math.abs(nDelta));
			removeCallbacks(mScrollStep);
			post(mScrollStep);
		}
		else
		{
			mScroller.abortAnimation();
			scrollTo(nPage * getWidth(), 0);
		}
		updateTips();
		if (p_IsSlide && nPage != nLastPage && mSlideHandler != null)
		{
			Message objMsg = mSlideHandler.obtainMessage(MSG_SLIDE_WINDOW, nLastPage, nPage);
			mSlideHandler.sendMessage(objMsg);
		}
	}

	/**
	 * Drags the pages with a touch a window passed on, and on release settles on a page: the next
	 * one after a fast swipe, otherwise the one showing most.
	 */
	public void responseTouchEvent(MotionEvent p_Event)
	{
		// Screen coordinates: the window that got the touch moves with the pages
		float fX = p_Event.getRawX();
		if (mVelocityTracker == null)
		{
			mVelocityTracker = VelocityTracker.obtain();
		}
		MotionEvent objEvent = MotionEvent.obtain(p_Event);
		objEvent.setLocation(fX, p_Event.getRawY());
		mVelocityTracker.addMovement(objEvent);
		objEvent.recycle();

		switch (p_Event.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished())
			{
				mScroller.abortAnimation();
			}
			mLastMotionX = fX;
			break;
		case MotionEvent.ACTION_MOVE:
			int nMax = Math.max(0, (getChildCount() - 1) * getWidth());
			int nX = Math.max(0, Math.min(nMax, getScrollX() + (int) (mLastMotionX - fX)));
			scrollTo(nX, 0);
			mLastMotionX = fX;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			float fVelocity = mVelocityTracker.getXVelocity();
			if (fVelocity > SNAP_VELOCITY && mCurScreen > 0)
			{
				snapToScreen(mCurScreen - 1, true);
			}
			else if (fVelocity < -SNAP_VELOCITY && mCurScreen < getChildCount() - 1)
			{
				snapToScreen(mCurScreen + 1, true);
			}
			else if (getWidth() > 0)
			{
				snapToScreen((getScrollX() + getWidth() / 2) / getWidth(), true);
			}
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			break;
		default:
			break;
		}
	}

	@Override
	protected void onMeasure(int p_WidthSpec, int p_HeightSpec)
	{
		int nWidth = MeasureSpec.getSize(p_WidthSpec);
		int nHeight = MeasureSpec.getSize(p_HeightSpec);
		setMeasuredDimension(nWidth, nHeight);
		int nChildWidth = MeasureSpec.makeMeasureSpec(nWidth, MeasureSpec.EXACTLY);
		int nChildHeight = MeasureSpec.makeMeasureSpec(nHeight, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++)
		{
			getChildAt(i).measure(nChildWidth, nChildHeight);
		}
	}

	@Override
	protected void onLayout(boolean p_Changed, int p_Left, int p_Top, int p_Right, int p_Bottom)
	{
		int nWidth = p_Right - p_Left;
		int nHeight = p_Bottom - p_Top;
		for (int i = 0; i < getChildCount(); i++)
		{
			View objChild = getChildAt(i);
			objChild.layout(i * nWidth, 0, (i + 1) * nWidth, nHeight);
		}
		// A new size (first layout, rotation): show the current page in its new place
		if (p_Changed)
		{
			mScroller.abortAnimation();
			scrollTo(mCurScreen * nWidth, 0);
		}
	}

	// Marks the dot of the page shown and writes "page/pages"
	private void updateTips()
	{
		markTips(mTipsList);
		markTips(mFullTipsList);
		String strNumber = (mCurScreen + 1) + "/" + getChildCount();
		if (mTipNumber != null)
		{
			mTipNumber.setText(strNumber);
		}
		if (mFullTipNumber != null)
		{
			mFullTipNumber.setText(strNumber);
		}
	}

	private void markTips(List<ImageView> p_Tips)
	{
		if (p_Tips == null)
		{
			return;
		}
		for (int i = 0; i < p_Tips.size(); i++)
		{
			p_Tips.get(i).setBackgroundResource(i == mCurScreen
					? R.drawable.livepreview_focused : R.drawable.livepreview_unfocused);
		}
	}
}

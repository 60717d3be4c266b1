/*
 * Stand-in for the SlidingMenu library's com.jeremyfeinstein.slidingmenu.lib.SlidingMenu (not served
 * by any registry). Own code written from the callers: the content slides right to show the menu
 * lying behind it; only the members the app calls, plus what SlidingFragmentActivity needs.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends ViewGroup {
	/** Swiping over the content does nothing; the menu opens only through code. */
	public static final int TOUCHMODE_NONE = 2;
	/** Swiping anywhere over the content opens or closes the menu. */
	public static final int TOUCHMODE_FULLSCREEN = 1;

	private FrameLayout m_Behind;
	private FrameLayout m_Above;
	private boolean m_bMenuShowing = false;
	private boolean m_bSlidingEnabled = true;
	private int m_nTouchModeAbove = TOUCHMODE_FULLSCREEN;
	private int m_nBehindOffset = 0;
	private int m_nShadowWidth = 0;
	private Drawable m_Shadow;
	private float m_fBehindScrollScale = 0.33f;
	private float m_fFadeDegree = 0f;
	private float m_fDownX = -1;

	public SlidingMenu(Context p_Context) {
		super(p_Context);
		m_Behind = new FrameLayout(p_Context);
		m_Above = new FrameLayout(p_Context);
		addView(m_Behind);
		addView(m_Above);
		setWillNotDraw(false);
	}

	/**
	 * Puts the view that the menu slides away from (the activity's content).
	 */
	public void setContent(View p_View) {
		m_Above.removeAllViews();
		m_Above.addView(p_View, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Puts the view shown behind the content when the menu is open.
	 */
	public void setMenu(View p_View) {
		m_Behind.removeAllViews();
		m_Behind.addView(p_View, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Whether a swipe over the content may move the menu.
	 */
	public void setSlidingEnabled(boolean p_bEnabled) {
		m_bSlidingEnabled = p_bEnabled;
	}

	/**
	 * TOUCHMODE_NONE or TOUCHMODE_FULLSCREEN.
	 */
	public void setTouchModeAbove(int p_nMode) {
		m_nTouchModeAbove = p_nMode;
	}

	/**
	 * Width of the content left visible at the right edge while the menu is open.
	 */
	public void setBehindOffsetRes(int p_nResId) {
		m_nBehindOffset = getResources().getDimensionPixelSize(p_nResId);
		requestLayout();
	}

	public void setShadowWidthRes(int p_nResId) {
		m_nShadowWidth = getResources().getDimensionPixelSize(p_nResId);
		invalidate();
	}

	/**
	 * Drawable painted along the content's left edge, over the menu.
	 */
	public void setShadowDrawable(int p_nResId) {
		m_Shadow = getResources().getDrawable(p_nResId);
		invalidate();
	}

	/**
	 * How far the closed menu lies off to the left, as a share of its width.
	 */
	public void setBehindScrollScale(float p_fScale) {
		m_fBehindScrollScale = p_fScale;
		updatePositions();
	}

	/**
	 * How much the closed menu is faded out (0 none, 1 fully).
	 */
	public void setFadeDegree(float p_fDegree) {
		m_fFadeDegree = p_fDegree;
		updatePositions();
	}

	/**
	 * Slides the content back over the menu.
	 */
	public void showContent() {
		m_bMenuShowing = false;
		updatePositions();
	}

	/**
	 * Slides the content right so the menu shows.
	 */
	public void showMenu() {
		m_bMenuShowing = true;
		updatePositions();
	}

	public void toggle() {
		if (m_bMenuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	private int getMenuWidth() {
		return Math.max(0, getWidth() - m_nBehindOffset);
	}

	private void updatePositions() {
		int nMenuWidth = getMenuWidth();
		m_Above.setTranslationX(m_bMenuShowing ? nMenuWidth : 0);
		m_Behind.setTranslationX(m_bMenuShowing ? 0 : -nMenuWidth * m_fBehindScrollScale);
		m_Behind.setAlpha(m_bMenuShowing ? 1f : 1f - m_fFadeDegree);
		// The menu takes no touches while the content covers it.
		m_Behind.setVisibility(m_bMenuShowing ? VISIBLE : INVISIBLE);
		invalidate();
	}

	@Override
	protected void onMeasure(int p_nWidthSpec, int p_nHeightSpec) {
		int nWidth = getDefaultSize(0, p_nWidthSpec);
		int nHeight = getDefaultSize(0, p_nHeightSpec);
		setMeasuredDimension(nWidth, nHeight);
		int nHeightSpec = MeasureSpec.makeMeasureSpec(nHeight, MeasureSpec.EXACTLY);
		m_Behind.measure(MeasureSpec.makeMeasureSpec(Math.max(0, nWidth - m_nBehindOffset), MeasureSpec.EXACTLY), nHeightSpec);
		m_Above.measure(MeasureSpec.makeMeasureSpec(nWidth, MeasureSpec.EXACTLY), nHeightSpec);
	}

	@Override
	protected void onLayout(boolean p_bChanged, int p_nLeft, int p_nTop, int p_nRight, int p_nBottom) {
		m_Behind.layout(0, 0, m_Behind.getMeasuredWidth(), m_Behind.getMeasuredHeight());
		m_Above.layout(0, 0, m_Above.getMeasuredWidth(), m_Above.getMeasuredHeight());
		updatePositions();
	}

	@Override
	protected void dispatchDraw(Canvas p_Canvas) {
		super.dispatchDraw(p_Canvas);
		if (m_bMenuShowing && m_Shadow != null && m_nShadowWidth > 0) {
			int nLeft = (int) (m_Above.getLeft() + m_Above.getTranslationX());
			m_Shadow.setBounds(nLeft - m_nShadowWidth, 0, nLeft, getHeight());
			m_Shadow.draw(p_Canvas);
		}
	}

	/**
	 * While the menu shows, a tap on the visible strip of content closes it; with sliding enabled
	 * and a full-screen touch mode a horizontal swipe of a fifth of the width opens or closes it.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent p_Event) {
		float fX = p_Event.getX();
		if (m_bMenuShowing && fX >= m_Above.getTranslationX()) {
			if (p_Event.getAction() == MotionEvent.ACTION_UP) {
				showContent();
			}
			return true;
		}
		if (!m_bSlidingEnabled || m_nTouchModeAbove == TOUCHMODE_NONE) {
			return false;
		}
		switch (p_Event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			m_fDownX = fX;
			break;
		case MotionEvent.ACTION_MOVE:
			float fDistance = fX - m_fDownX;
			if (m_fDownX >= 0 && Math.abs(fDistance) > getWidth() / 5) {
				m_fDownX = -1;
				if (fDistance > 0) {
					showMenu();
				} else {
					showContent();
				}
				return true;
			}
			break;
		default:
			m_fDownX = -1;
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent p_Event) {
		return onInterceptTouchEvent(p_Event) || m_bMenuShowing;
	}
}

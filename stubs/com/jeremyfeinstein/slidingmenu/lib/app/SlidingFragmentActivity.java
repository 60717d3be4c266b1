/*
 * Stand-in for the SlidingMenu library's com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity
 * (not served by any registry). Own code written from the callers: an ActionBarSherlock fragment
 * activity whose window holds a SlidingMenu, with the content above and the behind view under it.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends SherlockFragmentActivity {
	private SlidingMenu m_SlidingMenu;

	@Override
	public void onCreate(Bundle p_SavedInstanceState) {
		super.onCreate(p_SavedInstanceState);
		m_SlidingMenu = new SlidingMenu(this);
		super.setContentView(m_SlidingMenu);
	}

	/**
	 * Inflates the layout as the content lying above the menu.
	 */
	@Override
	public void setContentView(int p_nLayoutResId) {
		m_SlidingMenu.setContent(getLayoutInflater().inflate(p_nLayoutResId, m_SlidingMenu, false));
	}

	/**
	 * Inflates the layout as the menu shown behind the content.
	 */
	public void setBehindContentView(int p_nLayoutResId) {
		m_SlidingMenu.setMenu(getLayoutInflater().inflate(p_nLayoutResId, m_SlidingMenu, false));
	}

	public SlidingMenu getSlidingMenu() {
		return m_SlidingMenu;
	}

	/**
	 * Opens the menu when the content shows, closes it otherwise.
	 */
	public void toggle() {
		m_SlidingMenu.toggle();
	}

	/**
	 * Also finds views of the behind view (its fragment containers live only there).
	 */
	@Override
	public View findViewById(int p_nId) {
		View objView = super.findViewById(p_nId);
		if (objView == null && m_SlidingMenu != null) {
			objView = m_SlidingMenu.findViewById(p_nId);
		}
		return objView;
	}
}

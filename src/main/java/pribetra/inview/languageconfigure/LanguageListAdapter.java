package pribetra.inview.languageconfigure;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import pribetra.inview.view.LanguageListItem;

/**
 * Shows ready-made language rows; an item's id is its position.
 */
public class LanguageListAdapter extends BaseAdapter {
	private List<LanguageListItem> m_LanguageList = new ArrayList<LanguageListItem>();

	public void setLanguageList(List<LanguageListItem> p_LanguageList) {
		m_LanguageList = p_LanguageList;
		notifyDataSetChanged();
	}

	/**
	 * Checks the row at p_nIndex and unchecks all others.
	 */
	public void selectLanguage(int p_nIndex) {
		for (int i = 0; i < m_LanguageList.size(); i++) {
			m_LanguageList.get(i).selectLanguage(i == p_nIndex);
		}
	}

	/**
	 * @return the language name of the row at p_nIndex
	 */
	public String getLanguageName(int p_nIndex) {
		return m_LanguageList.get(p_nIndex).getLanguageName();
	}

	@Override
	public int getCount() {
		return m_LanguageList.size();
	}

	@Override
	public Object getItem(int p_nPosition) {
		return m_LanguageList.get(p_nPosition);
	}

	@Override
	public long getItemId(int p_nPosition) {
		return p_nPosition;
	}

	@Override
	public View getView(int p_nPosition, View p_ConvertView, ViewGroup p_Parent) {
		return m_LanguageList.get(p_nPosition);
	}
}

/*
 * Feeds a list view one HelpItemRow per topic from the list last given to
 * setHelpDescriptionItemList. The count, the items and the ids all read that one list, and each
 * row's id is just its position.
 */
package pribetra.nvms.help;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * One HelpItemRow per help topic.
 */
public class HelpItemListAdapter extends BaseAdapter {
	private Context m_Context;
	private ArrayList<HelpDescriptionItem> m_HelpDescriptionItemList = new ArrayList<HelpDescriptionItem>();

	public HelpItemListAdapter(Context p_Context) {
		m_Context = p_Context;
	}

	public void setHelpDescriptionItemList(ArrayList<HelpDescriptionItem> p_HelpDescriptionItemList) {
		// Keeps the caller's list itself, not a copy. Until a list is set, the adapter holds an
		// empty list and its count is zero.
		m_HelpDescriptionItemList = p_HelpDescriptionItemList;
	}

	@Override
	public int getCount() {
		return m_HelpDescriptionItemList.size();
	}

	@Override
	public Object getItem(int p_nPosition) {
		return m_HelpDescriptionItemList.get(p_nPosition);
	}

	@Override
	public long getItemId(int p_nPosition) {
		return p_nPosition;
	}

	/**
	 * A new row each time, because a row opens the topic it was built with.
	 */
	@Override
	public View getView(int p_nPosition, View p_ConvertView, ViewGroup p_Parent) {
		return new HelpItemRow(m_Context, m_HelpDescriptionItemList.get(p_nPosition));
	}
}

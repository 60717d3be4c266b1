package pribetra.inview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Column of collection-group rows (CollectGroupItem) with the list of those rows. The caller adds
 * and removes a row both as a view and in the list, so index i of the list is row i.
 */
public class CollectGroup extends LinearLayout
{
	private List<CollectGroupItem> mCollectList = new ArrayList<CollectGroupItem>();

	public CollectGroup(Context p_Context, AttributeSet p_Attrs)
	{
		super(p_Context, p_Attrs);
		setOrientation(VERTICAL);
	}

	/**
	 * Puts a row at the end of the list (the view is added by the caller).
	 */
	public void addCollectGroup(CollectGroupItem p_Item)
	{
		mCollectList.add(p_Item);
	}

	/**
	 * Takes row p_Index out of the list (the view is removed by the caller).
	 */
	public void removeCollectGroup(int p_Index)
	{
		mCollectList.remove(p_Index);
	}

	/**
	 * @return the rows, in order
	 */
	public List<CollectGroupItem> getCollectList()
	{
		return mCollectList;
	}
}

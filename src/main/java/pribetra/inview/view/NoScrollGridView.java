package pribetra.inview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid that does not scroll itself: it measures as tall as all its rows, so several grids can be
 * stacked inside one scrolling parent.
 */
public class NoScrollGridView extends GridView {
	/**
	 * True while the grid is being measured and not yet laid out, so an adapter can skip loading
	 * images for the views the measure pass asks for.
	 */
	public boolean isOnMeasure = false;

	public NoScrollGridView(Context p_objContext, AttributeSet p_objAttrs) {
		super(p_objContext, p_objAttrs);
	}

	@Override
	protected void onMeasure(int p_nWidthMeasureSpec, int p_nHeightMeasureSpec) {
		isOnMeasure = true;
		// An AT_MOST height this large makes GridView measure the height of every row.
		int nExpandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(p_nWidthMeasureSpec, nExpandSpec);
	}

	@Override
	protected void onLayout(boolean p_bChanged, int p_nLeft, int p_nTop, int p_nRight, int p_nBottom) {
		isOnMeasure = false;
		super.onLayout(p_bChanged, p_nLeft, p_nTop, p_nRight, p_nBottom);
	}
}

package pribetra.inview.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * One page of the live preview: up to N children in a √N x √N grid of equal cells that fill the
 * page (1 is 1 x 1, 4 is 2 x 2, 9 is 3 x 3, 16 is 4 x 4), row by row.
 */
public class SquareGridLayout extends ViewGroup
{
	private int mColumns;

	/**
	 * @param p_Context the context
	 * @param p_ScreenMode cells of the page: 1, 4, 9 or 16
	 */
	public SquareGridLayout(Context p_Context, int p_ScreenMode)
	{
		super(p_Context);
		mColumns = Math.max(1, (int) Math.round(Math.sqrt(p_ScreenMode)));
	}

	@Override
	protected void onMeasure(int p_WidthSpec, int p_HeightSpec)
	{
		int nWidth = MeasureSpec.getSize(p_WidthSpec);
		int nHeight = MeasureSpec.getSize(p_HeightSpec);
		setMeasuredDimension(nWidth, nHeight);
		for (int i = 0; i < getChildCount(); i++)
		{
			int nRow = i / mColumns;
			int nCol = i % mColumns;
			getChildAt(i).measure(
					MeasureSpec.makeMeasureSpec((nCol + 1) * nWidth / mColumns - nCol * nWidth / mColumns, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec((nRow + 1) * nHeight / mColumns - nRow * nHeight / mColumns, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean p_Changed, int p_Left, int p_Top, int p_Right, int p_Bottom)
	{
		int nWidth = p_Right - p_Left;
		int nHeight = p_Bottom - p_Top;
		for (int i = 0; i < getChildCount(); i++)
		{
			int nRow = i / mColumns;
			int nCol = i % mColumns;
			View objChild = getChildAt(i);
			objChild.layout(nCol * nWidth / mColumns, nRow * nHeight / mColumns,
					(nCol + 1) * nWidth / mColumns, (nRow + 1) * nHeight / mColumns);
		}
	}
}

/*
 * Shows one row of a language list: a name label plus an image that shows a check mark when the
 * row is chosen. Only the single-argument constructor inflates the language_item layout, and the
 * setters rely on the views it binds.
 */
package pribetra.inview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrodex.ConceptProLite3.R;

public class LanguageListItem extends RelativeLayout
{
	private TextView mLanguageName;
	private ImageView mSelected;
	/**
	 * Kept apart from the label so getLanguageName returns exactly what was last set, and an empty
	 * string before any set.
	 */
	private String mLanguage = "";
	
	public LanguageListItem(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	public LanguageListItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public LanguageListItem(Context context)
	{
		super(context);
		this.setGravity(Gravity.CENTER_VERTICAL);
		LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.language_item, null);
		mLanguageName = (TextView) view.findViewById(R.id.languageitem_name);
		mSelected = (ImageView) view.findViewById(R.id.languageitem_selected);
		addView(view);
	}
	
	public void setLanguageName(String pLanguageName)
	{
		mLanguage = pLanguageName;
		mLanguageName.setText(pLanguageName);
	}
	
	public String getLanguageName()
	{
		return mLanguage;
	}

	public void selectLanguage(boolean pIsSelected)
	{
		if (pIsSelected)
		{
			// The mark is shown through the image's background rather than its source. Resource id
			// 0 removes the background, which hides the mark.
			mSelected.setBackgroundResource(R.drawable.cv_button_ok_default2x);
		}
		else
		{
			mSelected.setBackgroundResource(0);
		}
	}
}

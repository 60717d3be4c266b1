/*
 * Builds one list-row view by inflating the base_item layout and placing it inside this
 * LinearLayout. Every widget reference is looked up once, in the constructor, and kept in a
 * protected field. Code with protected access can then show, hide or fill the checkboxes, arrow,
 * icons, texts, nested list and divider line without searching the tree again.
 */
package pribetra.inview.devicemanager;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrodex.ConceptProLite3.R;


public class BaseItemRow extends LinearLayout {

	protected ImageView deleteCheckImg;

	protected ImageView choseCheckImg;

	protected ImageView nextImag;

	protected ImageView itemTypeImag;
	
	protected ImageView expansionImag;

	protected TextView itemName;

	protected TextView itemDecripe;
	
	protected TextView itemDecripeDetail;


	protected  View spinerLine;
	
	protected ListView list;

	public BaseItemRow(Context context) {

		super(context);

		// Centres children vertically, which applies to the single inflated child added at the
		// end.
		setGravity(Gravity.CENTER_VERTICAL);

		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Passing a null root means the layout's own root layout parameters are not applied, so
		// the view is sized by addView's default parameters instead.
		View view = inflater.inflate(R.layout.base_item, null);
		
		this.deleteCheckImg = (ImageView) view
				.findViewById(R.id.base_item_ImageView_delete_check);
		
		this.choseCheckImg = (ImageView) view
				.findViewById(R.id.base_item_ImageView_chose_check);
		
		this.nextImag = (ImageView) view
				.findViewById(R.id.base_item_ImageView_arrow);
		
		this.itemTypeImag = (ImageView) view
				.findViewById(R.id.base_item_ImageView_channel);
		
		this.expansionImag = (ImageView) view
				.findViewById(R.id.base_item_ImageView_expansion);

		this.itemName = (TextView) view
				.findViewById(R.id.base_item__TextView_channel);
		
		this.itemDecripe = (TextView) view
				.findViewById(R.id.base_item__TextView_channel_num);
		
		this.itemDecripeDetail = (TextView) view
				.findViewById(R.id.base_item__channel_num_value);

		this.list = (ListView) view
				.findViewById(R.id.base_item_device_list);

		this.spinerLine = (View) view
				.findViewById(R.id.base_item_device_View_line);
		
		// The inflated tree becomes this row's only child, so every field above points into it.
		addView(view);
	}
}

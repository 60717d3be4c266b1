/*
 * A list row that inflates the help_item layout into itself, shows a help entry's value as its
 * label and opens HelpItemDecripseActivity for that entry when the label or the arrow is tapped.
 * The entry is captured at construction and sent as the Intent extra. updateUI only changes the
 * label text, so a tap still opens the entry given to the constructor.
 */
package pribetra.nvms.help;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrodex.ConceptProLite3.R;

public class HelpItemRow extends LinearLayout {
	private Context m_Context;
	private HelpDescriptionItem m_HelpDescriptionItem;
	private TextView itemName;
	private ImageView arrow;

	public HelpItemRow(Context context, HelpDescriptionItem p_HelpDescriptionItem) {
		super(context);
		m_Context = context;
		m_HelpDescriptionItem = p_HelpDescriptionItem;
		setGravity(Gravity.CENTER_VERTICAL);

		// Inflated without a parent, then bound, labelled and added as this row's child.
		View layout = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.help_item, null);

		itemName = (TextView) layout.findViewById(R.id.base_item_TextView_channel);	
		arrow = (ImageView) layout.findViewById(R.id.base_item_ImageView_arrow);
		// Must follow the findViewById calls, since it writes to itemName.
		updateUI(p_HelpDescriptionItem);
		addView(layout);
		// Both listeners build the same Intent, so tapping the label or the arrow opens the same
		// detail screen.
		initListener();
	}

	public void updateUI(HelpDescriptionItem p_HelpDescriptionItem) {
		itemName.setText(p_HelpDescriptionItem.getValue());	
	}

	public void initListener() {
		itemName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(m_Context, HelpItemDecripseActivity.class);
				intent.putExtra(HelpDescriptionItem.INTENT_KEY_SUNELLDEVICEINFO, m_HelpDescriptionItem);
				m_Context.startActivity(intent);
			}
		});

		arrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(m_Context, HelpItemDecripseActivity.class);
				intent.putExtra(HelpDescriptionItem.INTENT_KEY_SUNELLDEVICEINFO, m_HelpDescriptionItem);
				m_Context.startActivity(intent);
			}
		});
	}

}

package pribetra.inview.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view placed over a video window; its size is the reference frame of a drawn 3D
 * positioning rectangle.
 */
public class LiveVideoImageView extends ImageView {

	public LiveVideoImageView(Context p_context, AttributeSet p_attrs) {
		super(p_context, p_attrs);
	}
}

package com.pribetra.InviewProThree;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.ixrodex.ConceptProLite3.R;

/**
 * Shows the disclaimer text. The back arrow returns to the screen that opened it.
 */
public class DisclaimerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_disclaimer);
		findViewById(R.id.text_page_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}

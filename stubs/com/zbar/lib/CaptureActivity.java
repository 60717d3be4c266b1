/*
 * Stand-in for the QR code scanner screen of the zbar library (com.zbar.lib.CaptureActivity).
 * There is no camera here: the screen takes the code typed as text and answers as the app expects,
 * result code 1 with the code in the extra "UUIDStringResult".
 */
package com.zbar.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {
	/** Result code the callers wait for. */
	private static final int RESULT_SCANNED = 1;
	/** Extra holding the code. */
	private static final String EXTRA_RESULT = "UUIDStringResult";

	private EditText m_CodeEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout objLayout = new LinearLayout(this);
		objLayout.setOrientation(LinearLayout.VERTICAL);
		m_CodeEditText = new EditText(this);
		m_CodeEditText.setSingleLine(true);
		m_CodeEditText.setHint(getString(com.zf.iosdialog.R.string.TK_NoteInputQRCode));
		objLayout.addView(m_CodeEditText);
		Button objDoneButton = new Button(this);
		objDoneButton.setText(android.R.string.ok);
		objLayout.addView(objDoneButton);
		objDoneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent objData = new Intent();
				objData.putExtra(EXTRA_RESULT, m_CodeEditText.getText().toString().trim());
				setResult(RESULT_SCANNED, objData);
				finish();
			}
		});
		setContentView(objLayout);
	}
}

package pribetra.inview.common;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A spinner with a message, shown while a slow operation runs.
 */
public class WaitDialog {
	private ProgressDialog m_Dialog;

	/**
	 * @param p_nMessageId string resource shown beside the spinner
	 */
	public WaitDialog(Context p_Context, int p_nMessageId) {
		m_Dialog = new ProgressDialog(p_Context);
		m_Dialog.setMessage(p_Context.getString(p_nMessageId));
		m_Dialog.setIndeterminate(true);
		m_Dialog.setCanceledOnTouchOutside(false);
	}

	public void show() {
		m_Dialog.show();
	}

	/**
	 * Closes the dialog if it shows.
	 */
	public void canncel() {
		if (m_Dialog.isShowing()) {
			m_Dialog.dismiss();
		}
	}
}

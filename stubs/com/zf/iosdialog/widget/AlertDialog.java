/*
 * Stand-in for the iOS-style alert of the iosdialog library (com.zf.iosdialog.widget.AlertDialog):
 * a dialog with a title, a message and up to two buttons; each button dismisses the dialog, then calls
 * its listener. Only the members the app calls.
 */
package com.zf.iosdialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AlertDialog {
	private Context m_Context;
	private Dialog m_Dialog;
	private TextView m_TitleText;
	private TextView m_MsgText;
	private Button m_NegativeButton;
	private Button m_PositiveButton;

	/**
	 * An alert shown over this context (an Activity).
	 */
	public AlertDialog(Context p_Context) {
		m_Context = p_Context;
	}

	/**
	 * Creates the alert's dialog; call before the other members.
	 */
	public AlertDialog builder() {
		LinearLayout objLayout = new LinearLayout(m_Context);
		objLayout.setOrientation(LinearLayout.VERTICAL);
		objLayout.setBackgroundColor(Color.WHITE);
		int nPad = (int) (12 * m_Context.getResources().getDisplayMetrics().density);
		objLayout.setPadding(nPad, nPad, nPad, nPad);
		m_TitleText = addText(objLayout, 20);
		m_MsgText = addText(objLayout, 16);
		LinearLayout objButtonBar = new LinearLayout(m_Context);
		objLayout.addView(objButtonBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		m_NegativeButton = addButton(objButtonBar);
		m_PositiveButton = addButton(objButtonBar);
		m_Dialog = new Dialog(m_Context);
		m_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		m_Dialog.setContentView(objLayout);
		return this;
	}

	/**
	 * Shows this title.
	 */
	public AlertDialog setTitle(String p_strTitle) {
		m_TitleText.setText(p_strTitle);
		m_TitleText.setVisibility(View.VISIBLE);
		return this;
	}

	/**
	 * Shows this message.
	 */
	public AlertDialog setMsg(String p_strMsg) {
		m_MsgText.setText(p_strMsg);
		m_MsgText.setVisibility(View.VISIBLE);
		return this;
	}

	/**
	 * Whether the back key closes the alert.
	 */
	public AlertDialog setCancelable(boolean p_bCancel) {
		m_Dialog.setCancelable(p_bCancel);
		return this;
	}

	/**
	 * Shows the confirming button (right).
	 */
	public AlertDialog setPositiveButton(String p_strText, View.OnClickListener p_Listener) {
		bindButton(m_PositiveButton, p_strText, p_Listener);
		return this;
	}

	/**
	 * Shows the declining button (left).
	 */
	public AlertDialog setNegativeButton(String p_strText, View.OnClickListener p_Listener) {
		bindButton(m_NegativeButton, p_strText, p_Listener);
		return this;
	}

	/**
	 * Shows the alert.
	 */
	public void show() {
		m_Dialog.show();
	}

	private TextView addText(LinearLayout p_Layout, int p_nSize) {
		TextView objText = new TextView(m_Context);
		objText.setTextSize(p_nSize);
		objText.setTextColor(Color.rgb(59, 59, 59));
		objText.setGravity(Gravity.CENTER);
		objText.setVisibility(View.GONE);
		p_Layout.addView(objText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return objText;
	}

	private Button addButton(LinearLayout p_Bar) {
		Button objButton = new Button(m_Context);
		objButton.setVisibility(View.GONE);
		p_Bar.addView(objButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return objButton;
	}

	private void bindButton(Button p_Button, String p_strText, final View.OnClickListener p_Listener) {
		p_Button.setText(p_strText);
		p_Button.setVisibility(View.VISIBLE);
		p_Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_Dialog.dismiss();
				if (p_Listener != null) {
					p_Listener.onClick(v);
				}
			}
		});
	}
}

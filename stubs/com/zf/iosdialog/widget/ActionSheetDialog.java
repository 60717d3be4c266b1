/*
 * Stand-in for the iOS-style action sheet of the iosdialog library (com.zf.iosdialog.widget.ActionSheetDialog):
 * a dialog at the bottom of the screen listing the items; tapping one dismisses the sheet and calls its
 * listener; a cancel row closes it. Only the members the app calls.
 */
package com.zf.iosdialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ActionSheetDialog {

	/** Text colour of an item. */
	public enum SheetItemColor {
		Blue(Color.rgb(3, 123, 255));

		private final int m_nColor;

		SheetItemColor(int p_nColor) {
			m_nColor = p_nColor;
		}
	}

	/** Called with the 1-based index of the tapped item. */
	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	private Context m_Context;
	private Dialog m_Dialog;
	private LinearLayout m_ItemLayout;
	private int m_nItemCount = 0;

	/**
	 * A sheet shown over this context (an Activity).
	 */
	public ActionSheetDialog(Context p_Context) {
		m_Context = p_Context;
	}

	/**
	 * Creates the sheet's dialog; call before the other members.
	 */
	public ActionSheetDialog builder() {
		m_ItemLayout = new LinearLayout(m_Context);
		m_ItemLayout.setOrientation(LinearLayout.VERTICAL);
		m_ItemLayout.setBackgroundColor(Color.rgb(238, 238, 238));
		m_Dialog = new Dialog(m_Context);
		m_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		m_Dialog.setContentView(m_ItemLayout);
		Window objWindow = m_Dialog.getWindow();
		objWindow.setGravity(Gravity.BOTTOM);
		objWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return this;
	}

	/**
	 * Whether the back key closes the sheet.
	 */
	public ActionSheetDialog setCancelable(boolean p_bCancel) {
		m_Dialog.setCancelable(p_bCancel);
		return this;
	}

	/**
	 * Whether a touch outside closes the sheet.
	 */
	public ActionSheetDialog setCanceledOnTouchOutside(boolean p_bCancel) {
		m_Dialog.setCanceledOnTouchOutside(p_bCancel);
		return this;
	}

	/**
	 * Adds an item; tapping it dismisses the sheet, then calls the listener.
	 */
	public ActionSheetDialog addSheetItem(String p_strItemName, SheetItemColor p_Color, final OnSheetItemClickListener p_Listener) {
		final int nWhich = ++m_nItemCount;
		addRow(p_strItemName, p_Color.m_nColor).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_Dialog.dismiss();
				if (p_Listener != null) {
					p_Listener.onClick(nWhich);
				}
			}
		});
		return this;
	}

	/**
	 * Adds the cancel row and shows the sheet.
	 */
	public void show() {
		addRow(m_Context.getString(com.zf.iosdialog.R.string.TK_Cancel), Color.rgb(59, 59, 59)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_Dialog.dismiss();
			}
		});
		m_Dialog.show();
	}

	private TextView addRow(String p_strText, int p_nColor) {
		TextView objRow = new TextView(m_Context);
		objRow.setText(p_strText);
		objRow.setTextColor(p_nColor);
		objRow.setTextSize(18);
		objRow.setGravity(Gravity.CENTER);
		objRow.setBackgroundColor(Color.WHITE);
		int nPad = (int) (14 * m_Context.getResources().getDisplayMetrics().density);
		objRow.setPadding(nPad, nPad, nPad, nPad);
		LinearLayout.LayoutParams objParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		objParams.topMargin = 1;
		m_ItemLayout.addView(objRow, objParams);
		return objRow;
	}
}

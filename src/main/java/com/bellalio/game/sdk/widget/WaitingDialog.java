/*
 * Builds a centred loading dialog in code: a spinner above a white caption on a mostly opaque
 * black panel with 16 dp padding.
 */
package com.bellalio.game.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cd.ll.game.common.util.UtilDPI;
import com.cd.ll.game.common.util.UtilResources;

/**
 * 加载中对话框
 */
public class WaitingDialog extends Dialog {

	private TextView mTvText;

	public WaitingDialog(Context context) {
		// The style is looked up by name, so UtilResources must be initialised first; otherwise
		// the id is 0 and the default dialog theme applies.
		super(context, UtilResources.getStyleId("ll_dialog_waiting"));
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		int padding = UtilDPI.getInt(context, 16);
		layout.setPadding(padding, padding, padding, padding);
		layout.setBackgroundColor(0xcc000000);
		layout.addView(new ProgressBar(context));
		mTvText = new TextView(context);
		mTvText.setTextColor(0xffffffff);
		layout.addView(mTvText);
		setContentView(layout);
		// Only outside touches are blocked; the back key can still cancel the dialog.
		setCanceledOnTouchOutside(false);
	}

	public void setText(String text) {
		mTvText.setText(text);
	}
}

/*
 * Modal dialog that shows a notice page in a WebView with a close icon, and calls the caller's
 * listener once the dialog goes away.
 */
package com.bellalio.game.sdk.bulletin;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;

import com.cd.ll.game.common.util.UtilResources;
import com.bellalio.game.sdk.widget.SdkDialog;

/**
 * 公告对话框
 */
public class BulletinDialog extends SdkDialog {

	public BulletinDialog(Activity activity, String url, final OnCloseListener listener) {
		super(activity, UtilResources.getStyleId("ll_dialog_login"));
		setContentView(UtilResources.getLayoutId("ll_dialog_bulletin"));
		WebView webView = (WebView) findViewById(UtilResources.getId("wv_bulletinContent"));
		webView.loadUrl(url);
		findViewById(UtilResources.getId("iv_close")).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Touching outside the dialog does not close it.
		setCanceledOnTouchOutside(false);

		// Fires on every dismissal, whatever closed the dialog, so listener must not be null.
		setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				listener.onClose();
			}
		});
	}

	public interface OnCloseListener {
		void onClose();
	}
}

/*
 * Keeps one shared WaitingDialog for showing and hiding a progress message. getInstance records
 * the current context and drops the dialog when the context changes. showProgress then builds a
 * new dialog for that context when needed. Errors from either call are caught and logged.
 */
package com.bellalio.game.sdk.util;

import android.content.Context;
import android.util.Log;

import com.bellalio.game.sdk.SdkManager;
import com.bellalio.game.sdk.widget.WaitingDialog;

public class BellaLioProgress {
	private static BellaLioProgress bellaLioProgress;
	private static WaitingDialog waitingDialog;
	private static Context context;

	public static BellaLioProgress getInstance(Context context) {
		synchronized (BellaLioProgress.class) {
			// The dialog belongs to the screen it was made for, so another screen gets a new one.
			if (BellaLioProgress.context != context)
				waitingDialog = null;
			BellaLioProgress.context = context;
			if (bellaLioProgress == null) {
				bellaLioProgress = new BellaLioProgress();
				// Only the first call makes the dialog here; for later screens showProgress makes
				// it lazily.
				waitingDialog = new WaitingDialog(BellaLioProgress.context);
			}
			return bellaLioProgress;
		}
	}

	/**
	 * Nothing happens when there is no dialog or it is not showing.
	 */
	public void dissmissProgress() {
		try {
			if (waitingDialog == null || !waitingDialog.isShowing())
				return;
			waitingDialog.dismiss();
		} catch (Exception e) {
			Log.e(SdkManager.BellaLioTag,
					"Excp BellaLioProgress dissmissProgress() "
							+ e.toString());
		}
	}

	public void showProgress(String text) {
		try {
			if (waitingDialog == null)
				waitingDialog = new WaitingDialog(context);
			// The text is updated even when the dialog is already showing, so repeated calls only
			// change the message.
			waitingDialog.setText(text);
			if (!waitingDialog.isShowing())
				waitingDialog.show();
		} catch (Exception e) {
			Log.e(SdkManager.BellaLioTag,
					"Excp BellaLioProgress showProgress() "
							+ e.toString());
		}
	}
}

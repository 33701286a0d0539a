/*
 * Back-key handler for the login dialog that dismisses it directly, so the dialog closes even when
 * it is not cancelable and no cancel listener runs.
 */
package com.bellalio.game.sdk.widget.listener;

import com.bellalio.game.sdk.widget.SdkDialog;

/**
 * 登录框返回键：关闭登录框
 */
public class LoginDialogBackImpl implements SdkDialog.OnDialogBackListener {

	private SdkDialog mDialog;

	public LoginDialogBackImpl(SdkDialog dialog) {
		mDialog = dialog;
	}

	@Override
	public void onDialogBack() {
		mDialog.dismiss();
	}
}

/*
 * Dialog whose back key can be redirected: with a listener set, back calls the listener instead of
 * the default, which cancels only a cancelable dialog; setting null restores the default.
 */
package com.bellalio.game.sdk.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * SDK对话框，可拦截返回键
 */
public class SdkDialog extends Dialog {

	private OnDialogBackListener mOnDialogBackListener;

	public SdkDialog(Context context, int theme) {
		super(context, theme);
	}

	public void setDialogBackListener(OnDialogBackListener listener) {
		mOnDialogBackListener = listener;
	}

	@Override
	public void onBackPressed() {
		if (mOnDialogBackListener != null) {
			mOnDialogBackListener.onDialogBack();
		} else {
			super.onBackPressed();
		}
	}

	public interface OnDialogBackListener {
		void onDialogBack();
	}
}

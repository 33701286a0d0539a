/*
 * Post-login tip dialog with a message, an action button that opens a link in SDKActivity's web
 * page mode, a close icon and an optional do-not-show-again box. Every way of closing passes
 * through the dismiss listener, which records the box in UserCookies under the given type and then
 * notifies the caller.
 */
package com.bellalio.game.sdk.view.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cd.ll.game.common.util.UtilResources;
import com.bellalio.game.sdk.activity.SDKActivity;
import com.bellalio.game.sdk.util.UserCookies;
import com.bellalio.game.sdk.util.data.SdkPosition;
import com.bellalio.game.sdk.widget.SdkDialog;

/**
 * 登录后的提示框（如绑定手机）
 */
public class BindTipsDialog extends SdkDialog implements View.OnClickListener {

	private Activity mActivity;
	private String mLinkUrl;
	private Button mBtnBindSub;
	private View mIvClose;
	private CheckBox mCbPrompt;

	public BindTipsDialog(Activity activity, final int type, String msg, String btnText,
			String linkUrl, boolean isCancelTips, final OnCloseListener listener) {
		super(activity, UtilResources.getStyleId("ll_dialog_login"));
		mActivity = activity;
		mLinkUrl = linkUrl;
		setContentView(UtilResources.getLayoutId("ll_bind_tips_view"));
		((TextView) findViewById(UtilResources.getId("tv_bindTips"))).setText(msg);
		mBtnBindSub = (Button) findViewById(UtilResources.getId("btn_bindSub"));
		mBtnBindSub.setText(btnText);
		mBtnBindSub.setOnClickListener(this);
		mCbPrompt = (CheckBox) findViewById(UtilResources.getId("cb_prompt"));
		// When isCancelTips is false the box is hidden, so the user cannot tick it in this dialog.
		mCbPrompt.setVisibility(isCancelTips ? View.VISIBLE : View.GONE);
		mIvClose = findViewById(UtilResources.getId("iv_close"));
		mIvClose.setOnClickListener(this);
		setCanceledOnTouchOutside(false);

		setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// 勾选了不再提示
				if (mCbPrompt.isChecked()) {
					// Saved under the given type, so later isNotShowTipsDialog(type) checks return
					// true and this dialog can be skipped.
					UserCookies.getInstance(mActivity).setNotShowTipsDialog(type);
				}
				// Called on every dismissal, including the one after the action button, so
				// listener must not be null.
				listener.onCloseListener();
			}
		});
	}

	public interface OnCloseListener {
		void onCloseListener();
	}

	@Override
	public void onClick(View v) {
		if (v == mBtnBindSub) {
			Intent intent = new Intent(mActivity, SDKActivity.class);
			intent.putExtra(SdkPosition.KEY_POSITION, SdkPosition.POSITION_COMMON_WEBVIEW);
			intent.putExtra("KEY_URL", mLinkUrl);
			// The activity is started before dismiss, so the caller's close listener runs while
			// the web page is opening.
			mActivity.startActivity(intent);
			dismiss();
		} else if (v == mIvClose) {
			dismiss();
		}
	}
}

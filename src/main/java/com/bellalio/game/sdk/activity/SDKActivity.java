/*
 * Single host activity that picks one SDK screen from the launching intent's position extra: the
 * login dialog, a payment flow or a general web page. The payment branch splits on the money
 * extra. Only the web page branch keeps its view in a field, and onActivityResult uses that field
 * to decide where to forward results.
 */
package com.bellalio.game.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cd.ll.game.common.util.UtilResources;
import com.bellalio.game.sdk.util.data.SdkPosition;
import com.bellalio.game.sdk.view.CommonWebView;
import com.bellalio.game.sdk.view.pay.PayGameUserEnterView;
import com.bellalio.game.sdk.view.pay.PayWebView;
import com.bellalio.game.sdk.view.user.LoginMainDialog;
import com.bellalio.game.sdk.widget.SdkDialog;

/**
 * SDK页面容器：登录、支付、网页
 */
public class SDKActivity extends Activity {

	private CommonWebView mCommonWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// A missing position defaults to 0, and any value that matches no case leaves the activity
		// with no content.
		switch (intent.getIntExtra(SdkPosition.KEY_POSITION, 0)) {
		case SdkPosition.POSITION_LOGIN:
			// The not-auto-login flag defaults to false when the extra is absent.
			new LoginMainDialog(this, intent.getBooleanExtra(SdkPosition.KEY_IS_NOT_AUTO_LOGIN, false)).show();
			break;
		case SdkPosition.POSITION_PAY_GAME_MAIN:
			// getFloatExtra returns 0 both for an absent extra and for an explicit 0, so either
			// one leads to the amount entry dialog.
			if (intent.getFloatExtra("KEY_MONEY", 0) == 0) {
				// 金额为0时先让玩家输入金额
				SdkDialog dialog = new SdkDialog(this, UtilResources.getStyleId("ll_dialog_login"));
				dialog.setContentView(new PayGameUserEnterView(this, dialog, intent.getExtras()));
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			} else {
				setContentView(new PayWebView(this, intent.getExtras()));
			}
			break;
		case SdkPosition.POSITION_COMMON_WEBVIEW:
			mCommonWebView = new CommonWebView(this, intent.getStringExtra("KEY_URL"));
			setContentView(mCommonWebView);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The field is set only in the web page branch, so in login or payment mode results go to
		// super only.
		if (mCommonWebView != null) {
			mCommonWebView.onActivityResult(requestCode, resultCode, data);
		}
	}
}

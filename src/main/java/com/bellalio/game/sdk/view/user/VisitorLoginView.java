/*
 * Page shown after a guest login with two buttons. One tells the caller to enter the game, and the
 * other opens the bind-phone URL in SDKActivity's web page mode. The page stays in place while the
 * web page is open, so the user can still enter the game afterwards.
 */
package com.bellalio.game.sdk.view.user;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.cd.ll.game.common.util.UtilResources;
import com.bellalio.game.sdk.activity.SDKActivity;
import com.bellalio.game.sdk.util.data.SdkPosition;

/**
 * 游客登录成功页：进入游戏或绑定手机
 */
public class VisitorLoginView extends FrameLayout implements View.OnClickListener {

	private Activity mActivity;
	private String mBindPhoneUrl;
	private OnJoinGameListener mOnJoinGameListener;
	/**
	 * onClick compares views by identity to tell these two buttons apart.
	 */
	private Button mBtnJoinGame, mBtnBindPhone;

	public VisitorLoginView(Activity activity, String bindPhoneUrl, OnJoinGameListener listener) {
		super(activity);
		mActivity = activity;
		mBindPhoneUrl = bindPhoneUrl;
		mOnJoinGameListener = listener;
		inflate(activity, UtilResources.getLayoutId("ll_login_visitor_view"), this);
		mBtnJoinGame = (Button) findViewById(UtilResources.getId("btn_loginVisitorGameSuccessSubmit"));
		mBtnBindPhone = (Button) findViewById(UtilResources.getId("btn_bindVisitorSubmit"));
		mBtnJoinGame.setOnClickListener(this);
		mBtnBindPhone.setOnClickListener(this);
	}

	public interface OnJoinGameListener {
		void onJoinGame();
	}

	@Override
	public void onClick(View v) {
		if (v == mBtnJoinGame) {
			mOnJoinGameListener.onJoinGame();
		} else if (v == mBtnBindPhone) {
			Intent intent = new Intent(mActivity, SDKActivity.class);
			intent.putExtra(SdkPosition.KEY_POSITION, SdkPosition.POSITION_COMMON_WEBVIEW);
			intent.putExtra("KEY_URL", mBindPhoneUrl);
			// No listener call follows, so returning from the web page leaves this page as it was.
			mActivity.startActivity(intent);
		}
	}
}

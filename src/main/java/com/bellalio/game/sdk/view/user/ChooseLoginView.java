/*
 * Login-method chooser that turns a tap on one of three text entries into a fixed code for the
 * caller's listener: 1 for the register entry, 2 for phone and 3 for user, matching the view ids.
 * It only reports the choice and leaves changing pages to the listener.
 */
package com.bellalio.game.sdk.view.user;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cd.ll.game.common.util.UtilResources;

/**
 * 选择登录方式页
 */
public class ChooseLoginView extends FrameLayout implements View.OnClickListener {

	private TextView mTvLoginRegister, mTvLoginPhone, mTvLoginUser;
	private OnLoginClickListener mOnLoginClickListener;

	public ChooseLoginView(Activity activity, OnLoginClickListener listener) {
		super(activity);
		mOnLoginClickListener = listener;
		inflate(activity, UtilResources.getLayoutId("ll_login_choose_view"), this);
		mTvLoginRegister = (TextView) findViewById(UtilResources.getId("tv_loginRegister"));
		mTvLoginPhone = (TextView) findViewById(UtilResources.getId("tv_loginPhone"));
		mTvLoginUser = (TextView) findViewById(UtilResources.getId("tv_loginUser"));
		mTvLoginRegister.setOnClickListener(this);
		mTvLoginPhone.setOnClickListener(this);
		mTvLoginUser.setOnClickListener(this);
	}

	public interface OnLoginClickListener {
		void onLoginClickListener(int loginType);
	}

	@Override
	public void onClick(View v) {
		// Views are compared by identity, so taps on any other child send nothing.
		if (v == mTvLoginRegister) {
			// 快速游戏（游客）
			mOnLoginClickListener.onLoginClickListener(1);
		} else if (v == mTvLoginPhone) {
			mOnLoginClickListener.onLoginClickListener(2);
		} else if (v == mTvLoginUser) {
			mOnLoginClickListener.onLoginClickListener(3);
		}
	}
}

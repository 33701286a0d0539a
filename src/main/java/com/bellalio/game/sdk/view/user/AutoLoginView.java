/*
 * Login page for a remembered account. It shows the stored account and, two seconds after
 * construction, calls the auto-login listener. If the user taps switch account first, the pending
 * call is cancelled and the switch listener is called instead.
 */
package com.bellalio.game.sdk.view.user;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cd.ll.game.common.util.UtilResources;
import com.bellalio.game.sdk.util.UserCookies;

/**
 * 自动登录页：稍等片刻后自动登录，期间可切换账号
 */
public class AutoLoginView extends FrameLayout implements View.OnClickListener {

	private TextView mTvSwitchAccount;
	/**
	 * Created on the constructing thread, so the view must be built on a thread with a looper,
	 * normally the UI thread.
	 */
	private Handler mHandler = new Handler();
	private OnAutoLoginListener mOnAutoLoginListener;
	private OnSwitchAccountListener mOnSwitchAccountListener;

	private Runnable mAutoLoginRunnable = new Runnable() {
		@Override
		public void run() {
			mOnAutoLoginListener.onAutoLoginListener();
		}
	};

	public AutoLoginView(Activity activity, OnAutoLoginListener autoLoginListener,
			OnSwitchAccountListener switchAccountListener) {
		super(activity);
		mOnAutoLoginListener = autoLoginListener;
		mOnSwitchAccountListener = switchAccountListener;
		inflate(activity, UtilResources.getLayoutId("ll_login_auto_view"), this);
		TextView tvAccount = (TextView) findViewById(UtilResources.getId("tv_loginAccount"));
		tvAccount.setText(UserCookies.getInstance(activity).getAccount());
		mTvSwitchAccount = (TextView) findViewById(UtilResources.getId("tv_switchAccount"));
		mTvSwitchAccount.setOnClickListener(this);
		// The 2000 ms timer starts here in the constructor, not when the view is attached or
		// shown.
		mHandler.postDelayed(mAutoLoginRunnable, 2000);
	}

	public interface OnAutoLoginListener {
		void onAutoLoginListener();
	}

	public interface OnSwitchAccountListener {
		void onSwitchAccountListener();
	}

	@Override
	public void onClick(View v) {
		if (v == mTvSwitchAccount) {
			// Removed before notifying, so auto login cannot also fire after the user has chosen
			// to switch.
			mHandler.removeCallbacks(mAutoLoginRunnable);
			mOnSwitchAccountListener.onSwitchAccountListener();
		}
	}
}

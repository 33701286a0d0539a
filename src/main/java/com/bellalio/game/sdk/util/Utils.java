/*
 * Singleton of UI helpers: an empty check, a network check that toasts on failure, toasts, a
 * progress dialog, the device id, and input checks for phone, code and password. Each check method
 * shows its own toast before returning false, so callers only need to stop on false.
 */
package com.bellalio.game.sdk.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.cd.ll.game.common.util.CommonUtils;

/**
 * 工具类
 */
public class Utils {

	private static Utils utils;
	/**
	 * Remembers the context of the last showProgress call, so dissmissProgress, which response
	 * handlers call without a context, can reach the same dialog.
	 */
	private Context mProgressContext;

	public static synchronized Utils getInstance() {
		if (utils == null) {
			utils = new Utils();
		}
		return utils;
	}

	/**
	 * 是否为空
	 */
	public boolean isEntity(String text) {
		// Returns true when text is null or empty.
		return TextUtils.isEmpty(text);
	}

	/**
	 * 检查网络，无网络时提示
	 */
	public boolean checkNet(Context context) {
		if (CommonUtils.getInstance().hasConnectedNetwork(context)) {
			return true;
		}
		toast(context, "网络不可用，请检查网络设置");
		return false;
	}

	public void toast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public void showProgress(Context context, String text) {
		mProgressContext = context;
		BellaLioProgress.getInstance(context).showProgress(text);
	}

	public void dissmissProgress() {
		if (mProgressContext != null) {
			BellaLioProgress.getInstance(mProgressContext).dissmissProgress();
		}
	}

	public String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Turns null into an empty string, so this parameter is never null.
		return id == null ? "" : id;
	}

	public boolean formatPhone(Context context, String phone) {
		if (TextUtils.isEmpty(phone)) {
			toast(context, "请输入手机号码");
			return false;
		}
		// Requires a 1 followed by exactly ten digits, 11 in all. For example, 12345678901 passes,
		// while a 10-digit number or one with spaces fails.
		if (!phone.matches("^1\\d{10}$")) {
			toast(context, "手机号码格式不正确");
			return false;
		}
		return true;
	}

	public boolean formatPhoneCode(Context context, String code) {
		if (TextUtils.isEmpty(code)) {
			toast(context, "请输入验证码");
			return false;
		}
		return true;
	}

	public boolean formatPhonePassword(Context context, String password) {
		if (TextUtils.isEmpty(password)) {
			toast(context, "请输入密码");
			return false;
		}
		// Bounds are inclusive: 6 to 20 characters pass, and 5 or 21 fail.
		if (password.length() < 6 || password.length() > 20) {
			toast(context, "密码长度为6-20位");
			return false;
		}
		return true;
	}
}

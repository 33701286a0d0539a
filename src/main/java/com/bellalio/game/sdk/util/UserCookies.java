/*
 * SharedPreferences-backed store for the logged-in user's id, account and password, plus per-type
 * flags that hide tip dialogs. The singleton rebinds its preferences handle on every getInstance
 * call, so each call must pass a live context.
 */
package com.bellalio.game.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 保存当前登录用户
 */
public class UserCookies {

	private static final String NAME = "ll_user_cookies";
	private static UserCookies userCookies;
	private SharedPreferences mSp;

	public static UserCookies getInstance(Context context) {
		synchronized (UserCookies.class) {
			if (userCookies == null) {
				userCookies = new UserCookies();
			}
			// The file name is the same each time, so rebinding with another context still reads
			// the same data.
			userCookies.mSp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
			return userCookies;
		}
	}

	public boolean isLogin() {
		// Logged in means a non-empty user id; the account and password are not checked.
		return !TextUtils.isEmpty(getUserID());
	}

	public String getUserID() {
		return mSp.getString("userId", null);
	}

	public String getAccount() {
		return mSp.getString("account", null);
	}

	public String getPwd() {
		return mSp.getString("pwd", null);
	}

	public void saveUserInfo(String userId, String account, String pwd, boolean isNotBindPhone, boolean isUserNamePasswordAccess) {
		mSp.edit().putString("userId", userId).putString("account", account).putString("pwd", pwd)
				.putBoolean("isNotBindPhone", isNotBindPhone)
				.putBoolean("isUserNamePasswordAccess", isUserNamePasswordAccess).commit();
	}

	public void clearUserInfo() {
		// The not-show-tips flags are kept, so they survive a logout.
		mSp.edit().remove("userId").remove("account").remove("pwd").remove("isNotBindPhone")
				.remove("isUserNamePasswordAccess").commit();
	}

	public void pwdChange(String pwd) {
		mSp.edit().putString("pwd", pwd).commit();
	}

	// 不再提示某类弹框
	public boolean isNotShowTipsDialog(int type) {
		// Uses one key per type; for example, type 2 uses notShowTips_2. Types that were never set
		// read false.
		return mSp.getBoolean("notShowTips_" + type, false);
	}

	public void setNotShowTipsDialog(int type) {
		mSp.edit().putBoolean("notShowTips_" + type, true).commit();
	}
}

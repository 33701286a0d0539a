/*
 * Singleton over a private SharedPreferences file that holds the last splash image URL for each
 * orientation and a notify flag. Like the user store, it rebinds its handle on every getInstance
 * call.
 */
package com.bellalio.game.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地配置：开屏图地址、小米提示
 */
public class UtilSharedPreferences {

	private static final String NAME = "ll_sdk_config";
	private static UtilSharedPreferences utilSharedPreferences;
	private SharedPreferences mSp;

	public static UtilSharedPreferences getInstance(Context context) {
		synchronized (UtilSharedPreferences.class) {
			if (utilSharedPreferences == null) {
				utilSharedPreferences = new UtilSharedPreferences();
			}
			utilSharedPreferences.mSp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
			return utilSharedPreferences;
		}
	}

	public void setSplashPicUrl(boolean isPortrait, String url) {
		// true selects splash_p and false selects splash_h, the same keys the init parser reads
		// from the server response.
		mSp.edit().putString(isPortrait ? "splash_p" : "splash_h", url).commit();
	}

	public String getSplashPicUrl(boolean isPortrait) {
		return mSp.getString(isPortrait ? "splash_p" : "splash_h", null);
	}

	public boolean getXiaomiNotify() {
		// Reads false until savaXiaomiNotify stores true; nothing here sets it back to false.
		return mSp.getBoolean("xiaomiNotify", false);
	}

	public void savaXiaomiNotify(Context context) {
		mSp.edit().putBoolean("xiaomiNotify", true).commit();
	}
}

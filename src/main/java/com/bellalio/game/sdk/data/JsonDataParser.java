/*
 * Turns the init response JSON into a UserInitRes, mapping missing text fields to null and missing
 * mode fields to 0.
 */
package com.bellalio.game.sdk.data;

import android.util.Log;

import com.bellalio.game.sdk.SdkManager;
import com.bellalio.game.sdk.data.bean.UserInitRes;

import org.json.JSONObject;

/**
 * 接口数据解析
 */
public class JsonDataParser {

	/**
	 * 解析 /init 返回数据，格式错误返回 null
	 */
	public static UserInitRes userInitInfoParser(String json) {
		try {
			// Malformed JSON, or a status that is missing or not an integer, throws and ends in
			// the catch, which returns null.
			JSONObject obj = new JSONObject(json);
			UserInitRes res = new UserInitRes(obj.getInt("status"), str(obj, "msg"));
			res.setGameName(str(obj, "gameName"));
			// optInt gives 0 when the key is missing.
			res.setLoginMode(obj.optInt("loginMode"));
			res.setFloatingMode(obj.optInt("floatingMode"));
			res.setLoginFbTips(str(obj, "loginFbTips"));
			res.setForgotPwdUrl(str(obj, "forgotPwdUrl"));
			res.setBulletinUrl(str(obj, "bulletinUrl"));
			res.setSplash_h(str(obj, "splash_h"));
			res.setSplash_p(str(obj, "splash_p"));
			return res;
		} catch (Exception e) {
			Log.e(SdkManager.BellaLioTag, "userInitInfoParser " + e.toString());
			return null;
		}
	}

	private static String str(JSONObject obj, String key) {
		// isNull is true both for an absent key and for JSON null, so both give null rather than
		// the text null. Numbers come back as their text form.
		return obj.isNull(key) ? null : obj.optString(key);
	}
}

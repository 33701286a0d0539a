/*
 * Builds server URLs and request signatures. DEBUG picks test or live domains for the user and pay
 * paths. getSign sorts the fields, adds a fixed key entry and takes MD5 of the joined string.
 * genParamsStr appends that sign to a query string.
 */
package com.bellalio.game.sdk.util;

import com.cd.ll.game.common.util.Md5;

import java.util.Map;
import java.util.TreeMap;

public class SdkUrl {

	/**
	 * Mutable and static, so changing it redirects every later URL built by getNewUserUrl and
	 * getNewPayUrl.
	 */
	public static boolean DEBUG = false;

	// ----------------------用户接口--------------------------------------------
	public static final String NEW_USER_DOMAIN = "http://user.sdk.example";
	public static final String NEW_USER_DOMAIN_TEST = "http://test.user.sdk.example:8081";
	public static final String USER_INIT = "/init";
	public static final String USER_REGIST_AUTO = "/register/auto";
	public static final String USER_LOGIN = "/login";
	public static final String USER_LOGIN_AUTH_PHONE = "/register/auth_phone";
	public static final String USER_LOGIN_GET_PHONE = "/register/get_phone";
	public static final String USER_PLATFORM_LOGIN = "/platform/login";
	public static final String USER_GAME_ROLE = "/game/role";

	// --------------------------支付接口------------------------------------------
	public static final String NEW_PAY_DOMAIN = "http://pay.sdk.example";
	public static final String NEW_PAY_DOMAIN_TEST = "http://test.pay.sdk.example:8081";
	public static final String NEW_PAY_CENTER = "/game/center_6lyx_init_home";
	public static final String PAY_MODE = "/init/paymode";
	public static final String PAY_ORDER_NO_SUCCESS = "/game/nosuccess";
	public static final String PAY_PLATFORM_PLACE_ORDER = "/game/platform/order";

	/**
	 * TreeMap sorts the keys. For example, {userId=7, roleId=3} becomes
	 * "key=<constant>&roleId=3&userId=7" before hashing.
	 */
	public static String getSign(Map<String, String> params) {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.putAll(params);
		// Overwrites any caller field named "key". Because this entry is always present, builder
		// is never null when the loop ends.
		treeMap.put("key", "SIGN_KEY_PLACEHOLDER");
		StringBuilder builder = null;
		boolean firstAppend = true;
		for (Map.Entry<String, String> entry : treeMap.entrySet()) {
			if (firstAppend) {
				builder = new StringBuilder();
				builder.append(entry.getKey()).append("=")
						.append(entry.getValue());
				firstAppend = false;
			} else {
				builder.append("&").append(entry.getKey()).append("=")
						.append(entry.getValue());
			}
		}
		String md5Str = builder.toString();
		return Md5.MD5(md5Str);
	}

	public static String getNewUserUrl(String paramsNewUser) {
		StringBuilder builder = new StringBuilder();
		if (DEBUG) {
			builder.append(NEW_USER_DOMAIN_TEST);
		} else {
			builder.append(NEW_USER_DOMAIN);
		}
		builder.append(paramsNewUser);
		return builder.toString();
	}

	public static String getNewPayUrl(String paramsNewPay) {
		StringBuilder builder = new StringBuilder();
		if (DEBUG) {
			builder.append(NEW_PAY_DOMAIN_TEST);
		} else {
			builder.append(NEW_PAY_DOMAIN);
		}
		builder.append(paramsNewPay);
		return builder.toString();
	}

	public static String genParamsStr(Map<String, String> parameter) {
		StringBuilder stringBuilder = new StringBuilder();
		boolean firstAppend = true;
		// Fields are joined in the map's own order, not sorted; only the sign is computed over the
		// sorted copy.
		for (Map.Entry<String, String> entry : parameter.entrySet()) {
			if (firstAppend) {
				stringBuilder.append(entry.getKey()).append("=")
						.append(entry.getValue());
				firstAppend = false;
			} else {
				stringBuilder.append("&").append(entry.getKey()).append("=")
						.append(entry.getValue());
			}
		}
		// The sign is built from the same map, which does not include a sign field.
		stringBuilder.append("&sign=").append(getSign(parameter));
		return stringBuilder.toString();
	}
}

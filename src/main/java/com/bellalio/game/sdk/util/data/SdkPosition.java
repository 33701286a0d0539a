/*
 * Shared Intent extra keys and position codes; changeAccount in CommonWebView sends KEY_POSITION
 * as POSITION_LOGIN with KEY_IS_NOT_AUTO_LOGIN true.
 */
package com.bellalio.game.sdk.util.data;

public class SdkPosition {
	public static final String KEY_IS_NOT_AUTO_LOGIN = "KEY_IS_NOT_AUTO_LOGIN";
	public static final String KEY_POSITION = "KEY_POSITION";
	public static final int POSITION_LOGIN = 1;
	public static final int POSITION_PAY_GAME_MAIN = 2;
	public static final int POSITION_COMMON_WEBVIEW = 4;
}

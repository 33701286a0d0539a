package com.bellalio.game.sdk.platform;

/**
 * 渠道SDK回调接口：
 * 
 * 包含参数：
 * <ul>
 * <li>int code：状态码</li>
 * <li>String msg：返回消息</li>
 * </ul>
 * 
 */
public interface PlatformCallBackListener {

	/**
	 * Codes depend on the caller: init uses 1, login uses 3 and 4.
	 */
	void callBack(int code, String msg);
}

package com.bellalio.game.sdk.task;

/**
 * 支付回调：code 为 1 表示支付成功
 */
public interface PayPlatformCallBackListener {

	void callBack(int code, String msg);
}

/*
 * Single callback through which the SDK reports a numeric result code and a message to the game.
 */
package com.cd.ll.game.sdk;

/**
 * SDK 回调接口
 */
public interface SDKCallBackListener {
	void callBack(int code, String msg);
}

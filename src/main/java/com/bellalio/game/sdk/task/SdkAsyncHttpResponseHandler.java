/*
 * Base response handler whose failure path only logs the status code and the error; subclasses
 * supply the success handling.
 */
package com.bellalio.game.sdk.task;

import android.util.Log;

import com.bellalio.game.sdk.SdkManager;
import com.cd.ll.game.common.TwitterRestClient;

import java.util.Map;

/**
 * 请求回调：失败时只打印日志
 */
public abstract class SdkAsyncHttpResponseHandler extends TwitterRestClient.ResponseHandler {

	@Override
	public void onFailure(int statusCode, Map<String, String> headers, byte[] responseBody, Throwable error) {
		Log.e(SdkManager.BellaLioTag, "request failure statusCode = " + statusCode + " _ " + error);
	}
}

/*
 * Response handler base for requests started after Utils.showProgress. It dismisses that progress
 * dialog when the request finishes, adds a retry toast on failure, and leaves onSuccess to
 * subclasses.
 */
package com.bellalio.game.sdk.task;

import android.app.Activity;

import com.bellalio.game.sdk.util.Utils;

import java.util.Map;

/**
 * 请求回调：结束时关闭加载框，失败时提示
 */
public abstract class SdkAsyncHttpProgressBarResponseHandler extends SdkAsyncHttpResponseHandler {

	private Activity mActivity;

	public SdkAsyncHttpProgressBarResponseHandler(Activity activity) {
		mActivity = activity;
	}

	@Override
	public void onFailure(int statusCode, Map<String, String> headers, byte[] responseBody, Throwable error) {
		// Keeps the parent's failure log and shows the toast after it.
		super.onFailure(statusCode, headers, responseBody, error);
		Utils.getInstance().toast(mActivity, "网络请求失败，请重试");
	}

	@Override
	public void onFinish() {
		Utils.getInstance().dissmissProgress();
	}
}

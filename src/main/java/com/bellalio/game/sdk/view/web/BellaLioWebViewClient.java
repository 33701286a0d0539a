/*
 * Handles navigation for an SDK WebView using two flags fixed at construction: links can load
 * inside the same view, and a progress dialog can be shown from page start until page finish.
 */
package com.bellalio.game.sdk.view.web;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bellalio.game.sdk.util.Utils;

public class BellaLioWebViewClient extends WebViewClient {

	private Activity mActivity;
	// 链接在当前页面中打开
	private boolean isLoadInPlace;
	// 加载时显示进度框
	private boolean isShowProgress;

	public BellaLioWebViewClient(Activity activity, boolean isLoadInPlace, boolean isShowProgress) {
		this.mActivity = activity;
		this.isLoadInPlace = isLoadInPlace;
		this.isShowProgress = isShowProgress;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Loading the URL here and returning true keeps the navigation in this WebView; otherwise
		// the default behaviour decides.
		if (isLoadInPlace) {
			view.loadUrl(url);
			return true;
		}
		return super.shouldOverrideUrlLoading(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		if (isShowProgress) {
			Utils.getInstance().showProgress(mActivity, "加载中");
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (isShowProgress) {
			Utils.getInstance().dissmissProgress();
		}
	}
}

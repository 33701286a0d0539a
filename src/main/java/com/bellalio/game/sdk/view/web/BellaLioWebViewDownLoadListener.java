/*
 * Passes each WebView download to whichever app handles ACTION_VIEW for its URL; the user agent,
 * disposition, MIME type and length are not used.
 */
package com.bellalio.game.sdk.view.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

public class BellaLioWebViewDownLoadListener implements DownloadListener {

	private Activity mActivity;

	public BellaLioWebViewDownLoadListener(Activity activity) {
		this.mActivity = activity;
	}

	/**
	 * 下载交给外部浏览器
	 */
	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
			long contentLength) {
		mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}

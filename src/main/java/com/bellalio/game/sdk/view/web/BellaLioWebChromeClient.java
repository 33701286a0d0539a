/*
 * Bridges a web page's file input to the host activity: onShowFileChooser keeps the page's
 * callback and starts the chooser intent with REQUEST_CODE_FILE_CHOOSER, and the host must pass
 * its own onActivityResult on to this class so the chosen URIs reach the page.
 */
package com.bellalio.game.sdk.view.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class BellaLioWebChromeClient extends WebChromeClient {

	// 选择文件的请求码
	public static final int REQUEST_CODE_FILE_CHOOSER = 1001;

	private Activity mActivity;
	private ValueCallback<Uri[]> mFilePathCallback;

	public BellaLioWebChromeClient(Activity activity) {
		this.mActivity = activity;
	}

	/**
	 * 网页选择文件
	 */
	@Override
	public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
			FileChooserParams fileChooserParams) {
		mFilePathCallback = filePathCallback;
		// Returning true tells the WebView the app handles the request, so the page waits until
		// the stored callback gets a value.
		mActivity.startActivityForResult(fileChooserParams.createIntent(), REQUEST_CODE_FILE_CHOOSER);
		return true;
	}

	/**
	 * 把选中的文件交回网页，取消时为null
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE_FILE_CHOOSER || mFilePathCallback == null) {
			return;
		}
		mFilePathCallback.onReceiveValue(FileChooserParams.parseResult(resultCode, data));
		// Cleared after one answer, so a later result with the same request code is ignored.
		mFilePathCallback = null;
	}
}

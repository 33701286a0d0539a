/*
 * Hosts an SDK web page in a WebView bound to an Activity and exposes a JavaScript bridge named
 * appAndroidJS to it. The constructor configures settings, clients, the Back-key handler and the
 * bridge, then loads the given URL. Bridge calls from the page post their work to the main looper,
 * then finish the activity, relaunch SDKActivity for login, start a payment, update the stored
 * password, or answer the page by loading javascript: URLs. The Activity passed in is shared by
 * the view and the bridge, and is the one they finish.
 */
package com.bellalio.game.sdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.cd.ll.game.common.code.impl.MD5Decode;
import com.cd.ll.game.common.code.impl.MD5Encode;
import com.bellalio.game.sdk.SdkManager;
import com.bellalio.game.sdk.activity.SDKActivity;
import com.bellalio.game.sdk.data.LoginHistoryService;
import com.bellalio.game.sdk.task.PayPlatformCallBackListener;
import com.bellalio.game.sdk.task.alipay.Alipay;
import com.bellalio.game.sdk.util.SdkUrl;
import com.bellalio.game.sdk.util.UserCookies;
import com.bellalio.game.sdk.util.Utils;
import com.bellalio.game.sdk.util.data.SdkPosition;
import com.bellalio.game.sdk.view.web.BellaLioWebChromeClient;
import com.bellalio.game.sdk.view.web.BellaLioWebViewClient;
import com.bellalio.game.sdk.view.web.BellaLioWebViewDownLoadListener;

import java.util.HashMap;
import java.util.Map;

public class CommonWebView extends WebView {

	// 上下文context
	private Activity mActivity;
	// 链接url
	private String mUrl;
	/**
	 * Kept so onActivityResult can forward results to the chrome client.
	 */
	private BellaLioWebChromeClient mBellaLioWebChromeClient;

	/**
	 * Construction both configures and loads the URL, so the view shows its page as soon as it
	 * exists.
	 */
	public CommonWebView(Activity activity, String url) {
		super(activity);
		this.mActivity = activity;
		this.mUrl = url;
		initView();
	}
	
	/**
	 * Returns false for a null or empty name, or when the package manager has no such application.
	 */
	private boolean checkApkExist(Context context, String packageName) {
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

	/**
	 * 配置WebView
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	private void configWebView() {
		// 去掉右侧滚动条
		this.setVerticalScrollBarEnabled(false);
		this.setHorizontalScrollBarEnabled(false);
		
		WebSettings settings = getSettings();
		settings.setSaveFormData(false);
		settings.setUseWideViewPort(true);
		settings.setAllowFileAccess(true);
		settings.setJavaScriptEnabled(true);
		// 不显示webview缩放按钮
		settings.setBuiltInZoomControls(false);
		// 设置webview采用背景不去缓存
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setDomStorageEnabled(true);

		mBellaLioWebChromeClient = new BellaLioWebChromeClient(mActivity);
		this.setWebChromeClient(mBellaLioWebChromeClient);
		this.setWebViewClient(new BellaLioWebViewClient(mActivity, true, true));
		setDownloadListener(new BellaLioWebViewDownLoadListener(mActivity));
		
		// Only the down event of Back is consumed; the up event falls through with false.
		this.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handle = false;
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					// A URL containing that marker, or an empty back history, closes the activity
					// instead of navigating back.
					if (getUrl().contains("_6lyx_init_home") || !canGoBack()) {
						mActivity.finish();
					} else {
						goBack();
					}
					handle = true;
				}
				return handle;
			}

		});

		// History is cleared before the first load, so canGoBack in the Back handler only sees
		// pages visited in this view.
		requestFocus();
		clearCache(true);
		clearHistory();
		clearFormData();
		
		// Pages call the bridge methods as appAndroidJS.methodName(...).
		addJavascriptInterface(new JSInterfaceObj(), "appAndroidJS");
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		configWebView();

		// Loading comes after configWebView so the clients and the bridge are attached before the
		// page runs.
		this.loadUrl(mUrl);
	}
	
	/**
	 * 转发onActivityResult事件到webview
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mBellaLioWebChromeClient != null) {
			mBellaLioWebChromeClient.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Bridge methods are called off the UI thread, so each one posts its Activity or WebView work
	 * to a main-looper Handler.
	 */
	class JSInterfaceObj {

		/**
		 * 退出
		 */
		@JavascriptInterface
		public void exitPage() {
			new Handler(Looper.getMainLooper()).post(new Runnable() {

				@Override
				public void run() {
					if (mActivity != null) {
						mActivity.finish();
					}
				}
			});
		}

		@JavascriptInterface
		public void userExit() {
			new Handler(Looper.getMainLooper()).post(new Runnable() {

				@Override
				public void run() {
					if (mActivity != null) {
						// An SDK orientation setting of 0 forces landscape before the activity
						// closes.
						if (SdkManager.defaultSDK().getBellalioSdkSetting().getOrientation() == 0) {
							mActivity
									.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						}
						// User info is cleared and the listener called only when a logout listener
						// is set; the activity finishes either way.
						if (SdkManager.defaultSDK().getOnLogoutListener() != null) {
							UserCookies.getInstance(mActivity).clearUserInfo();
							SdkManager.defaultSDK()
									.getOnLogoutListener()
									.callBack(215,
											"用户退出");
						}
						mActivity.finish();
					}
				}
			});
		}

		/**
		 * 切换账号
		 */
		@JavascriptInterface
		public void changeAccount() {
			new Handler(Looper.getMainLooper()).post(new Runnable() {

				@Override
				public void run() {
					if (mActivity != null) {
						if (SdkManager.defaultSDK().getBellalioSdkSetting()
								.getOrientation() == 0) {
							mActivity
									.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						}
						// The login screen is opened only when a logout listener is set; the
						// current activity always finishes.
						if (SdkManager.defaultSDK().getOnLogoutListener() != null) {
							Intent intent = new Intent(mActivity,
									SDKActivity.class);
							intent.putExtra(SdkPosition.KEY_POSITION,
									SdkPosition.POSITION_LOGIN);
							intent.putExtra(SdkPosition.KEY_IS_NOT_AUTO_LOGIN,
									true);
							mActivity.startActivity(intent);
						}
						mActivity.finish();
					}
				}
			});
		}

		/**
		 * 调起支付宝支付
		 */
		@JavascriptInterface
		public void androidAliPay(final String productName,
				final String money, final String orderNum, final String sign) {
			// If any of the four arguments is empty, the call does nothing.
			if (!TextUtils.isEmpty(productName) && !TextUtils.isEmpty(money)
					&& !TextUtils.isEmpty(orderNum) && !TextUtils.isEmpty(sign)) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("money", money);
				map.put("orderNum", orderNum);
				map.put("product", productName);
				// The signature is recomputed from money, orderNum and product; if it differs from
				// the page's sign, no payment starts and the page gets no reply.
				String urlSign = SdkUrl.getSign(map);
				if (urlSign.equals(sign)) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {

						@Override
						public void run() {
							Alipay pay = new Alipay(mActivity);
							pay.doAlipay(productName, money, orderNum, 1,
									new PayPlatformCallBackListener() {
										
										@Override
										public void callBack(int code, String message) {
											// Result code 1 calls the page's paySuccess with the
											// order number; any other code calls payFail.
											if (code == 1) {
												loadUrl("javascript: paySuccess(\"" + orderNum + "\")");
											} else {
												loadUrl("javascript: payFail(\"" + orderNum + "\")");
											}
										}
									});
						}
					});
				}
			}
		}

		/**
		 * 账户改变密码
		 */
		@JavascriptInterface
		public void onPwdChange(final String account, final String pwd) {
			// Returns early only when an account is given with an empty password; every other
			// combination goes on.
			if (!TextUtils.isEmpty(account) && TextUtils.isEmpty(pwd)) {
				return;
			}
			new Handler(
					Looper.getMainLooper()).post(new Runnable() {

						@Override
						public void run() {
							// Nothing changes unless a user is logged in.
							if (mActivity != null
									&& UserCookies
											.getInstance(mActivity)
											.isLogin()) {

								MD5Decode md5Decode = new MD5Decode();
								MD5Encode md5Encode = new MD5Encode();
								String decodeAccount = md5Decode.authcodeDecode(
										account, null);
								// The password is stored only if the decoded account matches the
								// logged-in account.
								if (UserCookies.getInstance(mActivity)
										.getAccount().equals(decodeAccount)) {
									String pass = md5Decode.authcodeDecode(
											pwd, null);
									// The decoded password is re-encoded with the device id as
									// key, then saved to the cookies and the login history.
									String md5Pwd = md5Encode.authEncode(pass,
											Utils.getInstance().getDeviceId(
													mActivity));
									UserCookies
											.getInstance(mActivity)
											.pwdChange(md5Pwd);
									// A failed history update is only printed; the cookie value
									// already holds the new password.
									try {
										new LoginHistoryService(mActivity)
												.updatePwd(decodeAccount,
														md5Pwd);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						}
					});

		}
		
		/**
		 * 验证是否安装微信
		 */
		@JavascriptInterface
		public void haveWeChat() {
			new Handler(Looper.getMainLooper()).post(new Runnable() {

				@Override
				public void run() {
					boolean have = checkApkExist(mActivity, "com.tencent.mm");
					// The page's haveWeChat receives 1 when the package is installed and 2 when it
					// is not.
					String result = "javascript: haveWeChat(" + (have ? 1 : 2) + ")";
					loadUrl(result);
				}
			});
		
		}
		
		/**
		 * 后退
		 */
		@JavascriptInterface
		public void webGoBack() {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				
				@Override
				public void run() {
					// Without history nothing happens, so unlike the Back key this call never
					// closes the activity.
					if (canGoBack()) {
						CommonWebView.super.goBack();
					}
				}
			});
		}
	}
}

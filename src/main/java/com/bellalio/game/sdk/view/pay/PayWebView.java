/*
 * Hosts the payment web page. The constructor copies amount, product, server and role fields from
 * the bundle, configures the WebView and loads a pay-center URL built from them plus app, user,
 * channel and SDK version values. The page drives the flow through the bridge object exposed as
 * appAndroidJS. The bridge starts native payments, reports cancel (221) or success (223), and
 * closes the activity. Four of its six methods post through mHandler, because JavascriptInterface
 * calls arrive on a background thread while WebView and Activity calls belong on the UI thread.
 */
package com.bellalio.game.sdk.view.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.cd.ll.game.common.util.UtilResources;
import com.bellalio.game.sdk.SdkManager;
import com.bellalio.game.sdk.platform.PlatformPay;
import com.bellalio.game.sdk.task.PayPlatformCallBackListener;
import com.bellalio.game.sdk.task.alipay.Alipay;
import com.bellalio.game.sdk.util.SdkUrl;
import com.bellalio.game.sdk.util.UserCookies;
import com.bellalio.game.sdk.util.Utils;
import com.bellalio.game.sdk.view.web.BellaLioWebChromeClient;
import com.bellalio.game.sdk.view.web.BellaLioWebViewClient;
import com.bellalio.game.sdk.view.web.BellaLioWebViewDownLoadListener;

import java.util.HashMap;
import java.util.Map;

public class PayWebView extends WebView {

	private Activity mActivity;
	/**
	 * Created during construction, so runnables posted to it run on the Looper of the thread that
	 * built the view.
	 */
	private Handler mHandler = new Handler();

	// 金额
	private float mMoney;

	// 商品名称
	private String mProductName;

	// 支付参数
	private String mExtInfo;

	// 区服ID
	private String mServerId;

	// 游戏角色ID
	private String mRoleId;

	// 游戏角色名
	private String mRoleName;

	public static final int PAY_COIN = 1;

	public static final int PAY_GAME = 2;

	public PayWebView(Activity activity, Bundle bundle) {
		super(activity);
		mActivity = activity;
		//金额
		mMoney = bundle.getFloat("KEY_MONEY");
		//商品名称
		mProductName = bundle.getString("KEY_PRDUCTNAME");
		//支付参数
		mExtInfo = bundle.getString("KEY_EXTINFO");
		//区服ID
		mServerId = bundle.getString("KEY_SERVERID");
		//游戏角色ID
		mRoleId = bundle.getString("KEY_ROLEID");
		//游戏角色名
		mRoleName = bundle.getString("KEY_ROLENAME");

		initView();
		
		String url = genUrl();
		if (SdkManager.defaultSDK().getBellalioSdkSetting().isDEBUG()) {
			Log.i(SdkManager.BellaLioTag, "url：" + url);
		}
		// 加载url
		this.loadUrl(url);


	}

	/**
	 * 支付成功，回到主界面
	 * 
	 * @param orderNum
	 *            交易号
	 */
	private void callBackSuccess(String orderNum) {
		// Code 223 carries the order number; finishing the activity closes this page.
		SdkManager.defaultSDK().getOnPayListener().callBack(223, orderNum);
		mActivity.finish();
	}
	
	
	/**
	 * Asks PackageManager for the package's ApplicationInfo. A null or empty name, or
	 * NameNotFoundException, gives false.
	 */
	private boolean checkApkExist(Context context, String packageName) {
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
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
		this.setVerticalScrollBarEnabled(false);
		this.setHorizontalScrollBarEnabled(false);

		WebSettings setting = this.getSettings();
		setting.setSaveFormData(false);

		// 设置webiew推荐使用的窗口
		setting.setUseWideViewPort(true);

		// 设置是否允许webview使用File协议
		setting.setAllowFileAccess(true);

		// 设置webview支持javascript脚本
		setting.setJavaScriptEnabled(true);

		// 是否支持缩放
		setting.setBuiltInZoomControls(false);

		// 不使用缓存
		setting.setCacheMode(WebSettings.LOAD_NO_CACHE);

		// 启用DOM存储
		setting.setDomStorageEnabled(true);
		this.requestFocus();
		// Together with LOAD_NO_CACHE, clearing cache, history and form data means pages are
		// fetched from the network rather than reused.
		this.clearCache(true);
		this.clearHistory();
		this.clearFormData();

		setWebChromeClient(new BellaLioWebChromeClient(mActivity));
		setWebViewClient(new BellaLioWebViewClient(mActivity, false, false));
		setDownloadListener(new BellaLioWebViewDownLoadListener(mActivity));

		this.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				// Handles Back only on ACTION_DOWN. On a URL containing the home marker it runs
				// the page's closePayNative() script; elsewhere it navigates back. Both cases
				// consume the key, and ACTION_UP and other keys pass through.
				if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
					if (PayWebView.this.getUrl().contains("_6lyx_init_home")) {
						PayWebView.this.loadUrl("javascript: closePayNative()");
					} else {
						PayWebView.this.goBack();
					}
					handled = true;
				}
				return handled;
			}
		});

		// Page scripts call JSInterfaceObj under this name; on current Android only methods
		// annotated with @JavascriptInterface are reachable.
		this.addJavascriptInterface(new JSInterfaceObj(), "appAndroidJS");
	}

	/**
	 * 支付参数
	 * 
	 * @return 生成的url地址
	 */
	private String genUrl() {
		// 用户ID
		String userId = UserCookies.getInstance(mActivity).getUserID();
		// With no logged-in user, a toast is shown and an empty string is returned instead of a
		// URL.
		if (TextUtils.isEmpty(userId)) {
			Utils.getInstance().toast(mActivity, "没有登录");
			return "";
		}
		// Values go in as strings; for example, a float of 10 becomes "10.0" and 12.34f becomes
		// "12.34". genParamsStr then turns the map into the query string.
		Map<String, String> avpairs = new HashMap<String, String>();
		avpairs.put("appId", SdkManager.defaultSDK().getBellalioSdkSetting().getAppid());
		avpairs.put("userId", userId);
		avpairs.put("channelCode", SdkManager.getChannel());
		avpairs.put("serverId", mServerId);
		avpairs.put("orderMoney", String.valueOf(mMoney));
		avpairs.put("roleId", mRoleId);
		avpairs.put("roleName", mRoleName);
		avpairs.put("product", mProductName);

		avpairs.put("extInfo", mExtInfo);
		avpairs.put("romPlatform", "android");
		avpairs.put("sdkPlatform", SdkManager.defaultSDK().getPlatformName());
		avpairs.put("sdkVersion", SdkManager.SDK_VERSION_NAME);
		avpairs.put("sdkVersionCode", String.valueOf(SdkManager.SDK_VERSION_CODE));

		return SdkUrl.getNewPayUrl(SdkUrl.NEW_PAY_CENTER) + "?" + SdkUrl.genParamsStr(avpairs);
	}

	/**
	 * 初始化基本数据
	 */
	private void initView() {
		// 配置webView
		configWebView();
	}

	/**
	 * 关闭页面
	 */
	public void close() {

		// Posted so finish() runs on mHandler's thread even when close() is called from another
		// thread.
		mHandler.post(new Runnable() {
			public void run() {
				mActivity.finish();
			}
		});
	}

	class JSInterfaceObj {
		
		/**
		 * 支付宝H5支付唤醒
		 */
		@JavascriptInterface
		public void androidAliPay(String price, String subject, String orderNum) {
			// 启动底层支付
			new Alipay(mActivity).doAlipay(price, subject, orderNum, 2, new PayPlatformCallBackListener() {

				@Override
				public void callBack(int flag, String msg) {
					if (flag == 1) {
						callBackSuccess(msg);
					}
				}
			});
		}

		/**
		 * 是否安装了微信
		 */
		@JavascriptInterface
		public void haveWeChat() {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					// Answers the page by calling its haveWeChat function with 1 when the checked
					// package is installed and 2 when it is not.
					boolean isHaveWeChat = checkApkExist(mActivity, "com.tencent.mm");
					String loadUrl = "javascript: haveWeChat(" + (isHaveWeChat ? 1 : 2) + ")";
					PayWebView.this.loadUrl(loadUrl);
				}

			});
		}

		/**
		 * 支付取消
		 */
		@JavascriptInterface
		public void payCancel() {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					// Uses the same cancel code and message as the amount-entry dialog.
					SdkManager.defaultSDK().getOnPayListener().callBack(221, mActivity.getResources().getString(UtilResources.getStringId("ll_pay_cancel")));
					mActivity.finish();
				}
			});
		}

		/**
		 * 支付成功
		 * 
		 * @param orderNum
		 *            订单号
		 */
		@JavascriptInterface
		public void paySuccess(final String orderNum) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					callBackSuccess(orderNum);
				}
			});
		}

		/**
		 * 调用平台SDK支付
		 */
		@JavascriptInterface
		public void platformSdkPay(String orderNum, String price) {
			// Hands the order, price and this view to PlatformPay; it is called directly on the
			// bridge thread.
			PlatformPay.getInstance().platFormSdkPay(mActivity, orderNum, price, PayWebView.this);
		}

		/**
		 * WebView回退
		 */
		@JavascriptInterface
		public void webGoBack() {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					// Goes back only when history exists; otherwise nothing happens.
					if(PayWebView.this.canGoBack()){
						PayWebView.super.goBack();
					}
				}
			});
		}
	}

}

/*
 * Shows the initialization splash and asks the server for the channel's init status. The
 * constructor builds the view from a splash URL saved by an earlier response, then checks the
 * required settings and starts the request. Every failure sets isInitFail, and every failure
 * branch except the null-setting one reports code 103. On success the response sets the login and
 * floating lock statuses, saves and prefetches the splash URLs, and fills InitDataContainer. It
 * then calls close(), or, for one manufacturer and only once, shows a notice dialog whose close
 * button calls close(). close() dismisses the dialog, fires the completion listener and reports
 * 101.
 */
package com.bellalio.game.sdk.view;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.cd.ll.game.common.TwitterRestClient;
import com.cd.ll.game.common.util.UtilDPI;
import com.cd.ll.game.common.util.UtilResources;
import com.cd.ll.game.common.volley.custom.ImageHelper;
import com.bellalio.game.sdk.BellalioSdkSetting;
import com.bellalio.game.sdk.SdkManager;
import com.bellalio.game.sdk.data.InitDataContainer;
import com.bellalio.game.sdk.data.JsonDataParser;
import com.bellalio.game.sdk.data.bean.UserInitRes;
import com.bellalio.game.sdk.platform.PlatformInit;
import com.bellalio.game.sdk.task.NewFetchSdkUrlParams;
import com.bellalio.game.sdk.task.SdkAsyncHttpResponseHandler;
import com.bellalio.game.sdk.util.SdkUrl;
import com.bellalio.game.sdk.util.UtilSharedPreferences;
import com.bellalio.game.sdk.util.Utils;
import com.bellalio.game.sdk.widget.SdkDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 初始化界面
 * 
 */
public class InitView {

	private Activity mActivity;
	private BellalioSdkSetting bellalioSdkSetting;

	/**
	 * Set only when the notice dialog is shown; while true, the success path does not call close()
	 * itself.
	 */
	private boolean isXiaoMiOS = false;
	
	private PlatformInit.OnBellaLioInitCompleteListener mOnBellaLioInitCompleteListener;
	
	/**
	 * Hosting dialog; close() dismisses it after the delay.
	 */
	private SdkDialog mSdkDialog;
	
	private WindowManager.LayoutParams mLayoutParams;
	
	private View mConvertMainView;

	// 榴莲初始化失败
	private boolean isInitFail = false;

	public InitView(Activity activity, SdkDialog sdkDialog, BellalioSdkSetting setting, PlatformInit.OnBellaLioInitCompleteListener onBellaLioInitCompleteListener) {
		this.mOnBellaLioInitCompleteListener = onBellaLioInitCompleteListener;
		mActivity = activity;
		mSdkDialog = sdkDialog;
		bellalioSdkSetting = setting;
		// 布局
		init();
		// Runs after init(), so the view exists before any request starts.
		getData();
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		// Settings are checked in a fixed order. The first one for which isEntity returns true
		// reports 103 with its name and returns, so no request is sent.
		if (Utils.getInstance().isEntity(SdkManager.defaultSDK().getBellalioSdkSetting().getAppid())) {
			SdkManager.defaultSDK().getOnInitListener().callBack(103, "APPID未设置！");
			return;
		}
		if (Utils.getInstance().isEntity(SdkManager.defaultSDK().getBellalioSdkSetting().getAppkey())) {
			SdkManager.defaultSDK().getOnInitListener().callBack(103, "APPKEY未设置！");
			return;
		}
		if (Utils.getInstance().isEntity(SdkManager.defaultSDK().getBellalioSdkSetting().getPrivateKey())) {
			SdkManager.defaultSDK().getOnInitListener().callBack(103, "PRIVATEKEY未设置！");
			return;
		}
		if (Utils.getInstance().isEntity(SdkManager.getChannel())) {
			SdkManager.defaultSDK().getOnInitListener().callBack(103, "CHANNEL未设置！");
			return;
		}
		
		// runOnUiThread runs the request at once when already on the UI thread and queues it
		// otherwise.
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				//获取用户数据
				getGameChannelStatus();
			}
		});
		
	}

	/**
	 * 请求 /init 获取渠道初始化状态
	 */
	private void getGameChannelStatus() {
		
		// Only the channel code is put here; fetchParams builds the posted parameter set from this
		// map.
		final Map<String, String> params = new HashMap<String, String>();
		params.put("channelCode", SdkManager.getChannel());

		String url = SdkUrl.getNewUserUrl(SdkUrl.USER_INIT);
		NewFetchSdkUrlParams newFetchSdkUrlParams = new NewFetchSdkUrlParams(mActivity);

		TwitterRestClient.post(url, newFetchSdkUrlParams.fetchParams(params), new SdkAsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Map<String, String> headers,
					byte[] responseBody, Throwable error) {
				// The throwable's message is appended only when an error object is supplied.
				String errorThrow = "";
				if(error != null){
					errorThrow = " _ "+ error.getMessage();
				}
				Toast.makeText(mActivity, "榴莲初始化失败失败 statusCode(1) = " + statusCode + errorThrow, Toast.LENGTH_LONG).show();
				// 完全初始化失败
				isInitFail = true;
				SdkManager.defaultSDK().getOnInitListener().callBack(103, "榴莲SDK初始化失败");
			}


			@Override
			public void onSuccess(int statusCode, Map<String, String> headers, byte[] responseBody) {
				
				// Checked before parsing because the branches below write into this setting
				// object.
				if (SdkManager.defaultSDK().getBellalioSdkSetting() == null) {
					// 完全初始化失败
					isInitFail = true;
					Toast.makeText(mActivity, "榴莲初始化失败失败 BellalioSdkSetting is null", Toast.LENGTH_LONG).show();
					return;
				}
				
				// Any other status delivered to onSuccess falls to the final else and counts as a
				// failure.
				if (statusCode == 200) {

					UserInitRes userInitRes = JsonDataParser.userInitInfoParser(new String(responseBody));
					if (null == userInitRes) {
						// 完全初始化失败
						isInitFail = true;
						Toast.makeText(mActivity, "榴莲初始化失败失败 userInitRes is null", Toast.LENGTH_LONG).show();
						SdkManager.defaultSDK().getOnInitListener().callBack(103, "userInitRes is null");
						return;
					}
					if (!userInitRes.isSuccess()) {
						// 完全初始化失败
						isInitFail = true;
						Toast.makeText(mActivity, "榴莲初始化失败失败 isSuccess = false", Toast.LENGTH_LONG).show();
						SdkManager.defaultSDK().getOnInitListener().callBack(103, userInitRes.getMsg());
						return;
					}
					
					// Only mode 2 maps to status 2; every other value, e.g. 0 or 3, maps to 1.
					if(userInitRes.getLoginMode() == 2){
						SdkManager.defaultSDK().getBellalioSdkSetting().setLockLoginCannelStatus(2);
					}else{
						SdkManager.defaultSDK().getBellalioSdkSetting().setLockLoginCannelStatus(1);
					}
					
					// Same mapping as the login mode: 2 stays 2 and anything else becomes 1.
					if(userInitRes.getFloatingMode() == 2){
						SdkManager.defaultSDK().getBellalioSdkSetting().setLockFloatingCannelStatus(2);
					}else{
						SdkManager.defaultSDK().getBellalioSdkSetting().setLockFloatingCannelStatus(1);
					}
					// 获取开屏图地址以及下载
					String splashPUrl = userInitRes.getSplash_p();
					// The true slot is the one init() reads when orientation is 1. An empty value
					// is stored so that an older splash URL is not reused.
					if (!TextUtils.isEmpty(splashPUrl)) {
						UtilSharedPreferences.getInstance(mActivity).setSplashPicUrl(true, splashPUrl);
						// The image is only downloaded now; init() reads the saved URL the next
						// time the view is built.
						ImageHelper.with(mActivity).load(splashPUrl).download();
					}else {
						UtilSharedPreferences.getInstance(mActivity).setSplashPicUrl(true, "");
					}
					String splashHUrl = userInitRes.getSplash_h();
					if (!TextUtils.isEmpty(splashHUrl)) {
						UtilSharedPreferences.getInstance(mActivity).setSplashPicUrl(false, splashHUrl);
						ImageHelper.with(mActivity).load(splashHUrl).download();
					}else {
						UtilSharedPreferences.getInstance(mActivity).setSplashPicUrl(false, "");
					}

					// Filled before close() runs, so listeners fired by close() see the new data.
					InitDataContainer.getInstance().initData(userInitRes);

					// The notice appears once, because showXiaoMiNotify saves the flag that
					// getXiaomiNotify reads here.
					if ("Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
						boolean isNotify = UtilSharedPreferences.getInstance(mActivity).getXiaomiNotify();
						if (isNotify == false) {
							isXiaoMiOS = true;
							mActivity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									showXiaoMiNotify();
								}
							});
						}
					}

					// When the notice is shown, close() is left to its close button in
					// XiaomiNotifyView.
					if(isXiaoMiOS == false){
						close();
					}
					
				}else{
					// 完全初始化失败
					isInitFail = true;
					Toast.makeText(mActivity, "榴莲初始化失败失败 statusCode(2) = "+statusCode, Toast.LENGTH_LONG).show();
					SdkManager.defaultSDK().getOnInitListener().callBack(103, "榴莲SDK初始化失败");
				}
			}
		});
	}

	

	/**
	 * 设置基础数据
	 */
	private void init() {
		//渲染主界面
		mConvertMainView = View.inflate(mActivity, UtilResources.getLayoutId("ll_init_view"), null);
		ImageView initBgImg = (ImageView) mConvertMainView.findViewById(UtilResources.getId("ll_init_bg"));
		
		String picUrl = null;
		int placeholderIconID = 0;
		
		// Orientation 1 uses the true splash slot and the _p placeholder; any other value uses the
		// false slot and the _h placeholder.
		if(bellalioSdkSetting.getOrientation() == 1){
			picUrl = UtilSharedPreferences.getInstance(mActivity).getSplashPicUrl(true);
			placeholderIconID = UtilResources.getDrawableId("ll_init_logo_p");
		}else{
			picUrl = UtilSharedPreferences.getInstance(mActivity).getSplashPicUrl(false);
			placeholderIconID = UtilResources.getDrawableId("ll_init_logo_h");
		}
		// The placeholder drawable is passed along with the saved URL, which comes from a previous
		// init response.
		ImageHelper.with(mActivity).load(picUrl).placeholder(placeholderIconID).into(initBgImg);
	}

	
	/**
	 * 显示小米提示
	 */
	private void showXiaoMiNotify() {
		SdkDialog notifyDialog = new SdkDialog(mActivity, UtilResources.getStyleId("ll_dialog_login"));
		// This InitView is passed in so the notice's close button can call close().
		XiaomiNotifyView notifyView = new XiaomiNotifyView(mActivity, notifyDialog, InitView.this);
		notifyDialog.setContentView(notifyView.getMainView());
		notifyDialog.setCanceledOnTouchOutside(false);
		notifyDialog.show();
		
		// The width is changed after show(), using 440 dp converted by UtilDPI.
		mLayoutParams = notifyDialog.getWindow().getAttributes();
		mLayoutParams.width = UtilDPI.getInt(mActivity, 440);
		notifyDialog.getWindow().setAttributes(mLayoutParams);
		
		// Saved as soon as the notice appears, so later inits skip it even if this one never
		// finishes.
		UtilSharedPreferences.getInstance(mActivity).savaXiaomiNotify(mActivity);
	}

	/**
	 * 隐藏榴莲初始化界面
	 */
	public void close() {
		// A no-argument Handler binds to the calling thread's Looper, so close() must run on a
		// thread that has one. After 2000 ms it dismisses, notifies the listener and reports 101,
		// in that order.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				mSdkDialog.dismiss();
				if (mOnBellaLioInitCompleteListener != null) {
					mOnBellaLioInitCompleteListener.onBellaLioInitComplete();
				}
				SdkManager.defaultSDK().getOnInitListener().callBack(101, "榴莲SDK初始化成功");
			}
		}, 2000L);
	}


	public View getMainView() {
		return mConvertMainView;
	}

	/**
	 * 初始化是否失败
	 */
	public boolean isInitFail() {
		// False while the request is pending and after success; each failure branch sets it to
		// true.
		return isInitFail;
	}

}

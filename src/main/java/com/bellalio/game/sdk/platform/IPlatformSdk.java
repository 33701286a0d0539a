/*
 * Contract a channel SDK implements so the game SDK can drive it. PlatformInit reads hasSplashPage
 * once, calls initPlatformSdk, and waits for INIT_SUCC when a splash page exists. PlatformLogin
 * calls loginPlatformSdk and maps the result: LOGIN_SUCCESS becomes a server login using the
 * callback msg, LOGIN_CANCEL becomes 212, and any other code becomes 211.
 */
package com.bellalio.game.sdk.platform;

import android.app.Activity;

import com.cd.ll.game.sdk.SDKCallBackListener;
import com.bellalio.game.sdk.BellalioSdkSetting;
import com.bellalio.game.sdk.data.bean.GameRoleInfo;

/**
 * 渠道SDK接口约定
 * 
 */
public interface IPlatformSdk {

	// 获得当前渠道标识
	public String getPlatformName();

	// 返回付费渠道
	public String getPayWayCode();

	// 是否有闪屏页
	public boolean hasSplashPage();

	// 渠道SDK初始化，初始化结果通过callback返回，参数为1表示初始化成功
	public void initPlatformSdk(Activity activity,
			BellalioSdkSetting setting, PlatformCallBackListener callback);

	// 渠道SDK登陆，登陆结果通过callback返回
	public void loginPlatformSdk(Activity activity,
			BellalioSdkSetting setting, PlatformCallBackListener callback);

	// 渠道SDK支付，支付结果通过callback返回
	public void payPlatformSdk(Activity activity, PayData payData,
			BellalioSdkSetting setting, PlatformCallBackListener callback);

	// 显示渠道SDK浮动窗口
	public void showFloatView(Activity activity);
	
	// 关闭渠道SDK浮动窗口
	public void closeFloatView(Activity activity);
	
	// 登出渠道SDK
	public void logout();

	/**
	 * Takes the same SDKCallBackListener type that exitGame and commitGameRole report through.
	 */
	public void setOnLogoutListener(SDKCallBackListener listener);
	
	// 调用渠道SDK的退出功能
	public void exitGame(Activity activity, SDKCallBackListener listener);
	
	// Activity生命周期
	public IPlatformSdkLifecycle getLifecycle();

	// 上传角色信息
	public void commitGameRole(GameRoleInfo gameRoleInfo, SDKCallBackListener listener);

	// SDK初始化完成后调用
	public void onBellaLioInitComplete(Activity activity, BellalioSdkSetting setting);
	
}

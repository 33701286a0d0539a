/*
 * Lazily created singleton that tries to load a channel SDK implementation by class name through
 * reflection and, when it finds one, initialises its data with the given context. Callers run init
 * first and then read getAutoPlatformSdk.
 */
package com.bellalio.game.sdk.autosdf;

import android.content.Context;
import android.util.Log;

import com.bellalio.game.sdk.SdkManager;
import com.bellalio.game.sdk.platform.IPlatformSdk;
import com.bellalio.game.sdk.platform.yijie.YiJieUtil;

/**
 * 自动查找打包进来的渠道SDK（易接）
 */
public class AutoSdkPlugin {

	private static final String YIJIE_SDK_CLASS = "com.bellalio.game.sdk.platform.yijie.YiJieSdkImpl";
	private static AutoSdkPlugin instance;
	private IPlatformSdk mPlatformSdk;

	public static synchronized AutoSdkPlugin getInstance() {
		if (instance == null) {
			instance = new AutoSdkPlugin();
		}
		return instance;
	}

	public void init(Context context) {
		try {
			// Needs a public no-argument constructor. Any failure, such as the class not being
			// packaged, is caught and only logged.
			mPlatformSdk = (IPlatformSdk) Class.forName(YIJIE_SDK_CLASS).getDeclaredConstructor().newInstance();
			// Runs after the assignment, so if this call throws, the loaded SDK is still kept.
			YiJieUtil.initData(context);
		} catch (Exception e) {
			Log.i(SdkManager.BellaLioTag, "AutoSdkPlugin 未找到渠道SDK: " + e.toString());
		}
	}

	// 没有渠道SDK时返回 null
	public IPlatformSdk getAutoPlatformSdk() {
		return mPlatformSdk;
	}
}

/*
 * Builds a request parameter map. It copies the caller's parameters into a new map, then adds
 * common fields taken from the SDK manager, the settings and the device.
 */
package com.bellalio.game.sdk.task;

import android.content.Context;

import com.bellalio.game.sdk.BellalioSdkSetting;
import com.bellalio.game.sdk.SdkManager;
import com.bellalio.game.sdk.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求参数：加上公共参数
 */
public class NewFetchSdkUrlParams {

	private Context mContext;

	public NewFetchSdkUrlParams(Context context) {
		mContext = context;
	}

	public Map<String, String> fetchParams(Map<String, String> params) {
		Map<String, String> map = new HashMap<String, String>();
		// The caller's map is never changed, and a null map yields only the common fields.
		if (params != null) {
			map.putAll(params);
		}
		BellalioSdkSetting setting = SdkManager.defaultSDK().getBellalioSdkSetting();
		if (setting != null) {
			// Common keys are put after the copy, so they overwrite any caller value under the
			// same key. appId is added only when settings exist.
			map.put("appId", setting.getAppid());
		}
		map.put("channelCode", SdkManager.getChannel());
		map.put("deviceId", Utils.getInstance().getDeviceId(mContext));
		map.put("sdkPlatform", SdkManager.defaultSDK().getPlatformName());
		map.put("sdkVersion", SdkManager.SDK_VERSION_NAME);
		return map;
	}
}

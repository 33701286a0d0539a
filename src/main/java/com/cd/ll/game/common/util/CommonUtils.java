/*
 * Lazily created shared helper: getInstance is synchronized so concurrent first calls get the same
 * object, and hasConnectedNetwork reports false when there is no active network.
 */
package com.cd.ll.game.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CommonUtils {

	private static CommonUtils mInstance;

	public static synchronized CommonUtils getInstance() {
		if (mInstance == null) {
			mInstance = new CommonUtils();
		}
		return mInstance;
	}

	/** 是否有已连接的网络 */
	public boolean hasConnectedNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}

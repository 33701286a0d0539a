/*
 * Looks up resource ids by name and type in the app's own package through a stored application
 * context. initResourcesContext must run before any lookup; before that call, and after destroy,
 * every getter returns 0.
 */
package com.cd.ll.game.common.util;

import android.content.Context;

/**
 * 按名称查找资源 id，找不到返回 0
 */
public class UtilResources {

	private static Context mContext;

	public static void initResourcesContext(Context context) {
		mContext = context.getApplicationContext();
	}

	public static void destroy() {
		mContext = null;
	}

	public static int getLayoutId(String name) {
		return getIdentifier(name, "layout");
	}

	public static int getId(String name) {
		return getIdentifier(name, "id");
	}

	public static int getStyleId(String name) {
		return getIdentifier(name, "style");
	}

	public static int getDrawableId(String name) {
		return getIdentifier(name, "drawable");
	}

	public static int getStringId(String name) {
		return getIdentifier(name, "string");
	}

	private static int getIdentifier(String name, String type) {
		if (mContext == null) {
			return 0;
		}
		return mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
	}
}

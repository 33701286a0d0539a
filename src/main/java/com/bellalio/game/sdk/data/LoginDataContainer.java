/*
 * Singleton holding the floating-menu items taken from a decoded login response map. initData
 * rebuilds the whole list on each call, and getFloatingItemList returns the current list.
 */
package com.bellalio.game.sdk.data;

import com.bellalio.game.sdk.data.bean.FloatingItemInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 保存登录返回的数据（悬浮框菜单）
 */
public class LoginDataContainer {

	private static LoginDataContainer instance;
	private List<FloatingItemInfo> mFloatingItemList;

	public static synchronized LoginDataContainer getInstance() {
		if (instance == null) {
			instance = new LoginDataContainer();
		}
		return instance;
	}

	@SuppressWarnings("unchecked")
	public void initData(Map<String, Object> dataMap) {
		// A missing or non-list floatingItems entry leaves this list empty, so after initData the
		// getter returns an empty list, never null. Before any initData call it returns null.
		List<FloatingItemInfo> list = new ArrayList<FloatingItemInfo>();
		Object items = dataMap.get("floatingItems");
		if (items instanceof List) {
			for (Object o : (List<Object>) items) {
				// Each element must be a map; any other element throws ClassCastException.
				Map<String, Object> map = (Map<String, Object>) o;
				FloatingItemInfo info = new FloatingItemInfo();
				info.setName(str(map.get("name")));
				info.setIcon(str(map.get("icon")));
				info.setLinkUrl(str(map.get("linkUrl")));
				// String.valueOf turns a missing value into the text null, which parses as false.
				// Only true, in any letter case, gives true, so 1 gives false.
				info.setHasNewMsg(Boolean.parseBoolean(String.valueOf(map.get("isHasNewMsg"))));
				list.add(info);
			}
		}
		mFloatingItemList = list;
	}

	private static String str(Object o) {
		return o == null ? null : o.toString();
	}

	public List<FloatingItemInfo> getFloatingItemList() {
		return mFloatingItemList;
	}
}

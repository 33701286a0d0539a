/*
 * Singleton that keeps the parsed init response so other code can ask whether init succeeded and
 * read the notice URL.
 */
package com.bellalio.game.sdk.data;

import com.bellalio.game.sdk.data.bean.UserInitRes;

/**
 * 保存 /init 返回的初始化数据
 */
public class InitDataContainer {

	private static InitDataContainer instance;
	private UserInitRes mUserInitRes;

	public static synchronized InitDataContainer getInstance() {
		if (instance == null) {
			instance = new InitDataContainer();
		}
		return instance;
	}

	public void initData(UserInitRes userInitRes) {
		mUserInitRes = userInitRes;
	}

	public boolean isInitSuc() {
		// False before initData runs, when the parser returned null, or when status is not 1.
		return mUserInitRes != null && mUserInitRes.isSuccess();
	}

	public String getBulletinUrl() {
		return mUserInitRes == null ? null : mUserInitRes.getBulletinUrl();
	}
}

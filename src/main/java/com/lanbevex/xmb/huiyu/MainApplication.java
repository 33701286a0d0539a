/*
 * Application entry point that passes itself to LLApplicationUtils.onCreate after the platform's
 * own setup.
 */
package com.lanbevex.xmb.huiyu;

import android.app.Application;

import com.bellalio.game.sdk.util.LLApplicationUtils;

/**
 * 应用入口：初始化SDK组件
 */
public class MainApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		LLApplicationUtils.onCreate(this);
	}
}

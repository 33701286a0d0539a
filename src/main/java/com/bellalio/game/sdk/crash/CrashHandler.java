/*
 * Singleton installed as the process-wide default uncaught exception handler. It logs each
 * uncaught throwable with the thread name, then passes it to whichever handler was installed
 * before init.
 */
package com.bellalio.game.sdk.crash;

import android.content.Context;
import android.util.Log;

import com.bellalio.game.sdk.SdkManager;

/**
 * 记录未捕获异常，再交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler instance;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// Skips registration when it is already installed, so a second init cannot make this
		// handler chain to itself.
		if (handler != this) {
			mDefaultHandler = handler;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(SdkManager.BellaLioTag, "uncaughtException in " + thread.getName(), ex);
		// With no earlier handler, the crash is only logged.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}

/*
 * Sets up VolleySingleton, the crash handler and AutoSdkPlugin with the application.
 */
package com.bellalio.game.sdk.util;

import android.app.Application;

import com.cd.ll.game.common.VolleySingleton;
import com.bellalio.game.sdk.autosdf.AutoSdkPlugin;
import com.bellalio.game.sdk.crash.CrashHandler;

/**
 * 在 Application 创建时初始化 SDK 组件
 */
public final class LLApplicationUtils {

    /**
     * Call from Application creation, before other SDK parts use these components.
     */
    public static void onCreate(Application context) {
        VolleySingleton.initialize(context);
        CrashHandler.getInstance().init(context);
        // 初始化自动注入插件
        AutoSdkPlugin.getInstance().init(context);
    }

}

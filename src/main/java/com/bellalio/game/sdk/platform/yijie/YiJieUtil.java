/*
 * Derives the platform name from asset file names: a matching name loses its prefix and ".data",
 * so online_android_common_abc.data gives abc. The last match listed wins, and with no match the
 * name keeps its previous value.
 */
package com.bellalio.game.sdk.platform.yijie;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.IOException;

public class YiJieUtil {
    public static String platformName;

    public static void initData(Context context) throws IOException {
        AssetManager assets = context.getAssets();
        String list[] = assets.list("Sonnenblume");
        for (String s : list) {
            if (!TextUtils.isEmpty(s) && s.startsWith("online_android_common_")) {
                s = s.replace("online_android_common_", "");
                s = s.replace(".data", "");
                platformName = s;
            }
        }
    }
}

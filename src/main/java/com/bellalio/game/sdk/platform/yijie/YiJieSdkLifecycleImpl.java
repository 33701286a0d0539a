/*
 * Forwards the host activity's restart, stop, pause, resume and destroy events to SFOnlineHelper.
 * onCreate, onNewIntent and onActivityResult do nothing; YiJieSdkImpl starts the library through
 * SFOnlineHelper.onCreate during initPlatformSdk.
 */
package com.bellalio.game.sdk.platform.yijie;

import android.app.Activity;
import android.content.Intent;

import com.bellalio.game.sdk.platform.IPlatformSdkLifecycle;
import com.snowfish.cn.ganga.helper.SFOnlineHelper;

public class YiJieSdkLifecycleImpl implements IPlatformSdkLifecycle {
    @Override
    public void onCreate(Activity activity, Intent intent) {

    }

    @Override
    public void onRestart(Activity activity) {
        SFOnlineHelper.onRestart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        SFOnlineHelper.onStop(activity);
    }

    @Override
    public void onPause(Activity activity) {
        SFOnlineHelper.onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        SFOnlineHelper.onResume(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        SFOnlineHelper.onDestroy(activity);
    }


    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}

/*
 * Hooks through which the host Activity's lifecycle events, new intents and activity results reach
 * a channel SDK; IPlatformSdk.getLifecycle() supplies the implementation.
 */
package com.bellalio.game.sdk.platform;

import android.app.Activity;
import android.content.Intent;

public interface IPlatformSdkLifecycle {

	void onCreate(Activity activity, Intent intent);

	void onRestart(Activity activity);

	void onResume(Activity activity);

	void onPause(Activity activity);

	void onStop(Activity activity);

	void onDestroy(Activity activity);

	void onNewIntent(Activity activity, Intent intent);

	void onActivityResult(int requestCode, int resultCode,
			Intent data);

}

/*
 * Checks the app's start-up against AppRun: the init callback and what Unity then receives, a
 * failed init against an unreachable server, the exit confirmation, lifecycle calls forwarded to
 * the channel helper, and a one-time manufacturer notice during init. Each test builds its own
 * AppRun and stops its server in finally.
 */
package com.lanbevex.xmb.huiyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.bellalio.game.sdk.platform.yijie.YiJieSdkImpl;
import com.snowfish.cn.ganga.helper.SFOnlineHelper;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Start and init, exit, lifecycle, the Xiaomi notice. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startInitsTheSdkAndTellsUnity() throws Exception {
		AppRun run = new AppRun(false).start();
		try {
			assertEquals("101 榴莲SDK初始化成功", run.codes.get(0));
			assertTrue(AppRun.logged("初始化appid=demo_appid"));
			// YiJie's splash was shown and is closed, so is the init screen
			assertTrue(SFOnlineHelper.calls.contains("onCreate"));
			// the bridge names the platform the packaged channel file gives, from its first call on
			assertEquals("guopan", new YiJieSdkImpl().getPlatformName());
			// At least the splash and init screens were shown, and none is still showing.
			assertTrue(ShadowDialog.getShownDialogs().size() >= 2);
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				assertFalse(d.isShowing());
			}
			run.game.Init();
			// The constructor cleared Unity's messages, so Init after a good start sends exactly
			// this one.
			assertEquals(Arrays.asList("U3DInterface.CheckLoginOut(true)"), UnityPlayer.messages);
		} finally {
			run.finish();
		}
	}

	@Test
	public void failedInitGives103() throws Exception {
		AppRun run = new AppRun(false);
		int port = run.server.start();
		run.server.stop();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		try {
			run.launch();
			run.waitFor(() -> AppRun.logged("初始化失败：榴莲SDK初始化失败"));
			assertFalse(AppRun.logged("初始化成功"));
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	@Test
	public void exitAsksTheGameToConfirmAndCancelKeepsIt() throws Exception {
		AppRun run = new AppRun(false).start();
		try {
			run.game.Exit();
			// Exit asks the game first; the negative button closes the dialog, resets isOpenExit
			// and leaves the activity running.
			assertTrue(AppRun.logged("退出msg=null&code=243"));
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			assertTrue(run.game.isOpenExit);
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			run.waitFor(() -> !dialog.isShowing());
			assertFalse(run.game.isOpenExit);
			assertFalse(run.game.isFinishing());
		} finally {
			run.finish();
		}
	}

	@Test
	public void lifecycleReachesTheChannelSdk() throws Exception {
		AppRun run = new AppRun(false).start();
		try {
			// Cleared so that only the calls from the controller's steps below are compared; the
			// controller's start() adds no entry of its own to the list.
			SFOnlineHelper.calls.clear();
			run.controller.pause().stop().restart().start().resume().pause().stop().destroy();
			assertEquals(Arrays.asList("onPause", "onStop", "onRestart", "onResume", "onPause", "onStop", "onDestroy"),
					SFOnlineHelper.calls);
		} finally {
			run.finish();
		}
	}

	@Test
	public void xiaomiNoticeShowsOnceDuringInit() throws Exception {
		// With this manufacturer the notice holds init until it is closed, so no callback arrives
		// while it shows; a second run in the same test, with the app's stored data kept, starts
		// without it.
		ShadowBuild.setManufacturer("Xiaomi");
		AppRun run = new AppRun(false);
		run.server.start();
		try {
			run.launch();
			run.waitFor(() -> AppRun.view(AppRun.dialog(), "ll_notify_close") != null);
			assertTrue(run.codes.isEmpty());
			run.tap(AppRun.dialog(), "ll_notify_close");
			run.waitFor(() -> run.has(101));
		} finally {
			run.finish();
		}
		AppRun again = new AppRun(false).start();
		try {
			assertEquals("101 榴莲SDK初始化成功", again.codes.get(0));
			assertTrue(AppRun.view(AppRun.dialog(), "ll_notify_close") == null);
		} finally {
			again.finish();
		}
	}
}

package com.lanbevex.xmb.huiyu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start: plays the Unity scripts' part and the player's taps against the running app, and
 * prints every SDK callback and every message Unity receives. Run: mvn -B test -Dtest=GameStart
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

	@Test
	public void play() throws Exception {
		AppRun run = new AppRun(true).start();
		run.report();
		MainActivity game = run.game;

		game.Init();
		run.report();

		run.visitor(run.openLogin());
		run.waitFor(() -> run.has(210));
		run.report();

		game.CreateRole("{\"zoneId\":\"1\",\"zoneName\":\"一区\",\"roleId\":\"r1\",\"roleName\":\"勇者\",\"roleCTime\":\"1700000000\",\"roleLevel\":5}");
		run.waitFor(() -> AppRun.logged("角色上传信息"));
		run.report();

		game.Pay("6.0 item01 Gems");
		run.watch("mOnPayListener");
		run.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Activity pay = run.startNext();
		WebView page = AppRun.content(pay);
		System.out.println("pay centre: " + shadowOf(page).getLastLoadedUrl());
		AppRun.js(page, "payCancel");
		run.waitFor(() -> run.has(221));
		run.report();

		game.LoginOut();
		run.report();

		game.Exit();
		run.report();
		System.out.println("exit dialog showing: " + ShadowAlertDialog.getLatestAlertDialog().isShowing());
		run.finish();
	}
}

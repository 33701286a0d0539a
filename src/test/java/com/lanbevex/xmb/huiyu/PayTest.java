package com.lanbevex.xmb.huiyu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.bellalio.game.sdk.SdkManager;
import com.bellalio.game.sdk.activity.SDKActivity;
import com.bellalio.game.sdk.util.SdkUrl;
import com.bellalio.game.sdk.util.UserCookies;
import com.bellalio.game.sdk.view.pay.PayWebView;
import com.snowfish.cn.ganga.helper.SFOnlineHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
	private AppRun run;

	@Before
	public void setUp() throws Exception {
		run = new AppRun(false).start();
	}

	@After
	public void tearDown() {
		run.finish();
	}

	/**
	 * Visitor login, waiting for its 210; payments and role reports need a logged-in user.
	 */
	private void login() throws Exception {
		run.visitor(run.openLogin());
		run.waitFor(() -> run.has(210));
	}

	private void pay(String info) throws Exception {
		// The SDK keeps the time of the last Pay; clearing it to 0 before each call lets one test
		// pay several times in a row from the same starting state.
		Field f = SdkManager.class.getDeclaredField("mLastPayClickTime");
		f.setAccessible(true);
		f.setLong(SdkManager.defaultSDK(), 0);
		run.game.Pay(info);
		// Watched after Pay, which sets the listener that the wrapper wraps; earlier the field may
		// be null, and watch skips null fields.
		run.watch("mOnPayListener");
	}

	private Activity payCentre(String info) throws Exception {
		pay(info);
		run.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return run.startNext();
	}

	/**
	 * Splits the query after the first '?' at each '&', and each pair at its first '=', with no
	 * URL decoding; "u?a=1&s=x=y" gives a=1 and s=x=y.
	 */
	private static Map<String, String> query(String url) {
		Map<String, String> m = new HashMap<>();
		for (String p : url.substring(url.indexOf('?') + 1).split("&")) {
			String[] kv = p.split("=", 2);
			m.put(kv[0], kv[1]);
		}
		return m;
	}

	/** Calls the page's androidAliPay and waits until Alipay's worker has answered on the main thread. */
	private static void alipay(WebView page, String... args) throws Exception {
		// These are the threads alive before the call; any thread that appears afterwards is taken
		// as the payment worker and joined for up to 5 s.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		AppRun.js(page, "androidAliPay", args);
		// The first idle runs the posted work that starts the worker; the second delivers the
		// answer the worker posted back to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(t)) t.join(5000);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Counts exact message matches, unlike AppRun.logged's substring check, so repeated identical
	 * reports add up.
	 */
	private static long logs(String text) {
		return ShadowLog.getLogsForTag("U3D").stream().filter(l -> l.msg.equals(text)).count();
	}

	@Test
	public void payCentreSignedUrlSuccessCancelAndEnteredAmount() throws Exception {
		login();
		Activity centre = payCentre("6.0 item01 Gems");
		assertEquals(2, centre.getIntent().getIntExtra("KEY_POSITION", 0));
		WebView page = AppRun.content(centre);
		assertTrue(page instanceof PayWebView);
		String url = shadowOf(page).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://pay.sdk.example/game/center_6lyx_init_home?"));
		Map<String, String> q = query(url);
		// The sign is removed and recomputed over the remaining parameters, and the URL's sign
		// must match it.
		String sign = q.remove("sign");
		assertEquals(SdkUrl.getSign(q), sign);
		assertEquals("6.0", q.get("orderMoney"));
		assertEquals("item01", q.get("product"));
		assertEquals("Gems", q.get("extInfo"));
		assertEquals(UserCookies.getInstance(run.game).getUserID(), q.get("userId"));
		AppRun.js(page, "paySuccess", "o1");
		run.waitFor(() -> run.has(223));
		// The order id passed to paySuccess comes back as the 223 message, and the centre
		// finishes.
		assertEquals("223 o1", run.codes.get(run.codes.size() - 1));
		assertTrue(centre.isFinishing());

		AppRun.js(AppRun.content(payCentre("6.0 item01 Gems")), "payCancel");
		run.waitFor(() -> run.has(221));

		// zero price: the player enters the amount first
		Activity enter = payCentre("0 item01 Gems");
		Dialog d = AppRun.dialog();
		run.tap(d, "ll_confirm_button");
		assertEquals("充值金额不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		// 12.345 reaches the pay centre as 12.34, both in the KEY_MONEY extra and in orderMoney.
		AppRun.<EditText>view(d, "ll_user_enter_value").setText("12.345");
		run.tap(d, "ll_confirm_button");
		run.waitFor(enter::isFinishing);
		Activity paid = run.startNext();
		assertEquals(12.34f, paid.getIntent().getFloatExtra("KEY_MONEY", 0), 0);
		assertEquals("12.34", query(shadowOf((WebView) AppRun.content(paid)).getLastLoadedUrl()).get("orderMoney"));
		// Still one 221: entering an amount and paying added no cancel callback.
		assertEquals(1, run.codes.stream().filter(c -> c.startsWith("221 ")).count());
	}

	@Test
	public void channelPayUnpaidThenPaid() throws Exception {
		login();
		// Channel mode is set after login, so only the payment goes through the channel helper.
		run.server.payMode = 2;
		pay("6.0 item01 Gems");
		run.waitFor(() -> run.has(222) && !run.server.noSuccess.isEmpty());
		String call = SFOnlineHelper.calls.stream().filter(c -> c.startsWith("pay(")).findFirst().get();
		String order = run.server.noSuccess.get(0).get("orderNum");
		assertEquals("pay(100,金币,6," + order + ")", call);
		assertEquals("222 支付失败", run.codes.get(run.codes.size() - 1));

		SFOnlineHelper.setPaid(true);
		pay("6.0 item01 Gems");
		run.waitFor(() -> run.has(223));
		assertEquals("223 支付成功", run.codes.get(run.codes.size() - 1));
		// The paid order is not added to noSuccess, which still holds only the unpaid first order.
		assertEquals(1, run.server.noSuccess.size());
	}

	@Test
	public void alipayFromPayCentreAndCommonWebView() throws Exception {
		login();
		Activity centre = payCentre("6.0 item01 Gems");
		// While unpaid, the pay centre's Alipay call gives no 223; once PayTask reports paid, the
		// order id returns as 223 and the centre finishes.
		alipay(AppRun.content(centre), "6.0", "Gems", "o1");
		assertFalse(run.has(223));
		PayTask.setPaid(true);
		alipay(AppRun.content(centre), "6.0", "Gems", "o2");
		assertEquals("223 o2", run.codes.get(run.codes.size() - 1));
		assertTrue(centre.isFinishing());

		PayTask.setPaid(false);
		Intent i = new Intent(run.game, SDKActivity.class).putExtra("KEY_POSITION", 4).putExtra("KEY_URL", "http://user.sdk.example/pay");
		WebView web = AppRun.content(Robolectric.buildActivity(SDKActivity.class, i).setup().get());
		Map<String, String> m = new HashMap<>();
		m.put("money", "6.0");
		m.put("orderNum", "o3");
		m.put("product", "Gems");
		// On the common page the arguments come in product, money, order, sign order. A wrong sign
		// loads nothing, while the sign computed over money, orderNum and product lets the result
		// reach the page as payFail or paySuccess.
		alipay(web, "Gems", "6.0", "o3", "bad");
		assertEquals("http://user.sdk.example/pay", shadowOf(web).getLastLoadedUrl());
		alipay(web, "Gems", "6.0", "o3", SdkUrl.getSign(m));
		assertEquals("javascript: payFail(\"o3\")", shadowOf(web).getLastLoadedUrl());
		PayTask.setPaid(true);
		alipay(web, "Gems", "6.0", "o3", SdkUrl.getSign(m));
		assertEquals("javascript: paySuccess(\"o3\")", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void roleReportNeedsLogin() throws Exception {
		String role = "{\"zoneId\":\"1\",\"zoneName\":\"一区\",\"roleId\":\"r1\",\"roleName\":\"勇者\",\"roleCTime\":\"1700000000\",\"roleLevel\":%d}";
		run.game.CreateRole(String.format(role, 1));
		// Before login the report is refused with a logged not-logged-in message.
		run.waitFor(() -> AppRun.logged("角色上传信息msg=玩家未登录"));

		login();
		String ok = "角色上传信息msg=玩家角色录入成功";
		run.game.CreateRole(String.format(role, 5));
		run.waitFor(() -> logs(ok) == 1);
		run.game.UpdatePlayerInfo(String.format(role, 6));
		run.waitFor(() -> logs(ok) == 2);
		assertTrue(SFOnlineHelper.calls.contains("setRoleData(r1,勇者,5,1,一区)"));
		assertTrue(SFOnlineHelper.calls.contains("setRoleData(r1,勇者,6,1,一区)"));
		// A report with only roleLevel still reaches the server with the roleId from the earlier
		// report; roles.get(2) is the third accepted report.
		run.game.UpdatePlayerInfo("{\"roleLevel\":11}");
		run.waitFor(() -> logs(ok) == 3);
		Map<String, String> report = run.server.roles.get(2);
		assertEquals("11", report.get("roleLevel"));
		assertEquals("r1", report.get("roleId"));
	}
}

/*
 * Drives the SDK's login flows end to end through AppRun. Each test starts a fresh AppRun, which
 * clears the SDK's static singletons, then opens login dialogs and taps and types into them by
 * resource id name. It checks three things together: the SDK callback codes AppRun records, the
 * U3DInterface messages Unity receives, and the stored user and login_history table. The helpers
 * at the bottom read those stores. waitFor idles the main looper in 100 ms steps, so delayed work
 * such as auto-login also runs while a test waits.
 */
package com.lanbevex.xmb.huiyu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.bellalio.game.sdk.SdkManager;
import com.bellalio.game.sdk.activity.SDKActivity;
import com.bellalio.game.sdk.bulletin.BulletinDialog;
import com.bellalio.game.sdk.data.LoginHistoryService;
import com.bellalio.game.sdk.util.UserCookies;
import com.bellalio.game.sdk.util.Utils;
import com.bellalio.game.sdk.view.user.BindTipsDialog;
import com.cd.ll.game.common.code.impl.MD5Decode;
import com.cd.ll.game.common.code.impl.MD5Encode;
import com.cd.ll.game.common.util.UtilResources;
import com.snowfish.cn.ganga.helper.SFOnlineHelper;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Login, channel login, bulletin and tips, logout, floating button, page calls. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private AppRun run;

	@After
	public void stop() {
		if (run != null) {
			run.finish();
		}
	}

	@Test
	public void visitorAccountAndPhoneLoginsGive210AndSaveUserAndHistory() throws Exception {
		run = new AppRun(false).start();
		run.visitor(run.openLogin());
		run.waitFor(() -> run.has(210));
		// codes[0] is the init callback that start() waited for, so index 1 is this login's
		// callback; dropping the first four characters (the three-digit code and its space) leaves
		// the JSON message, e.g. "210 {...}" gives the object holding sid.
		String sid = new JSONObject(run.codes.get(1).substring(4)).getString("sid");
		assertEquals(Arrays.asList("U3DInterface.OnLogin(r=huiyu&sid=" + sid + ")"), unity("OnLogin"));
		// The visitor's account name is kept for the history check at the end.
		String visitor = user().getAccount();

		run.server.addAccount("player1", "secret1", false);
		Dialog d = run.openLogin();
		// With a saved login the dialog offers tv_switchAccount first; it leads to the choices
		// that hold tv_loginUser.
		run.tap(d, "tv_switchAccount");
		run.tap(d, "tv_loginUser");
		type(d, "edt_loginUserUsername", "player1");
		type(d, "edt_loginUserPassword", "secret1");
		run.tap(d, "btn_loginUserSubmit");
		// the progress shows in this login's screen, not in the first login's finished one
		assertSame(((ContextWrapper) d.getContext()).getBaseContext(), ((ContextWrapper) AppRun.dialog().getContext()).getBaseContext());
		// has(210) is already true from the visitor login, so the wait counts the callbacks
		// instead.
		run.waitFor(() -> count(210) == 2);
		assertEquals("player1", user().getAccount());
		String sid2 = new JSONObject(run.codes.get(run.codes.size() - 1).substring(4)).getString("sid");
		// Each login gets a new sid, and Unity's second OnLogin carries the new one.
		assertNotEquals(sid, sid2);
		assertEquals("U3DInterface.OnLogin(r=huiyu&sid=" + sid2 + ")", unity("OnLogin").get(1));

		Dialog p = run.openLogin();
		run.tap(p, "tv_switchAccount");
		run.tap(p, "tv_loginPhone");
		type(p, "edt_loginPhone", "13800138000");
		run.tap(p, "btn_phoneResendVerify");
		run.waitFor(() -> run.server.phoneCodes.containsKey("13800138000"));
		type(p, "edt_loginPhoneVerify", run.server.phoneCodes.get("13800138000"));
		type(p, "edt_loginPhonePassword", "phonepw1");
		run.tap(p, "btn_loginPhone");
		run.waitFor(() -> count(210) == 3);
		assertEquals(3, unity("OnLogin").size());
		assertEquals("13800138000", user().getAccount());
		// The stored password is kept encoded with the device id as key; decoding it with the same
		// key must give the typed password.
		assertEquals("phonepw1", new MD5Decode().authcodeDecode(user().getPwd(), Utils.getInstance().getDeviceId(run.game)));
		// Three logins give three history rows, returned in login order by historyId.
		assertEquals(Arrays.asList(visitor, "player1", "13800138000"), history("account"));
		// The newest row holds the same encoded password as the stored user.
		assertEquals(user().getPwd(), history("password").get(2));
	}

	@Test
	public void emptyFieldsWrongPasswordAndBackAreHandled() throws Exception {
		run = new AppRun(false).start();
		run.server.addAccount("player1", "secret1", false);
		Dialog d = run.openLogin();
		run.tap(d, "tv_loginUser");
		// An empty submit is checked for the account first and, once that is filled, for the
		// password; each check gives its own toast.
		run.tap(d, "btn_loginUserSubmit");
		assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
		type(d, "edt_loginUserUsername", "player1");
		run.tap(d, "btn_loginUserSubmit");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		type(d, "edt_loginUserPassword", "wrong1");
		run.tap(d, "btn_loginUserSubmit");
		// The wrong password's refusal arrives later as a toast, so the test waits rather than
		// asserting at once.
		run.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// Exactly three toasts: the two empty-field ones and the refusal, none repeated.
		assertEquals(3, ShadowToast.shownToastCount());
		// Back from the account view returns to the login choices, so its username field is gone
		// from the dialog.
		back(d);
		assertNull(AppRun.view(d, "edt_loginUserUsername"));
		run.tap(d, "tv_loginPhone");
		run.tap(d, "btn_phoneResendVerify");
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		type(d, "edt_loginPhone", "13800138000");
		run.tap(d, "btn_loginPhone");
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		// The first back leaves the phone view and keeps the dialog; the second, from the choices,
		// closes it.
		back(d);
		assertTrue(d.isShowing());
		back(d);
		assertFalse(d.isShowing());
		// subList(1, ...) skips the init callback, so 212 is the only callback this login
		// produced; Unity gets no OnLogin and no user is logged in.
		assertEquals(Arrays.asList("212 取消登录"), run.codes.subList(1, run.codes.size()));
		assertTrue(unity("OnLogin").isEmpty());
		assertFalse(user().isLogin());
	}

	@Test
	public void savedAccountLogsInByItselfAfterTwoSeconds() throws Exception {
		run = new AppRun(false).start();
		run.visitor(run.openLogin());
		run.waitFor(() -> run.has(210));
		String account = user().getAccount();
		// Reopening login after a success shows the saved account and starts a timed login by
		// itself.
		Dialog d = run.openLogin();
		assertEquals(account, ((TextView) AppRun.view(d, "tv_loginAccount")).getText().toString());
		// 1.9 s of looper time is not yet enough, so there is still one 210; waitFor then advances
		// 100 ms per step, crossing the two-second mark.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1900));
		assertEquals(1, count(210));
		run.waitFor(() -> count(210) == 2);
		assertEquals(2, unity("OnLogin").size());
		// The automatic login reuses the existing history row instead of adding one, and the
		// dialog closes itself.
		assertEquals(Arrays.asList(account), history("account"));
		assertFalse(d.isShowing());

		// a gateway's page that is no JSON: the account login view comes up
		HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Answers every path with the six bytes of "<html>": a 200 reply whose body is not JSON.
		gateway.createContext("/", x -> { x.sendResponseHeaders(200, 6); x.getResponseBody().write("<html>".getBytes()); x.close(); });
		gateway.start();
		System.setProperty("http.proxyPort", String.valueOf(gateway.getAddress().getPort()));
		Dialog again = run.openLogin();
		try {
			run.waitFor(() -> AppRun.view(again, "edt_loginUserUsername") != null);
		} finally {
			// Stopped in finally so that a timed-out wait still frees the port.
			gateway.stop(0);
		}
		// The unparsable reply fails the automatic login with a toast, and no third 210 arrives.
		assertEquals("登录失败，请重试", ShadowToast.getTextOfLatestToast());
		assertEquals(2, count(210));
	}

	@Test
	public void channelLoginGives210AndChannelFailure211() throws Exception {
		run = new AppRun(false);
		run.server.loginMode = 2;
		run.start();
		// With a channel user id present, Login completes through the channel helper without
		// starting the SDK's login activity.
		SFOnlineHelper.channelUserId = "c42";
		run.game.Login();
		run.waitFor(() -> unity("OnLogin").size() == 1);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// The stored account ends with "_" plus the channel user id.
		assertTrue(user().getAccount().endsWith("_c42"));
		SFOnlineHelper.channelUserId = null;
		// Without a channel user id the login fails: the game logs the failure, and Unity gets no
		// second OnLogin.
		run.game.Login();
		assertTrue(AppRun.logged("登录错误msg=登录失败"));
		assertEquals(1, unity("OnLogin").size());
	}

	@Test
	public void bulletinComesFirstAndBindTipsHold210UntilClosed() throws Exception {
		run = new AppRun(false);
		run.server.bulletinUrl = "http://user.sdk.example/bulletin";
		run.server.dialogTips = Map.of("isCancelTips", true, "type", 1, "msg", "绑定手机更安全", "btnText", "去绑定",
				"linkUrl", "http://user.sdk.example/bind");
		run.start();
		run.game.Login();
		run.watch("mOnLoginListener");
		// The bulletin comes before anything else: its WebView loads the served URL, and no login
		// activity has been started yet.
		Dialog bulletin = AppRun.dialog();
		assertTrue(bulletin instanceof BulletinDialog);
		assertEquals(run.server.bulletinUrl, shadowOf((WebView) AppRun.view(bulletin, "wv_bulletinContent")).getLastLoadedUrl());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		run.tap(bulletin, "iv_close");
		// Idling after the close lets the SDK go on to start its login activity.
		idle();
		run.startNext();
		run.visitor(AppRun.dialog());
		Dialog tipsDialog = AppRun.dialog();
		assertTrue(tipsDialog instanceof BindTipsDialog);
		assertEquals("绑定手机更安全", ((TextView) AppRun.view(tipsDialog, "tv_bindTips")).getText().toString());
		// The tips dialog holds back 210 until it is closed.
		assertFalse(run.has(210));
		// Ticking cb_prompt before closing keeps the tips from showing again on the next login,
		// which the last assertion checks.
		run.tap(tipsDialog, "cb_prompt");
		run.tap(tipsDialog, "iv_close");
		idle();
		assertTrue(run.has(210));
		assertEquals(1, unity("OnLogin").size());

		// Second login: the bulletin appears again and is closed, then the saved-account
		// auto-login gives the second 210.
		run.game.Login();
		run.watch("mOnLoginListener");
		run.tap(AppRun.dialog(), "iv_close");
		idle();
		run.startNext();
		run.waitFor(() -> count(210) == 2);
		// Only one BindTipsDialog was ever shown in this test.
		assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(x -> x instanceof BindTipsDialog).count());
	}

	@Test
	public void loginOutChannelLogoutAndPageUserExitReachUnity() throws Exception {
		run = new AppRun(false).start();
		// Logout reaches Unity as OnLogout three ways: the game's LoginOut, the channel helper's
		// logout and the page's userExit.
		run.game.LoginOut();
		assertEquals(1, unity("OnLogout").size());
		SFOnlineHelper.logout(run.game, null);
		assertEquals(2, unity("OnLogout").size());
		// A user is stored first so the page's exit has one to end; afterwards isLogin is false
		// and the page finishes.
		user().saveUserInfo("10001", "yk10001", "pw", true, false);
		Activity page = page("http://user.sdk.example/user");
		AppRun.js(AppRun.content(page), "userExit");
		idle();
		assertEquals(3, unity("OnLogout").size());
		assertFalse(user().isLogin());
		assertTrue(page.isFinishing());
	}

	@Test
	public void floatingButtonShowsItemsHidesOnPauseAndOpensItemPage() throws Exception {
		run = new AppRun(false);
		// The menu item is added before start() so the floating window is built with it.
		run.server.floatingItems.add(Map.of("name", "客服中心", "icon", "", "linkUrl", "http://user.sdk.example/kefu", "isHasNewMsg", true));
		run.start();
		run.visitor(run.openLogin());
		run.waitFor(() -> run.has(210));
		// The floating window and its root and menu views are private fields, so they are read by
		// reflection.
		Object window = field(SdkManager.defaultSDK(), "mFloatingViewWindow");
		ViewGroup root = (ViewGroup) field(window, "mRootView");
		ViewGroup menu = (ViewGroup) field(window, "mMenuView");
		assertTrue(shown(root));
		assertEquals("客服中心", ((TextView) menu.getChildAt(0).findViewById(UtilResources.getId("ll_tvName"))).getText().toString());
		// Pausing the game removes the root from the window manager, and resuming puts it back.
		run.controller.pause();
		assertFalse(shown(root));
		run.controller.resume();
		assertTrue(shown(root));
		// Tapping the button opens the menu; tapping the item starts SDKActivity at position 4
		// with the item's link.
		root.getChildAt(0).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		menu.getChildAt(0).performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SDKActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(4, intent.getIntExtra("KEY_POSITION", 0));
		assertEquals("http://user.sdk.example/kefu", intent.getStringExtra("KEY_URL"));
	}

	@Test
	public void pageCallsChangePasswordAndAccountAndNavigate() throws Exception {
		run = new AppRun(false).start();
		run.visitor(run.openLogin());
		run.waitFor(() -> run.has(210));
		String account = user().getAccount();
		Activity page = page("http://user.sdk.example/user");
		WebView web = AppRun.content(page);
		MD5Encode code = new MD5Encode();
		// The page passes the account and the new password encoded with a null key; the SDK stores
		// the new password encoded with the device id, and the single history row follows it.
		AppRun.js(web, "onPwdChange", code.authEncode(account, null), code.authEncode("newpass1", null));
		idle();
		assertEquals("newpass1", new MD5Decode().authcodeDecode(user().getPwd(), Utils.getInstance().getDeviceId(run.game)));
		assertEquals(Arrays.asList(user().getPwd()), history("password"));
		AppRun.js(web, "haveWeChat");
		idle();
		// haveWeChat answers by loading a javascript: URL; 2 is the value it passes back here.
		assertEquals("javascript: haveWeChat(2)", shadowOf(web).getLastLoadedUrl());
		// Two history entries give the WebView somewhere to go back to, so webGoBack calls goBack
		// exactly once.
		shadowOf(web).pushEntryToHistory("http://user.sdk.example/user");
		shadowOf(web).pushEntryToHistory("http://user.sdk.example/user/next");
		AppRun.js(web, "webGoBack");
		idle();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		AppRun.js(web, "exitPage");
		idle();
		assertTrue(page.isFinishing());
		// back on a page opened with no history leaves it (the WebView hands the key to its listener)
		page = page("http://user.sdk.example/kefu");
		WebView kefu = AppRun.content(page);
		// The key listener is private to View's listener info, so it is fetched by reflection and
		// called directly.
		View.OnKeyListener key = ReflectionHelpers.getField(ReflectionHelpers.callInstanceMethod(View.class, kefu, "getListenerInfo"), "mOnKeyListener");
		key.onKey(kefu, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(page.isFinishing());

		page = page("http://user.sdk.example/user");
		// changeAccount finishes the page and starts the login activity on the choices view:
		// register is offered, switch-account is not.
		AppRun.js(AppRun.content(page), "changeAccount");
		idle();
		assertTrue(page.isFinishing());
		run.startNext();
		Dialog d = AppRun.dialog();
		assertNotNull(AppRun.view(d, "tv_loginRegister"));
		assertNull(AppRun.view(d, "tv_switchAccount"));
	}

	/**
	 * Opens SDKActivity on a URL with the same extras the floating menu's intent carries, position
	 * 4.
	 */
	private Activity page(String url) {
		Intent intent = new Intent(run.game, SDKActivity.class).putExtra("KEY_POSITION", 4).putExtra("KEY_URL", url);
		return Robolectric.buildActivity(SDKActivity.class, intent).setup().get();
	}

	private static void type(Dialog d, String id, String text) {
		((EditText) AppRun.view(d, id)).setText(text);
	}

	/**
	 * Sends a full back press, down then up, then idles so that work posted by the handlers runs
	 * before the test asserts.
	 */
	private static void back(Dialog d) {
		d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Counts the callbacks of one code; the trailing space keeps 21 from matching "210 ...".
	 */
	private long count(int code) {
		return run.codes.stream().filter(c -> c.startsWith(code + " ")).count();
	}

	private UserCookies user() {
		return UserCookies.getInstance(run.game);
	}

	/**
	 * Unity messages for one U3DInterface method; the "(" keeps OnLogin from also matching a
	 * longer name that starts with it.
	 */
	private static List<String> unity(String method) {
		return UnityPlayer.messages.stream().filter(m -> m.startsWith("U3DInterface." + method + "(")).toList();
	}

	/**
	 * Reads one column of the SDK's login_history table in historyId order; the column name goes
	 * straight into the SQL. The try block closes the cursor and the helper.
	 */
	private List<String> history(String column) {
		List<String> out = new ArrayList<String>();
		try (LoginHistoryService db = new LoginHistoryService(run.game);
				Cursor c = db.getReadableDatabase().rawQuery("SELECT " + column + " FROM login_history ORDER BY historyId", null)) {
			while (c.moveToNext()) {
				out.add(c.getString(0));
			}
		}
		return out;
	}

	/**
	 * True while the view is one of those that the game's window manager holds, that is, while it
	 * is added as a window.
	 */
	private boolean shown(View root) {
		return ((ShadowWindowManagerImpl) Shadow.extract(run.game.getWindowManager())).getViews().contains(root);
	}

	/**
	 * getDeclaredField looks only at the object's own runtime class, not its superclasses.
	 */
	private static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}

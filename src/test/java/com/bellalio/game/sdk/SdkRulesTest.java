/*
 * Robolectric tests of SDK rules as the game sees them. Each callback is recorded as "code
 * message" in codes, and private state such as the last pay time or the pay listener is read or
 * set by reflection, so each rule can be reached directly. reset builds a fresh AppRun, a set-up
 * activity and the resource context before each test. The tests cover error codes, the pay
 * interval, request signing, password coding, JSON parsing, login history, amount entry and
 * channel pay results.
 */
package com.bellalio.game.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.bellalio.game.sdk.data.InitDataContainer;
import com.bellalio.game.sdk.data.JsonDataParser;
import com.bellalio.game.sdk.data.LoginHistoryService;
import com.bellalio.game.sdk.data.bean.GameRoleInfo;
import com.bellalio.game.sdk.data.bean.LoginHistory;
import com.bellalio.game.sdk.data.bean.UserInitRes;
import com.bellalio.game.sdk.platform.PayData;
import com.bellalio.game.sdk.platform.PlatformCallBackListener;
import com.bellalio.game.sdk.platform.PlatformPay;
import com.bellalio.game.sdk.platform.PlatfromStatusCode;
import com.bellalio.game.sdk.util.SdkUrl;
import com.bellalio.game.sdk.util.UserCookies;
import com.bellalio.game.sdk.view.pay.PayGameUserEnterView;
import com.bellalio.game.sdk.view.pay.PayWebView;
import com.bellalio.game.sdk.widget.SdkDialog;
import com.cd.ll.game.common.code.impl.JsonObjectCoder;
import com.cd.ll.game.common.code.impl.MD5Decode;
import com.cd.ll.game.common.code.impl.MD5Encode;
import com.cd.ll.game.common.util.UtilResources;
import com.cd.ll.game.sdk.SDKCallBackListener;
import com.cd.ll.game.sdk.SDKCallbackListenerNullException;
import com.lanbevex.xmb.huiyu.AppRun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class SdkRulesTest {
	/**
	 * Shared by rec and cleared inside tests between stages.
	 */
	private final List<String> codes = new ArrayList<>();
	private final SDKCallBackListener rec = (c, m) -> codes.add(c + " " + m);
	private Activity act;

	@Before
	public void reset() {
		new AppRun(false);
		act = Robolectric.buildActivity(Activity.class).setup().get();
		UtilResources.initResourcesContext(act);
	}

	/**
	 * Reads a field declared on the object's own class, setting it first when set is true;
	 * inherited fields are not found.
	 */
	private static Object field(Object o, String name, Object v, boolean set) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		if (set) f.set(o, v);
		return f.get(o);
	}

	private void pay(SdkManager sdk) throws Exception {
		sdk.pay(act, 6f, "Gems", "1", "r1", "勇者", "x", rec);
	}

	/**
	 * Runs tasks posted to the main looper, so delayed callbacks, dismissals and activity starts
	 * happen before the assertions.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test // bad input and calls out of order reach the game as their error codes
	public void badInputCodes() throws Exception {
		SdkManager sdk = SdkManager.defaultSDK();
		try {
			sdk.initSDK(act, new BellalioSdkSetting(), null);
			fail();
		} catch (SDKCallbackListenerNullException expected) {
		}
		// A null listener throws instead of producing a code, while a null context or setting is
		// reported as a code.
		sdk.initSDK(null, new BellalioSdkSetting(), rec);
		sdk.initSDK(act, null, rec);
		assertEquals(Arrays.asList("103 Context 上下文不存在", "103 BellalioSdkSetting不能为空"), codes);
		codes.clear();
		sdk.login(act, rec);
		assertEquals(Arrays.asList("211 未初始化SDK！"), codes);
		codes.clear();
		pay(sdk);
		assertEquals(Arrays.asList("222 SDK未初始化成功"), codes);
		// Marking init data as successful moves pay on to the login check; the pay time is reset
		// so the 3000 ms interval does not drop this call.
		InitDataContainer.getInstance().initData(new UserInitRes(1, "ok"));
		field(sdk, "mLastPayClickTime", 0L, true);
		pay(sdk);
		assertEquals("222 玩家未登录", codes.get(1));
		try {
			// A null role also throws the listener-null exception, even though a listener is
			// given.
			sdk.reportGameRole(act, null, rec);
			fail();
		} catch (SDKCallbackListenerNullException expected) {
		}
		GameRoleInfo role = new GameRoleInfo();
		role.setRoleLevel(5);
		sdk.reportGameRole(act, role, rec);
		assertEquals("232 玩家未登录，请先登录", codes.get(2));
		// Three codes in total show that no call produced a second callback.
		assertEquals(3, codes.size());
	}

	@Test // a second pay within 3000 ms is dropped silently, even after a rejected one
	public void payClickInterval() throws Exception {
		SdkManager sdk = SdkManager.defaultSDK();
		// The first call is refused (222, not initialised) but still records the click time.
		pay(sdk);
		long first = (Long) field(sdk, "mLastPayClickTime", null, false);
		pay(sdk);
		// Backdating by 2000 ms leaves a gap just over 2000 ms, which is under 3000, so this call
		// is dropped.
		field(sdk, "mLastPayClickTime", first - 2000, true);
		pay(sdk);
		assertEquals(1, codes.size());
		// Backdating by 3000 ms makes the gap at least 3000 ms, so the call goes through and adds
		// a code.
		field(sdk, "mLastPayClickTime", first - 3000, true);
		pay(sdk);
		assertEquals(2, codes.size());
	}

	@Test // sign: MD5 hex of the sorted params with the key, whatever the map order
	public void sign() throws Exception {
		Map<String, String> a = new LinkedHashMap<>(), b = new LinkedHashMap<>();
		a.put("userId", "7");
		a.put("appId", "a1");
		a.put("money", "6.0");
		b.put("money", "6.0");
		b.put("appId", "a1");
		b.put("userId", "7");
		// Keys sorted by name with the key entry placed in order, joined by &.
		String text = "appId=a1&key=SIGN_KEY_PLACEHOLDER&money=6.0&userId=7";
		// %032x pads the hex, so a digest with leading zero bytes still has 32 characters.
		String hex = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))));
		assertEquals(hex, SdkUrl.getSign(a));
		assertEquals(hex, SdkUrl.getSign(b));
		// genParamsStr keeps the map's own order and appends the sign.
		assertEquals("userId=7&appId=a1&money=6.0&sign=" + hex, SdkUrl.genParamsStr(a));
	}

	@Test // password coding: round trip with a key and the default key; a wrong key does not decode
	public void passwordCoding() {
		MD5Encode enc = new MD5Encode();
		MD5Decode dec = new MD5Decode();
		for (String key : new String[] { "k3y", null }) {
			// The Chinese text is far longer than 16 UTF-8 bytes, so the key stream is rehashed
			// partway through.
			for (String text : new String[] { "abc123", "密码很长很长很长的一段中文文本0123456789" }) {
				String coded = enc.authEncode(text, key);
				assertNotEquals(text, coded);
				assertEquals(text, dec.authcodeDecode(coded, key));
				// A wrong key decodes to different text instead of failing.
				assertNotEquals(text, dec.authcodeDecode(coded, "other"));
			}
		}
		assertNotEquals(enc.authEncode("abc123", "k3y"), enc.authEncode("abc123", null));
	}

	@SuppressWarnings("unchecked")
	@Test // JSON: nested answers decode to Map/List, non-objects to null; /init parsing
	public void json() {
		JsonObjectCoder coder = new JsonObjectCoder();
		Map<String, Object> m = coder.decode("{\"status\":1,\"ok\":true,\"n\":null,\"price\":6.5,"
				+ "\"user\":{\"id\":\"u1\",\"tips\":{\"type\":2}},\"floatingItems\":[{\"name\":\"a\"},{\"name\":\"b\"}]}", null);
		assertEquals(1, Integer.parseInt(m.get("status").toString()));
		assertEquals(Boolean.TRUE, m.get("ok"));
		// A JSON null keeps its key, with a null value.
		assertTrue(m.containsKey("n") && m.get("n") == null);
		assertEquals(6.5, ((Number) m.get("price")).doubleValue(), 0);
		Map<String, Object> user = (Map<String, Object>) m.get("user");
		assertEquals(2, ((Number) ((Map<String, Object>) user.get("tips")).get("type")).intValue());
		List<Object> items = (List<Object>) m.get("floatingItems");
		assertEquals("b", ((Map<String, Object>) items.get(1)).get("name"));
		for (String bad : new String[] { "", "<html>502</html>", "[{\"a\":1}]", "{\"a\":" }) {
			assertNull(bad, coder.decode(bad, null));
		}
		// Encoding and then decoding gives an equal map, nested maps and lists included.
		assertEquals(m, coder.decode(coder.encode(m, null), null));

		UserInitRes res = JsonDataParser.userInitInfoParser("{\"status\":1,\"msg\":\"ok\",\"loginMode\":2,"
				+ "\"floatingMode\":1,\"gameName\":\"G\",\"bulletinUrl\":null,\"splash_h\":\"h\"}");
		assertTrue(res.isSuccess());
		assertEquals(2, res.getLoginMode());
		assertEquals(1, res.getFloatingMode());
		assertEquals("G", res.getGameName());
		assertEquals("h", res.getSplash_h());
		// A JSON null for bulletinUrl becomes null, not the text "null".
		assertNull(res.getBulletinUrl());
		assertFalse(JsonDataParser.userInitInfoParser("{\"status\":0,\"msg\":\"no\"}").isSuccess());
		// Text that is not JSON makes the parser return null instead of a result.
		assertNull(JsonDataParser.userInitInfoParser("not json"));
	}

	@Test // login history: one row per account, updatePwd touches only that account
	public void loginHistory() {
		LoginHistoryService s = new LoginHistoryService(RuntimeEnvironment.getApplication());
		s.saveOrUpdate(new LoginHistory("1", "acc1", "p1", null, "G", null));
		// With the same id and account, the second save replaces the password rather than adding a
		// row.
		s.saveOrUpdate(new LoginHistory("1", "acc1", "p2", null, "G", null));
		assertEquals(Arrays.asList("acc1 p2"), rows(s));
		s.saveOrUpdate(new LoginHistory("2", "acc2", "q1", null, "G", "5"));
		// Only acc1 changes; acc2 keeps q1.
		s.updatePwd("acc1", "p3");
		assertEquals(Arrays.asList("acc1 p3", "acc2 q1"), rows(s));
	}

	private static List<String> rows(LoginHistoryService s) {
		List<String> out = new ArrayList<>();
		// Rows for game G sorted by account, each as "account password"; the service is closed
		// after reading.
		try (Cursor c = s.getReadableDatabase().rawQuery(
				"SELECT account, password FROM login_history WHERE gameName = ? ORDER BY account", new String[] { "G" })) {
			while (c.moveToNext()) out.add(c.getString(0) + " " + c.getString(1));
		}
		s.close();
		return out;
	}

	private SdkDialog enterView(Activity a) {
		SdkDialog d = new SdkDialog(a, UtilResources.getStyleId("ll_dialog_login"));
		Bundle b = new Bundle();
		b.putString("KEY_PRDUCTNAME", "Gems");
		d.setContentView(new PayGameUserEnterView(a, d, b));
		d.show();
		return d;
	}

	@Test // amount entry: empty, <= 0 and >= 10000 refused; decimals cut to two; cancel gives 221
	public void payAmountEntry() throws Exception {
		// Sets the pay listener directly, so cancel codes reach rec without a pay call.
		field(SdkManager.defaultSDK(), "mOnPayListener", rec, true);
		SdkDialog d = enterView(act);
		EditText value = d.findViewById(UtilResources.getId("ll_user_enter_value"));
		View ok = d.findViewById(UtilResources.getId("ll_confirm_button"));
		// Each pair is an input and its expected toast: "." counts as empty, and 0.001 is below
		// 0.01.
		String[][] refused = { { "", "充值金额不能为空" }, { ".", "充值金额不能为空" }, { "0", "充值金额最低不能小于0.01元" },
				{ "0.001", "充值金额最低不能小于0.01元" }, { "10000", "最大充值金额不能超过一万元" } };
		for (String[] r : refused) {
			value.setText(r[0]);
			ok.performClick();
			assertEquals(r[0], r[1], ShadowToast.getTextOfLatestToast());
			// A refused amount keeps the dialog open for another try.
			assertTrue(d.isShowing());
		}
		// The amount is cut, not rounded: 12.3456 becomes 12.34, where rounding would give 12.35.
		value.setText("12.3456");
		ok.performClick();
		idle();
		Intent next = shadowOf(act).getNextStartedActivity();
		// A valid amount starts the next screen with position 2, the money and the product name,
		// closes the dialog and finishes the activity without any callback.
		assertEquals(2, next.getIntExtra("KEY_POSITION", 0));
		assertEquals(12.34f, next.getFloatExtra("KEY_MONEY", 0), 0);
		assertEquals("Gems", next.getStringExtra("KEY_PRDUCTNAME"));
		assertFalse(d.isShowing());
		assertTrue(act.isFinishing());
		assertTrue(codes.toString(), codes.isEmpty());

		// A second activity keeps the cancel check separate from the activity that finished above.
		Activity a2 = Robolectric.buildActivity(Activity.class).setup().get();
		SdkDialog d2 = enterView(a2);
		d2.findViewById(UtilResources.getId("ll_cancel_button")).performClick();
		idle();
		assertEquals(Arrays.asList("221 支付已取消"), codes);
		assertTrue(a2.isFinishing());
		assertNull(shadowOf(a2).getNextStartedActivity());
	}

	@Test // channel pay results: all reach the game without a web view; with one only success/submit
	public void platformPayResults() throws Exception {
		SdkManager sdk = SdkManager.defaultSDK();
		field(sdk, "mOnPayListener", rec, true);
		SdkManager.payData = new PayData();
		PlatformPay pp = PlatformPay.getInstance();
		// Takes the listener that PlatformPay registered, so channel results can be injected
		// directly.
		PlatformCallBackListener l = (PlatformCallBackListener) field(pp, "mPlatformCallBackListener", null, false);
		l.callBack(PlatfromStatusCode.PAY_CANCEL, "c");
		l.callBack(PlatfromStatusCode.PAY_SUBMIT_ORDER, "s");
		l.callBack(PlatfromStatusCode.PAY_SUCCESS, "o1");
		l.callBack(PlatfromStatusCode.PAY_FAIL, "f");
		// Without a web view, each channel status maps to a game code: cancel 221, submit and
		// success 223 (success carries its message), and fail 222.
		assertEquals(Arrays.asList("221 支付已取消", "223 支付完成，等待结果", "223 o1", "222 支付失败"), codes);
		codes.clear();

		field(sdk, "mBellaLioSdkSetting", new BellalioSdkSetting(), true);
		UserCookies.getInstance(act).saveUserInfo("u1", "acc1", "p", false, true);
		// With a setting, a logged-in user and a pay web view present, fail and cancel stay inside
		// the SDK and the activity stays open.
		field(pp, "mPayWebView", new PayWebView(act, new Bundle()), true);
		l.callBack(PlatfromStatusCode.PAY_FAIL, "f");
		l.callBack(PlatfromStatusCode.PAY_CANCEL, "c");
		idle();
		assertTrue(codes.toString(), codes.isEmpty());
		assertFalse(act.isFinishing());
		// Success still reaches the game and finishes the activity.
		l.callBack(PlatfromStatusCode.PAY_SUCCESS, "o2");
		idle();
		assertEquals(Arrays.asList("223 o2"), codes);
		assertTrue(act.isFinishing());
	}
}

package com.lanbevex.xmb.huiyu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.bellalio.game.sdk.SdkManager;
import com.cd.ll.game.common.util.UtilResources;
import com.cd.ll.game.sdk.SDKCallBackListener;
import com.snowfish.cn.ganga.helper.SFOnlineHelper;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import sdkserver.SdkServer;

/**
 * Runs the app under Robolectric as Android and Unity would: the server stand-in behind the proxy
 * setting, MainActivity launched, the SDK's listeners watched, started activities started.
 */
public class AppRun {
	public final SdkServer server = new SdkServer();
	public final List<String> codes = new ArrayList<String>();
	public ActivityController<MainActivity> controller;
	public MainActivity game;
	private final boolean print;

	public AppRun(boolean print) {
		this.print = print;
		// 进程级静态状态：每次运行如同新进程
		for (String[] f : new String[][] { { "com.bellalio.game.sdk.SdkManager", "sdkManager" },
				{ "com.bellalio.game.sdk.platform.PlatformPay", "mInstance" },
				{ "com.bellalio.game.sdk.task.bellalio.UpdateGameRoleTask", "instance" },
				{ "com.bellalio.game.sdk.util.BellaLioProgress", "bellaLioProgress" },
				{ "com.bellalio.game.sdk.util.BellaLioProgress", "waitingDialog" },
				{ "com.bellalio.game.sdk.data.InitDataContainer", "instance" },
				{ "com.bellalio.game.sdk.data.LoginDataContainer", "instance" },
				{ "com.bellalio.game.sdk.util.UserCookies", "userCookies" },
				{ "com.bellalio.game.sdk.util.UtilSharedPreferences", "utilSharedPreferences" } }) {
			set(f[0], f[1], null);
		}
		UnityPlayer.messages.clear();
		SFOnlineHelper.calls.clear();
		SFOnlineHelper.channelUserId = null;
		SFOnlineHelper.setPaid(false);
		PayTask.setPaid(false);
	}

	public static void set(String className, String field, Object value) {
		try {
			Field f = Class.forName(className).getDeclaredField(field);
			f.setAccessible(true);
			f.set(null, value);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Starts the server stand-in and launches the game until SDK init has answered. */
	public AppRun start() throws Exception {
		server.start();
		launch();
		waitFor(() -> !codes.isEmpty());
		return this;
	}

	/** Launches the game, as Android does, and watches the SDK's init and logout listeners. */
	public void launch() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		game = controller.get();
		watch("mOnInitListener", "mOnLogoutListener");
	}

	/** Wraps the SDK's listeners so that every callback is kept (and printed) before the game hears it. */
	public void watch(String... fields) {
		for (String name : fields) {
			try {
				Field f = SdkManager.class.getDeclaredField(name);
				f.setAccessible(true);
				final SDKCallBackListener inner = (SDKCallBackListener) f.get(SdkManager.defaultSDK());
				if (inner == null || inner.getClass().getEnclosingClass() == AppRun.class) {
					continue;
				}
				f.set(SdkManager.defaultSDK(), new SDKCallBackListener() {
					@Override
					public void callBack(int code, String msg) {
						codes.add(code + " " + msg);
						if (print) {
							System.out.println("SDK callback: " + code + " " + msg);
						}
						inner.callBack(code, msg);
					}
				});
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public boolean has(int code) {
		for (String c : codes) {
			if (c.startsWith(code + " ")) {
				return true;
			}
		}
		return false;
	}

	/** Idles the main looper (and its delays) until the condition holds, while Volley works. */
	public void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			Thread.sleep(10);
		}
		if (!condition.getAsBoolean()) {
			throw new AssertionError("timed out; callbacks " + codes + ", unity " + UnityPlayer.messages);
		}
	}

	/** Starts the activity that the app last asked for, as Android would. */
	@SuppressWarnings("unchecked")
	public <T extends Activity> T startNext() throws Exception {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	public static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	public static <V extends View> V view(Dialog dialog, String id) {
		return dialog.findViewById(UtilResources.getId(id));
	}

	/** The view an activity shows as its content. */
	@SuppressWarnings("unchecked")
	public static <V extends View> V content(Activity activity) {
		return (V) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Calls the page's appAndroidJS interface, as the page's script would. */
	public static void js(android.webkit.WebView web, String method, String... args) throws Exception {
		Object js = shadowOf(web).getJavascriptInterface("appAndroidJS");
		Class<?>[] types = new Class<?>[args.length];
		java.util.Arrays.fill(types, String.class);
		java.lang.reflect.Method m = js.getClass().getMethod(method, types);
		m.setAccessible(true);
		m.invoke(js, (Object[]) args);
	}

	/** Unity's Login(): the SDK's login dialog, in the SDKActivity that it starts. */
	public Dialog openLogin() throws Exception {
		game.Login();
		watch("mOnLoginListener");
		startNext();
		return dialog();
	}

	/** The player's quick visitor start, then "enter game". */
	public void visitor(Dialog login) throws Exception {
		tap(login, "tv_loginRegister");
		waitFor(() -> view(login, "btn_loginVisitorGameSuccessSubmit") != null);
		tap(login, "btn_loginVisitorGameSuccessSubmit");
	}

	public void tap(Dialog dialog, String id) {
		View v = view(dialog, id);
		v.performClick();
	}

	private int unitySeen, logSeen;

	/** Prints what Unity received and what the game logged since the last report. */
	public void report() {
		for (; unitySeen < UnityPlayer.messages.size(); unitySeen++) {
			System.out.println("Unity receives: " + UnityPlayer.messages.get(unitySeen));
		}
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("U3D");
		for (; logSeen < logs.size(); logSeen++) {
			System.out.println("game: " + logs.get(logSeen).msg);
		}
	}

	public static boolean logged(String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("U3D")) {
			if (item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}

	public void finish() {
		server.stop();
	}
}

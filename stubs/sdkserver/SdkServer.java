// Stand-in for the SDK's user server (http://user.sdk.example) and pay server (http://pay.sdk.example),
// sign-in and billing: one in-process HTTP server on 127.0.0.1 that the JVM's proxy setting sends every
// SDK request to; it answers by path, with accounts kept in memory.
package sdkserver;

import com.cd.ll.game.common.code.impl.MD5Decode;
import com.cd.ll.game.common.code.impl.MD5Encode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class SdkServer {
    public static final String GAME_NAME = "示例游戏";

    public int loginMode = 1;
    public int floatingMode = 1;
    public int payMode = 1;
    public String bulletinUrl;
    public Map<String, Object> dialogTips;
    /** Each a Map {name, icon, linkUrl, isHasNewMsg}. */
    public List<Map<String, Object>> floatingItems = new ArrayList<Map<String, Object>>();
    /** phone -> the code /register/get_phone issued. */
    public final Map<String, String> phoneCodes = new ConcurrentHashMap<String, String>();
    /** The /game/nosuccess requests' fields. */
    public final List<Map<String, String>> noSuccess = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** The /game/role requests' fields. */
    public final List<Map<String, String>> roles = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** account -> Account. */
    public final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
    private final Map<String, Account> channelAccounts = new HashMap<String, Account>();
    private final Random random = new Random();
    private int nextUserId = 10000;
    private int nextOrder = 0;
    private HttpServer server;

    public static class Account {
        public String userId, account, password;
        public boolean isBindPhone;
    }

    public int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        int port = server.getAddress().getPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        return port;
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    public synchronized Account addAccount(String account, String password, boolean isBindPhone) {
        Account a = new Account();
        a.userId = String.valueOf(++nextUserId);
        a.account = account;
        a.password = password;
        a.isBindPhone = isBindPhone;
        accounts.put(account, a);
        return a;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                params.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        String path = exchange.getRequestURI().getPath();
        JSONObject answer;
        try {
            answer = answer(path, params);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        System.out.println("SdkServer " + path + " " + params + " -> " + answer);
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
        }
        exchange.close();
    }

    private JSONObject answer(String path, Map<String, String> p) throws JSONException {
        switch (path) {
            case "/init":
                return status(1, "初始化成功").put("loginMode", loginMode).put("floatingMode", floatingMode)
                        .put("bulletinUrl", bulletinUrl).put("gameName", GAME_NAME).put("splash_h", "").put("splash_p", "");
            case "/register/auto":
                return loginAnswer(addAccount("yk" + (nextUserId + 1), String.format("%06d", random.nextInt(1000000)), false));
            case "/login": {
                Account a = accounts.get(p.get("userName"));
                if (a == null) {
                    return status(0, "账号不存在");
                }
                if (!a.password.equals(new MD5Decode().authcodeDecode(p.get("password"), null))) {
                    return status(0, "密码错误");
                }
                return loginAnswer(a);
            }
            case "/register/get_phone": {
                String code = String.format("%06d", random.nextInt(1000000));
                phoneCodes.put(p.get("phone"), code);
                return status(1, "验证码已发送");
            }
            case "/register/auth_phone": {
                String code = phoneCodes.get(p.get("phone"));
                if (code == null || !code.equals(p.get("phoneCode"))) {
                    return status(0, "验证码错误");
                }
                phoneCodes.remove(p.get("phone"));
                return loginAnswer(addAccount(p.get("phone"), new MD5Decode().authcodeDecode(p.get("password"), null), true));
            }
            case "/platform/login": {
                String openId = p.get("openId");
                Account a = channelAccounts.get(openId);
                if (a == null) {
                    a = addAccount("qd_" + openId, String.format("%06d", random.nextInt(1000000)), false);
                    channelAccounts.put(openId, a);
                }
                return loginAnswer(a);
            }
            case "/game/role":
                roles.add(p);
                for (Account a : accounts.values()) {
                    if (a.userId.equals(p.get("userId"))) {
                        return status(1, "成功");
                    }
                }
                return status(0, "用户不存在");
            case "/init/paymode":
                return status(1, "成功").put("payMode", payMode);
            case "/game/platform/order":
                return status(1, "成功").put("orderInfo", new JSONObject()
                        .put("orderNum", "LL" + System.currentTimeMillis() + (++nextOrder)).put("money", p.get("money")));
            case "/game/nosuccess":
                noSuccess.add(p);
                return status(1, "成功");
            default:
                return null;
        }
    }

    private static JSONObject status(int status, String msg) throws JSONException {
        return new JSONObject().put("status", status).put("msg", msg);
    }

    private JSONObject loginAnswer(Account a) throws JSONException {
        JSONObject answer = status(1, "登录成功").put("userId", a.userId).put("account", a.account)
                .put("password", new MD5Encode().authEncode(a.password, null)).put("gameName", GAME_NAME)
                .put("sign", UUID.randomUUID().toString().replace("-", ""))
                .put("bindPhoneUrl", "http://user.sdk.example/bind_phone?userId=" + a.userId)
                .put("isBindPhone", a.isBindPhone ? 1 : 0);
        if (dialogTips != null) {
            answer.put("dialogTips", new JSONObject(dialogTips));
        }
        if (floatingItems != null) {
            answer.put("floatingItems", new JSONArray(floatingItems));
        }
        return answer;
    }
}

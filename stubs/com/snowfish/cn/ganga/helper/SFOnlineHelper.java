// Stand-in for the SFOnline (YiJie) channel SDK, a sign-in and billing service: init answers
// "success"; login signs in channelUserId (set by a run or test) or fails; pay is unpaid unless a
// test's own setPaid(true); exit has no exit dialog; role data and lifecycle calls are kept in calls.
package com.snowfish.cn.ganga.helper;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SFOnlineHelper {
    private static final String TAG = "SFOnline";
    /** The channel user that login signs in; null makes login fail. */
    public static String channelUserId;
    /** The calls kept for reading, e.g. "onPause", "setRoleData(r1,name,5,s1,zone)". */
    public static final List<String> calls = new ArrayList<String>();
    private static boolean paid;
    private static SFOnlineLoginListener loginListener;

    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    private static void keep(String call) {
        Log.i(TAG, call);
        calls.add(call);
    }

    public static void onCreate(Activity activity, SFOnlineInitListener listener) {
        keep("onCreate");
        listener.onResponse("success", "");
    }

    public static void setLoginListener(Activity activity, SFOnlineLoginListener listener) {
        loginListener = listener;
    }

    public static void login(Activity activity, Object customParams) {
        keep("login");
        if (loginListener == null) {
            return;
        }
        if (channelUserId != null) {
            loginListener.onLoginSuccess(new SFOnlineUser(channelUserId), customParams);
        } else {
            loginListener.onLoginFailed("登录失败", customParams);
        }
    }

    public static void logout(Activity activity, Object customParams) {
        keep("logout");
        if (loginListener != null) {
            loginListener.onLogout(customParams);
        }
    }

    public static void pay(Context context, int unitPrice, String itemName, int count, String cpOrderId,
                           String callBackUrl, SFOnlinePayResultListener listener) {
        keep("pay(" + unitPrice + "," + itemName + "," + count + "," + cpOrderId + ")");
        if (paid) {
            listener.onSuccess("支付成功");
        } else {
            listener.onFailed("未支付");
        }
    }

    public static void setRoleData(Context context, String roleId, String roleName, String roleLevel,
                                   String zoneId, String zoneName) {
        keep("setRoleData(" + roleId + "," + roleName + "," + roleLevel + "," + zoneId + "," + zoneName + ")");
    }

    public static void exit(Activity activity, SFOnlineExitListener listener) {
        keep("exit");
        listener.onNoExiterProvide();
    }

    public static void onRestart(Activity activity) {
        keep("onRestart");
    }

    public static void onStop(Activity activity) {
        keep("onStop");
    }

    public static void onPause(Activity activity) {
        keep("onPause");
    }

    public static void onResume(Activity activity) {
        keep("onResume");
    }

    public static void onDestroy(Activity activity) {
        keep("onDestroy");
    }
}

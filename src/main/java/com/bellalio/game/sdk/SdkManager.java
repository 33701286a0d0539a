/*
 * Keeps one shared SdkManager that a game calls for init, login, pay, role reporting, the floating
 * button and Activity lifecycle events. initSDK must run first: it stores the settings, Activity
 * and listener, resolves the channel platform SDK and channel, wires pay and logout, and starts
 * PlatformInit. Later calls check InitDataContainer's init flag and report failures through the
 * caller's listener with a numeric code instead of throwing, except for null listeners. Lifecycle
 * calls are passed to the channel's lifecycle object, and onDestroy clears the state and drops the
 * singleton. The setting's floating status picks who draws the float view: 1 means this SDK's own
 * FloatingViewWindow, 2 means the channel SDK.
 */
package com.bellalio.game.sdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.cd.ll.game.common.util.ApkCommentChannelHelper;
import com.cd.ll.game.common.util.UtilResources;
import com.cd.ll.game.sdk.SDKCallBackListener;
import com.cd.ll.game.sdk.SDKCallbackListenerNullException;
import com.bellalio.game.sdk.autosdf.AutoSdkPlugin;
import com.bellalio.game.sdk.bulletin.BulletinDialog;
import com.bellalio.game.sdk.data.InitDataContainer;
import com.bellalio.game.sdk.data.LoginDataContainer;
import com.bellalio.game.sdk.data.bean.GameRoleInfo;
import com.bellalio.game.sdk.platform.IPlatformSdk;
import com.bellalio.game.sdk.platform.PayData;
import com.bellalio.game.sdk.platform.PlatformInit;
import com.bellalio.game.sdk.platform.PlatformLogin;
import com.bellalio.game.sdk.platform.PlatformPay;
import com.bellalio.game.sdk.task.bellalio.UpdateGameRoleTask;
import com.bellalio.game.sdk.util.SdkUrl;
import com.bellalio.game.sdk.util.UserCookies;
import com.bellalio.game.sdk.util.Utils;
import com.bellalio.game.sdk.widget.floating.FloatingViewWindow;

import java.lang.reflect.Method;

/**
 * Process-wide entry point that forwards calls to the channel IPlatformSdk found by AutoSdkPlugin.
 * When none is found, it still works on its own and reports the platform name "bellalio".
 */
public class SdkManager {

    /**
     * Static, so onDestroy does not reset it. initChannel sets it from the APK comment channel
     * helper, or from the platform name when that is empty.
     */
    private static String mChannel;//渠道号
    /**
     * Debounce window for pay in milliseconds. A call exactly 3000 ms after the last accepted one
     * passes, because 3000 < 3000 is false.
     */
    private static final long PAY_CLICK_INTERVAL_TIME = 3 * 1000;
    /**
     * Created lazily by defaultSDK and set back to null by onDestroy, so the next defaultSDK call
     * builds a fresh instance with default fields.
     */
    private static SdkManager sdkManager;
    public static final int SDK_VERSION_CODE = 16;
    public static final String SDK_VERSION_NAME = "v2.3.0";
    public static String BellaLioTag = "bellalioSdk";

    /**
     * The latest Activity passed to initSDK, login, pay or showFloatingButton. The floating view
     * and closeFloatView use it.
     */
    private Activity mActivity;
    /**
     * Starts at 0, so the first pay call is never debounced. It is stamped before any validation
     * in pay.
     */
    private long mLastPayClickTime;

    /**
     * Replaced in initSDK only when the platform SDK returns a non-empty name. initChannel also
     * uses it as the channel fallback.
     */
    private String mPlatformName = "bellalio";
    private SDKCallBackListener mOnInitListener;
    private SDKCallBackListener mOnLoginListener;
    private SDKCallBackListener mOnLogoutListener;
    private SDKCallBackListener mOnPayListener;
    private IPlatformSdk mPlatformSdk;

    private BellalioSdkSetting mBellaLioSdkSetting;
    /**
     * Static and public. Each pay call that passes every check replaces it with a new PayData
     * built from that call's arguments.
     */
    public static PayData payData;//支付
    private FloatingViewWindow mFloatingViewWindow;
    /**
     * Remembers the user's last show or hide request, so onResume can show the own float view
     * again after onPause hid it.
     */
    private boolean isUserShowFloatingView = false;//用户是否显示悬浮框

    private SdkManager() {
    }


    /**
     * Double-checked locking, so only the first caller creates the instance.
     */
    public static SdkManager defaultSDK() {

        if (sdkManager == null) {
            synchronized (SdkManager.class) {
                if (sdkManager == null) {
                    sdkManager = new SdkManager();
                }
            }
        }
        return sdkManager;
    }

    public static String getChannel() {
        return mChannel;
    }

    /**
     * 退出游戏
     */
    public void exitGame(Activity activity, SDKCallBackListener listener) {
        Log.i(BellaLioTag, "SDK ->  exitGame");
        // With no channel SDK, the listener, if not null, gets code 243 and a null message.
        if (mPlatformSdk != null) {
            mPlatformSdk.exitGame(activity, listener);
        } else {
            if (listener != null)
                listener.callBack(243, null);
        }
    }

    public BellalioSdkSetting getBellalioSdkSetting() {
        return mBellaLioSdkSetting;
    }

    public SDKCallBackListener getOnInitListener() {
        return mOnInitListener;
    }

    public SDKCallBackListener getOnLoginListener() {
        return mOnLoginListener;
    }

    public SDKCallBackListener getOnLogoutListener() {
        return mOnLogoutListener;
    }

    public SDKCallBackListener getOnPayListener() {
        return mOnPayListener;
    }

    public String getPlatformName() {
        return mPlatformName;
    }

    /**
     * 隐藏悬浮框
     */
    public void hideFloatingButton() {
        // Does nothing before a successful init, so the flag below also stays unchanged.
        if (!InitDataContainer.getInstance().isInitSuc()) {
            Log.i(BellaLioTag, "榴莲SDK未初始化成功，不执行 hideFloatingButton");
            return;
        }
        // The own window is hidden first, and the user flag is cleared so onResume will not show
        // it again.
        handlerShowBellaLioFloatingView(false);
        isUserShowFloatingView = false;
        if (mPlatformSdk != null) {
            // Status 2 hands the float view to the channel SDK. Status 1 is handled by
            // handlerShowBellaLioFloatingView.
            if (mBellaLioSdkSetting != null && mBellaLioSdkSetting.getLockFloatingCannelStatus() == 2) {
                mPlatformSdk.closeFloatView(mActivity);
                return;
            }
        }

    }

    /**
     * 初始化SDK
     *
     * @param activity          UI界面上下文
     * @param bellalioSdkSetting 初始化参数
     * @param listener          初始化回调监听器
     * @throws SDKCallbackListenerNullException SDK 回调监听器为空
     */
    public void initSDK(Activity activity, BellalioSdkSetting bellalioSdkSetting, SDKCallBackListener listener) throws SDKCallbackListenerNullException {
        Log.i(BellaLioTag, "initSDK -> " + SDK_VERSION_NAME);
        // A null listener throws. A null Activity or setting is reported as code 103 through the
        // listener instead.
        if (listener == null) throw new SDKCallbackListenerNullException("回调侦听器（listener）为空");
        if (activity == null) {
            listener.callBack(103, "Context 上下文不存在");
            return;
        }
        if (bellalioSdkSetting == null) {
            listener.callBack(103, "BellalioSdkSetting不能为空");
            return;
        }
        mBellaLioSdkSetting = bellalioSdkSetting;
        // Copies the debug flag into the static SdkUrl.DEBUG, so it applies to every later URL
        // use.
        SdkUrl.DEBUG = mBellaLioSdkSetting.isDEBUG();
        mActivity = activity;
        mOnInitListener = listener;
        // The result is ignored here. Login and pay check the network again and fail on their own.
        Utils.getInstance().checkNet(mActivity);
        UtilResources.initResourcesContext(mActivity);
        // The platform SDK is looked up only once per instance. A second initSDK keeps the one
        // found first unless onDestroy has cleared it.
        if (mPlatformSdk == null) {
            //自动查找渠道SDK
            mPlatformSdk = AutoSdkPlugin.getInstance().getAutoPlatformSdk();
        }
        if (mPlatformSdk != null) {
            if (!TextUtils.isEmpty(mPlatformSdk.getPlatformName())) {
                mPlatformName = mPlatformSdk.getPlatformName();
            }
        }
        // Must come after the platform name is resolved, because the channel falls back to
        // mPlatformName.
        initChannel();
        Log.i(BellaLioTag, "platformName = " + mPlatformName + " _ channel = " + mChannel);
        //渠道退出游戏监听
        if (mPlatformSdk != null && mOnLogoutListener != null) {
            mPlatformSdk.setOnLogoutListener(mOnLogoutListener);
        }
        //支付使用渠道SDK
        PlatformPay.getInstance().setPlatformSdk(mPlatformSdk);
        // The channel SDK's onBellaLioInitComplete runs only after PlatformInit signals
        // completion, using the stored Activity and setting.
        new PlatformInit(activity, mBellaLioSdkSetting, mPlatformSdk).initPlatform(new PlatformInit.OnBellaLioInitCompleteListener() {


            @Override
            public void onBellaLioInitComplete() {
                if (mPlatformSdk != null) {
                    mPlatformSdk.onBellaLioInitComplete(mActivity, mBellaLioSdkSetting);
                }
            }
        });
    }

    /**
     * 登录
     *
     * @param activity 上下文
     * @param listener 回调监听器
     * @throws SDKCallbackListenerNullException SDK 回调监听器为空
     */
    public void login(final Activity activity, SDKCallBackListener listener) throws SDKCallbackListenerNullException {
        // The Activity is stored before the null-listener check, so a call that throws still
        // replaces mActivity.
        mActivity = activity;
        if (listener == null) throw new SDKCallbackListenerNullException("登录回调侦听器（listener）为空！");
        mOnLoginListener = listener;
        // Every prerequisite failure below is reported as code 211 with the same message, except
        // the network check, which has its own message.
        if (mBellaLioSdkSetting == null) {
            mOnLoginListener.callBack(211, "未初始化SDK！");
            return;
        }
        if (Utils.getInstance().isEntity(mBellaLioSdkSetting.getAppid())) {
            mOnLoginListener.callBack(211, "未初始化SDK！");
            return;
        }
        if (Utils.getInstance().isEntity(mBellaLioSdkSetting.getAppkey())) {
            mOnLoginListener.callBack(211, "未初始化SDK！");
            return;
        }
        if (Utils.getInstance().isEntity(mBellaLioSdkSetting.getPrivateKey())) {
            mOnLoginListener.callBack(211, "未初始化SDK！");
            return;
        }
        // Reads the static channel, which is set only by initChannel during initSDK.
        if (Utils.getInstance().isEntity(getChannel())) {
            mOnLoginListener.callBack(211, "未初始化SDK！");
            return;
        }
        if (!InitDataContainer.getInstance().isInitSuc()) {
            mOnLoginListener.callBack(211, "未初始化SDK！");
            return;
        }
        if (!Utils.getInstance().checkNet(activity)) {
            mOnLoginListener.callBack(211, "网络不可用");
            return;
        }
        String bulletinUrl = InitDataContainer.getInstance().getBulletinUrl();
        // With no bulletin URL, login starts at once. Otherwise it is deferred until the bulletin
        // dialog closes.
        if (TextUtils.isEmpty(bulletinUrl)) {
            new PlatformLogin(activity, mBellaLioSdkSetting, mPlatformSdk, mOnLoginListener).platformLogin();
        } else {
            new BulletinDialog(mActivity, bulletinUrl, new BulletinDialog.OnCloseListener() {
                @Override
                public void onClose() {
                    new PlatformLogin(activity, mBellaLioSdkSetting, mPlatformSdk, mOnLoginListener).platformLogin();
                }
            }).show();
        }
    }

    /**
     * Activity 生命周期方法
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(BellaLioTag, "SDK Lifecycle ->  onActivityResult");
        // Same guard in every lifecycle forwarder: skip silently when there is no channel SDK or
        // it exposes no lifecycle object.
        if (mPlatformSdk == null || mPlatformSdk.getLifecycle() == null) {
            return;
        }
        mPlatformSdk.getLifecycle().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Activity 生命周期方法
     */
    public void onDestroy(Activity activity) {
        Log.i(BellaLioTag, "SDK Lifecycle ->  onDestroy");
        if (mPlatformSdk != null && mPlatformSdk.getLifecycle() != null) {
            mPlatformSdk.getLifecycle().onDestroy(activity);
        }
        // Clears the Activity, the listeners and the platform SDK on the old instance. The static
        // mChannel and payData stay as they were.
        mActivity = null;
        mOnInitListener = null;
        mOnLoginListener = null;
        mOnLogoutListener = null;
        mOnPayListener = null;
        mPlatformSdk = null;
        sdkManager = null;
        UtilResources.destroy();
    }

    /**
     * Activity 生命周期方法
     */
    public void onNewIntent(Activity activity, Intent newIntent) {
        Log.i(BellaLioTag, "SDK Lifecycle ->  onNewIntent");
        if (mPlatformSdk == null || mPlatformSdk.getLifecycle() == null) {
            return;
        }
        mPlatformSdk.getLifecycle().onNewIntent(activity, newIntent);
    }

    /**
     * Activity 生命周期方法
     */
    public void onPause(Activity activity) {
        Log.i(BellaLioTag, "SDK Lifecycle ->  onPause");
        //隐藏悬浮框
        handlerShowBellaLioFloatingView(false);
        if (mPlatformSdk == null || mPlatformSdk.getLifecycle() == null) {
            return;
        }
        mPlatformSdk.getLifecycle().onPause(activity);
    }

    /**
     * Activity 生命周期方法
     */
    public void onRestart(Activity activity) {
        Log.i(BellaLioTag, "SDK Lifecycle -> onRestart");
        if (mPlatformSdk == null || mPlatformSdk.getLifecycle() == null) {
            return;
        }
        mPlatformSdk.getLifecycle().onRestart(activity);
    }

    /**
     * Activity 生命周期方法
     */
    public void onResume(final Activity activity) {
        Log.i(BellaLioTag, "SDK Lifecycle -> onResume... isUserShowFloatingView = " + isUserShowFloatingView);
        //显示悬浮框
        if (isUserShowFloatingView) {
            // Only shows again if the user's last request was show.
            // handlerShowBellaLioFloatingView still requires status 1 and a logged-in user.
            handlerShowBellaLioFloatingView(true);
        }
        if (mPlatformSdk == null || mPlatformSdk.getLifecycle() == null) {
            return;
        }
        mPlatformSdk.getLifecycle().onResume(activity);
    }

    /**
     * Activity 生命周期方法
     */
    public void onStart(Activity activity) {
        Log.i(BellaLioTag, "SDK Lifecycle ->  onStart");
        if (mPlatformSdk == null || mPlatformSdk.getLifecycle() == null) {
            return;
        }
        //反射调用渠道 onStart
        try {
            // Looks up a public onStart(Activity) on the lifecycle object's runtime class. A
            // missing method, or an exception inside it, is logged and swallowed.
            Method method = mPlatformSdk.getLifecycle().getClass().getMethod("onStart", Activity.class);
            method.invoke(mPlatformSdk.getLifecycle(), activity);
        } catch (Exception e) {
            Log.i(BellaLioTag, "call onStart > e = " + e.toString());
        }
    }

    /**
     * Activity 生命周期方法
     */
    public void onStop(Activity activity) {
        Log.i(BellaLioTag, "SDK Lifecycle ->  onStop");
        if (mPlatformSdk == null || mPlatformSdk.getLifecycle() == null) {
            return;
        }
        mPlatformSdk.getLifecycle().onStop(activity);
    }

    /**
     * 支付
     */
    public void pay(Activity activity, float money, String productName, String serverId, String roleId, String roleName, String extInfo, SDKCallBackListener listener) throws SDKCallbackListenerNullException {
        // Calls inside the window return silently with no callback. For example, calls at 0 ms and
        // 2500 ms mean the second one is dropped.
        if (System.currentTimeMillis() - mLastPayClickTime < PAY_CLICK_INTERVAL_TIME) {
            return;
        }
        // Stamped before the checks below, so a call rejected for no login or no network still
        // blocks retries for 3 s.
        mLastPayClickTime = System.currentTimeMillis();
        // Checked after the debounce, so a null listener inside the window returns quietly instead
        // of throwing.
        if (listener == null) throw new SDKCallbackListenerNullException("回调侦听器（listener）为空");
        // Each failed check reports code 222 through the listener passed in. mOnPayListener keeps
        // its previous value.
        if (!InitDataContainer.getInstance().isInitSuc()) {
            listener.callBack(222, "SDK未初始化成功");
            return;
        }
        if (activity == null) {
            listener.callBack(222, "Context 上下文不存在");
            return;
        }
        this.mActivity = activity;
        if (!Utils.getInstance().checkNet(activity)) {
            listener.callBack(222, "网络不可用");
            return;
        }
        if (!UserCookies.getInstance(activity).isLogin()) {
            listener.callBack(222, "玩家未登录");
            return;
        }
        // Stored only once every check has passed, right before payData is rebuilt and the payment
        // starts.
        this.mOnPayListener = listener;
        payData = new PayData();
        payData.setExtInfo(extInfo);
        payData.setMoney(money);
        payData.setProductName(productName);
        payData.setRoleId(roleId);
        payData.setRoleName(roleName);
        payData.setServerId(serverId);
        //发起支付
        PlatformPay.getInstance().platformPay(activity);
    }

    /**
     * 上传角色信息
     *
     * @throws SDKCallbackListenerNullException SDK 回调侦听器为空
     */
    public void reportGameRole(Activity activity, GameRoleInfo gameRoleInfo, SDKCallBackListener listener) throws SDKCallbackListenerNullException {
        // Both a null listener and null role info throw SDKCallbackListenerNullException.
        if (listener == null) throw new SDKCallbackListenerNullException("登录回调侦听器（listener）为空！");
        if (gameRoleInfo == null) throw new SDKCallbackListenerNullException("角色信息对象为空（gameRoleInfo）为空！");
        if (!InitDataContainer.getInstance().isInitSuc()) {
            listener.callBack(222, "SDK未初始化成功");
            return;
        }
        // The caller's listener goes to UpdateGameRoleTask. The channel SDK's commitGameRole gets
        // null as its callback.
        UpdateGameRoleTask.getInstance(activity).updateGameRole(listener, gameRoleInfo.getServerId(), gameRoleInfo.getServerName(), gameRoleInfo.getRoleId(), gameRoleInfo.getRoleName(), gameRoleInfo.getRoleLevel());
        if (mPlatformSdk != null)
            mPlatformSdk.commitGameRole(gameRoleInfo, null);
    }

    /**
     * 设置退出SDK回调监听器
     *
     * @param listener SDK回调侦听器
     */
    public void setOnLogoutListener(SDKCallBackListener listener) {
        Log.i(BellaLioTag, "SDK ->  setOnLogoutListener");
        // May be called before initSDK. initSDK then forwards the stored listener once the channel
        // SDK is known.
        mOnLogoutListener = listener;
        if (mPlatformSdk != null) {
            mPlatformSdk.setOnLogoutListener(mOnLogoutListener);
        }
    }

    /**
     * 显示悬浮框
     */
    public void showFloatingButton(Activity activity) {
        if (!InitDataContainer.getInstance().isInitSuc()) {
            Log.i(BellaLioTag, "榴莲SDK未初始化成功，不执行 showFloatingButton");
            return;
        }
        // Order matters: the own window is shown first, then refreshed if it exists. With status 2
        // the call is handed to the channel SDK.
        mActivity = activity;
        handlerShowBellaLioFloatingView(true);
        isUserShowFloatingView = true;
        if (mFloatingViewWindow != null) {
            mFloatingViewWindow.refItemsData();
        }
        if (mPlatformSdk != null) {
            if (mBellaLioSdkSetting != null && mBellaLioSdkSetting.getLockFloatingCannelStatus() == 2) {
                mPlatformSdk.showFloatView(activity);
                return;
            }
        }

    }

    //处理显示 榴莲悬浮框
    private void handlerShowBellaLioFloatingView(boolean isShow) {
        // Does nothing without a setting, or when the floating status is anything other than 1.
        if (mBellaLioSdkSetting == null) return;
        if (mBellaLioSdkSetting.getLockFloatingCannelStatus() == 1) {
            if (isShow) {
                Log.i(BellaLioTag, "开始悬浮框调用");
                // Needs both a logged-in user and a non-null floating item list, otherwise it only
                // logs.
                if (UserCookies.getInstance(mActivity).isLogin() && LoginDataContainer.getInstance().getFloatingItemList() != null) {
                    if (mFloatingViewWindow == null) {
                        // Created lazily on the first show and reused after that. Hiding does not
                        // release it.
                        mFloatingViewWindow = new FloatingViewWindow(mActivity);
                    }
                    mFloatingViewWindow.showFloatingView();
                } else {
                    Log.i(BellaLioTag, "悬浮框调用异常:请先登录");
                }
            } else {
                if (mFloatingViewWindow == null) {
                    Log.i(BellaLioTag, "悬浮框隐藏失败（当前没有显示）");
                    return;
                }
                mFloatingViewWindow.hideFloatingView();
            }
        }
    }

    //对cannel处理
    private void initChannel() {
        // Reads the channel from the stored Activity, so it needs mActivity set first, as initSDK
        // does.
        mChannel = ApkCommentChannelHelper.getChannel(mActivity);
        if (TextUtils.isEmpty(mChannel)) {
            mChannel = mPlatformName;
        }
    }
}

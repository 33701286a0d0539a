/*
 * Adapts the SFOnlineHelper channel library to IPlatformSdk. initPlatformSdk must run first: it
 * creates the lifecycle object and may show a splash dialog. On a successful library init it
 * installs the login listener and reports INIT_SUCC, so login results only arrive after that.
 * Login, pay, role and exit calls store their listener or activity, forward to SFOnlineHelper, and
 * translate its callbacks into PlatfromStatusCode values or the numeric codes seen in exitGame and
 * onLogout. The platform name and pay way code are derived lazily from YiJieUtil.platformName.
 */
package com.bellalio.game.sdk.platform.yijie;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cd.ll.game.common.util.UtilResources;
import com.cd.ll.game.sdk.SDKCallBackListener;
import com.bellalio.game.sdk.BellalioSdkSetting;
import com.bellalio.game.sdk.SdkManager;
import com.bellalio.game.sdk.data.bean.GameRoleInfo;
import com.bellalio.game.sdk.platform.IPlatformSdk;
import com.bellalio.game.sdk.platform.IPlatformSdkLifecycle;
import com.bellalio.game.sdk.platform.PayData;
import com.bellalio.game.sdk.platform.PlatformCallBackListener;
import com.bellalio.game.sdk.platform.PlatfromStatusCode;
import com.bellalio.game.sdk.widget.SdkDialog;
import com.snowfish.cn.ganga.helper.SFOnlineExitListener;
import com.snowfish.cn.ganga.helper.SFOnlineHelper;
import com.snowfish.cn.ganga.helper.SFOnlineInitListener;
import com.snowfish.cn.ganga.helper.SFOnlineLoginListener;
import com.snowfish.cn.ganga.helper.SFOnlinePayResultListener;
import com.snowfish.cn.ganga.helper.SFOnlineUser;

import java.util.Locale;

public class YiJieSdkImpl implements IPlatformSdk {

    /**
     * Set only by getPlatformName, and stays null until that call finds a name.
     */
    private String mPlatformName;
    /**
     * Last activity passed to init, login or pay; commitGameRole and the init callbacks use it.
     */
    private Activity mActivity;
    private PlatformCallBackListener mInitPlatformCallBackListener;
    /**
     * Kept so the login listener installed after init reports to the latest caller of
     * loginPlatformSdk; results are dropped while it is null.
     */
    private PlatformCallBackListener mLoginPlatformCallBackListener;
    private YiJieSdkLifecycleImpl mYiJieSdkLifecycleImpl;
    /**
     * Receives code 215 when the channel reports a logout.
     */
    private SDKCallBackListener mLogoutListener;
    /**
     * Created only when the splash drawable exists; dismissed on init success or failure.
     */
    private SdkDialog mSplashDialog = null;
    private String mPayWayCode;

    /**
     * Returns the platform name that YiJieUtil.initData found, cached on the first call together
     * with mPayWayCode derived from it, so name "abc" gives "abc_sdk". Until a name is found it
     * returns "yijie".
     */
    @Override
    public String getPlatformName() {
        if (!TextUtils.isEmpty(mPlatformName)) {
            return mPlatformName;
        } else {
            if (!TextUtils.isEmpty(YiJieUtil.platformName)) {
                mPlatformName = YiJieUtil.platformName;
                mPayWayCode = mPlatformName + "_sdk";
                return mPlatformName;
            }
        }
        return "yijie";
    }

    @Override
    public String getPayWayCode() {
        // Until getPlatformName has cached a name this returns the fixed default, so the result
        // depends on whether getPlatformName ran first.
        if (!TextUtils.isEmpty(mPayWayCode)) {
            return mPayWayCode;
        }
        return "yijie_sdk";
    }

    @Override
    public void closeFloatView(Activity context) {

    }

    @Override
    public void initPlatformSdk(final Activity activity, BellalioSdkSetting bellalioSdkSetting, PlatformCallBackListener platformCallBackListener) {
        mInitPlatformCallBackListener = platformCallBackListener;

        mYiJieSdkLifecycleImpl = new YiJieSdkLifecycleImpl();

        mActivity = activity;
        // This lifecycle onCreate is empty; the library itself is started by
        // SFOnlineHelper.onCreate below.
        mYiJieSdkLifecycleImpl.onCreate(activity, activity.getIntent());

        final int splashId = UtilResources.getDrawableId("sfonlie_splash_image_0");
        // A zero id skips the splash, so init goes on without it.
        if (splashId != 0) {
            // White full-screen dialog with the image fitted to the centre; neither touch nor back
            // can cancel it, so it stays until init finishes.
            mSplashDialog = new SdkDialog(activity, UtilResources.getStyleId("ll_full_screen_dialog"));
            FrameLayout rootLayout = new FrameLayout(activity);
            ViewGroup.LayoutParams rootParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            rootLayout.setLayoutParams(rootParams);
            rootLayout.setBackgroundColor(0xffffffff);
            ImageView splashImg = new ImageView(activity);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            splashImg.setLayoutParams(params);
            splashImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
            splashImg.setImageResource(splashId);
            rootLayout.addView(splashImg);
            mSplashDialog.setContentView(rootLayout);
            mSplashDialog.setCanceledOnTouchOutside(false);
            mSplashDialog.setCancelable(false);
            mSplashDialog.show();
        }

        SFOnlineHelper.onCreate(mActivity, new SFOnlineInitListener() {
            @Override
            public void onResponse(String tag, String message) {
                // Any tag other than success, compared case-insensitively, counts as a failure.
                if (tag.equalsIgnoreCase("success")) {//初始化成功

                    // The login listener is registered only after a successful init, and login
                    // success passes the channel user id as its message.
                    SFOnlineHelper.setLoginListener(mActivity, new SFOnlineLoginListener() {

                        @Override
                        public void onLoginSuccess(SFOnlineUser user, Object extraData) {
                            if (mLoginPlatformCallBackListener != null) {
                                mLoginPlatformCallBackListener.callBack(PlatfromStatusCode.LOGIN_SUCCESS, user.getChannelUserId());
                            }
                        }

                        @Override
                        public void onLoginFailed(String message, Object extraData) {
                            if (mLoginPlatformCallBackListener != null) {
                                mLoginPlatformCallBackListener.callBack(PlatfromStatusCode.LOGIN_FAIL, message);
                            }
                        }

                        @Override
                        public void onLogout(Object extraData) {
                            if (mLogoutListener != null) {
                                mLogoutListener.callBack(215, "用户登出");
                            }
                        }
                    });
                    if (mSplashDialog != null) {
                        // For one named platform the splash closes at once; otherwise it stays
                        // 2000 ms longer on the main looper before init success is reported.
                        // mPlatformName is set only by getPlatformName, so the delayed path runs
                        // when that has not been called yet.
                        if (TextUtils.equals(mPlatformName, "guopan")) {
                            mSplashDialog.dismiss();
                            mInitPlatformCallBackListener.callBack(PlatfromStatusCode.INIT_SUCC, "初始化成功");
                        } else {
                            Handler handler = new Handler(mActivity.getMainLooper());
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mSplashDialog.dismiss();
                                    mInitPlatformCallBackListener.callBack(PlatfromStatusCode.INIT_SUCC, "初始化成功");
                                }
                            }, 2000);
                        }
                    } else {
                        mInitPlatformCallBackListener.callBack(PlatfromStatusCode.INIT_SUCC, "初始化成功");
                    }
                } else {
                    if (mSplashDialog != null) {
                        mSplashDialog.dismiss();
                    }
                    mInitPlatformCallBackListener.callBack(PlatfromStatusCode.INIT_FAIL, "初始化失败 " + "tag = " + tag + " _ msg = " + message);
                }
            }
        });
    }

    @Override
    public boolean hasSplashPage() {
        return true;
    }

    @Override
    public void loginPlatformSdk(Activity activity, BellalioSdkSetting bellalioSdkSetting, PlatformCallBackListener platformCallBackListener) {
        mActivity = activity;
        mLoginPlatformCallBackListener = platformCallBackListener;
        // The result arrives through the login listener installed in initPlatformSdk, not as a
        // return value.
        SFOnlineHelper.login(activity, null);
    }

    @Override
    public void logout() {

    }

    @Override
    public void payPlatformSdk(Activity activity, PayData payData, BellalioSdkSetting bellalioSdkSetting, final PlatformCallBackListener platformCallBackListener) {
        mActivity = activity;
        String callbackUrl;
        // The notify address differs between debug and release; the trimmed appid fills the %s.
        if (bellalioSdkSetting.isDEBUG()) {
            callbackUrl = String.format(Locale.getDefault(), "http://test.pay.example:8081/yijie/notify/appid/%s.html", bellalioSdkSetting.getAppid().trim());
        } else {
            callbackUrl = String.format(Locale.getDefault(), "http://pay.example/yijie/notify/appid/%s.html", bellalioSdkSetting.getAppid().trim());
        }
        Log.i(SdkManager.BellaLioTag, "payPlatformSdk > callbackUrl > START" + callbackUrl + "END");
        // The amount is cast with (int), which drops the fraction, so 6.99 is sent as 6. Only
        // success and failure are reported, so PlatformPay gets no cancel or submitted code from
        // this adapter.
        SFOnlineHelper.pay(activity, 100, "金币", (int) (payData.getMoney()), payData.getBellalioOrderNum(), callbackUrl, new SFOnlinePayResultListener() { // 初始化支付

            @Override
            public void onOderNo(String orderNo) {

            }

            @Override
            public void onSuccess(String result) {
                platformCallBackListener.callBack(PlatfromStatusCode.PAY_SUCCESS, "支付成功");
            }

            @Override
            public void onFailed(String message) {
                platformCallBackListener.callBack(PlatfromStatusCode.PAY_FAIL, "支付失败 msg = " + message);
            }


        });
    }

    @Override
    public void showFloatView(Activity activity) {

    }

    @Override
    public IPlatformSdkLifecycle getLifecycle() {
        // Null until initPlatformSdk has run.
        return mYiJieSdkLifecycleImpl;
    }

    @Override
    public void onBellaLioInitComplete(Activity activity, BellalioSdkSetting bellalioSdkSetting) {

    }

    @Override
    public void commitGameRole(GameRoleInfo gameRoleInfo, SDKCallBackListener liuliancallback) {
        // Uses the activity stored by the last init, login or pay call.
        SFOnlineHelper.setRoleData(mActivity, gameRoleInfo.getRoleId(), gameRoleInfo.getRoleName(), gameRoleInfo.getRoleLevel(), gameRoleInfo.getServerId(),
                gameRoleInfo.getServerName());
    }

    @Override
    public void exitGame(Activity activity, final SDKCallBackListener onExitGameListener) {
        SFOnlineHelper.exit(activity, new SFOnlineExitListener() {

            @Override
            public void onSDKExit(boolean exit) {
                // An exit of true maps to 241 and false to 242; onNoExiterProvide sends 243 with a
                // null message.
                if (exit) {
                    onExitGameListener.callBack(241, "游戏退出");
                } else {
                    onExitGameListener.callBack(242, "取消退出");
                }
            }

            @Override
            public void onNoExiterProvide() {
                onExitGameListener.callBack(243, null);
            }
        });
    }

    @Override
    public void setOnLogoutListener(SDKCallBackListener onBellaLioLogoutListener) {
        mLogoutListener = onBellaLioLogoutListener;
    }
}

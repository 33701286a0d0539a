/*
 * Runs the in-game payment: a single shared instance asks the server which pay mode applies to the
 * logged-in user. It then either opens SDKActivity on the in-house pay page, or places an order on
 * the server and hands that order to the injected IPlatformSdk. Order data travels through the
 * static SdkManager.payData, whose product, server and role fields are read here and whose order
 * number and amount platFormSdkPay overwrites. Platform results come back through
 * mPlatformCallBackListener, which turns them into pay-listener codes 221, 222 or 223 and reports
 * unfinished orders to the server. setPlatformSdk must run before the third-party path does.
 */
package com.bellalio.game.sdk.platform;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.cd.ll.game.common.TwitterRestClient;
import com.bellalio.game.sdk.BellalioSdkSetting;
import com.bellalio.game.sdk.SdkManager;
import com.bellalio.game.sdk.activity.SDKActivity;
import com.bellalio.game.sdk.task.NewFetchSdkUrlParams;
import com.bellalio.game.sdk.task.SdkAsyncHttpStandardResponseHandler;
import com.bellalio.game.sdk.util.BellaLioProgress;
import com.bellalio.game.sdk.util.SdkUrl;
import com.bellalio.game.sdk.util.UserCookies;
import com.bellalio.game.sdk.util.Utils;
import com.bellalio.game.sdk.util.data.SdkPosition;
import com.bellalio.game.sdk.view.pay.PayWebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PlatformPay {
    /**
     * Activity from the latest platformPay or platFormSdkPay call; payNoSuccess reads cookies and
     * builds request params from it, and skips reporting while it is null.
     */
    private Activity mActivity;
    private static PlatformPay mInstance;
    private BellalioSdkSetting mBellaLioSdkSetting;
    private IPlatformSdk mPlatformSdk;
    /**
     * Non-null only when platFormSdkPay was given a view; it decides which branch of
     * mPlatformCallBackListener handles a result, and it is closed on success or a submitted
     * order. bellaLioPlaceOrder passes null, so the third-party path uses the no-view branch.
     */
    private PayWebView mPayWebView;
    /**
     * Filled from mPlatformSdk.getPayWayCode in platfromPay just before bellaLioPlaceOrder sends
     * it as payWayCode.
     */
    private String mPayWayCode;


    /**
     * Double-checked creation: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from building two instances.
     */
    public static PlatformPay getInstance() {
        if (mInstance == null) {
            synchronized (PlatformPay.class) {
                if (mInstance == null) {
                    mInstance = new PlatformPay();
                }
            }
        }
        return mInstance;
    }

    private PlatformPay() {
        // Read once here and passed unchanged to every later platform pay call.
        mBellaLioSdkSetting = SdkManager.defaultSDK().getBellalioSdkSetting();
    }

    /**
     * 根据服务器返回的支付方式，调起六联或第三方平台的充值页面
     */
    public void platformPay(Activity activity) {
        this.mActivity = activity;
        initPayChannel(activity);
    }

    /**
     * Stores the order number and amount in the shared payData, then starts the platform payment
     * with the shared callback listener. The price is parsed with Float.valueOf, so "6" becomes
     * 6.0f, and a non-numeric string throws NumberFormatException to the caller. Without a
     * platform SDK set, only the store happens.
     */
    public void platFormSdkPay(Activity activity, String orderNum, String price, PayWebView payWebView) {
        this.mPayWebView = payWebView;
        this.mActivity = activity;
        SdkManager.payData.setBellalioOrderNum(orderNum);
        SdkManager.payData.setMoney(Float.valueOf(price));
        if (mPlatformSdk != null) {
            mPlatformSdk.payPlatformSdk(activity, SdkManager.payData, mBellaLioSdkSetting, mPlatformCallBackListener);
        }
    }

    /**
     * Asks the server for the pay mode and dispatches on the JSON field payMode. The value 1 opens
     * the in-house page; any other value, including a missing field read as -1, takes the
     * third-party path. Each failure sends code 222 to the pay listener with a message naming the
     * stage.
     */
    private void initPayChannel(final Activity context) {
        String userId = UserCookies.getInstance(context).getUserID();
        // Without a user id no request is made; the caller gets a toast and code 222 instead.
        if (TextUtils.isEmpty(userId)) {
            Utils.getInstance().toast(context, "玩家未登录");
            SdkManager.defaultSDK().getOnPayListener().callBack(222, "玩家未登录");
            return;
        }
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("userId", userId);
        // The progress shown here is hidden again in the handler's onFinish.
        BellaLioProgress.getInstance(context).showProgress("加载中");
        TwitterRestClient.post(SdkUrl.getNewPayUrl(SdkUrl.PAY_MODE), new NewFetchSdkUrlParams(context).fetchParams(paramsMap),
                new SdkAsyncHttpStandardResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Map<String, String> headers, byte[] responseBody) {
                        if (statusCode == 200) {
                            String retJson = new String(responseBody);
                            try {
                                JSONObject obj = new JSONObject(retJson);
                                int payMode = obj.optInt("payMode", -1);
                                if (payMode == 1) {
                                    //在六联
                                    bellalioPay(context);
                                } else {
                                    //在第三方
                                    context.runOnUiThread(new Runnable() {
                                        public void run() {
                                            platfromPay(context);
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                // Parse errors land here; the raw response and exception text go
                                // into the message so the caller can see what arrived.
                                SdkManager.defaultSDK().getOnPayListener().callBack(222, "支付失败 pay mode 2（retJson=" + retJson + "_error=" + e.toString() + "）");
                            }
                        } else {
                            // A success callback whose status is not 200 is still treated as a
                            // failure.
                            SdkManager.defaultSDK().getOnPayListener().callBack(222, "支付失败 pay mode 3（statusCode=" + statusCode + "）");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Map<String, String> headers, byte[] responseBody, Throwable e) {
                        SdkManager.defaultSDK().getOnPayListener().callBack(222, "支付失败 pay mode 1（statusCode=" + statusCode + "_error=" + (e != null ? e.toString() : "") + "）");
                    }

                    @Override
                    public void onFinish() {
                        BellaLioProgress.getInstance(context).dissmissProgress();
                    }
                });
    }

    /**
     * Opens SDKActivity at the pay-main position and passes the amount, product name, extra info,
     * server id and role fields from payData as intent extras.
     */
    private void bellalioPay(Activity context) {
        Intent intent = new Intent(context, SDKActivity.class);
        intent.putExtra(SdkPosition.KEY_POSITION, SdkPosition.POSITION_PAY_GAME_MAIN);
        intent.putExtra("KEY_MONEY", SdkManager.payData.getMoney());
        intent.putExtra("KEY_PRDUCTNAME", SdkManager.payData.getProductName());
        intent.putExtra("KEY_EXTINFO", SdkManager.payData.getExtInfo());
        intent.putExtra("KEY_SERVERID", SdkManager.payData.getServerId());
        intent.putExtra("KEY_ROLEID", SdkManager.payData.getRoleId());
        intent.putExtra("KEY_ROLENAME", SdkManager.payData.getRoleName());

        context.startActivity(intent);
    }

    /**
     * Requires mPlatformSdk to have been set through setPlatformSdk, because getPayWayCode is
     * called on it without a check.
     */
    private void platfromPay(final Activity context) {
        mPayWayCode = mPlatformSdk.getPayWayCode();
        bellaLioPlaceOrder(context);
    }


    /**
     * Places an order on the server for the third-party path. When status is 1, the returned
     * orderNum and money go to platFormSdkPay with no web view.
     */
    private void bellaLioPlaceOrder(final Activity context) {
        String userId = UserCookies.getInstance(context).getUserID();
        if (TextUtils.isEmpty(userId)) {
            Utils.getInstance().toast(context, "玩家未登录");
            SdkManager.defaultSDK().getOnPayListener().callBack(222, "玩家未登录");
            return;
        }
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("userId", userId);
        paramsMap.put("money", String.valueOf(SdkManager.payData.getMoney()));
        paramsMap.put("serverId", SdkManager.payData.getServerId());
        paramsMap.put("roleId", SdkManager.payData.getRoleId());
        paramsMap.put("roleName", SdkManager.payData.getRoleName());
        paramsMap.put("extInfo", SdkManager.payData.getExtInfo());
        // The sign is taken over the map as it stands here; payWayCode and product are added after
        // it.
        paramsMap.put("sign", SdkUrl.getSign(paramsMap));
        paramsMap.put("payWayCode", mPayWayCode);//支付方式
        paramsMap.put("product", SdkManager.payData.getProductName()); //商品名称
        BellaLioProgress.getInstance(context).showProgress("加载中");
        TwitterRestClient.post(SdkUrl.getNewPayUrl(SdkUrl.PAY_PLATFORM_PLACE_ORDER), new NewFetchSdkUrlParams(context).fetchParams(paramsMap),
                new SdkAsyncHttpStandardResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Map<String, String> headers, byte[] responseBody) {
                        if (statusCode == 200) {
                            String retJson = new String(responseBody);
                            try {
                                JSONObject obj = new JSONObject(retJson);
                                // optInt gives 0 when status is absent, which leads to the error
                                // branch with the server's msg.
                                int status = obj.optInt("status");
                                if (status == 1) {
                                    JSONObject orderInfo = obj.getJSONObject("orderInfo");
                                    String orderNum = orderInfo.getString("orderNum");
                                    String money = orderInfo.getString("money");
                                    // A money value that is not a number makes Float.valueOf throw
                                    // inside this try, which produces the "order 2" failure.
                                    platFormSdkPay(context, orderNum, money, null);
                                } else {
                                    String message = "err_info = " + obj.optString("msg");
                                    Utils.getInstance().toast(context, message);
                                    SdkManager.defaultSDK().getOnPayListener().callBack(222, message);
                                }
                            } catch (Exception e) {
                                SdkManager.defaultSDK().getOnPayListener().callBack(222, "支付失败 order 2 （retJson=" + retJson + "_error=" + e.toString() + "）");
                            }
                        } else {
                            SdkManager.defaultSDK().getOnPayListener().callBack(222, "支付失败 order 3（statusCode=" + statusCode + "）");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Map<String, String> headers, byte[] responseBody, Throwable e) {
                        SdkManager.defaultSDK().getOnPayListener().callBack(222, "支付失败 order 1（statusCode=" + statusCode + "_error=" + (e != null ? e.toString() : "") + "）");
                    }

                    @Override
                    public void onFinish() {
                        BellaLioProgress.getInstance(context).dissmissProgress();
                    }
                });
    }

    /**
     * Maps platform result codes to pay-listener calls. With a web view, success and submitted
     * orders send 223 and close the view, while other codes only report to the server. Without a
     * view, cancel sends 221, submitted and success send 223, and any other code, such as
     * PAY_FAIL, reports to the server and sends 222.
     */
    private PlatformCallBackListener mPlatformCallBackListener = new PlatformCallBackListener() {
        @Override
        public void callBack(int code, String message) {
            if (mPayWebView != null) {
                switch (code) {
                    // No break here: the replaced cancel message falls through into default, which
                    // only reports it to the server.
                    case PlatfromStatusCode.PAY_CANCEL:
                        message = "取消支付";
                    default:
                        payNoSuccess(message);
                        break;
                    case PlatfromStatusCode.PAY_SUBMIT_ORDER:
                        // A submitted order is also reported through payNoSuccess, with the
                        // platform message wrapped in a waiting-for-result text.
                        payNoSuccess("支付完成，等待结果（" + message + ")");
                        SdkManager.defaultSDK().getOnPayListener().callBack(223, message);
                        mPayWebView.close();
                        break;
                    case PlatfromStatusCode.PAY_SUCCESS:
                        SdkManager.defaultSDK().getOnPayListener().callBack(223, message);
                        mPayWebView.close();
                        break;
                }
            } else {
                switch (code) {
                    case PlatfromStatusCode.PAY_CANCEL:
                        payNoSuccess("取消支付");
                        SdkManager.defaultSDK().getOnPayListener().callBack(221, "支付已取消");
                        break;
                    case PlatfromStatusCode.PAY_SUBMIT_ORDER:
                        payNoSuccess("支付完成，等待结果（" + message + ")");
                        SdkManager.defaultSDK().getOnPayListener().callBack(223, "支付完成，等待结果");
                        break;
                    case PlatfromStatusCode.PAY_SUCCESS:
                        SdkManager.defaultSDK().getOnPayListener().callBack(223, message);
                        break;
                    default:
                        payNoSuccess(message);
                        SdkManager.defaultSDK().getOnPayListener().callBack(222, "支付失败");
                        break;
                }
            }

        }
    };


    /**
     * Returns this so the call can be chained; the SDK set here is the one platfromPay and
     * platFormSdkPay use.
     */
    public PlatformPay setPlatformSdk(IPlatformSdk platformSdk) {
        this.mPlatformSdk = platformSdk;
        return this;
    }


    /**
     * Tells the server that an order did not finish; the request is signed over userId and
     * orderNum before msg is added. Reporting is skipped while there is no activity, no payData or
     * no order number yet, and the response is ignored either way.
     */
    private void payNoSuccess(String msg) {
        if (mActivity == null) {
            return;
        }
        if (SdkManager.payData == null) {
            return;
        }
        if (TextUtils.isEmpty(SdkManager.payData.getBellalioOrderNum())) {
            return;
        }

        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("userId", UserCookies.getInstance(mActivity).getUserID());
        paramsMap.put("orderNum", SdkManager.payData.getBellalioOrderNum());
        paramsMap.put("sign", SdkUrl.getSign(paramsMap));
        paramsMap.put("msg", msg);
        TwitterRestClient.post(SdkUrl.getNewPayUrl(SdkUrl.PAY_ORDER_NO_SUCCESS),
                new NewFetchSdkUrlParams(mActivity).fetchParams(paramsMap),
                new SdkAsyncHttpStandardResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Map<String, String> headers, byte[] responseBody) {

                    }

                    @Override
                    public void onFailure(int statusCode, Map<String, String> headers, byte[] responseBody, Throwable error) {

                    }


                });

    }

}

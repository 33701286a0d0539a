// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask, billing: unpaid ("resultStatus={6001}")
// unless a test's own call setPaid(true), then "resultStatus={9000}".
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

public class PayTask {
    private static boolean paid;

    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        Log.i("PayTask", "pay " + orderInfo);
        return paid ? "resultStatus={9000}" : "resultStatus={6001}";
    }
}

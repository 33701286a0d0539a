/*
 * Starts an Alipay payment off the main thread and posts the outcome back to the main looper, so
 * the listener always runs on the UI thread.
 */
package com.bellalio.game.sdk.task.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.bellalio.game.sdk.task.PayPlatformCallBackListener;

/**
 * 支付宝支付
 */
public class Alipay {

	private Activity mActivity;

	public Alipay(Activity activity) {
		mActivity = activity;
	}

	/**
	 * type 1: (商品名, 金额, 订单号)；type 2: (金额, 商品名, 订单号)。支付成功回调 (1, 订单号)，否则 (2, 支付结果)
	 */
	public void doAlipay(String a, String b, final String orderNum, int type, final PayPlatformCallBackListener listener) {
		// Any type other than 1 uses the type-2 argument order. For example, type 1 with ("Gold",
		// "6.00", order) gives subject Gold and total_fee 6.00.
		String subject = type == 1 ? a : b;
		String money = type == 1 ? b : a;
		final String orderInfo = "out_trade_no=\"" + orderNum + "\"&subject=\"" + subject + "\"&total_fee=\"" + money + "\"";
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				// pay blocks until the payment flow returns, which is why it runs on a worker
				// thread.
				final String result = new PayTask(mActivity).pay(orderInfo, true);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (result != null && result.contains("resultStatus={9000}")) {
							listener.callBack(1, orderNum);
						} else {
							// The raw result, which may be null, is passed on as the message.
							listener.callBack(2, result);
						}
					}
				});
			}
		}).start();
	}
}

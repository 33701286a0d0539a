/*
 * Lets the player type a recharge amount and checks it. On confirm it launches SDKActivity at the
 * game-pay position with the amount and the order fields copied from the bundle. The dialog's
 * dismiss listener always finishes the activity. It reports cancel code 221 unless the dismiss
 * followed a confirmed launch, and isLoginDialogAutoCancel tells those two cases apart.
 */
package com.bellalio.game.sdk.view.pay;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cd.ll.game.common.util.UtilResources;
import com.bellalio.game.sdk.SdkManager;
import com.bellalio.game.sdk.activity.SDKActivity;
import com.bellalio.game.sdk.util.Utils;
import com.bellalio.game.sdk.util.data.SdkPosition;
import com.bellalio.game.sdk.widget.SdkDialog;

/**
 * 玩家输入金额
 */
public class PayGameUserEnterView extends RelativeLayout implements View.OnClickListener {

	private View convertMainView;
	private Activity mActivity;
	private SdkDialog mSdkDialog;
	
	private Bundle bundle;

	//控件
	private LinearLayout layRechargeUserEngerExit;
	private EditText edtUserEnterValue;
	private Button btnCancel;
	private Button btnConfirm;

	// 金额
	private float moneyFloat;

	/**
	 * True only for the dismiss that follows a launched payment; it suppresses the cancel report.
	 */
	private boolean isLoginDialogAutoCancel = false;
	
	/**
	 * Sets up no fields or listeners; only the three-argument constructor builds the view.
	 */
	public PayGameUserEnterView(Context context) {
		super(context);
	}

	public PayGameUserEnterView(Activity activity, SdkDialog sdkDialog, Bundle bundle) {
		super(activity.getApplicationContext());
		mActivity = activity;
		mSdkDialog = sdkDialog;
		this.bundle = bundle;
		init();
	}

	private void init() {
		convertMainView = View.inflate(mActivity, UtilResources.getLayoutId("ll_recharge_user_enter"), null);
		addView(convertMainView);
		layRechargeUserEngerExit = (LinearLayout) convertMainView.findViewById(UtilResources.getId("ll_recharge_user_enger_exit"));
		edtUserEnterValue = (EditText) convertMainView.findViewById(UtilResources.getId("ll_user_enter_value"));
		btnCancel = (Button) convertMainView.findViewById(UtilResources.getId("ll_cancel_button"));
		btnConfirm = (Button) convertMainView.findViewById(UtilResources.getId("ll_confirm_button"));
		layRechargeUserEngerExit.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		
		// 添加一个对话框退出时执行的消除监听器
		mSdkDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (!isLoginDialogAutoCancel) {
					SdkManager.defaultSDK().getOnPayListener().callBack(221, mActivity.getResources().getString(UtilResources.getStringId("ll_pay_cancel")));
				}
				mActivity.finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == btnCancel || v == layRechargeUserEngerExit) {
			isLoginDialogAutoCancel = false;
			mSdkDialog.dismiss();
		} else if (v == btnConfirm) {
			String inputValue = edtUserEnterValue.getText().toString();
			if (inputValue == null || inputValue.length() == 0 || ".".equals(inputValue)) {
				Utils.getInstance().toast(mActivity, "充值金额不能为空");
				return;
			}
			
			// Truncates to two decimals without rounding: in "12.345" the dot is at index 2 and
			// the length is 6, so 6-2=4>2 and substring(0,5) gives "12.34".
			if(inputValue.indexOf(".") != -1 && (inputValue.length() - inputValue.indexOf(".") > 2)){
				inputValue = inputValue.substring(0, inputValue.indexOf(".") + 3);
			}
			
			moneyFloat = Float.valueOf(inputValue);

			// Accepted range is 0 < amount < 10000. For example, "0.001" truncates to "0.00",
			// which is 0 and is rejected here.
			if (moneyFloat <= 0) {
				Utils.getInstance().toast(mActivity, "充值金额最低不能小于0.01元");
				return;
			}
			if (moneyFloat >= 10000) {
				Utils.getInstance().toast(mActivity, "最大充值金额不能超过一万元");
				return;
			}
			
			// 启动支付
			Intent intent = new Intent(mActivity, SDKActivity.class);
			intent.putExtra(SdkPosition.KEY_POSITION, SdkPosition.POSITION_PAY_GAME_MAIN);
			intent.putExtra("KEY_MONEY", moneyFloat);
			intent.putExtra("KEY_PRDUCTNAME", bundle.getString("KEY_PRDUCTNAME"));
			intent.putExtra("KEY_EXTINFO", bundle.getString("KEY_EXTINFO"));
			intent.putExtra("KEY_SERVERID", bundle.getString("KEY_SERVERID"));
			intent.putExtra("KEY_ROLEID", bundle.getString("KEY_ROLEID"));
			intent.putExtra("KEY_ROLENAME", bundle.getString("KEY_ROLENAME"));
			mActivity.startActivity(intent);
			// The flag is set before dismiss so the listener skips code 221. The listener still
			// finishes this activity after the pay activity has been started.
			if (mSdkDialog != null && mSdkDialog.isShowing()) {
				isLoginDialogAutoCancel = true;	
				mSdkDialog.dismiss();
			}
		}
	}
}

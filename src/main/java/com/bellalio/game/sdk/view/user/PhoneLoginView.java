/*
 * Shows a phone-number form inside LoginMainDialog. The verify button posts the number to request
 * an SMS code; on status 1 it starts a 60-second countdown and keeps the button unclickable until
 * the countdown ends. The submit button posts the phone, the code and the encoded password. On
 * status 1 it hands the server map and the typed password to the OnLoginSuccessListener. Each
 * request first passes local checks through Utils, and a server reply with another status toasts
 * the server's msg.
 */
package com.bellalio.game.sdk.view.user;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.cd.ll.game.common.TwitterRestClient;
import com.cd.ll.game.common.code.impl.JsonObjectCoder;
import com.cd.ll.game.common.code.impl.MD5Encode;
import com.cd.ll.game.common.util.UtilResources;
import com.bellalio.game.sdk.task.NewFetchSdkUrlParams;
import com.bellalio.game.sdk.task.SdkAsyncHttpProgressBarResponseHandler;
import com.bellalio.game.sdk.util.SdkUrl;
import com.bellalio.game.sdk.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 手机登录页
 * 
 */

public class PhoneLoginView extends FrameLayout implements View.OnClickListener{

	private EditText mEdtLoginPhone, mEdtPhoneVerify,mEdtPhonePassword;
	private Button mBtnLoginPhoneVerify, mBtnLoginPhoneSubmit;

	private Activity mActivity;
	private JsonObjectCoder mJsonObjectCoder;
	private OnLoginSuccessListener mOnLoginSuccessListener;
	private MD5Encode mMd5Encode;
	
	public PhoneLoginView(Activity activity, OnLoginSuccessListener listener){
		super(activity);
		mActivity = activity;
		mJsonObjectCoder = new JsonObjectCoder();
		mOnLoginSuccessListener = listener;
		mMd5Encode = new MD5Encode();
		initViews();
	}
	
	/**
	 * Receives the server response map together with the password as typed, not the encoded form
	 * sent in the request.
	 */
	public interface OnLoginSuccessListener{
		void onLoginSuccess(Map<String, Object> dataMap,String decodePassword);
	}
	
	public void initViews() {

		inflate(mActivity, UtilResources.getLayoutId("ll_login_phone_view"),
				this);

		mEdtLoginPhone = (EditText) findViewById(UtilResources.getId("edt_loginPhone"));
		mEdtPhoneVerify = (EditText) findViewById(UtilResources
				.getId("edt_loginPhoneVerify"));
		mEdtPhonePassword = (EditText) findViewById(UtilResources
				.getId("edt_loginPhonePassword"));

		mBtnLoginPhoneVerify = (Button) findViewById(UtilResources
				.getId("btn_phoneResendVerify"));
		mBtnLoginPhoneVerify.setOnClickListener(PhoneLoginView.this);
		
		mBtnLoginPhoneSubmit = (Button) findViewById(UtilResources
				.getId("btn_loginPhone"));
		mBtnLoginPhoneSubmit.setOnClickListener(PhoneLoginView.this);
	}
	
	@Override
	public void onClick(View v) {
		if (v == mBtnLoginPhoneVerify) {
			getPhoneSms();
		} else if (v == mBtnLoginPhoneSubmit) {
			authPhoneCode();
		}
	}
	
	/**
	 * Ticks once a second for 60 seconds, labelling the button with the whole seconds left; for
	 * example, 45300 ms left shows 45秒后重试. onFinish restores the label and background and makes
	 * the button clickable again.
	 */
	private CountDownTimer timer = new CountDownTimer(60000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			mBtnLoginPhoneVerify.setText((millisUntilFinished / 1000) + "秒后重试");
			mBtnLoginPhoneVerify.setBackgroundResource(UtilResources
					.getDrawableId("ll_get_code_btn_bg_down"));
		}

		@Override
		public void onFinish() {
			mBtnLoginPhoneVerify.setText("获取验证码");
			mBtnLoginPhoneVerify.setBackgroundResource(UtilResources
					.getDrawableId("ll_get_code_btn_bg_normal"));
			mBtnLoginPhoneVerify.setClickable(true);
		}
	};
	
	/**
	 * Runs only when both the network check and the phone format check pass. The button is made
	 * unclickable only after a status 1 reply, so a failed request leaves it usable.
	 */
	private void getPhoneSms() {
		final String phone = mEdtLoginPhone.getText().toString();
		if (Utils.getInstance().checkNet(mActivity)
				&& Utils.getInstance().formatPhone(mActivity,phone)) {

			Map<String, String> params = new HashMap<String, String>();
			params.put("phone", phone);
			Utils.getInstance().showProgress(mActivity, "正在获取验证码");
			TwitterRestClient.post(
					SdkUrl.getNewUserUrl(SdkUrl.USER_LOGIN_GET_PHONE),
					new NewFetchSdkUrlParams(mActivity).fetchParams(params),
					new SdkAsyncHttpProgressBarResponseHandler(mActivity) {

						@Override
						public void onSuccess(int statusCode,
								Map<String, String> headers, byte[] content) {
							Map<String, Object> map = mJsonObjectCoder
									.decode(new String(content), null);
							if (statusCode == 200 && map != null) {
								int status = Integer.parseInt(map.get("status")
										.toString());
								if (status == 1) {
									timer.start();
									mBtnLoginPhoneVerify.setClickable(false);
								} else {
									Utils.getInstance()
											.toast(mActivity,
													map.get("msg").toString());
								}
							}
						}
					});
		}
	}
	
	/**
	 * All four checks must pass before anything is sent; evaluation stops at the first one that
	 * fails. The password is sent through authEncode with a null key.
	 */
	private void authPhoneCode() {

		final String phone = mEdtLoginPhone.getText().toString();
		final String phoneCode = mEdtPhoneVerify.getText().toString();
		final String password = mEdtPhonePassword.getText().toString();

		if (Utils.getInstance().checkNet(mActivity)
				&& Utils.getInstance().formatPhone(mActivity,phone)
				&& Utils.getInstance().formatPhoneCode(mActivity,phoneCode)
				&& Utils.getInstance().formatPhonePassword(mActivity,password)) {

			Map<String, String> params = new HashMap<String, String>();
			params.put("phone", phone);
			params.put("phoneCode", phoneCode);
			params.put("password", mMd5Encode.authEncode(password, null));

			Utils.getInstance().showProgress(mActivity, "正在注册");
			TwitterRestClient.post(SdkUrl.getNewUserUrl(SdkUrl.USER_LOGIN_AUTH_PHONE),
					new NewFetchSdkUrlParams(mActivity).fetchParams(params),
					new SdkAsyncHttpProgressBarResponseHandler(mActivity) {

						@Override
						public void onSuccess(int statusCode,
								Map<String, String> headers, byte[] content) {
							Map<String, Object> map = mJsonObjectCoder
									.decode(new String(content), null);
							if (statusCode == 200 && map != null) {
								int status = Integer.parseInt(map.get("status")
										.toString());
								if (status == 1) {
									// The plain typed password goes on to LoginMainDialog's
									// loginSuccess, which stores it in LoginData.
									mOnLoginSuccessListener.onLoginSuccess(map, password);
								} else {
									Utils.getInstance()
											.toast(mActivity,
													map.get("msg").toString());
								}
							}
						}

					});
		}
	}
	
}

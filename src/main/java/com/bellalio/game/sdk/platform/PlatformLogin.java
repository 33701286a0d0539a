/*
 * Runs a login through a channel SDK and the game server, reporting to the given
 * SDKCallBackListener with 210 on success, 211 on failure and 212 on cancel. platformLogin either
 * opens SDKActivity at the login position or, when the lock status is 2, asks the channel SDK to
 * log in on the UI thread. A channel success becomes an openId posted to the server. A server
 * status of 1 is passed to LoginComplete, which may lead to a BindTipsDialog before 210 is sent.
 */
package com.bellalio.game.sdk.platform;

import android.app.Activity;
import android.content.Intent;

import com.cd.ll.game.common.TwitterRestClient;
import com.cd.ll.game.common.code.impl.JsonObjectCoder;
import com.cd.ll.game.common.code.impl.MD5Decode;
import com.cd.ll.game.sdk.SDKCallBackListener;
import com.bellalio.game.sdk.BellalioSdkSetting;
import com.bellalio.game.sdk.SdkManager;
import com.bellalio.game.sdk.activity.SDKActivity;
import com.bellalio.game.sdk.task.NewFetchSdkUrlParams;
import com.bellalio.game.sdk.task.SdkAsyncHttpStandardResponseHandler;
import com.bellalio.game.sdk.task.bellalio.LoginComplete;
import com.bellalio.game.sdk.task.bellalio.LoginData;
import com.bellalio.game.sdk.util.SdkUrl;
import com.bellalio.game.sdk.util.UserCookies;
import com.bellalio.game.sdk.util.Utils;
import com.bellalio.game.sdk.util.data.SdkPosition;
import com.bellalio.game.sdk.view.user.BindTipsDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 渠道登陆
 * 
 */
public class PlatformLogin {

	private Activity mActivity;
	private BellalioSdkSetting mBellaLioSdkSetting;
	private IPlatformSdk mPlatformSdk;

	private String mPlatform;// 平台标识
	
	private SDKCallBackListener mOnLoginListener;

	public PlatformLogin(Activity activity, BellalioSdkSetting setting,
			IPlatformSdk platformSdk, SDKCallBackListener listener) {
		this.mActivity = activity;
		this.mBellaLioSdkSetting = setting;
		this.mPlatformSdk = platformSdk;
		// The platform prefix comes from SdkManager's default SDK, not from the channel SDK passed
		// in.
		this.mPlatform = SdkManager.defaultSDK().getPlatformName();
		this.mOnLoginListener = listener;
	}

	/**
	 * 渠道登陆：状态不为2时打开SDK登陆页面，否则直接调用渠道SDK登陆
	 */
	public void platformLogin() {
		// Reads the status from SdkManager's own setting rather than the setting passed to the
		// constructor.
		if (SdkManager.defaultSDK().getBellalioSdkSetting()
				.getLockLoginCannelStatus() != 2) {
			Intent intent = new Intent(mActivity, SDKActivity.class);
			intent.putExtra(SdkPosition.KEY_POSITION, SdkPosition.POSITION_LOGIN);
			mActivity.startActivity(intent);
		}else{
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// 调用平台登陆
					platformLoginFinal();
				}
			});
		}
	}

	/**
	 * With no channel SDK nothing is called and the login listener is never notified.
	 */
	private void platformLoginFinal() {
		if (null != mPlatformSdk) {
			mPlatformSdk.loginPlatformSdk(mActivity, mBellaLioSdkSetting,
					mPlatformCallBackListener);
		}
	}

	/**
	 * 渠道登录成功后调用平台登录接口
	 */
	private void platformLoginBellaLio(final String openid) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("openId", openid);
		// Ids starting with anzhi get no progress dialog. onFinish applies the same test, so
		// showing and dismissing stay paired.
		if (!openid.startsWith("anzhi")) {
			Utils.getInstance().showProgress(mActivity, "加载中");
		}

		TwitterRestClient.post(SdkUrl.getNewUserUrl(SdkUrl.USER_PLATFORM_LOGIN),
				new NewFetchSdkUrlParams(mActivity).fetchParams(params),
				new SdkAsyncHttpStandardResponseHandler() {

					@Override
					public void onSuccess(int statusCode,
							Map<String, String> headers, byte[] responseBody) {
						JsonObjectCoder coder = new JsonObjectCoder();
						final Map<String, Object> dataMap = coder
								.decode(new String(responseBody), null);
						// A non-200 status or a body the coder cannot decode reports 211 without
						// reading any fields.
						if (statusCode != 200 || dataMap == null) {
							Utils.getInstance().toast(mActivity, "登录失败");
							mOnLoginListener.callBack(211,  "登录失败");
							return;
						}
						int status = Integer.parseInt(dataMap.get("status")
								.toString());
						// 获取登录结果
						if (status == 1) {
							MD5Decode decode = new MD5Decode();
							// The password arrives encoded and is decoded before it goes into
							// LoginData.
							String password = decode.authcodeDecode(dataMap.get(
									"password").toString(), null);
							
							boolean isBindPhone = false;
							Object object = dataMap.get("isBindPhone");
							// True only when isBindPhone is present and parses to 1; if it is
							// absent or any other number, the flag stays false.
							if(object!=null && Integer.parseInt(object.toString()) == 1)  isBindPhone = true;
							
							LoginData data = new LoginData(dataMap.get("userId")
									.toString(), dataMap.get("account")
									.toString(), dataMap.get("gameName")
									.toString(), password, dataMap.get("sign")
									.toString(), isBindPhone);
							
							// The 210 callback waits for LoginComplete's onHandleComplete and
							// carries the sdkResult it produces.
							LoginComplete.getInstance().onCompletes(
									mActivity, data, true, new LoginComplete.OnHandleCompleteListener() {
										
										@Override
										public void onHandleComplete(String sdkResult) {
											if(dataMap.containsKey("dialogTips") && dataMap.get("dialogTips") != null){
												
												@SuppressWarnings("unchecked")
												Map<String, Object> data = (Map<String, Object>)dataMap.get("dialogTips");
												// Boolean.parseBoolean yields true only for the text
												// true, in any letter case.
												Boolean isCancelTips = Boolean.parseBoolean(data.get("isCancelTips").toString());
												int type = Integer.parseInt(data.get("type").toString());
												
												// A cancellable tip that the user cookies mark as
												// not to be shown for this type is skipped.
												// Otherwise the dialog shows, and 210 is sent only
												// when it closes.
												if(isCancelTips && UserCookies.getInstance(mActivity).isNotShowTipsDialog(type)){
													mOnLoginListener.callBack(210, sdkResult);
												}else{
													String msg = data.get("msg").toString();
													String btnText = data.get("btnText").toString();
													String linkUrl = data.get("linkUrl").toString();
													BindTipsDialog dialog = new BindTipsDialog(mActivity,
															type,
															msg,
															btnText,
															linkUrl,
															isCancelTips,
															new BindTipsDialog.OnCloseListener() {
														
														@Override
														public void onCloseListener() {
															mOnLoginListener.callBack(210, sdkResult);
														}
													});
													dialog.show();
												}
											}else{
												mOnLoginListener.callBack(210, sdkResult);
											}
										}
									}
							);

						} else {
							// Any status other than 1 shows the server's msg and passes it on with
							// 211.
							String msg = dataMap.get("msg").toString();
							Utils.getInstance().toast(mActivity,
									msg);
							mOnLoginListener.callBack(211, msg);
						}
					}

					@Override
					public void onFailure(int statusCode,
							Map<String, String> headers, byte[] responseBody,
							Throwable error) {
						// A transport failure reports the same fixed message as an undecodable
						// response.
						Utils.getInstance().toast(mActivity, "登录失败");
						mOnLoginListener.callBack(211, "登录失败");
					}
					
					@Override
					public void onFinish() {
						if(!openid.startsWith("anzhi")){
							Utils.getInstance().dissmissProgress();
						}
						
					}

				});
	}

	/**
	 * 平台登陆接口回调
	 */
	private PlatformCallBackListener mPlatformCallBackListener = new PlatformCallBackListener() {

		@Override
		public void callBack(int code, String msg) {
			switch (code) {
			/**
			 * 渠道登陆成功，调用平台登陆接口，根据返回情况调用登陆回调
			 */
			case PlatfromStatusCode.LOGIN_SUCCESS:

				// For example, platform name abc and channel msg 42 give the openId abc_42.
				String openid = mPlatform + "_" + msg;

				platformLoginBellaLio(openid);
				break;

			case PlatfromStatusCode.LOGIN_CANCEL:
				mOnLoginListener.callBack(212, "取消登录");
				break;
			default:
				// Any code besides success and cancel passes the channel's msg through with 211.
				mOnLoginListener.callBack(211, msg);
				break;
			}
		}
	};
}

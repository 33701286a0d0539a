/*
 * Account login page. On submit it checks that both fields are filled and the network is up, shows
 * a progress dialog, and posts the user name, an encoded password and the common parameters to the
 * login URL. The progress-bar handler closes the dialog when the request ends. A decoded response
 * with status 1 goes to the success listener with the password as typed; any other status shows
 * the server message.
 */
package com.bellalio.game.sdk.view.user;

import android.app.Activity;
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
 * 账号登录页
 * 
 */

public class UserLoginView extends FrameLayout implements View.OnClickListener{

	private EditText mEdtLoginUsername, mEdtLoginPassword;
	private Button mBtnLoginUserSubmit;

	private Activity mActivity;
	private JsonObjectCoder mJsonObjectCoder;
	private OnLoginSuccessListener mOnLoginSuccessListener;
	/**
	 * Encodes the password before sending, so the request carries only the encoded form.
	 */
	private MD5Encode mMd5Encode;

	public UserLoginView(Activity activity, OnLoginSuccessListener listener){
		super(activity);
		mActivity = activity;
		mJsonObjectCoder = new JsonObjectCoder();
		mOnLoginSuccessListener = listener;
		mMd5Encode = new MD5Encode();
		initViews();
	}

	public interface OnLoginSuccessListener{
		void onLoginSuccess(Map<String, Object> dataMap,String decodePassword);
	}

	private void initViews() {

		inflate(mActivity, UtilResources.getLayoutId("ll_login_user_view"),
				this);

		mEdtLoginUsername = (EditText) findViewById(UtilResources
				.getId("edt_loginUserUsername"));
		mEdtLoginPassword = (EditText) findViewById(UtilResources
				.getId("edt_loginUserPassword"));

		mBtnLoginUserSubmit = (Button) findViewById(UtilResources
				.getId("btn_loginUserSubmit"));
		mBtnLoginUserSubmit.setOnClickListener(UserLoginView.this);
	}

	@Override
	public void onClick(View event) {
		if (event == mBtnLoginUserSubmit) {
			loginUser();
		}
	}

	private void loginUser() {

		final String userName = mEdtLoginUsername.getText().toString();
		final String password = mEdtLoginPassword.getText().toString();

		if (Utils.getInstance().isEntity(userName)) {
			Utils.getInstance().toast(mActivity, "请输入账号");
			return;
		}
		// Checked in order, so an empty account is reported before an empty password and only one
		// toast shows.
		if (Utils.getInstance().isEntity(password)) {
			Utils.getInstance().toast(mActivity, "请输入密码");
			return;
		}

		// checkNet shows its own toast when offline, so nothing else is done here when it returns
		// false.
		if (Utils.getInstance().checkNet(mActivity)) {

			Map<String, String> params = new HashMap<String, String>();
			params.put("userName", userName);
			// The plain text stays in the final local password so the success callback can still
			// hand it over later.
			params.put("password", mMd5Encode.authEncode(password, null));

			// Shown before the post. The handler's onFinish dismisses it, which Utils can do
			// because it stored this activity.
			Utils.getInstance().showProgress(mActivity, "登录中，请稍等...");
			TwitterRestClient.post(SdkUrl.getNewUserUrl(SdkUrl.USER_LOGIN),
					new NewFetchSdkUrlParams(mActivity).fetchParams(params),
					new SdkAsyncHttpProgressBarResponseHandler(mActivity) {

						@Override
						public void onSuccess(int statusCode,
								Map<String, String> headers, byte[] content) {
							Map<String, Object> map = mJsonObjectCoder
									.decode(new String(content), null);
							// A non-200 status or an undecodable body does nothing here beyond the
							// progress dialog closing.
							if (statusCode == 200 && map != null) {
								int status = Integer.parseInt(map.get("status")
										.toString());
								if (status == 1) {
									// Hands over the whole decoded map and the password as typed,
									// not the encoded one.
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

/*
 * Runs the SDK login dialog. Its frame holds one sub view at a time: saved-credential auto login,
 * the login-type chooser, phone login, account login, or the visitor screen. mCurViewMode records
 * which one is showing, and the back key uses it. Every successful path goes through loginSuccess
 * and then doEnd. doEnd stores the data, reports to the SDK login listener and cancels the dialog.
 * Any dismiss finishes the hosting activity. A dismiss that happens before loginSuccess sets the
 * auto-cancel flag is also reported as a cancelled login.
 */
package com.bellalio.game.sdk.view.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cd.ll.game.common.TwitterRestClient;
import com.cd.ll.game.common.code.impl.JsonObjectCoder;
import com.cd.ll.game.common.code.impl.MD5Decode;
import com.cd.ll.game.common.code.impl.MD5Encode;
import com.cd.ll.game.common.util.UtilResources;
import com.bellalio.game.sdk.SdkManager;
import com.bellalio.game.sdk.data.LoginDataContainer;
import com.bellalio.game.sdk.task.NewFetchSdkUrlParams;
import com.bellalio.game.sdk.task.SdkAsyncHttpStandardResponseHandler;
import com.bellalio.game.sdk.task.bellalio.LoginComplete;
import com.bellalio.game.sdk.task.bellalio.LoginData;
import com.bellalio.game.sdk.util.SdkUrl;
import com.bellalio.game.sdk.util.UserCookies;
import com.bellalio.game.sdk.util.Utils;
import com.bellalio.game.sdk.widget.SdkDialog;
import com.bellalio.game.sdk.widget.listener.LoginDialogBackImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录入口类
 * 
 */

public class LoginMainDialog extends SdkDialog implements ChooseLoginView.OnLoginClickListener,View.OnClickListener{

	/**
	 * loginSuccess sets this to true before finishing, so the dismiss caused by cancel() in doEnd
	 * does not send the 212 cancel callback. While it is false, any dismiss counts as the user
	 * backing out.
	 */
	private boolean isLoginDialogAutoCancel = false;

	private Activity mActivity;
	private FrameLayout mFrameLayoutSubView;
	private View mMainRootView;

	private JsonObjectCoder mJsonObjectCoder;

	private MD5Encode mMd5Encode;

	private ChooseLoginView mChooseLoginView;
	private PhoneLoginView mPhoneLoginView;
	private UserLoginView mUserLoginView;

	private TextView mTvLoginMainTitle;
	private ImageView mBack;

	/**
	 * Tracks which sub view fills mFrameLayoutSubView. The key listener reads it to decide whether
	 * the back key is swallowed, returns to the chooser, or is left to default handling.
	 */
	private int mCurViewMode = 0;

	private static final int VIEW_MODE_INITIALIZE = 0;
	private static final int VIEW_MODE_AUTO_LOGIN_VIEW = 1;
	private static final int VIEW_MODE_CHOOSE_LOGIN_VIEW = 2;
	private static final int VIEW_MODE_PHONE_LOGIN_VIEW = 3;
	private static final int VIEW_MODE_USER_LOGIN_VIEW = 4;
	private static final int VIEW_MODE_VISITOR_LOGIN_VIEW = 5;

	/**
	 * When true, the auto login view is skipped even if the cookies hold a login, and doEnd logs
	 * the result as an account change rather than a login.
	 */
	private boolean isNotAutoLogin;

	public LoginMainDialog(Activity activity, boolean isNotAutoLogin) {
		super(activity, UtilResources.getStyleId("ll_dialog_login"));

		mActivity = activity;
		mJsonObjectCoder = new JsonObjectCoder();
		mMd5Encode = new MD5Encode();

		this.isNotAutoLogin = isNotAutoLogin;

		initViews();
	}

	private void initViews() {

		mMainRootView = View.inflate(mActivity,
				UtilResources.getLayoutId("ll_login_main_view"), null);
		setContentView(mMainRootView);

		mBack = (ImageView) findViewById(UtilResources.getId("ll_back"));

		mTvLoginMainTitle = (TextView) findViewById(UtilResources
				.getId("tv_LoginMainTitle"));

		DisplayMetrics dm = new DisplayMetrics();
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		display.getMetrics(dm);

		// The dialog width is a fraction of the screen width. On a 1080-pixel-wide screen,
		// orientation setting 0 gives 669 pixels (0.62) and any other value gives 1015 (0.94),
		// since the int cast truncates.
		final int width = dm.widthPixels;
		Window dialogWindow = getWindow();
		dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
		dialogWindow.setGravity(Gravity.CENTER);

		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		if(SdkManager.defaultSDK().getBellalioSdkSetting().getOrientation() == 0){
			lp.width = (int) (width * 0.62f);
		}else{
			lp.width = (int) (width * 0.94f);
		}

		dialogWindow.setAttributes(lp);

		setCanceledOnTouchOutside(false);

		mFrameLayoutSubView = (FrameLayout) findViewById(UtilResources
				.getId("fl_subView"));

		mChooseLoginView = new ChooseLoginView(mActivity, this);

		// With saved login cookies and auto login allowed, an AutoLoginView is shown first. Its
		// login action decodes the stored password, using the device id as key, and posts it
		// through autoLoginUser. Its switch action falls back to the chooser. The title and back
		// arrow are hidden in this mode.
		if (!isNotAutoLogin && UserCookies.getInstance(mActivity).isLogin()) {
			AutoLoginView autoLoginView = new AutoLoginView(mActivity,
					new AutoLoginView.OnAutoLoginListener() {

						@Override
						public void onAutoLoginListener() {
							String account = UserCookies.getInstance(mActivity)
									.getAccount();
							MD5Decode md5Decode = new MD5Decode();
							String pwd = md5Decode.authcodeDecode(
									UserCookies.getInstance(mActivity).getPwd(),
									Utils.getInstance().getDeviceId(mActivity));
							autoLoginUser(account, pwd);
						}
					}, new AutoLoginView.OnSwitchAccountListener() {

						@Override
						public void onSwitchAccountListener() {
							toChooseLoginView();
						}
					});
			mCurViewMode = VIEW_MODE_AUTO_LOGIN_VIEW;
			mFrameLayoutSubView.removeAllViews();
			mFrameLayoutSubView.addView(autoLoginView);
			mTvLoginMainTitle.setVisibility(View.INVISIBLE);
			mBack.setVisibility(View.GONE);
		} else {
			mCurViewMode = VIEW_MODE_CHOOSE_LOGIN_VIEW;
			mFrameLayoutSubView.addView(mChooseLoginView);
		}

		setDialogBackListener(new LoginDialogBackImpl(this));

		// Every dismiss, whether the login succeeded or not, finishes the hosting activity. Only a
		// dismiss before loginSuccess has set the flag reports code 212 to the SDK login listener.
		setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (!isLoginDialogAutoCancel) {
					SdkManager
							.defaultSDK()
							.getOnLoginListener()
							.callBack(212,
									"取消登录");
				}
				mActivity.finish();
			}
		});

		setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Acts only on key down. Phone and account modes go back to the chooser. In
				// chooser or initial mode it returns false, so the dialog's default back handling
				// applies.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					if (mCurViewMode == VIEW_MODE_AUTO_LOGIN_VIEW || mCurViewMode == VIEW_MODE_VISITOR_LOGIN_VIEW) {
						// 自动登录界面，游客登录界面下back键无效
						return true;
					} else if (mCurViewMode != VIEW_MODE_INITIALIZE
							&& mCurViewMode != VIEW_MODE_CHOOSE_LOGIN_VIEW) {
						toChooseLoginView();
						return true;
					} else {
						return false;
					}
				}
				return false;
			}
		});

	}

	/**
	 * Reuses the single ChooseLoginView built in initViews. It is reached from the back arrow, the
	 * back key and the auto login view's switch action.
	 */
	private void toChooseLoginView() {
		mCurViewMode = VIEW_MODE_CHOOSE_LOGIN_VIEW;
		mFrameLayoutSubView.removeAllViews();
		mFrameLayoutSubView.addView(mChooseLoginView);
		mTvLoginMainTitle.setVisibility(View.VISIBLE);
		mTvLoginMainTitle.setText("示例游戏");
		mBack.setVisibility(View.GONE);
	}

	/**
	 * ChooseLoginView calls this with the picked type: 3 opens account login, 2 opens phone login
	 * and 1 starts a visitor login. Other values change nothing. autoLoginUser also calls it with
	 * 3 after a failed login.
	 */
	@Override
	public void onLoginClickListener(int loginType) {

		switch (loginType) {
		case 3:

			// The account and phone views are built once and then reused, so text typed into them
			// survives a trip back to the chooser. Both views report success into loginSuccess.
			if (mUserLoginView == null) {
				mUserLoginView = new UserLoginView(mActivity,
						new UserLoginView.OnLoginSuccessListener() {
							@Override
							public void onLoginSuccess(
									Map<String, Object> dataMap,
									String decodePassword) {
								loginSuccess(dataMap, decodePassword);
							}
						});
			}
			mCurViewMode = VIEW_MODE_USER_LOGIN_VIEW;
			mFrameLayoutSubView.removeAllViews();
			mFrameLayoutSubView.addView(mUserLoginView);
			mTvLoginMainTitle.setVisibility(View.VISIBLE);
			mTvLoginMainTitle.setText("示例账号登录");
			mBack.setVisibility(View.VISIBLE);
			mBack.setOnClickListener(this);
			break;
		case 2:
			if (mPhoneLoginView == null) {
				mPhoneLoginView = new PhoneLoginView(mActivity,
						new PhoneLoginView.OnLoginSuccessListener() {
							@Override
							public void onLoginSuccess(
									Map<String, Object> dataMap,
									String decodePassword) {
								loginSuccess(dataMap, decodePassword);
							}
						});
			}
			mCurViewMode = VIEW_MODE_PHONE_LOGIN_VIEW;
			mFrameLayoutSubView.removeAllViews();
			mFrameLayoutSubView.addView(mPhoneLoginView);
			mTvLoginMainTitle.setText("手机注册");
			mBack.setVisibility(View.VISIBLE);
			mBack.setOnClickListener(this);
			break;
		case 1:
			// The mode is set to visitor before any request, so the back key is ignored while the
			// request runs.
			mCurViewMode = VIEW_MODE_VISITOR_LOGIN_VIEW;
			// A device that already has saved credentials logs in with them instead of registering
			// a new visitor.
			if (UserCookies.getInstance(mActivity).isLogin()) {
				String account = UserCookies.getInstance(mActivity)
						.getAccount();
				MD5Decode md5Decode = new MD5Decode();
				String pwd = md5Decode.authcodeDecode(
						UserCookies.getInstance(mActivity).getPwd(), Utils
								.getInstance().getDeviceId(mActivity));
				autoLoginUser(account, pwd);
			} else {
				Utils.getInstance().showProgress(mActivity, "登录中，请稍等...");
				// Without saved credentials, a new visitor account is registered using only the
				// common params. On status 1, the returned password is decoded with a null key and
				// a VisitorLoginView shows the bind-phone link; the login happens only when the
				// player chooses to join the game. Any other status toasts the server's msg.
				TwitterRestClient.post(SdkUrl.getNewUserUrl(SdkUrl.USER_REGIST_AUTO),
						new NewFetchSdkUrlParams(mActivity).fetchParams(null),
						new SdkAsyncHttpStandardResponseHandler() {
							@Override
							public void onFinish() {
								Utils.getInstance().dissmissProgress();
								// 未进入游客界面（注册失败）时恢复选择登录界面，back键可用
								if (mFrameLayoutSubView.getChildAt(0) == mChooseLoginView) {
									mCurViewMode = VIEW_MODE_CHOOSE_LOGIN_VIEW;
								}
							}

							@Override
							public void onSuccess(int statusCode,
									Map<String, String> headers, byte[] content) {

								final Map<String, Object> registerSuccessDataMap = mJsonObjectCoder
										.decode(new String(content), null);
								if (statusCode == 200 ) {
									if(registerSuccessDataMap != null){
										int status = Integer
												.parseInt(registerSuccessDataMap.get("status")
														.toString());
										if (status == 1) {
											final String password = new MD5Decode()
													.authcodeDecode(registerSuccessDataMap.get(
															"password").toString(), null);
											VisitorLoginView view = new VisitorLoginView(
													mActivity, registerSuccessDataMap
															.get("bindPhoneUrl").toString(),
													new VisitorLoginView.OnJoinGameListener() {
														@Override
														public void onJoinGame() {
															loginSuccess(
																	registerSuccessDataMap,
																	password);
														}
													});
											mFrameLayoutSubView.removeAllViews();
											mFrameLayoutSubView.addView(view);
											mTvLoginMainTitle.setVisibility(View.INVISIBLE);
											mBack.setVisibility(View.GONE);
										} else {
											Utils.getInstance().toast(
													mActivity,
													registerSuccessDataMap.get("msg")
															.toString());
										}
									}else{
										Utils.getInstance().toast(mActivity,
												"登录失败，请重试(1)...");
									}

								} else {
									Utils.getInstance().toast(mActivity,
											"登录失败，请重试(1)...");
								}
							}

							@Override
							public void onFailure(int statusCode,
									Map<String, String> headers, byte[] content,
									Throwable error) {
								Utils.getInstance().toast(mActivity,
										"登录失败，请重试(2)...");
							}
						});
			}
			break;
		}
	}

	/**
	 * Sends the account and the password, re-encoded with authEncode, to the login URL. Status 1
	 * passes the map and the plain password to loginSuccess. Any other status, a non-200 code, an
	 * undecodable body or a network failure toasts an error and opens the account login view so
	 * the user can type credentials.
	 */
	private void autoLoginUser(String account, String password) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("password", mMd5Encode.authEncode(password, null));
		params.put("userName", account);

		Utils.getInstance().showProgress(mActivity, "登录中，请稍等...");
		TwitterRestClient.post(SdkUrl.getNewUserUrl(SdkUrl.USER_LOGIN),
				new NewFetchSdkUrlParams(mActivity).fetchParams(params),
				new SdkAsyncHttpStandardResponseHandler() {
					@Override
					public void onFinish() {
						Utils.getInstance().dissmissProgress();
					}

					@Override
					public void onSuccess(int statusCode,
										  Map<String, String> headers, byte[] content) {

						final Map<String, Object> dataMap = mJsonObjectCoder
								.decode(new String(content), null);
						if (statusCode == 200 && dataMap != null) {
							int status = Integer.parseInt(dataMap.get("status").toString());
							if (status == 1 ) {
								loginSuccess(dataMap, password);
							} else {
								Utils.getInstance().toast(mActivity, dataMap.get("msg").toString());
								onLoginClickListener(3);
							}
						} else {
							Utils.getInstance()
									.toast(mActivity, "登录失败，请重试");
							onLoginClickListener(3);
						}

					}

					@Override
					public void onFailure(int statusCode,
										  Map<String, String> headers, byte[] content,
										  Throwable error) {
						Utils.getInstance().toast(mActivity,
								"登录失败，请重试");
						onLoginClickListener(3);
					}
				});

	}

	/**
	 * Builds LoginData from the server map, which must carry userId, account, gameName and sign.
	 * isBindPhone is true only when that key reads 1: "1" gives true, while "0" or a missing key
	 * gives false.
	 */
	private void loginSuccess(final Map<String, Object> dataMap, final String password) {
		boolean isBindPhone = false;
		Object isBindPhoneObject = dataMap.get("isBindPhone");
		if (isBindPhoneObject != null) {
			int status = Integer.parseInt(isBindPhoneObject.toString());
			if (status == 1) {
				isBindPhone = true;
			}
		}

		final LoginData loginData = new LoginData(dataMap.get("userId")
				.toString(), dataMap.get("account").toString(), dataMap.get(
				"gameName").toString(), password,
				dataMap.get("sign").toString(), isBindPhone);
		
		isLoginDialogAutoCancel = true;
		
		LoginComplete.getInstance().onCompletes(mActivity, loginData, false,new LoginComplete.OnHandleCompleteListener() {
			@Override
			public void onHandleComplete(String msg) {
				// A dialogTips map may hold a tip to show first. If isCancelTips is true and the
				// cookies say tips of this type are to be skipped, the login ends at once.
				// Otherwise the main view is hidden and a BindTipsDialog shows msg, btnText and
				// linkUrl, ending the login when it closes.
				if (dataMap.containsKey("dialogTips") && dataMap.get("dialogTips") != null) {
					final Map<String, Object> tipsMap = (Map<String, Object>) dataMap.get("dialogTips");
					final boolean isNotShowTips = Boolean.parseBoolean(tipsMap.get("isCancelTips").toString());
					final int type = Integer.parseInt(tipsMap
							.get("type").toString());
					if(isNotShowTips && UserCookies.getInstance(mActivity).isNotShowTipsDialog(type)){
						doEnd(dataMap,msg);
					}else{
						final String tipDialogMsg = tipsMap.get("msg")
								.toString();
						final String tipDialogButtonMsg = tipsMap
								.get("btnText").toString();
						String tipDialogJumpUrl = tipsMap.get("linkUrl")
								.toString();
						mMainRootView.setVisibility(View.INVISIBLE);
						BindTipsDialog dialog = new BindTipsDialog(mActivity,
								type, tipDialogMsg,
								tipDialogButtonMsg, tipDialogJumpUrl,isNotShowTips,
								new BindTipsDialog.OnCloseListener() {

									@Override
									public void onCloseListener() {
										doEnd(dataMap,msg);
									}
								});
						dialog.show();
					}
				} else {
					doEnd(dataMap,msg);
				}
			}
		});

	}

	/**
	 * This is the last step of every successful path. It reports code 210 with the LoginComplete
	 * message to the SDK login listener. cancel() then dismisses the dialog, which finishes the
	 * activity without sending the cancel callback.
	 */
	private void doEnd(final Map<String, Object> dataMap,String msg){
		LoginDataContainer.getInstance().initData(dataMap);

		if (isNotAutoLogin) {
			Log.i(SdkManager.BellaLioTag, "6lyx change account success");
		} else {
			Log.i(SdkManager.BellaLioTag, "6lyx login success");
		}

		SdkManager.defaultSDK().getOnLoginListener()
				.callBack(210, msg);

		cancel();
	}

	@Override
	public void onClick(View v) {
		//返回选择登录类型
		if(v == mBack){
			toChooseLoginView();
		}

	}
}

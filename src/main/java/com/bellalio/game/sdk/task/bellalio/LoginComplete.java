/*
 * Packages a successful login for the SDK caller: onCompletes stores the account locally and then
 * reports the result through OnHandleCompleteListener. The user ID and the password are each
 * hashed together with the device ID before they are stored. The login history record and the
 * UserCookies entry both get the hashed password. The reply given to the listener holds only a
 * message and the session sign.
 */
package com.bellalio.game.sdk.task.bellalio;

import android.app.Activity;

import com.cd.ll.game.common.code.impl.JsonObjectCoder;
import com.cd.ll.game.common.code.impl.MD5Encode;
import com.bellalio.game.sdk.data.LoginHistoryService;
import com.bellalio.game.sdk.data.bean.LoginHistory;
import com.bellalio.game.sdk.util.UserCookies;
import com.bellalio.game.sdk.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 封装的登录成功后的主要数据
 */
public class LoginComplete {

	private static LoginComplete instance;
	/**
	 * Static, so each new LoginComplete replaces the coder shared by all instances.
	 */
	private static JsonObjectCoder jsonObjectCoder;

	public LoginComplete() {
		jsonObjectCoder = new JsonObjectCoder();
	}

	public static LoginComplete getInstance() {
		synchronized (LoginComplete.class) {
			// A new instance is also built when the shared coder is missing, and its constructor
			// sets the coder again.
			if (instance == null || jsonObjectCoder == null) {
				instance = new LoginComplete();
			}
			return instance;
		}
	}

	public void onCompletes(Activity context, LoginData loginData,boolean isUserNamePasswordAccess, OnHandleCompleteListener onHandleCompleteListener) {
		Map<String, Object> sdkData = new HashMap<String, Object>();
		sdkData.put("msg", "登录成功");
		sdkData.put("sid", loginData.getSign());
		// 存入本地数据库
		MD5Encode md5Encode = new MD5Encode();
		// Binding the hash to the device ID means a stored value is tied to this device.
		String newPassword = md5Encode.authEncode(
				loginData.getPassword(),
				Utils.getInstance().getDeviceId(context));
		String newUserIdCode = md5Encode.authEncode(loginData.getUserID(),
				Utils.getInstance().getDeviceId(context));
		LoginHistoryService loginHistoryService = null;
		try {
			loginHistoryService = new LoginHistoryService(context);
			loginHistoryService.saveOrUpdate(new LoginHistory(newUserIdCode,
					loginData.getAccount(), newPassword, "p2", loginData.getGameName(), null));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 保存用户信息
		UserCookies.getInstance(context).saveUserInfo(loginData.getUserID(), loginData.getAccount(),
				newPassword, loginData.isBindPhone() == false,isUserNamePasswordAccess);

		if (onHandleCompleteListener != null) {
			onHandleCompleteListener.onHandleComplete(jsonObjectCoder.encode(sdkData, null));
		}
	}

	// 回调接口
	public interface OnHandleCompleteListener {
		public void onHandleComplete(String result);
	}
}

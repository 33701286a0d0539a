/*
 * Sends a player's game role to the user server for the account that is logged in. It first checks
 * the network and the stored user ID. It then builds the request fields, signs them with
 * SdkUrl.getSign and posts them. Every outcome goes to the SDKCallBackListener as code 231 for
 * success or 232 for failure.
 */
package com.bellalio.game.sdk.task.bellalio;

import android.content.Context;
import android.text.TextUtils;

import com.cd.ll.game.common.TwitterRestClient;
import com.cd.ll.game.common.code.impl.JsonObjectCoder;
import com.cd.ll.game.common.util.CommonUtils;
import com.cd.ll.game.sdk.SDKCallBackListener;
import com.bellalio.game.sdk.SdkManager;
import com.bellalio.game.sdk.task.NewFetchSdkUrlParams;
import com.bellalio.game.sdk.task.SdkAsyncHttpResponseHandler;
import com.bellalio.game.sdk.util.SdkUrl;
import com.bellalio.game.sdk.util.UserCookies;

import java.util.HashMap;
import java.util.Map;

/**
 * 更新游戏角色信息
 */
public class UpdateGameRoleTask {

	private static UpdateGameRoleTask instance;
	/**
	 * Only the context from the first getInstance call is kept; context arguments passed on later
	 * calls are ignored.
	 */
	private static Context mContext;

	private UpdateGameRoleTask(Context context) {
		mContext = context;
	}

	public static UpdateGameRoleTask getInstance(Context context) {
		synchronized (UpdateGameRoleTask.class) {
			if (instance == null) {
				instance = new UpdateGameRoleTask(context);
			}
			return instance;
		}
	}

	public void updateGameRole(final SDKCallBackListener listener,
			String gameServerId, String gameServerName, String roleId,
			String roleName, String roleLevel) {
		if (!CommonUtils.getInstance().hasConnectedNetwork(mContext)) {
			if (listener != null) {
				listener.callBack(232, "网络连接异常");
			}
			return;
		} else {
			// An empty stored user ID is taken to mean no one is logged in.
			String userId = UserCookies.getInstance(mContext).getUserID();
			if (TextUtils.isEmpty(userId)) {
				if (listener != null) {
					listener.callBack(232,
							"玩家未登录，请先登录");
				}
				return;
			} else {
				Map<String, String> params = new HashMap<String, String>();
				params.put("userId", userId);
				params.put("serverId", gameServerId);
				params.put("serverName", gameServerName);
				params.put("roleId", roleId);
				params.put("roleName", roleName);
				params.put("roleLevel", roleLevel);
				// The private key is added only so that it is part of the signed string. It is
				// removed again below, so it is never sent with the request.
				params.put("privateKey", SdkManager.defaultSDK()
						.getBellalioSdkSetting().getPrivateKey());
				params.put("sign", SdkUrl.getSign(params));
				params.remove("privateKey");
				TwitterRestClient.post(
						SdkUrl.getNewUserUrl(SdkUrl.USER_GAME_ROLE),
						new NewFetchSdkUrlParams(mContext)
								.fetchParams(params),
						new SdkAsyncHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode,
									Map<String, String> responseHeaders,
									byte[] responseBody) {
								if (listener != null) {
									// Only onSuccess is handled here. The listener is called only
									// when it is not null, so a null listener gets no result.
									if (statusCode == 200) {
										JsonObjectCoder jsonObjectCoder = new JsonObjectCoder();
										Map<String, Object> map = jsonObjectCoder
												.decode(new String(
														responseBody), null);
										if (map != null) {
											// A status field of 1 means success. Any other value
											// sends back the server's own msg text with code 232.
											if (Integer
													.parseInt(map.get("status")
															.toString()) == 1) {
												listener.callBack(
														231,
														"玩家角色录入成功");
											} else {
												listener.callBack(
														232,
														map.get("msg")
																.toString());
											}
										} else {
											// Suffix (1) marks a body that could not be decoded,
											// and (2) below marks an HTTP status other than 200.
											listener.callBack(
													232,
													"服务器异常，请联系示例科技(1)");
										}
									} else {
										listener.callBack(
												232,
												"服务器异常，请联系示例科技(2)");
									}
								}
							}

						});
			}

		}
	}
}

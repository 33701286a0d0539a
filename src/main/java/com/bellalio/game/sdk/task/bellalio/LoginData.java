/*
 * Holds one login result, with the raw user ID and password that LoginComplete later hashes before
 * storing them.
 */
package com.bellalio.game.sdk.task.bellalio;

/**
 * Values are set only by the constructor and have no setters, so a LoginData does not change after
 * it is built.
 */
public class LoginData {

	private String userID; // 用户ID
	private String account; // 用户账号
	private String gameName; // 游戏名称
	private String password; // 密码
	private String sign; // 签名数据
	private boolean isBindPhone;// 手机是否绑定

	public LoginData(String userID, String account, String gameName,
			String password, String sign, boolean isBindPhone) {
		this.userID = userID;
		this.account = account;
		this.gameName = gameName;
		this.password = password;
		this.sign = sign;
		this.isBindPhone = isBindPhone;
	}

	public String getAccount() {
		return account;
	}

	public String getGameName() {
		return gameName;
	}

	public String getPassword() {
		return password;
	}

	public String getSign() {
		return sign;
	}

	public String getUserID() {
		return userID;
	}

	public boolean isBindPhone() {
		return isBindPhone;
	}
}

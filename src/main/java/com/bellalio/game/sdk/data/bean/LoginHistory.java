/*
 * Mutable record of one past login: uid, account, password, p2, game name and last login time,
 * plus an optional history id. Values are kept as given, with no parsing or checks.
 */
package com.bellalio.game.sdk.data.bean;

public class LoginHistory {

	private String uid;
	/**
	 * Integer rather than int, so it stays null when the record is built without an id.
	 */
	private Integer historyId;
	private String account;
	private String password;
	private String p2;
	private String gameName;
	private String lastLoginTime;
	public LoginHistory() {
		super();
	}
	/**
	 * Note the argument order: historyId comes before uid, unlike the field order.
	 */
	public LoginHistory(Integer historyId, String uid, String account,
			String password, String p2, String gameName, String lastLoginTime) {
		super();
		this.uid = uid;
		this.historyId = historyId;
		this.account = account;
		this.password = password;
		this.p2 = p2;
		this.gameName = gameName;
		this.lastLoginTime = lastLoginTime;
	}
	/**
	 * Leaves historyId null, for a record that has no id yet.
	 */
	public LoginHistory(String uid, String account,
			String password, String p2, String gameName, String lastLoginTime) {
		super();
		this.uid = uid;
		this.account = account;
		this.password = password;
		this.p2 = p2;
		this.gameName = gameName;
		this.lastLoginTime = lastLoginTime;
	}
	public String getAccount() {
		return account;
	}
	public String getGameName() {
		return gameName;
	}
	public Integer getHistoryId() {
		return historyId;
	}
	public String getLastLoginTime() {
		return lastLoginTime;
	}
	public String getP2() {
		return p2;
	}
	public String getPassword() {
		return password;
	}
	public String getUid() {
		return uid;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public void setGameName(String gameName) {
		this.gameName = gameName;
	}
	public void setHistoryId(Integer historyId) {
		this.historyId = historyId;
	}
	public void setLastLoginTime(String lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}
	public void setP2(String p2) {
		this.p2 = p2;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	/**
	 * Lists every field except uid; the password and p2 values are printed as stored.
	 */
	@Override
	public String toString() {
		return "LoginHistory [historyId=" + historyId + ", account=" + account
				+ ", password=" + password + ", p2=" + p2 + ", gameName="
				+ gameName + ", lastLoginTime=" + lastLoginTime + "]";
	}
	
}

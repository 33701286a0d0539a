/*
 * Result of a user init request. BaseRes receives the status and message; the game name, login and
 * floating modes, tip text, URLs and splash_h/splash_p strings are filled in afterwards through
 * setters.
 */
package com.bellalio.game.sdk.data.bean;

public class UserInitRes extends BaseRes {

	private String gameName;
	private int loginMode;//登陆模式
	/**
	 * Plain int with no range check; its allowed values are not fixed here.
	 */
	private int floatingMode;
	private String loginFbTips;
	private String forgotPwdUrl;
	private String bulletinUrl;
	private String splash_h;
	private String splash_p;

	/**
	 * This is the only constructor and it takes status and msg. The int modes stay 0 and the
	 * strings stay null until their setters run.
	 */
	public UserInitRes(int status, String msg) {
		super(status, msg);
	}

	public String getBulletinUrl() {
		return bulletinUrl;
	}

	public int getFloatingMode() {
		return floatingMode;
	}

	public String getForgotPwdUrl() {
		return forgotPwdUrl;
	}

	public String getGameName() {
		return gameName;
	}

	public String getLoginFbTips() {
		return loginFbTips;
	}

	public int getLoginMode() {
		return loginMode;
	}

	public String getSplash_h() {
		return splash_h;
	}

	public String getSplash_p() {
		return splash_p;
	}

	public void setBulletinUrl(String bulletinUrl) {
		this.bulletinUrl = bulletinUrl;
	}

	public void setFloatingMode(int floatingMode) {
		this.floatingMode = floatingMode;
	}

	public void setForgotPwdUrl(String forgotPwdUrl) {
		this.forgotPwdUrl = forgotPwdUrl;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public void setLoginFbTips(String loginFbTips) {
		this.loginFbTips = loginFbTips;
	}

	public void setLoginMode(int loginMode) {
		this.loginMode = loginMode;
	}

	public void setSplash_h(String splash_h) {
		this.splash_h = splash_h;
	}

	public void setSplash_p(String splash_p) {
		this.splash_p = splash_p;
	}

}

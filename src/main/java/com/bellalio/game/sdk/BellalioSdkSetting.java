/*
 * Plain mutable holder for the settings a client supplies at startup: app identifiers and keys, a
 * debug switch, screen orientation and two channel status codes. Every field keeps its Java
 * default (null, false or 0) until its setter runs. The request-parameter builder reads the app id
 * from the instance that SdkManager returns.
 */
package com.bellalio.game.sdk;

/**
 * SDK初始化参数
 */
public class BellalioSdkSetting {

	private String appid;
	private String appkey;
	private String privateKey;
	private boolean DEBUG;
	private int orientation;// 0横屏 1竖屏
	/**
	 * Holds 0 until it is set, and 0 is not among the values listed beside these two fields.
	 */
	private int lockLoginCannelStatus;// 2渠道登录
	private int lockFloatingCannelStatus;// 1榴莲悬浮框 2渠道悬浮框

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getAppkey() {
		return appkey;
	}

	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}

	public String getPrivateKey() {
		return privateKey;
	}

	public void setPrivateKey(String privateKey) {
		this.privateKey = privateKey;
	}

	public boolean isDEBUG() {
		return DEBUG;
	}

	public void setDEBUG(boolean DEBUG) {
		this.DEBUG = DEBUG;
	}

	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public int getLockLoginCannelStatus() {
		return lockLoginCannelStatus;
	}

	public void setLockLoginCannelStatus(int lockLoginCannelStatus) {
		this.lockLoginCannelStatus = lockLoginCannelStatus;
	}

	public int getLockFloatingCannelStatus() {
		return lockFloatingCannelStatus;
	}

	public void setLockFloatingCannelStatus(int lockFloatingCannelStatus) {
		this.lockFloatingCannelStatus = lockFloatingCannelStatus;
	}
}

/*
 * Status and message pair shared by API response types. Any status other than 1, such as 0 or 2,
 * makes isSuccess false.
 */
package com.bellalio.game.sdk.data.bean;

/**
 * 接口返回基础数据：status 为 1 表示成功
 */
public class BaseRes {

	private int status;
	private String msg;

	public BaseRes(int status, String msg) {
		this.status = status;
		this.msg = msg;
	}

	public int getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

	public boolean isSuccess() {
		return status == 1;
	}
}

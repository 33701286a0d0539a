/*
 * Mutable holder for one payment request: the amount, product name, the role and server the
 * purchase belongs to, an extra info string and the SDK's own order number. Every field stays null
 * or 0 until it is set, so a new instance has money 0.
 */
package com.bellalio.game.sdk.platform;

/**
 * 支付数据
 */
public class PayData {

	private String extInfo;
	/**
	 * Stored as a float, so amounts are binary approximations; for example, 0.1 is not held
	 * exactly.
	 */
	private float money;
	private String productName;
	private String roleId;
	private String roleName;
	private String serverId;
	private String bellalioOrderNum;// 榴莲订单号

	public String getExtInfo() {
		return extInfo;
	}
	public void setExtInfo(String extInfo) {
		this.extInfo = extInfo;
	}
	public float getMoney() {
		return money;
	}
	public void setMoney(float money) {
		this.money = money;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public String getRoleId() {
		return roleId;
	}
	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}
	public String getRoleName() {
		return roleName;
	}
	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}
	public String getServerId() {
		return serverId;
	}
	public void setServerId(String serverId) {
		this.serverId = serverId;
	}
	public String getBellalioOrderNum() {
		return bellalioOrderNum;
	}
	public void setBellalioOrderNum(String bellalioOrderNum) {
		this.bellalioOrderNum = bellalioOrderNum;
	}
}

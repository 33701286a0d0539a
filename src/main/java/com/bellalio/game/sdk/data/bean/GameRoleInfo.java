/*
 * Mutable holder for a game role's server, identity, level and creation time.
 */
package com.bellalio.game.sdk.data.bean;

/**
 * 游戏角色信息
 */
public class GameRoleInfo {

	private String serverId;
	private String serverName;
	private String roleId;
	private String roleName;
	private int roleLevel;
	private long roleCTime;

	public String getServerId() {
		return serverId;
	}
	public void setServerId(String serverId) {
		this.serverId = serverId;
	}
	public String getServerName() {
		return serverName;
	}
	public void setServerName(String serverName) {
		this.serverName = serverName;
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
	/**
	 * Returns the level as text even though the setter takes an int; an unset level reads as "0".
	 */
	public String getRoleLevel() {
		return String.valueOf(roleLevel);
	}
	public void setRoleLevel(int roleLevel) {
		this.roleLevel = roleLevel;
	}
	/**
	 * A long that stays 0 until set; its unit is whatever the caller stores.
	 */
	public long getRoleCTime() {
		return roleCTime;
	}
	public void setRoleCTime(long roleCTime) {
		this.roleCTime = roleCTime;
	}
}

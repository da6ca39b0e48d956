/*
 * Bean identifying a game role by user id, role id, role name and level, with a toString that
 * prints all four.
 */
package com.gd.sdk.dto;

public class GDRoleIdInfo {

	private String userId;
	private String roleId;
	private String roleName;
	/**
	 * The level is held as a String, so ordering or comparing levels needs parsing first.
	 */
	private String level;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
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

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	@Override
	public String toString() {
		return "GDRoleIdInfo{userId=" + userId + ", roleId=" + roleId + ", roleName=" + roleName + ", level=" + level + "}";
	}
}

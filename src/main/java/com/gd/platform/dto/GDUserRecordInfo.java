/*
 * Plain bean for a stored user record: id, name, session id and an int login type. The login type
 * reads 0 until set, and the strings read null.
 */
package com.gd.platform.dto;

public class GDUserRecordInfo {

	private String userId;
	private String userName;
	private String userSessionid;
	private int userLoginType;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserSessionid() {
		return userSessionid;
	}

	public void setUserSessionid(String userSessionid) {
		this.userSessionid = userSessionid;
	}

	public int getUserLoginType() {
		return userLoginType;
	}

	public void setUserLoginType(int userLoginType) {
		this.userLoginType = userLoginType;
	}
}

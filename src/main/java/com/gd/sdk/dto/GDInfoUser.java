/*
 * Plain bean with a user's id, int login type, session id, token and display name. It does no
 * validation and has no behaviour beyond its getters and setters.
 */
package com.gd.sdk.dto;

public class GDInfoUser {

	private String userid;
	private int loginType;
	private String sessionid;
	private String token;
	private String showname;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public int getLoginType() {
		return loginType;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	public String getSessionid() {
		return sessionid;
	}

	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getShowname() {
		return showname;
	}

	public void setShowname(String showname) {
		this.showname = showname;
	}
}

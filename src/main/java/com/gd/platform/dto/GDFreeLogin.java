/*
 * Holds a login result: a user id, an int current type, and session id and token strings.
 */
package com.gd.platform.dto;

public class GDFreeLogin {

	private String userid;
	/**
	 * Here currentType is an int, while GDMemberLogin keeps a field of the same name as a String.
	 */
	private int currentType;
	private String sessionid;
	private String token;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public int getCurrentType() {
		return currentType;
	}

	public void setCurrentType(int currentType) {
		this.currentType = currentType;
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
}

/*
 * Bean for a logged-in user: the id, session id, token and int login type.
 */
package com.gd.sdk.dto;

public class User {

	private String userId;
	private String sessionId;
	private String token;
	private int loginType;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public int getLoginType() {
		return loginType;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	@Override
	public String toString() {
		// Leaves out sessionId and token and prints only userId and loginType.
		return "User{userId=" + userId + ", loginType=" + loginType + "}";
	}
}

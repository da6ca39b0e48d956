/*
 * Holds a login result with user id, current type, session id and token strings, plus a list of
 * bound accounts in data.
 */
package com.gd.platform.dto;

import java.util.List;

public class GDMemberLogin {

	private String userid;
	/**
	 * A String here, unlike the int of the same name in GDFreeLogin, so the two need converting
	 * before comparison.
	 */
	private String currentType;
	private String sessionid;
	private String token;
	/**
	 * Each entry is a GDBindingUserAccountInfo; the list is null when never set.
	 */
	private List<GDBindingUserAccountInfo> data;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getCurrentType() {
		return currentType;
	}

	public void setCurrentType(String currentType) {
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

	public List<GDBindingUserAccountInfo> getData() {
		return data;
	}

	public void setData(List<GDBindingUserAccountInfo> data) {
		this.data = data;
	}
}

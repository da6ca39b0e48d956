/*
 * Plain bean of login response fields: user id, shown name and id, a random password, current
 * type, session id, token and a list of bound account entries. Each field has a getter and a
 * setter that store the value as given, with no checks or conversion.
 */
package com.gd.platform.dto;

import java.util.List;

public class GDTourLogin {

	private String userid;
	private String showname;
	private String showid;
	private String randomPwd;
	private String currentType;
	private String sessionid;
	private String token;
	/**
	 * Stays null until setData is called, since no field here is initialized.
	 */
	private List<GDBindingUserAccountInfo> data;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getShowname() {
		return showname;
	}

	public void setShowname(String showname) {
		this.showname = showname;
	}

	public String getShowid() {
		return showid;
	}

	public void setShowid(String showid) {
		this.showid = showid;
	}

	public String getRandomPwd() {
		return randomPwd;
	}

	public void setRandomPwd(String randomPwd) {
		this.randomPwd = randomPwd;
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

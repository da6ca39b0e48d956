/*
 * Holds a user name with an int type, and is the element type of GDMemberLogin's data list.
 */
package com.gd.platform.dto;

public class GDBindingUserAccountInfo {

	private String username;
	private int type;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}

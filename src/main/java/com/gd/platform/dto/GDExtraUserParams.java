/*
 * Wraps one User from the sdk dto package as a single settable field.
 */
package com.gd.platform.dto;

import com.gd.sdk.dto.User;

public class GDExtraUserParams {

	private User user;

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
}

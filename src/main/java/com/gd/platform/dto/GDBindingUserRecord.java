/*
 * Holds one user id with a phone name and an email name, each paired with its own int type.
 */
package com.gd.platform.dto;

public class GDBindingUserRecord {

	private String userId;
	private String userPhoneName;
	private String userEmailName;
	/**
	 * The phone and email type ints are kept apart from the names, and this class gives their
	 * values no meaning.
	 */
	private int userTypePhone;
	private int userTypeEmail;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserPhoneName() {
		return userPhoneName;
	}

	public void setUserPhoneName(String userPhoneName) {
		this.userPhoneName = userPhoneName;
	}

	public String getUserEmailName() {
		return userEmailName;
	}

	public void setUserEmailName(String userEmailName) {
		this.userEmailName = userEmailName;
	}

	public int getUserTypePhone() {
		return userTypePhone;
	}

	public void setUserTypePhone(int userTypePhone) {
		this.userTypePhone = userTypePhone;
	}

	public int getUserTypeEmail() {
		return userTypeEmail;
	}

	public void setUserTypeEmail(int userTypeEmail) {
		this.userTypeEmail = userTypeEmail;
	}

	@Override
	public String toString() {
		// Prints each channel as type/name; for example, userTypePhone 1 with userPhoneName "abc"
		// gives "phone=1/abc", and a null name prints as "null".
		return "GDBindingUserRecord{userId=" + userId + ", phone=" + userTypePhone + "/" + userPhoneName + ", email=" + userTypeEmail + "/" + userEmailName + "}";
	}
}

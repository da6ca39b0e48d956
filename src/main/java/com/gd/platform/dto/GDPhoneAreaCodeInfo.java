/*
 * Holds one phone area code entry as name, value and comments strings.
 */
package com.gd.platform.dto;

public class GDPhoneAreaCodeInfo {

	private String name;
	/**
	 * GDPhoneAreaPop prints this after a plus sign, so a value that holds its own plus would show
	 * two.
	 */
	private String value;
	private String comments;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}
}

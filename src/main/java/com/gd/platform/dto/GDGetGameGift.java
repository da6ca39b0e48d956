/*
 * Holds two strings, num and message, with a getter and a setter for each.
 */
package com.gd.platform.dto;

public class GDGetGameGift {

	private String num;
	private String message;

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}

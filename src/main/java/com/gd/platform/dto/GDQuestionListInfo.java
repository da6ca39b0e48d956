/*
 * Holds a message string and a list of GDQuestionInfo entries under data; either one is null when
 * never set.
 */
package com.gd.platform.dto;

import java.util.ArrayList;

public class GDQuestionListInfo {

	private String message;
	private ArrayList<GDQuestionInfo> data;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public ArrayList<GDQuestionInfo> getData() {
		return data;
	}

	public void setData(ArrayList<GDQuestionInfo> data) {
		this.data = data;
	}
}

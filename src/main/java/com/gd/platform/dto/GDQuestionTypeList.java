/*
 * Wraps a list of GDQuestionType entries under data, null until set.
 */
package com.gd.platform.dto;

import java.util.ArrayList;

public class GDQuestionTypeList {

	private ArrayList<GDQuestionType> data;

	public ArrayList<GDQuestionType> getData() {
		return data;
	}

	public void setData(ArrayList<GDQuestionType> data) {
		this.data = data;
	}
}

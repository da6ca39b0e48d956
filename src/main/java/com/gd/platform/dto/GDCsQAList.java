/*
 * Holds a list of GDCsOnlineDetailInfo rows under data, null until set.
 */
package com.gd.platform.dto;

import java.util.ArrayList;

public class GDCsQAList {

	private ArrayList<GDCsOnlineDetailInfo> data;

	public ArrayList<GDCsOnlineDetailInfo> getData() {
		return data;
	}

	public void setData(ArrayList<GDCsOnlineDetailInfo> data) {
		this.data = data;
	}
}

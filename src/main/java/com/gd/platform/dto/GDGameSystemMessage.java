/*
 * Wraps a list of GDGameSystemMessageData entries under data, null until set.
 */
package com.gd.platform.dto;

import java.util.List;

public class GDGameSystemMessage {

	private List<GDGameSystemMessageData> data;

	public List<GDGameSystemMessageData> getData() {
		return data;
	}

	public void setData(List<GDGameSystemMessageData> data) {
		this.data = data;
	}
}

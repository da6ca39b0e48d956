/*
 * Wraps a single GDGameSystemMessageData under data, unlike GDGameSystemMessage, which holds a
 * list.
 */
package com.gd.platform.dto;

public class GDGameSystemMessageDataInfo {

	private GDGameSystemMessageData data;

	public GDGameSystemMessageData getData() {
		return data;
	}

	public void setData(GDGameSystemMessageData data) {
		this.data = data;
	}
}

/*
 * Wraps a list of GDGameGiftData entries under data, null until set.
 */
package com.gd.platform.dto;

import java.util.List;

public class GDGameGift {

	private List<GDGameGiftData> data;

	public List<GDGameGiftData> getData() {
		return data;
	}

	public void setData(List<GDGameGiftData> data) {
		this.data = data;
	}
}

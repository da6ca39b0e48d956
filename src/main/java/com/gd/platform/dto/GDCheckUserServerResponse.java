/*
 * Wraps one GDServerInfo as the data field of a response.
 */
package com.gd.platform.dto;

public class GDCheckUserServerResponse {

	private GDServerInfo data;

	public GDServerInfo getData() {
		return data;
	}

	public void setData(GDServerInfo data) {
		this.data = data;
	}
}

/*
 * Plain bean holding a message id and its read flag, both ints that stay zero until set.
 */
package com.gd.platform.dto;

public class GDSystemMessageRecord {

	private int id;
	private int isRead;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}
}

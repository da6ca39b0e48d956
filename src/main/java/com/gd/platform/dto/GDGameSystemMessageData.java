/*
 * Holds one system message with an int id, a title, content, a creation time string and an int
 * read flag.
 */
package com.gd.platform.dto;

public class GDGameSystemMessageData {

	private int id;
	private String title;
	private String content;
	private String createTime;
	/**
	 * isRead is an int rather than a boolean, so callers compare numbers; it is 0 when never set.
	 */
	private int isRead;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}
}

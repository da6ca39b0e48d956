/*
 * Holds one question entry with a long id, a title, an int status and a reply time string.
 */
package com.gd.platform.dto;

public class GDQuestionInfo {

	/**
	 * A long, so ids beyond int range are kept without overflow.
	 */
	private long gqid;
	private String title;
	private int status;
	private String replyTime;

	public long getGqid() {
		return gqid;
	}

	public void setGqid(long gqid) {
		this.gqid = gqid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getReplyTime() {
		return replyTime;
	}

	public void setReplyTime(String replyTime) {
		this.replyTime = replyTime;
	}
}

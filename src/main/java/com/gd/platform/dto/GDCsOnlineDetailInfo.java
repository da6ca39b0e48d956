/*
 * Holds one conversation row with a who field and either text content or a list of image strings,
 * depending on which constructor is used.
 */
package com.gd.platform.dto;

import java.util.ArrayList;

public class GDCsOnlineDetailInfo {

	private String content;
	private String who;
	private ArrayList<String> imgs;

	public GDCsOnlineDetailInfo() {
	}

	/** a text row */
	public GDCsOnlineDetailInfo(String content, String who) {
		// Text rows leave imgs null, so readers must check for null before iterating.
		this.content = content;
		this.who = who;
	}

	/** an image row */
	public GDCsOnlineDetailInfo(String who, ArrayList<String> imgs) {
		// Image rows leave content null; the list is stored as passed, not copied.
		this.who = who;
		this.imgs = imgs;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getWho() {
		return who;
	}

	public void setWho(String who) {
		this.who = who;
	}

	public ArrayList<String> getImgs() {
		return imgs;
	}

	public void setImgs(ArrayList<String> imgs) {
		this.imgs = imgs;
	}
}

/*
 * Holds one gift entry with id, package name, content and effective time, all kept as strings.
 */
package com.gd.platform.dto;

public class GDGameGiftData {

	private String id;
	private String packageName;
	private String content;
	/**
	 * Stored as text with no parsing, so its format is whatever the setter received.
	 */
	private String effectiveTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getEffectiveTime() {
		return effectiveTime;
	}

	public void setEffectiveTime(String effectiveTime) {
		this.effectiveTime = effectiveTime;
	}
}

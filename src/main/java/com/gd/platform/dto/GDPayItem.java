/*
 * Holds one payment option with an id, a name, a url and an int type.
 */
package com.gd.platform.dto;

public class GDPayItem {

	private String id;
	private String name;
	private String url;
	/**
	 * The type is a bare int with no constants defined here, and it is 0 by default.
	 */
	private int type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}

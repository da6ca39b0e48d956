/*
 * Bean holding a Drawable icon and a text description for one permission entry. Neither value is
 * checked for null.
 */
package com.gd.sdk.dto;

import android.graphics.drawable.Drawable;

public class GDPermissionInfo {

	private Drawable icon;
	private String description;

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}

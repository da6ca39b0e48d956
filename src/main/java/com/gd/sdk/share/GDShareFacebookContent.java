/*
 * Bean holding the title, description, image URL and link URL for a Facebook share. Nothing here
 * validates or encodes the URLs, so callers must supply well-formed ones.
 */
package com.gd.sdk.share;

public class GDShareFacebookContent {

	private String title;
	private String description;
	private String imageURL;
	private String linkUrl;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
}

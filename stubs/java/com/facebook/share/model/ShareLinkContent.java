// Stand-in for the Facebook SDK's ShareLinkContent (a link post) with its Builder, as GDFacebookShare
// builds it; the getters let a test read what was shared.
package com.facebook.share.model;

import android.net.Uri;

public class ShareLinkContent {
	private String contentTitle;
	private String contentDescription;
	private Uri imageUrl;
	private Uri contentUrl;

	public String getContentTitle() {
		return contentTitle;
	}

	public String getContentDescription() {
		return contentDescription;
	}

	public Uri getImageUrl() {
		return imageUrl;
	}

	public Uri getContentUrl() {
		return contentUrl;
	}

	public static class Builder {
		private final ShareLinkContent content = new ShareLinkContent();

		public Builder setContentTitle(String title) {
			content.contentTitle = title;
			return this;
		}

		public Builder setContentDescription(String description) {
			content.contentDescription = description;
			return this;
		}

		public Builder setImageUrl(Uri imageUrl) {
			content.imageUrl = imageUrl;
			return this;
		}

		public Builder setContentUrl(Uri contentUrl) {
			content.contentUrl = contentUrl;
			return this;
		}

		public ShareLinkContent build() {
			return content;
		}
	}
}

// Stand-in for the Facebook SDK's Sharer, for its Result (what a share hands to FacebookCallback.onSuccess).
package com.facebook.share;

public interface Sharer {
	class Result {
		private final String postId;

		public Result(String postId) {
			this.postId = postId;
		}

		public String getPostId() {
			return postId;
		}
	}
}

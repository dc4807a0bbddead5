// Stand-in for the Facebook SDK (sign-in and sharing): the share result type; a shared post's id
// comes from the Facebook app's reply.
package com.facebook.share;

public interface Sharer {
	final class Result {
		private final String postId;

		public Result(String postId) {
			this.postId = postId;
		}

		public String getPostId() {
			return postId;
		}
	}
}

// Stand-in for the Facebook SDK (sign-in and sharing): a video and a hashtag for the share dialog.
package com.facebook.share.model;

public final class ShareVideoContent extends ShareContent {
	private final ShareVideo video;

	private ShareVideoContent(Builder builder) {
		super(builder.shareHashtag);
		video = builder.video;
	}

	public ShareVideo getVideo() {
		return video;
	}

	public static class Builder {
		private ShareVideo video;
		private ShareHashtag shareHashtag;

		public Builder setVideo(ShareVideo video) {
			this.video = video;
			return this;
		}

		public Builder setShareHashtag(ShareHashtag shareHashtag) {
			this.shareHashtag = shareHashtag;
			return this;
		}

		public ShareVideoContent build() {
			return new ShareVideoContent(this);
		}
	}
}

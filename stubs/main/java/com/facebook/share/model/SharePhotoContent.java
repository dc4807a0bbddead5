// Stand-in for the Facebook SDK (sign-in and sharing): photos and a hashtag for the share dialog.
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SharePhotoContent extends ShareContent {
	private final List<SharePhoto> photos;

	private SharePhotoContent(Builder builder) {
		super(builder.shareHashtag);
		photos = Collections.unmodifiableList(new ArrayList<SharePhoto>(builder.photos));
	}

	public List<SharePhoto> getPhotos() {
		return photos;
	}

	public static class Builder {
		private final List<SharePhoto> photos = new ArrayList<SharePhoto>();
		private ShareHashtag shareHashtag;

		public Builder addPhoto(SharePhoto photo) {
			if (photo != null) {
				photos.add(photo);
			}
			return this;
		}

		public Builder setShareHashtag(ShareHashtag shareHashtag) {
			this.shareHashtag = shareHashtag;
			return this;
		}

		public SharePhotoContent build() {
			return new SharePhotoContent(this);
		}
	}
}

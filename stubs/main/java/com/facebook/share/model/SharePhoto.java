// Stand-in for the Facebook SDK (sign-in and sharing): one photo to share, as a bitmap.
package com.facebook.share.model;

import android.graphics.Bitmap;

public class SharePhoto {
	private final Bitmap bitmap;

	private SharePhoto(Builder builder) {
		bitmap = builder.bitmap;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public static class Builder {
		private Bitmap bitmap;

		public Builder setBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
			return this;
		}

		public SharePhoto build() {
			return new SharePhoto(this);
		}
	}
}

// Stand-in for the Facebook SDK (sign-in and sharing): what the share dialog is shown with.
package com.facebook.share.model;

public abstract class ShareContent {
	private final ShareHashtag shareHashtag;

	ShareContent(ShareHashtag shareHashtag) {
		this.shareHashtag = shareHashtag;
	}

	public ShareHashtag getShareHashtag() {
		return shareHashtag;
	}
}

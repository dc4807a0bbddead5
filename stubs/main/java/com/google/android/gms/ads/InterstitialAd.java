// Stand-in for the Google Mobile Ads SDK (ad service): a full-screen interstitial. Its loads and
// shows are kept in MobileAds; the answers (loaded or failed, closed) come on the main thread.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
	private String adUnitId = null;
	private AdListener adListener = null;
	private boolean loaded = false;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/**
	 * No unit id check here; the real one throws IllegalStateException.
	 */
	public void loadAd(AdRequest request) {
		MobileAds.record("load", adUnitId, this);
		final boolean fail = MobileAds.takeFailure();
		loaded = false;
		MobileAds.answer(() -> {
			loaded = !fail;
			if (fail) {
				adListener.onAdFailedToLoad(MobileAds.ERROR_CODE_NO_FILL);
			} else {
				adListener.onAdLoaded();
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	// an ad that is not loaded shows nothing
	public void show() {
		if (loaded) {
			loaded = false;
			MobileAds.record("show", adUnitId, this);
		}
	}

	void closed() {
		adListener.onAdClosed();
	}
}

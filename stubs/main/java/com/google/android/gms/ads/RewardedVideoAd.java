// Stand-in for the Google Mobile Ads SDK (ad service): a rewarded video. Its loads, shows,
// pauses, resumes and destroy are kept in MobileAds; the answers come on the main thread, and
// none after destroy.
package com.google.android.gms.ads;

import android.content.Context;

public final class RewardedVideoAd {
	private RewardedVideoAdListener listener = null;
	private String adUnitId = null;
	private boolean loaded = false;

	RewardedVideoAd() {
	}

	public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
		this.listener = listener;
	}

	public void loadAd(String adUnitId, AdRequest request) {
		this.adUnitId = adUnitId;
		MobileAds.record("load", adUnitId, this);
		final boolean fail = MobileAds.takeFailure();
		loaded = false;
		MobileAds.answer(() -> {
			loaded = !fail;
			if (listener == null) {
				return;
			}
			if (fail) {
				listener.onRewardedVideoAdFailedToLoad(MobileAds.ERROR_CODE_NO_FILL);
			} else {
				listener.onRewardedVideoAdLoaded();
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	// a video that is not loaded shows nothing
	public void show() {
		if (loaded) {
			loaded = false;
			MobileAds.record("show", adUnitId, this);
		}
	}

	public void resume(Context context) {
		MobileAds.record("resume", adUnitId, this);
	}

	public void pause(Context context) {
		MobileAds.record("pause", adUnitId, this);
	}

	public void destroy(Context context) {
		MobileAds.record("destroy", adUnitId, this);
		listener = null;
	}

	void rewarded(String type, int amount) {
		if (listener != null) {
			listener.onRewarded(type, amount);
		}
	}

	void closed() {
		if (listener != null) {
			listener.onRewardedVideoAdClosed();
		}
	}
}

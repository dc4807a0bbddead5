// Stand-in for the Google Mobile Ads SDK (ad service): a rewarded video's events.
package com.google.android.gms.ads;

public interface RewardedVideoAdListener {
	void onRewardedVideoAdLoaded();

	void onRewardedVideoAdFailedToLoad(int errorCode);

	/**
	 * The real SDK passes one RewardItem instead.
	 */
	void onRewarded(String type, int amount);

	void onRewardedVideoAdClosed();
}

// Stand-in for the Chartboost SDK (ad service): what the SDK tells the app, on the main thread.
// Each method does nothing unless overridden.
package com.chartboost.sdk;

public abstract class ChartboostDelegate {
	public void didCacheInterstitial(String location) {
	}

	/**
	 * The SDK's version also takes a CBImpressionError.
	 */
	public void didFailToLoadInterstitial(String location) {
	}

	public void didCloseInterstitial(String location) {
	}

	public void didCacheRewardedVideo(String location) {
	}

	public void didFailToLoadRewardedVideo(String location) {
	}

	/** The rewarded video played to its end: the reward is earned and the end card shows. */
	public void didCompleteRewardedVideo(String location) {
	}

	/** The rewarded video, or its end card, was closed. */
	public void didCloseRewardedVideo(String location) {
	}
}

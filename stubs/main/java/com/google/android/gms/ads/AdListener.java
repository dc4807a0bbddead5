// Stand-in for the Google Mobile Ads SDK (ad service): an interstitial's events; each has an
// empty default, so a listener overrides only those it uses.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdClosed() {
	}
}

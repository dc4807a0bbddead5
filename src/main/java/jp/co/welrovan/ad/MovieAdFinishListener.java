package jp.co.welrovan.ad;

/**
 * Told when a movie ad ends: is_ok is true only when the viewer earned the reward (or, for an
 * interstitial, saw it through); req_code is the code the ad was shown with.
 */
public interface MovieAdFinishListener {
	void onAdFinished(boolean is_ok, int req_code);

	/**
	 * Among these helpers, only Chartboost's rewarded video calls this, and only after
	 * onAdFinished(true, ...).
	 */
	void onCloseEndCard();
}

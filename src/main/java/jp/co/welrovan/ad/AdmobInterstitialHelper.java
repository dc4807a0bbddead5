/*
 * Wraps one AdMob interstitial; initAdmobInterstatial has to run first, because every other method
 * uses the ad it creates. Loads go through load() at init, after each close, and on
 * forceReloadAdmobInterstatial. A failed load is only logged, so nothing is loaded again until a
 * forced reload or a later close. Readiness is the SDK's own isLoaded flag.
 */
package jp.co.welrovan.ad;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * AdMob's interstitial: init loads one, and the next is loaded when a shown one is closed.
 */
public class AdmobInterstitialHelper {
	private static final String TAG = "AdmobInterstitialHelper";

	private Activity activity = null;
	private InterstitialAd interstitialAd = null;

	public AdmobInterstitialHelper(Activity activity) {
		this.activity = activity;
	}

	public void initAdmobInterstatial(String unitId) {
		Log.i(TAG, "initAdmobInterstatial() unitId = " + unitId);
		interstitialAd = new InterstitialAd(activity);
		interstitialAd.setAdUnitId(unitId);
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				Log.i(TAG, "onAdLoaded()");
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				Log.i(TAG, "onAdFailedToLoad() errorCode = " + errorCode);
			}

			@Override
			public void onAdClosed() {
				Log.i(TAG, "onAdClosed()");
				// Loading again on close keeps an ad ready for the next show.
				load();
			}
		});
		load();
	}

	private void load() {
		interstitialAd.loadAd(new AdRequest.Builder().build());
	}

	public boolean isReadyAdmobInterstatial() {
		return interstitialAd.isLoaded();
	}

	public void forceReloadAdmobInterstatial() {
		Log.i(TAG, "forceReloadAdmobInterstatial()");
		load();
	}

	public void showAdmobInterstatial() {
		if(interstitialAd.isLoaded()) {
			interstitialAd.show();
		} else {
			Log.i(TAG, "showAdmobInterstatial() not ready");
		}
	}
}

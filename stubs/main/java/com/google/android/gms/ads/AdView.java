// Stand-in for the Google Mobile Ads SDK (ad service): a banner's view, of its ad size; its loads,
// pauses and resumes are kept in MobileAds. It draws nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	private AdSize adSize = null;
	private String adUnitId = null;

	public AdView(Context context) {
		super(context);
	}

	/**
	 * Settable again in this stub; the real AdView throws IllegalStateException on a second set.
	 */
	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
		MobileAds.record("load", adUnitId, this);
	}

	public void resume() {
		MobileAds.record("resume", adUnitId, this);
	}

	public void pause() {
		MobileAds.record("pause", adUnitId, this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(Math.round(adSize.width * density), Math.round(adSize.height * density));
	}
}

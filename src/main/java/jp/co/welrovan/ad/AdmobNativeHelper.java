/*
 * Holds one AdMob medium-rectangle AdView that init builds, adds to the given LinearLayout and
 * loads while it is still invisible. show and hide only switch its visibility, so the loaded ad
 * keeps its place in the layout. resume and pause forward the activity's lifecycle to the view,
 * and each needs init to have run.
 */
package jp.co.welrovan.ad;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * AdMob's rectangle ad in its root: loaded at init, hidden until show.
 */
public class AdmobNativeHelper {
	private static final String TAG = "AdmobNativeHelper";

	private Activity activity = null;
	private AdView adView = null;

	public AdmobNativeHelper(Activity activity) {
		this.activity = activity;
	}

	public void init(String unitId, LinearLayout root) {
		Log.i(TAG, "init() unitId = " + unitId);
		adView = new AdView(activity);
		adView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
		adView.setAdUnitId(unitId);
		adView.setVisibility(View.INVISIBLE);
		root.addView(adView);
		adView.loadAd(new AdRequest.Builder().build());
	}

	public void show() {
		adView.setVisibility(View.VISIBLE);
	}

	public void hide() {
		adView.setVisibility(View.INVISIBLE);
	}

	public void resume() {
		adView.resume();
	}

	public void pause() {
		adView.pause();
	}
}

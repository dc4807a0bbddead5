/*
 * Keeps one AdGeneration ad view per integer tag, each added to a RelativeLayout root the caller
 * passes in. The three init methods differ only in frame size and placement rule; each builds the
 * view invisible, centres it horizontally, adds it to the root and starts it at once.
 * showRectangle sets the same visibility on the ad and on its parent, resume and pause walk every
 * stored ad, and clean stops and detaches them all before emptying the map.
 */
package jp.co.welrovan.ad;

import android.app.Activity;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.socdm.d.adgeneration.ADG;

/**
 * AdGeneration's ads, one per tag (MainActivity's AdgAdType_*), each in its root: started at
 * init and hidden until showRectangle; resume and pause start and stop them all.
 */
public class AdGenerationHelper {
	private static final String TAG = "AdGenerationHelper";

	private Activity activity = null;
	private final SparseArray<ADG> ads = new SparseArray<ADG>();

	public AdGenerationHelper(Activity activity) {
		this.activity = activity;
	}

	public void initRectangle(String locationId, RelativeLayout root, int tag) {
		init(locationId, root, tag, ADG.AdFrameSize.RECT, RelativeLayout.CENTER_IN_PARENT);
	}

	public void initBannerHeader(String locationId, RelativeLayout root, int tag) {
		init(locationId, root, tag, ADG.AdFrameSize.SP, RelativeLayout.ALIGN_PARENT_TOP);
	}

	public void initBannerFooter(String locationId, RelativeLayout root, int tag) {
		init(locationId, root, tag, ADG.AdFrameSize.SP, RelativeLayout.ALIGN_PARENT_BOTTOM);
	}

	// an ad inited again for its tag replaces the one before
	private void init(String locationId, RelativeLayout root, int tag, ADG.AdFrameSize size, int rule) {
		Log.i(TAG, "init() tag = " + tag + " location_id = " + locationId);
		// The earlier ad is stopped before it is removed from its parent, so it neither keeps
		// loading nor stays in the layout beside the new one.
		ADG old = ads.get(tag);
		if(old != null) {
			old.stop();
			((ViewGroup)old.getParent()).removeView(old);
		}

		ADG adg = new ADG(activity);
		adg.setLocationId(locationId);
		adg.setAdFrameSize(size);
		// Invisible rather than gone: the view is laid out and loads, but is not seen until
		// showRectangle.
		adg.setVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(rule);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		root.addView(adg, lp);
		ads.put(tag, adg);
		adg.start();
	}

	public void showRectangle(boolean is_show, String locationId, int tag) {
		Log.i(TAG, "showRectangle() is_show = " + is_show + " tag = " + tag + " location_id = " + locationId);
		ADG adg = ads.get(tag);
		if(adg == null) {
			Log.i(TAG, "showRectangle() not inited");
			return;
		}
		// Hiding uses GONE on both the ad and its parent, so the root container collapses too;
		// showing sets both back to VISIBLE.
		int visibility = is_show ? View.VISIBLE : View.GONE;
		((View)adg.getParent()).setVisibility(visibility);
		adg.setVisibility(visibility);
	}

	public void resume() {
		for(int i = 0; i < ads.size(); i++) {
			ads.valueAt(i).start();
		}
	}

	public void pause() {
		for(int i = 0; i < ads.size(); i++) {
			ads.valueAt(i).stop();
		}
	}

	public void clean() {
		for(int i = 0; i < ads.size(); i++) {
			ADG adg = ads.valueAt(i);
			adg.stop();
			((ViewGroup)adg.getParent()).removeView(adg);
		}
		// Cleared only after the loop, since removing entries while indexing with valueAt would
		// shift the positions and skip ads.
		ads.clear();
	}
}

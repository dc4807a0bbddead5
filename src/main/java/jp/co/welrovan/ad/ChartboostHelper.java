package jp.co.welrovan.ad;

import android.app.Activity;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;

import java.util.HashMap;

import jp.co.welrovan.pclosetforeign.R;

/**
 * Chartboost's ads at the game's three locations: the reward-movie location is a rewarded video,
 * the start-up and story-end locations are interstitials. A rewarded video reports
 * onAdFinished(true, req_code) when the reward is earned and, when its end card closes,
 * onCloseEndCard(); closed without the reward it reports onAdFinished(false, req_code). An
 * interstitial reports onAdFinished(true, req_code) as it closes. A show that fails to load
 * reports onAdFinished(false, req_code).
 * The SDK is started with the app id and signature in the string resources chartboost_app_id
 * and chartboost_app_signature (placeholders: "placeholder-chartboost-app-id" and
 * "placeholder-chartboost-app-signature").
 */
public class ChartboostHelper extends BaseHelper {
	private static final String TAG = "ChartboostHelper";

	private String rewardLocation = null;
	/**
	 * Both maps are keyed by location. A location that was never cached or shown reads STATE_NONE
	 * and req code 0.
	 */
	private final HashMap<String, Integer> states = new HashMap<String, Integer>();
	private final HashMap<String, Integer> reqCodes = new HashMap<String, Integer>();
	/**
	 * This is a single flag, used only at the reward location. show resets it, and
	 * didCompleteRewardedVideo sets it.
	 */
	private boolean rewardEarned = false;

	public ChartboostHelper() {
	}

	// the activity's lifecycle (the SDK ignores it until init has started it)
	public static void start(Activity activity) {
		Chartboost.onStart(activity);
	}

	public static void resume(Activity activity) {
		Chartboost.onResume(activity);
	}

	public static void pause(Activity activity) {
		Chartboost.onPause(activity);
	}

	public static void stop(Activity activity) {
		Chartboost.onStop(activity);
	}

	public static void destroy(Activity activity) {
		Chartboost.onDestroy(activity);
	}

	public static String getIdStrings(Activity activity) {
		String ret = "";
		ret += "Chartboost AppID : " + activity.getString(R.string.chartboost_app_id) + "\n";
		ret += "Chartboost AppSignature : " + activity.getString(R.string.chartboost_app_signature) + "\n";
		return ret;
	}

	public void init(Activity activity, MovieAdFinishListener listener) {
		this.activity = activity;
		this.listener = listener;
		rewardLocation = activity.getString(R.string.chartboost_location_reward_movie);

		Chartboost.startWithAppId(activity,
				activity.getString(R.string.chartboost_app_id),
				activity.getString(R.string.chartboost_app_signature));
		Chartboost.setDelegate(delegate);
	}

	public int getState(String location) {
		Integer state = states.get(location);
		return state == null ? STATE_NONE : state;
	}

	public boolean isReady(String location) {
		// location must not be null, because equals is called on it.
		if (location.equals(rewardLocation)) {
			return Chartboost.hasRewardedVideo(location);
		}
		return Chartboost.hasInterstitial(location);
	}

	public void show(String location, int req_code) {
		Log.d(TAG, "show " + location + " req_code=" + req_code);
		// The delegate's callbacks receive only the location, so the code they report is stored
		// here first.
		reqCodes.put(location, req_code);
		// SHOWING makes a load failure during the show report to the listener, as in loadFailed.
		states.put(location, STATE_SHOWING);
		if (location.equals(rewardLocation)) {
			rewardEarned = false;
			Chartboost.showRewardedVideo(location);
		} else {
			Chartboost.showInterstitial(location);
		}
	}

	public void cacheAd(String location) {
		Log.d(TAG, "cacheAd " + location);
		// A failure while only caching marks the location FAILED and tells the listener nothing.
		states.put(location, STATE_LOADING);
		if (location.equals(rewardLocation)) {
			Chartboost.cacheRewardedVideo(location);
		} else {
			Chartboost.cacheInterstitial(location);
		}
	}

	private int reqCode(String location) {
		Integer req_code = reqCodes.get(location);
		return req_code == null ? 0 : req_code;
	}

	private void loadFailed(String location) {
		Log.d(TAG, "load failed " + location);
		// The state is read before it is overwritten with FAILED. Only a failure during a show
		// reaches the listener.
		boolean was_showing = getState(location) == STATE_SHOWING;
		states.put(location, STATE_FAILED);
		if (was_showing) {
			listener.onAdFinished(false, reqCode(location));
		}
	}

	private final ChartboostDelegate delegate = new ChartboostDelegate() {
		@Override
		public void didCacheInterstitial(String location) {
			states.put(location, STATE_READY);
		}

		@Override
		public void didFailToLoadInterstitial(String location) {
			loadFailed(location);
		}

		@Override
		public void didCloseInterstitial(String location) {
			states.put(location, STATE_NONE);
			// An interstitial reports true on close, however long it was watched.
			listener.onAdFinished(true, reqCode(location));
		}

		@Override
		public void didCacheRewardedVideo(String location) {
			states.put(location, STATE_READY);
		}

		@Override
		public void didFailToLoadRewardedVideo(String location) {
			loadFailed(location);
		}

		@Override
		public void didCompleteRewardedVideo(String location) {
			rewardEarned = true;
			// The reward is reported as soon as it is earned. Because the flag is now set, the
			// close calls onCloseEndCard instead of a second onAdFinished.
			listener.onAdFinished(true, reqCode(location));
		}

		@Override
		public void didCloseRewardedVideo(String location) {
			// After a close, the location reads NONE until cacheAd is called again.
			states.put(location, STATE_NONE);
			if (rewardEarned) {
				listener.onCloseEndCard();
			} else {
				listener.onAdFinished(false, reqCode(location));
			}
		}
	};
}

/*
 * Drives AdMob's single rewarded-video instance and keeps a load state for the engine to poll.
 * Each load sets LOADING; the listener then moves it to READY, or to FAILED and posts retryLoad on
 * the main-thread handler after the retry delay. show records the request code and clears the
 * reward flag, onRewarded sets the flag, and on close the listener is told the flag with that code
 * before the next load starts. stop and destroy cancel a pending retry.
 */
package jp.co.welrovan.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RewardedVideoAd;
import com.google.android.gms.ads.RewardedVideoAdListener;

/**
 * AdMob's rewarded video: init loads one; a failed load is tried again when the retry timer
 * (retryTimerExpires, in seconds) expires; show reports whether the reward was earned, and the
 * next video is loaded after each show.
 */
public class AdmobRewardVideoHelper extends BaseHelper {
	private static final String TAG = "AdmobRewardVideoHelper";

	private String unitId = null;
	private long retryDelayMillis = 0;
	private RewardedVideoAd rewardedVideoAd = null;
	private int state = STATE_NONE;
	private int reqCode = 0;
	private boolean isRewarded = false;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Runnable retryLoad = new Runnable() {
		public void run() {
			Log.i(TAG, "retry load");
			load();
		}
	};

	public void init(String unitId, int retryTimerExpires, Activity activity, MovieAdFinishListener listener) {
		Log.i(TAG, "init() unitId = " + unitId + " retryTimerExpires = " + retryTimerExpires);
		this.unitId = unitId;
		// Seconds become milliseconds in long arithmetic, so 30 gives 30000 and large values
		// cannot overflow an int.
		this.retryDelayMillis = retryTimerExpires * 1000L;
		this.activity = activity;
		this.listener = listener;

		rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
		rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
			public void onRewardedVideoAdLoaded() {
				Log.i(TAG, "onRewardedVideoAdLoaded()");
				state = STATE_READY;
			}

			public void onRewardedVideoAdFailedToLoad(int errorCode) {
				Log.i(TAG, "onRewardedVideoAdFailedToLoad() errorCode = " + errorCode);
				state = STATE_FAILED;
				// The retry is posted, not run, so a failing network is tried once per delay
				// rather than in a tight loop.
				handler.postDelayed(retryLoad, retryDelayMillis);
			}

			public void onRewarded(String type, int amount) {
				Log.i(TAG, "onRewarded() " + type + " x " + amount);
				isRewarded = true;
			}

			public void onRewardedVideoAdClosed() {
				Log.i(TAG, "onRewardedVideoAdClosed() isRewarded = " + isRewarded);
				// The finish report comes before the next load, and uses the flag and code set by
				// the show that just closed.
				AdmobRewardVideoHelper.this.listener.onAdFinished(isRewarded, reqCode);
				load();
			}
		});
		load();
	}

	private void load() {
		state = STATE_LOADING;
		rewardedVideoAd.loadAd(unitId, new AdRequest.Builder().build());
	}

	// a load that failed while the activity was stopped is tried again now
	public void start() {
		if(state == STATE_FAILED) {
			// A retry may already be pending; removing it first avoids two loads for one failure.
			handler.removeCallbacks(retryLoad);
			load();
		}
	}

	public void resume() {
		rewardedVideoAd.resume(activity);
	}

	public void pause() {
		rewardedVideoAd.pause(activity);
	}

	public void stop() {
		handler.removeCallbacks(retryLoad);
	}

	public void destroy() {
		handler.removeCallbacks(retryLoad);
		rewardedVideoAd.destroy(activity);
	}

	public int getState() {
		return state;
	}

	/**
	 * Readiness comes from the SDK, not from state, so it is false whenever no video is actually
	 * loaded.
	 */
	public boolean isReady() {
		return rewardedVideoAd.isLoaded();
	}

	public void show(int req_code) {
		Log.i(TAG, "show() req_code = " + req_code);
		// Without a loaded video the caller hears failure at once with its own code, and reqCode,
		// isRewarded and state are left as they were.
		if(!isReady()) {
			Log.i(TAG, "not ready");
			listener.onAdFinished(false, req_code);
			return;
		}
		reqCode = req_code;
		isRewarded = false;
		state = STATE_SHOWING;
		rewardedVideoAd.show();
	}
}

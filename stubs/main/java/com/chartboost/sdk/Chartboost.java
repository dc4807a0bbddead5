// Stand-in for the Chartboost SDK (ad service): started with the app's id and signature, told of
// the activity's lifecycle, it caches, answers for and shows interstitials and rewarded videos per
// location, and tells its delegate on the main thread. A cache is answered (on the main thread)
// with an ad unless a test said the next load at that location fails; showing takes the cached ad
// away. A test plays the viewer's part: completeVideo() plays the shown video to its end, close()
// closes what is showing. Lifecycle calls before the start are ignored.
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class Chartboost {
	private static final String TAG = "Chartboost";

	private static String appId = null;
	private static String appSignature = null;
	private static ChartboostDelegate delegate = null;
	private static final Set<String> interstitials = new HashSet<String>();
	private static final Set<String> videos = new HashSet<String>();
	private static final Set<String> failNext = new HashSet<String>();
	private static final List<String> lifecycle = new ArrayList<String>();
	private static final List<String> caches = new ArrayList<String>();
	private static String showing = null;
	private static boolean showingVideo = false;

	private Chartboost() {
	}

	public static synchronized void startWithAppId(Activity activity, String id, String signature) {
		Log.d(TAG, "startWithAppId " + id);
		appId = id;
		appSignature = signature;
	}

	public static synchronized void setDelegate(ChartboostDelegate chartboostDelegate) {
		delegate = chartboostDelegate;
	}

	public static void onStart(Activity activity) {
		lifecycle("onStart");
	}

	public static void onResume(Activity activity) {
		lifecycle("onResume");
	}

	public static void onPause(Activity activity) {
		lifecycle("onPause");
	}

	public static void onStop(Activity activity) {
		lifecycle("onStop");
	}

	public static void onDestroy(Activity activity) {
		lifecycle("onDestroy");
	}

	public static void cacheInterstitial(String location) {
		cache(location, false);
	}

	public static synchronized boolean hasInterstitial(String location) {
		return interstitials.contains(location);
	}

	public static void showInterstitial(String location) {
		show(location, false);
	}

	public static void cacheRewardedVideo(String location) {
		cache(location, true);
	}

	public static synchronized boolean hasRewardedVideo(String location) {
		return videos.contains(location);
	}

	public static void showRewardedVideo(String location) {
		show(location, true);
	}

	private static synchronized void lifecycle(String event) {
		if (appId == null) {
			Log.w(TAG, event + " before startWithAppId: ignored");
			return;
		}
		lifecycle.add(event);
	}

	/**
	 * No ad is fetched: the answer depends on failNext alone, unlike the SDK, which loads the ad
	 * over the network.
	 */
	private static synchronized void cache(final String location, final boolean video) {
		caches.add(location);
		final boolean fail = failNext.remove(location);
		post(new Runnable() {
			public void run() {
				ChartboostDelegate d;
				synchronized (Chartboost.class) {
					if (!fail) {
						(video ? videos : interstitials).add(location);
					}
					d = delegate;
				}
				if (d == null) {
					return;
				}
				if (video) {
					if (fail) {
						d.didFailToLoadRewardedVideo(location);
					} else {
						d.didCacheRewardedVideo(location);
					}
				} else {
					if (fail) {
						d.didFailToLoadInterstitial(location);
					} else {
						d.didCacheInterstitial(location);
					}
				}
			}
		});
	}

	private static synchronized void show(final String location, final boolean video) {
		if ((video ? videos : interstitials).remove(location)) {
			Log.d(TAG, "showing " + location);
			showing = location;
			showingVideo = video;
			return;
		}
		// nothing cached there: the load that a show starts fails
		post(new Runnable() {
			public void run() {
				ChartboostDelegate d = delegate;
				if (d == null) {
					return;
				}
				if (video) {
					d.didFailToLoadRewardedVideo(location);
				} else {
					d.didFailToLoadInterstitial(location);
				}
			}
		});
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	// ---- test-facing: the network's and the viewer's part ----

	/** The next load at that location fails. */
	public static synchronized void failNextLoad(String location) {
		failNext.add(location);
	}

	/** The rewarded video showing plays to its end (the reward is earned; its end card shows). */
	public static synchronized void completeVideo() {
		if (showing == null || !showingVideo) {
			throw new IllegalStateException("no rewarded video is showing");
		}
		final String location = showing;
		post(new Runnable() {
			public void run() {
				ChartboostDelegate d = delegate;
				if (d != null) {
					d.didCompleteRewardedVideo(location);
				}
			}
		});
	}

	/** The viewer closes what is showing (an interstitial, a video or its end card). */
	public static synchronized void close() {
		if (showing == null) {
			throw new IllegalStateException("nothing is showing");
		}
		final String location = showing;
		final boolean video = showingVideo;
		showing = null;
		post(new Runnable() {
			public void run() {
				ChartboostDelegate d = delegate;
				if (d == null) {
					return;
				}
				if (video) {
					d.didCloseRewardedVideo(location);
				} else {
					d.didCloseInterstitial(location);
				}
			}
		});
	}

	/** The location of the ad showing, or null. */
	public static synchronized String showing() {
		return showing;
	}

	/** The app id the SDK was started with, or null. */
	public static synchronized String appId() {
		return appId;
	}

	/** The app signature the SDK was started with, or null. */
	public static synchronized String appSignature() {
		return appSignature;
	}

	/** The lifecycle calls since the start, in order ("onStart", "onResume", ...). */
	public static synchronized List<String> lifecycleCalls() {
		return new ArrayList<String>(lifecycle);
	}

	/** The locations that caches were asked for, in order. */
	public static synchronized List<String> cacheRequests() {
		return new ArrayList<String>(caches);
	}

	/** Forgets everything: not started, no delegate, nothing cached or showing. */
	public static synchronized void reset() {
		appId = null;
		appSignature = null;
		delegate = null;
		interstitials.clear();
		videos.clear();
		failNext.clear();
		lifecycle.clear();
		caches.clear();
		showing = null;
		showingVideo = false;
	}
}

// Stand-in for the Google Mobile Ads SDK (ad service): the SDK's start, and the network's book of
// what the app's ads asked of it (loads, shows, pauses, resumes), where a test reads it and plays
// the network's part: fail the next load, earn the reward of the shown ad, close the shown ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobileAds {
	static final int ERROR_CODE_NO_FILL = 3;

	private static String appId = null;
	private static final List<String> events = new ArrayList<>();
	private static final Map<String, Object> ads = new HashMap<>();
	private static boolean failNext = false;
	private static Object shown = null;

	public static void initialize(Context context, String applicationId) {
		// Only keeps the id in this stub; the real call starts the SDK.
		appId = applicationId;
	}

	public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
		// A new instance on each call here; the real SDK hands out one singleton.
		return new RewardedVideoAd();
	}

	// what an ad tells the network: "load", "show", "pause", ... of its unit
	static synchronized void record(String what, String adUnitId, Object ad) {
		events.add(what + ":" + adUnitId);
		ads.put(adUnitId, ad);
		if (what.equals("show")) {
			shown = ad;
		}
	}

	// whether the load being asked for fails (once, after failNextLoad)
	static synchronized boolean takeFailure() {
		boolean fail = failNext;
		failNext = false;
		return fail;
	}

	// the network answers on the main thread
	static void answer(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	// test-facing: what was kept, and the network's part

	public static String getAppId() {
		return appId;
	}

	/** Every "what:unitId" in order. */
	public static synchronized List<String> events() {
		return new ArrayList<>(events);
	}

	/** The ad (AdView, InterstitialAd or RewardedVideoAd) that last spoke for that unit. */
	public static synchronized Object lastAd(String adUnitId) {
		return ads.get(adUnitId);
	}

	public static synchronized void failNextLoad() {
		failNext = true;
	}

	public static synchronized void earnReward(final String type, final int amount) {
		final RewardedVideoAd ad = (RewardedVideoAd) shown;
		answer(() -> ad.rewarded(type, amount));
	}

	public static synchronized void closeShownAd() {
		final Object ad = shown;
		shown = null;
		answer(() -> {
			if (ad instanceof InterstitialAd) {
				((InterstitialAd) ad).closed();
			} else {
				((RewardedVideoAd) ad).closed();
			}
		});
	}

	public static synchronized void reset() {
		appId = null;
		events.clear();
		ads.clear();
		failNext = false;
		shown = null;
	}
}

// Stand-in for the Adjust SDK (attribution): keeps the config it was started with, the events
// tracked (token, revenue, currency) and how often the app was resumed and paused.
package com.adjust.sdk;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class Adjust {
	private static final String TAG = "Adjust";

	private static AdjustConfig config = null;
	private static final List<Object[]> events = new ArrayList<Object[]>();
	private static int resumes = 0;
	private static int pauses = 0;

	private Adjust() {
	}

	public static synchronized void onCreate(AdjustConfig adjustConfig) {
		Log.d(TAG, "onCreate token=" + adjustConfig.appToken + " environment=" + adjustConfig.environment);
		config = adjustConfig;
	}

	public static synchronized void onResume() {
		resumes++;
	}

	public static synchronized void onPause() {
		pauses++;
	}

	/**
	 * Kept in memory only, unlike the Adjust SDK, which sends the event to its servers.
	 */
	public static synchronized void trackEvent(AdjustEvent event) {
		Log.d(TAG, "trackEvent " + event.token + " " + event.revenue + " " + event.currency);
		events.add(new Object[] { event.token, event.revenue, event.currency });
	}

	// ---- test-facing ----

	/** The app token of the config Adjust was started with, or null before onCreate. */
	public static synchronized String appToken() {
		return config == null ? null : config.appToken;
	}

	/** The environment of the config Adjust was started with, or null before onCreate. */
	public static synchronized String environment() {
		return config == null ? null : config.environment;
	}

	/** The context the config was made with, or null before onCreate. */
	public static synchronized Context context() {
		return config == null ? null : config.context;
	}

	/** The log level set on the config, or null. */
	public static synchronized LogLevel logLevel() {
		return config == null ? null : config.logLevel;
	}

	/** The tracked events in order, each {token, revenue (Double, null if unset), currency}. */
	public static synchronized List<Object[]> trackedEvents() {
		return new ArrayList<Object[]>(events);
	}

	public static synchronized int resumeCount() {
		return resumes;
	}

	public static synchronized int pauseCount() {
		return pauses;
	}

	/** Forgets everything kept (for a test's @Before). */
	public static synchronized void reset() {
		config = null;
		events.clear();
		resumes = 0;
		pauses = 0;
	}
}

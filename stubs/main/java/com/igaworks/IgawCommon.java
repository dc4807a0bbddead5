// Stand-in for the IGAWorks SDK (analytics, ads, push): keeps the sessions started and ended, the
// application tracked automatically and the user id.
package com.igaworks;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

public final class IgawCommon {
	private static final String TAG = "IgawCommon";

	private static int started = 0;
	private static int ended = 0;
	private static Application tracked = null;
	private static String userId = null;

	private IgawCommon() {
	}

	public static synchronized void startSession(Activity activity) {
		started++;
	}

	public static synchronized void endSession() {
		ended++;
	}

	public static synchronized void autoSessionTracking(Application application) {
		tracked = application;
	}

	public static synchronized void setUserId(Context context, String id) {
		Log.d(TAG, "setUserId " + id);
		userId = id;
	}

	// ---- test-facing ----

	public static synchronized int sessionsStarted() {
		return started;
	}

	public static synchronized int sessionsEnded() {
		return ended;
	}

	/** The application handed to autoSessionTracking, or null. */
	public static synchronized Application trackedApplication() {
		return tracked;
	}

	/** The user id set last, or null. */
	public static synchronized String userId() {
		return userId;
	}

	public static synchronized void reset() {
		started = 0;
		ended = 0;
		tracked = null;
		userId = null;
	}
}

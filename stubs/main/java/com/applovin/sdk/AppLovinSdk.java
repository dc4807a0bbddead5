// Stand-in for the AppLovin SDK (ad service, a mediation partner of AdMob): keeps the context it
// was initialized with.
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

public final class AppLovinSdk {
	private static Context initialized = null;

	private AppLovinSdk() {
	}

	public static synchronized void initializeSdk(Context context) {
		Log.d("AppLovinSdk", "initializeSdk");
		initialized = context;
	}

	// ---- test-facing ----

	/** The context the SDK was initialized with, or null when it was not. */
	public static synchronized Context initializedWith() {
		return initialized;
	}

	public static synchronized void reset() {
		initialized = null;
	}
}

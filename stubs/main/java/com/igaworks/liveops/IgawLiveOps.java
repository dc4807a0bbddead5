// Stand-in for the IGAWorks SDK (analytics, ads, push): LiveOps' start, resumes, notification icon
// style and the client push events scheduled, kept by id (a cancel removes one).
package com.igaworks.liveops;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class IgawLiveOps {
	private static final String TAG = "IgawLiveOps";

	private static Context initialized = null;
	private static int resumes = 0;
	private static Object[] iconStyle = null;
	private static final Map<Integer, Object[]> pushes = new HashMap<Integer, Object[]>();

	private IgawLiveOps() {
	}

	public static synchronized void initialize(Context context) {
		initialized = context;
	}

	public static synchronized void resume(Activity activity) {
		resumes++;
	}

	public static synchronized void setNotificationIconStyle(Context context, String smallIcon, String largeIcon,
			int color) {
		iconStyle = new Object[] { smallIcon, largeIcon, color };
	}

	public static synchronized void setNormalClientPushEvent(Context context, long seconds, String message, int id,
			boolean alwaysShown) {
		Log.d(TAG, "setNormalClientPushEvent id=" + id + " after " + seconds + "s: " + message);
		pushes.put(id, new Object[] { seconds, message, alwaysShown });
	}

	public static synchronized void cancelClientPushEvent(Context context, int id) {
		Log.d(TAG, "cancelClientPushEvent id=" + id);
		pushes.remove(id);
	}

	// ---- test-facing ----

	/** The context LiveOps was initialized with, or null. */
	public static synchronized Context initializedWith() {
		return initialized;
	}

	public static synchronized int resumeCount() {
		return resumes;
	}

	/** {smallIcon, largeIcon, color} of the last setNotificationIconStyle, or null. */
	public static synchronized Object[] iconStyle() {
		return iconStyle;
	}

	/** The scheduled pushes by id, each {seconds (Long), message, the boolean flag}. */
	public static synchronized Map<Integer, Object[]> scheduledPushes() {
		return new HashMap<Integer, Object[]>(pushes);
	}

	public static synchronized void reset() {
		initialized = null;
		resumes = 0;
		iconStyle = null;
		pushes.clear();
	}
}

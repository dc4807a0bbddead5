// Stand-in for the Facebook SDK (sign-in and sharing): routes the Facebook app's answers, which
// reach the activity's onActivityResult, to the callback registered for that request code.
//
// The Facebook app's part (played by a test) is a plain Intent exchange:
// - LoginManager starts ACTION_LOGIN in FACEBOOK_APP with startActivityForResult, the requested
//   permissions in EXTRA_PERMISSIONS (String array list). The reply: RESULT_OK with
//   EXTRA_ACCESS_TOKEN (String), EXTRA_USER_ID (String), EXTRA_NAME (String) and the granted
//   EXTRA_PERMISSIONS (String array list) grants the login; RESULT_OK with EXTRA_ERROR (String),
//   or without EXTRA_ACCESS_TOKEN, is an error; any other result code is a cancel.
// - ShareDialog starts ACTION_SHARE in FACEBOOK_APP with EXTRA_HASHTAG (String) and either
//   EXTRA_PHOTOS (Bitmap array list) or EXTRA_VIDEO (the video's Uri). The reply: RESULT_OK with
//   EXTRA_POST_ID (String) is a shared post; RESULT_OK with EXTRA_ERROR is an error; any other
//   result code is a cancel.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

public final class CallbackManager {
	public static final String FACEBOOK_APP = "com.facebook.katana";
	public static final String ACTION_LOGIN = "com.facebook.katana.action.LOGIN";
	public static final String ACTION_SHARE = "com.facebook.katana.action.SHARE";
	public static final String EXTRA_PERMISSIONS = "permissions";
	public static final String EXTRA_ACCESS_TOKEN = "access_token";
	public static final String EXTRA_USER_ID = "user_id";
	public static final String EXTRA_NAME = "name";
	public static final String EXTRA_HASHTAG = "hashtag";
	public static final String EXTRA_PHOTOS = "photos";
	public static final String EXTRA_VIDEO = "video";
	public static final String EXTRA_POST_ID = "post_id";
	public static final String EXTRA_ERROR = "error";

	/** What LoginManager and ShareDialog register to read their own answers. */
	public interface ResultHandler {
		void onActivityResult(int resultCode, Intent data);
	}

	public static class Factory {
		public static CallbackManager create() {
			return new CallbackManager();
		}
	}

	private final SparseArray<ResultHandler> handlers = new SparseArray<ResultHandler>();

	private CallbackManager() {
	}

	public void registerHandler(int requestCode, ResultHandler handler) {
		handlers.put(requestCode, handler);
	}

	/** Hands the answer to the callback registered for requestCode; false when there is none. */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		ResultHandler handler = handlers.get(requestCode);
		if (handler == null) {
			return false;
		}
		handler.onActivityResult(resultCode, data);
		return true;
	}

	/** Starts the Facebook app for a result, on the main thread as an activity must be. */
	public static void startFacebookApp(final Activity activity, final Intent intent, final int requestCode) {
		Runnable start = new Runnable() {
			@Override
			public void run() {
				activity.startActivityForResult(intent, requestCode);
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			start.run();
		} else {
			new Handler(Looper.getMainLooper()).post(start);
		}
	}
}

// Stand-in for the Facebook SDK (sign-in and sharing): starts the Facebook app's login with
// startActivityForResult (on the main thread, whichever thread asks) and reads its reply (format
// in CallbackManager): a granted login becomes the current AccessToken and Profile, then reaches
// the registered callback.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LoginManager {
	private static final String TAG = "LoginManager";
	/** The request code of the login's startActivityForResult. */
	static final int REQUEST_CODE = 0xFB10;

	private static LoginManager instance;

	private LoginManager() {
	}

	public static synchronized LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
		callbackManager.registerHandler(REQUEST_CODE, new CallbackManager.ResultHandler() {
			@Override
			public void onActivityResult(int resultCode, Intent data) {
				if (resultCode != Activity.RESULT_OK) {
					callback.onCancel();
					return;
				}
				String error = data == null ? null : data.getStringExtra(CallbackManager.EXTRA_ERROR);
				String token = data == null ? null : data.getStringExtra(CallbackManager.EXTRA_ACCESS_TOKEN);
				if (error != null || token == null) {
					callback.onError(new FacebookException(error != null ? error : "no access token in the login reply"));
					return;
				}
				String userId = data.getStringExtra(CallbackManager.EXTRA_USER_ID);
				List<String> granted = data.getStringArrayListExtra(CallbackManager.EXTRA_PERMISSIONS);
				AccessToken accessToken = new AccessToken(token, userId, granted);
				AccessToken.setCurrentAccessToken(accessToken);
				Profile.setCurrentProfile(new Profile(userId, data.getStringExtra(CallbackManager.EXTRA_NAME)));
				callback.onSuccess(new LoginResult(accessToken));
			}
		});
	}

	public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
		logIn(activity, permissions);
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		logIn(activity, permissions);
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
		Profile.setCurrentProfile(null);
	}

	/**
	 * This stub sends any permissions as given, with no check, unlike the Facebook SDK, which
	 * throws a FacebookException when a read login asks for a publish permission or a publish
	 * login asks for a read permission.
	 */
	private void logIn(final Activity activity, Collection<String> permissions) {
		final Intent intent = new Intent(CallbackManager.ACTION_LOGIN);
		intent.setPackage(CallbackManager.FACEBOOK_APP);
		intent.putStringArrayListExtra(CallbackManager.EXTRA_PERMISSIONS, new ArrayList<String>(permissions));
		Log.i(TAG, "login: permissions=" + permissions);
		CallbackManager.startFacebookApp(activity, intent, REQUEST_CODE);
	}
}

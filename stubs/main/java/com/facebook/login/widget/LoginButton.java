// Stand-in for the Facebook SDK (sign-in and sharing): the "Log in with Facebook" button that
// layouts name; a click starts LoginManager's login (public_profile), whose answer reaches the
// callback registered on LoginManager.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Button;

import com.facebook.login.LoginManager;

import java.util.Collections;

public class LoginButton extends Button {
	private static final String TAG = "LoginButton";

	public LoginButton(Context context) {
		this(context, null);
	}

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("Log in with Facebook");
	}

	@Override
	public boolean performClick() {
		super.performClick();
		Context context = getContext();
		while (!(context instanceof Activity) && context instanceof ContextWrapper) {
			context = ((ContextWrapper) context).getBaseContext();
		}
		if (context instanceof Activity) {
			LoginManager.getInstance().logInWithReadPermissions((Activity) context, Collections.singletonList("public_profile"));
		} else {
			Log.e(TAG, "no activity to start the login from");
		}
		return true;
	}
}

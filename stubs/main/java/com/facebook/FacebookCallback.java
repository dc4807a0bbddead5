// Stand-in for the Facebook SDK (sign-in and sharing): the callback that a login or share
// result reaches, through CallbackManager.onActivityResult on the main thread.
package com.facebook;

public interface FacebookCallback<RESULT> {
	void onSuccess(RESULT result);

	void onCancel();

	void onError(FacebookException error);
}

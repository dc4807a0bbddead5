// Stand-in for the Facebook SDK (sign-in and sharing): the native share dialog. show starts the
// Facebook app's share with startActivityForResult (on the main thread), and the app's reply
// (format in CallbackManager) reaches the registered callback: a post id, a cancel or an error.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideoContent;

import java.util.ArrayList;

public class ShareDialog {
	private static final String TAG = "ShareDialog";
	/** The request code of the share's startActivityForResult. */
	static final int REQUEST_CODE = 0xFB11;

	/**
	 * Only NATIVE here; the SDK also has AUTOMATIC, WEB and FEED.
	 */
	public enum Mode {
		NATIVE
	}

	private final Activity activity;

	public ShareDialog(Activity activity) {
		this.activity = activity;
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
		callbackManager.registerHandler(REQUEST_CODE, new CallbackManager.ResultHandler() {
			@Override
			public void onActivityResult(int resultCode, Intent data) {
				if (resultCode != Activity.RESULT_OK) {
					callback.onCancel();
					return;
				}
				String error = data == null ? null : data.getStringExtra(CallbackManager.EXTRA_ERROR);
				if (error != null) {
					callback.onError(new FacebookException(error));
					return;
				}
				callback.onSuccess(new Sharer.Result(data == null ? null : data.getStringExtra(CallbackManager.EXTRA_POST_ID)));
			}
		});
	}

	/**
	 * The mode is only logged; the SDK picks the dialog by it.
	 */
	public void show(ShareContent content, Mode mode) {
		final Intent intent = new Intent(CallbackManager.ACTION_SHARE);
		intent.setPackage(CallbackManager.FACEBOOK_APP);
		if (content.getShareHashtag() != null) {
			intent.putExtra(CallbackManager.EXTRA_HASHTAG, content.getShareHashtag().getHashtag());
		}
		if (content instanceof SharePhotoContent) {
			ArrayList<Bitmap> photos = new ArrayList<Bitmap>();
			for (SharePhoto photo : ((SharePhotoContent) content).getPhotos()) {
				photos.add(photo.getBitmap());
			}
			intent.putParcelableArrayListExtra(CallbackManager.EXTRA_PHOTOS, photos);
		} else if (content instanceof ShareVideoContent && ((ShareVideoContent) content).getVideo() != null) {
			intent.putExtra(CallbackManager.EXTRA_VIDEO, ((ShareVideoContent) content).getVideo().getLocalUrl());
		}
		Log.i(TAG, "show: mode=" + mode + " extras=" + intent.getExtras());
		CallbackManager.startFacebookApp(activity, intent, REQUEST_CODE);
	}
}

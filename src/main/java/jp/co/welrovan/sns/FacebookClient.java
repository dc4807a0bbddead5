/*
 * Shares an image or video to Facebook in one of two ways, reporting each outcome to a listener
 * along with the caller's request code. post opens the native share dialog with the text as a
 * hashtag, while postGraphApi first logs in asking for publish_actions and then uploads the media
 * through the Graph API. All state is static and shared between the starting call and the SDK
 * callbacks, so init or initGraphApi must run first, and the host activity must pass its results
 * to onActivityResult for those callbacks to fire. initDialog hooks a dialog whose OK button the
 * login callbacks and the profile tracker enable or disable from the token and profile state.
 * Media names are tried first as assets and then as file-system paths.
 */
package jp.co.welrovan.sns;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Set;

import jp.co.welrovan.game.FileUtil;
import jp.co.welrovan.pclosetforeign.R;

public class FacebookClient {
	static private Activity _activity;
	static private OnResultListener _listener;
	/**
	 * Each call to init or initGraphApi replaces this with a new manager, so results passed to
	 * onActivityResult reach only the callbacks registered by the latest of the two.
	 */
	static private CallbackManager callbackManager;
	static private ShareDialog shareDialog;
	static private CallbackManager fbbtn_callbackManager;
	static private ProfileTracker profileTracker;
	/**
	 * Cached by initGraphApi and kept current by the tracker; together with the current access
	 * token it decides whether the dialog's OK button is enabled.
	 */
	static private Profile currentProfile;
	/**
	 * Dialog whose btnOK follows login state; while null, no button updates happen.
	 */
	static private Dialog _dialog;
	/**
	 * True from post or postGraphApi until a result (for postGraphApi, its login's result) is
	 * reported; onActivityResult returns its value from before the callbacks,
	 * and the login callbacks use it to tell a post flow from a dialog login.
	 */
	static private boolean is_post_req;
	/**
	 * Request saved by postGraphApi so the login callback can start the upload after login
	 * finishes.
	 */
	static private String post_text;
	static private String post_url;
	static private String post_image;
	static private boolean post_isVideo;
	static private String post_video;
	/**
	 * Request code of the latest post or postGraphApi, echoed in every later listener report; a
	 * new request overwrites it before an earlier one has reported.
	 */
	static private int _requestCode;
	
	/**
	 * is_success is true only for a completed share or a Graph response that has a raw body and no
	 * error.
	 */
	public interface OnResultListener {
		void onResult(boolean is_success, int requestCode);
	}
	
	/**
	 * The host activity must call this from its own onActivityResult, and init or initGraphApi
	 * must have run first, or callbackManager is null and the call throws NullPointerException.
	 */
	public static boolean onActivityResult (int requestCode, int resultCode, Intent data) {
		Log.i("FacebookClient", "FacebookClient::onActivityResult: requestCode="+requestCode+" resultCode="+resultCode);
		// Read before the callbacks below clear it.
		boolean was_post_req = is_post_req;
		boolean bret = callbackManager.onActivityResult(requestCode, resultCode, data);
		Log.i("FacebookClient", "FacebookClient::onActivityResult: bret="+bret);
		// handled only while a post request is pending
		return was_post_req;
	}
    
	/**
	 * Sets up the share-dialog flow. Success, cancel and error each clear is_post_req and report
	 * through the listener with the stored _requestCode.
	 */
	public static void init(Activity activity, OnResultListener listener) {
		_activity = activity;
		_listener = listener;
		is_post_req = false;
		
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
			@Override
			public void onSuccess(Sharer.Result result) {
				is_post_req = false;
				Log.i("-----------", "FacebookClient: callback : onSuccess() postId = " + result.getPostId()+" : _requestCode = "+_requestCode);
				if (_listener != null) {
					_listener.onResult(true, _requestCode);
				}
			}

			@Override
			public void onCancel() {
				is_post_req = false;
				Log.i("-----------", "FacebookClient: callback : onCancel() _requestCode = "+_requestCode);
				if (_listener != null) {
					_listener.onResult(false, _requestCode);
				}
			}

			@Override
			public void onError(FacebookException error) {
				is_post_req = false;
				Log.i("-----------", "FacebookClient: callback : onError() _requestCode = "+_requestCode+"  error: " + error.getLocalizedMessage());
				if (_listener != null) {
					_listener.onResult(false, _requestCode);
				}
			}
		});
	}
	
	/**
	 * Loads the media on the calling thread and opens the native share dialog. If the media cannot
	 * be loaded, it reports false at once and shows no dialog. Returns without any report if no
	 * init has set an activity.
	 */
	public static void post(String text, String url, String image, boolean isVideo, String video, int requestCode) {
		Log.i("-----------", "FacebookClient::post() image = "+image+" : isVideo = "+isVideo+" : video = "+video);
		if (_activity == null) {
			Log.e("FacebookClient", "FacebookClient: error: no context.");
			return;
		}
		// Set before loading so that onActivityResult claims the dialog's result.
		is_post_req = true;
		_requestCode = requestCode;
		
		if (!isVideo) {
			Bitmap bitmap = null;
			// A null or empty image name skips loading, which leaves bitmap null and leads to a
			// failure report.
			if ((image != null) && (!image.equals(""))) {
				AssetManager assetManager = _activity.getResources().getAssets();
				InputStream istream = null;
				try {
					// find records whether the asset route worked; if the asset cannot be opened,
					// or decoding throws, the same name is retried as a file path.
					boolean find = true;
					try {
						istream = assetManager.open(image);
					} catch(Exception e) {
						find = false;
					}
					if (find) {
						try {
							bitmap = BitmapFactory.decodeStream(istream);
						} catch(Exception e) {
							find = false;
						}
					}
					if (!find) {
						try {
							// The asset stream, if one was opened, is closed before it is replaced.
							if (istream != null) try { istream.close(); } catch(IOException e2) {}
							// Exceptions here are swallowed, so bitmap stays null and failure is
							// reported below.
							istream = new FileInputStream(image);
							bitmap = BitmapFactory.decodeStream(istream);
						} catch(Exception e) {
						}
					}
				} finally {
					if (istream != null) {
						try {
							istream.close();
						} catch(IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			if (bitmap != null) {
				SharePhoto photo = new SharePhoto.Builder()
				.setBitmap(bitmap)
				.build();
				// The text becomes the share's hashtag, not a caption.
				ShareHashtag hashtag = new ShareHashtag.Builder().setHashtag(text).build();
				SharePhotoContent content = new SharePhotoContent.Builder()
				.addPhoto(photo)
				.setShareHashtag(hashtag)
				.build();
				// The outcome arrives later through the callback registered in init, once the
				// result is forwarded by onActivityResult.
				shareDialog.show(content, ShareDialog.Mode.NATIVE);
			} else {
				if (_listener != null) {
					_listener.onResult(false, requestCode);
				}
			}
		} else {
			if ((video != null) && (!video.equals(""))) {
				AssetManager assetManager = _activity.getResources().getAssets();
				InputStream istream = null;
				// The video is copied to a fixed file, <external storage>/<package
				// name>/facebook.mp4, so that the share dialog can read it through a file URI.
				String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		        String outPath = sdPath + "/" + _activity.getPackageName();
				FileUtil.mkdirs(outPath);
				String file_path = outPath + "/facebook.mp4";
				Log.i("----------->", "movie image="+video+" tempFile="+file_path);
				// A file left by an earlier post must not stand in for this one.
				new File(file_path).delete();
				boolean find = true;
				try {
					// The asset is opened here only to test that it exists; FileUtil.copy does the
					// actual copying from the asset name.
					istream = assetManager.open(video);
				} catch(Exception e) {
					find = false;
				}
				if (find) {
					try {
						FileUtil.copy(video, file_path, assetManager);
					} catch(Exception e) {
						find = false;
					}
					if (istream != null) {
						try {
							istream.close();
						} catch(IOException e) {
							e.printStackTrace();
						}
					}
				}
				if (!find) {
					try {
						// Opening the name as a file checks that it exists; if this throws, the
						// copy is skipped and the check below reports failure.
						istream = new FileInputStream(video);
						try {
							FileUtil.copy(video, file_path);
						} catch(Exception e) {
						}
					} catch(Exception e) {
					}
					if (istream != null) {
						try {
							istream.close();
						} catch(IOException e) {
							e.printStackTrace();
						}
					}
				}
				// If both copies failed there is no file, and failure is reported with no dialog.
				File media = new File(file_path);
				if (!media.exists()) {
					if (_listener != null) {
						_listener.onResult(false, requestCode);
					}
					return;
				}
				Uri videoUri = Uri.fromFile(media);
				Log.i("----------->", "movie videoUrl="+videoUri);
				ShareVideo shareVideo = new ShareVideo.Builder()
				.setLocalUrl(videoUri)
				.build();
				ShareHashtag hashtag = new ShareHashtag.Builder().setHashtag(text).build();
				ShareVideoContent content = new ShareVideoContent.Builder()
				.setVideo(shareVideo)
				.setShareHashtag(hashtag)
				.build();
				shareDialog.show(content, ShareDialog.Mode.NATIVE);
			} else {
				if (_listener != null) {
					_listener.onResult(false, requestCode);
				}
			}
		}
	}
	
	/**
	 * Sets up the Graph API flow: it registers login callbacks on a new callback manager, which
	 * replaces any made by init, and starts a profile tracker. On a successful login, the callback
	 * either continues a pending postGraphApi or, for any other login, updates the dialog's OK
	 * button.
	 */
	public static void initGraphApi(Activity activity, OnResultListener listener) {
        _activity = activity;
		_listener = listener;
		is_post_req = false;
		callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
				Log.i("-----------", "FacebookClient: LoginResult : onSuccess() loginResult: token="+loginResult.getAccessToken());
               	// check whether the publish permission was granted
				Set<String> permissions = loginResult.getAccessToken().getPermissions();
				boolean publish_actions = false;
				for (String perm: permissions) {
					Log.i("FacebookClient", "FacebookClient AccessToken permission: "+perm);
					if (perm.equals("publish_actions")) {
						publish_actions = true;
						break;
					}
				}
				// is_post_req tells a login started by postGraphApi apart from any other login,
				// which only refreshes the OK button.
				if (is_post_req) {
					// The login part of the post is over; the upload reports through the listener.
					is_post_req = false;
					if (publish_actions) {
						internalPostGraphApi(post_text, post_url, post_image, post_isVideo, post_video, _requestCode);
					} else {
						if (_listener != null) {
							_listener.onResult(false, _requestCode);
						}
					}
				} else {
					{
						Log.i("-----------", "FacebookClient: _dialog="+_dialog);
						if (_dialog != null) {
							Log.i("-----------", "FacebookClient: Profile="+currentProfile);
							// The OK button is enabled only when a token and the cached profile
							// both exist. Changes to views go through runOnUiThread because views
							// must be touched on the UI thread.
							if ((AccessToken.getCurrentAccessToken() != null) && (currentProfile != null)) {
                    			_activity.runOnUiThread(new Runnable() {
                    				@Override
                    				public void run() {
                        				Button btn = (Button) _dialog.findViewById(R.id.btnOK);
            							if (btn != null) {
                							btn.setEnabled(true);
            							}
                    				}
                    			});
							} else {
                    			_activity.runOnUiThread(new Runnable() {
                    				@Override
                    				public void run() {
                        				Button btn = (Button) _dialog.findViewById(R.id.btnOK);
            							if (btn != null) {
                							btn.setEnabled(false);
            							}
                    				}
                    			});
							}
						}
					}
				}
			}

            @Override
            public void onCancel() {
				Log.i("-----------", "FacebookClient: LoginResult : onCancel() _requestCode = "+_requestCode);
				if (is_post_req) {
					is_post_req = false;
					if (_listener != null) {
						_listener.onResult(false, _requestCode);
					}
				} else if (_dialog != null) {
        			_activity.runOnUiThread(new Runnable() {
        				@Override
        				public void run() {
            				Button btn = (Button) _dialog.findViewById(R.id.btnOK);
							if (btn != null) {
            					btn.setEnabled(false);
							}
        				}
        			});
				}
            }

            @Override
            public void onError(FacebookException exception) {
				Log.i("-----------", "FacebookClient: LoginResult : onError() _requestCode = "+_requestCode+"  error: " + exception.getLocalizedMessage());
                // If a token still exists, the error is handled by logging out and restarting the
                // whole post from the saved fields, which asks for login again. With no token, the
                // pending post fails.
                if (AccessToken.getCurrentAccessToken() != null) {
					LoginManager.getInstance().logOut();
					
					postGraphApi(post_text, post_url, post_image, post_isVideo, post_video, _requestCode);
                } else {
					is_post_req = false;
					if (_listener != null) {
						_listener.onResult(false, _requestCode);
					}
				}
				if (_dialog != null) {
       			_activity.runOnUiThread(new Runnable() {
       				@Override
       				public void run() {
           				Button btn = (Button) _dialog.findViewById(R.id.btnOK);
						if (btn != null) {
           					btn.setEnabled(false);
						}
       				}
       			});
				}
			}
        });
        // The SDK's ProfileTracker starts tracking when it is constructed, so the cached profile
        // follows profile changes until onDestroy stops it.
        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
       			// The parameter shadows the field, hence the assignment qualified with the class
       			// name.
       			FacebookClient.currentProfile = currentProfile;
				if (_dialog != null) {
					if ((AccessToken.getCurrentAccessToken() != null) && (currentProfile != null)) {
            			_activity.runOnUiThread(new Runnable() {
            				@Override
            				public void run() {
                				Button btn = (Button) _dialog.findViewById(R.id.btnOK);
								if (btn != null) {
                					btn.setEnabled(true);
								}
            				}
            			});
					} else {
            			_activity.runOnUiThread(new Runnable() {
            				@Override
            				public void run() {
                				Button btn = (Button) _dialog.findViewById(R.id.btnOK);
								if (btn != null) {
                					btn.setEnabled(false);
								}
            				}
            			});
					}
				}
            }
        };
        // Seeds the cache with the profile present now, since the tracker reports only later
        // changes.
        currentProfile = Profile.getCurrentProfile();
	}
	
	/**
	 * Does nothing if initGraphApi never created a tracker.
	 */
	public static void onDestroy() {
        if (profileTracker != null) {
            profileTracker.stopTracking();
        }
	}

	/**
	 * Saves the request in the shared post_* fields, then starts a login asking for
	 * publish_actions on a new thread. The login callbacks in initGraphApi pick up from there.
	 * Returns without any report if no init has set an activity.
	 */
	public static void postGraphApi(String text, String url, String image, boolean isVideo, String video, int requestCode) {
		if (_activity == null) {
			Log.e("FacebookClient", "FacebookClient: error: no context.");
			return;
		}
		_requestCode = requestCode;
		is_post_req = true;
		post_text = text;
		post_url = url;
		post_image = image;
		post_isVideo = isVideo;
		post_video = video;
		// kick login action
		new Thread(new Runnable() {
            public void run() {
				LoginManager.getInstance().logInWithPublishPermissions(_activity, Arrays.asList("publish_actions"));
			}
		}).start();
	}
	
	/**
	 * Sets the button's state at once from the current token and profile. Clearing is_post_req
	 * makes the next login result update this dialog rather than continue a post.
	 */
	public static void initDialog(Dialog dialog) {
		is_post_req = false;
		_dialog = dialog;
		Log.i("FacebookClient", "FacebookClient: dialog="+_dialog);
		if (_dialog != null) {
			if ((AccessToken.getCurrentAccessToken() != null) && (currentProfile != null)) {
       			_activity.runOnUiThread(new Runnable() {
       				@Override
       				public void run() {
           				Button btn = (Button) _dialog.findViewById(R.id.btnOK);
   						if (btn != null) {
               				btn.setEnabled(true);
   						}
       				}
       			});
			} else {
    			_activity.runOnUiThread(new Runnable() {
    				@Override
    				public void run() {
        				Button btn = (Button) _dialog.findViewById(R.id.btnOK);
						if (btn != null) {
        					btn.setEnabled(false);
						}
    				}
    			});
			}
		}
	}
	
	/**
	 * On a new thread, loads the saved media into memory and posts it with the current access
	 * token to /me/photos or /me/videos. The media is read from the post_* fields set by
	 * postGraphApi, not from these parameters. Each response callback reports false for a null raw
	 * body or an error, and true otherwise.
	 */
	static private void internalPostGraphApi(final String text, final String url, final String image, final boolean isVideo, final String video, final int requestCode) {
        new Thread(new Runnable() {
            public void run() {
	            final AccessToken token = AccessToken.getCurrentAccessToken();
                Log.i("FacebookClient", "FacebookClient AccessToken:" + token.toString());
				if (!post_isVideo) {
					Bitmap bitmap = null;
					if ((post_image != null) && (!post_image.equals(""))) {
						AssetManager assetManager = _activity.getResources().getAssets();
						InputStream istream = null;
						try {
							boolean find = true;
							try {
								istream = assetManager.open(post_image);
							} catch(Exception e) {
								find = false;
							}
							if (find) {
								try {
									bitmap = BitmapFactory.decodeStream(istream);
								} catch(Exception e) {
									find = false;
								}
							}
							if (!find) {
								try {
									if (istream != null) try { istream.close(); } catch(IOException e2) {}
									istream = new FileInputStream(post_image);
									bitmap = BitmapFactory.decodeStream(istream);
								} catch(Exception e) {
								}
							}
						} finally {
							if (istream != null) {
								try {
									istream.close();
								} catch(IOException e) {
									e.printStackTrace();
								}
							}
						}
					}
					if (bitmap != null) {
						GraphRequest req = GraphRequest.newPostRequest(
							token,
							"/me/photos",
							null,
							new GraphRequest.Callback() {
								@Override
								public void onCompleted(GraphResponse response) {
									Log.i("FacebookClient", "FacebookClient postGraphApi: GraphResponse: " + response.getRawResponse());
        							// A null raw response or an error body counts as failure.
        							if(response.getRawResponse() == null || response.getError() != null) {
										if (_listener != null) {
											_listener.onResult(false, _requestCode);
										}
        							} else {
										if (_listener != null) {
											_listener.onResult(true, _requestCode);
										}
        							}
								}
							}
						);
						// The bitmap is re-encoded as PNG, for which the quality argument is
						// ignored, and sent as the picture parameter with the text as its caption.
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
						byte[] data = bos.toByteArray();
						Bundle param = req.getParameters();
						param.putByteArray("picture", data);
						param.putString("caption", post_text);
						req.setParameters(param);
						req.executeAsync();
					} else {
						if (_listener != null) {
							_listener.onResult(false, _requestCode);
						}
					}
				} else {
					// The whole video is read into memory before it is uploaded.
					byte[] video = null;
					if ((post_video != null) && (!post_video.equals(""))) {
						AssetManager assetManager = _activity.getResources().getAssets();
						InputStream istream = null;
						try {
							boolean find = true;
							try {
								istream = assetManager.open(post_video);
							} catch(Exception e) {
								find = false;
							}
							if (find) {
								try {
									video = readBytes(istream);
								} catch(Exception e) {
									find = false;
								}
							}
							if (!find) {
								try {
									if (istream != null) try { istream.close(); } catch(IOException e2) {}
									istream = new FileInputStream(post_video);
									video = readBytes(istream);
								} catch(Exception e) {
								}
							}
						} finally {
							if (istream != null) {
								try {
									istream.close();
								} catch(IOException e) {
									e.printStackTrace();
								}
							}
						}
					}
					if (video != null) {
						GraphRequest req = GraphRequest.newPostRequest(
							token,
							"/me/videos",
							null,
							new GraphRequest.Callback() {
								@Override
								public void onCompleted(GraphResponse response) {
									Log.i("FacebookClient", "FacebookClient postGraphApi: GraphResponse: " + response.getRawResponse());
        							if(response.getRawResponse() == null || response.getError() != null) {
										if (_listener != null) {
											_listener.onResult(false, _requestCode);
										}
        							} else {
										if (_listener != null) {
											_listener.onResult(true, _requestCode);
										}
        							}
								}
							}
						);
						// The video bytes go under a parameter name taken from a string resource,
						// with their length in file_size and the text as the description.
						Bundle param = req.getParameters();
						param.putString("title", "PrincessCloset.mp4");
						param.putString("description", post_text);
						param.putInt("file_size", video.length);
						param.putByteArray(_activity.getString(R.string.facebook_movie_file), video);
						req.setParameters(param);
						req.executeAsync();
					} else {
						if (_listener != null) {
							_listener.onResult(false, _requestCode);
						}
					}
				}
            }
		}).start();
	}
	
	/**
	 * Reads to end of stream in 1024-byte chunks and returns an empty array for an empty stream.
	 * It does not close the stream; its callers close it in their finally blocks.
	 */
	public static byte[] readBytes(InputStream inputStream) throws IOException {
		ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
		int bufferSize = 1024;
		byte[] buffer = new byte[bufferSize];
		int len = 0;
		while ((len = inputStream.read(buffer)) != -1) {
			byteBuffer.write(buffer, 0, len);
		}
		return byteBuffer.toByteArray();
	}
}

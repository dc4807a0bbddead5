/*
 * Routes sharing requests from the game to Twitter, Facebook, LINE and Instagram, and reports each
 * outcome through SNSResult.onSNSResult(type, success, requestCode). init must run first: it
 * stores the Activity and builds the Twitter client and the Facebook result listener. The public
 * post methods switch to the UI thread; the Twitter, LINE and Graph API Facebook paths open a
 * shared compose dialog that previews an image or a playable video and hands the edited text to a
 * per-network delegate when OK is pressed. A single static progress dialog is shown while a post
 * is in flight and is closed by the network callbacks or by onActivityResult, which the host
 * activity must forward here.
 */
package jp.co.welrovan.sns;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import jp.co.welrovan.game.FileUtil;
import jp.co.welrovan.game.MainActivity;
import jp.co.welrovan.pclosetforeign.R;

import twitter4j.TwitterException;

/**
 * Every member is static, so the class holds one Activity, one compose dialog, one media player
 * and one progress dialog at a time; opening a new dialog overwrites the stored references.
 */
public class SnsManager {
	
	///------------------------ SNS連携関連 ----------------------------///
	private static final int SNS_TYPE_FACEBOOK = 1;
	/**
	 * Network identifiers passed as the first argument of SNSResult.onSNSResult; with FACEBOOK at
	 * 1 above, the four values run from 1 to 4.
	 */
	private static final int SNS_TYPE_LINE = 2;
	private static final int SNS_TYPE_TWITTER = 3;
	private static final int SNS_TYPE_INSTAGRAM = 4;
	
	/**
	 * Set only by init; every other method dereferences it, so calling them before init throws
	 * NullPointerException.
	 */
	private static Activity _activity = null;
	
	public static void init(Activity activity)
	{
		_activity = activity;
		// Success is reported only while twRequestCode is positive, which needs an earlier
		// postTwitter call with a positive code; failure always closes the progress dialog and
		// reports with whatever code is stored.
		mTwitter = new TwitterClient(_activity, new TwitterClient.TwitterListener() {
			@Override
			public void onTweetSuccess() {
				if (twRequestCode > 0)
				{
					dismissProgress();
					SNSResult.onSNSResult(SNS_TYPE_TWITTER, true, twRequestCode);
				}
			}
			
			@Override
			public void onTweetFailure(TwitterException e) {
				// Concatenating with an empty literal turns a null error message into the text
				// "null" instead of passing null to Log.
				Log.e("Twitter", ""+ e.getErrorMessage());
				dismissProgress();
				SNSResult.onSNSResult(SNS_TYPE_TWITTER, false, twRequestCode);
			}
		});
		// The same listener instance is registered again by the Facebook post methods, so every
		// Facebook result goes through fblistener.
		FacebookClient.init(activity, fblistener);
	}
	
	/**
	 * Only the Facebook client receives the destroy call; the Twitter client and any open dialog
	 * are left as they are.
	 */
	public static void onDestroy()
	{
		FacebookClient.onDestroy();
	}
	
	///------------------------ SNS連携関連 ----------------------------///
	private static FacebookClient.OnResultListener fblistener = new FacebookClient.OnResultListener() {
		@Override
		public void onResult(final boolean result, final int requestCode)
		{
			// The result is moved onto the UI thread because both the toast and the progress
			// dialog are view operations.
			_activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					dismissProgress();
					if (result)
					{
						FileUtil.toast(_activity.getString(R.string.facebook_post_done));
					}
					else
					{
						FileUtil.toast(_activity.getString(R.string.facebook_error_other));
					}
					
					// The outcome is reported after the toast in both cases, so callers receive
					// failures too.
					SNSResult.onSNSResult(SNS_TYPE_FACEBOOK, result, requestCode);
				}
			});
		}
	};
	
	/**
	 * Dispatch order matters: the Twitter login code is checked first, then the Instagram code
	 * 2000, and any other code is offered to FacebookClient.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.i("onActivityResult", "SnsManager::onActivityResult : resultCode = " + resultCode);
		// Twitter login result
		if (requestCode == TwitterClient.REQUEST_CODE)
		{
			// A successful login stores the token; once stored, writeAccessToken builds a client
			// from it and resumes the post the user already confirmed.
			if (resultCode == Activity.RESULT_OK)
			{
				if (mTwitter != null)
				{
					mTwitter.writeAccessToken(_activity);
				}
			}
			else
			{
				// A cancelled or failed login ends the pending tweet: the progress dialog closes
				// and failure is reported with the stored request code.
				dismissProgress();
				SNSResult.onSNSResult(SNS_TYPE_TWITTER, false, twRequestCode);
			}
		}
		else if (requestCode == SNS_INSTAGRAM_REQUEST_CODE)
		{
			// Instagram results are only logged, because success was already reported when the
			// share intent was started.
			Log.i("SNS_INSTAGRAM_REQUEST", "SNS_INSTAGRAM_REQUEST: resultCode = " + resultCode);
		}
		else
		{
			// FacebookClient returns whether it consumed the request code, and the progress dialog
			// is closed only in that case.
			if (FacebookClient.onActivityResult(requestCode, resultCode, data))
			{
				dismissProgress();
			}
		}
	}
	
	///-------------------- インスタグラム連携 ---------------------- ///
	private static final int SNS_INSTAGRAM_REQUEST_CODE = 2000;
	/**
	 * Copies the source (from assets when isRes is set, otherwise from a file path) to a fixed
	 * file, overwriting any earlier copy, then sends it to the Instagram app with ACTION_SEND and
	 * reports success as soon as that activity is launched.
	 */
	public static void postInstagram(final String srcpath, final boolean isRes, final boolean isMovie, final int requestCode)
	{
		_activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				try {
					// This lookup only tests whether Instagram is installed; if it is missing,
					// NameNotFoundException skips the copy and shows the download prompt.
					_activity.getPackageManager().getApplicationInfo("com.instagram.android", PackageManager.GET_META_DATA);
					String folder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + _activity.getPackageName();
					// The same file name is used whether or not isMovie is set; isMovie only
					// changes the MIME type.
					String filePath = folder + "/instagram.png";
					FileUtil.mkdirs(folder);
					
					if (isRes)
					{
						AssetManager assetMgr = _activity.getResources().getAssets();
						FileUtil.copy(srcpath, filePath, assetMgr);
					}
					else
					{
						FileUtil.copy(srcpath, filePath);
					}
					
					Intent intent = new Intent();
					intent.setPackage("com.instagram.android");
					intent.setAction(Intent.ACTION_SEND);
					intent.setType(isMovie ? "video/mp4" : "image/png");
					if (android.os.Build.VERSION.SDK_INT  >=  android.os.Build.VERSION_CODES.N) {
						intent.putExtra(
								Intent.EXTRA_STREAM,
								FileProvider.getUriForFile(_activity,
								_activity.getApplicationContext().getPackageName() + ".provider",
								new File(folder, "/instagram.png")));
					} else {
						intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
					}
					_activity.startActivityForResult(intent, SnsManager.SNS_INSTAGRAM_REQUEST_CODE);
					SNSResult.onSNSResult(SNS_TYPE_INSTAGRAM, true, requestCode);
				} catch (PackageManager.NameNotFoundException e) {
					// The positive button carries the cancel label and does nothing, while the
					// negative button carries the ok label and opens the download URL.
					AlertDialog.Builder dialog = new AlertDialog.Builder(_activity);
					dialog.setMessage(R.string.instagram_download_dlmess)
					.setPositiveButton(R.string.instagram_download_dlcancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					dialog.setNegativeButton(R.string.instagram_download_dlok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String url = _activity.getString(R.string.instagram_download_url);
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							_activity.startActivity(intent);
						}
					});
					dialog.create().show();
				}
			}
		});
	}
	
	///----------------------------------------------- ///

	private static void openSNSDialog(final Delegate.I2<String, String> delegate, final String text, final String image, int type, boolean isVideo)
	{
		// A full-screen black frame at alpha 0x80 (about half opacity) is added over the activity
		// as the backdrop, since FLAG_DIM_BEHIND is cleared below; both dialog buttons remove it
		// from its parent again.
		final FrameLayout bg = new FrameLayout(_activity);
		bg.setBackgroundColor(Color.argb(0x80, 0x00, 0x00, 0x00));
		_activity.addContentView(bg, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		
		// Kept in a static field so FacebookClient.initDialog can reach it; setCancelable(false)
		// leaves the OK and close buttons as the only ways out.
		_sns_dialog = new Dialog(_activity);
		final Dialog dialog = _sns_dialog;
		dialog.setCancelable(false);
		// requestFeature must come before setContentView, or Android throws an
		// AndroidRuntimeException.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setContentView(R.layout.sns_dialog);
        TextView tv = (TextView)dialog.findViewById(androidx.media.R.id.text);
        ImageView snsIcon = (ImageView) dialog.findViewById(R.id.snsIcon);
        ImageView ivs = (ImageView)dialog.findViewById(R.id.iconImage);
        final ScrollView videoScrollView = (ScrollView)dialog.findViewById(R.id.videoscrollView);
        ivs.setVisibility(View.GONE);
        // The type picks the prompt text and icon; Facebook also reveals the login button and
        // gives the dialog to FacebookClient, while Instagram has no branch and keeps the layout
        // defaults.
        if (type == SNS_TYPE_TWITTER) {
        	tv.setText(R.string.twitter_message_dlg);
        	snsIcon.setImageResource(R.drawable.twitter);
        } else if(type==SNS_TYPE_FACEBOOK){
        	Log.i("----", "R.string.facebook_message_dl = "+R.string.facebook_message_dlg);
        	FacebookClient.initDialog(_sns_dialog);
        	tv.setText(R.string.facebook_message_dlg);
        	snsIcon.setImageResource(R.drawable.facebook);
        	dialog.findViewById(R.id.fb_login_button).setVisibility(View.VISIBLE);
        } else if (type == SNS_TYPE_LINE) {
        	tv.setText(R.string.line_message_dlg);
        	snsIcon.setImageResource(R.drawable.line);
        }
        // For images, the path is first tried as an asset name and then as a file path; if both
        // fail, the error is swallowed and the image view stays visible with no bitmap.
        if (!isVideo)
        {
        	ivs.setVisibility(View.VISIBLE);
        	videoScrollView.setVisibility(View.GONE);
        	// Only one stream is ever open, because the file is tried only after the asset open
        	// throws, so the finally block closes whichever one succeeded.
        	InputStream is = null;
        	AssetManager assets = _activity.getAssets();
        	try {
        		try {
        			is = assets.open(image);
        			ivs.setImageBitmap(BitmapFactory.decodeStream(is));
        			
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					// setMargins takes raw pixels, so the image gets 8 px above, 12 px to the
					// right and 2 px below, whatever the screen density.
					lp.setMargins(0, 8, 12, 2);
					ivs.setLayoutParams(lp);
					ivs.setVisibility(View.VISIBLE);
        		} catch (IOException e) {
					// Not an asset: load the image from the file system instead
					try {
						is = new FileInputStream(image);
						ivs.setImageBitmap(BitmapFactory.decodeStream(is));
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						lp.setMargins(0, 8, 12, 2);
						ivs.setLayoutParams(lp);
						ivs.setVisibility(View.VISIBLE);
					} catch (Exception ee){
						
					}
        		}
        	} finally {
        		if (is != null) {
        			try {
        				is.close();
        			} catch (IOException e) {
        				e.printStackTrace();
        			}
        		}
        	}
        }
        else
        {
        	// The player is created only once the surface exists, because MediaPlayer.setDisplay
        	// needs a valid SurfaceHolder.
        	Log.i("------------", "video= "+image);
        	LayoutInflater inflator = LayoutInflater.from(_activity);
        	final LinearLayout videoFrame = (LinearLayout)inflator.inflate(R.layout.video_player, null);
        	videoScrollView.addView(videoFrame);
        	final SurfaceView movieSurface = (SurfaceView)videoFrame.findViewById(R.id.videoSurface);
        	// A tap while the controls are hidden toggles play or pause and shows them; a tap
        	// while they are shown only hides them. Starting paused with hidden controls, the
        	// first tap starts playback and the second hides the controls without pausing.
        	videoFrame.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (video_controller != null)
					{
						if (video_controller.isShowing()) {
							video_controller.hide();
						} else {
							if (player.isPlaying()) {
								player.pause();
							} else {
								player.start();
							}
							video_controller.show();
						}
					}
				}
			});
        	videoFrame.setClickable(true);
        	movieSurface.getHolder().addCallback(new SurfaceHolder.Callback() {
        		@Override
        		public void surfaceCreated(SurfaceHolder surfaceholder) {
        			Log.i("------------", "surfaceCreated");
        			// Player and controller are stored in the static fields so the tap listener
        			// and the controller adapter read the same instances.
        			player = new MediaPlayer();
        			
        			video_controller = new VideoControllerView(_activity);
        			
        			try {
        				// In the video branch, image holds the video path, because postTwitter and
        				// postFaceBookGraphApi pass the video instead of the image when isVideo is
        				// set.
        				player.setDataSource(image);
        				player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
							@Override
							public void onPrepared(MediaPlayer mediaPlayer) {
								Log.i("------------", "onPrepared");
								
								// The adapter forwards to the static player and returns defaults
								// once surfaceDestroyed has cleared it; seeking and pausing are
								// always allowed, full screen does nothing and buffering is
								// reported as 0.
								video_controller.setMediaPlayer(new VideoControllerView.MediaPlayerControl() {
									
									@Override
									public void start() {
										if (player != null)
										{
											player.start();
										}
									}
									
									@Override
									public void seekTo(int pos) {
										if (player != null)
										{
											player.seekTo(pos);
										}
										
									}
									
									@Override
									public void pause() {
										if (player != null)
										{
											player.pause();
										}
									}
									
									@Override
									public boolean isPlaying() {
										if (player != null)
										{
											return player.isPlaying();
										}
										
										return false;
									}
									
									@Override
									public int getDuration() {
										if (player != null)
										{
											return player.getDuration();
										}
										else
										{
											return 0;
										}
									}
									
									@Override
									public int getCurrentPosition() {
										if (player != null)
										{
											return player.getCurrentPosition();
										}
										return 0;
									}
									
									@Override
									public boolean canSeekForward() {
										return true;
									}
									
									@Override
									public boolean canSeekBackward() {
										return true;
									}
									
									@Override
									public boolean canPause() {
										return true;
									}
									
									@Override
									public void toggleFullScreen() {
										
									}
									
									@Override
									public boolean isFullScreen() {
										return false;
									}
									
									@Override
									public int getBufferPercentage() {
										return 0;
									}
								});
								
								// The container takes the video's native pixel size: a 640x360
								// video gives a 640x360 container, holding a surface 360 px high
								// that fills its width.
								int totalHeight = mediaPlayer.getVideoHeight();
								int totalWidth = mediaPlayer.getVideoWidth();
								Log.i("-------", "  videoWidth = "+totalWidth + "  videoHeight = "+totalHeight);
								
								FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, totalHeight);
								movieSurface.setLayoutParams(params);
								
								FrameLayout fl = (FrameLayout)videoFrame.findViewById(R.id.videoSurfaceContainer);
								LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(totalWidth, totalHeight);
								fl.setLayoutParams(lparams);
								
								
								video_controller.setAnchorView(fl);
								// Calling start and then pause at once leaves the player paused,
								// so the first tap on the frame starts it.
								player.start();
								player.pause();
							}
						});
        				
        				player.setDisplay(surfaceholder);
        				player.prepare();
        			} catch (Exception e) {
        				e.printStackTrace();
        			};
        		}
        		
        		@Override
        		public void surfaceChanged(SurfaceHolder surfaceholder, int i, int i1, int i2) {
        			Log.i("-------", "  surfaceChanged i = "+i+" i1 = " +i1 + " i2 = "+i2);
        		}
        		
        		@Override
        		public void surfaceDestroyed(SurfaceHolder surfaceholder) {
        			// Releasing and clearing both fields lets the adapter's null checks return
        			// safe defaults instead of touching a released player.
        			if (player != null)
        			{
        				player.release();
        				player = null;
        			}
        			
        			if (video_controller != null)
        			{
        				video_controller.setAnchorView(null);
        				video_controller = null;
        			}
        		}
        	});
        	
        	ivs.setVisibility(View.GONE);
        	videoScrollView.setVisibility(View.VISIBLE);
        	movieSurface.setVisibility(View.VISIBLE);
        }
        // The width is set after setContentView so the dialog spans the full screen width.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);
        
        Button okButton = (Button)dialog.findViewById(R.id.btnOK);
        final EditText editText = (EditText)dialog.findViewById(R.id.editText);
        okButton.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View view) {
        		String message = editText.getText().toString();
        		// An empty message makes OK do nothing and keeps the dialog open; only the close
        		// button calls enableBGMSound(true).
        		if (message.length() >= 1) {
        			delegate.invoke(message, image);
        			dialog.dismiss();
        			((ViewGroup)bg.getParent()).removeView(bg);
        		}
        	}
        });
        Button closeButton = (Button)dialog.findViewById(R.id.btnClose);
        closeButton.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View view) {
        		dialog.dismiss();
        		MainActivity.enableBGMSound(true);
        		((ViewGroup)bg.getParent()).removeView(bg);
        	}
        });
        
        // The text is filled in last, just before the dialog is shown, so the user edits the
        // caller's draft.
        editText.setText(text);
        dialog.show();
	}
	
	public static void postTwitter(final String text, String url, final String image, final boolean isVideo, final String video, final int requestCode)
	{
		// Stored before the UI-thread hop so that the Twitter listener and onActivityResult report
		// against this request; each call overwrites the previous code.
		twRequestCode = requestCode;
		_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.i("-----------", "postTwitter() image = " + image + " : isVideo = " + isVideo + " : video = " + video);
				// The dialog previews the video when isVideo is set, and the delegate receives
				// that same path, so setImage gets the video path with video mode switched on.
				final String sendUri = isVideo ? video : image;
				openSNSDialog(new Delegate.I2<String, String>() {
					@Override
					public void invoke(String text, String image) {
						mTwitter.setText(text);
						showProgress(_activity.getString(R.string.communication_msg));
						
						Log.i("--------", " isVideo="+isVideo+" image=" + image);
						if (!isVideo)
						{
							mTwitter.setImage(image);
						}
						else
						{
							mTwitter.setVideoMode(true);
							mTwitter.setImage(image);
						}
						// An existing client posts at once; if newClient returns false, commit is
						// skipped here, and as onActivityResult shows, a successful Twitter login
						// later resumes the confirmed post.
						if (mTwitter.getInstance() != null) {
							mTwitter.commit(_activity);
						} else {
							if (mTwitter.newClient(_activity)) {
								mTwitter.commit(_activity);
							}
						}
					}
				}, text, sendUri, SNS_TYPE_TWITTER, isVideo);
			}
		});
	}
	
	public static void postFaceBook(final String text, String url, final int requestCode)
	{
		_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
				// This overload only opens the Facebook site in a browser and reports success as
				// soon as the intent is started; the text is not posted.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com"));
				_activity.startActivity(intent);
				
				SNSResult.onSNSResult(SNS_TYPE_FACEBOOK, true, requestCode);
			}
		});
	}
	
	private static ProgressDialog progressDialog = null;
	private static void showProgress(String message) {
		// Any earlier dialog is closed first so that only one is ever referenced; it cannot be
		// cancelled, so only dismissProgress closes it.
		dismissProgress();
		progressDialog = new ProgressDialog(_activity);
		progressDialog.setCancelable(false);
		progressDialog.setIndeterminate(true);
		progressDialog.setMessage(message);
		progressDialog.show();
	}
	private static void dismissProgress() {
		// Can be called repeatedly: after the first call the field is null and later calls do
		// nothing.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	private static TwitterClient mTwitter = null;
	
	/**
	 * Stays 0 until postTwitter sets it, and while it is 0 the tweet success callback reports
	 * nothing.
	 */
	private static int twRequestCode = 0;
	private static int fbRequestCode = 0;
	
	public static void postFaceBook(final String text, final String url, final String image, final boolean isVideo, final String video, final int requestCode){
		fbRequestCode = requestCode;
		_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// No compose dialog here: the client is re-initialised on every call and the post
				// starts at once, with fblistener closing the progress dialog.
				showProgress(_activity.getString(R.string.communication_msg));
				FacebookClient.init(_activity, fblistener);
				FacebookClient.post(text, url, image, isVideo, video, requestCode);
			}
		});
	}
	
	public static void postFaceBookGraphApi(final String text, final String url,final String image, final boolean isVideo, final String video, int requestCode){
		fbRequestCode = requestCode;
		_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.i("-----------", "postFaceBookGraphApi() text = " + text + " image = "+image + " : isVideo = " + isVideo + " : video = " + video);
				final String sendFile = isVideo ? video : image;
				// The Graph API client is set up before the dialog opens, so the Facebook branch
				// of openSNSDialog can attach its login button to it.
				FacebookClient.initGraphApi(_activity, fblistener);
				openSNSDialog(new Delegate.I2<String, String>() {
					@Override
					public void invoke(final String text, String sentFile) {
						showProgress(_activity.getString(R.string.communication_msg));
						// This posts the edited text with the image and video passed in, not the
						// sentFile from the dialog.
						FacebookClient.postGraphApi(text, url, image, isVideo, video, fbRequestCode);
					}
				}, text, sendFile, SNS_TYPE_FACEBOOK, isVideo);
			}
		});
	}
	
	/**
	 * The LINE install check runs only after the user confirms the message, and success is
	 * reported once LINE is launched.
	 */
	public static void postLine(final String text, final int requestCode){
		_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				openSNSDialog(new Delegate.I2<String, String>() {
					@Override
					public void invoke(String message, String image) {
						try {
							_activity.getPackageManager().getApplicationInfo("jp.naver.line.android", PackageManager.GET_META_DATA);
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							intent.setData(Uri.parse("line://msg/text/" + Uri.encode(message)));
							_activity.startActivity(intent);
							
							SNSResult.onSNSResult(SNS_TYPE_LINE, true, requestCode);
						} catch (PackageManager.NameNotFoundException e) {
							// As in the Instagram prompt, the cancel-labelled positive button does
							// nothing and the ok-labelled negative button opens the download URL.
							AlertDialog.Builder dialog = new AlertDialog.Builder(_activity);
							dialog.setMessage(R.string.line_download_dlmess)
							.setPositiveButton(R.string.line_download_dlcancel, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							});
							dialog.setNegativeButton(R.string.line_download_dlok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									String url = _activity.getString(R.string.line_download_url);
									Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
									_activity.startActivity(intent);
								}
							});
							dialog.create().show();
						}
						
					}
				}, text, "", SNS_TYPE_LINE, false);
			}
		});
	}
	
	
	/**
	 * Always refers to the most recently opened compose dialog, which FacebookClient.initDialog
	 * receives.
	 */
	private static Dialog _sns_dialog = null;
	
	/// 動画専用
	private static VideoControllerView video_controller = null;
	/**
	 * Shared by the surface callback, the tap listener and the controller adapter, and cleared
	 * when the surface is destroyed.
	 */
	private static MediaPlayer player = null;
	private static MediaController mMediaController = null;
}

/*
 * Hosts the Cocos2d-x game and acts as the Java side of its native bridge. The engine calls the
 * static methods here, and most of them post their work to the UI thread through the static
 * activity reference set in onCreate; results go back through the native methods declared in the
 * class. It layers overlays on top of the GL view (a loading frame, local HTML WebViews, an
 * opening movie, and banner, rectangle and interstitial ad containers) and forwards lifecycle
 * events to the ad, analytics and SNS helpers. In-app billing runs three parallel product groups
 * (main, side story, bonus story), each with its own IabHelper, SKU list, detail cache, listeners
 * and request code. Each group follows the same order: setup, inventory query, consumption of
 * owned items, then a detail lookup. Purchase payloads are written to and checked against default
 * SharedPreferences under the product id plus "payload", and analytics sessions follow the
 * lifecycle only after onStartedGame has set isInitializedSDK_.
 */
package jp.co.welrovan.game;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.applovin.sdk.AppLovinSdk;
import com.chartboost.sdk.Tracking.CBAnalytics;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.igaworks.IgawCommon;
import com.igaworks.adbrix.IgawAdbrix;
import com.igaworks.commerce.IgawCommerce;
import com.igaworks.commerce.IgawCommerceProductAttrModel;
import com.igaworks.commerce.IgawCommerceProductCategoryModel;
import com.igaworks.commerce.IgawCommerceProductModel;
import com.igaworks.liveops.IgawLiveOps;

import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.DialogManager;
import hotchemi.android.rate.OnClickButtonListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import jp.co.welrovan.ad.AdGenerationHelper;
import jp.co.welrovan.ad.AdmobInterstitialHelper;
import jp.co.welrovan.ad.AdmobNativeHelper;
import jp.co.welrovan.ad.AdmobRewardVideoHelper;
import jp.co.welrovan.ad.BaseHelper;
import jp.co.welrovan.ad.ChartboostHelper;
import jp.co.welrovan.ad.MovieAdFinishListener;
import jp.co.welrovan.pclosetforeign.R;
import jp.co.welrovan.sns.SnsManager;
import jp.co.moregames.InAppBilling.utils.IabException;
import jp.co.moregames.InAppBilling.utils.IabHelper;
import jp.co.moregames.InAppBilling.utils.IabResult;
import jp.co.moregames.InAppBilling.utils.Inventory;
import jp.co.moregames.InAppBilling.utils.Purchase;
import jp.co.moregames.InAppBilling.utils.SkuDetails;

import org.apache.commons.codec.binary.Base64;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class MainActivity extends Cocos2dxActivity {
	private static final String TAG 					= "Pclosetforeign::";
	public static final String onLaunchFromMessage		= "onLaunchFromMessage";

	/**
	 * Set when a back key is released while RecmWebView.is_show is true, and cleared by the posted
	 * runnable after it calls RecmWebView.goBack. If two releases are posted before either
	 * runnable runs, both set the flag, the first runnable goes back and clears it, and the second
	 * sees false and does nothing, so the result is a single goBack.
	 */
	private boolean is_req_back_key 	= false;
	public native void keyBackEvent();

	// requestCodes for requestActivityResult.
	private static final int RC_REVIEW_MAIL  	= 10001;		// レビューメール

	/**
	 * Loads the native engine library when the class is initialized, so the native methods
	 * declared below can be bound before any of them is called.
	 */
	static
	{
		System.loadLibrary("cocos2dcpp");
	}

	/**
	 * Builds the overlay stack in the order the views are added, and later additions draw above
	 * earlier ones: the loading frame, the WebView frame, the video frame, the ad frame from
	 * createAdmobViews, and then the AdGeneration layouts. The static activity, resource and
	 * window-size fields are filled first because the static bridge methods and createAdmobViews
	 * read them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		Log.i(TAG, "onCreate()");

		super.onCreate(savedInstanceState);

		// Keeps the soft keyboard hidden when the window gains focus, so it does not cover the
		// game surface at start.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// アプリの初期化
		FileUtil.setContext(this);
		DebugUtil.init(this);

		resource = getResources();

		// ウィンドウサイズを取得
		Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// getSize fills the point with the display's width and height in pixels. windowWidth later
		// scales every WebView layout against the 320-unit content width, and windowHeight places
		// the centred variant.
		Point point = new Point();
		display.getSize(point);
		windowWidth = point.x;
		windowHeight = point.y;

		// Every static method in this class dereferences this field, so none of them may be called
		// before this assignment has run.
		activity = this;

		// The loading frame is added once and starts invisible; showNowLoading and hideNowLoading
		// only flip its visibility and never re-inflate it.
		mNowLoadingFrame   = (FrameLayout) activity.getLayoutInflater().inflate(R.layout.now_loading, null);
		activity.addContentView(mNowLoadingFrame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mNowLoadingFrame.setVisibility(View.INVISIBLE);

		// This wrap-content frame holds mWebViewRoot, the vertical LinearLayout into which
		// ServiceRequestLocalLeft and ServiceRequestLocalCenter add their WebViews in call order.
		FrameLayout mWebViewFrame = new FrameLayout(activity);
		activity.addContentView(mWebViewFrame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		mWebViewRoot = new LinearLayout(activity);
		mWebViewRoot.setBackgroundColor(Color.TRANSPARENT);
		mWebViewRoot.setOrientation(LinearLayout.VERTICAL);
		mWebViewRoot.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mWebViewFrame.addView(mWebViewRoot);

		// The full-screen video frame holds mVideoViewRoot; playOpeningMovie adds the movie layout
		// into it and stopOpeningMovie empties it with removeAllViews.
		FrameLayout _videoframe = new FrameLayout(activity);
		_videoframe.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		activity.addContentView(_videoframe, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		mVideoViewRoot = new LinearLayout(activity);
		mVideoViewRoot.setBackgroundColor(Color.TRANSPARENT);
		mVideoViewRoot.setOrientation(LinearLayout.VERTICAL);
		mVideoViewRoot.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		_videoframe.addView(mVideoViewRoot);

		// The helper is created before the AdGeneration layouts are added, and initAdgRect and
		// showAdgRect both skip their work while it is still null.
		adGenerationHelper = new AdGenerationHelper(this);

		// Besides adding the ad containers, createAdmobViews rebuilds any banner, reward video or
		// native ad whose unit id is still held in a static field from an earlier instance of this
		// activity.
		createAdmobViews();

		// Configures the AppRate review prompt with 0 install days, 5 launches and a remind
		// interval of 3, with a neutral button shown. The click listener only logs which button
		// was pressed, and showReviewPopup is what later checks these conditions.
		AppRate.with(activity)
			.setInstallDays(0)
			.setLaunchTimes(5)
			.setRemindInterval(3)
			.setShowNeutralButton(true)
			.setDebug(false)
			.setOnClickButtonListener(new OnClickButtonListener() {
				@Override
				public void onClickButton(int which) {
					Log.d(TAG + "レビュー::", Integer.toString(which));
				}
			});

		// プログレス表示用のダイアログを生成
		_progress = new ProgressDialog(this);
		// This one spinner dialog is shared by all three billing flows. The user cannot cancel it,
		// so every flow path that shows it has to end in dismissProgress.
		_progress.setCancelable(false);
		_progress.setIndeterminate(true);
		_progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		

		// adg
		// 矩形広告を追加
		View v = View.inflate(this, R.layout.adg_rect, null);
		// Each AdGeneration layout is inflated and added full screen; initAdgRect later looks up
		// its root by id (adg_rect, adg_inter_one and so on), so these ids must exist once the
		// layouts are added.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		addContentView(v, lp);
		
		// インタースティシャル広告を追加
		v = View.inflate(this, R.layout.adg_interstitial_one, null);
		lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		addContentView(v, lp);

		// インタースティシャル広告を追加
		v = View.inflate(this, R.layout.adg_interstitial_two, null);
		lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		addContentView(v, lp);
		
		// バナーのヘッダ広告を追加
		v = View.inflate(this, R.layout.adg_header, null);
		lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		addContentView(v, lp);

		// バナーのフッタ広告を追加
		v = View.inflate(this, R.layout.adg_footer, null);
		lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		addContentView(v, lp);	
		
		// アドジェインタースティシャル広告のクリックリスナ
		v = View.inflate(this, R.layout.adg_interstitial_one, null);
		v.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			}
		});
		
		v = View.inflate(this, R.layout.adg_interstitial_two, null);
		v.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			}
		});

		// インタースティシャル広告の閉じるボタン
		Button c = (Button)findViewById(R.id.adg_inter_one_close);
		// The close button inside each interstitial layout hides that ad through showAdgRect,
		// using the same location id string and tag that showing it uses, so show and hide address
		// the same slot.
		c.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showAdgRect(false, activity.getString(R.string.adg_inter_one_adid), AdgAdType_inter_one);
			}
		});

		c = (Button)findViewById(R.id.adg_inter_two_close);
		c.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showAdgRect(false, activity.getString(R.string.adg_inter_two_adid), AdgAdType_inter_two);
			}
		});	

		// Stays false until onStartedGame finishes initializing the analytics SDKs, so onResume
		// and onPause skip the session calls until then; because it is static, it is reset here on
		// every activity creation.
		isInitializedSDK_ = false;

		PermissionActivity.setContext(this);
		SnsManager.init(this);

		// 音量調整
		Log.i(TAG, "音量調整");
		// old_volume keeps the music-stream volume so onPause can restore it. With a factor of 1.0
		// the new value equals the old one (a volume of 7 stays 7), and the flag 0 asks for no
		// volume UI.
		AudioManager audioManager = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);
		old_volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		int new_volume = (int)(1.0 * old_volume);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,	new_volume, 0);			

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	/**
	 * Starts the Chartboost helper each time. The reward video helper exists only after
	 * initMovieAd has run with the direct AdMob combination, so it is started only when present.
	 */
	protected void onStart() {
		Log.i(TAG, "onStart()");
		super.onStart();

		Log.i(TAG, " lang = " + Locale.getDefault().getLanguage() );

		ChartboostHelper.start(this);

		if(admobRewardVideoHelper != null) {
			admobRewardVideoHelper.start();
		}
	}

	/**
	 * Refreshes the timezone offset before anything else, so the engine sees the current offset
	 * (including a daylight-saving change) after every return to the foreground.
	 */
	protected void onResume() {
		Log.i(TAG, "onResume()");
		setupTimezone();
		super.onResume();
		if(adGenerationHelper != null) {
			adGenerationHelper.resume();	
		}

		// Seeks the opening movie back to the position saved in onPause. This runs on the UI
		// thread, where runOnUiThread executes the runnable at once instead of queueing it.
		resumeOpeningMovie();

		// The session and resume calls for the analytics SDKs are made only after onStartedGame
		// has initialized them. Before that, onStartedGame itself makes the first resume calls.
		if(isInitializedSDK_ == true) {
			IgawCommon.startSession(this);
			IgawLiveOps.resume(this);
			Adjust.onResume();
		}

		ChartboostHelper.resume(this);

		if(admobNativeHelper != null) {
			admobNativeHelper.resume();
		}

		if(admobRewardVideoHelper != null) {
			admobRewardVideoHelper.resume();
		}
	}

	/**
	 * Mirrors onResume in reverse order: it pauses the ads and the movie and ends the analytics
	 * session, and it restores the saved music volume before handing control to the base class.
	 */
	@Override
	protected void onPause() {
		Log.i(TAG, "onPause()");

		if(adGenerationHelper != null) {
			adGenerationHelper.pause();	
		}

		// Stores the movie's current position in seekPoint so resumeOpeningMovie can seek back to
		// it; nothing happens when no movie is playing.
		pauseOpeningMovie();

		if(isInitializedSDK_ == true) {
			IgawCommon.endSession();
			Adjust.onPause();
		}

		ChartboostHelper.pause(this);

		if(admobNativeHelper != null) {
			admobNativeHelper.pause();
		}

		if(admobRewardVideoHelper != null) {
			admobRewardVideoHelper.pause();
		}

		AudioManager audioManager = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);
		// Puts the music stream back to the volume read in onCreate, so the level in effect while
		// the game runs does not stay after the user leaves.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, old_volume, 0);		

		super.onPause();
	}

	/**
	 * Stops the Chartboost helper, and also the reward video helper when initMovieAd created one,
	 * before the base class stops.
	 */
	protected void onStop() {
		Log.i(TAG, "--> onStop()");

		ChartboostHelper.stop(this);

		if(admobRewardVideoHelper != null) {
			admobRewardVideoHelper.stop();			
		}

		super.onStop();
	}

	/**
	 * Tears down the ad, billing and SNS helpers before the base class is destroyed. Setting
	 * mHelper to null makes any main-group consume callback that arrives later take its early-exit
	 * path.
	 */
	protected void onDestroy() {
		Log.i(TAG, "--> onDestroy()");

		ChartboostHelper.destroy(this);

		if(admobRewardVideoHelper != null) {
			admobRewardVideoHelper.destroy();			
		}

		if (mHelper != null) mHelper.dispose();
		mHelper = null;

		// ad
		adGenerationHelper.clean();
		SnsManager.onDestroy();
		super.onDestroy();
	}

	/**
	 * Routes each result by request code. 1001, 1002 and 1003 go to the main, side-story and
	 * bonus-story IabHelper, and any result the helper does not handle falls back to the base
	 * class. For example, code 1002 arriving while mHelperSideStory is null falls into the final
	 * branch and reaches SnsManager, as does every other code.
	 */
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data + ")"); 

		// In-app billing FLOW
		if( requestCode == RC_REQUEST && mHelper != null) {
			if ( !mHelper.handleActivityResult( requestCode, resultCode, data ) ) {
				super.onActivityResult( requestCode, resultCode, data );
			}		
		}
		else if( requestCode == RC_REQUEST_SIDESTORY && mHelperSideStory != null) {
			if ( !mHelperSideStory.handleActivityResult( requestCode, resultCode, data ) ) {
				super.onActivityResult( requestCode, resultCode, data );
			}		
		}
		else if( requestCode == RC_REQUEST_BONUSSTORY && mHelperBonusStory != null) {
			if ( !mHelperBonusStory.handleActivityResult( requestCode, resultCode, data ) ) {
				super.onActivityResult( requestCode, resultCode, data );
			}		
		}
		else {
			super.onActivityResult( requestCode, resultCode, data );
			SnsManager.onActivityResult( requestCode, resultCode, data );
		}
	}

	/**
	 * Supplies the GL surface the engine renders into. The base activity calls this instead of
	 * building its own view.
	 */
	public Cocos2dxGLSurfaceView onCreateView() {
		Log.d(TAG, "onCreateView()");

		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);

		// The arguments are red, green, blue, alpha, depth and stencil sizes: an RGB565 colour
		// buffer with no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

		return glSurfaceView;
	}
	
	/**
	 * While RecmWebView.is_show is true, the back key is taken over: only its release posts a
	 * goBack, and both the press and the release are reported as handled. All other keys, and the
	 * back key when the view is hidden, go through normal dispatch.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
        // KEYCODE_BACK(戻る)キーが押されたときの動作
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && RecmWebView.is_show) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
			is_req_back_key = true;
			Log.i("keydown", "KEYCODE_BACK=" + KeyEvent.KEYCODE_BACK + " event=" + event.getKeyCode());
			activity.runOnUiThread(new Runnable() {
				public void run() {
					Log.i("", "onKeyDown: KEYCODE_BACK");
					if(is_req_back_key == true) {
						RecmWebView.goBack();
						is_req_back_key = false;
					}
				}
			});
            }
            
            // Returning true for both ACTION_DOWN and ACTION_UP keeps the default back handling
            // from running while the recommendation view is shown.
            return true;
        }
        // それ以外のキーは通常の処理へ回す
        return super.dispatchKeyEvent(event);
    }

	/**
	 * Set in onCreate and read by every static bridge method, so the engine reaches the current
	 * activity instance through it.
	 */
	private static MainActivity activity = null;

	// リソース
	private static Resources resource = null;

	/**
	 * Filled in onCreate from the display size; the WebView placement code scales against these
	 * values.
	 */
	private static int windowWidth = 0;
	private static int windowHeight = 0;
	/**
	 * Design width of the HTML content: engine coordinates are given in a 320-wide space and
	 * multiplied by windowWidth / 320 to get pixels.
	 */
	private static final float WEB_VIEW_CONTENT_SIZE = 320f;	// WebView コンテンツの基準幅

	/**
	 * Called by the engine to overlay a local HTML asset at an engine-space rectangle, keyed by
	 * l_tag_id. All view work is posted to the UI thread, so the tag appears in mWebViews only
	 * after that runnable runs.
	 */
	static public void ServiceRequestLocalLeft(final String l_load_file, final float l_left, final float l_top, final float l_width, final float l_height, final int l_tag_id) {
		Log.d(TAG, "ServiceRequestLocalLeft:" + l_tag_id);
		// The float casts truncate toward zero, so an engine value of 12.9 becomes 12 before it is
		// scaled.
		final int v_left   = (int)l_left;
		final int v_top    = (int)l_top;
		final int v_width  = (int)l_width;
		final int v_height = (int)l_height;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				WebView v_WebView = new WebView(activity);

				v_WebView.setBackgroundColor(0x0);
				WebSettings settings = v_WebView.getSettings();
				settings.setJavaScriptEnabled(true);
				v_WebView.setHorizontalScrollBarEnabled(false);
				v_WebView.setVerticalScrollBarEnabled(false);
				v_WebView.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView v_WebView, String url) {
						Log.d(TAG, "shouldOverrideUrlLoading:" + url);
						if(url.length() >= 9 && url.substring(0,9).equals("native://")) {
							String ApiUrl = url.replaceFirst("native", "http");
							Intent v_Intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ApiUrl));
							activity.startActivity(v_Intent);
							return true;
						}
						else if(url.length() >= 10 && url.substring(0,10).equals("natives://")) {
							String ApiUrl = url.replaceFirst("natives", "https");
							Intent v_Intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ApiUrl));
							activity.startActivity(v_Intent);
							return true;
						}
						return false;
					}
				});
				// Scale from engine units to pixels. With windowWidth 1080, v_rate is 1080 / 320 =
				// 3.375, so a width of 100 becomes 337 pixels and a left of 10 becomes 33. The top
				// value is used unscaled.
				float v_rate = (float)windowWidth / WEB_VIEW_CONTENT_SIZE;
				int v_viewwidth  = (int)((float)v_width  * v_rate);
				int v_viewheight = (int)((float)v_height * v_rate);
				int v_viewtop    = v_top;
				int v_viewleft   = (int)((float)v_left * v_rate);
				Log.d(TAG, "windowWidth:" + windowWidth);
				Log.d(TAG, "windowHeight:" + windowHeight);
				Log.d(TAG, "l_width:" + v_width);
				Log.d(TAG, "l_height:" + v_height);
				Log.d(TAG, "v_width:" + v_viewwidth);
				Log.d(TAG, "v_height:" + v_viewheight);
				Log.d(TAG, "v_top:" + v_viewtop);
				Log.d(TAG, "v_left:" + v_viewleft);
				// The WebView loads an HTML file from the app's assets; an l_load_file of help
				// resolves to help.html in the asset root.
				String url = String.format("file:///android_asset/%s.html", l_load_file);
				Log.d(TAG, "load url:" + url);
				v_WebView.loadUrl(url);
				
				// Registers the view under its tag for ServiceExist and ServiceRemove. Putting a
				// tag that is already present replaces the map entry, but the earlier WebView
				// stays a child of mWebViewRoot and can no longer be reached by tag.
				mWebViews.put(l_tag_id, v_WebView);

				// mWebViewRoot stacks its children vertically. Giving the current last child a
				// bottom margin equal to minus its measured height pulls the next view's start
				// back to that child's top, so views overlap instead of stacking. On an empty root
				// getChildAt(-1) returns null and the step is skipped.
				View lastView = mWebViewRoot.getChildAt( ( mWebViewRoot.getChildCount() - 1 ) );
				if( lastView != null ) {
					LinearLayout.LayoutParams lastLp = (LinearLayout.LayoutParams)lastView.getLayoutParams();
					lastLp.bottomMargin = lastView.getHeight() * (-1);
					lastView.setLayoutParams(lastLp);
				}

				// The view is sized in scaled pixels and offset by its left and top margins from
				// where the layout places it.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( v_viewwidth, v_viewheight );
				lp.setMargins( v_viewleft, v_viewtop, 0, 0 );
				v_WebView.setLayoutParams(lp);
				mWebViewRoot.addView(v_WebView);

			}
		});
	}

	/**
	 * Same as ServiceRequestLocalLeft, but the box is measured from the vertical centre of the
	 * window with an extra left inset, and every link tapped inside opens externally.
	 */
	static public void ServiceRequestLocalCenter(final String l_load_file, final float l_left, final float l_top, final float l_width, final float l_height, final int l_tag_id) {
		Log.d(TAG, "ServiceRequestLocalCenter:" + l_tag_id);
		final int v_left   = (int)l_left;
		final int v_top    = (int)l_top;
		final int v_width  = (int)l_width;
		final int v_height = (int)l_height;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				WebView v_WebView = new WebView(activity);

				v_WebView.setBackgroundColor(0x0);
				WebSettings settings = v_WebView.getSettings();
				settings.setJavaScriptEnabled(true);
				v_WebView.setHorizontalScrollBarEnabled(false);
				v_WebView.setVerticalScrollBarEnabled(false);
				v_WebView.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView v_WebView, String url) {
						Log.d(TAG, "shouldOverrideUrlLoading:" + url);
						String ApiUrl = url;
						if( url.length() >= 6 && url.substring( 0, 6 ).equals("native")) {
							ApiUrl = url.replaceFirst("native", "http");
						}
						Intent v_Intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ApiUrl));
						activity.startActivity(v_Intent);
						return true;
					}
				});
				// With windowWidth 1080 and windowHeight 1920, v_rate is 3.375. A top of 20 gives
				// 960 + 67.5 = 1027 pixels, and a left of 10 gives 33.75 + 33.75 = 67 pixels,
				// since the fixed 10-unit inset is scaled too.
				float v_rate = (float)windowWidth / WEB_VIEW_CONTENT_SIZE;
				int v_viewwidth  = (int)((float)v_width  * v_rate);
				int v_viewheight = (int)((float)v_height * v_rate);
				int v_viewtop    = (int)(((float)windowHeight / 2.0f) + ((float)v_top * v_rate));
				int v_viewleft   = (int)((float)v_left * v_rate + 10.0f * v_rate );
				Log.d(TAG, "windowWidth:" + windowWidth);
				Log.d(TAG, "windowHeight:" + windowHeight);
				Log.d(TAG, "l_width:" + v_width);
				Log.d(TAG, "l_height:" + v_height);
				Log.d(TAG, "v_width:" + v_viewwidth);
				Log.d(TAG, "v_height:" + v_viewheight);
				Log.d(TAG, "v_top:" + v_viewtop);
				Log.d(TAG, "v_left:" + v_viewleft);
				String url = String.format("file:///android_asset/%s.html", l_load_file);
				Log.d(TAG, "load url:" + url);
				v_WebView.loadUrl(url);
				
				// Same tag registration and overlap handling as the left-anchored variant, so
				// views from both methods share one map and one stacking root.
				mWebViews.put(l_tag_id, v_WebView);

				View lastView = mWebViewRoot.getChildAt( ( mWebViewRoot.getChildCount() - 1 ) );
				if( lastView != null ) {
					LinearLayout.LayoutParams lastLp = (LinearLayout.LayoutParams)lastView.getLayoutParams();
					lastLp.bottomMargin = lastView.getHeight() * (-1);
					lastView.setLayoutParams(lastLp);
				}

				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( v_viewwidth, v_viewheight );
				lp.setMargins( v_viewleft, v_viewtop, 0, 0 );
				v_WebView.setLayoutParams(lp);
				mWebViewRoot.addView(v_WebView);
			}
		});
	}

	// Read on the engine's thread, written on the UI thread.
	private static ConcurrentHashMap<Integer,WebView> mWebViews = new ConcurrentHashMap<Integer,WebView>();

	/**
	 * Returns 1 if a WebView is registered under the tag, otherwise 0. Registration happens in a
	 * posted runnable, so a check made right after a ServiceRequestLocal call can still return 0.
	 */
	public static int ServiceExist(int l_tag) {
		Log.d(TAG, "ServiceExist:" + l_tag);
		if (mWebViews.containsKey(l_tag)) {
				return 1;
		} else {
			return 0;
		}
	}
	/**
	 * Removes the tagged WebView from both the layout and the map on the UI thread. An unknown tag
	 * does nothing.
	 */
	public static void ServiceRemove(final int l_tag) {
		Log.d(TAG, "ServiceRemove:" + l_tag);
		activity.runOnUiThread(new Runnable() {
			public void run() {
				WebView wv = mWebViews.get(l_tag);
				if (wv != null) {
					mWebViewRoot.removeView(wv);
					mWebViews.remove(l_tag);

					// The new last child has nothing below it now, so its negative bottom margin
					// is reset to 0 to keep it from overlapping whatever is added next.
					View lastView = mWebViewRoot.getChildAt( ( mWebViewRoot.getChildCount() - 1 ) );
					if( lastView != null ) {
						LinearLayout.LayoutParams lastLp = (LinearLayout.LayoutParams)lastView.getLayoutParams();
						lastLp.bottomMargin = 0;
						lastView.setLayoutParams(lastLp);
					}
				}
			}
		});
	}

	/**
	 * Shows a yes/no exit confirmation. Yes calls the native cocosEnd and No only closes the
	 * dialog; the default cancel behaviour of AlertDialog is not changed here.
	 */
	public static void showAidExit() {
		Log.i(TAG, "showAidExit()");

		activity.runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);		

				builder.setTitle("End of application");
				builder.setMessage("Are you sure you want to exit the application?");

				builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// YESの場合
						activity.cocosEnd();
					}
				});

				builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// NOの場合
					}
				});

				builder.show();
			}
		});
	}

	/**
	 * Decides tablet layout by screen size. On API levels below 13 it checks whether the
	 * screenLayout size bucket is at least LARGE; from 13 on it requires a smallest width of 600dp
	 * or more. A device with a smallest width of 360dp returns false, and one with 600dp returns
	 * true.
	 */
	public static boolean isTablet(){

		Configuration config = activity.getApplicationContext().getResources().getConfiguration();

		boolean ret = false;
		int checkedVersion = Build.VERSION.SDK_INT; 
		if(checkedVersion < 13){
			ret = (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE; 
		}else{
			ret = config.smallestScreenWidthDp >= 600;
		}

		Log.i(TAG, "  isTablet = " + ret);

		return ret;
	}

	/**
	 * Opens the given URL with ACTION_VIEW from the UI thread; the mode argument is not read.
	 */
	public static void goURL(final String lc_UrlName, final int lc_Mode){
		Log.d(TAG, "Pclosetforeign::goURL" );
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(lc_UrlName));
				activity.startActivity(intent);
			}
		});
	}

	/**
	 * Writes raw bytes to saveFilePath on the UI thread. The public Pictures directory is created
	 * if it is missing, but the output path is used exactly as given and does not have to lie
	 * inside it.
	 */
	public static void saveStill(final byte[] data, final String saveFilePath) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// 保存先ディレクトリを用意
				final File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
				final File outputFile = new File(saveFilePath);
				
				if(!dir.exists()){
					// mkdir creates only the last path segment, so this succeeds only when the
					// parent of Pictures already exists.
					dir.mkdir();
				}
				
				// try-with-resources closes the stream even when write throws. Any exception,
				// including a missing parent directory for saveFilePath, is only logged.
				try (final FileOutputStream fos = new FileOutputStream(outputFile)) {
					fos.write(data);
				} catch (final Exception e){
					Log.e("Debug", e.getMessage());
				}
			}
		});
	}

	/**
	 * Unlike goURL, this starts the activity on the caller's thread rather than posting it.
	 */
	public static void launchUrl(String url) {
		Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse( url ) );
		activity.startActivity( intent );
	}

	static boolean show = false;	
	/**
	 * monitor() updates AppRate's launch bookkeeping on the caller's thread before the posted
	 * runnable checks the conditions set in onCreate, and the dialog appears only when those
	 * conditions are met.
	 */
	public static void showReviewPopup() {	
		AppRate.with(activity).monitor();
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				Log.i(TAG, "showReviewPopup()");
				
		        AppRate.showRateDialogIfMeetsConditions(activity);		        
			}
		});
	}
	
	/**
	 * Asks AppRate whether the review dialog would be shown and caches that answer in the static
	 * show flag before returning it.
	 */
	public static boolean isShowingReviewPopup() {
		show = AppRate.isWillDiplayReview(activity);

		return show;
	}

	/**
	 * mVideoView is non-null only while an opening movie is attached; the pause, resume and stop
	 * methods all check it before use.
	 */
	private static VideoView mVideoView = null;
	private static LinearLayout mVideoViewRoot = null;

	/**
	 * Playback position in milliseconds, saved by pauseOpeningMovie, restored by
	 * resumeOpeningMovie and reset to 0 by stopOpeningMovie.
	 */
	private static int seekPoint = 0;
	
	public native void openingMovieEnd();


	// movieの再生
	public static void playOpeningMovie(int skip, float wait_sec, final int language) {
		// Any non-zero skip value turns on tap-to-skip; for example, 0 disables it and both 1 and
		// 2 enable it. wait_sec is not read.
		final boolean is_skip = ((skip == 0) ? false : true);
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				// A fresh movie layout is inflated for each call and added to mVideoViewRoot, so
				// calling again before stopOpeningMovie adds a second layout, and mVideoView then
				// points at the newest one.
				FrameLayout mOpeningMovieView = (FrameLayout) activity.getLayoutInflater().inflate(R.layout.movie_layout, null);
				mOpeningMovieView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				mVideoViewRoot.addView(mOpeningMovieView);
				
				mVideoView = (VideoView) mOpeningMovieView.findViewById(R.id.movie_videoView);

				String url;
				int video_res_id;

				// Language codes 1 to 5 select the Chinese, Korean, French, German and Spanish
				// movies. Code 0 and any other value, such as 6 or -1, fall back to the English
				// movie.
				switch(language) {
					case 1: // 中国語簡体字
						video_res_id = R.raw.opening_movie_zh;
						break;
					case 2: // 韓国語
						video_res_id = R.raw.opening_movie_ko;
						break;
					case 3: // フランス語
						video_res_id = R.raw.opening_movie_fr;
						break;
					case 4: // ドイツ語
						video_res_id = R.raw.opening_movie_de;
						break;
					case 5: // スペイン語
						video_res_id = R.raw.opening_movie_es;
						break;
					case 0: // 英語
					default:
						video_res_id = R.raw.opening_movie_en;
						break;
				}

				// Builds an android.resource URI from the package name and the raw resource id, so
				// VideoView plays the movie straight from the APK.
				url = "android.resource://" + activity.getPackageName() + "/" + video_res_id;			

				Log.i(TAG, "filepath = " + url + " isEnableSkip: " + is_skip);

				// 背景透明・準備完了後に再生・スキップ設定
				mOpeningMovieView.setBackgroundColor(Color.TRANSPARENT);
				// Media-overlay Z order puts the video surface above the GL surface, which would
				// otherwise draw over it. stopOpeningMovie clears the flag again.
				mVideoView.setZOrderMediaOverlay(true);
				mVideoView.setVideoPath(url);
				// Playback starts only once the player reports it is prepared, since starting
				// earlier would have nothing loaded to play.
				mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						mVideoView.start();                
					}
				});
				// Natural completion and the skip tap take the same two steps: the movie is torn
				// down, then the engine is told through the native openingMovieEnd.
				mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						stopOpeningMovie();
						activity.openingMovieEnd();
					}
				});

				if(is_skip==true) {
					LinearLayout movie_frame = (LinearLayout) mOpeningMovieView.findViewById(R.id.movie_frame);
					movie_frame.setClickable(true);
					movie_frame.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Log.i(TAG, "  onClick");
							stopOpeningMovie();
							activity.openingMovieEnd();
						}
					});
				}
			}
		});
	}
	// movieの終了
	public static void stopOpeningMovie() {
		// Tears down the movie on the UI thread: it clears the overlay flag, stops playback, drops
		// the view reference, resets seekPoint and removes every child of the video root.
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				if(mVideoView != null) {
					mVideoView.setZOrderMediaOverlay(false);
					mVideoView.stopPlayback();
					mVideoView = null;
				}
				seekPoint = 0;
				mVideoViewRoot.removeAllViews();
			}
		});
	}

	/**
	 * Records the current position only when a movie exists; otherwise the previous seekPoint
	 * stays as it was.
	 */
	public static void pauseOpeningMovie() {
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				if(mVideoView != null) {
					seekPoint = mVideoView.getCurrentPosition();
				}
			}
		});
	}

	/**
	 * Seeks to the saved position without calling start. Whether playback continues depends on the
	 * VideoView's own state after the pause.
	 */
	public static void resumeOpeningMovie() {
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				if(mVideoView != null) {
					mVideoView.seekTo(seekPoint);
				}
			}
		});
	}
	/**
	 * Inflated and added invisible in onCreate; the two methods below only change its visibility
	 * on the UI thread.
	 */
	private static FrameLayout mNowLoadingFrame = null;
	
	public static void showNowLoading() {
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				mNowLoadingFrame.setVisibility(View.VISIBLE);
			}
		});
	}
	public static void hideNowLoading() {
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				mNowLoadingFrame.setVisibility(View.INVISIBLE);
			}
		});
		
	}

	// 
	// In-app billing FLOW
	// // BEGIN
	
	private static final String base64EncodedPublicKey ="MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA6ISfp6opmQX6i9FzffLirxWpE5nDKvZF7jd9tc9Xs2+FEhvure05Rel0IgvoBeetJEltphsF/BZullMApkq+PPy6M2rmyNYMHg5gp8TR5fpxTJN3ssTmvHNhoMImt/99BAs8/kHJxMVM9whX01j9l71DO7He5UhDcYEj0bKkUQDr3gn2lzViblJAkxA98H+sTVEvy0oIjk5v4Tiv+MnQyweZn7lERYVLbxv4E35Z5nk+ecYBCwgM5uAmVuxLDHAQ59ZyuXBFFF5kUuoL8hg1gM5F8z4MbNT9LjF14cT8GzvBilzOJ2BGdvh0QMQdttzSe3M8R4iE7mZiXHmECQ5r6QIDAQAB"; 

	/**
	 * SKU lists for the three product groups. Each is replaced by the matching get*SkuDetailsList
	 * call and then read by the inventory, purchase and detail-lookup code of that group.
	 */
	private static ArrayList<String> skuList;
	private static ArrayList<String> skuListSideStory;
	private static ArrayList<String> skuListBonusStory;

	
	/**
	 * Detail caches filled by the getAll*SkuDetails methods and read by the purchase listeners for
	 * Chartboost tracking. If a SKU has no entry, that tracking call is skipped.
	 */
	private static HashMap<String,SkuDetails> skuDetailsList = new HashMap<String,SkuDetails>();
	private static HashMap<String,SkuDetails> skuDetailsListSideStory = new HashMap<String,SkuDetails>();
	private static HashMap<String,SkuDetails> skuDetailsListBonusStory = new HashMap<String,SkuDetails>();

	private static ProgressDialog _progress = null;
	
	/**
	 * One IabHelper per product group, each created by its get*SkuDetailsList method and used for
	 * that group's purchases, consumption and queries.
	 */
	private static IabHelper mHelperSideStory = null;
	private static IabHelper mHelperBonusStory = null;
	private static IabHelper mHelper = null;

	/**
	 * Request codes that onActivityResult uses to route a purchase result to the helper that
	 * launched it: 1001 for main, 1002 for side story and 1003 for bonus story.
	 */
	private static final int RC_REQUEST_SIDESTORY   = 1002;
	private static final int RC_REQUEST_BONUSSTORY  = 1003;
	private static final int RC_REQUEST   	 		= 1001;
		
	private static String _payload          = null;
	private static String _payloadSideStory = null;
	private static String _payloadBonusStory = null;
	
	private static String deviceManufacturer_ = null;
	
	/**
	 * Handles the main group's inventory. For each SKU in skuList that has a purchase, it checks
	 * the stored payload, tells the engine the outcome and collects the purchase. It then consumes
	 * all collected purchases at once and starts the detail lookup. On failure it only dismisses
	 * the dialog.
	 */
	static IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory)
		{ 
			Log.d(TAG, TAG + "Query inventory finished.");

			if(result.isFailure() == true) {
				Log.d(TAG, TAG + "Query inventory finished. failure");
				MainActivity.dismissProgress();
				return;
			}
			
			ArrayList<Purchase> purchaseList = new ArrayList<Purchase>();
			Log.d(TAG, TAG + "Query inventory was successful.");

			for (String key : skuList) {
				Log.d(TAG, TAG + "before request comsume:" + key);

				Purchase p = inventory.getPurchase(key);
				Log.d(TAG, TAG + "before request comsume:" + p);

				// A SKU without a purchase in the inventory is skipped. Every purchase found is
				// added for consumption, whether or not its payload matches.
				if ( ( p != null ) ) {
					Log.d(TAG, TAG + "We have purchase. Consuming it." + key);
					purchaseList.add(p);

					// A match means this device created the payload stored under the SKU plus
					// "payload" when it launched the purchase.
					if(verifyDeveloperPayload(p)) {
						Log.d(TAG, TAG + "server_update::" + "valid payload");

						onFinishedPurchase(true, key);			

						Log.d(TAG, " ####### Its in the inventory consuming the item !!!!");

						try {
							Log.d(TAG, "########## Send it to Chartboost PIT ###########");
							SkuDetails cb_skuDetails = inventory.getSkuDetails( key );
							if ( cb_skuDetails != null && p != null ) {
								String dev_payload = p.getOriginalJson();
								// An empty signature is replaced with the string test before it is
								// passed to CBAnalytics. Any exception from this tracking is
								// logged and does not stop the loop.
								String signature = TextUtils.isEmpty(p.getSignature()) ? "test" : p.getSignature();
								signature = TextUtils.isEmpty(signature) ? "test" : signature;
								if(cb_skuDetails != null) {
									CBAnalytics.trackInAppGooglePlayPurchaseEvent(
											cb_skuDetails.getTitle(),
											cb_skuDetails.getDescription(),
											cb_skuDetails.getPrice(),
											"JPY",
											p.getSku(),
											dev_payload,
											signature);
								}
							}
						} catch ( Exception ex ) {
							Log.d(TAG,ex.getMessage());
						}

					} else {
						Log.d(TAG, TAG + "server_update::" + "invalid payload");

						// When the payload does not match, the stored payload for this SKU is
						// cleared to an empty string before the engine is told the purchase
						// failed.
						SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(activity); 
						SharedPreferences.Editor editor = preference.edit(); 
						editor.putString(key + "payload", ""); 
						editor.commit();
						
						onFinishedPurchase(false, key);	
					}
				}
			}
			
			// The dialog is shown even when purchaseList is empty. In that case the multi-consume
			// listener receives no results, skips its loop and dismisses the dialog.
			MainActivity.showProgress("", "処理中...");
			mHelper.consumeAsync(purchaseList, mConsumeMultiFinishedListener);

			// The detail lookup runs right after consumption is requested, and its result reaches
			// the engine through onSuccessGetProductId.
			MainActivity.getAllSkuDetails();
		 }
	};
	
	/**
	 * Side-story version of the inventory handler. Unlike the main group, a failed query also
	 * calls onSuccessGetSideStoryProductId with four nulls, so the engine is always told.
	 */
	static IabHelper.QueryInventoryFinishedListener mGotSideStoryInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory)
		{ 
			Log.d(TAG, TAG + "Query inventory finished.");

			if(result.isFailure() == true) {
				Log.d(TAG, TAG + "Query inventory finished. failure");
				MainActivity.dismissProgress();
				
				MainActivity.onSuccessGetSideStoryProductId(null, null, null, null );
				
				return;
			}
			
			ArrayList<Purchase> purchaseList = new ArrayList<Purchase>();
			Log.d(TAG, TAG + "Query inventory was successful.");

			for (String key : skuListSideStory) {
				Log.d(TAG, TAG + "before request comsume:" + key);

				Purchase p = inventory.getPurchase(key);
				Log.d(TAG, TAG + "before request comsume:" + p);

				if ( ( p != null ) ) {
					Log.d(TAG, TAG + "We have purchase. Consuming it." + key);
					purchaseList.add(p);

					if(verifyDeveloperSideStoryPayload(p)) {
						Log.d(TAG, TAG + "server_update::" + "valid payload");

						onFinishedSideStoryPurchase(true, key);			
						Log.d(TAG, TAG + "onFinishedSideStoryPurchase::");
						Log.d(TAG, " ####### Its in the inventory consuming the item !!!!");

						try {
							Log.d(TAG, "########## Send it to Chartboost PIT ###########");
							SkuDetails cb_skuDetails = inventory.getSkuDetails( key );
							if ( cb_skuDetails != null && p != null ) {
								String dev_payload = p.getOriginalJson();
								String signature = TextUtils.isEmpty(p.getSignature()) ? "test" : p.getSignature();
								signature = TextUtils.isEmpty(signature) ? "test" : signature;
								if(cb_skuDetails != null) {
									CBAnalytics.trackInAppGooglePlayPurchaseEvent(
											cb_skuDetails.getTitle(),
											cb_skuDetails.getDescription(),
											cb_skuDetails.getPrice(),
											"JPY",
											p.getSku(),
											dev_payload,
											signature);
								}
							}
						} catch ( Exception ex ) {
							Log.d(TAG,ex.getMessage());
						}

					} else {
						Log.d(TAG, TAG + "server_update::" + "invalid payload");

						SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(activity); 
						SharedPreferences.Editor editor = preference.edit(); 
						editor.putString(key + "payload", ""); 
						editor.commit();
						
						onFinishedSideStoryPurchase(false, key);	
					}
				}
			}
			
			MainActivity.showProgress("", "処理中...");
			mHelperSideStory.consumeAsync(purchaseList, mSideStoryConsumeMultiFinishedListener);

			MainActivity.getAllSideStorySkuDetails();
		}
	};	

	/**
	 * Ends a single-purchase consumption for the main group. Every path dismisses the progress
	 * dialog; a failed result and a disposed helper only log differently from success.
	 */
	static IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.d(TAG, TAG + "Consumption finished. Purchase: " + purchase + ", result: " + result);

			if (result.isFailure())  {
				Log.d(TAG, TAG + "End consumption flow. failure");
				MainActivity.dismissProgress();
				return;
			}
			else if ( mHelper == null ) {
				Log.d(TAG, TAG + "End consumption flow. failure");
				MainActivity.dismissProgress();
				return;
			}

			Log.d(TAG, TAG + "End consumption flow.");
			MainActivity.dismissProgress();
		}

	};

	/**
	 * Bonus-story version of the inventory handler. A failed query only dismisses the dialog,
	 * without calling the engine.
	 */
	static IabHelper.QueryInventoryFinishedListener mGotBonusStoryInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory)
		{ 
			Log.d(TAG, TAG + "Query inventory finished.");

			if(result.isFailure() == true) {
				Log.d(TAG, TAG + "Query inventory finished. failure");
				MainActivity.dismissProgress();
				return;
			}
			
			ArrayList<Purchase> purchaseList = new ArrayList<Purchase>();
			Log.d(TAG, TAG + "Query inventory was successful.");

			for (String key : skuListBonusStory) {
				Log.d(TAG, TAG + "before request comsume:" + key);

				Purchase p = inventory.getPurchase(key);
				Log.d(TAG, TAG + "before request comsume:" + p);

				if ( ( p != null ) ) {
					Log.d(TAG, TAG + "We have purchase. Consuming it." + key);
					purchaseList.add(p);

					if(verifyDeveloperBonusStoryPayload(p)) {
						Log.d(TAG, TAG + "server_update::" + "valid payload");

						onFinishedBonusStoryPurchase(true, key);			
						Log.d(TAG, TAG + "onFinishedBonusStoryPurchase::");
						Log.d(TAG, " ####### Its in the inventory consuming the item !!!!");

						try {
							Log.d(TAG, "########## Send it to Chartboost PIT ###########");
							SkuDetails cb_skuDetails = inventory.getSkuDetails( key );
							if ( cb_skuDetails != null && p != null ) {
								String dev_payload = p.getOriginalJson();
								String signature = TextUtils.isEmpty(p.getSignature()) ? "test" : p.getSignature();
								signature = TextUtils.isEmpty(signature) ? "test" : signature;
								if(cb_skuDetails != null) {
									CBAnalytics.trackInAppGooglePlayPurchaseEvent(
											cb_skuDetails.getTitle(),
											cb_skuDetails.getDescription(),
											cb_skuDetails.getPrice(),
											"JPY",
											p.getSku(),
											dev_payload,
											signature);
								}
							}
						} catch ( Exception ex ) {
							Log.d(TAG,ex.getMessage());
						}

					} else {
						Log.d(TAG, TAG + "server_update::" + "invalid payload");

						SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(activity); 
						SharedPreferences.Editor editor = preference.edit(); 
						editor.putString(key + "payload", ""); 
						editor.commit();
						
						onFinishedBonusStoryPurchase(false, key);	
					}
				}
			}
			
			MainActivity.showProgress("", "処理中...");
			mHelperBonusStory.consumeAsync(purchaseList, mBonusStoryConsumeMultiFinishedListener);

			MainActivity.getAllBonusStorySkuDetails();
		}
	};	

	/**
	 * Side-story counterpart of mConsumeFinishedListener: every path dismisses the dialog, and the
	 * check is on mHelperSideStory instead.
	 */
	static IabHelper.OnConsumeFinishedListener mSideStoryConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.d(TAG, TAG + "Consumption finished. Purchase: " + purchase + ", result: " + result);

			if (result.isFailure())  {
				Log.d(TAG, TAG + "End consumption flow. failure");
				MainActivity.dismissProgress();
				return;
			}
			else if ( mHelperSideStory == null ) {
				Log.d(TAG, TAG + "End consumption flow. failure");
				MainActivity.dismissProgress();
				return;
			}

			Log.d(TAG, TAG + "End consumption flow.");
			MainActivity.dismissProgress();
		}

	};

	/**
	 * Ends a batch consumption for the main group. The first failed result, or a helper already
	 * disposed in onDestroy, dismisses the dialog and stops the loop; otherwise the dialog is
	 * dismissed after all results are checked.
	 */
	static IabHelper.OnConsumeMultiFinishedListener mConsumeMultiFinishedListener = new IabHelper.OnConsumeMultiFinishedListener() {
		public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {
			Log.d(TAG, TAG + "Consumption finished. Purchase: " + purchases.toString() + ", result: " + results.toString());

			for (IabResult result : results) {
				if (result.isFailure())  {
					Log.d(TAG, TAG + "End consumption flow. failure");
					MainActivity.dismissProgress();
					return;
				}
				else if ( mHelper == null ) {
					Log.d(TAG, TAG + "End consumption flow. failure");
					MainActivity.dismissProgress();
					return;
				}
			}

			Log.d(TAG, TAG + "End consumption flow.");
			MainActivity.dismissProgress();
		}

	};

	/**
	 * Side-story batch consumption handler, with the same early exit on the first failed result or
	 * a null mHelperSideStory.
	 */
	static IabHelper.OnConsumeMultiFinishedListener mSideStoryConsumeMultiFinishedListener = new IabHelper.OnConsumeMultiFinishedListener() {
		public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {
			Log.d(TAG, TAG + "Consumption finished. Purchase: " + purchases.toString() + ", result: " + results.toString());

			for (IabResult result : results) {
				if (result.isFailure())  {
					Log.d(TAG, TAG + "End consumption flow. failure");
					MainActivity.dismissProgress();
					return;
				}
				else if ( mHelperSideStory == null ) {
					Log.d(TAG, TAG + "End consumption flow. failure");
					MainActivity.dismissProgress();
					return;
				}
			}

			Log.d(TAG, TAG + "End consumption flow.");
			MainActivity.dismissProgress();
		}

	};

	/**
	 * Bonus-story single consumption handler; every path dismisses the dialog.
	 */
	static IabHelper.OnConsumeFinishedListener mBonusStoryConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.d(TAG, TAG + "Consumption finished. Purchase: " + purchase + ", result: " + result);

			if (result.isFailure())  {
				Log.d(TAG, TAG + "End consumption flow. failure");
				MainActivity.dismissProgress();
				return;
			}
			else if ( mHelperBonusStory == null ) {
				Log.d(TAG, TAG + "End consumption flow. failure");
				MainActivity.dismissProgress();
				return;
			}

			Log.d(TAG, TAG + "End consumption flow.");
			MainActivity.dismissProgress();
		}

	};

	/**
	 * Bonus-story batch consumption handler, with the same checks against mHelperBonusStory.
	 */
	static IabHelper.OnConsumeMultiFinishedListener mBonusStoryConsumeMultiFinishedListener = new IabHelper.OnConsumeMultiFinishedListener() {
		public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {
			Log.d(TAG, TAG + "Consumption finished. Purchase: " + purchases.toString() + ", result: " + results.toString());

			for (IabResult result : results) {
				if (result.isFailure())  {
					Log.d(TAG, TAG + "End consumption flow. failure");
					MainActivity.dismissProgress();
					return;
				}
				else if ( mHelperBonusStory == null ) {
					Log.d(TAG, TAG + "End consumption flow. failure");
					MainActivity.dismissProgress();
					return;
				}
			}

			Log.d(TAG, TAG + "End consumption flow.");
			MainActivity.dismissProgress();
		}

	};

	// Callback when a purchase is finished
	static IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		// Receives the main purchase flow's result from IabHelper after onActivityResult forwards
		// request code 1001.
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

			if (result.isFailure() == true) {
				// Handle error
				return;
			}

			// The purchased SKU is compared against every entry in skuList; only an entry that
			// matches continues, so a SKU not in the list is neither consumed nor reported.
			for (String key : skuList) {
				if(purchase.getSku().equals(key)) {

					MainActivity.showProgress("", "処理中...");

					// Consumption is requested before the payload check, so the item is consumed
					// even when the check fails and the engine is told false.
					mHelper.consumeAsync(purchase, mConsumeFinishedListener);

					if(verifyDeveloperPayload(purchase)) {
						Log.d(TAG, " ####### Its in the inventory consuming the item !!!!");

						try {
							Log.d(TAG, "########## Send it to Chartboost PIT ###########");
							SkuDetails cb_skuDetails = skuDetailsList.get( key );
							if ( cb_skuDetails != null && purchase != null ) {
								String dev_payload = purchase.getOriginalJson();
								String signature = TextUtils.isEmpty(purchase.getSignature()) ? "test" : purchase.getSignature();
								signature = TextUtils.isEmpty(signature) ? "test" : signature;
								if(cb_skuDetails != null) {
									CBAnalytics.trackInAppGooglePlayPurchaseEvent(
											cb_skuDetails.getTitle(),
											cb_skuDetails.getDescription(),
											cb_skuDetails.getPrice(),
											"JPY",
											purchase.getSku(),
											dev_payload,
											signature);
								}
							}
						} catch ( Exception ex ) {
							Log.d(TAG,ex.getMessage());
						}

						// The engine is told of success before revenue is tracked, so a failure in
						// the Adjust or Adbrix calls below does not hold back the in-game grant.
						onFinishedPurchase(true, key);
						
						// Revenue is sent only for SKUs that AdjustPurchaseEvent maps to an event.
						// A null result skips both the Adjust event and the Adbrix purchase
						// record.
						AdjustPurchaseEvent adjust_event = AdjustPurchaseEvent.getPurchaseEvent(key);
						if(adjust_event != null) {
							AdjustEvent event = new AdjustEvent(adjust_event.getAdjustToken());
							// The revenue amount is the price stored with the event in JPY, not
							// the store price from SkuDetails.
							event.setRevenue(adjust_event.getPrice(), "JPY");
							Adjust.trackEvent(event);
							
				            HashMap<String, String> productAttrHashMap = new HashMap<String, String>();
				            IgawCommerceProductAttrModel productAttribute = new IgawCommerceProductAttrModel(productAttrHashMap);
				            
				            // 구매 정보를 세팅한다.
							IgawAdbrix.purchase(
	                                activity,
	                                purchase.getOrderId(),
	                                IgawCommerceProductModel.create(
	                                		key,
	                                        key, // The value for 'productName' cannot be empty.
	                                        adjust_event.getPrice(),
	                                        0.0,
	                                        1,
	                                        IgawCommerce.Currency.JP_JPY,
	                                        IgawCommerceProductCategoryModel.create("item"),
	                                        productAttribute),
	                                IgawCommerce.IgawPaymentMethod.MobilePayment);
						}					
					}
					else
					{
						onFinishedPurchase(false, key);
					}
				}
			}
		}

	};
	
	/**
	 * Side-story purchase handler, routed from request code 1002. It checks the payload with
	 * verifyDeveloperPayload, whose logic matches the side-story variant, and reads prices from
	 * the side-story event table.
	 */
	static IabHelper.OnIabPurchaseFinishedListener mSideStoryPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

			if (result.isFailure() == true) {
				// Handle error
				return;
			}

			for (String key : skuListSideStory) {
				if(purchase.getSku().equals(key)) {

					MainActivity.showProgress("", "処理中...");

					mHelperSideStory.consumeAsync(purchase, mSideStoryConsumeFinishedListener);

					if(verifyDeveloperPayload(purchase)) {
						Log.d(TAG, " ####### Its in the inventory consuming the item !!!!");

						try {
							Log.d(TAG, "########## Send it to Chartboost PIT ###########");
							SkuDetails cb_skuDetails = skuDetailsListSideStory.get( key );
							if ( cb_skuDetails != null && purchase != null ) {
								String dev_payload = purchase.getOriginalJson();
								String signature = TextUtils.isEmpty(purchase.getSignature()) ? "test" : purchase.getSignature();
								signature = TextUtils.isEmpty(signature) ? "test" : signature;
								if(cb_skuDetails != null) {
									CBAnalytics.trackInAppGooglePlayPurchaseEvent(
											cb_skuDetails.getTitle(),
											cb_skuDetails.getDescription(),
											cb_skuDetails.getPrice(),
											"JPY",
											purchase.getSku(),
											dev_payload,
											signature);
								}
							}
						} catch ( Exception ex ) {
							Log.d(TAG,ex.getMessage());
						}
						
						onFinishedSideStoryPurchase(true, key);

					    Log.i(TAG, "OnIabPurchaseFinishedListener::");

						AdjustPurchaseEvent adjust_event = AdjustPurchaseEvent.getSideStoryPurchaseEvent(key);
						if(adjust_event != null) {
							AdjustEvent event = new AdjustEvent(adjust_event.getAdjustToken());
							event.setRevenue(adjust_event.getPrice(), "JPY");
							Adjust.trackEvent(event);
							
				            HashMap<String, String> productAttrHashMap = new HashMap<String, String>();
				            IgawCommerceProductAttrModel productAttribute = new IgawCommerceProductAttrModel(productAttrHashMap);
				            
				            // 구매 정보를 세팅한다.
							IgawAdbrix.purchase(
	                                activity,
	                                purchase.getOrderId(),
	                                IgawCommerceProductModel.create(
	                                		key,
	                                        key, // The value for 'productName' cannot be empty.
	                                        adjust_event.getPrice(),
	                                        0.0,
	                                        1,
	                                        IgawCommerce.Currency.JP_JPY,
	                                        IgawCommerceProductCategoryModel.create("item"),
	                                        productAttribute),
	                                IgawCommerce.IgawPaymentMethod.MobilePayment);							
						}					
					}
					else
					{
						onFinishedSideStoryPurchase(false, key);
					}
				}
			}
		}

	};
	
	/**
	 * Bonus-story purchase handler, routed from request code 1003. Besides the same tracking, a
	 * verified purchase is also recorded with IgawAdbrix.buy under its SKU.
	 */
	static IabHelper.OnIabPurchaseFinishedListener mBonusStoryPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

			if (result.isFailure() == true) {
				// Handle error
				return;
			}

			Log.d(TAG,"[Bonus]onIabPurchaseFinished. result.isFailure()=" + result.isFailure());

			for (String key : skuListBonusStory) {
				if(purchase.getSku().equals(key)) {

					MainActivity.showProgress("", "処理中...");

					mHelperBonusStory.consumeAsync(purchase, mBonusStoryConsumeFinishedListener);

					if(verifyDeveloperPayload(purchase)) {
						Log.d(TAG, " ####### Its in the inventory consuming the item !!!!");

						try {
							Log.d(TAG, "########## Send it to Chartboost PIT ###########");
							SkuDetails cb_skuDetails = skuDetailsListBonusStory.get( key );
							if ( cb_skuDetails != null && purchase != null ) {
								String dev_payload = purchase.getOriginalJson();
								String signature = TextUtils.isEmpty(purchase.getSignature()) ? "test" : purchase.getSignature();
								signature = TextUtils.isEmpty(signature) ? "test" : signature;
								if(cb_skuDetails != null) {
									CBAnalytics.trackInAppGooglePlayPurchaseEvent(
											cb_skuDetails.getTitle(),
											cb_skuDetails.getDescription(),
											cb_skuDetails.getPrice(),
											"JPY",
											purchase.getSku(),
											dev_payload,
											signature);
								}
							}
						} catch ( Exception ex ) {
							Log.d(TAG,ex.getMessage());
						}

						onFinishedBonusStoryPurchase(true, key);

						IgawAdbrix.buy(key);
						
					    Log.i(TAG, "OnIabPurchaseFinishedListener::");

						AdjustPurchaseEvent adjust_event = AdjustPurchaseEvent.getBonusStoryPurchaseEvent(key);
						if(adjust_event != null) {
							AdjustEvent event = new AdjustEvent(adjust_event.getAdjustToken());
							event.setRevenue(adjust_event.getPrice(), "JPY");
							Adjust.trackEvent(event);
							
				            HashMap<String, String> productAttrHashMap = new HashMap<String, String>();
				            IgawCommerceProductAttrModel productAttribute = new IgawCommerceProductAttrModel(productAttrHashMap);
				            
				            // 구매 정보를 세팅한다.
							IgawAdbrix.purchase(
	                                activity,
	                                purchase.getOrderId(),
	                                IgawCommerceProductModel.create(
	                                		key,
	                                        key, // The value for 'productName' cannot be empty.
	                                        adjust_event.getPrice(),
	                                        0.0,
	                                        1,
	                                        IgawCommerce.Currency.JP_JPY,
	                                        IgawCommerceProductCategoryModel.create("item"),
	                                        productAttribute),
	                                IgawCommerce.IgawPaymentMethod.MobilePayment);
						}
					}
					else
					{
						onFinishedBonusStoryPurchase(false, key);
					}
				}
			}
		}

	};

	/**
	 * Starts the main group's billing flow on the UI thread: it shows the dialog, replaces
	 * skuList, creates a new IabHelper with the public key and runs setup. A successful setup
	 * queries the inventory, which then consumes owned items and looks up details.
	 */
	public static void getSkuDetailsList(final String[] list) {

		activity.runOnUiThread(new Runnable() {
			public void run() {


				MainActivity.showProgress("");

				// A new list replaces the old one, so calling again with different SKUs changes
				// what later inventory checks and purchase matches look at.
				skuList = new ArrayList<String>();

				for (String  sku : list) {
					skuList.add(sku);
				}

				// 인앱 빌링을 생성한다.
				mHelper             = new IabHelper(activity, base64EncodedPublicKey);

				// 릴리즈 하는 경우에는 무조건 false
				mHelper.enableDebugLogging(false);
				Log.d(TAG, TAG + "Starting setup.");

				// Setup finishes asynchronously. A failed setup only dismisses the dialog and the
				// engine gets no product list; a successful one hands control to
				// mGotInventoryListener.
				mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
					public void onIabSetupFinished(IabResult result) {
						Log.d(TAG, TAG + "Setup finished.");

						if (!result.isSuccess()) {
							// Problem setting up in-app billing
							MainActivity.dismissProgress();

							return;
						}

						mHelper.queryInventoryAsync(mGotInventoryListener);
					}
				});



			}
		});

	}

	/**
	 * Side-story equivalent of getSkuDetailsList. It also logs each SKU with its index as it
	 * copies the list.
	 */
	public static void getSideStorySkuDetailsList(final String[] list) {

		activity.runOnUiThread(new Runnable() {
			public void run() {


				MainActivity.showProgress("");

				skuListSideStory = new ArrayList<String>();

				int i = 0;
				for (String  sku : list) {
					skuListSideStory.add(sku);
					Log.i("---------", "  skuListSideStory:[" + i + "] " + sku);
					++i;
				}

				// 인앱 빌링을 생성한다.
				mHelperSideStory             = new IabHelper(activity, base64EncodedPublicKey);

				// 릴리즈 하는 경우에는 무조건 false
				mHelperSideStory.enableDebugLogging(false);
				Log.d(TAG, TAG + "Starting setup.");

				mHelperSideStory.startSetup(new IabHelper.OnIabSetupFinishedListener() {
					public void onIabSetupFinished(IabResult result) {
						Log.d(TAG, TAG + "Setup finished.");

						if (!result.isSuccess()) {
							// Problem setting up in-app billing
							MainActivity.dismissProgress();

							return;
						}

						mHelperSideStory.queryInventoryAsync(mGotSideStoryInventoryListener);
					}
				});
			}
		});

	}

	/**
	 * Bonus-story equivalent of getSkuDetailsList, with the billing helper's debug logging turned
	 * on.
	 */
	public static void getBonusStorySkuDetailsList(final String[] list) {

		activity.runOnUiThread(new Runnable() {
			public void run() {


				MainActivity.showProgress("");

				skuListBonusStory = new ArrayList<String>();

				for (String  sku : list) {
					skuListBonusStory.add(sku);
				}

				// 인앱 빌링을 생성한다.
				mHelperBonusStory             = new IabHelper(activity, base64EncodedPublicKey);

				mHelperBonusStory.enableDebugLogging(true);
				Log.d(TAG, TAG + "Starting setup.");

				mHelperBonusStory.startSetup(new IabHelper.OnIabSetupFinishedListener() {
					public void onIabSetupFinished(IabResult result) {
						Log.d(TAG, TAG + "Setup finished.");

						if (!result.isSuccess()) {
							// Problem setting up in-app billing
							MainActivity.dismissProgress();

							return;
						}

						mHelperBonusStory.queryInventoryAsync(mGotBonusStoryInventoryListener);
					}
				});
			}
		});

	}

	/**
	 * Fetches store details for every SKU in skuList and passes four parallel arrays (ids, titles,
	 * descriptions, prices) to onSuccessGetProductId. On any failure only the dialog is dismissed
	 * and the engine gets nothing.
	 */
	public static void getAllSkuDetails() {
		Thread t = new Thread(new Runnable(){
			public void run(){	
				Log.d(TAG, TAG + "getAllSkuDetails:start");
				
				String[] productIdArray    = null;
				String[] titleArray        = null;
				String[] descriptionArray  = null;
				String[] priceArray        = null;

				boolean loadResult = false;

				Inventory inventory = null;

				try {
					// The true argument also requests SKU details for skuList. If an IabException
					// is thrown, loadResult stays false and the engine receives nothing.
					inventory = mHelper.queryInventory( true, skuList );
					loadResult = true;
				} catch (IabException e) {			
					Log.d(TAG, TAG + "getAllSkuDetails:IabException");
					e.printStackTrace();
				}

				if ( inventory != null && loadResult == true ) {
					int size = skuList.size();
					Log.d(TAG, TAG + "getAllSkuDetails::" + size);
					
					productIdArray   = new String[size];
					titleArray   = new String[size];
					descriptionArray = new String[size];
					priceArray   = new String[size];

					int index = 0;

					// The lookup stops at the first SKU without details and counts the whole
					// lookup as failed. With three SKUs where the second has no details, the loop
					// breaks at index 1 and no arrays are sent, so on success index always equals
					// i and every array slot is filled.
					for ( int i = 0; i < size; ++i ) {
						if ( inventory.hasDetails( skuList.get( i ) )  == true ) {
							SkuDetails details = inventory.getSkuDetails( skuList.get( i ) );
							
							skuDetailsList.put(details.getSku(), details);

							priceArray[index]   = details.getPrice();
							productIdArray[index]   = details.getSku();
							titleArray[index]   = details.getTitle();
							descriptionArray[index] = details.getDescription();
							index++;

							Log.d(TAG, TAG + "getAllSkuDetails::price:" + details.getPrice());
							Log.d(TAG, TAG + "getAllSkuDetails::productID:" + details.getSku());
							Log.d(TAG, TAG + "getAllSkuDetails::title:" + details.getTitle());
							Log.d(TAG, TAG + "getAllSkuDetails::desc:" + details.getDescription());
						} else {
							loadResult = false;
							break;
						}
					}
				}
				
				if ( inventory != null && loadResult == true ) {
					MainActivity.dismissProgress();

					MainActivity.onSuccessGetProductId( productIdArray, titleArray, descriptionArray, priceArray );	
				} 
				else {
					MainActivity.dismissProgress();
				}
			}
		});

		t.run(); 
	}

	/**
	 * Side-story detail lookup. On failure it sends four nulls to onSuccessGetSideStoryProductId,
	 * so the engine is always told.
	 */
	public static void getAllSideStorySkuDetails() {
		Thread t = new Thread(new Runnable(){
			public void run(){	
				Log.d(TAG, TAG + "getAllSkuDetails:start");
				
				String[] productIdArray    = null;
				String[] titleArray        = null;
				String[] descriptionArray  = null;
				String[] priceArray        = null;

				boolean loadResult = false;

				Inventory inventory = null;

				try {
					inventory = mHelperSideStory.queryInventory( true, skuListSideStory );
					loadResult = true;
				} catch (IabException e) {			
					Log.d(TAG, TAG + "getAllSkuDetails:IabException");
					e.printStackTrace();
				}

				if ( inventory != null && loadResult == true ) {
					int size = skuListSideStory.size();
					Log.d(TAG, TAG + "getAllSkuDetails::" + size);
					
					productIdArray   = new String[size];
					titleArray   = new String[size];
					descriptionArray = new String[size];
					priceArray   = new String[size];

					int index = 0;

					for ( int i = 0; i < size; ++i ) {
						if ( inventory.hasDetails( skuListSideStory.get( i ) )  == true ) {
							SkuDetails details = inventory.getSkuDetails( skuListSideStory.get( i ) );
							
							skuDetailsListSideStory.put(details.getSku(), details);

							priceArray[index]   = details.getPrice();
							productIdArray[index]   = details.getSku();
							titleArray[index]   = details.getTitle();
							descriptionArray[index] = details.getDescription();
							index++;

							Log.d(TAG, TAG + "getAllSideStorySkuDetails::price:" + details.getPrice());
							Log.d(TAG, TAG + "getAllSideStorySkuDetails::productID:" + details.getSku());
							Log.d(TAG, TAG + "getAllSideStorySkuDetails::title:" + details.getTitle());
							Log.d(TAG, TAG + "getAllSideStorySkuDetails::desc:" + details.getDescription());
						} else {
							loadResult = false;
							break;
						}
					}
				}
				
				if ( inventory != null && loadResult == true ) {
					MainActivity.dismissProgress();

					MainActivity.onSuccessGetSideStoryProductId( productIdArray, titleArray, descriptionArray, priceArray );	
				} 
				else {
					MainActivity.dismissProgress();
					MainActivity.onSuccessGetSideStoryProductId( null, null, null, null );	
				}
			}
		});

		t.run(); 
	}

	/**
	 * Bonus-story detail lookup. As with side stories, a failure is reported as four nulls.
	 */
	public static void getAllBonusStorySkuDetails() {
		Thread t = new Thread(new Runnable(){
			public void run(){	
				Log.d(TAG, TAG + "getAllSkuDetails:start");
				
				String[] productIdArray    = null;
				String[] titleArray        = null;
				String[] descriptionArray  = null;
				String[] priceArray        = null;

				boolean loadResult = false;

				Inventory inventory = null;

				try {
					inventory = mHelperBonusStory.queryInventory( true, skuListBonusStory );
					loadResult = true;
				} catch (IabException e) {			
					Log.d(TAG, TAG + "getAllSkuDetails:IabException");
					e.printStackTrace();
				}

				if ( inventory != null && loadResult == true ) {
					int size = skuListBonusStory.size();
					Log.d(TAG, TAG + "getAllSkuDetails::" + size);
					
					productIdArray   = new String[size];
					titleArray   = new String[size];
					descriptionArray = new String[size];
					priceArray   = new String[size];

					int index = 0;

					for ( int i = 0; i < size; ++i ) {
						if ( inventory.hasDetails( skuListBonusStory.get( i ) )  == true ) {
							SkuDetails details = inventory.getSkuDetails( skuListBonusStory.get( i ) );
							
							skuDetailsListBonusStory.put(details.getSku(), details);

							priceArray[index]   = details.getPrice();
							productIdArray[index]   = details.getSku();
							titleArray[index]   = details.getTitle();
							descriptionArray[index] = details.getDescription();
							index++;

							Log.d(TAG, TAG + "getAllBonusStorySkuDetails::price:" + details.getPrice());
							Log.d(TAG, TAG + "getAllBonusStorySkuDetails::productID:" + details.getSku());
							Log.d(TAG, TAG + "getAllBonusStorySkuDetails::title:" + details.getTitle());
							Log.d(TAG, TAG + "getAllBonusStorySkuDetails::desc:" + details.getDescription());
						} else {
							loadResult = false;
							break;
						}
					}
				}
				
				if ( inventory != null && loadResult == true ) {
					MainActivity.dismissProgress();

					MainActivity.onSuccessGetBonusStoryProductId( productIdArray, titleArray, descriptionArray, priceArray );	
				} 
				else {
					MainActivity.dismissProgress();
					MainActivity.onSuccessGetBonusStoryProductId( null, null, null, null );	
				}
			}
		});

		t.run(); 
	}

	/**
	 * Launches the main purchase flow with request code 1001 and a new payload, which
	 * createPayload stores before the flow starts. The native onPurchase is called as soon as the
	 * flow has launched, before any result arrives.
	 */
	public  static void purchaseProductId(final String productId) {

		activity.runOnUiThread(new Runnable() {

			public void run() {

				mHelper.launchPurchaseFlow(activity, productId, RC_REQUEST, mPurchaseFinishedListener, MainActivity.createPayload(productId));

				onPurchase(productId);

			}
		});
	}

	/**
	 * Side-story purchase launch with request code 1002, followed at once by the native
	 * onSideStoryPurchase.
	 */
	public  static void purchaseSideStoryProductId(final String productId) {

		activity.runOnUiThread(new Runnable() {

			public void run() {

				mHelperSideStory.launchPurchaseFlow(activity, productId, RC_REQUEST_SIDESTORY, mSideStoryPurchaseFinishedListener, MainActivity.createPayload(productId));

				onSideStoryPurchase(productId);

			}
		});
	}

	/**
	 * Bonus-story purchase launch with request code 1003, followed at once by the native
	 * onBonusStoryPurchase.
	 */
	public  static void purchaseBonusStoryProductId(final String productId) {

		activity.runOnUiThread(new Runnable() {

			public void run() {

				mHelperBonusStory.launchPurchaseFlow(activity, productId, RC_REQUEST_BONUSSTORY, mBonusStoryPurchaseFinishedListener, MainActivity.createPayload(productId));

				onBonusStoryPurchase(productId);

			}
		});
	}


	/**
	 * Makes a per-purchase payload from the current time and stores it under the product id plus
	 * "payload", so the purchase listeners can later compare the payload the store returns against
	 * it.
	 */
	static String createPayload(String productID) {

		Date date = new Date();
		// The pattern includes date, weekday name, time to the millisecond and zone name,
		// formatted in the default locale.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd(EE)HH:mm:ss.SSSzz");

		String storeData = sdf.format(date);

		MessageDigest  md;
		try {
			md = MessageDigest.getInstance("MD5");
			// MD5 hashes the default-charset bytes of the time string. The 16-byte digest
			// Base64-encodes to 24 characters, including padding, and is decoded as UTF-8.
			byte[] hash = Base64.encodeBase64(md.digest(storeData.getBytes()));
			String result = new String(hash, "UTF-8");

			storeData = result;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(activity); 
		SharedPreferences.Editor editor = preference.edit(); 
		// For product id item01 the key is item01payload. A new purchase of the same product
		// overwrites the previous payload, and commit writes it synchronously before the flow
		// starts.
		editor.putString(productID + "payload", storeData); 
		editor.commit();
		return storeData;
	}

	public static native void onSelectedLanguage(int select);

	public static native void onInitializedSDK();

	public static native void onPurchase(String p);
	
	public static native void onSideStoryPurchase(String p);
	
	public static native void onBonusStoryPurchase(String p);

	/**
	 * Compares the purchase's developer payload with the one stored for its SKU. If nothing is
	 * stored, the default empty string is compared, so only a purchase whose payload is also empty
	 * would match.
	 */
	static boolean verifyDeveloperPayload(Purchase p) {

		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(activity); 
		String saveString = preference.getString(p.getSku() + "payload", ""); 
		if (p.getDeveloperPayload().equals(saveString)) {
			return true;
		}
		else {				
			return false;
		}
	}

	/**
	 * Same comparison as verifyDeveloperPayload, used by the side-story inventory handler.
	 */
	static boolean verifyDeveloperSideStoryPayload(Purchase p) {

		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(activity); 
		String saveString = preference.getString(p.getSku() + "payload", ""); 
		if (p.getDeveloperPayload().equals(saveString)) {
			return true;
		}
		else {				
			return false;
		}
	}

	/**
	 * Same comparison as verifyDeveloperPayload, used by the bonus-story inventory handler.
	 */
	static boolean verifyDeveloperBonusStoryPayload(Purchase p) {

		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(activity); 
		String saveString = preference.getString(p.getSku() + "payload", ""); 
		if (p.getDeveloperPayload().equals(saveString)) {
			return true;
		}
		else {				
			return false;
		}
	}

	/**
	 * Engine callbacks that report whether a purchase in each group was accepted, with the SKU it
	 * concerns; false follows a payload mismatch.
	 */
	public static native void onFinishedPurchase(Boolean result, String productId);
	public static native void onFinishedSideStoryPurchase(Boolean result, String productId);
	public static native void onFinishedBonusStoryPurchase(Boolean result, String productId);

	public static native void onSuccessGetProductId(String[] productIdArray, 
		                                     String[] titleArray, 
		                                     String[] descriptionArray, 
		                                     String[] priceArray);

	public static native void onSuccessGetSideStoryProductId(String[] productIdArray, 
            String[] titleArray, 
            String[] descriptionArray, 
            String[] priceArray);

	public static native void onSuccessGetBonusStoryProductId(String[] productIdArray, 
            String[] titleArray, 
            String[] descriptionArray, 
            String[] priceArray);

	public native void cocosEnd();

	public native void addTicket(int count);

	public native void showAfterBanner(boolean is_show);

	//
	static protected void showProgress( final String lc_title )
	{
		// Posts the two-argument overload with the default loading message, which posts again
		// itself, so the dialog appears after two trips through the UI queue.
		activity.runOnUiThread( new Runnable() {
			public void run() {
				showProgress( lc_title, "ロード中..." );
			} 
		});
	}

	/**
	 * Updates the shared dialog's title and message and shows it on the UI thread; showing an
	 * already visible dialog only changes its text.
	 */
	static protected void showProgress( final String lc_title, final String lc_message )
	{
		activity.runOnUiThread( new Runnable() {
			public void run() {
				_progress.setTitle( lc_title );
				_progress.setMessage( lc_message );
				_progress.show();
			}
		});
	}

	/**
	 * Runs on the caller's thread, which for the detail lookups is the thread that called them.
	 * cancel is called only when the dialog is actually showing.
	 */
	static protected void dismissProgress()
	{
		if( _progress.isShowing() )
		{
			_progress.cancel();
		}
	}

	/**
	 * Takes the result fields and does nothing with them.
	 */
	public static void sendAppForestResult(String name, String sales, boolean success, String message)
	{
	}
	
	// 
	// In-app billing FLOW
	// // END

	// メーラーの起動を行います
	public static void sendMail(final String address, final String subject, final String text) {

		// Opens a mail composer through ACTION_SENDTO with a mailto URI built from the address, so
		// only apps that handle mailto are offered, with subject and body as extras.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// Android標準アプリでメールを作成
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_SENDTO);

				// "mailto:" のあとにアドレスを指定
				intent.setData(Uri.parse("mailto:" + address));

				// "件名"を付加
				intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);

				// "本文"を付加
				intent.putExtra(android.content.Intent.EXTRA_TEXT, text);

				activity.startActivity(intent);
			}
		});
	}

	/**
	 * Receives the device's current UTC offset in whole minutes from setupTimezone.
	 */
	public static native void setTimezoneOffset(int offset_min);
	/**
	 * Music-stream volume read in onCreate and written back in onPause.
	 */
	private static int old_volume = 0;
	
	/**
	 * Instance field, reached from static methods through activity, so it belongs to whichever
	 * activity instance was current when initMovieAd ran.
	 */
	private AdmobRewardVideoHelper admobRewardVideoHelper = null;

	public static native void onAdmobRewardVideoFinished(boolean is_ok, int req_code);

	/**
	 * Kept in static fields so createAdmobViews can call initMovieAd again with the same settings
	 * when a new activity instance is created.
	 */
	private static String admobRewardVideoUnitId = null;
	
	private static int admobRewardedVideoRetryTimerExpires = 0;
	
	/**
	 * Only the combination of AD_MOVIE_INIT_DIRECT and AD_MOVIE_TYPE_Admob creates the reward
	 * video helper, and any other pair is ignored. Completion results go to the engine through
	 * onAdmobRewardVideoFinished, and the end-card callback does nothing.
	 */
	public static void initMovieAd(final int init_target, final int movie_type, final String id_str, final int retryTimerExpires) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if(init_target == BaseHelper.AD_MOVIE_INIT_DIRECT && movie_type == BaseHelper.AD_MOVIE_TYPE_Admob) {
					admobRewardVideoUnitId = id_str;
					admobRewardedVideoRetryTimerExpires = retryTimerExpires;
					activity.admobRewardVideoHelper = new AdmobRewardVideoHelper();
					activity.admobRewardVideoHelper.init(id_str, retryTimerExpires, activity,
						new MovieAdFinishListener() {
							public void onAdFinished(boolean is_ok, int req_code) {
								onAdmobRewardVideoFinished(is_ok, req_code);
							}
							public void onCloseEndCard() {
							}
						});
				}
			}
		});
	}

	/**
	 * Returns -1 when no reward video helper exists; otherwise it returns the helper's own state
	 * value.
	 */
	public static int getAdmobRewardVideoState() {
		int ret = -1;
		if(activity.admobRewardVideoHelper != null) {
			ret = activity.admobRewardVideoHelper.getState();
		}
		return ret;
	}

	/**
	 * Returns false until initMovieAd has created the helper.
	 */
	public static boolean isReadyAdmobRewardVideo() {
		boolean ret = false;
		if(activity.admobRewardVideoHelper != null) {
			ret = activity.admobRewardVideoHelper.isReady();
		}
		return ret;
	}

	/**
	 * With no helper, the engine is told at once that the ad failed, with the same request code,
	 * so it never waits for a callback that would not come.
	 */
	public static void showAdmobRewardVideo(final int req_code) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if(activity.admobRewardVideoHelper == null) {
					onAdmobRewardVideoFinished(false, req_code);
				} else {
					activity.admobRewardVideoHelper.show(req_code);
				}
			}
		});
	}

	/**
	 * Passes the default time zone's offset at this moment, daylight saving included, to the
	 * engine in minutes.
	 */
	void setupTimezone() {
		TimeZone timezone = TimeZone.getDefault();

		// The offset now, daylight saving time included.
		long value = timezone.getOffset( new Date().getTime() );
		Log.i("-------------", "-------------------------");
		Log.i("-------------", "timezone.getOffset(now)");
		Log.i("-------------", "  " + value + "[ms]");
		// The offset is converted from milliseconds to seconds to minutes. UTC+9 gives 32,400,000
		// ms, then 32,400 s, then 540 minutes; UTC-5 gives -300. Integer division truncates, so
		// sub-minute parts of the offset are dropped.
		value /= 1000;
		Log.i("-------------", "  " + value + "[sec]");
		value /= 60;
		Log.i("-------------", "  " + value + "[min]");
		Log.i("-------------", "  " + value / 60 + "[hour]");

		int offset_min = (int)value;
		setTimezoneOffset(offset_min);
	}

	/**
	 * Vertical root of the overlaid WebViews, created in onCreate and changed only on the UI
	 * thread by the ServiceRequest and ServiceRemove methods.
	 */
	private static LinearLayout       mWebViewRoot = null;
	
	// 言語選択ダイアログ
	public static void showSelectLangListView(final int lang_index) {
		// Shows a language picker with six entries whose title is drawn from the language
		// currently selected, and reports the tapped index to the engine.
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
		        final CharSequence[] items = {
		        	activity.getString(R.string.lang_select_1),
		        	activity.getString(R.string.lang_select_2),
		        	activity.getString(R.string.lang_select_3),
		        	activity.getString(R.string.lang_select_4),
		        	activity.getString(R.string.lang_select_5),
		        	activity.getString(R.string.lang_select_6)};

				int title_str;
				AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
				// lang_index 0 to 5 picks the matching title resource; lang_index 3 uses
				// lang_select_list_title_4, and any other value, such as 9, falls back to the
				// first title.
				switch(lang_index) {
					case 1:
						title_str = R.string.lang_select_list_title_2;
						break;
					case 2:
						title_str = R.string.lang_select_list_title_3;
						break;
					case 3:
						title_str = R.string.lang_select_list_title_4;
						break;
					case 4:
						title_str = R.string.lang_select_list_title_5;
						break;
					case 5:
						title_str = R.string.lang_select_list_title_6;
						break;
					case 0:
					default:
						title_str = R.string.lang_select_list_title_1;
						break;
				}

				dialog.setTitle(activity.getString(title_str));
		        // which is the tapped row's position, 0 to 5, in the same order as the items
		        // array, and it goes straight to the native onSelectedLanguage.
		        dialog.setItems(items, new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		            	Log.i("SelectLang", "  onclick: which=" + which);
		            	onSelectedLanguage(which);
		            }
		        });
		        // The dialog cannot be dismissed with back or an outside tap, so the user has to
		        // pick a language.
		        dialog.setCancelable(false);
				dialog.create().show();
			}
		});
	}
	
	// adg
	private static AdGenerationHelper adGenerationHelper = null;
	
	public static native void onSendMailResult(boolean is_success);

	// メッセージテキスト設定
	public static void updateReviewMessage(String mailTo, String subjMes, String notiMes, String notiYesText, String notiNoText) {
		// Hands the mail recipient, subject, notification message and yes/no button labels
		// straight to DialogManager for the review prompt's custom text.
		DialogManager.setCustomText(mailTo,subjMes,notiMes,notiYesText,notiNoText);
	}
	
	/**
	 * Banner roots and views built by createAdmobViews and the show methods. The unit ids are
	 * static so banners can be recreated on a new activity instance.
	 */
	private static LinearLayout				mAdmobHeaderViewRoot    = null;
	private static LinearLayout				mAdmobFooterViewRoot    = null;
	private static AdView					mAdmobHeaderView        = null;
	private static AdView					mAdmobFooterView        = null;
	private static LinearLayout       mAdmobRectViewRoot = null;
	private static String					mAdmobHeaderUnitId     = null;
	private static String					mAdmobFooterUnitId     = null;

	 // AdG
	private static final int AdgAdType_rect = 1;
	/**
	 * Tags 1 to 5 choose which AdGeneration layout initAdgRect looks up and which initializer it
	 * calls; the same tags are passed through showAdgRect to the helper.
	 */
	private static final int AdgAdType_inter_one = 2;
	private static final int AdgAdType_inter_two = 3;
	private static final int AdgAdType_header = 4;
	private static final int AdgAdType_footer = 5;

	/**
	 * Created by initAdmobInterstatial. Until then isReadyAdmobInterstatial returns false and the
	 * reload and show calls do nothing.
	 */
	static private AdmobInterstitialHelper mAdmobInterstitialHelper = null;
	public static AdmobNativeHelper admobNativeHelper = null;
	public static String admobNativeRectUnitId = null;

	/**
	 * Adds one full-screen frame holding three transparent roots: header gravity at the top
	 * centre, footer and native-rect gravity at the bottom centre. Then it re-creates any banner
	 * or ad whose unit id is still held in a static field.
	 */
	private static void createAdmobViews() {
		FrameLayout mAdmobFrame = new FrameLayout(activity);
		mAdmobFrame.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		activity.addContentView(mAdmobFrame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		mAdmobHeaderViewRoot = new LinearLayout(activity);
		mAdmobHeaderViewRoot.setBackgroundColor(Color.TRANSPARENT);
		mAdmobHeaderViewRoot.setOrientation(LinearLayout.VERTICAL);
		mAdmobHeaderViewRoot.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
		mAdmobHeaderViewRoot.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mAdmobFrame.addView(mAdmobHeaderViewRoot);

		mAdmobFooterViewRoot = new LinearLayout(activity);
		mAdmobFooterViewRoot.setBackgroundColor(Color.TRANSPARENT);
		mAdmobFooterViewRoot.setOrientation(LinearLayout.VERTICAL);
		mAdmobFooterViewRoot.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
		mAdmobFooterViewRoot.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mAdmobFrame.addView(mAdmobFooterViewRoot);

		mAdmobRectViewRoot = new LinearLayout(activity);
		mAdmobRectViewRoot.setBackgroundColor(Color.TRANSPARENT);
		mAdmobRectViewRoot.setOrientation(LinearLayout.VERTICAL);
		mAdmobRectViewRoot.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
		mAdmobRectViewRoot.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mAdmobFrame.addView(mAdmobRectViewRoot);

		if(mAdmobHeaderUnitId != null) {
			// The stored AdView belonged to the previous activity's layout, so it is cleared to
			// make showAdmobHeader build and load a new one in the new root.
			mAdmobHeaderView = null;
			showAdmobHeader(mAdmobHeaderUnitId);
		}
		if(mAdmobFooterUnitId != null) {
			mAdmobFooterView = null;
			showAdmobFooter(mAdmobFooterUnitId);
		}

		if(admobRewardVideoUnitId != null) {
			initMovieAd(BaseHelper.AD_MOVIE_INIT_DIRECT, BaseHelper.AD_MOVIE_TYPE_Admob, admobRewardVideoUnitId, admobRewardedVideoRetryTimerExpires);
		}
		if(admobNativeRectUnitId != null) {
			initAdmobNativeAd(admobNativeRectUnitId);
		}
	}

	/**
	 * Shows the top banner. The first call creates a banner-size AdView for the unit id, adds it
	 * to the header root and loads a request; later calls only make the existing view visible
	 * again and do not use a new unitID for it.
	 */
	public static void showAdmobHeader(final String unitID) {
		Log.i(TAG, "showAdmobHeader()");
		activity.runOnUiThread(new Runnable() {
			public void run() {
				mAdmobHeaderUnitId = unitID;
				if(mAdmobHeaderView != null) {
					mAdmobHeaderView.setVisibility(View.VISIBLE);
				} else {
					mAdmobHeaderView = new AdView(activity);
					mAdmobHeaderView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					mAdmobHeaderView.setAdSize(AdSize.BANNER);
					mAdmobHeaderView.setAdUnitId(unitID);
					mAdmobHeaderView.setVisibility(View.VISIBLE);
					mAdmobHeaderViewRoot.addView(mAdmobHeaderView);

					AdRequest request = new AdRequest.Builder().build();
					mAdmobHeaderView.loadAd(request);
				}
			}
		});
	}
	/**
	 * Uses INVISIBLE, not GONE, so the banner keeps its space and keeps its loaded ad for the next
	 * show.
	 */
	public static void hideAdmobHeader() {
		Log.i(TAG, "hideAdmobHeader()");
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if(mAdmobHeaderView != null) {
					mAdmobHeaderView.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	/**
	 * Bottom-banner counterpart of showAdmobHeader: it creates and loads once, and later calls
	 * only change visibility.
	 */
	public static void showAdmobFooter(final String unitID) {
		Log.i(TAG, "showAdmobFooter()");
		activity.runOnUiThread(new Runnable() {
			public void run() {
				mAdmobFooterUnitId = unitID;
				if(mAdmobFooterView != null) {
					mAdmobFooterView.setVisibility(View.VISIBLE);
				} else {
					mAdmobFooterView = new AdView(activity);
					mAdmobFooterView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					mAdmobFooterView.setAdSize(AdSize.BANNER);
					mAdmobFooterView.setAdUnitId(unitID);
					mAdmobFooterView.setVisibility(View.VISIBLE);
					mAdmobFooterViewRoot.addView(mAdmobFooterView);

					AdRequest request = new AdRequest.Builder().build();
					mAdmobFooterView.loadAd(request);
				}
			}
		});
	}
	/**
	 * Hides the footer banner without removing or reloading it.
	 */
	public static void hideAdmobFooter() {
		Log.i(TAG, "hideAdmobFooter()");
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if(mAdmobFooterView != null) {
					mAdmobFooterView.setVisibility(View.INVISIBLE);
				}
			}
		});
	}
	// in_Activity_adg

	static void initAdgRect(final String location_id, final int tag)
	{
		// Looks up the layout root for the tag and starts the matching AdGeneration initializer on
		// the UI thread: a rectangle for tags 1 to 3, a header banner for 4 and a footer banner
		// for 5. Any other tag does nothing.
		Log.i("Adgeneration", "initAdgRect() location_id = "+location_id);
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if(adGenerationHelper != null) {
					RelativeLayout root = null;
					switch(tag)
					{
					case AdgAdType_rect:
						root = (RelativeLayout)activity.findViewById(R.id.adg_rect);
						adGenerationHelper.initRectangle(location_id, root, AdgAdType_rect);
						break;

					case AdgAdType_inter_one:
						root = (RelativeLayout)activity.findViewById(R.id.adg_inter_one);
						adGenerationHelper.initRectangle(location_id, root, AdgAdType_inter_one);
						break;

					case AdgAdType_inter_two:
						root = (RelativeLayout)activity.findViewById(R.id.adg_inter_two);
						adGenerationHelper.initRectangle(location_id, root, AdgAdType_inter_two);
						break;

					case AdgAdType_header:
						root = (RelativeLayout)activity.findViewById(R.id.adg_header);
						adGenerationHelper.initBannerHeader(location_id, root, AdgAdType_header);
						break;

					case AdgAdType_footer:
						root = (RelativeLayout)activity.findViewById(R.id.adg_footer);
						adGenerationHelper.initBannerFooter(location_id, root, AdgAdType_footer);
						break;
					}
				}
			}
		});
	}

	// 表示切り替え
	static void showAdgRect(final boolean is_show, final String location_id, final int tag)
	{
		// Asks the helper to show or hide the ad at the given location id and tag. The call is
		// skipped while the helper is null.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if(adGenerationHelper != null) {
					adGenerationHelper.showRectangle(is_show, location_id, tag);
				}
			}
		});
	}

	/**
	 * Schedules a local notification sec seconds from now, passing the absolute time in epoch
	 * milliseconds to LocalPushManager.
	 */
	public static void RequestLocalPush(int sec, String text, String title) {
		Date date = new Date();
		long nowmsec = date.getTime();
		// Multiplying by 1000L makes the product a long, so large delays do not overflow int:
		// 3,600,000 seconds becomes 3,600,000,000 ms. A negative sec gives a time in the past.
		long present_msecond = nowmsec + sec*1000L;

		Log.i(TAG, "scheduleLocalNotification::" + new Date(present_msecond) );

		LocalPushManager localPushManager = LocalPushManager.getInstance(activity);
		localPushManager.setLocalPush(title, text, present_msecond);
	}
	/**
	 * Passes the given string to LocalPushManager to clear a scheduled notification.
	 */
	public static void CancelLocalPush(String str) {
		LocalPushManager localPushManager = LocalPushManager.getInstance(activity);
		localPushManager.resetLocalPush(str);
	}

	// バージョンコードを取得
	public static int getVersionCode()
	{
		// Returns this package's versionCode, or 0 when the package manager cannot find its own
		// package name.
		int code = 0;
		
		PackageManager packageManager = activity.getPackageManager();
		
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
			code = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return code;
	}
	
	// レビューの状態をクリア
	public static void resetReviewStatus()
	{
		// Clears AppRate's stored answer on the UI thread, so a later showReviewPopup can show the
		// dialog again.
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				Log.i(TAG, "resetReviewStatus()");
				AppRate.with(activity).clearAgreeShowDialog();
			}
		});
	}
	
	/**
	 * Takes no action.
	 */
	public static void showAppliPromotionWall()
	{
	}
	
	public static void showAppliPromotionWallPopup()
	{
	}
	
	public static boolean isFirstShowAppliPromotionWallOnToday()
	{
		// Always returns false.
		return false;
	}

	/**
	 * Each of these four methods posts a runnable that calls showAdgRect, which posts again, so
	 * the banner changes after two trips through the UI queue. Location ids come from string
	 * resources.
	 */
	public static void showAdgenerationHeader() {
		Log.i(TAG, "showAdgenerationHeader()");
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				showAdgRect(true, activity.getString(R.string.adg_banner_header_adid), AdgAdType_header);
			}
		});
	}


	public static void hideAdgenerationHeader() {
		Log.i(TAG, "hideAdgenerationHeader()");
		activity.runOnUiThread(new Runnable(){
			@Override

			public void run() {
				showAdgRect(false, activity.getString(R.string.adg_banner_header_adid), AdgAdType_header);
			}
		});
	}

	public static void showAdgenerationFooter() {
		Log.i(TAG, "showAdgenerationFooter()");
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				showAdgRect(true, activity.getString(R.string.adg_banner_footer_adid), AdgAdType_footer);
			}
		});
	}

	public static void hideAdgenerationFooter() {
		Log.i(TAG, "hideAdgenerationFooter()");
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				showAdgRect(false, activity.getString(R.string.adg_banner_footer_adid), AdgAdType_footer);
			}
		});
	}

	/**
	 * Initializes only the second interstitial slot (tag 3, adg_inter_two) with its resource
	 * location id; the first slot is not initialized here.
	 */
	static public void initAdgenerationInterstatial() {
		Log.i(TAG, "initAdgenerationInterstatial()");
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				initAdgRect(activity.getString(R.string.adg_inter_two_adid), AdgAdType_inter_two);
			}
		});
	}

	/**
	 * Shows the second interstitial slot; its close button in onCreate hides the same slot.
	 */
	static public void showAdgenerationInterstatial() {
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				showAdgRect(true, activity.getString(R.string.adg_inter_two_adid), AdgAdType_inter_two);
			}
		});
	}

	/**
	 * Initializes the AppLovin SDK first, then creates a new interstitial helper for the unit id.
	 * A repeated call replaces the previous helper.
	 */
	static public void initAdmobInterstatial(final String unitID) {
		Log.i(TAG, "initAdmobInterstatial()");

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// AppLovinSdkの初期化
				AppLovinSdk.initializeSdk(activity);

				mAdmobInterstitialHelper = new AdmobInterstitialHelper(activity);
				mAdmobInterstitialHelper.initAdmobInterstatial(unitID);
			}
		});
	}

	/**
	 * Reads readiness on the caller's thread; false until the helper exists.
	 */
	static public boolean isReadyAdmobInterstatial() {
		if(mAdmobInterstitialHelper == null) {
			return false;
		}
		return mAdmobInterstitialHelper.isReadyAdmobInterstatial();
	}

	/**
	 * Asks an existing interstitial helper to reload on the UI thread; without a helper it does
	 * nothing.
	 */
	public static void forceReloadAdmobInterstatial() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(mAdmobInterstitialHelper != null) {
					mAdmobInterstitialHelper.forceReloadAdmobInterstatial();
				}
			}
		});
	}

	/**
	 * Shows the interstitial if a helper exists; readiness is left to the helper, so callers can
	 * check isReadyAdmobInterstatial first.
	 */
	static public void showAdmobInterstatial() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(mAdmobInterstitialHelper != null) {
					mAdmobInterstitialHelper.showAdmobInterstatial();
				}
			}
		});
	}
	// in_Activity_admob_interstitial

	public static void initAdmobNativeAd(final String unit_id) {
		// Stores the unit id for recreation in createAdmobViews and creates a native-ad helper
		// that draws into the bottom-aligned rect root.
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				admobNativeRectUnitId = unit_id;
				admobNativeHelper = new AdmobNativeHelper(activity);
				admobNativeHelper.init(admobNativeRectUnitId, mAdmobRectViewRoot);
			}
		});
	}

	/**
	 * The null check runs on the caller's thread, before posting, so a call made before
	 * initAdmobNativeAd's runnable has run does nothing.
	 */
	public static void showAdmobNativeAd() {
		if(admobNativeHelper == null) {
			return;
		}

		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				admobNativeHelper.show();
			}
		});
	}

	/**
	 * Hides the native ad through its helper, with the same early return when none exists.
	 */
	public static void hideAdmobNativeAd() {
		if(admobNativeHelper == null) {
			return;
		}

		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				admobNativeHelper.hide();
			}
		});
	}
	// in_Activity_admob_native

	public static int getSmaadState(int ad) {
		// Always returns -1, the value the other state getters return when no helper exists.
		return -1;
	}
	public static boolean isReadySmaad(int ad) {
		// Always returns false.
		return false;
	}
	public static void showSmaad(final int ad) {
	}
	// in_Activity_adlantis

	ChartboostHelper mChartboostHelper = null;
	public static native void onCBAdFinished(boolean is_ok, int req_code);
	public static native void onCBCloseEndCard();

	/**
	 * Instance method that creates the Chartboost helper. Ad results go to the engine through
	 * onCBAdFinished, and closing the end card goes through onCBCloseEndCard.
	 */
	public void initCB() {
		mChartboostHelper = new ChartboostHelper();
		mChartboostHelper.init(activity, 
			new MovieAdFinishListener() {
				public void onAdFinished(boolean is_ok, int req_code) {
					onCBAdFinished(is_ok, req_code);
				}
				public void onCloseEndCard() {
					onCBCloseEndCard();
				}
			});
	}
	/**
	 * State of the reward-movie location, or -1 before initCB; the ad argument is not read.
	 */
	public static int getCBMovieState(int ad) {
		int ret = -1;
		if(activity.mChartboostHelper != null) {
			ret = activity.mChartboostHelper.getState(activity.getString(R.string.chartboost_location_reward_movie));
		}
		return ret;
	}
	/**
	 * Readiness of the reward-movie location; false before initCB.
	 */
	public static boolean isReadyCBMovie(int ad) {
		boolean ret = false;
		if(activity.mChartboostHelper != null) {
			ret = activity.mChartboostHelper.isReady(activity.getString(R.string.chartboost_location_reward_movie));
		}
		return ret;
	}
	/**
	 * Readiness of the startup-interstitial location; false before initCB.
	 */
	public static boolean isReadyCBInterstitial() {
		boolean ret = false;
		if(activity.mChartboostHelper != null) {
			ret = activity.mChartboostHelper.isReady(activity.getString(R.string.chartboost_location_startup_interstitial));
		}
		return ret;
	}
	/**
	 * State of the startup-interstitial location, or -1 before initCB.
	 */
	static int getCBInterstitialState() {
		int ret = -1;
		if(activity.mChartboostHelper != null) {
			ret = activity.mChartboostHelper.getState(activity.getString(R.string.chartboost_location_startup_interstitial));
		}
		return ret;
	}
	/**
	 * Plays the reward movie when it is ready. If there is no helper, or the movie is not cached
	 * yet, the engine is told at once that it failed with the same request code, so every call
	 * gets exactly one answer from this method or from the helper.
	 */
	public static void showCBMovie(final int req_code) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if(activity.mChartboostHelper == null) {
					onCBAdFinished(false, req_code);
				} else {
					if(activity.mChartboostHelper.isReady(activity.getString(R.string.chartboost_location_reward_movie))) {
						activity.mChartboostHelper.show(activity.getString(R.string.chartboost_location_reward_movie), req_code);
					} else {
						onCBAdFinished(false, req_code);
					}
				}
			}
		});
	}
	/**
	 * Shows the startup interstitial only when it is ready. Otherwise it returns silently with no
	 * callback to the engine.
	 */
	public static void showCBInterstitial() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if(activity.mChartboostHelper == null) {
					return;
				}
				else {
					if(activity.mChartboostHelper.isReady(activity.getString(R.string.chartboost_location_startup_interstitial))) {
						activity.mChartboostHelper.show(activity.getString(R.string.chartboost_location_startup_interstitial), 0);
					}
				}
			}
		});
	}
	/**
	 * Asks the helper to cache the reward-movie location; before initCB this does nothing.
	 */
	public static void cacheCBMovie() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if(activity.mChartboostHelper == null) {
					return;
				} else {
					activity.mChartboostHelper.cacheAd(activity.getString(R.string.chartboost_location_reward_movie));					
				}
			}
		});
	}
	/**
	 * Asks the helper to cache the startup-interstitial location; before initCB this does nothing.
	 */
	public static void cacheCBInterstitial() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if(activity.mChartboostHelper == null) {
					return;
				} else {
					activity.mChartboostHelper.cacheAd(activity.getString(R.string.chartboost_location_startup_interstitial));					
				}
			}
		});
	}

	/**
	 * The story-end interstitial uses the location named by the chartboost_location_admob_location
	 * resource; it returns -1 before initCB.
	 */
	public static int getCBStoryEndInterstitialMovieState() {
		int ret = -1;
		if(activity.mChartboostHelper != null) {
			ret = activity.mChartboostHelper.getState(activity.getString(R.string.chartboost_location_admob_location));
		}
		return ret;
	}
	public static boolean isReadyCBStoryEndInterstitial() {
		boolean ret = false;
		if(activity.mChartboostHelper != null) {
			ret = activity.mChartboostHelper.isReady(activity.getString(R.string.chartboost_location_admob_location));
		}
		return ret;
	}
	/**
	 * Shows the story-end interstitial only when ready, with request code 0 and no failure
	 * callback.
	 */
	public static void showCBStoryEndInterstitial() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if(activity.mChartboostHelper == null) {
					return;
				}
				else {
					if(activity.mChartboostHelper.isReady(activity.getString(R.string.chartboost_location_admob_location))) {
						activity.mChartboostHelper.show(activity.getString(R.string.chartboost_location_admob_location), 0);
					}
				}
			}
		});
	}

	/**
	 * Caches the story-end interstitial location when the helper exists.
	 */
	public static void cacheCBStoryEndInterstitial() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if(activity.mChartboostHelper == null) {
					return;
				} else {
					activity.mChartboostHelper.cacheAd(activity.getString(R.string.chartboost_location_admob_location));					
				}
			}
		});
	}
	// in_Activity_chartboost
	public static native void enableBGMSound(boolean is_enable);

	public static int getVungleState() {
		// Always returns -1, matching the no-helper value of the other state getters.
		return -1;
	}

	public static boolean isReadyVungle() {
		// Always returns false.
		return false;
	}
	public static void showVungle(final int ad) {
	}

	public static int getAdColonyState(int ad) {
		// Always returns -1, whatever the ad argument.
		return -1;
	}

	public static boolean isReadyAdColony(int ad) {
		// Always returns false.
		return false;
	}
	public static void showAdColony(final int ad) {
	}

	// in_AdColony
	public static int getMaioState(int ad) {
		// Always returns -1, whatever the ad argument.
		return -1;
	}
	public static boolean isReadyMaio(int ad) {
		// Always returns false.
		return false;
	}
	public static void showMaio(final int ad) {
	}
	// in_Maio

	public static void showAdWall() {
	}

	/**
	 * Called by the engine once the game starts, to initialize the ad and analytics SDKs in order.
	 * The flag that lets onResume and onPause drive sessions is set only at the end, then the
	 * engine is told through onInitializedSDK.
	 */
	public static void onStartedGame() {

		// Initializes the mobile ads SDK with the application id given here.
		MobileAds.initialize(activity, "ca-app-pub-0000000000000000~0000000000");

		String appToken = activity.getString(R.string.adjust_token);
		String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;

		// Adjust is configured for the production environment with verbose logging, using the app
		// token from resources and the application instance from MainApplication.
		AdjustConfig adjust_config = new AdjustConfig(MainApplication.getInstance(), appToken, environment);
		adjust_config.setLogLevel(LogLevel.VERBOSE);
		Adjust.onCreate(adjust_config);

		// onResume skipped Adjust while isInitializedSDK_ was false, so the first resume is sent
		// here; after this point onResume and onPause take over.
		Adjust.onResume();

		// Turns on automatic session tracking for the IGAWorks SDK against the application
		// instance.
		IgawCommon.autoSessionTracking(MainApplication.getInstance());

		// 유저 id 생성
        String user_id = FileUtil.createUUID();
		// The generated UUID is URL-encoded before use as the user id. If UTF-8 were unsupported,
		// the raw UUID would be kept.
		try {
			user_id = URLEncoder.encode(user_id, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// 유저 id 셋팅
		IgawCommon.setUserId(activity, user_id);

        IgawCommon.startSession(activity);    // 세션 수집 시작

		///// LiveOps ///////////////////////////////////////////////////////////////////////////////////////////////////		
		IgawLiveOps.initialize(activity);

		// Push 메시지 아이콘 셋팅
		IgawLiveOps.setNotificationIconStyle(activity.getApplicationContext(), "push_icon", "ic_launcher", 0xFFE90F0F);

        IgawLiveOps.resume(activity);     // LiveOps 사용을 위한 resume 처리

        // Set only after every SDK call above has returned, so lifecycle callbacks never reach an
        // SDK that is still uninitialized. Because the field is static, it is cleared again by the
        // next onCreate.
        isInitializedSDK_ = true;
        MainActivity.onInitializedSDK();
	}
	/**
	 * Gates the analytics session calls in onResume and onPause; it is written only in onCreate
	 * and onStartedGame.
	 */
	static private boolean	isInitializedSDK_;

	/**
	 * Reads Build.MANUFACTURER on each call, caches it in deviceManufacturer_ and returns it;
	 * brand and model are only logged.
	 */
	public static String getDeviceManufacturer() {

		deviceManufacturer_ = Build.MANUFACTURER;    // 단말의 제조사 명을 가져온다.
		Log.d(TAG, "Manufacturer: " + deviceManufacturer_);

        Log.d(TAG, "Brand: " + Build.BRAND);        // 브랜드 정보
        Log.d(TAG, "Model: " + Build.MODEL);        // 단말 모델명

		return deviceManufacturer_;
	}
}

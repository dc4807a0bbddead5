/*
 * Drives MainActivity through Robolectric to check the screen-level jobs: the now-loading overlay,
 * the exit dialog, the language list, the opening movie, the locally loaded web views and the
 * promotion page. Each test starts from a freshly built activity and calls the static entry points
 * the engine uses. It then idles the main looper so the posted UI work runs before anything is
 * asserted. Reports to the engine are read back from EngineCalls. Private statics such as the
 * loading frame and the web-view map are reached by reflection through the field helper.
 */
package jp.co.welrovan.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import java.lang.reflect.Field;
import java.util.Map;

import jp.co.welrovan.pclosetforeign.R;

import org.cocos2dx.lib.EngineCalls;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWebView;

/** Jobs 2-7: now loading, exit, language, opening movie, local web views, promotion page. */
@RunWith(RobolectricTestRunner.class)
public class ScreenJobsTest {
	/**
	 * Kept so tests can pause, resume and recreate the same activity.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void setUp() {
		// Cleared before building so calls left by an earlier test cannot be counted here.
		EngineCalls.clear();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// Cleared again to drop whatever the activity reported while starting, so each test sees
		// only its own calls.
		EngineCalls.clear();
	}

	/**
	 * The static show, hide and play methods hand their UI work to the main looper, so it takes
	 * effect only once this runs the queued tasks.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Opens a private declared field for reading or writing; the tests pass null as the receiver
	 * because every field they reach this way is static.
	 */
	private static Field field(Class<?> owner, String name) throws Exception {
		Field f = owner.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/**
	 * Pops the next intent the activity started, or null when none is left, so each call consumes
	 * one intent.
	 */
	private Intent nextStarted() {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void nowLoadingShowsAndHides() throws Exception {
		// The frame is a static field, so it is read with a null receiver; it is INVISIBLE right
		// after setup.
		View frame = (View) field(MainActivity.class, "mNowLoadingFrame").get(null);
		assertEquals(View.INVISIBLE, frame.getVisibility());
		MainActivity.showNowLoading();
		idle();
		assertEquals(View.VISIBLE, frame.getVisibility());
		// A layout pass is needed before width and height become non-zero, so the size check
		// proves the shown frame takes up space and is not only flagged visible.
		frame.getRootView().requestLayout();
		idle();
		assertTrue(frame.getWidth() > 0 && frame.getHeight() > 0);
		MainActivity.hideNowLoading();
		idle();
		assertEquals(View.INVISIBLE, frame.getVisibility());
	}

	@Test
	public void exitNoDoesNothingYesEndsTheGame() {
		// No is answered first and must not end the engine; a second dialog is then opened, and
		// Yes must call cocosEnd exactly once.
		MainActivity.showAidExit();
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(EngineCalls.named("cocosEnd").isEmpty());
		MainActivity.showAidExit();
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(1, EngineCalls.named("cocosEnd").size());
	}

	@Test
	public void languageTitleFollowsIndexAndChoiceReachesEngine() {
		// Indexes 0 to 5 map to titles 1 to 6, and the seventh entry, index 6, expects title 1
		// again, so an index past the list falls back to the first title.
		int[] titles = { R.string.lang_select_list_title_1, R.string.lang_select_list_title_2,
				R.string.lang_select_list_title_3, R.string.lang_select_list_title_4,
				R.string.lang_select_list_title_5, R.string.lang_select_list_title_6, R.string.lang_select_list_title_1 };
		for (int i = 0; i < titles.length; i++) {
			MainActivity.showSelectLangListView(i);
			idle();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(activity.getString(titles[i]), shadowOf(dialog).getTitle().toString());
			// The list offers six languages whichever title is shown.
			assertEquals(6, shadowOf(dialog).getItems().length);
		}
		// Picking the fourth row passes its index, 3, to onSelectedLanguage.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		idle();
		assertEquals(3, EngineCalls.last("onSelectedLanguage").args[0]);
	}

	/**
	 * Null once the movie view has been removed, which is how these tests tell that the movie
	 * closed.
	 */
	private VideoView video() {
		return (VideoView) activity.findViewById(R.id.movie_videoView);
	}

	@Test
	public void openingMoviePlaysLanguageFileAndEndsOnceByEndOrSkipTap() {
		// Language 6 expects the English file, the same fallback the language titles use.
		int[] raws = { R.raw.opening_movie_en, R.raw.opening_movie_zh, R.raw.opening_movie_ko, R.raw.opening_movie_fr,
				R.raw.opening_movie_de, R.raw.opening_movie_es, R.raw.opening_movie_en };
		for (int lang = 0; lang < raws.length; lang++) {
			MainActivity.playOpeningMovie(0, 0f, lang);
			idle();
			assertEquals("android.resource://" + activity.getPackageName() + "/" + raws[lang],
					shadowOf(video()).getVideoPath());
			// A stop from the engine removes the view without reporting openingMovieEnd, which is
			// checked after the loop.
			MainActivity.stopOpeningMovie();
			idle();
			assertNull(video());
		}
		assertTrue(EngineCalls.named("openingMovieEnd").isEmpty());

		// Skip off: a tap does nothing; the position survives pause/resume; the end tells the engine once.
		MainActivity.playOpeningMovie(0, 0f, 0);
		idle();
		VideoView vv = video();
		ShadowVideoView sv = shadowOf(vv);
		// Firing the prepared listener by hand is what moves the shadow video to START.
		sv.getOnPreparedListener().onPrepared(null);
		assertEquals(ShadowVideoView.START, sv.getCurrentVideoState());
		activity.findViewById(R.id.movie_frame).performClick();
		idle();
		assertTrue(EngineCalls.named("openingMovieEnd").isEmpty());
		vv.seekTo(1500);
		// Seeking to 0 while paused proves that resume restores the saved 1500 ms rather than
		// keeping the view's own position.
		controller.pause();
		vv.seekTo(0);
		controller.resume();
		idle();
		assertEquals(1500, vv.getCurrentPosition());
		// Natural completion removes the view and reports the end exactly once.
		sv.getOnCompletionListener().onCompletion(null);
		idle();
		assertNull(video());
		assertEquals(1, EngineCalls.named("openingMovieEnd").size());

		// Skip on: a tap closes it and tells the engine.
		MainActivity.playOpeningMovie(1, 0f, 2);
		idle();
		activity.findViewById(R.id.movie_frame).performClick();
		idle();
		assertNull(video());
		assertEquals(2, EngineCalls.named("openingMovieEnd").size());
	}

	@Test
	@Config(qualifiers = "w640dp-h960dp-mdpi")
	@SuppressWarnings("deprecation")
	public void localWebViewsScaleFrom320AndRouteLinks() throws Exception {
		// On this 640-px-wide mdpi display the scale rate from the 320 base is 2, so each 100x50
		// size becomes 200x100.
		MainActivity.ServiceRequestLocalLeft("info", 10, 20, 100, 50, 901);
		MainActivity.ServiceRequestLocalCenter("news", 10, 20, 100, 50, 902);
		idle();
		@SuppressWarnings("unchecked")
		Map<Integer, WebView> views = (Map<Integer, WebView>) field(MainActivity.class, "mWebViews").get(null);
		WebView left = views.get(901);
		WebView centre = views.get(902);
		Point size = new Point();
		activity.getWindowManager().getDefaultDisplay().getSize(size);
		assertEquals(640, size.x); // rate 2
		assertEquals("file:///android_asset/info.html", shadowOf(left).getLastLoadedUrl());
		assertEquals("file:///android_asset/news.html", shadowOf(centre).getLastLoadedUrl());
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) left.getLayoutParams();
		assertEquals("200x100 at 20,20", lp.width + "x" + lp.height + " at " + lp.leftMargin + "," + lp.topMargin);
		// The centred view's top margin is half the display height plus 40, so it depends on the
		// screen height as well as on the arguments.
		lp = (LinearLayout.LayoutParams) centre.getLayoutParams();
		assertEquals("200x100 at 40," + (size.y / 2 + 40),
				lp.width + "x" + lp.height + " at " + lp.leftMargin + "," + lp.topMargin);

		ShadowWebView sl = shadowOf(left);
		assertTrue(sl.getWebViewClient().shouldOverrideUrlLoading(left, "native://example.com/a"));
		assertEquals("http://example.com/a", nextStarted().getDataString());
		assertTrue(sl.getWebViewClient().shouldOverrideUrlLoading(left, "natives://example.com/b"));
		assertEquals("https://example.com/b", nextStarted().getDataString());
		// A plain https link in the left view returns false and starts nothing, so it loads inside
		// the view.
		assertFalse(sl.getWebViewClient().shouldOverrideUrlLoading(left, "https://example.com/c"));
		assertNull(nextStarted());
		ShadowWebView sc = shadowOf(centre);
		assertTrue(sc.getWebViewClient().shouldOverrideUrlLoading(centre, "native://example.com/d"));
		assertEquals("http://example.com/d", nextStarted().getDataString());
		// The centred view differs: it also takes a plain https link and opens it as ACTION_VIEW
		// in another app.
		assertTrue(sc.getWebViewClient().shouldOverrideUrlLoading(centre, "https://example.com/e"));
		Intent browser = nextStarted();
		assertEquals(Intent.ACTION_VIEW + " https://example.com/e", browser.getAction() + " " + browser.getDataString());

		// ServiceExist answers with an int, 1 or 0. Removal drops the map entry and detaches each
		// view from its parent.
		assertEquals(1, MainActivity.ServiceExist(901));
		MainActivity.ServiceRemove(901);
		MainActivity.ServiceRemove(902);
		idle();
		assertEquals(0, MainActivity.ServiceExist(901));
		assertNull(left.getParent());
		assertNull(centre.getParent());
	}

	/**
	 * A back-key release must be consumed by the activity, and the idle lets any posted close run.
	 */
	private void back() {
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
		idle();
	}

	/**
	 * Opening the page mutes background music through enableBGMSound(false); the web view is
	 * looked up under the static root view.
	 */
	private WebView promotionPage(String url) {
		RecmWebView.loadurl(activity, url);
		idle();
		assertEquals(false, EngineCalls.last("enableBGMSound").args[0]);
		return (WebView) RecmWebView.mRootView.findViewById(R.id.view_recm_web_view);
	}

	/**
	 * A closed page has is_show cleared, an empty root, its web view destroyed and music turned
	 * back on.
	 */
	private void assertClosed(WebView wv) {
		assertFalse(RecmWebView.is_show);
		assertEquals(0, RecmWebView.mRootView.getChildCount());
		assertTrue(shadowOf(wv).wasDestroyCalled());
		assertEquals(true, EngineCalls.last("enableBGMSound").args[0]);
	}

	@Test
	public void promotionPageMutesGoesBackAndClosesWithMusicBack() throws Exception {
		// These statics outlive any single activity, so each is set to a known empty start.
		RecmWebView.mRootView = null;
		RecmWebView.is_show = false;
		field(RecmWebView.class, "_progress").set(null, null); // no page has started yet in this process

		// GAPS join 5: the back key closes a page that never started.
		WebView wv = promotionPage("https://example.com/promo");
		back();
		assertClosed(wv);

		// Back goes back in the history first (and waits while that page loads), then closes.
		wv = promotionPage("https://example.com/promo");
		ShadowWebView sw = shadowOf(wv);
		sw.performSuccessfulPageLoadClientCallbacks();
		wv.loadUrl("https://example.com/promo/next");
		idle();
		sw.pushEntryToHistory("https://example.com/promo");
		sw.pushEntryToHistory("https://example.com/promo/next");
		back();
		assertEquals(1, sw.getGoBackInvocations());
		// The second back arrives while that earlier page is still loading; it neither goes back
		// again nor closes.
		back();
		assertTrue(RecmWebView.is_show);
		// Once loading finishes and no earlier entry is left, the third back closes the page
		// without another goBack.
		sw.getWebViewClient().onPageFinished(wv, "https://example.com/promo");
		back();
		assertEquals(1, sw.getGoBackInvocations());
		assertClosed(wv);

		// The close button closes it.
		wv = promotionPage("https://example.com/promo");
		RecmWebView.mRootView.findViewById(R.id.btn_recm_web_view_close).performClick();
		idle();
		assertClosed(wv);

		// After the activity is recreated, a page shows in the new one.
		activity = controller.recreate().get();
		assertSame(promotionPage("https://example.com/promo"), activity.findViewById(R.id.view_recm_web_view));
	}
}

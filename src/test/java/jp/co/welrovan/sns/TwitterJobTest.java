/*
 * Tests SnsManager.postTwitter against TwitterApiServer, which runs for the whole class and keeps
 * the statuses it receives. The first post opens TwitterLogin for a result. login() fetches the
 * authorize URL without following redirects to learn the callback, then runs TwitterLogin with the
 * same intent and either finishes its page on that callback or presses back. It feeds the result
 * back to MainActivity. Later posts, even after the activity is rebuilt, go out without a login.
 * setUp resets the server and clears the default shared preferences so each test starts signed
 * out; results arrive from AsyncTasks, so awaitResult() polls.
 */
package jp.co.welrovan.sns;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import jp.co.welrovan.game.MainActivity;
import jp.co.welrovan.pclosetforeign.R;

import org.cocos2dx.lib.EngineCalls;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import twitterapi.TwitterApiServer;

/** Job 24: postTwitter signs in through TwitterLogin when needed and posts to the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class TwitterJobTest {
	/**
	 * Replaced by start() in the middle of a test to play a fresh launch of the game.
	 */
	private MainActivity activity;

	@BeforeClass
	public static void startServer() throws Exception {
		TwitterApiServer.start();
	}

	@AfterClass
	public static void stopServer() {
		TwitterApiServer.stop();
	}

	@Before
	public void setUp() {
		TwitterApiServer.reset();
		// commit() writes at once, so the cleared preferences are in place before the activity
		// below is built.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
		activity = start();
	}

	/**
	 * Clears the started activities and the engine record after startup, so later checks only see
	 * what the test's own post caused.
	 */
	private static MainActivity start() {
		MainActivity started = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		shadowOf(started).clearNextStartedActivities();
		EngineCalls.clear();
		return started;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until done, for work that the AsyncTasks post. */
	private static void await(BooleanSupplier done) throws InterruptedException {
		// A 15-second deadline, longer than in the sharing tests, to leave time for uploads to the
		// local server.
		long end = System.currentTimeMillis() + 15000;
		for (idle(); !done.getAsBoolean(); idle()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	/** The engine's call, then OK on the dialog with the text as given. */
	private void post(String text, String file, boolean isVideo, int req) {
		// An image goes as the third argument and a video as the fifth, with "" in the other slot.
		SnsManager.postTwitter(text, "", isVideo ? "" : file, isVideo, isVideo ? file : "", req);
		idle();
		// OK is tapped without idling; login() or awaitResult() waits for the work it starts.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
	}

	/** The login screen that the post opened, after the browser has been to the authorize page. */
	private TwitterLogin login(boolean approve) throws Exception {
		ShadowActivity main = shadowOf(activity);
		await(() -> main.peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult started = main.getNextStartedActivityForResult();
		assertEquals(TwitterLogin.class.getName(), started.intent.getComponent().getClassName());
		// Redirects are off so the Location header holds the callback URL with its oauth_token,
		// which is checked to start with TwitterClient.CALLBACK_URL.
		HttpURLConnection page = (HttpURLConnection) new URL(started.intent.getStringExtra("auth_url")).openConnection();
		page.setInstanceFollowRedirects(false);
		String callback = page.getHeaderField("Location");
		assertTrue(callback, callback.startsWith(TwitterClient.CALLBACK_URL + "?oauth_token="));

		TwitterLogin login = Robolectric.buildActivity(TwitterLogin.class, started.intent).setup().get();
		// The login screen's first child is the WebView; its second child is a bar whose first
		// child is the back button.
		ViewGroup screen = (ViewGroup) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
		WebView web = (WebView) screen.getChildAt(0);
		if (approve) {
			// Reporting that the callback page finished loading is what approves the login.
			shadowOf(web).getWebViewClient().onPageFinished(web, callback);
		} else {
			((ViewGroup) screen.getChildAt(1)).getChildAt(0).performClick();	// the back button
		}
		assertTrue(login.isFinishing());
		// Approved or not, the login has finished; its result code and intent are handed to the
		// main activity as the answer to its request.
		main.receiveResult(started.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		return login;
	}

	private static List<Object> awaitResult() throws InterruptedException {
		await(() -> EngineCalls.last("onCallbackSNSResult") != null);
		// One more idle after the result, so work posted along with it has run before the caller
		// checks toasts.
		idle();
		return Arrays.asList(EngineCalls.last("onCallbackSNSResult").args);
	}

	/**
	 * Size 0 writes a 16x9 PNG; any other size writes that many zero bytes. For example, 3 * 1024
	 * * 1024 + 17 = 3,145,745 bytes, which is one full 2 MB chunk and one of 1 MB + 17.
	 */
	private File file(String name, int size) throws Exception {
		File file = new File(activity.getFilesDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			if (size == 0) {
				Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			} else {
				out.write(new byte[size]);
			}
		}
		return file;
	}

	@Test
	public void firstPostSignsInWithTheImageAndLaterPostsReuseTheStoredToken() throws Exception {
		File image = file("shot.png", 0);
		post("Cleared chapter 3!", image.getPath(), false, 7);
		assertEquals(Activity.RESULT_OK, shadowOf(login(true)).getResultCode());
		assertEquals(Arrays.asList(3, true, 7), awaitResult());
		assertEquals(activity.getString(R.string.twitter_tweet_done), ShadowToast.getTextOfLatestToast());
		TwitterApiServer.Tweet first = TwitterApiServer.statuses().get(0);
		assertEquals("Cleared chapter 3!", first.text);
		assertEquals(image.length(), first.mediaSize);

		// The game starts again: the stored token is used without a login, and a video goes up in
		// 2 MB chunks.
		activity = start();
		File video = file("clip.mp4", 3 * 1024 * 1024 + 17);
		post("Watch this", video.getPath(), true, 8);
		assertEquals(Arrays.asList(3, true, 8), awaitResult());
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		assertEquals(2, TwitterApiServer.statuses().size());
		TwitterApiServer.Tweet second = TwitterApiServer.statuses().get(1);
		assertEquals("Watch this", second.text);
		assertEquals(video.length(), second.mediaSize);
		assertEquals(first.screenName, second.screenName);

		// A video that can't be read goes as text alone, not with the earlier post's video.
		EngineCalls.clear();
		post("No clip", new File(activity.getFilesDir(), "none.mp4").getPath(), true, 9);
		assertEquals(Arrays.asList(3, true, 9), awaitResult());
		assertEquals(0, TwitterApiServer.statuses().get(2).mediaSize);
	}

	@Test
	public void longTextIsCutTo140AndARepeatIsRefusedAsDuplicate() throws Exception {
		// Replacing each run of five gives "abcde" 30 times, 150 characters; the sent status keeps
		// the first 140, which is 28 repeats.
		char[] chars = new char[150];
		Arrays.fill(chars, 'a');
		String text = new String(chars).replace("aaaaa", "abcde");
		post(text, "", false, 11);
		login(true);
		assertEquals(Arrays.asList(3, true, 11), awaitResult());
		assertEquals(text.substring(0, 140), TwitterApiServer.statuses().get(0).text);

		EngineCalls.clear();
		// No login is needed for this second post; the server refuses the same text, so 12 fails
		// with the duplicate toast and only one status is kept.
		post(text, "", false, 12);
		assertEquals(Arrays.asList(3, false, 12), awaitResult());
		assertEquals(activity.getString(R.string.twitter_error_duplicate), ShadowToast.getTextOfLatestToast());
		assertEquals(1, TwitterApiServer.statuses().size());
	}

	@Test
	public void cancelledLoginReportsFailureAndPostsNothing() throws Exception {
		post("Never sent", "", false, 21);
		// Pressing back cancels the login, so the post reports failure and the server receives
		// nothing.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(login(false)).getResultCode());
		assertEquals(Arrays.asList(3, false, 21), awaitResult());
		assertTrue(TwitterApiServer.statuses().isEmpty());
	}
}

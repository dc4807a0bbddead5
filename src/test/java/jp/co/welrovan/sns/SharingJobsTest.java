/*
 * Drives SnsManager's sharing calls inside a Robolectric MainActivity and checks what each one
 * starts, shows and reports to the engine. Each test makes a post call and idles the main looper
 * so the posted work runs. It then answers the started activity with reply(), or fills in and taps
 * the dialog with confirm(). Last, it compares the arguments of the latest "onCallbackSNSResult"
 * engine call with {service, ok, request}; here 1 is the Facebook paths, 2 LINE and 4 Instagram.
 * Graph posts finish on a background thread, so those tests poll with await() instead of a single
 * idle().
 */
package jp.co.welrovan.sns;

import static com.facebook.CallbackManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import jp.co.welrovan.game.MainActivity;
import jp.co.welrovan.pclosetforeign.R;

import org.cocos2dx.lib.EngineCalls;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SharingJobsTest {
	/**
	 * Built fresh for each test; the helpers use its files directory, package manager and queue of
	 * started activities.
	 */
	private MainActivity activity;

	@Before
	public void setUp() {
		// The EngineCalls record, the executed Graph requests and the login are static state, so
		// they are reset first; with the logout each test starts signed out, and graphDialog()
		// then has to sign in.
		EngineCalls.clear();
		GraphRequest.clearExecuted();
		LoginManager.getInstance().logOut();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		// Drops whatever the startup launched, so reply() and getNextStartedActivity() only see
		// activities that the test's own calls started.
		shadowOf(activity).clearNextStartedActivities();
		// Cleared a second time because building and idling the activity can itself make engine
		// calls, which EngineCalls.last() would otherwise find.
		EngineCalls.clear();
	}

	/**
	 * Runs the tasks now queued on the main looper, so work the code under test posted there takes
	 * effect before the next assertion.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until done, for work that a background thread posts. */
	private static void await(BooleanSupplier done) throws InterruptedException {
		// A 10-second deadline: the loop idles, checks the condition, and sleeps 10 ms between
		// checks so a background thread can post more work. It fails with "timed out" once the
		// deadline has passed.
		long end = System.currentTimeMillis() + 10000;
		for (idle(); !done.getAsBoolean(); idle()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	/**
	 * Each call overwrites the same post.png with an 8x6 magenta PNG; the Facebook share test
	 * checks that width 8 on the shared photo.
	 */
	private String png() throws Exception {
		File file = new File(activity.getFilesDir(), "post.png");
		Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.MAGENTA);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getAbsolutePath();
	}

	/** Plays the Facebook app: answers the latest activity started for a result; returns its request. */
	private Intent reply(int resultCode, Intent data) {
		// Taking the entry consumes it, so the next reply() answers the next activity started for
		// a result. The assertions fail when nothing was started or when the intent was not
		// addressed to FACEBOOK_APP.
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertNotNull("nothing started for a result", started);
		assertEquals(FACEBOOK_APP, started.intent.getPackage());
		shadowOf(activity).receiveResult(started.intent, resultCode, data);
		idle();
		return started.intent;
	}

	/**
	 * The token counts the permissions, e.g. granted("public_profile", "publish_actions") carries
	 * "token-2".
	 */
	private static Intent granted(String... permissions) {
		return new Intent().putExtra(EXTRA_ACCESS_TOKEN, "token-" + permissions.length)
			.putExtra(EXTRA_USER_ID, "1001").putExtra(EXTRA_NAME, "Hanako")
			.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(Arrays.asList(permissions)));
	}

	/**
	 * The expected values are autoboxed to Integer, Boolean and Integer, so the recorded args must
	 * hold those same boxed types and be in this order.
	 */
	private static void assertSns(int sns, boolean ok, int req) {
		EngineCalls.Call call = EngineCalls.last("onCallbackSNSResult");
		assertNotNull("no SNS result", call);
		assertArrayEquals(new Object[] {sns, ok, req}, call.args);
	}

	/**
	 * Registers the package with the shadow package manager, so the app's check for the LINE or
	 * Instagram app finds it installed.
	 */
	private void install(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		shadowOf(activity.getPackageManager()).installPackage(info);
	}

	private static Dialog snsDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		return dialog;
	}

	/**
	 * Sets the dialog's text and taps OK, then idles so whatever OK posted has run before the
	 * caller checks.
	 */
	private static void confirm(Dialog dialog, String text) {
		((EditText) dialog.findViewById(R.id.editText)).setText(text);
		dialog.findViewById(R.id.btnOK).performClick();
		idle();
	}

	@Test
	public void facebookShareReportsThePostedAnswer() throws Exception {
		// The share intent goes to FACEBOOK_APP; answering it RESULT_OK with a post id gives {1,
		// true, 25} and the "post done" toast.
		SnsManager.postFaceBook("#tag", "", png(), false, "", 25);
		idle();
		Intent share = reply(Activity.RESULT_OK, new Intent().putExtra(EXTRA_POST_ID, "1001_77"));
		assertEquals(ACTION_SHARE, share.getAction());
		assertEquals("#tag", share.getStringExtra(EXTRA_HASHTAG));
		List<Bitmap> photos = share.getParcelableArrayListExtra(EXTRA_PHOTOS);
		assertEquals(8, photos.get(0).getWidth());
		assertSns(1, true, 25);
		assertEquals(activity.getString(R.string.facebook_post_done), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void facebookShareFailsOnMissingImageAndOnCancel() throws Exception {
		// A path with no file behind it fails at once, and nothing is started for a result.
		SnsManager.postFaceBook("#tag", "", new File(activity.getFilesDir(), "none.png").getPath(), false, "", 31);
		idle();
		assertSns(1, false, 31);
		assertNull(shadowOf(activity).getNextStartedActivityForResult());

		// This time a share is started, but RESULT_CANCELED with no data is reported as a failure
		// and shows the "other error" toast.
		SnsManager.postFaceBook("#tag", "", png(), false, "", 32);
		idle();
		reply(Activity.RESULT_CANCELED, null);
		assertSns(1, false, 32);
		assertEquals(activity.getString(R.string.facebook_error_other), ShadowToast.getTextOfLatestToast());
	}

	/** Opens the Graph dialog, signs in through its login button when needed, and confirms text. */
	private void graphDialog(String image, int req, String text) throws Exception {
		// OK stays disabled while nobody is signed in; the login button then starts a login for a
		// result, which is granted only public_profile. The awaited activity is the next one
		// started for a result, which the callers answer as the publish-permission login.
		SnsManager.postFaceBookGraphApi("original", "", image, false, "", req);
		idle();
		Dialog dialog = snsDialog();
		Button ok = dialog.findViewById(R.id.btnOK);
		if (!ok.isEnabled()) {
			dialog.findViewById(R.id.fb_login_button).performClick();
			Intent login = reply(Activity.RESULT_OK, granted("public_profile"));
			assertEquals(ACTION_LOGIN, login.getAction());
			assertTrue(ok.isEnabled());
		}
		confirm(dialog, text);
		assertFalse(dialog.isShowing());
		await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
	}

	@Test
	public void facebookGraphPostsThePhotoAfterThePublishLogin() throws Exception {
		graphDialog(png(), 26, "edited caption");
		// The request of this second login asked for publish_actions. Granting it lets the
		// background post run, which ends with one request to /me/photos carrying the picture
		// bytes and the text typed in the dialog.
		Intent login = reply(Activity.RESULT_OK, granted("public_profile", "publish_actions"));
		assertTrue(login.getStringArrayListExtra(EXTRA_PERMISSIONS).contains("publish_actions"));
		await(() -> EngineCalls.last("onCallbackSNSResult") != null);
		assertSns(1, true, 26);
		List<GraphRequest> sent = GraphRequest.executed();
		assertEquals(1, sent.size());
		assertEquals("/me/photos", sent.get(0).getGraphPath());
		assertTrue(sent.get(0).getAccessToken().getPermissions().contains("publish_actions"));
		assertTrue(sent.get(0).getParameters().getByteArray("picture").length > 0);
		assertEquals("edited caption", sent.get(0).getParameters().getString("caption"));
	}

	@Test
	public void facebookGraphFailsWithoutPublishPermissionOnCancelledLoginOrOnAnErrorAnswer() throws Exception {
		// Three failing posts in a row share one image: a missing permission, a cancelled login
		// and a refused token.
		String image = png();
		graphDialog(image, 41, "text");
		// The publish login is granted only public_profile, so nothing can be posted and 41 fails.
		reply(Activity.RESULT_OK, granted("public_profile"));
		await(() -> EngineCalls.last("onCallbackSNSResult") != null);
		assertSns(1, false, 41);

		// Still signed in from the first post: OK is enabled at once.
		EngineCalls.clear();
		graphDialog(image, 42, "text");
		reply(Activity.RESULT_CANCELED, null);
		assertSns(1, false, 42);
		assertTrue(GraphRequest.executed().isEmpty());
		// The post is over: a later result is not taken for its own.
		assertFalse(FacebookClient.onActivityResult(1, Activity.RESULT_OK, null));

		// A token that the Graph API refuses: its error answer is a failure.
		EngineCalls.clear();
		graphDialog(image, 43, "text");
		// An empty access token still lets one Graph request go out, but its error answer reports
		// 43 as failed.
		reply(Activity.RESULT_OK, granted("public_profile", "publish_actions").putExtra(EXTRA_ACCESS_TOKEN, ""));
		await(() -> EngineCalls.last("onCallbackSNSResult") != null);
		assertSns(1, false, 43);
		assertEquals(1, GraphRequest.executed().size());
	}

	@Test
	public void facebookGraphLoginErrorWithNoDialogBoundReportsFailure() throws Exception {
		// Calls FacebookClient directly with a callback that records each (ok, req) pair. Because
		// no dialog is bound, the post goes straight to a login; its EXTRA_ERROR answer must
		// produce exactly one failure, [false, 44].
		List<Object> results = new ArrayList<>();
		FacebookClient.initGraphApi(activity, (ok, req) -> results.add(Arrays.asList(ok, req)));
		FacebookClient.initDialog(null);
		FacebookClient.postGraphApi("text", "", png(), false, "", 44);
		await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		reply(Activity.RESULT_OK, new Intent().putExtra(EXTRA_ERROR, "login failed"));
		assertEquals(Arrays.asList(Arrays.asList(false, 44)), results);
	}

	@Test
	public void facebookSiteOpensAndReportsSuccess() {
		// The three-argument call opens the Facebook site with ACTION_VIEW and reports success
		// right away; the "url" argument is not what is opened.
		SnsManager.postFaceBook("text", "url", 27);
		idle();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("https://www.facebook.com"), intent.getData());
		assertSns(1, true, 27);
	}

	@Test
	public void lineSendsTheEditedTextOrPromptsInstall() {
		// LINE is not installed yet: confirming shows the install prompt, starts nothing and
		// reports nothing.
		SnsManager.postLine("message", 28);
		idle();
		confirm(snsDialog(), "edited message");
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.line_download_dlmess), shadowOf(prompt).getMessage().toString());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertNull(EngineCalls.last("onCallbackSNSResult"));

		install("jp.naver.line.android");
		SnsManager.postLine("message", 29);
		idle();
		confirm(snsDialog(), "edited message");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("line://msg/text/edited%20message", intent.getData().toString());
		assertSns(2, true, 29);
	}

	@Test
	public void instagramSharesThroughFileProviderOrPromptsInstall() throws Exception {
		// Instagram shows no text dialog. Without the app installed, only the install prompt
		// appears and nothing is reported.
		String image = png();
		SnsManager.postInstagram(image, false, false, 29);
		idle();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.instagram_download_dlmess), shadowOf(prompt).getMessage().toString());
		assertNull(EngineCalls.last("onCallbackSNSResult"));

		install("com.instagram.android");
		SnsManager.postInstagram(image, false, false, 30);
		idle();
		// With the app installed, an ACTION_SEND for a result goes to it. It carries a content URI
		// from the app's provider for a copy of the image, made as instagram.png under the package
		// name in external storage and equal in length to the source.
		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_SEND, intent.getAction());
		assertEquals("com.instagram.android", intent.getPackage());
		assertEquals("image/png", intent.getType());
		Uri stream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content", stream.getScheme());
		assertEquals("jp.co.welrovan.pclosetforeign.provider", stream.getAuthority());
		File copy = new File(Environment.getExternalStorageDirectory(), activity.getPackageName() + "/instagram.png");
		assertEquals(new File(image).length(), copy.length());
		assertSns(4, true, 30);
	}

	@Test
	public void snsDialogKeepsOpenOnEmptyTextAndCloseEnablesMusic() {
		// An empty text is not accepted: the dialog stays open. Since LINE is not installed here,
		// accepting the text would have shown the install prompt, so a null alert shows nothing
		// went on.
		SnsManager.postLine("message", 33);
		idle();
		Dialog dialog = snsDialog();
		confirm(dialog, "");
		assertTrue(dialog.isShowing());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Close dismisses the dialog, turns the background music back on with true and reports no
		// result.
		dialog.findViewById(R.id.btnClose).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertArrayEquals(new Object[] {true}, EngineCalls.last("enableBGMSound").args);
		assertNull(EngineCalls.last("onCallbackSNSResult"));
	}
}

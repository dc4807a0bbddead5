/*
 * Checks the utility jobs that MainActivity, FileUtil, MetaUtil, PermissionActivity,
 * LocalPushManager and DebugUtil offer the engine. These cover device facts, links and mail, file
 * writes and copies, the stored UUID and toasts, manifest metadata, the storage permission, local
 * push scheduling and debug taps. Setup clears engine calls, resets LiveOps and builds a fresh
 * activity. Calls that post their work are followed by an idle of the main looper.
 */
package jp.co.welrovan.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.igaworks.liveops.IgawLiveOps;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import jp.co.welrovan.sns.MetaUtil;
import jp.co.welrovan.sns.exToast;

import org.cocos2dx.lib.EngineCalls;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

/** Jobs 9-14: device facts, links and mail, files, storage permission, local push, debug. */
@RunWith(RobolectricTestRunner.class)
public class UtilityJobsTest {
	private MainActivity activity;

	@Before
	public void setUp() {
		EngineCalls.clear();
		IgawLiveOps.reset();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	@Config(qualifiers = "w600dp-h960dp-xhdpi")
	public void deviceFacts() {
		ShadowBuild.setManufacturer("Welrovan");
		assertTrue(MainActivity.isTablet());
		assertEquals(1, MainActivity.getVersionCode());
		assertEquals("Welrovan", MainActivity.getDeviceManufacturer());
		assertEquals(2f, FileUtil.getDensity(), 0f);
		assertEquals(new Point(1200, 1920), FileUtil.getRealSize(activity));
		assertEquals(new Point(1200, 1920), FileUtil.getDisplaySize(activity));
		assertEquals(new Point(1200, 1920), FileUtil.getViewSize(activity.getWindow().getDecorView()));
	}

	@Test
	public void linksAndMailOpenTheirActivities() {
		// goURL posts its work and needs the idle; launchUrl starts its view intent directly.
		MainActivity.goURL("https://example.com/a", 0);
		idle();
		Intent i = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " https://example.com/a", i.getAction() + " " + i.getDataString());
		MainActivity.launchUrl("https://example.com/b");
		i = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " https://example.com/b", i.getAction() + " " + i.getDataString());
		// Mail opens as ACTION_SENDTO with a mailto: URI for the address, and the subject and body
		// travel as extras.
		MainActivity.sendMail("help@example.com", "Subject", "Body");
		idle();
		i = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO + " mailto:help@example.com", i.getAction() + " " + i.getDataString());
		assertEquals("Subject", i.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Body", i.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void filesAreWrittenCopiedAndScanned() throws Exception {
		String pictures = FileUtil.getExternalStorageDirectory();
		byte[] data = { 1, 2, 3, 4 };
		// saveStill writes through the main looper, so the file exists only after the idle.
		MainActivity.saveStill(data, pictures + "/still.png");
		idle();
		assertArrayEquals(data, Files.readAllBytes(new File(pictures, "still.png").toPath()));

		String dir = activity.getFilesDir() + "/a/b";
		FileUtil.mkdirs(dir);
		assertTrue(new File(dir).isDirectory());
		FileUtil.copy(pictures + "/still.png", dir + "/copy.png");
		assertArrayEquals(data, Files.readAllBytes(new File(dir, "copy.png").toPath()));

		String asset = "images/android-logo-mask.png";
		// The three-argument copy reads its source from the app's assets instead of the file
		// system.
		FileUtil.copy(asset, dir + "/asset.png", activity.getAssets());
		try (InputStream in = activity.getAssets().open(asset)) {
			assertArrayEquals(in.readAllBytes(), Files.readAllBytes(new File(dir, "asset.png").toPath()));
		}

		// The copied file's path must reach the media scanner.
		FileUtil.updateGallery(dir + "/copy.png");
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(dir + "/copy.png"));
	}

	@Test
	public void uuidIsKeptAndToastsShow() {
		String uuid = FileUtil.createUUID();
		// 36 is the length of a standard UUID string. A second call returns the same value, kept
		// in user_info_pref under appli_user_uuid.
		assertEquals(36, uuid.length());
		assertEquals(uuid, FileUtil.createUUID());
		assertEquals(uuid, activity.getSharedPreferences("user_info_pref", Context.MODE_PRIVATE)
				.getString("appli_user_uuid", null));

		// FileUtil shows long toasts, while exToast is a runnable that shows its text centred.
		FileUtil.toast("saved");
		assertEquals("saved", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
		new exToast(activity, "centred").run();
		assertEquals("centred", ShadowToast.getTextOfLatestToast());
		assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
	}

	@Test
	public void metaDataIsReadFromTheApplicationInfo() {
		ApplicationInfo info = shadowOf(activity.getPackageManager())
				.getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo;
		Bundle meta = new Bundle();
		meta.putBoolean("flag", true);
		meta.putInt("count", 7);
		meta.putString("name", "value");
		// The metadata is set on the package manager's mutable info so the readers see it.
		info.metaData = meta;
		assertTrue(MetaUtil.getBooleanFromApplicationMeta(activity, "flag"));
		assertEquals(7, MetaUtil.getIntFromApplicationMeta(activity, "count"));
		assertEquals("value", MetaUtil.getStringFromApplicationMeta(activity, "name"));
		// A missing int key reads as 0, but with no metadata at all the int reader gives -1, the
		// boolean reader false and the string reader null.
		assertEquals(0, MetaUtil.getIntFromApplicationMeta(activity, "missing"));
		info.metaData = null;
		assertFalse(MetaUtil.getBooleanFromApplicationMeta(activity, "flag"));
		assertEquals(-1, MetaUtil.getIntFromApplicationMeta(activity, "count"));
		assertNull(MetaUtil.getStringFromApplicationMeta(activity, "name"));
	}

	@Test
	public void storagePermissionAnswersAndAsksWithCode1() {
		String write = Manifest.permission.WRITE_EXTERNAL_STORAGE;
		shadowOf(activity.getApplication()).grantPermissions(write);
		assertTrue(PermissionActivity.getStoragePermission());
		shadowOf(activity.getApplication()).denyPermissions(write);
		assertFalse(PermissionActivity.getStoragePermission());
		// Asking requests only WRITE_EXTERNAL_STORAGE, with request code 1.
		PermissionActivity.showStoragePermissionDiarog();
		assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
		assertArrayEquals(new String[] { write }, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
	}

	@Test
	public void localPushIsKeptScheduledCancelledAndSetUpAgain() {
		// The manager keeps the first activity's preferences for the process: start from none kept.
		LocalPushManager manager = LocalPushManager.getInstance(activity);
		// Each label kept from earlier tests is reset so only this test's pushes remain.
		for (String label : manager.getLabels()) {
			manager.resetData(label);
		}
		MainActivity.RequestLocalPush(60, "Come back", "ab"); // id 97 + 98
		MainActivity.RequestLocalPush(-30, "Missed", "day"); // id 100 + 97 + 121
		// Pushes are keyed by id, 195 for "ab" and 318 for "day"; the first field is the delay and
		// the second the text.
		Map<Integer, Object[]> pushes = IgawLiveOps.scheduledPushes();
		assertEquals(60, (Long) pushes.get(195)[0], 1); // a millisecond may pass before it is scheduled
		assertEquals("Come back", pushes.get(195)[1]);
		// The -30 delay lies in the past, so that push is scheduled with delay 0.
		assertEquals(0L, pushes.get(318)[0]);

		IgawLiveOps.reset();
		// After the schedule is emptied, setting up again re-schedules from the kept data with the
		// same ids and delays.
		manager.setupAllLocalPush();
		pushes = IgawLiveOps.scheduledPushes();
		assertEquals(60, (Long) pushes.get(195)[0], 1);
		assertEquals("Come back", pushes.get(195)[1]);
		assertEquals(0L, pushes.get(318)[0]);
		assertEquals(Arrays.asList("ab"), Arrays.asList(manager.getLabels())); // the past one is scheduled, then forgotten

		// Cancelling by label unschedules that id and forgets the label.
		MainActivity.CancelLocalPush("ab");
		assertFalse(IgawLiveOps.scheduledPushes().containsKey(195));
		assertEquals(0, manager.getLabels().length);
	}

	@Test
	public void debugTapsRepeatUntilStoppedAndReportsIds() throws Exception {
		// count is private and static, so it is read by reflection to watch ticks happen.
		Field count = DebugUtil.class.getDeclaredField("count");
		count.setAccessible(true);
		int before = count.getInt(null);
		DebugUtil.startTouchEvent();
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		// Ticks are timed in real time and land on the main looper, so the loop sleeps and idles
		// up to 100 times, about 2 seconds, until two ticks have arrived.
		for (int i = 0; i < 100 && count.getInt(null) < before + 2; i++) {
			Thread.sleep(20);
			main.idle();
		}
		DebugUtil.stopTouchEvent();
		// The first wait and idle let a tick already under way finish; the count then holding
		// through a further 150 ms shows that no more arrive.
		Thread.sleep(120);
		main.idle();
		int stopped = count.getInt(null);
		assertTrue(stopped >= before + 2);
		Thread.sleep(150);
		main.idle();
		assertEquals(stopped, count.getInt(null));

		// The id info text opens with the Chartboost app id label.
		assertTrue(DebugUtil.getIdInfoString().startsWith("Chartboost AppID : "));

		// printMemory logs the memory class in MB under the memory:: tag, 192 here.
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryClass(192);
		DebugUtil.printMemory();
		assertTrue(ShadowLog.getLogsForTag("memory::").stream().anyMatch(l -> l.msg.contains("getMemoryClass      = 192 [MB]")));
	}
}

/*
 * Robolectric tests of MainActivity's rate prompt. Each showReviewPopup call counts as one launch;
 * the dialog appears on the fifth and offers rate, feedback mail and remind-later. After rate or
 * feedback it stays away until resetReviewStatus, and remind-later holds it back for three days of
 * the test's clock, which the rate library follows because its package is instrumented.
 */
package jp.co.welrovan.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.cocos2dx.lib.EngineCalls;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

// The rate library is instrumented so that its clock is the test's (days can pass).
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "hotchemi.android.rate")
public class ReviewJobTest {
	private MainActivity activity;

	@Before
	public void setUp() {
		EngineCalls.clear();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Supplies the mail address, subject, message and two button texts that the dialog and the
		// feedback mail use.
		MainActivity.updateReviewMessage("help@example.com", "Feedback", "Enjoying it?", "Rate now", "Write to us");
	}

	// Launches the game n times; answers the rate dialog showing afterwards, or null.
	private AlertDialog launch(int n) {
		for (int i = 0; i < n; i++) {
			MainActivity.showReviewPopup();
		}
		// Running the main looper lets a dialog posted by the last call actually show.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The latest dialog may be an older, dismissed one, so only a dialog that is still showing
		// counts.
		return d != null && d.isShowing() ? d : null;
	}

	private Intent click(AlertDialog d, int which) {
		d.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Returns the intent the click started, or null when it started nothing.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void rateShowsAtFifthLaunchOpensStoreAndResetShowsAgain() {
		// Four launches give no dialog; the fifth below does.
		assertNull(launch(4));
		assertFalse(MainActivity.isShowingReviewPopup());
		AlertDialog d = launch(1);
		assertNotNull(d);
		assertEquals("Enjoying it?", shadowOf(d).getMessage().toString());
		assertEquals("Rate now", d.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		Intent store = click(d, AlertDialog.BUTTON_POSITIVE);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
		assertFalse(MainActivity.isShowingReviewPopup());
		// After rating, a further launch shows nothing.
		assertNull(launch(1));

		MainActivity.resetReviewStatus();
		// After a reset the prompt is due again at the next launch.
		assertTrue(MainActivity.isShowingReviewPopup());
		assertNotNull(launch(1));
	}

	@Test
	public void feedbackMailAndRemindLater() {
		Intent mail = click(launch(5), AlertDialog.BUTTON_NEGATIVE);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:help@example.com", mail.getDataString());
		assertEquals("Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertFalse(MainActivity.isShowingReviewPopup());

		MainActivity.resetReviewStatus();
		AlertDialog d = launch(1);
		assertEquals("Remind me later", d.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
		// Remind-later only closes the dialog and starts no activity.
		assertNull(click(d, AlertDialog.BUTTON_NEUTRAL));
		ShadowSystemClock.advanceBy(Duration.ofDays(2));
		// Two days after remind-later the prompt is not due yet; one more day makes it due.
		assertNull(launch(1));
		ShadowSystemClock.advanceBy(Duration.ofDays(1));
		assertTrue(MainActivity.isShowingReviewPopup());
		assertNotNull(launch(1));
	}
}

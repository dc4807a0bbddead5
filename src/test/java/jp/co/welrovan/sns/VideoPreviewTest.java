/*
 * Checks the video preview in the Twitter post dialog. ShadowMediaPlayer is given a clip of 90000
 * ms, postTwitter with that video opens the dialog, and the test fires the surface callbacks
 * itself. After surfaceCreated, a hidden VideoControllerView appears in the surface container.
 * Taps on the container's parent show it and play, hide it, then pause and show it again.
 * surfaceDestroyed takes it out.
 */
package jp.co.welrovan.sns;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.time.Duration;

import jp.co.welrovan.game.MainActivity;
import jp.co.welrovan.pclosetforeign.R;

import org.cocos2dx.lib.EngineCalls;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoPreviewTest {
	/**
	 * Returns the first child that is a VideoControllerView, or null if there is none.
	 */
	private static VideoControllerView controllerIn(FrameLayout container) {
		for (int i = 0; i < container.getChildCount(); i++) {
			if (container.getChildAt(i) instanceof VideoControllerView) {
				return (VideoControllerView) container.getChildAt(i);
			}
		}
		return null;
	}

	/**
	 * Joins the texts of all TextViews below v depth-first, separated by single spaces; e.g. two
	 * TextViews "00:00" and "01:30" give "00:00 01:30". A view that is neither a TextView nor a
	 * group gives "".
	 */
	private static String texts(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText() + " ";
		}
		String s = "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			s += texts(((ViewGroup) v).getChildAt(i));
		}
		return s.trim();
	}

	@Test
	public void twitterVideoPreviewControllerFollowsSurfaceAndTaps() {
		EngineCalls.clear();
		Robolectric.buildActivity(MainActivity.class).setup();
		String video = "/sdcard/clip.mp4";
		// 90000 ms is 1:30, which is why the shown text must end with "01:30".
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(90000, 0));
		SnsManager.postTwitter("text", "", "", true, video, 7);
		shadowOf(Looper.getMainLooper()).idle();

		Dialog dialog = ShadowDialog.getLatestDialog();
		FrameLayout container = dialog.findViewById(R.id.videoSurfaceContainer);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) dialog.findViewById(R.id.videoSurface)).getFakeSurfaceHolder();
		// The fake holder does not call its callbacks on its own, so each registered callback is
		// told here that the surface exists.
		for (SurfaceHolder.Callback cb : holder.getCallbacks()) {
			cb.surfaceCreated(holder);
		}
		shadowOf(Looper.getMainLooper()).idle();
		VideoControllerView controller = controllerIn(container);
		assertNotNull(controller);
		assertFalse(controller.isShowing());

		// A tap plays and shows the bar, whose time follows the video; the next hides it;
		// the third pauses and shows it again, and the time stays.
		View frame = (View) container.getParent();
		frame.performClick();
		assertTrue(controller.isShowing());
		String shown = texts(controller);
		assertTrue(shown, shown.endsWith("01:30"));
		// Moves the looper clock on 3 seconds; while the video plays, the shown position moves and
		// the text changes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNotEquals(shown, texts(controller));
		frame.performClick();
		assertFalse(controller.isShowing());
		frame.performClick();
		assertTrue(controller.isShowing());
		shown = texts(controller);
		// The video is paused now, so the same 3 seconds leave the text as it was.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(shown, texts(controller));

		// Destroying the surface must take the controller out of the container.
		for (SurfaceHolder.Callback cb : holder.getCallbacks()) {
			cb.surfaceDestroyed(holder);
		}
		assertNull(controllerIn(container));
	}
}

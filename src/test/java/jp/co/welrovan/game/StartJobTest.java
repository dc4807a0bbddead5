/*
 * Checks what a fresh MainActivity sets up at start: the engine's GL view first in the content
 * frame, a hidden now-loading overlay, the ad layouts, the timezone offset sent to the engine, and
 * the music volume restored on pause. The default timezone is JVM-wide, so it is saved before the
 * test and restored after it.
 */
package jp.co.welrovan.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;

import java.util.TimeZone;

import jp.co.welrovan.pclosetforeign.R;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.EngineCalls;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Job 1: Android starts MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	@Test
	public void startHoldsTheOverlaysTellsTheZoneAndPauseRestoresTheVolume() {
		EngineCalls.clear();
		// Asia/Kolkata is UTC+5:30, which the engine receives as 330 minutes.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);

		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();

		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		assertEquals(View.INVISIBLE, content.getChildAt(1).getVisibility());	// now loading
		for (int id : new int[] {R.id.adg_rect, R.id.adg_inter_one, R.id.adg_inter_two, R.id.adg_header, R.id.adg_footer}) {
			assertNotNull(activity.findViewById(id));
		}
		// the now-loading, web-view, video and AdMob frames and the five AdGeneration layouts
		assertEquals(10, content.getChildCount());
		assertEquals(330, EngineCalls.last("setTimezoneOffset").args[0]);

		// The volume is changed to 2 while the game runs; pausing puts back the 7 that was set
		// when the activity started.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
		controller.pause();
		assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}
}

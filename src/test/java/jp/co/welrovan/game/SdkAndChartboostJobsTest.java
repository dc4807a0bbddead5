/*
 * Checks that the ad and tracking SDKs start only when the game reports it has started, and that
 * Chartboost ads are cached, shown and reported back to the engine. The SDK classes used here
 * expose counters and reset methods. Setup therefore clears them and the engine calls, and forces
 * MainActivity's static started flag back to false before it builds an activity. Lifecycle counts
 * are compared before and after onStartedGame. Each ad location is then walked from loading to
 * ready to showing to closed, with onCBAdFinished carrying a reward flag and the number passed to
 * the show call.
 */
package jp.co.welrovan.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.chartboost.sdk.Chartboost;
import com.google.android.gms.ads.MobileAds;
import com.igaworks.IgawCommon;
import com.igaworks.liveops.IgawLiveOps;

import java.lang.reflect.Field;

import jp.co.welrovan.ad.BaseHelper;
import jp.co.welrovan.ad.ChartboostHelper;
import jp.co.welrovan.pclosetforeign.R;

import org.cocos2dx.lib.EngineCalls;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

// Jobs 17 (SDK start) and 23 (Chartboost).
@RunWith(RobolectricTestRunner.class)
public class SdkAndChartboostJobsTest {
	/**
	 * Kept so tests can pause and resume the activity and watch the SDK lifecycle counts.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		EngineCalls.clear();
		MobileAds.reset();
		Adjust.reset();
		IgawCommon.reset();
		IgawLiveOps.reset();
		Chartboost.reset();
		// MainActivity keeps whether the SDKs started in a static field
		Field started = MainActivity.class.getDeclaredField("isInitializedSDK_");
		started.setAccessible(true);
		// Without this reset, a start from an earlier test would leave the flag set for the next
		// activity.
		started.setBoolean(null, false);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Returns null instead of throwing when the engine never got the call, so a missing report
	 * fails as an array mismatch.
	 */
	private static Object[] lastArgs(String name) {
		EngineCalls.Call call = EngineCalls.last(name);
		return call == null ? null : call.args;
	}

	@Test
	public void startedGameStartsSdksAndThenLifecycleReachesThem() {
		// Before the game starts, pause and resume must reach none of the SDKs, so the sum of all
		// four counters is 0.
		controller.pause().resume();
		assertEquals(0, Adjust.resumeCount() + Adjust.pauseCount() + IgawCommon.sessionsStarted() + IgawCommon.sessionsEnded());

		MainActivity.onStartedGame();
		assertNotNull(MobileAds.getAppId());
		assertEquals(activity.getString(R.string.adjust_token), Adjust.appToken());
		assertEquals(AdjustConfig.ENVIRONMENT_PRODUCTION, Adjust.environment());
		assertSame(MainApplication.getInstance(), Adjust.context());
		assertEquals(LogLevel.VERBOSE, Adjust.logLevel());
		assertSame(MainApplication.getInstance(), IgawCommon.trackedApplication());
		assertEquals(FileUtil.createUUID(), IgawCommon.userId());
		assertSame(activity, IgawLiveOps.initializedWith());
		assertNotNull(EngineCalls.last("onInitializedSDK"));
		// Starting the SDKs itself counts as one resume and one session start.
		assertEquals(1, Adjust.resumeCount());
		assertEquals(1, IgawCommon.sessionsStarted());

		controller.pause();
		assertEquals(1, Adjust.pauseCount());
		assertEquals(1, IgawCommon.sessionsEnded());
		controller.resume();
		assertEquals(2, Adjust.resumeCount());
		assertEquals(2, IgawCommon.sessionsStarted());
		// LiveOps also reaches 2 after a single resume, so its start was counted as a resume too.
		assertEquals(2, IgawLiveOps.resumeCount());
	}

	@Test
	public void chartboostCachesReportsAndShowsTheThreeLocations() {
		// initCB takes its app id from the helper's list of id strings.
		activity.initCB();
		assertTrue(ChartboostHelper.getIdStrings(activity).contains(Chartboost.appId()));
		assertEquals(BaseHelper.STATE_NONE, MainActivity.getCBMovieState(0));
		MainActivity.cacheCBMovie();
		MainActivity.cacheCBInterstitial();
		MainActivity.cacheCBStoryEndInterstitial();
		// Caching marks each state LOADING at once; the loads are reported only when the looper
		// idles, and then all three locations are READY.
		assertEquals(BaseHelper.STATE_LOADING, MainActivity.getCBMovieState(0));
		assertFalse(MainActivity.isReadyCBMovie(0));
		idle();
		assertEquals(BaseHelper.STATE_READY, MainActivity.getCBMovieState(0));
		assertEquals(BaseHelper.STATE_READY, MainActivity.getCBInterstitialState());
		assertEquals(BaseHelper.STATE_READY, MainActivity.getCBStoryEndInterstitialMovieState());
		assertTrue(MainActivity.isReadyCBMovie(0));
		assertTrue(MainActivity.isReadyCBInterstitial());
		assertTrue(MainActivity.isReadyCBStoryEndInterstitial());

		// the reward movie: reward earned, then its end card closes
		MainActivity.showCBMovie(7);
		idle();
		assertEquals(activity.getString(R.string.chartboost_location_reward_movie), Chartboost.showing());
		assertEquals(BaseHelper.STATE_SHOWING, MainActivity.getCBMovieState(0));
		Chartboost.completeVideo();
		idle();
		assertArrayEquals(new Object[] { true, 7 }, lastArgs("onCBAdFinished"));
		assertNull(EngineCalls.last("onCBCloseEndCard"));
		// Closing the end card sends onCBCloseEndCard and leaves the movie at NONE, so another
		// cache is needed before the next show.
		Chartboost.close();
		idle();
		assertNotNull(EngineCalls.last("onCBCloseEndCard"));
		assertEquals(BaseHelper.STATE_NONE, MainActivity.getCBMovieState(0));
		assertFalse(MainActivity.isReadyCBMovie(0));

		// the interstitials report as they close
		Runnable[] shows = { MainActivity::showCBInterstitial, MainActivity::showCBStoryEndInterstitial };
		int[] locations = { R.string.chartboost_location_startup_interstitial, R.string.chartboost_location_admob_location };
		for (int i = 0; i < shows.length; i++) {
			// Cleared each round so lastArgs reads only this round's report.
			EngineCalls.clear();
			shows[i].run();
			idle();
			assertEquals(activity.getString(locations[i]), Chartboost.showing());
			assertEquals(BaseHelper.STATE_SHOWING, i == 0 ? MainActivity.getCBInterstitialState()
					: MainActivity.getCBStoryEndInterstitialMovieState());
			Chartboost.close();
			idle();
			assertArrayEquals(new Object[] { true, 0 }, lastArgs("onCBAdFinished"));
		}
		// A shown interstitial is no longer ready.
		assertFalse(MainActivity.isReadyCBInterstitial() || MainActivity.isReadyCBStoryEndInterstitial());
	}

	@Test
	public void chartboostMovieNotReadyFailedOrClosedEarlyReportsFalse() {
		String movie = activity.getString(R.string.chartboost_location_reward_movie);
		// Showing before initCB reports false at once and passes the number through unchanged.
		MainActivity.showCBMovie(3); // before initCB
		assertArrayEquals(new Object[] { false, 3 }, lastArgs("onCBAdFinished"));

		activity.initCB();
		controller.pause(); // lifecycle reaches the SDK once it is started (setup's calls came before)
		assertEquals(java.util.Arrays.asList("onPause"), Chartboost.lifecycleCalls());
		MainActivity.showCBMovie(4); // nothing cached
		assertArrayEquals(new Object[] { false, 4 }, lastArgs("onCBAdFinished"));
		assertNull(Chartboost.showing());

		// A failed load leaves the movie FAILED and not ready; the next cache then succeeds.
		Chartboost.failNextLoad(movie);
		MainActivity.cacheCBMovie();
		idle();
		assertEquals(BaseHelper.STATE_FAILED, MainActivity.getCBMovieState(0));
		assertFalse(MainActivity.isReadyCBMovie(0));

		MainActivity.cacheCBMovie();
		idle();
		MainActivity.showCBMovie(5);
		Chartboost.close(); // before the end: no reward, no end card
		idle();
		assertArrayEquals(new Object[] { false, 5 }, lastArgs("onCBAdFinished"));
		assertNull(EngineCalls.last("onCBCloseEndCard"));
		assertEquals(BaseHelper.STATE_NONE, MainActivity.getCBMovieState(0));
	}
}

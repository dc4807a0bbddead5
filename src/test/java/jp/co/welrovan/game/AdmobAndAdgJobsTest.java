/*
 * Robolectric tests of MainActivity's static ad entry points: AdMob banners, interstitial, native
 * rectangle and rewarded video, and AdGeneration's rectangles, interstitials and banners. The
 * MobileAds, ADG and AppLovinSdk classes used here offer reset, an event log such as "load:unit",
 * and hooks like failNextLoad, closeShownAd and earnReward; as the tests show, a load completes
 * only when the main looper is idled. EngineCalls records what the activity reports back to the
 * engine.
 */
package jp.co.welrovan.game;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.socdm.d.adgeneration.ADG;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

import jp.co.welrovan.ad.BaseHelper;
import jp.co.welrovan.pclosetforeign.R;

import org.cocos2dx.lib.EngineCalls;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdmobAndAdgJobsTest {
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		// Each test starts with empty call and event logs, and no earlier failure or load still
		// queued.
		EngineCalls.clear();
		MobileAds.reset();
		ADG.reset();
		AppLovinSdk.reset();
		// MainActivity keeps its ads in statics, which a new activity would make again
		for (String name : asList("admobRewardVideoUnitId", "admobNativeRectUnitId", "mAdmobHeaderUnitId",
				"mAdmobFooterUnitId", "mAdmobHeaderView", "mAdmobFooterView", "mAdmobInterstitialHelper", "admobNativeHelper")) {
			Field f = MainActivity.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, null);
		}
		// setup runs create, start and resume, so the layout roots exist and the activity is in
		// the resumed state.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void idleFor(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/**
	 * The view is attached under this activity's window if its root view is the window's decor
	 * view.
	 */
	private void assertInWindow(View v) {
		assertSame(activity.getWindow().getDecorView(), v.getRootView());
	}

	/**
	 * Counts only load events for the given unit, ignoring shows and other units.
	 */
	private static int loads(String unit) {
		return Collections.frequency(MobileAds.events(), "load:" + unit);
	}

	/**
	 * Checks the arguments of the latest onAdmobRewardVideoFinished call sent to the engine.
	 */
	private static void assertFinished(boolean ok, int req) {
		assertArrayEquals(new Object[] {ok, req}, EngineCalls.last("onAdmobRewardVideoFinished").args);
	}

	@Test
	public void admobBannersAreMadeAndLoadedOnceThenShownAndHidden() {
		MainActivity.showAdmobHeader("hdr");
		MainActivity.showAdmobFooter("ftr");
		AdView header = (AdView) MobileAds.lastAd("hdr");
		AdView footer = (AdView) MobileAds.lastAd("ftr");
		assertInWindow(header);
		assertInWindow(footer);
		MainActivity.hideAdmobHeader();
		MainActivity.hideAdmobFooter();
		assertEquals(View.INVISIBLE, header.getVisibility());
		assertEquals(View.INVISIBLE, footer.getVisibility());

		MainActivity.showAdmobHeader("hdr");
		MainActivity.showAdmobFooter("ftr");
		assertEquals(View.VISIBLE, header.getVisibility());
		assertEquals(View.VISIBLE, footer.getVisibility());
		// Only two loads in total: showing again reuses the views made the first time instead of
		// building and loading new ones.
		assertEquals(asList("load:hdr", "load:ftr"), MobileAds.events());
	}

	@Test
	public void admobInterstitialIsReadyAfterLoadShowsAndReloadsWhenClosed() {
		MainActivity.initAdmobInterstatial("int");
		// Initialising the interstitial also initialises AppLovin with the activity.
		assertSame(activity, AppLovinSdk.initializedWith());
		assertFalse(MainActivity.isReadyAdmobInterstatial());
		idle();
		assertTrue(MainActivity.isReadyAdmobInterstatial());

		MainActivity.showAdmobInterstatial();
		// A shown ad is used up; readiness comes back only after the close triggers a new load.
		assertFalse(MainActivity.isReadyAdmobInterstatial());
		MobileAds.closeShownAd();
		idle();
		assertTrue(MainActivity.isReadyAdmobInterstatial());
		assertEquals(asList("load:int", "show:int", "load:int"), MobileAds.events());
	}

	@Test
	public void admobInterstitialAfterFailedLoadShowsNothingUntilForcedReload() {
		MobileAds.failNextLoad();
		MainActivity.initAdmobInterstatial("int");
		idle();
		assertFalse(MainActivity.isReadyAdmobInterstatial());
		// Showing with nothing loaded does nothing, which the event list below confirms by having
		// no show event.
		MainActivity.showAdmobInterstatial();

		MainActivity.forceReloadAdmobInterstatial();
		idle();
		assertTrue(MainActivity.isReadyAdmobInterstatial());
		assertEquals(asList("load:int", "load:int"), MobileAds.events());
	}

	@Test
	public void admobNativeAdShowsAndHidesInItsRootAndFollowsTheActivity() {
		MainActivity.initAdmobNativeAd("nat");
		AdView ad = (AdView) MobileAds.lastAd("nat");
		assertInWindow(ad);
		assertEquals(View.INVISIBLE, ad.getVisibility());
		MainActivity.showAdmobNativeAd();
		assertEquals(View.VISIBLE, ad.getVisibility());
		MainActivity.hideAdmobNativeAd();
		assertEquals(View.INVISIBLE, ad.getVisibility());

		// The lifecycle reaches the native view as a pause and then a resume, after its single
		// load.
		controller.pause().resume();
		assertEquals(asList("load:nat", "pause:nat", "resume:nat"), MobileAds.events());
	}

	@Test
	public void admobRewardVideoReportsRewardEarnedOrNot() {
		// With no helper the state is -1, and a show still answers the engine with failure and the
		// given code.
		assertEquals(-1, MainActivity.getAdmobRewardVideoState());
		MainActivity.showAdmobRewardVideo(7);
		assertFinished(false, 7);

		// The state is LOADING straight away because init starts a load before returning.
		MainActivity.initMovieAd(BaseHelper.AD_MOVIE_INIT_DIRECT, BaseHelper.AD_MOVIE_TYPE_Admob, "rwd", 30);
		assertEquals(BaseHelper.STATE_LOADING, MainActivity.getAdmobRewardVideoState());
		assertFalse(MainActivity.isReadyAdmobRewardVideo());
		idle();
		assertEquals(BaseHelper.STATE_READY, MainActivity.getAdmobRewardVideoState());
		assertTrue(MainActivity.isReadyAdmobRewardVideo());

		MainActivity.showAdmobRewardVideo(3);
		assertEquals(BaseHelper.STATE_SHOWING, MainActivity.getAdmobRewardVideoState());
		MobileAds.earnReward("coin", 10);
		MobileAds.closeShownAd();
		idle();
		assertFinished(true, 3);

		assertTrue(MainActivity.isReadyAdmobRewardVideo());
		MainActivity.showAdmobRewardVideo(4);
		MobileAds.closeShownAd();
		idle();
		assertFinished(false, 4);
		// Three loads: one at init and one after each of the two closes.
		assertEquals(3, loads("rwd"));
	}

	@Test
	public void admobRewardVideoRetriesAFailedLoadAfterItsTimerButNotWhileStopped() {
		MobileAds.failNextLoad();
		MainActivity.initMovieAd(BaseHelper.AD_MOVIE_INIT_DIRECT, BaseHelper.AD_MOVIE_TYPE_Admob, "rwd", 30);
		idle();
		assertEquals(BaseHelper.STATE_FAILED, MainActivity.getAdmobRewardVideoState());
		MainActivity.showAdmobRewardVideo(5);
		assertFinished(false, 5);

		// The retry timer is 30 seconds, so after 29 there is still only the first load; the next
		// second runs the retry, which is made to fail again and so posts another retry.
		idleFor(29);
		assertEquals(1, loads("rwd"));
		MobileAds.failNextLoad();
		idleFor(1);
		assertEquals(2, loads("rwd"));
		assertEquals(BaseHelper.STATE_FAILED, MainActivity.getAdmobRewardVideoState());

		controller.pause().stop();
		// Sixty seconds would cover the next retry, but stopping the activity cancelled it.
		idleFor(60);
		assertEquals(2, loads("rwd"));
		// Starting again finds the FAILED state and loads at once instead of waiting; this load
		// succeeds.
		controller.start();
		idle();
		assertEquals(3, loads("rwd"));
		assertTrue(MainActivity.isReadyAdmobRewardVideo());
	}

	/**
	 * Returns the first ADG child of the given root, or null when there is none.
	 */
	private ADG adgIn(int rootId) {
		ViewGroup root = activity.findViewById(rootId);
		for (int i = 0; i < root.getChildCount(); i++) {
			if (root.getChildAt(i) instanceof ADG) {
				return (ADG) root.getChildAt(i);
			}
		}
		return null;
	}

	/**
	 * The root and its ad always share one visibility, since showing and hiding set both.
	 */
	private void assertShown(int rootId, boolean shown) {
		int visibility = shown ? View.VISIBLE : View.GONE;
		assertEquals(visibility, activity.findViewById(rootId).getVisibility());
		assertEquals(visibility, adgIn(rootId).getVisibility());
	}

	@Test
	public void adgenerationAdsAreMadeInTheirRootsShownHiddenAndClosed() {
		String one = activity.getString(R.string.adg_inter_one_adid);
		String two = activity.getString(R.string.adg_inter_two_adid);
		String hdr = activity.getString(R.string.adg_banner_header_adid);
		String ftr = activity.getString(R.string.adg_banner_footer_adid);
		MainActivity.initAdgRect("rect", 1);
		MainActivity.initAdgRect(one, 2);
		MainActivity.initAdgenerationInterstatial();
		MainActivity.initAdgRect(hdr, 4);
		MainActivity.initAdgRect(ftr, 5);
		// Exactly five starts: initAdgenerationInterstatial adds a start only for the second
		// interstitial id, the first having already been made with tag 2.
		assertEquals(asList("start:rect", "start:" + one, "start:" + two, "start:" + hdr, "start:" + ftr), ADG.events());
		// Each of the five roots holds an ad attached to the window and still invisible after
		// init.
		for (int id : new int[] {R.id.adg_rect, R.id.adg_inter_one, R.id.adg_inter_two, R.id.adg_header, R.id.adg_footer}) {
			assertInWindow(adgIn(id));
			assertEquals(View.INVISIBLE, adgIn(id).getVisibility());
		}

		MainActivity.showAdgRect(true, "rect", 1);
		assertShown(R.id.adg_rect, true);
		MainActivity.showAdgRect(false, "rect", 1);
		assertShown(R.id.adg_rect, false);
		MainActivity.showAdgenerationHeader();
		MainActivity.showAdgenerationFooter();
		assertShown(R.id.adg_header, true);
		assertShown(R.id.adg_footer, true);
		MainActivity.hideAdgenerationHeader();
		MainActivity.hideAdgenerationFooter();
		assertShown(R.id.adg_header, false);
		assertShown(R.id.adg_footer, false);

		MainActivity.showAdgRect(true, one, 2);
		MainActivity.showAdgenerationInterstatial();
		assertShown(R.id.adg_inter_one, true);
		assertShown(R.id.adg_inter_two, true);
		// The two close buttons hide both the interstitial roots and their ads.
		activity.findViewById(R.id.adg_inter_one_close).performClick();
		activity.findViewById(R.id.adg_inter_two_close).performClick();
		assertShown(R.id.adg_inter_one, false);
		assertShown(R.id.adg_inter_two, false);

		controller.pause().resume();
		// Five starts, then pause stops all five and resume starts all five: 15 events. The ads
		// are walked in tag order, so the rect ad with tag 1 comes first in each pass, at indexes
		// 5 and 10.
		assertEquals(15, ADG.events().size());
		assertEquals(asList("stop:rect", "start:rect"), asList(ADG.events().get(5), ADG.events().get(10)));
		controller.pause().stop().destroy();
		// Destroying the activity stops the ads and detaches them from their roots.
		assertNull(adgIn(R.id.adg_rect));
	}
}

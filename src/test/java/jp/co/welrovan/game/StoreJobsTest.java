/*
 * Acts as Google Play toward the app's in-app billing through PlayStore to check three catalogs:
 * jewels, side stories and bonus stories. Setup resets the store and the purchase trackers, starts
 * an activity, and registers each product with a title, a description and a price made from the
 * SKU's length. Listing a catalog first consumes purchases already owned. It reports true only for
 * the payload the app writes, then returns details of the asked products. Buying starts a purchase
 * screen that pay answers; paid purchases carrying the app's payload are consumed, reported and
 * sent to the Adjust, IGAWorks and Chartboost trackers.
 */
package jp.co.welrovan.game;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.chartboost.sdk.Tracking.CBAnalytics;
import com.igaworks.adbrix.IgawAdbrix;

import java.util.Arrays;

import jp.co.moregames.InAppBilling.utils.PlayStore;

import org.cocos2dx.lib.EngineCalls;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 15 and 16: the three catalogs' product lists and purchases, with the test playing Google Play. */
@RunWith(RobolectricTestRunner.class)
public class StoreJobsTest {
	/**
	 * Jewels and side stories each get two SKUs so one can carry the app's payload and the other a
	 * foreign one.
	 */
	private static final String JEWEL_1 = "jp.co.welrovan.pclosetforeign.jewel_001";
	private static final String JEWEL_2 = "jp.co.welrovan.pclosetforeign.jewel_002";
	private static final String SIDE_1 = "jp.co.welrovan.pclosetforeign_sidestory_6_1_1";
	private static final String SIDE_2 = "jp.co.welrovan.pclosetforeign_sidestory_6_1_2";
	private static final String BONUS = "jp.co.welrovan.pclosetforeign_bonusstory_main_1_3_5";

	private MainActivity activity;

	@Before
	public void start() {
		PlayStore.clear();
		Adjust.reset();
		IgawAdbrix.reset();
		CBAnalytics.reset();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		// Calls made during start-up are dropped so each test sees only its own.
		EngineCalls.clear();
		for (String sku : new String[] {JEWEL_1, JEWEL_2, SIDE_1, SIDE_2, BONUS}) {
			// The price is "¥" followed by the SKU's length; for JEWEL_1, whose SKU is 39
			// characters long, it is "¥39".
			PlayStore.addProduct(sku, "title " + sku, "about " + sku, "¥" + sku.length());
		}
	}

	@Test
	public void productListsConsumeOwnedPurchasesReportThemByPayloadAndListTheAskedProducts() throws Exception {
		// The SKUs are asked as {JEWEL_2, JEWEL_1}, and the details come back in that same order,
		// which here is foreign first, then ours.
		ownedThenListed("", JEWEL_1, JEWEL_2, () -> MainActivity.getSkuDetailsList(new String[] {JEWEL_2, JEWEL_1}));
		// the side story catalog checks our payload under the key createPayload writes (join 3)
		ownedThenListed("SideStory", SIDE_1, SIDE_2, () -> MainActivity.getSideStorySkuDetailsList(new String[] {SIDE_2, SIDE_1}));
	}

	/**
	 * catalog is the infix of the callback names, empty for jewels, so finished becomes
	 * onFinishedPurchase or onFinishedSideStoryPurchase.
	 */
	private void ownedThenListed(String catalog, String ours, String foreign, Runnable list) throws Exception {
		EngineCalls.clear();
		CBAnalytics.reset();
		// ours is owned with the payload createPayload builds for it, and foreign with one the app
		// did not write.
		String paid = data(ours, MainActivity.createPayload(ours));
		PlayStore.own(paid, "sig-" + ours);
		PlayStore.own(data(foreign, "another app's payload"), "sig-" + foreign);

		list.run();
		idle();

		String finished = "onFinished" + catalog + "Purchase";
		assertEquals("[" + finished + "[false, " + foreign + "], " + finished + "[true, " + ours + "]]",
				EngineCalls.named(finished).toString());
		// Both owned purchases are consumed, whichever way the payload check went.
		assertFalse(PlayStore.isOwned(ours) || PlayStore.isOwned(foreign));
		// The four arrays are parallel, holding ids, titles, descriptions and prices index by
		// index.
		Object[] got = EngineCalls.last("onSuccessGet" + catalog + "ProductId").args;
		assertArrayEquals(new String[] {foreign, ours}, (String[]) got[0]);
		assertArrayEquals(new String[] {"title " + foreign, "title " + ours}, (String[]) got[1]);
		assertArrayEquals(new String[] {"about " + foreign, "about " + ours}, (String[]) got[2]);
		assertArrayEquals(new String[] {"¥" + foreign.length(), "¥" + ours.length()}, (String[]) got[3]);
		// Only the purchase with our payload is tracked, exactly once, with its JSON and
		// signature.
		assertEquals(Arrays.asList(tracked(ours, paid)), Arrays.asList(CBAnalytics.trackedPurchases().get(0)));
		assertEquals(1, CBAnalytics.trackedPurchases().size());
		// The progress dialog shown while listing is gone at the end.
		assertFalse(progress().isShowing());
	}

	@Test
	public void listFailuresDismissTheProgressAndAProductWithoutDetailsEndsEachCatalogsList() {
		// With billing unavailable, the progress dialog shows at once and is dismissed on idle
		// without any engine call.
		PlayStore.setBillingAvailable(false);
		MainActivity.getSkuDetailsList(new String[] {JEWEL_1});
		assertTrue(progress().isShowing());
		idle();
		assertFalse(progress().isShowing());
		assertTrue(EngineCalls.all().isEmpty());

		PlayStore.setBillingAvailable(true);
		String unlisted = "jp.co.welrovan.pclosetforeign.jewel_999";
		MainActivity.getSkuDetailsList(new String[] {JEWEL_1, unlisted});
		MainActivity.getSideStorySkuDetailsList(new String[] {SIDE_1, unlisted});
		MainActivity.getBonusStorySkuDetailsList(new String[] {BONUS, unlisted});
		// One unknown SKU ends each catalog's list: the jewel catalog sends no success call, while
		// side and bonus stories send four null arrays.
		idle();
		assertNull(EngineCalls.last("onSuccessGetProductId"));
		assertArrayEquals(new Object[4], EngineCalls.last("onSuccessGetSideStoryProductId").args);
		assertArrayEquals(new Object[4], EngineCalls.last("onSuccessGetBonusStoryProductId").args);
		assertFalse(progress().isShowing());
	}

	@Test
	public void paidPurchasesWithOurPayloadAreConsumedReportedAndTracked() throws Exception {
		// Both catalogs are listed before buying, then the calls that listing made are cleared.
		MainActivity.getSkuDetailsList(new String[] {JEWEL_1});
		MainActivity.getBonusStorySkuDetailsList(new String[] {BONUS});
		idle();
		EngineCalls.clear();

		MainActivity.purchaseProductId(JEWEL_1);
		// onPurchase is reported as soon as the buy is asked, before the store answers.
		assertEquals("[onPurchase[" + JEWEL_1 + "]]", EngineCalls.named("onPurchase").toString());
		// A null payload keeps the one the buy intent carried, so the app's payload check passes.
		String jewel = pay(RESULT_OK, null);
		MainActivity.purchaseBonusStoryProductId(BONUS);
		assertEquals("[onBonusStoryPurchase[" + BONUS + "]]", EngineCalls.named("onBonusStoryPurchase").toString());
		String bonus = pay(RESULT_OK, null);

		assertEquals("[onFinishedPurchase[true, " + JEWEL_1 + "]]", EngineCalls.named("onFinishedPurchase").toString());
		assertEquals("[onFinishedBonusStoryPurchase[true, " + BONUS + "]]",
				EngineCalls.named("onFinishedBonusStoryPurchase").toString());
		assertFalse(PlayStore.isOwned(JEWEL_1) || PlayStore.isOwned(BONUS));
		assertFalse(progress().isShowing());
		// the AdjustPurchaseEvent tables' tokens and prices
		assertEquals("[[3yhdrt, 120.0, JPY], [8zb3cy, 360.0, JPY]]", Arrays.deepToString(Adjust.trackedEvents().toArray()));
		assertEquals("[[order-" + JEWEL_1 + ", productId=" + JEWEL_1 + " productName=" + JEWEL_1
				+ " price=120.0 discount=0.0 quantity=1 currency=JP_JPY category=item attrs={}, MobilePayment], [order-"
				+ BONUS + ", productId=" + BONUS + " productName=" + BONUS
				+ " price=360.0 discount=0.0 quantity=1 currency=JP_JPY category=item attrs={}, MobilePayment]]",
				Arrays.deepToString(IgawAdbrix.purchases().toArray()));
		// Only the bonus story is also recorded as a buy.
		assertEquals(Arrays.asList(BONUS), IgawAdbrix.buys());
		assertEquals(Arrays.deepToString(new Object[] {tracked(JEWEL_1, jewel), tracked(BONUS, bonus)}),
				Arrays.deepToString(CBAnalytics.trackedPurchases().toArray()));
	}

	@Test
	public void unpaidOrCancelledPurchasesGrantNothingAndAForeignPayloadReportsFalse() throws Exception {
		MainActivity.getSkuDetailsList(new String[] {JEWEL_1});
		idle();
		EngineCalls.clear();

		MainActivity.purchaseProductId(JEWEL_1);
		idle();	// the store leaves the buy screen unanswered
		assertNull(EngineCalls.last("onFinishedPurchase"));
		// A cancelled answer carries no data and reports nothing.
		pay(RESULT_CANCELED, null);
		assertNull(EngineCalls.last("onFinishedPurchase"));
		assertFalse(PlayStore.isOwned(JEWEL_1));

		MainActivity.purchaseProductId(JEWEL_1);
		// A paid answer whose payload the app did not write reports false and is still consumed,
		// but no tracker records it.
		pay(RESULT_OK, "another app's payload");
		assertEquals("[onFinishedPurchase[false, " + JEWEL_1 + "]]", EngineCalls.named("onFinishedPurchase").toString());
		assertFalse(PlayStore.isOwned(JEWEL_1));
		assertTrue(Adjust.trackedEvents().isEmpty());
		assertTrue(IgawAdbrix.purchases().isEmpty());
		assertTrue(CBAnalytics.trackedPurchases().isEmpty());
	}

	/** Plays Google Play: answers the buy screen the app started, paid with the payload (null: the one asked for). */
	private String pay(int resultCode, String payload) throws Exception {
		// Lets the posted buy request start the purchase screen so it can be taken here.
		idle();
		ShadowActivity.IntentForResult buy = shadowOf(activity).getNextStartedActivityForResult();
		String sku = buy.intent.getStringExtra("ITEM_ID");
		String json = data(sku, payload != null ? payload : buy.intent.getStringExtra("DEVELOPER_PAYLOAD"));
		Intent reply = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", json)
				.putExtra("INAPP_DATA_SIGNATURE", "sig-" + sku);
		// Only a RESULT_OK reply carries data; any other code gets null, as a cancelled screen
		// would.
		shadowOf(activity).receiveResult(buy.intent, resultCode, resultCode == RESULT_OK ? reply : null);
		idle();
		return json;
	}

	/**
	 * Builds purchase JSON as the store sends it, with an order id and token derived from the SKU
	 * so each product's values differ.
	 */
	private static String data(String sku, String payload) throws Exception {
		return new JSONObject().put("orderId", "order-" + sku).put("productId", sku)
				.put("developerPayload", payload).put("purchaseToken", "token-" + sku).toString();
	}

	/**
	 * Gives the seven values expected in each Chartboost purchase record: title, description,
	 * price, currency, SKU, purchase JSON and signature, matching what start and pay supply.
	 */
	private static String[] tracked(String sku, String json) {
		return new String[] {"title " + sku, "about " + sku, "¥" + sku.length(), "JPY", sku, json, "sig-" + sku};
	}

	/**
	 * Relies on the newest dialog being the billing progress dialog.
	 */
	private static android.app.Dialog progress() {
		return ShadowDialog.getLatestDialog();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}

// Stand-in for Google Play billing (a billing service): the app's billing helper. It talks to the
// store's state in PlayStore; the buy screen is started for a result, and only the store's reply
// (handed back through the activity's onActivityResult) can make a purchase paid.
package jp.co.moregames.InAppBilling.utils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Setup, inventory, consumes and purchases in this stub read and change PlayStore's state rather
 * than the store's billing service, and every callback, consumes and inventory queries included,
 * runs on the main looper, whereas Google's sample IabHelper runs its queries and consumes on a
 * worker thread.
 */
public class IabHelper {
	private static final String TAG = "IabHelper";

	static final int BILLING_RESPONSE_RESULT_OK = 0;
	static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
	static final int IABHELPER_BAD_RESPONSE = -1002;
	static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	static final int IABHELPER_USER_CANCELLED = -1005;

	static final String ACTION_BUY = "com.android.vending.billing.PURCHASE";
	static final String STORE_PACKAGE = "com.android.vending";
	static final String BUY_ITEM_ID = "ITEM_ID";
	static final String BUY_ITEM_TYPE = "ITEM_TYPE";
	static final String BUY_DEVELOPER_PAYLOAD = "DEVELOPER_PAYLOAD";
	static final String RESPONSE_CODE = "RESPONSE_CODE";
	static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnConsumeMultiFinishedListener {
		void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mDebugLog = false;
	private boolean mSetupDone = false;
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	/**
	 * The public key is ignored here, so purchase signatures are never checked, unlike the sample
	 * helper, which verifies each purchase against it.
	 */
	public IabHelper(Context ctx, String base64PublicKey) {
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		mHandler.post(new Runnable() {
			public void run() {
				mSetupDone = PlayStore.isBillingAvailable();
				logDebug("Setup finished: " + mSetupDone);
				listener.onIabSetupFinished(mSetupDone
						? new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.")
						: new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing is unavailable."));
			}
		});
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		mHandler.post(new Runnable() {
			public void run() {
				Inventory inv = null;
				IabResult result;
				try {
					inv = queryInventory(true, null);
					result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
				} catch (IabException e) {
					result = e.getResult();
				}
				listener.onQueryInventoryFinished(result, inv);
			}
		});
	}

	public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws IabException {
		if (!mSetupDone) {
			throw new IabException(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing is not set up."));
		}
		Inventory inv = new Inventory();
		Set<String> skus = new LinkedHashSet<String>();
		for (Purchase p : PlayStore.ownedPurchases()) {
			inv.addPurchase(p);
			skus.add(p.getSku());
		}
		if (querySkuDetails) {
			if (moreSkus != null) {
				skus.addAll(moreSkus);
			}
			for (String sku : skus) {
				SkuDetails d = PlayStore.details(sku);
				if (d != null) {
					inv.addSkuDetails(d);
				}
			}
		}
		logDebug("Inventory: " + skus);
		return inv;
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		mHandler.post(new Runnable() {
			public void run() {
				listener.onConsumeFinished(purchase, consume(purchase));
			}
		});
	}

	public void consumeAsync(final List<Purchase> purchases, final OnConsumeMultiFinishedListener listener) {
		mHandler.post(new Runnable() {
			public void run() {
				List<IabResult> results = new ArrayList<IabResult>();
				for (Purchase p : purchases) {
					results.add(consume(p));
				}
				listener.onConsumeMultiFinished(purchases, results);
			}
		});
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		if (!mSetupDone) {
			postPurchaseResult(listener, new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing is not set up."), null);
			return;
		}
		Intent buy = new Intent(ACTION_BUY);
		buy.setPackage(STORE_PACKAGE);
		buy.putExtra(BUY_ITEM_ID, sku);
		buy.putExtra(BUY_ITEM_TYPE, "inapp");
		buy.putExtra(BUY_DEVELOPER_PAYLOAD, extraData);
		mRequestCode = requestCode;
		mPurchaseListener = listener;
		logDebug("Launching buy intent for " + sku + ". Request code: " + requestCode);
		try {
			// The buy screen is started straight from an intent here, whereas the sample helper
			// gets a buy intent from the billing service and starts it with
			// startIntentSenderForResult.
			act.startActivityForResult(buy, requestCode);
		} catch (ActivityNotFoundException e) {
			mPurchaseListener = null;
			postPurchaseResult(listener, new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
		}
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;

		IabResult result;
		Purchase purchase = null;
		if (resultCode == Activity.RESULT_CANCELED) {
			result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
		} else if (data == null) {
			result = new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result");
		} else {
			int response = data.getIntExtra(RESPONSE_CODE, IABHELPER_BAD_RESPONSE);
			String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
			String signature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
			logDebug("Purchase reply: " + response + " " + purchaseData);
			if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK && purchaseData != null) {
				try {
					purchase = new Purchase(purchaseData, signature);
					PlayStore.addOwned(purchase);
					result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
				} catch (JSONException e) {
					purchase = null;
					result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
				}
			} else if (response == BILLING_RESPONSE_RESULT_USER_CANCELED) {
				result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
			} else {
				result = new IabResult(IABHELPER_BAD_RESPONSE, "Problem purchasing item.");
			}
		}
		postPurchaseResult(listener, result, purchase);
		return true;
	}

	public void dispose() {
		logDebug("Disposing.");
		mSetupDone = false;
		mPurchaseListener = null;
	}

	private IabResult consume(Purchase p) {
		if (mSetupDone && PlayStore.consume(p)) {
			logDebug("Consumed " + p.getSku());
			return new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + p.getSku());
		}
		return new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Error consuming sku " + p.getSku());
	}

	private void postPurchaseResult(final OnIabPurchaseFinishedListener listener, final IabResult result, final Purchase purchase) {
		mHandler.post(new Runnable() {
			public void run() {
				listener.onIabPurchaseFinished(result, purchase);
			}
		});
	}

	private void logDebug(String msg) {
		if (mDebugLog) {
			Log.d(TAG, msg);
		}
	}
}

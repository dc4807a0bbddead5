// Stand-in for Google Play billing (a billing service): the store's side, shared by every IabHelper.
// It lists only the products that a test put in it and owns only what a test's own call paid for.
package jp.co.moregames.InAppBilling.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public final class PlayStore {
	private static final Map<String, SkuDetails> sProducts = new HashMap<String, SkuDetails>();
	private static final Map<String, Purchase> sOwned = new HashMap<String, Purchase>();
	private static boolean sBillingAvailable = true;

	private PlayStore() {
	}

	/** Lists a product in the store. */
	public static synchronized void addProduct(String sku, String title, String description, String price) {
		sProducts.put(sku, new SkuDetails(sku, title, description, price));
	}

	/** Records a purchase paid earlier (the store's purchase data and signature) as owned. */
	public static synchronized void own(String purchaseData, String signature) throws JSONException {
		addOwned(new Purchase(purchaseData, signature));
	}

	/** Whether billing setup succeeds from now on. */
	public static synchronized void setBillingAvailable(boolean available) {
		sBillingAvailable = available;
	}

	public static synchronized boolean isOwned(String sku) {
		return sOwned.containsKey(sku);
	}

	public static synchronized void clear() {
		sProducts.clear();
		sOwned.clear();
		sBillingAvailable = true;
	}

	static synchronized boolean isBillingAvailable() {
		return sBillingAvailable;
	}

	static synchronized SkuDetails details(String sku) {
		return sProducts.get(sku);
	}

	static synchronized List<Purchase> ownedPurchases() {
		return new ArrayList<Purchase>(sOwned.values());
	}

	static synchronized void addOwned(Purchase p) {
		sOwned.put(p.getSku(), p);
	}

	/** Ends the ownership of that purchase; false when it is not owned. */
	static synchronized boolean consume(Purchase p) {
		Purchase owned = sOwned.get(p.getSku());
		if (owned == null || !owned.getToken().equals(p.getToken())) {
			return false;
		}
		sOwned.remove(p.getSku());
		return true;
	}
}

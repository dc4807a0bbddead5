// Stand-in for the Chartboost SDK (ad service): its in-app purchase tracking, kept in order.
package com.chartboost.sdk.Tracking;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class CBAnalytics {
	private static final List<String[]> purchases = new ArrayList<String[]>();

	private CBAnalytics() {
	}

	/**
	 * Only logs and keeps it; the SDK reports it to Chartboost.
	 */
	public static synchronized void trackInAppGooglePlayPurchaseEvent(String title, String description, String price,
			String currency, String productId, String purchaseData, String purchaseSignature) {
		Log.d("CBAnalytics", "trackInAppGooglePlayPurchaseEvent " + productId + " " + price + " " + currency);
		purchases.add(new String[] { title, description, price, currency, productId, purchaseData, purchaseSignature });
	}

	// ---- test-facing ----

	/** The tracked purchases in order, each {title, description, price, currency, productId, purchaseData, signature}. */
	public static synchronized List<String[]> trackedPurchases() {
		return new ArrayList<String[]>(purchases);
	}

	public static synchronized void reset() {
		purchases.clear();
	}
}

// Stand-in for the IGAWorks SDK (analytics, ads, push): adbrix's commerce reports, kept in order.
package com.igaworks.adbrix;

import android.content.Context;
import android.util.Log;

import com.igaworks.commerce.IgawCommerce;
import com.igaworks.commerce.IgawCommerceProductModel;

import java.util.ArrayList;
import java.util.List;

public final class IgawAdbrix {
	private static final String TAG = "IgawAdbrix";

	private static final List<Object[]> purchases = new ArrayList<Object[]>();
	private static final List<String> buys = new ArrayList<String>();

	private IgawAdbrix() {
	}

	public static synchronized void purchase(Context context, String orderId, IgawCommerceProductModel product,
			IgawCommerce.IgawPaymentMethod paymentMethod) {
		Log.d(TAG, "purchase " + orderId + " " + product + " " + paymentMethod);
		purchases.add(new Object[] { orderId, product, paymentMethod });
	}

	public static synchronized void buy(String name) {
		buys.add(name);
	}

	// ---- test-facing ----

	/** The purchases in order, each {orderId, product (its toString names its fields), payment method}. */
	public static synchronized List<Object[]> purchases() {
		return new ArrayList<Object[]>(purchases);
	}

	/** The names handed to buy, in order. */
	public static synchronized List<String> buys() {
		return new ArrayList<String>(buys);
	}

	public static synchronized void reset() {
		purchases.clear();
		buys.clear();
	}
}

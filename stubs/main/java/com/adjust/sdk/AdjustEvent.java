// Stand-in for the Adjust SDK (attribution): an event to track, with an optional revenue.
package com.adjust.sdk;

public class AdjustEvent {
	final String token;
	Double revenue = null;
	String currency = null;

	public AdjustEvent(String eventToken) {
		this.token = eventToken;
	}

	public void setRevenue(double revenue, String currency) {
		this.revenue = revenue;
		this.currency = currency;
	}
}

// Stand-in for AdGeneration's SDK (ad service): the ad view of one location, of its frame size.
// start() asks the network for that location's ads and stop() ends it; each is kept, in order,
// where a test reads it. It draws nothing.
package com.socdm.d.adgeneration;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ADG extends View {
	public enum AdFrameSize {
		SP(320, 50), RECT(300, 250);

		final int width;
		final int height;

		AdFrameSize(int width, int height) {
			this.width = width;
			this.height = height;
		}
	}

	private static final List<String> events = new ArrayList<>();

	private String locationId = null;
	private AdFrameSize adFrameSize = null;

	public ADG(Context context) {
		super(context);
	}

	public void setLocationId(String locationId) {
		this.locationId = locationId;
	}

	public void setAdFrameSize(AdFrameSize adFrameSize) {
		this.adFrameSize = adFrameSize;
	}

	public void start() {
		record("start:" + locationId);
	}

	public void stop() {
		record("stop:" + locationId);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(Math.round(adFrameSize.width * density), Math.round(adFrameSize.height * density));
	}

	private static synchronized void record(String event) {
		events.add(event);
	}

	// test-facing: every "start:locationId" / "stop:locationId" in order
	public static synchronized List<String> events() {
		return new ArrayList<>(events);
	}

	public static synchronized void reset() {
		events.clear();
	}
}

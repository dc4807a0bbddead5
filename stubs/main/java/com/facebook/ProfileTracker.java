// Stand-in for the Facebook SDK (sign-in and sharing): hears the current Profile's changes from
// its creation until stopTracking. Changes are delivered on the main thread, posted like the
// SDK's broadcast.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public abstract class ProfileTracker {
	private static final List<ProfileTracker> trackers = new ArrayList<ProfileTracker>();

	public ProfileTracker() {
		synchronized (trackers) {
			trackers.add(this);
		}
	}

	protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

	public void stopTracking() {
		synchronized (trackers) {
			trackers.remove(this);
		}
	}

	static void profileChanged(final Profile oldProfile, final Profile currentProfile) {
		final List<ProfileTracker> active;
		synchronized (trackers) {
			active = new ArrayList<ProfileTracker>(trackers);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (ProfileTracker tracker : active) {
					boolean tracking;
					synchronized (trackers) {
						tracking = trackers.contains(tracker);
					}
					if (tracking) {
						tracker.onCurrentProfileChanged(oldProfile, currentProfile);
					}
				}
			}
		});
	}
}

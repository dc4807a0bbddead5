// Stand-in for the Facebook SDK (sign-in and sharing): the signed-in user's profile, set from a
// login reply (user id and name) and cleared by logOut; each change is told to the active
// ProfileTrackers.
package com.facebook;

public final class Profile {
	private static Profile current;

	private final String id;
	private final String name;

	/**
	 * The SDK's constructor also takes name parts and a link.
	 */
	public Profile(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public static synchronized Profile getCurrentProfile() {
		return current;
	}

	/** Set by LoginManager when a login is granted, and cleared by logOut. */
	public static void setCurrentProfile(Profile profile) {
		Profile old;
		synchronized (Profile.class) {
			old = current;
			current = profile;
		}
		if (old != profile) {
			ProfileTracker.profileChanged(old, profile);
		}
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return "{Profile id:" + id + " name:" + name + "}";
	}
}

// Stand-in for the Facebook SDK (sign-in and sharing): the access token that a login reply from
// the Facebook app grants, with the permissions that the reply names. The latest one is current
// until logOut.
package com.facebook;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {
	private static volatile AccessToken current;

	private final String token;
	private final String userId;
	private final Set<String> permissions;

	public AccessToken(String token, String userId, Collection<String> permissions) {
		this.token = token;
		this.userId = userId;
		this.permissions = Collections.unmodifiableSet(permissions == null ? new HashSet<String>() : new HashSet<String>(permissions));
	}

	public static AccessToken getCurrentAccessToken() {
		return current;
	}

	/** Set by LoginManager when a login is granted, and cleared by logOut. */
	public static void setCurrentAccessToken(AccessToken accessToken) {
		// Only a field here; the SDK also caches the token and broadcasts changes.
		current = accessToken;
	}

	public String getToken() {
		return token;
	}

	public String getUserId() {
		return userId;
	}

	public Set<String> getPermissions() {
		return permissions;
	}

	@Override
	public String toString() {
		return "{AccessToken token:" + token + " userId:" + userId + " permissions:" + permissions + "}";
	}
}

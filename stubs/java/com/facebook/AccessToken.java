// Stand-in for the Facebook SDK's AccessToken: the signed-in user's id and token. The current one is
// set by the LoginManager stand-in on a sign-in and cleared by logOut (a test reads it).
package com.facebook;

public class AccessToken {
	private static AccessToken current;
	private final String token;
	private final String userId;

	public AccessToken(String token, String userId) {
		this.token = token;
		this.userId = userId;
	}

	public static AccessToken getCurrentAccessToken() {
		return current;
	}

	/**
	 * Unlike the SDK, this only sets the field: it neither caches the token nor broadcasts the
	 * change.
	 */
	public static void setCurrentAccessToken(AccessToken token) {
		current = token;
	}

	public String getToken() {
		return token;
	}

	public String getUserId() {
		return userId;
	}
}

// Stand-in for the Facebook Android SDK's FacebookSdk: the members GDLoginAction and the project's
// Facebook wrappers call. Only remembers that it was initialised.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
	private static boolean initialized;

	public static void stubReset() {
		initialized = false;
	}

	public static void sdkInitialize(Context context) {
		initialized = true;
	}

	public static boolean isInitialized() {
		return initialized;
	}
}

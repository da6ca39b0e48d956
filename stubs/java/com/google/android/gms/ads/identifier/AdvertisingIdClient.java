// Stand-in for Google Play services' advertising-id client (play-services-ads-identifier): the members
// TestAction calls. Answers a fixed test id; a test sets stubId, or null for "Play services missing".
package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdvertisingIdClient {
	public static final String STUB_DEFAULT_ID = "00000000-0000-4000-8000-00000000ad1d";
	// test hook: the id answered; null → GooglePlayServicesNotAvailableException
	public static String stubId = STUB_DEFAULT_ID;

	public static Info getAdvertisingIdInfo(Context context)
			throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
		if (stubId == null) {
			throw new GooglePlayServicesNotAvailableException();
		}
		return new Info(stubId);
	}

	public static class Info {
		private final String id;

		public Info(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}
	}
}

// Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics): the members the
// platform demo and GDEventUtil call. Sends nothing; records what it was handed (stub* fields).
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseAnalytics {
	private static final FirebaseAnalytics instance = new FirebaseAnalytics();

	// test hooks: logged events with their parameters (same index), and the user properties set
	public static final List<String> stubEvents = new ArrayList<String>();
	public static final List<Bundle> stubParams = new ArrayList<Bundle>();
	public static final Map<String, String> stubUserProperties = new HashMap<String, String>();

	public static void stubReset() {
		stubEvents.clear();
		stubParams.clear();
		stubUserProperties.clear();
	}

	public static FirebaseAnalytics getInstance(Context context) {
		return instance;
	}

	public void logEvent(String name, Bundle params) {
		stubEvents.add(name);
		stubParams.add(params == null ? null : new Bundle(params));
	}

	public void setUserProperty(String name, String value) {
		stubUserProperties.put(name, value);
	}
}

// Stand-in for the AppsFlyer Android SDK's AppsFlyerLib (attribution): the members GDEventAction and
// GDEventUtil call. Sends nothing; records what it was handed so tests can read it (stub* fields).
package com.appsflyer;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
	private static final AppsFlyerLib instance = new AppsFlyerLib();

	// test hooks: the dev key tracking was started with; the events and their values (same index)
	public static String stubDevKey;
	public static final List<String> stubEvents = new ArrayList<String>();
	public static final List<Map<String, Object>> stubValues = new ArrayList<Map<String, Object>>();

	public static void stubReset() {
		stubDevKey = null;
		stubEvents.clear();
		stubValues.clear();
	}

	public static AppsFlyerLib getInstance() {
		return instance;
	}

	public void startTracking(Application application, String devKey) {
		stubDevKey = devKey;
	}

	public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
		stubEvents.add(eventName);
		stubValues.add(eventValues == null ? null : new HashMap<String, Object>(eventValues));
	}
}

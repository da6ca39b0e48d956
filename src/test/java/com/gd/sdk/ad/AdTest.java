/*
 * Checks what GDAD does once startSdk has finished. The open-apps report reaches the server with
 * the advertising id and game code, and the game code is set as a FirebaseAnalytics user property.
 * Lifecycle calls are passed to AppEventsLogger, and a game event reaches the server's event log,
 * AppsFlyerLib and AppEventsLogger. The advertising id is put back after each test because
 * openIsReportedWithoutPlayServices sets it to null.
 */
package com.gd.sdk.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.alibaba.fastjson.JSONObject;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.gd.sdk.GDSDK;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Collections;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

import stubhost.Launch;

/** S10: GDAD, made at start-up, reports the open and hands the game's lifecycle and events to the ad tools. */
public class AdTest extends AdTestBase {

	@After
	public void playServicesBack() {
		AdvertisingIdClient.stubId = AdvertisingIdClient.STUB_DEFAULT_ID;
	}

	@Test
	public void openLifecycleAndGameEventsReachTheAdTools() {
		startSdk();
		Map<String, String> open = server.logs.openApps.get(0);
		assertEquals(AdvertisingIdClient.STUB_DEFAULT_ID, open.get("advertisingId"));
		assertEquals("demo01 gamedreamer", open.get("gamecode") + " " + open.get("platform"));
		assertEquals("demo01", FirebaseAnalytics.stubUserProperties.get("gamecode"));

		GDSDK.gamedreamerOnStart(game);
		GDSDK.gamedreamerOnResume(game);
		GDSDK.gamedreamerOnPause(game);
		GDSDK.gamedreamerOnStop(game);
		GDSDK.gamedreamerOnDestroy(game);
		Launch.settle();
		// Five lifecycle calls give exactly one activation and one deactivation.
		assertEquals("1/1", AppEventsLogger.stubActivations + "/" + AppEventsLogger.stubDeactivations);

		GDSDK.gamedreamerEvent(game, "level_up", Collections.<String, Object>singletonMap("level", 5));
		await(() -> events("level_up").size() > 0);
		JSONObject e = events("level_up").get(0);
		// The integer 5 comes back as the string "5", and the advertising id is added under
		// advertisingID.
		assertEquals("5", e.getString("level"));
		assertEquals(AdvertisingIdClient.STUB_DEFAULT_ID, e.getString("advertisingID"));
		assertEquals("[level_up]", AppsFlyerLib.stubEvents.toString());
		assertEquals("[level_up]", AppEventsLogger.stubEvents.toString());
		// no ad took the back key: the game handles it
		assertFalse(GDSDK.gamedreamerOnBackPressed());
	}

	@Test
	public void openIsReportedWithoutPlayServices() {
		// A null id stands for no Play services being available.
		AdvertisingIdClient.stubId = null;
		startSdk();
		Map<String, String> open = server.logs.openApps.get(0);
		// With no id, the open report sends an empty string while machineid is still filled.
		assertEquals("", open.get("advertisingId"));
		assertFalse(open.get("machineid").isEmpty());
	}
}

package com.gd.sdk.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.gd.sdk.GDLib;
import com.gd.sdk.GDSDK;
import com.gd.sdk.activity.GdCheckVersionActivity;
import com.gd.sdk.dto.GDInfoUser;
import com.gd.sdk.listener.GamedreamerStartListener;
import com.gd.sdk.util.GDLibConfig;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubhost.GDServer;
import stubhost.Launch;
import stubhost.UserArea;

/** A game that started the SDK (plugin loaded, GDAD made) and whose player is logged in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AdTestBase {
	protected GDServer server;
	protected Application app;
	protected Activity game;
	protected String userid;
	protected final StringBuilder calls = new StringBuilder();

	@Before
	public void setUp() {
		// Both this test and Launch hold the same new server.
		server = Launch.server = GDServer.start();
		app = RuntimeEnvironment.getApplication();
		Launch.sign(app);
		// records kept on external storage belong to this test's device (the path is fixed when first read)
		GDLibConfig.GAME_FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/gamedreamer/";
		// The stub recorders are static, so they are cleared before each test.
		AppsFlyerLib.stubReset();
		FirebaseAnalytics.stubReset();
		AppEventsLogger.stubReset();
	}

	@After
	public void tearDown() {
		Launch.settle(); // the log threads finish against this test's server
		server.stop();
	}

	/** gamedreamerStart up to onSuccess; waits for GDAD's start event and open-apps report. */
	protected void startSdk() {
		// Granting these up front means start-up shows no permission tips dialog.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		game = Robolectric.buildActivity(Activity.class).setup().get();
		GDSDK.gamedreamerStart(game, null, new GamedreamerStartListener() {
			public void onSuccess() {
				calls.append("success;");
			}

			public void onExit() {
				calls.append("exit;");
			}
		});
		// The check-version screen is built from the intent that gamedreamerStart started.
		Robolectric.buildActivity(GdCheckVersionActivity.class, shadowOf(game).getNextStartedActivity()).setup();
		// Waits for both the open-apps report and the event with actionType "1".
		await(() -> !server.logs.openApps.isEmpty() && !events("1").isEmpty());
		// the start event's upload answered: it clears the log file, so later events start a fresh one
		Launch.settle();
		// The listener must have been called exactly once, with success.
		assertEquals("success;", calls.toString());
	}

	/** Logged in as the login screens leave it: a member with a live session, saved by GDLib. */
	protected void login() {
		// The account is registered on the server.
		UserArea.Account a = server.user.addMember("hero@example.com", "secret9");
		UserArea.Session s = new UserArea.Session();
		s.sessionid = "sess-" + a.userid;
		s.token = "tok-" + a.userid;
		s.userid = a.userid;
		// type and loginType are both 3; keep them equal.
		s.type = 3;
		// The session expires one hour (3600000 ms) from now.
		s.expires = System.currentTimeMillis() + 3600000;
		server.user.sessions.put(s.sessionid, s);
		GDInfoUser user = new GDInfoUser();
		user.setUserid(a.userid);
		user.setShowname(a.showname);
		user.setSessionid(s.sessionid);
		user.setToken(s.token);
		user.setLoginType(3);
		// This saves the user where the role and log code later read it.
		GDLib.getInstance().saveUserInfo(game, user);
		userid = a.userid;
	}

	/** The event-log entries (502) the server got with this actionType. */
	protected List<JSONObject> events(String actionType) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject e : server.logs.events) {
			// Entries are kept in arrival order. Entries without an actionType never match,
			// because equals(null) is false.
			if (actionType.equals(e.getString("actionType"))) {
				list.add(e);
			}
		}
		return list;
	}

	/** Runs the main looper until the condition holds (at most 10 s). */
	protected static void await(Callable<Boolean> condition) {
		// The limit is 10000 ms of wall-clock time, not looper time.
		long end = System.currentTimeMillis() + 10000;
		try {
			while (!condition.call()) {
				assertTrue("in time", System.currentTimeMillis() < end);
				// Each round advances the main looper 100 ms, then sleeps 20 ms so background
				// threads can progress.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}

/*
 * Drives the SDK's start-up under Robolectric against a local GDServer. In each test the game
 * calls GDSDK.gamedreamerStart, or the demo TestActivity starts on its own. The test then builds
 * the GdCheckVersionActivity from the launched intent and runs the main looper until the config
 * request, plugin download and load have finished. Results are read from two places: the listener,
 * which appends to the shared events buffer, and the server's request log, counted per path. setUp
 * must run first, because it gives every test a fresh server and an unloaded plugin.
 */
package com.gd.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.gd.sdk.action.GDCheckVersionAction;
import com.gd.sdk.activity.GDSDKActivity;
import com.gd.sdk.activity.GdCheckVersionActivity;
import com.gd.sdk.activity.TestActivity;
import com.gd.sdk.listener.GamedreamerStartListener;
import com.gd.sdk.plugin.GDPluginLoader;
import com.gd.sdk.util.GDConstants;
import com.gd.sdk.util.GDLibConfig;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubhost.GDServer;
import stubhost.Launch;

/** S1: the game's start-up through GDSDK.gamedreamerStart and GdCheckVersionActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Set afresh in setUp and also assigned to Launch.server, so both point at this test's server.
	 */
	private GDServer server;
	/**
	 * The listener appends here in call order, so "success;exit;" records which callbacks ran and
	 * how often; update waits for its length to become non-zero.
	 */
	private final StringBuilder events = new StringBuilder();
	private final GamedreamerStartListener listener = new GamedreamerStartListener() {
		@Override
		public void onSuccess() {
			events.append("success;");
		}

		@Override
		public void onExit() {
			events.append("exit;");
		}
	};

	@Before
	public void setUp() {
		// One fresh server per test, so no request log or config change carries over from an
		// earlier test.
		server = Launch.server = GDServer.start();
		Launch.sign(RuntimeEnvironment.getApplication());
		// records kept on external storage belong to this test's device (the path is fixed when first read)
		GDLibConfig.GAME_FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/gamedreamer/";
		// nor has it loaded the plugin yet
		try {
			// Clears the loader's static instance by reflection; otherwise a plugin loaded by an
			// earlier test would still be held, and this test's start would never load it.
			java.lang.reflect.Field loader = GDPluginLoader.class.getDeclaredField("instance");
			loader.setAccessible(true);
			loader.set(null, null);
		} catch (ReflectiveOperationException e) {
			// If the field is missing or renamed, the test fails in setup rather than running with
			// the previous loader.
			throw new AssertionError(e);
		}
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Grants the two permissions the start-up checks, so tests that call this reach the config
	 * request; refusedPermissionEndsInExit skips it to get the permission tips.
	 */
	private void grantAll() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/** The game calls gamedreamerStart; returns the check-version screen it opened, created. */
	private GdCheckVersionActivity start() {
		// A bare Activity acts as the game, so the intent gamedreamerStart sent must be taken from
		// its shadow and the activity built by hand.
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		GDSDK.gamedreamerStart(game, null, listener);
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(GdCheckVersionActivity.class.getName(), intent.getComponent().getClassName());
		// Building from the launched intent keeps whatever extras gamedreamerStart set;
		// Launch.settle then lets the requests and dialogs this causes run before the caller
		// looks.
		GdCheckVersionActivity activity = Robolectric.buildActivity(GdCheckVersionActivity.class, intent).setup().get();
		Launch.settle();
		return activity;
	}

	private static byte[] plugin() throws Exception {
		// The path is relative to the working directory, so these tests must run where
		// target/plugin-res was produced.
		return Files.readAllBytes(Paths.get("target/plugin-res/raw/gdmini.apk"));
	}

	/** The server offers these bytes as plugin version 2 and the player takes the update; runs until the start-up ends or goes quiet. */
	private void update(byte[] plugin) {
		grantAll();
		// Version 2 is above the "1" the built-in plugin reports (see the demo test), so the start
		// shows an update prompt.
		server.config.offerPlugin(plugin, 2);
		start();
		// The latest dialog's positive button accepts the update and starts the download.
		latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A failed download calls no listener method, so the failure tests rely on this wait
		// ending when things go quiet and then read the latest dialog.
		Launch.until(() -> events.length() > 0, 60000);
	}

	/**
	 * Counts requests whose path matches exactly, repeats included; two config fetches give 2.
	 */
	private int requests(String path) {
		int n = 0;
		for (GDServer.Request r : server.log) {
			if (r.path.equals(path)) {
				n++;
			}
		}
		return n;
	}

	private int configRequests() {
		return requests("/mobile/get/config");
	}

	private static AlertDialog latestDialog() {
		// Always the most recent tip, so each check reads the dialog its last action opened.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("a tip is shown", dialog);
		return dialog;
	}

	@Test
	public void demoGameStartsTheVersionCheck() {
		grantAll();
		TestActivity demo = Robolectric.buildActivity(TestActivity.class).setup().get();
		Intent intent = shadowOf(demo).getNextStartedActivity();
		assertEquals(GdCheckVersionActivity.class.getName(), intent.getComponent().getClassName());
		Robolectric.buildActivity(GdCheckVersionActivity.class, intent).setup();
		// The demo starts its next activity only after onSuccess, so once one appears the config
		// request, plugin load and open report are already in the log.
		Launch.until(() -> shadowOf(demo).peekNextStartedActivity() != null, 60000);
		// The config request must be the very first request of the start.
		GDServer.Request request = server.log.get(0);
		assertEquals("/mobile/get/config", request.path);
		assertEquals("demo01", request.form.get("gamecode"));
		assertEquals("android", request.form.get("comefrom"));
		// the plugin's version was read from the raw gdmini apk before asking
		assertEquals("1", request.form.get("sdkVersion"));
		// loaded: its Resources built, GDApp.init run, GDAD made (it reports the open), then onSuccess: the demo logs in
		assertNotNull(GDPluginLoader.getInstance().getResources());
		// Exactly one open report shows GDAD was made once during this start.
		assertEquals(1, requests("/adv/openApps"));
		Intent login = shadowOf(demo).getNextStartedActivity();
		assertEquals(GDSDKActivity.class.getName(), login.getComponent().getClassName());
		// Login is a GDSDKActivity proxying the class named by GD_LOGIN_CLASS, passed in the
		// PROXY_CLASS_NAME extra.
		assertEquals(GDConstants.GD_LOGIN_CLASS, login.getStringExtra("PROXY_CLASS_NAME"));
	}

	@Test
	public void newerPluginIsDownloadedCheckedAndLoaded() throws Exception {
		update(plugin());
		// One request for the version-2 file name shows the download ran once and was not
		// repeated.
		assertEquals(1, requests("/files/gdmini-2.apk"));
		assertEquals("success;", events.toString());
	}

	@Test
	public void pluginSentWithoutALengthIsLoaded() throws Exception {
		// With chunked set, the plugin is sent with no length, so the download must read until the
		// stream ends.
		server.chunked = true;
		update(plugin());
		assertEquals("success;", events.toString());
	}

	@Test
	public void downloadReplacesAnOlderLongerFile() throws Exception {
		// A file of the same name, 1000 bytes longer than the plugin, is left where the download
		// will write; loading only succeeds if none of that tail survives.
		byte[] plugin = plugin();
		Files.write(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "gdmini-2.apk").toPath(),
				Arrays.copyOf(plugin, plugin.length + 1000));
		update(plugin);
		assertEquals("success;", events.toString());
	}

	@Test
	public void droppedDownloadOffersRetry() throws Exception {
		// dropAfter makes the server cut the plugin download part-way, so no callback arrives and
		// the tip offers a retry with gd_download_error.
		server.dropAfter = 5000;
		update(plugin());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.gd_download_error),
				shadowOf(latestDialog()).getMessage().toString());
	}

	@Test
	public void pluginThatFailsToLoadIsReported() throws Exception {
		// These bytes download fine but cannot load; the tip's message is gd_sdk_error with 302
		// appended directly, no separator.
		update("not an apk".getBytes("UTF-8"));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.gd_sdk_error) + 302,
				shadowOf(latestDialog()).getMessage().toString());
	}

	@Test
	public void failureAfterASuccessIsRetriedOnce() {
		// The action is driven directly with the application, with no activity and no dialogs.
		GDCheckVersionAction action = new GDCheckVersionAction(RuntimeEnvironment.getApplication());
		action.checkVersion();
		Launch.settle();
		server.on("/mobile/get/config", r -> {
			throw new IllegalStateException("server down");
		});
		action.checkVersion();
		Launch.settle();
		// First check: 1 request. The second check fails, is retried once and fails again: 2 more,
		// 3 in all.
		assertEquals(3, configRequests());
	}

	@Test
	public void configThatIsNotJsonOffersRetry() {
		grantAll();
		// An HTML body where JSON is expected leaves the config unreadable, and the tip's positive
		// button reads gd_retry.
		server.on("/mobile/get/config", r -> "<html>busy</html>");
		start();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.gd_retry),
				latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
	}

	@Test
	public void demoSecondButtonBeforeLoginIsIgnored() {
		// Passes if the click throws nothing; no login has happened, so there is nothing else to
		// assert.
		Robolectric.buildActivity(TestActivity.class).setup().get().findViewById(R.id.button2).performClick();
	}

	@Test
	public void versionErrorOffersExitAndRetry() {
		grantAll();
		// With the games list empty, demo01's config is refused after one request and the
		// version-error tip appears.
		server.config.games.clear();
		start();
		assertEquals(1, configRequests());
		AlertDialog dialog = latestDialog();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.gd_retry),
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// demo01 is re-added before retry, so the retry's second config request can succeed.
		server.config.games.add("demo01");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Launch.settle();
		assertEquals(2, configRequests());

		server.config.games.clear();
		GdCheckVersionActivity again = start();
		latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Launch.settle();
		// endsWith, not equals, because the earlier successful retry may already have recorded
		// success.
		assertTrue(events.toString().endsWith("exit;"));
		assertTrue(again.isFinishing());
	}

	@Test
	public void refusedPermissionEndsInExit() {
		GdCheckVersionActivity activity = start();
		// first start: the permission tips dialog, then the system request
		org.robolectric.shadows.ShadowDialog.getLatestDialog()
				.findViewById(activity.getResources().getIdentifier("gd_permission_next", "id", activity.getPackageName()))
				.performClick();
		// Answers every permission the system request asked for as denied, passed straight to
		// onRequestPermissionsResult.
		String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
		int[] denied = new int[asked.length];
		java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
		activity.onRequestPermissionsResult(101, asked, denied);
		Launch.settle();
		// The negative button of the tip that follows the refusal ends the start.
		latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Launch.settle();
		assertEquals("exit;", events.toString());
		// The refusal stops the start before any config request is sent.
		assertEquals(0, configRequests());
	}
}

/*
 * Robolectric tests that start the SDK in a bare game Activity, with a fresh GDServer for each
 * test, and then drive the plugin screens. They cover login through the GDSDKActivity proxy, the
 * tip for an unknown proxied class, the invalid-session path of the server check, and the platform
 * demo opening its login screen directly. Listener callbacks are recorded as tokens in one string,
 * so a single compare checks both which callbacks fired and their order.
 */
package com.gd.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Environment;
import android.widget.TextView;

import com.gd.platform.activity.GdLoginActivity;
import com.gd.platform.activity.GdSdkLoginActivity;
import com.gd.platform.test.TestActivity;
import com.gd.sdk.GDLib;
import com.gd.sdk.GDSDK;
import com.gd.sdk.activity.GDSDKActivity;
import com.gd.sdk.activity.GdCheckVersionActivity;
import com.gd.sdk.dto.GDInfoUser;
import com.gd.sdk.listener.GamedreamerStartListener;
import com.gd.sdk.plugin.GDPluginLoader;
import com.gd.sdk.util.GDConstants;
import com.gd.sdk.util.GDLibConfig;

import java.util.HashMap;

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

/** The plugin's screens: proxied by the shell (GDSDKActivity) and run directly by the platform demo. */
@RunWith(RobolectricTestRunner.class)
public class PluginTest {

	private GDServer server;
	private Application app;
	private Activity game;
	private final StringBuilder events = new StringBuilder();

	@Before
	public void setUp() {
		// Launch gets the same server, so its helpers and the test share one request log; tearDown
		// stops it after every test.
		server = Launch.server = GDServer.start();
		app = RuntimeEnvironment.getApplication();
		Launch.sign(app);
		// records kept on external storage belong to this test's device (the path is fixed when first read)
		GDLibConfig.GAME_FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/gamedreamer/";
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The game starts the SDK, which loads the plugin. */
	private void startSdk() {
		// Both permissions are granted before start, so the start flow finds them already held.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		game = Robolectric.buildActivity(Activity.class).setup().get();
		GDSDK.gamedreamerStart(game, null, new GamedreamerStartListener() {
			public void onSuccess() {
				events.append("success;");
			}

			public void onExit() {
				events.append("exit;");
			}
		});
		// gamedreamerStart only queues the version-check screen; the test must build that screen
		// itself for the start flow to run.
		open(shadowOf(game).getNextStartedActivity(), GdCheckVersionActivity.class);
		// Waits up to 60 s for any callback, then requires onSuccess alone, so an onExit fails
		// here.
		Launch.until(() -> events.length() > 0, 60000);
		assertEquals("success;", events.toString());
	}

	/**
	 * Checks that the intent names cls, builds the screen through create, start and resume, then
	 * lets pending work finish so the returned screen has settled.
	 */
	private <T extends Activity> T open(Intent intent, Class<T> cls) {
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		Launch.settle();
		return activity;
	}

	@Test
	public void loginRunsThroughTheProxy() {
		startSdk();
		GDSDK.gamedreamerLogin(game, (user, s) -> events.append("login;"));
		Intent intent = shadowOf(game).getNextStartedActivity();
		// The entry does not start the login class itself: the intent targets the proxy and names
		// the plugin class in PROXY_CLASS_NAME.
		assertEquals(GDConstants.GD_LOGIN_CLASS, intent.getStringExtra("PROXY_CLASS_NAME"));
		GDSDKActivity sdkLogin = open(intent, GDSDKActivity.class);
		// no saved session: its action finds no free login, it hands on to the login screen through the proxy
		Intent next = shadowOf(sdkLogin).getNextStartedActivity();
		assertEquals(GdLoginActivity.class.getName(), next.getStringExtra("PROXY_CLASS_NAME"));
		assertTrue(sdkLogin.isFinishing());
		GDSDKActivity login = open(next, GDSDKActivity.class);
		// The proxied screen must return the plugin loader's own Resources object, so view ids are
		// resolved from that object under the host package name.
		Resources plugin = GDPluginLoader.getInstance().getResources();
		assertSame(plugin, login.getResources());
		TextView version = login.findViewById(plugin.getIdentifier("gd_sdk_version", "id", login.getPackageName()));
		assertEquals("1", version.getText().toString());
	}

	@Test
	public void missingPluginScreenShowsATip() {
		startSdk();
		// A proxy intent, built by hand the way a plugin screen builds one, that names a class
		// which does not exist.
		Intent intent = new Intent().setClassName(game, GDSDKActivity.class.getName())
				.putExtra("PROXY_CLASS_NAME", "com.gd.platform.activity.GdNoSuchActivity");
		GDSDKActivity host = open(intent, GDSDKActivity.class);
		AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(tip.isShowing());
		// The message doubles as the failure text, so a mismatch shows what the tip said; it must
		// end in 303.
		assertTrue(shadowOf(tip).getMessage().toString(), shadowOf(tip).getMessage().toString().endsWith("303"));
		tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Launch.settle();
		assertTrue(host.isFinishing());
	}

	@Test
	public void invalidSessionIsToldToTheGame() {
		startSdk();
		GDInfoUser user = new GDInfoUser();
		user.setUserid("100001");
		user.setShowname("player");
		user.setSessionid("a-session-the-server-no-longer-knows");
		user.setToken("0123");
		user.setLoginType(3);
		// Saves a user whose session id the server does not hold.
		GDLib.getInstance().saveUserInfo(game, user);
		HashMap<String, String> params = new HashMap<>();
		params.put("userId", "100001");
		params.put("serverCode", "s1");
		// the game restarts on the broadcast through the TSDK's GameReceiver
		com.rendatix.tsdk.Platform.getInstance().setOnRestartListener(() -> events.append("restart;"));
		GDSDK.gamedreamerCheckServer(game, params, s -> events.append("server;"));
		GDSDKActivity check = open(shadowOf(game).getNextStartedActivity(), GDSDKActivity.class);
		Launch.settle();
		// the server answers token-invalid; callback 11 reaches the game as the session broadcast
		boolean told = false, asked = false;
		// Confirms the check reached the server before the outcome is judged.
		for (GDServer.Request r : server.log) {
			asked |= r.path.equals("/server/checkUserServer");
		}
		assertTrue(asked);
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			told |= "com.gd.session.action".equals(sent.getAction());
		}
		assertTrue(told);
		// Only start and restart fired; the check listener's server token must be absent because
		// the invalid session ends the flow without a server result.
		assertEquals("success;restart;", events.toString());
		assertTrue(check.isFinishing()); // and the plugin's screens close
	}

	@Test
	public void platformDemoGetsItsPermissionsAndRunsTheLoginScreenDirectly() {
		// The demo asks for permissions as it is created. The test grants exactly those and
		// answers with request code 303 and one 0, which is PERMISSION_GRANTED, for each
		// permission.
		TestActivity demo = Robolectric.buildActivity(TestActivity.class).setup().get();
		String[] asked = shadowOf(demo).getLastRequestedPermission().requestedPermissions;
		shadowOf(app).grantPermissions(asked);
		demo.onRequestPermissionsResult(303, asked, new int[asked.length]);
		Launch.settle();
		GdSdkLoginActivity sdkLogin = open(shadowOf(demo).getNextStartedActivity(), GdSdkLoginActivity.class);
		// Unlike the shell path, the demo's login screen opens GdLoginActivity by its own
		// component rather than through the proxy.
		assertEquals(GdLoginActivity.class.getName(), shadowOf(sdkLogin).getNextStartedActivity().getComponent().getClassName());
	}
}

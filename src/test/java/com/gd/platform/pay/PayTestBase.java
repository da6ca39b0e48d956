package com.gd.platform.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.gd.platform.activity.GdCheckUserServerActivity;
import com.gd.platform.test.GDSDKTest;
import com.gd.platform.test.TestActivity;
import com.gd.sdk.GDLib;
import com.gd.sdk.GDSDK;
import com.gd.sdk.activity.GDSDKActivity;
import com.gd.sdk.activity.GdCheckVersionActivity;
import com.gd.sdk.dto.GDInfoUser;
import com.gd.sdk.dto.GDRoleIdInfo;
import com.gd.sdk.listener.GamedreamerCheckServerListener;
import com.gd.sdk.listener.GamedreamerStartListener;
import com.gd.sdk.util.GDLibConfig;

import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubhost.BillingStandIn;
import stubhost.GDServer;
import stubhost.Launch;

/** Shared setup of the pay tests: the server and billing stand-ins, a logged-in player with a server and a role. */
@RunWith(RobolectricTestRunner.class)
public abstract class PayTestBase {

	protected GDServer server;
	protected Application app;
	protected BillingStandIn billing;
	protected String userid;
	/** What the game's listeners got, e.g. "pay:false,0;". */
	protected final StringBuilder events = new StringBuilder();

	@Before
	public void setUp() {
		// Launch.server is set as well, so code run through Launch reaches this test's server.
		server = Launch.server = GDServer.start();
		app = RuntimeEnvironment.getApplication();
		Launch.sign(app);
		// records kept on external storage belong to this test's device (the path is fixed when first read)
		GDLibConfig.GAME_FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/gamedreamer/";
		// Granted up front so neither start path stops at a permission request.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Installed before any screen tries to bind to Play.
		billing = BillingStandIn.install(app);
	}

	@After
	public void tearDown() {
		// A new server is started for each test, so requests and orders never carry over.
		server.stop();
	}

	/** The player logged in (a session issued as 103 does), then the game checked server s1, as a game does before pay. */
	protected void logIn(Activity game) {
		JSONObject s = server.user.login("player1@example.com", "secret1");
		userid = s.getString("userid");
		GDInfoUser user = new GDInfoUser();
		user.setUserid(userid);
		user.setShowname("player1@example.com");
		user.setLoginType(3);
		user.setSessionid(s.getString("sessionid"));
		user.setToken(s.getString("token"));
		// Saved so every later screen finds the player logged in.
		GDLib.getInstance().saveUserInfo(app, user);
		HashMap<String, String> params = new HashMap<>();
		params.put("userId", userid);
		params.put("serverCode", "s1");
		GamedreamerCheckServerListener checked = entered -> events.append("server " + entered.getServercode() + ";");
		// The demo runs the platform screen directly, while through the shell the same screen is
		// hosted in GDSDKActivity.
		if (game instanceof TestActivity) {
			GDSDKTest.getInstance().gamedreamerCheckServer(game, params, checked);
			open(next(game), GdCheckUserServerActivity.class);
		} else {
			GDSDK.gamedreamerCheckServer(game, params, checked);
			open(next(game), GDSDKActivity.class);
		}
		assertEquals("server s1;", events.toString());
		// Cleared so each test's assertions see only its own events.
		events.setLength(0);
	}

	/** The game started the SDK (plugin loaded), the player is logged in and the game saved the role through GDSDK. */
	protected Activity startGame() {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		GDSDK.gamedreamerStart(game, null, new GamedreamerStartListener() {
			public void onSuccess() {
				events.append("start;");
			}

			public void onExit() {
			}
		});
		GdCheckVersionActivity check = open(shadowOf(game).getNextStartedActivity(), GdCheckVersionActivity.class);
		// Timing out does not fail by itself. The next assertion reports what the version screen
		// showed.
		until(() -> events.length() > 0); // the plugin loads in the background
		assertEquals(Launch.describe(check), "start;", events.toString());
		events.setLength(0);
		logIn(game);
		// Role 21 "Hero" at level 30. The pay screen shows the name and asks channels for the
		// level.
		GDSDK.gamedreamerSaveRoleName(game, "21", "Hero", "30");
		return game;
	}

	/** The platform demo, its permissions granted, the player logged in and the role saved as the demo's onLogin does. */
	protected TestActivity startDemo() {
		TestActivity demo = Robolectric.buildActivity(TestActivity.class).setup().get();
		Launch.settle();
		// Takes the login screen off the queue, so next() returns the screens the test opens
		// later.
		shadowOf(demo).getNextStartedActivity(); // its login screen: the player is logged in already
		logIn(demo);
		GDRoleIdInfo role = new GDRoleIdInfo();
		role.setUserId(userid);
		role.setRoleId("21");
		role.setRoleName("Hero");
		// Level 5, which gets fewer channels than level 30 does.
		role.setLevel("5");
		GDLib.getInstance().saveRoleInfo(demo, role);
		return demo;
	}

	protected <T extends Activity> T open(Intent intent, Class<T> cls) {
		// Fails early if the intent targets another screen than the one expected.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		Launch.settle();
		return activity;
	}

	/** The next screen the activity started. */
	protected static Intent next(Activity a) {
		// Each call removes the intent it returns, so a second call gets the one after or null.
		return shadowOf(a).getNextStartedActivity();
	}

	@SuppressWarnings("unchecked")
	protected static <T extends View> T view(Activity a, String id) {
		return (T) a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
	}

	/** The texts a view shows, each followed by ';'. */
	protected static String shown(View v) {
		// A hidden view hides its children too.
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			// Empty texts add nothing, not a lone ';'.
			return t.length() > 0 ? t + ";" : "";
		}
		StringBuilder s = new StringBuilder();
		// Views that are neither text nor groups add nothing.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			s.append(shown(((ViewGroup) v).getChildAt(i)));
		}
		return s.toString();
	}

	/** The user taps a row of a list or grid. */
	protected static void tap(AbsListView list, int position) {
		// The row view is null when that row is not laid out.
		list.performItemClick(list.getChildAt(position), position, position);
		idle();
	}

	/** Runs the main looper until the condition holds, at most 30 s. */
	protected static void until(BooleanSupplier done) {
		// Each round gives the looper 100 ms of its clock and other threads 50 ms of real time.
		// The loop stops after 30 s real time or on success.
		for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// An interrupt ends the wait early without failing.
				return;
			}
		}
	}

	/** Runs the main looper for a few frames (no request under way). */
	protected static void idle() {
		// Only the looper's clock moves, so work on other threads is not waited for.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The latest request to the path, or null. */
	protected GDServer.Request last(String path) {
		GDServer.Request last = null;
		for (GDServer.Request r : server.log) {
			// Each match overwrites the previous one, so the latest wins, and null is returned if
			// none matched.
			last = r.path.equals(path) ? r : last;
		}
		return last;
	}

	protected int requests(String path) {
		int n = 0;
		for (GDServer.Request r : server.log) {
			n += r.path.equals(path) ? 1 : 0;
		}
		return n;
	}
}

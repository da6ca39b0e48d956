package com.gd.platform.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.gd.platform.app.GDApp;
import com.gd.platform.dto.GDServerInfo;
import com.gd.platform.test.GDSDKTest;
import com.gd.sdk.GDSDK;
import com.gd.sdk.activity.GDSDKActivity;
import com.gd.sdk.activity.GdCheckVersionActivity;
import com.gd.sdk.dto.Server;
import com.gd.sdk.dto.User;
import com.gd.sdk.listener.GamedreamerCheckServerListener;
import com.gd.sdk.listener.GamedreamerLoginListener;
import com.gd.sdk.listener.GamedreamerServerListListener;
import com.gd.sdk.listener.GamedreamerStartListener;
import com.gd.sdk.util.GDLibConfig;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubhost.GDServer;
import stubhost.Launch;

/** A game (plain activity) on the shell (GDSDK, proxied screens) or on the platform demo's GDSDKTest (direct screens). */
public abstract class LoginTestBase implements GamedreamerLoginListener, GamedreamerStartListener, GamedreamerServerListListener,
		GamedreamerCheckServerListener {

	/**
	 * True: the shell's GDSDK with screens hosted by GDSDKActivity. False: GDSDKTest with the
	 * plugin screens started directly.
	 */
	protected final boolean proxy;
	protected GDServer server;
	protected Application app;
	protected Activity game;
	/** The screen shown last: the shell's host (proxy) or the plugin activity (direct). */
	protected Activity screen;
	protected final StringBuilder events = new StringBuilder();
	protected User user;
	protected Server entered;

	protected LoginTestBase(boolean proxy) {
		this.proxy = proxy;
	}

	@Before
	public void setUp() {
		// A new server for every test, also handed to Launch.
		server = Launch.server = GDServer.start();
		app = RuntimeEnvironment.getApplication();
		Launch.sign(app);
		// records kept on external storage belong to this test's device (the path is fixed when first read)
		GDLibConfig.GAME_FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/gamedreamer/";
		// The sign-in outcome and the login and logout counters start fresh for every test.
		LoginManager.stubReset();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		game = Robolectric.buildActivity(Activity.class).setup().get();
		if (proxy) {
			GDSDK.gamedreamerStart(game, null, this);
			open(GdCheckVersionActivity.class.getName());
			// the plugin loads on a background task: a cold start can outlast settle()'s quiet time
			for (long end = System.currentTimeMillis() + 30000; events.length() == 0 && System.currentTimeMillis() < end; ) {
				Launch.settle();
			}
			assertEquals("success;", events.toString());
		} else {
			GDApp.init(app); // as the platform demo does before its first login
			// Gives both starts the same first event, so later checks of events match in both
			// modes.
			events.append("success;");
		}
	}

	@After
	public void tearDown() {
		server.stop();
	}

	public void onSuccess() {
		events.append("success;");
	}

	public void onExit() {
		events.append("exit;");
	}

	public void onLogin(User u, Server s) {
		user = u;
		entered = s;
		// Events read like "login s2;", in the order the callbacks arrive.
		events.append("login ").append(s.getServercode()).append(';');
	}

	public void onServerList(Server s) {
		entered = s;
		events.append("list ").append(s.getServercode()).append(';');
	}

	public void onCheckServer(Server s) {
		entered = s;
		events.append("check ").append(s.getServercode()).append(';');
	}

	/** The game asks to log in; its first screen is created (its timers not yet run). */
	protected void login(String firstScreen) {
		if (proxy) {
			GDSDK.gamedreamerLogin(game, this);
		} else {
			GDSDKTest.getInstance().gamedreamerLogin(game, this);
		}
		start(firstScreen);
	}

	/** Opens the activity started last, which must show the named plugin screen, and lets it settle. */
	protected Activity open(String screenClass) {
		start(screenClass);
		Launch.settle();
		return screen;
	}

	/** Creates the activity started last, running only what is due now (e.g. before a timer fires). */
	protected Activity start(String screenClass) {
		// Each call takes the next started intent off the queue, so every launch must be opened
		// exactly once and in order.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertNotNull("a screen was started: " + screenClass, intent);
		String target = intent.getComponent().getClassName();
		// A proxied screen arrives as GDSDKActivity with the real class in PROXY_CLASS_NAME. The
		// built activity is still the intent's own class, so in proxy mode screen is the host.
		if (target.equals(GDSDKActivity.class.getName())) {
			target = intent.getStringExtra("PROXY_CLASS_NAME");
		}
		assertEquals(screenClass, target);
		try {
			screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
					.setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		// Runs only tasks that are due now; delayed timers wait for settle().
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	protected Activity open(Class<?> screenClass) {
		return open(screenClass.getName());
	}

	protected static int id(Activity a, String name) {
		return a.getResources().getIdentifier(name, "id", a.getPackageName());
	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T view(String name) {
		T v = (T) screen.findViewById(id(screen, name));
		assertNotNull(name, v);
		return v;
	}

	protected void click(String name) {
		view(name).performClick();
		Launch.settle();
	}

	protected void type(String name, String text) {
		this.<TextView>view(name).setText(text);
	}

	protected Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull("a dialog is shown", d);
		return d;
	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T viewInDialog(String name) {
		// The ids come from the screen's resources, since the dialog belongs to that screen.
		T v = (T) dialog().findViewById(id(screen, name));
		assertNotNull(name, v);
		return v;
	}

	protected void clickInDialog(String name) {
		viewInDialog(name).performClick();
		Launch.settle();
	}

	protected int requestIndex(String path) {
		// Searches from the newest entry, so it returns the last request to this path.
		for (int i = server.log.size() - 1; i >= 0; i--) {
			if (server.log.get(i).path.equals(path)) {
				return i;
			}
		}
		throw new AssertionError("no request " + path);
	}

	protected int requests(String path) {
		int n = 0;
		for (GDServer.Request r : server.log) {
			n += r.path.equals(path) ? 1 : 0;
		}
		return n;
	}

	protected AlertDialog tip() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("a tip is shown", d);
		return d;
	}

	protected String tipText() {
		return shadowOf(tip()).getMessage().toString();
	}

	protected void answerTip(int button) {
		tip().getButton(button).performClick();
		Launch.settle();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected String text(String resName) {
		// Reads a string resource from the screen's package, so expected texts follow its locale.
		return screen.getResources().getString(screen.getResources().getIdentifier(resName, "string", screen.getPackageName()));
	}

	/** On the server list: the player taps the server with this code in the shown group. */
	protected void chooseServer(String code) {
		GridView grid = view("gd_gridview");
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (((GDServerInfo) grid.getAdapter().getItem(i)).getServercode().equals(code)) {
				// The position is passed as both position and id.
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
				Launch.settle();
				return;
			}
		}
		throw new AssertionError("no server " + code);
	}

	/** Logs in with an account on the account screen, starting from the game's login call with no saved session. */
	protected void memberLogin(String name, String password) {
		login("com.gd.platform.activity.GdSdkLoginActivity");
		open("com.gd.platform.activity.GdLoginActivity");
		click("gd_gamedreamer");
		open("com.gd.platform.activity.GdMemberLoginActivity");
		type("gd_account", name);
		type("gd_pssword", password);
		click("gd_login");
	}
}

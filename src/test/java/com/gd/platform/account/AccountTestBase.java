package com.gd.platform.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.facebook.share.widget.ShareDialog;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.dto.GDBindingUserRecord;
import com.gd.platform.dto.GDPhoneAreaCodeInfo;
import com.gd.sdk.GDSDK;
import com.gd.sdk.activity.GDSDKActivity;
import com.gd.sdk.activity.GdCheckVersionActivity;
import com.gd.sdk.dto.GDInfoUser;
import com.gd.sdk.listener.GamedreamerStartListener;
import com.gd.sdk.util.GDConstants;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubhost.GDServer;
import stubhost.Launch;
import stubhost.UserArea;

/** A game that started the SDK (plugin loaded), the server stand-in and what a user does on the plugin's screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AccountTestBase {
	GDServer server;
	Application app;
	Activity game;
	final StringBuilder events = new StringBuilder();

	@Before
	public void setUp() {
		server = Launch.server = GDServer.start();
		app = RuntimeEnvironment.getApplication();
		// a fresh device: no SDK files on external storage
		GDLibConfig.GAME_FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/gamedreamer/";
		Launch.sign(app);
		// ShareDialog keeps static state, so it is reset to keep one test's share out of the next.
		ShareDialog.stubReset();
		server.config.showNotice = 1; // the config answer names the notice page
		server.config.noticeUrl = "https://www.game-portal.example/notice/demo01.html";
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		game = Robolectric.buildActivity(Activity.class).setup().get();
		GDSDK.gamedreamerStart(game, null, new GamedreamerStartListener() {
			public void onSuccess() {
				events.append("started;");
			}

			public void onExit() {
			}
		});
		// Built straight from the game's next intent, without checking its class as PluginTest
		// does.
		Robolectric.buildActivity(GdCheckVersionActivity.class, shadowOf(game).getNextStartedActivity()).setup();
		// Waits for exactly one start callback, then clears events so each test sees only its own.
		await(() -> events.toString().equals("started;"));
		events.setLength(0);
	}

	/** Runs the main looper (and its clock) until cond holds, at most 30 s. */
	static void await(BooleanSupplier cond) {
		// The deadline is 30 s of wall time. The looper clock moves separately, 100 ms per round.
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			// Moving the looper clock lets posted delays fire. 30 s of wall time can cover far
			// more looper time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (cond.getAsBoolean()) {
				return;
			}
			// Checked after cond, so a cond that holds in the last round still passes.
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20); // requests run on real threads
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	static void awaitToast(String text) {
		await(() -> text.equals(toast()));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** A guest account on the server as 101 makes one, with its guest id (showid) and recovery code. */
	UserArea.Account guest(String showid) {
		UserArea.Account g = new UserArea.Account();
		// For example, showid 10900011 gives userid 910900011 and recovery code rc10900011.
		g.userid = "9" + showid;
		// login() treats type 2 as a guest and shows its showname.
		g.type = 2;
		g.showid = showid;
		g.showname = "Guest" + showid;
		g.randomPwd = "rc" + showid;
		server.user.accounts.put(g.userid, g);
		return g;
	}

	/** Logs in through the stand-in and saves the user and its bindings as the login screens do. */
	GDInfoUser login(String name, String password) {
		JSONObject a = server.user.login(name, password);
		int type = a.getIntValue("currentType");
		GDInfoUser u = new GDInfoUser();
		u.setUserid(a.getString("userid"));
		// Guests keep the server's showname. Other accounts show the name that was typed.
		u.setShowname(type == 2 ? a.getString("showname") : name);
		u.setLoginType(type);
		u.setSessionid(a.getString("sessionid"));
		u.setToken(a.getString("token"));
		GDAppInfo.getInstance().saveUserInfo(app, u);
		GDBindingUserRecord b = new GDBindingUserRecord();
		b.setUserId(u.getUserid());
		for (JSONObject d : a.getJSONArray("data").toJavaList(JSONObject.class)) {
			// Bound type 4 fills the phone slot. Any other type is stored as e-mail with type 3. A
			// later entry of the same kind overwrites an earlier one.
			if (d.getIntValue("type") == 4) {
				b.setUserTypePhone(4);
				b.setUserPhoneName(d.getString("username"));
			} else {
				b.setUserTypeEmail(3);
				b.setUserEmailName(d.getString("username"));
			}
		}
		GDAppInfo.getInstance().saveUserBindingAccount(app, type, b);
		return u;
	}

	/** The game opens the member centre of a user on a server. */
	GDSDKActivity centre(String userId, String serverCode) {
		HashMap<String, String> p = new HashMap<>();
		p.put("userId", userId);
		// serverCode is optional. Without it the key is absent, not null.
		if (serverCode != null) {
			p.put("serverCode", serverCode);
		}
		GDSDK.gamedreamerMemberCenter(game, p, () -> events.append("logout;"));
		return open(next(game), GDConstants.GD_MEMBER_CLASS);
	}

	/** Opens a plugin screen through the host GDSDKActivity. */
	static GDSDKActivity open(Intent intent, String screen) {
		assertNotNull("nothing opened", intent);
		// endsWith lets a short name such as GdMemberLoginActivity match the full class name.
		assertTrue(intent.getStringExtra("PROXY_CLASS_NAME").endsWith(screen));
		GDSDKActivity a = Robolectric.buildActivity(GDSDKActivity.class, intent).setup().get();
		idle();
		return a;
	}

	/** The intent a plugin screen opens another with (through the host). */
	Intent plugin(String name) {
		// Carries only the class name under com.gd.platform.activity; a screen opened this way
		// gets no other extras.
		return new Intent().setClassName(game, GDSDKActivity.class.getName()).putExtra("PROXY_CLASS_NAME", "com.gd.platform.activity." + name);
	}

	GDSDKActivity screen(String name) {
		return open(plugin(name), name);
	}

	/** The member login a screen opened. */
	static GDSDKActivity memberLogin(Activity from) {
		// next() consumes the started intent, so call it once per opened screen.
		return open(next(from), "GdMemberLoginActivity");
	}

	/** Picks an area from GDPhoneAreaPop (once 409 filled it), types the number and asks for the SMS code: the code sent. */
	String smsCode(Object in, String area, String number) {
		click(in, "gd_phone_number_list");
		// The area list fills asynchronously. This waits until the popup shows at least one item.
		await(() -> {
			PopupWindow p = shadowOf(app).getLatestPopupWindow();
			return p != null && p.isShowing() && ((ListView) view(p.getContentView(), "gd_list")).getCount() > 0;
		});
		ListView list = view(shadowOf(app).getLatestPopupWindow().getContentView(), "gd_list");
		// Every item with that name is clicked. If none matches, the area stays unset and the
		// check below fails.
		for (int i = 0; i < list.getCount(); i++) {
			if (((GDPhoneAreaCodeInfo) list.getItemAtPosition(i)).getName().equals(area)) {
				list.performItemClick(null, i, i);
			}
		}
		idle();
		// The chosen area shows as its name followed by "+", e.g. "Taiwan+…".
		assertTrue(text(in, "gd_phone_number_list").startsWith(area + "+"));
		type(in, "gd_phone_number", number);
		click(in, "gd_get_verification_code");
		awaitToast("The verification code has been sent");
		return server.user.codes.get(number);
	}

	static void passwords(Object in, String password) {
		type(in, "gd_enter_new_password", password);
		type(in, "gd_confirm_new_password", password);
	}

	/** The screen an activity opened last. */
	static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** A view of a screen (Activity) or part of one (View), by id name. */
	@SuppressWarnings("unchecked")
	static <T extends View> T view(Object in, String id) {
		View root = in instanceof Activity ? ((Activity) in).getWindow().getDecorView() : (View) in;
		// Ids are looked up under the com.gd.sdk package, using the resources of the view's own
		// screen.
		View v = root.findViewById(root.getResources().getIdentifier(id, "id", "com.gd.sdk"));
		assertNotNull(id, v);
		return (T) v;
	}

	static void click(Object in, String id) {
		view(in, id).performClick();
		idle();
	}

	static void type(Object in, String id, String text) {
		((TextView) view(in, id)).setText(text);
	}

	static String text(Object in, String id) {
		return ((TextView) view(in, id)).getText().toString();
	}

	static boolean shown(Object in, String id) {
		return view(in, id).isShown();
	}

	/** Answers the tip (GDTip) on screen with its main button, which has this text; returns its message. */
	static String tip(String button) {
		idle();
		Button b = ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE);
		// The button text check makes sure this presses the expected tip and not some other
		// dialog.
		assertEquals(button, b.getText().toString());
		b.performClick();
		idle();
		// Read after the click. If the click opened no new dialog, this is the same tip's message.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return shadowOf(d).getMessage().toString();
	}

	static void idle() {
		// Runs only tasks that are due now. Use await to move the clock forward.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}

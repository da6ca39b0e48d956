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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.facebook.share.widget.ShareDialog;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.dto.GDBindingUserRecord;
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
		// a fresh device: the SDK's files on external storage start empty
		GDLibConfig.GAME_FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/gamedreamer/";
		Launch.sign(app);
		ShareDialog.stubReset();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		game = Robolectric.buildActivity(Activity.class).setup().get();
		GDSDK.gamedreamerStart(game, null, new GamedreamerStartListener() {
			public void onSuccess() {
				events.append("started;");
			}

			public void onExit() {
			}
		});
		Robolectric.buildActivity(GdCheckVersionActivity.class, shadowOf(game).getNextStartedActivity()).setup();
		await(() -> events.toString().equals("started;"));
		events.setLength(0);
	}

	/** Runs the main looper (and its clock) until cond holds: requests run on real threads. At most 30 s. */
	static void await(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (cond.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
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

	/** A guest account on the server, as 101 makes one: its guest id (showid) and recovery code. */
	UserArea.Account guest(String showid) {
		UserArea.Account g = new UserArea.Account();
		g.userid = "9" + showid;
		g.type = 2;
		g.showid = showid;
		g.showname = "Guest" + showid;
		g.randomPwd = "rc" + showid;
		g.sitecode = "gd";
		server.user.accounts.put(g.userid, g);
		return g;
	}

	/** Logs in through the stand-in and saves the user and its bindings as the login screens do. */
	GDInfoUser login(String name, String password) {
		JSONObject a = server.user.login(name, password);
		int type = a.getIntValue("currentType");
		GDInfoUser u = new GDInfoUser();
		u.setUserid(a.getString("userid"));
		u.setShowname(type == 2 ? a.getString("showname") : name);
		u.setLoginType(type);
		u.setSessionid(a.getString("sessionid"));
		u.setToken(a.getString("token"));
		GDAppInfo.getInstance().saveUserInfo(app, u);
		GDBindingUserRecord b = new GDBindingUserRecord();
		b.setUserId(u.getUserid());
		for (Object o : a.getJSONArray("data")) {
			JSONObject d = (JSONObject) o;
			if (d.getIntValue("type") == 4) {
				b.setUserTypePhone(4);
				b.setUserPhoneName(d.getString("username"));
			} else {
				b.setUserTypeEmail(d.getIntValue("type"));
				b.setUserEmailName(d.getString("username"));
			}
		}
		GDAppInfo.getInstance().saveUserBindingAccount(app, type, b);
		return u;
	}

	/** The game opens the member centre of a user (on server s1). */
	GDSDKActivity centre(String userId) {
		HashMap<String, String> p = new HashMap<>();
		p.put("userId", userId);
		p.put("serverCode", "s1");
		GDSDK.gamedreamerMemberCenter(game, p, () -> events.append("logout;"));
		return open(next(game), GDConstants.GD_MEMBER_CLASS);
	}

	/** Opens the screen an intent names: a plugin screen through the host GDSDKActivity. */
	static GDSDKActivity open(Intent intent, String screen) {
		assertNotNull("nothing opened", intent);
		assertEquals(screen, intent.getStringExtra("PROXY_CLASS_NAME"));
		GDSDKActivity a = Robolectric.buildActivity(GDSDKActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	/** Opens a plugin screen as another plugin screen does (through the host), with plain extras. */
	GDSDKActivity screen(String name, String... extras) {
		Intent i = new Intent().setClassName(game, GDSDKActivity.class.getName())
				.putExtra("PROXY_CLASS_NAME", "com.gd.platform.activity." + name);
		for (int k = 0; k < extras.length; k += 2) {
			i.putExtra(extras[k], extras[k + 1]);
		}
		return open(i, "com.gd.platform.activity." + name);
	}

	/** The member login that a screen opened, with its name field. */
	static GDSDKActivity memberLogin(Activity from) {
		return open(next(from), "com.gd.platform.activity.GdMemberLoginActivity");
	}

	/** Opens the area-code list (GDPhoneAreaPop) of a phone form and picks an area once the list (409) is there. */
	void pickArea(Object in, String name, String shown) {
		click(in, "gd_phone_number_list");
		await(() -> {
			PopupWindow p = shadowOf(app).getLatestPopupWindow();
			return p != null && p.isShowing() && ((ListView) view(p.getContentView(), "gd_list")).getCount() > 0;
		});
		ListView list = view(shadowOf(app).getLatestPopupWindow().getContentView(), "gd_list");
		list.measure(0, 0);
		list.layout(0, 0, 1000, 3000);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (((TextView) list.getChildAt(i).findViewById(list.getResources().getIdentifier("gd_item_name", "id", "com.gd.sdk"))).getText().toString().startsWith(name)) {
				list.performItemClick(list.getChildAt(i), i, i);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(shown, text(in, "gd_phone_number_list"));
	}

	/** The screen an activity opened last. */
	static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** A view of a screen (an Activity) or of a part of one (a View), by its id name. */
	@SuppressWarnings("unchecked")
	static <T extends View> T view(Object in, String id) {
		View root = in instanceof Activity ? ((Activity) in).getWindow().getDecorView() : (View) in;
		View v = root.findViewById(root.getResources().getIdentifier(id, "id", "com.gd.sdk"));
		assertNotNull(id, v);
		return (T) v;
	}

	static void click(Object in, String id) {
		view(in, id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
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

	/** The plugin's text for a string name. */
	static String str(Activity a, String name) {
		return a.getResources().getString(a.getResources().getIdentifier(name, "string", a.getPackageName()));
	}

	/** Answers the tip (GDTip) on screen with the button of this text; returns its message. */
	static String tip(String button) {
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		for (int b : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
			if (d.getButton(b).getText().toString().equals(button)) {
				d.getButton(b).performClick();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(d).getMessage().toString();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}

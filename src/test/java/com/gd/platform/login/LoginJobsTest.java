/*
 * Runs each login job twice through the parameterized runner: proxy true starts through the
 * shell's GDSDK with proxied screens, false through GDSDKTest with direct screens. Each test sets
 * up accounts and their servers in the server's user area, drives the screens through the base
 * helpers, and then assertIssued compares the listener's user and server with the session the
 * server stored. The base's event log records each callback as text, so the expected strings give
 * the order of logins. The tests cover account, auto, guest and Facebook logins, a logout ending
 * the auto login, and switching accounts from the welcome tip.
 */
package com.gd.platform.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.gd.platform.app.GDApp;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.util.GDBitmap;
import com.gd.sdk.GDSDK;

import java.util.Arrays;
import java.util.Collection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;

import stubhost.Launch;
import stubhost.UserArea;

/** P1-P5 from both starts: the shell's GDSDK through the proxy, and the platform demo's GDSDKTest directly. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class LoginJobsTest extends LoginTestBase {

	/**
	 * Two runs, named proxy=true and proxy=false; each one-element array becomes the constructor
	 * argument.
	 */
	@ParameterizedRobolectricTestRunner.Parameters(name = "proxy={0}")
	public static Collection<Object[]> starts() {
		return Arrays.asList(new Object[][] {{true}, {false}});
	}

	public LoginJobsTest(boolean proxy) {
		super(proxy);
	}

	/**
	 * The callback's user must match the stored session's userid, token and type; the server name
	 * drops the code's first letter, so s2 gives Server 2.
	 */
	private void assertIssued(UserArea.Account a, String servercode) {
		assertEquals(servercode, entered.getServercode());
		assertEquals(a.userid, user.getUserId());
		UserArea.Session s = server.user.sessions.get(user.getSessionId());
		assertEquals(a.userid, s.userid);
		assertEquals(s.token, user.getToken());
		assertEquals(s.type, user.getLoginType());
		assertEquals("demo01", entered.getGamecode());
		assertEquals("Server " + servercode.substring(1), entered.getServername());
	}

	@Test
	public void p4AccountLogin() {
		UserArea.Account a = server.user.byName("player1@example.com");
		// s2 is entered for this account in demo01, so the login ends on s2 without the server
		// list.
		server.user.enter(a.userid, "demo01", "s2");
		memberLogin("player1@example.com", "secret1");
		assertIssued(a, "s2");
	}

	@Test
	public void p1AutoLoginWithTheSavedSession() {
		UserArea.Account a = server.user.byName("player1@example.com");
		server.user.enter(a.userid, "demo01", "s2");
		memberLogin("player1@example.com", "secret1");
		String firstToken = user.getToken();
		// The server changes to s7 between the two logins, and the auto login follows it.
		server.user.enter(a.userid, "demo01", "s7");
		login("com.gd.platform.activity.GdSdkLoginActivity");
		Launch.settle();
		// the welcome tip logs in by itself with the saved session: a new token, the last server
		assertEquals(text("gd_login_tips_welcome") + "player1@example.com", this.<TextView>viewInDialog("gd_login_tips_name").getText().toString());
		assertEquals("success;login s2;login s7;", events.toString());
		assertIssued(a, "s7");
		// The auto login got a token different from the first one.
		assertTrue(!firstToken.equals(user.getToken()));
		assertEquals(1, requests("/user/freeLogin"));
	}

	@Test
	public void p2GuestLogin() {
		login("com.gd.platform.activity.GdSdkLoginActivity");
		open("com.gd.platform.activity.GdLoginActivity");
		click("gd_sw");
		// the first time: a warning before playing as a guest
		assertEquals(text("gd_login_tour_dialog_message"), tipText());
		answerTip(DialogInterface.BUTTON_POSITIVE);
		UserArea.Account guest = server.user.accounts.get(GDAppInfo.getInstance().getUserInfo(app).getUserid());
		// The created guest account has type 2, and its show name is saved as the first local
		// record.
		assertEquals(2, guest.type);
		assertEquals(guest.showname, GDAppInfo.getInstance().getUserRecord(app).get(0).getUserName());
		assertNotNull(GDBitmap.getTrialBitmap(app)); // the guest id image
		// a new guest has no last server: the list opens, the player picks one
		open("com.gd.platform.activity.GdServerActivity");
		chooseServer("s5");
		assertIssued(guest, "s5");
		assertEquals(text("gd_service_choose") + "Server 5", toast());

		// later the guest account got an e-mail; after a logout, the guest button offers the bound account
		guest.email = "guest@example.com";
		// After the logout, the first guest warning is still the latest dialog.
		GDApp.logoutSdk(game);
		login("com.gd.platform.activity.GdSdkLoginActivity");
		open("com.gd.platform.activity.GdLoginActivity");
		AlertDialog warning = tip();
		click("gd_sw");
		// The same dialog object as before the click: no new warning was made.
		assertSame(warning, tip()); // no second warning
		assertEquals("guest@example.com", this.<TextView>viewInDialog("gd_binged_email").getText().toString());
		clickInDialog("gd_binged_email_login");
		open("com.gd.platform.activity.GdMemberLoginActivity");
		assertEquals("guest@example.com", this.<TextView>view("gd_account").getText().toString());
	}

	@Test
	public void p3FacebookLogin() {
		UserArea.Account fb = null;
		// Keeps the last account whose thirdid equals the stub's user id; fb stays null if none
		// matches.
		for (UserArea.Account a : server.user.accounts.values()) {
			fb = LoginManager.STUB_USER_ID.equals(a.thirdid) ? a : fb;
		}
		server.user.enter(fb.userid, "demo01", "s4");
		login("com.gd.platform.activity.GdSdkLoginActivity");
		open("com.gd.platform.activity.GdLoginActivity");
		click("gd_fackbook");
		assertEquals(1, LoginManager.stubLogins);
		// The latest third-party login request carried the stub's user id.
		assertEquals(LoginManager.STUB_USER_ID, server.log.get(requestIndex("/user/tpLogin")).form.get("thirdid"));
		assertIssued(fb, "s4");
	}

	@Test
	public void s3LogoutEndsTheAutoLogin() {
		UserArea.Account a = server.user.byName("player1@example.com");
		server.user.enter(a.userid, "demo01", "s2");
		memberLogin("player1@example.com", "secret1");
		// Each start logs out through its own entry point.
		if (proxy) {
			GDSDK.gamedreamerLogout(game);
		} else {
			GDApp.logoutSdk(game);
		}
		login("com.gd.platform.activity.GdSdkLoginActivity");
		open("com.gd.platform.activity.GdLoginActivity");
		// After the logout, the login screen opens without a free login request.
		assertEquals(0, requests("/user/freeLogin"));
	}

	@Test
	public void p5SwitchAccount() {
		// player2 is added with s8 as its server, so the events read s2, s8, then s2 again.
		UserArea.Account one = server.user.byName("player1@example.com"), two = server.user.addMember("player2@example.com", "secret2");
		server.user.enter(one.userid, "demo01", "s2");
		server.user.enter(two.userid, "demo01", "s8");
		memberLogin("player1@example.com", "secret1");
		// welcome back player1: switch, and log in as player2 from the switch screen
		switchFromTheWelcomeTip();
		assertEquals("player1@example.com", this.<TextView>view("gd_switch_text").getText().toString());
		click("gd_gamedreamer");
		open("com.gd.platform.activity.GdMemberLoginActivity");
		type("gd_account", "player2@example.com");
		type("gd_pssword", "secret2");
		click("gd_login");
		assertIssued(two, "s8");
		// welcome back player2: switch, delete player2's record, pick player1 and play
		switchFromTheWelcomeTip();
		assertEquals("player2@example.com", this.<TextView>view("gd_switch_text").getText().toString());
		click("gd_switch_text_btn");
		ListView records = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(id(screen, "gd_list"));
		assertEquals(2, records.getAdapter().getCount());
		// Row 0 holds player2 here; deleting it and confirming leaves one record, both in the
		// popup and locally.
		records.getAdapter().getView(0, null, records).findViewById(id(screen, "gd_item_delete")).performClick();
		Launch.settle();
		clickInDialog("gd_tips_delete");
		assertEquals(1, records.getAdapter().getCount());
		assertEquals(1, GDAppInfo.getInstance().getUserRecord(app).size());
		// Tapping the remaining row puts player1 in the switch field, and play logs in on s2.
		records.performItemClick(records.getAdapter().getView(0, null, records), 0, 0);
		assertEquals("player1@example.com", this.<TextView>view("gd_switch_text").getText().toString());
		click("gd_play");
		assertIssued(one, "s2");
		assertEquals("success;login s2;login s8;login s2;", events.toString());
	}

	private void switchFromTheWelcomeTip() {
		// The welcome tip shows because a session was saved, and its switch button leads to the
		// switch screen.
		login("com.gd.platform.activity.GdSdkLoginActivity");
		clickInDialog("gd_login_tips_switch");
		open("com.gd.platform.activity.GdLoginSwitchActivity");
	}
}

package com.gd.platform.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.gd.platform.app.GDApp;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.util.GDBitmap;

import java.util.Arrays;
import java.util.Collection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;

import stubhost.UserArea;

/** P1-P5 from both starts: the shell's GDSDK through the proxy, and the platform demo's GDSDKTest directly. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class LoginJobsTest extends LoginTestBase {

	@ParameterizedRobolectricTestRunner.Parameters(name = "proxy={0}")
	public static Collection<Object[]> starts() {
		return Arrays.asList(new Object[][] {{true}, {false}});
	}

	public LoginJobsTest(boolean proxy) {
		super(proxy);
	}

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
		server.user.enter(a.userid, "demo01", "s7");
		login("com.gd.platform.activity.GdSdkLoginActivity");
		// the welcome tip logs in by itself with the saved session: a new token, the last server
		assertEquals(text("gd_login_tips_welcome") + "player1@example.com", this.<TextView>viewInDialog("gd_login_tips_name").getText().toString());
		assertEquals("success;login s2;login s7;", events.toString());
		assertIssued(a, "s7");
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
		GDApp.logoutSdk(game);
		login("com.gd.platform.activity.GdSdkLoginActivity");
		open("com.gd.platform.activity.GdLoginActivity");
		AlertDialog warning = tip();
		click("gd_sw");
		assertSame(warning, tip()); // no second warning
		assertEquals("guest@example.com", this.<TextView>viewInDialog("gd_binged_email").getText().toString());
		clickInDialog("gd_binged_email_login");
		open("com.gd.platform.activity.GdMemberLoginActivity");
		assertEquals("guest@example.com", this.<TextView>view("gd_account").getText().toString());
	}
}

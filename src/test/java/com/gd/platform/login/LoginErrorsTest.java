/*
 * Runs the login error paths with direct screens, through the base helpers that open each started
 * activity and let it settle. It checks the account form's checks before any request, a Facebook
 * sign-in that is cancelled or fails, the server list's error and retry, and server checks on a
 * code under maintenance and an unknown code. find walks a view tree depth-first, skipping
 * anything not visible, and returns the first TextView whose text equals the given string; shows
 * turns that into a boolean. An event log that stays at success; shows that no login callback
 * fired.
 */
package com.gd.platform.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.test.GDSDKTest;

import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubhost.Launch;
import stubhost.UserArea;

/** The error paths the login and server jobs rest on (platform demo's start: GDSDKTest, screens run directly). */
@RunWith(RobolectricTestRunner.class)
public class LoginErrorsTest extends LoginTestBase {

	public LoginErrorsTest() {
		// false selects the direct start through GDSDKTest.
		super(false);
	}

	private void toLoginScreen() {
		// With no saved session, the login call leads straight to the login screen.
		login("com.gd.platform.activity.GdSdkLoginActivity");
		open("com.gd.platform.activity.GdLoginActivity");
	}

	@Test
	public void accountLoginChecksItsInputAndShowsTheServersAnswer() {
		toLoginScreen();
		click("gd_gamedreamer");
		open("com.gd.platform.activity.GdMemberLoginActivity");
		// The checks come in turn: account, then password, then the terms box, and each refusal
		// shows the matching string's toast.
		click("gd_login");
		assertEquals(text("gd_login_member_username"), toast());
		type("gd_account", "player1@example.com");
		click("gd_login");
		assertEquals(text("gd_login_member_password"), toast());
		type("gd_pssword", "not-my-password");
		click("gd_check_clause"); // untick the terms
		click("gd_login");
		assertEquals(text("gd_login_agree_clause_msg"), toast());
		assertEquals(0, requests("/user/phEmailLogin"));
		click("gd_check_clause");
		click("gd_login");
		assertEquals("Wrong password", toast());
		assertEquals(1, requests("/user/phEmailLogin"));
		// After the wrong password, no user info is kept.
		assertNull(GDAppInfo.getInstance().getUserInfo(app));
		assertEquals("success;", events.toString());
	}

	@Test
	public void facebookSignInThatDoesNotFinishSendsNothing() {
		toLoginScreen();
		// Cancel, then error: both start a sign-in, only the failed one is signed out, and neither
		// reaches the third-party login path.
		LoginManager.stubOutcome = LoginManager.STUB_CANCEL;
		click("gd_fackbook");
		LoginManager.stubOutcome = LoginManager.STUB_ERROR;
		click("gd_fackbook");
		assertEquals(2, LoginManager.stubLogins);
		assertEquals(1, LoginManager.stubLogouts); // the failed sign-in is signed out
		assertEquals(0, requests("/user/tpLogin"));
		assertEquals("success;", events.toString());
	}

	@Test
	public void serverListShowsTheServersErrorAndRetries() {
		// Removing demo01's servers makes the list request fail; putting the same list back before
		// the retry fills the grid with its 12 servers.
		List<UserArea.Srv> all = server.user.servers.remove("demo01");
		memberLogin("player1@example.com", "secret1");
		// no server to enter: the list opens and shows the stand-in's message
		open("com.gd.platform.activity.GdServerActivity");
		ViewGroup loading = view("gd_loading");
		assertTrue(shows(loading, "No servers for this game"));
		server.user.servers.put("demo01", all);
		find(loading, text("gd_retry")).performClick();
		Launch.settle();
		assertEquals(12, this.<GridView>view("gd_gridview").getAdapter().getCount());
		assertEquals(View.VISIBLE, view("gd_gridview").getVisibility());
	}

	@Test
	public void checkServerRefusesAServerUnderMaintenanceOrUnknown() {
		memberLogin("player1@example.com", "secret1");
		String userId = GDAppInfo.getInstance().getUserInfo(app).getUserid();
		// s3 expects the maintenance text; for s99 the expected tip joins the failure text, the
		// error-code label and UserArea.BAD_PARAM.
		for (String code : new String[] {"s3", "s99"}) {
			HashMap<String, String> p = new HashMap<>();
			p.put("userId", userId);
			p.put("serverCode", code);
			GDSDKTest.getInstance().gamedreamerCheckServer(game, p, this);
			open("com.gd.platform.activity.GdCheckUserServerActivity");
			assertEquals(code.equals("s3") ? text("gd_server_maintain_wraning")
					: text("gd_request_fail") + text("gd_error_code") + UserArea.BAD_PARAM, tipText());
			// Confirming the tip finishes the check screen after each code.
			answerTip(DialogInterface.BUTTON_POSITIVE);
			assertTrue(screen.isFinishing());
		}
		assertEquals("success;", events.toString());
	}

	private static boolean shows(View v, String s) {
		return find(v, s) != null;
	}

	/** The visible view showing this text. */
	private static View find(View v, String s) {
		// An invisible view hides its whole subtree, so the search ends there.
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && s.equals(((TextView) v).getText().toString())) {
			return v;
		}
		// The loop condition guards the cast: a view that is not a group gets no iterations.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), s);
			if (f != null) {
				return f;
			}
		}
		return null;
	}
}

/*
 * Runs the platform demo activity under Robolectric through its startup, its login and each of its
 * buttons. The checks cover the service and activities it starts, the analytics events it records,
 * the server it saves and the member centre's logout. Each button test first makes the demo the
 * current screen again, because opening a screen moves the helpers on to the new activity. The
 * second test shows that before any login these buttons start nothing beyond the startup login
 * screen.
 */
package com.gd.platform.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.gd.platform.app.GDAppInfo;
import com.gd.platform.test.GDLogUploadService;
import com.gd.platform.test.GDSDKTest;
import com.gd.platform.test.TestActivity;
import com.gd.sdk.listener.GamedreamerMemberListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubhost.Launch;

/** The platform demo itself: its log upload service, its login, then its check-server, server-list, privacy and member-centre buttons. */
@RunWith(RobolectricTestRunner.class)
public class PlatformDemoTest extends LoginTestBase {

	public PlatformDemoTest() {
		// The false flag is the one ServerJobsTest passes as proxy, so these tests use the demo's
		// direct start and not the shell's.
		super(false);
	}

	@Test
	public void demoLogsInThenChecksAndListsServers() {
		// Records an earlier entry of player1 into s2 for demo01, so the login later enters s2 and
		// the analytics event carries it.
		server.user.enter(server.user.byName("player1@example.com").userid, "demo01", "s2");
		// Clears the recorded events and params, so the last-element checks below see only this
		// test's entries.
		FirebaseAnalytics.stubReset();
		TestActivity demo = Robolectric.buildActivity(TestActivity.class).setup().get();
		Launch.settle(); // permissions granted: it logs in at once
		// The demo starts its log upload service as soon as it is created.
		assertEquals(GDLogUploadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		open("com.gd.platform.activity.GdSdkLoginActivity");
		open("com.gd.platform.activity.GdLoginActivity");
		click("gd_gamedreamer");
		open("com.gd.platform.activity.GdMemberLoginActivity");
		type("gd_account", "player1@example.com");
		type("gd_pssword", "secret1");
		click("gd_login");
		// the demo's onLogin logged its login event with the server
		assertEquals("login", FirebaseAnalytics.stubEvents.get(FirebaseAnalytics.stubEvents.size() - 1));
		// The params list runs parallel to the events list, so its last bundle belongs to the
		// login event checked above.
		assertEquals("s2", FirebaseAnalytics.stubParams.get(FirebaseAnalytics.stubParams.size() - 1).getString("server_code"));
		screen = demo;
		click("gd_check_server");
		open("com.gd.platform.activity.GdCheckUserServerActivity");
		// The check-server screen stores the player's current server, which stays s2 from the
		// login.
		assertEquals("s2", GDAppInfo.getInstance().getServer(app).getServercode());
		screen = demo;
		click("gd_service");
		open("com.gd.platform.activity.GdServerActivity");
		chooseServer("s5");
		// Picking a server closes the server list.
		assertEquals(true, screen.isFinishing());
		screen = demo;
		click("gd_privacy_policy");
		open("com.gd.platform.activity.GdProtocolActivity");
		assertEquals(text("gd_privacy_policy_title"), this.<TextView>view("gd_header_title").getText().toString());
		assertEquals("https://www.game-portal.example/CH/privacy.html", shadowOf(this.<WebView>view("gd_webview")).getLastLoadedUrl());
		screen = demo;
		click("gd_member_center");
		open("com.gd.platform.activity.GdMemberCenterActivity");
		// The demo's own listener is kept so the wrapper can append to events first and then still
		// run the demo's logout handling.
		GamedreamerMemberListener demoListener = GDSDKTest.getInstance().getGamedreamerMemberListener();
		GDSDKTest.getInstance().setGamedreamerMemberListener(() -> {
			events.append("logout;");
			demoListener.onLogout();
		});
		click("gd_member_btn_loginout");
		// The success entry was already recorded by the login, and the wrapper appended the logout
		// after it.
		assertEquals("success;logout;", events.toString());
	}

	@Test
	public void demoButtonsBeforeTheLoginOpenNothing() {
		// Starts from empty analytics lists, so nothing recorded by earlier tests is counted here.
		FirebaseAnalytics.stubReset();
		screen = Robolectric.buildActivity(TestActivity.class).setup().get();
		Launch.settle();
		click("gd_member_center");
		click("gd_service");
		click("gd_check_server");
		// only the login the demo asked for when it started
		assertEquals("com.gd.platform.activity.GdSdkLoginActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// Null means the queue of started activities is empty.
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}

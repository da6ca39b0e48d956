package com.gd.platform.login;

import static org.junit.Assert.assertEquals;

import com.gd.platform.app.GDAppInfo;
import com.gd.platform.test.TestActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubhost.Launch;

/** The platform demo itself: its login, then its check-server and server-list buttons. */
@RunWith(RobolectricTestRunner.class)
public class PlatformDemoTest extends LoginTestBase {

	public PlatformDemoTest() {
		super(false);
	}

	@Test
	public void demoLogsInThenChecksAndListsServers() {
		server.user.enter(server.user.byName("player1@example.com").userid, "demo01", "s2");
		FirebaseAnalytics.stubReset();
		TestActivity demo = Robolectric.buildActivity(TestActivity.class).setup().get();
		Launch.settle(); // permissions granted: it logs in at once
		open("com.gd.platform.activity.GdSdkLoginActivity");
		open("com.gd.platform.activity.GdLoginActivity");
		click("gd_gamedreamer");
		open("com.gd.platform.activity.GdMemberLoginActivity");
		type("gd_account", "player1@example.com");
		type("gd_pssword", "secret1");
		click("gd_login");
		// the demo's onLogin logged its login event with the server
		assertEquals("login", FirebaseAnalytics.stubEvents.get(FirebaseAnalytics.stubEvents.size() - 1));
		assertEquals("s2", FirebaseAnalytics.stubParams.get(FirebaseAnalytics.stubParams.size() - 1).getString("server_code"));
		screen = demo;
		click("gd_check_server");
		open("com.gd.platform.activity.GdCheckUserServerActivity");
		assertEquals("s2", GDAppInfo.getInstance().getServer(app).getServercode());
		screen = demo;
		click("gd_service");
		open("com.gd.platform.activity.GdServerActivity");
		chooseServer("s5");
		assertEquals(true, screen.isFinishing());
	}
}

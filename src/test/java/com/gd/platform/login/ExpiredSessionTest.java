package com.gd.platform.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubhost.Launch;

/** P1 with a saved session the server no longer accepts, through the shell: back to the login screen, no S9 broadcast. */
@RunWith(RobolectricTestRunner.class)
public class ExpiredSessionTest extends LoginTestBase {

	/**
	 * Runs through the shell, so the screens are proxied.
	 */
	public ExpiredSessionTest() {
		super(true);
	}

	@Test
	public void expiredSavedSessionOpensTheLoginScreen() {
		// With s2 as the last server, the first login enters s2 without showing the list.
		server.user.enter(server.user.byName("player1@example.com").userid, "demo01", "s2");
		memberLogin("player1@example.com", "secret1");
		// The saved session is expired only after the first login, so only the later automatic
		// attempt is refused.
		server.user.expire(user.getSessionId());
		login("com.gd.platform.activity.GdSdkLoginActivity");
		Launch.settle();
		// the welcome tip tried the saved session (104): refused, so the player logs in again
		assertEquals(1, requests("/user/freeLogin"));
		open("com.gd.platform.activity.GdLoginActivity");
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			assertEquals(false, "com.gd.session.action".equals(sent.getAction()));
		}
		// Only the first login is reported; the refused session adds no event.
		assertEquals("success;login s2;", events.toString());
	}
}

package com.gd.platform.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.gd.sdk.GDSDK;
import com.rendatix.tsdk.Platform;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubhost.Launch;

/** S9 and the expired saved session, through the shell (extends PluginTest.invalidSessionIsToldToTheGame). */
@RunWith(RobolectricTestRunner.class)
public class SessionTest extends LoginTestBase {

	public SessionTest() {
		super(true);
	}

	private int sessionBroadcasts() {
		int n = 0;
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			n += "com.gd.session.action".equals(sent.getAction()) ? 1 : 0;
		}
		return n;
	}

	/** player1 plays on s2; the game restarts when told (the TSDK's GameReceiver is the manifest's receiver). */
	private void playing() {
		String userid = server.user.byName("player1@example.com").userid;
		server.user.enter(userid, "demo01", "s2");
		memberLogin("player1@example.com", "secret1");
		Platform.getInstance().setOnRestartListener(() -> events.append("restart;"));
	}

	@Test
	public void s9SessionExpiredWhilePlayingRestartsTheGame() {
		playing();
		server.user.expire(user.getSessionId());
		HashMap<String, String> p = new HashMap<>();
		p.put("userId", user.getUserId());
		GDSDK.gamedreamerServerList(game, p, this);
		open("com.gd.platform.activity.GdServerActivity");
		// 403 answers token-invalid: callback 11, the session broadcast, the game's restart; the plugin screen closes
		assertEquals(1, sessionBroadcasts());
		assertEquals("success;login s2;restart;", events.toString());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void expiredSavedSessionOpensTheLoginScreen() {
		playing();
		server.user.expire(user.getSessionId());
		login("com.gd.platform.activity.GdSdkLoginActivity");
		Launch.settle();
		// the welcome tip tried the saved session (104): refused, so the player logs in again; no restart
		assertEquals(1, requests("/user/freeLogin"));
		open("com.gd.platform.activity.GdLoginActivity");
		assertEquals(0, sessionBroadcasts());
		assertEquals("success;login s2;", events.toString());
	}
}

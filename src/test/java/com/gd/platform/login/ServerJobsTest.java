/*
 * Runs each server test twice, once through the shell's static GDSDK calls and once through the
 * demo's GDSDKTest instance, selected by the proxy flag. A test logs player1 in after recording a
 * server history, then opens the server list or check-server screen and picks a server. It then
 * checks the text the game's listeners appended to events, the server that was entered, the
 * server's request log and the stored history. The exit listener exists only on the shell's start,
 * so the exit test expects different text for each start.
 */
package com.gd.platform.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.gd.platform.app.GDApp;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.dto.GDServiceScopeInfo;
import com.gd.platform.test.GDSDKTest;
import com.gd.sdk.GDSDK;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;

import stubhost.UserArea;

/** P6, P7 (with S6, S7) from both starts: the shell's GDSDK through the proxy, and the platform demo's GDSDKTest directly. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ServerJobsTest extends LoginTestBase {

	@ParameterizedRobolectricTestRunner.Parameters(name = "proxy={0}")
	public static Collection<Object[]> starts() {
		// Gives two runs per test, proxy true first and then false.
		return Arrays.asList(new Object[][] {{true}, {false}});
	}

	public ServerJobsTest(boolean proxy) {
		super(proxy);
	}

	/**
	 * Set by loggedIn, so a test can read the player's userid after that call.
	 */
	private UserArea.Account player;

	/** player1 logs in; the stand-in remembers these servers (newest last). */
	private void loggedIn(String... history) {
		player = server.user.byName("player1@example.com");
		// Codes are entered in the order given, so the last argument is the newest; with s2 then
		// s9 the list shows Server 9 first.
		for (String code : history) {
			server.user.enter(player.userid, "demo01", code);
		}
		// The login comes after the history is recorded, so it already sees the newest server and
		// enters it, giving "login s9" in events.
		memberLogin("player1@example.com", "secret1");
	}

	/**
	 * Takes alternating keys and values; a repeated key keeps its last value. For example, the
	 * keys userId and serverCode with their values give a map of two entries.
	 */
	private HashMap<String, String> params(String... keysAndValues) {
		HashMap<String, String> m = new HashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			m.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return m;
	}

	private String scope(ListView scopes, int i) {
		// The scope adapter's items are GDServiceScopeInfo objects, and the name is the label the
		// list shows.
		return ((GDServiceScopeInfo) scopes.getAdapter().getItem(i)).getName();
	}

	@Test
	public void p6ServerListFromTheGame() {
		loggedIn("s2", "s9");
		HashMap<String, String> p = params("userId", player.userid);
		if (proxy) {
			GDSDK.gamedreamerServerList(game, p, this);
		} else {
			GDSDKTest.getInstance().gamedreamerServer(game, p, this);
		}
		open("com.gd.platform.activity.GdServerActivity");
		assertEquals(text("gd_service_choose"), this.<TextView>view("gd_header_title").getText().toString());
		// the last two servers, the recommended scope (all 12) and the groups of ten, newest first
		assertEquals("Server 9", this.<TextView>view("gd_history0").getText().toString());
		assertEquals("Server 2", this.<TextView>view("gd_history1").getText().toString());
		ListView scopes = view("gd_listview");
		// Twelve servers give three scopes: the recommended one, then the groups 11-20 and 01-10,
		// newest first.
		assertEquals(3, scopes.getAdapter().getCount());
		assertEquals(text("gd_service_recommend"), scope(scopes, 0));
		assertTrue(scope(scopes, 1), scope(scopes, 1).contains("11-20"));
		assertTrue(scope(scopes, 2), scope(scopes, 2).contains("01-10"));
		assertEquals(12, this.<GridView>view("gd_gridview").getAdapter().getCount());
		// Choosing the 11-20 group leaves only servers 11 and 12 in the grid.
		scopes.performItemClick(null, 1, 1);
		assertEquals(2, this.<GridView>view("gd_gridview").getAdapter().getCount());
		// Goes back to 01-10 so that s3 and s6 are in the grid to be chosen.
		scopes.performItemClick(null, 2, 2);
		// a server under maintenance only shows the tip
		chooseServer("s3");
		assertEquals(text("gd_server_maintain_wraning"), tipText());
		answerTip(DialogInterface.BUTTON_POSITIVE);
		chooseServer("s6");
		// The login entry comes from the login itself, and "list s6" comes from the server list
		// listener after s6 was picked.
		assertEquals("success;login s9;list s6;", events.toString());
		assertEquals("game6.demo.example", entered.getAddress());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void p6LeavingTheServerListAfterLoginExitsTheGame() {
		// With no history the login does not enter a server, so events holds only the success
		// entry.
		loggedIn();
		open("com.gd.platform.activity.GdServerActivity");
		click("gd_header_back");
		assertEquals(text("gd_exit_warming"), tipText());
		answerTip(DialogInterface.BUTTON_POSITIVE);
		assertTrue(screen.isFinishing());
		// code 12 reaches the shell's game as onExit; the platform demo's GDSDKTest has no exit listener
		assertEquals(proxy ? "success;exit;" : "success;", events.toString());
	}

	@Test
	public void p6ServerPickedAtLoginIsSavedForTheNextLogin() {
		loggedIn();
		open("com.gd.platform.activity.GdServerActivity");
		chooseServer("s6");
		// The pick made at login is sent to the server as servercode in the save request.
		assertEquals("s6", server.log.get(requestIndex("/server/saveUserServer")).form.get("servercode"));
		if (proxy) {
			GDSDK.gamedreamerLogout(game);
		} else {
			GDApp.logoutSdk(game);
		}
		memberLogin("player1@example.com", "secret1");
		// the appointed server (402) is the one picked: no list this time
		assertEquals("success;login s6;login s6;", events.toString());
		// There is one server list request in total, so the second login fetched no list.
		assertEquals(1, requests("/server/getServerList"));
	}

	@Test
	public void p6ARefusedSaveStillEntersThePick() {
		loggedIn();
		open("com.gd.platform.activity.GdServerActivity");
		// Removing s6 from demo01's servers makes the server refuse the save that follows.
		server.user.servers.get("demo01").removeIf(s -> s.servercode.equals("s6")); // gone after the list was shown
		chooseServer("s6");
		// The save was tried exactly once, and the pick was entered all the same.
		assertEquals(1, requests("/server/saveUserServer"));
		assertEquals("success;login s6;", events.toString());
	}

	@Test
	public void p7CheckServer() {
		loggedIn("s2");
		HashMap<String, String> p = params("userId", player.userid, "serverCode", "s6");
		if (proxy) {
			GDSDK.gamedreamerCheckServer(game, p, this);
		} else {
			GDSDKTest.getInstance().gamedreamerCheckServer(game, p, this);
		}
		open("com.gd.platform.activity.GdCheckUserServerActivity");
		// The login entered s2 from the history, then the check entered s6.
		assertEquals("success;login s2;check s6;", events.toString());
		assertEquals("Server 6", entered.getServername());
		assertEquals("s6", GDAppInfo.getInstance().getServer(app).getServercode());
		assertEquals("game6.demo.example", GDAppInfo.getInstance().getServer(app).getAddress());
		// The stored history keeps the newest entry at index 0, so s6 now heads it.
		assertEquals("s6", server.user.history.get(player.userid + "/demo01").get(0));
		assertTrue(screen.isFinishing());
	}
}

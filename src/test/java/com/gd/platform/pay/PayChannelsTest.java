/*
 * Opens the game's pay screen through the shell's proxy after startGame. It checks the header
 * texts and the channel request's level and server, and pages through the channel grid. It then
 * opens the web channel and reads the page that the channel URL serves. A second test expires the
 * player's session before paying and expects the game restart listener to fire and the pay screen
 * to close.
 */
package com.gd.platform.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import com.gd.platform.activity.GdWebPayActivity;
import com.gd.sdk.GDSDK;
import com.gd.sdk.activity.GDSDKActivity;
import com.gd.sdk.util.GDConstants;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Scanner;

import org.junit.Test;

import stubhost.GDServer;

/** P17 and S5's entry: the game's gamedreamerPay opens the pay channels through the shell's proxy. */
public class PayChannelsTest extends PayTestBase {

	/**
	 * Sends the level in the pay params. The started intent must name the pay class as its proxy
	 * class, and the shell's GDSDKActivity hosts it.
	 */
	private GDSDKActivity openPay(Activity game, String level) {
		HashMap<String, String> params = new HashMap<>();
		params.put("level", level);
		GDSDK.gamedreamerPay(game, params, (ok, point) -> events.append("pay:" + ok + "," + point + ";"));
		Intent intent = next(game);
		assertEquals(GDConstants.GD_PAY_CLASS, intent.getStringExtra("PROXY_CLASS_NAME"));
		return open(intent, GDSDKActivity.class);
	}

	@Test
	public void channelsShowInPagesOfFourAndAWebChannelOpensItsPage() throws Exception {
		Activity game = startGame();
		GDSDKActivity pay = openPay(game, "30");
		assertEquals("Payment;", shown(view(pay, "gd_header_title")));
		assertEquals("Character: Hero;", shown(view(pay, "gd_pay_rolename")));
		assertEquals("Account: player1@example.com;", shown(view(pay, "gd_pay_user")));
		GDServer.Request asked = last("/payChannel/getGamePayChannel");
		// The level comes from the pay params, and s1 is the server logIn checked.
		assertEquals("30", asked.form.get("level"));
		assertEquals("s1", asked.form.get("servercode"));
		// level 30 gets all four channels: Google Play first, the fourth cell of a full page leads on
		GridView grid = view(pay, "gd_pay_list");
		View back = view(pay, "gd_header_back");
		String first = "Google Play;Web Pay;Credit Card;More payment methods;";
		assertEquals(first, shown(grid));
		// The back button is hidden on the first page.
		assertEquals(View.GONE, back.getVisibility());
		// The fourth cell leads on to the next page, which holds the remaining two channels.
		tap(grid, 3);
		assertEquals("Gift Card;Bank Transfer;", shown(grid));
		back.performClick();
		// Going back needs no request, so running the looper briefly is enough.
		idle();
		assertEquals(first, shown(grid));
		assertEquals(View.GONE, back.getVisibility());

		// Cell 1 is the web channel.
		tap(grid, 1);
		Intent web = next(pay);
		assertEquals(GdWebPayActivity.class.getName(), web.getStringExtra("PROXY_CLASS_NAME"));
		GDSDKActivity page = open(web, GDSDKActivity.class);
		WebView webView = view(page, "gd_webview");
		String url = shadowOf(webView).getLastLoadedUrl();
		// The web view loads the URL passed in the intent unchanged.
		assertEquals(web.getStringExtra("url"), url);
		assertTrue(url, url.startsWith(server.origin() + "/pay/web?upcode="));
		// the channel's page reads the player, role and session from the upcode
		try (InputStream in = new URL(url).openStream()) {
			// The \A delimiter makes the scanner return the whole response as one token.
			String html = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
			assertTrue(html, html.contains("Pay with Web Pay for Hero on server s1"));
		}
		view(page, "gd_header_close").performClick();
		assertTrue(page.isFinishing());
		// Closing the web page reports no pay result to the game.
		assertEquals("", events.toString());
	}

	@Test
	public void expiredSessionClosesThePayScreenAndTellsTheGame() {
		Activity game = startGame();
		// the game restarts on the session broadcast, through the TSDK's GameReceiver
		com.rendatix.tsdk.Platform.getInstance().setOnRestartListener(() -> events.append("restart;"));
		// Expires the first session key the server holds before the pay request is made.
		server.user.expire(server.user.sessions.keySet().iterator().next());
		GDSDKActivity pay = openPay(game, "30");
		// The restart shows the game was told through the session broadcast, and the pay screen
		// closes.
		assertEquals("restart;", events.toString());
		assertTrue(pay.isFinishing());
	}
}

/*
 * Covers the protocol page screen and the Facebook share flow. The page test opens the protocol
 * screen once for each loadUrl from 1 to 5 and checks its header and the URL its WebView loaded.
 * The share tests call GDSDK.gamedreamerFacebookShare with a callback that appends "share <code>;"
 * to events. They open the resulting share screen and read what ShareDialog recorded in
 * stubShared. If a field is missing, the share screen shows a toast and closes without sharing or
 * calling back. The demo test starts a share from TestActivity's button and checks which listener
 * receives the result.
 */
package com.gd.platform.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.gd.platform.activity.GdFacebookShareActivity;
import com.gd.platform.test.GDSDKTest;
import com.gd.platform.test.TestActivity;
import com.gd.sdk.GDSDK;
import com.gd.sdk.activity.GDSDKActivity;
import com.gd.sdk.share.GDShareFacebookContent;
import com.gd.sdk.util.GDConstants;

import org.junit.Test;
import org.robolectric.Robolectric;

/** P15 the web pages (GdProtocolActivity) and P16 / S7 the Facebook share (GdFacebookShareActivity, callback 9). */
public class PagesAndShareTest extends AccountTestBase {

	@Test
	public void eachPageShowsItsTitleAndAddressAndCloses() {
		String site = "https://www.game-portal.example/";
		// Row n-1 belongs to loadUrl n; both 2 and 4 open the terms of service.
		String[][] pages = {{"Privacy policy", "EN/privacy.html"}, {"Terms of service", "EN/serviceterms.html"}, {"Rules", "EN/suratcara.html"},
				{"Terms of service", "EN/serviceterms.html"}, {"Events and notices", "notice/demo01.html"}};
		for (int n = 1; n <= 5; n++) {
			String[] p = pages[n - 1];
			GDSDKActivity page = open(plugin("GdProtocolActivity").putExtra("loadUrl", n), "GdProtocolActivity");
			assertEquals(p[0], text(page, "gd_header_title"));
			// The loaded URL is the site root plus the row's path; for n = 5 that is site +
			// "notice/demo01.html".
			assertEquals(site + p[1], shadowOf((WebView) view(page, "gd_webview")).getLastLoadedUrl());
			click(page, "gd_header_close");
			assertTrue(page.isFinishing());
		}
	}

	@Test
	public void aShareReachesFacebookAndItsResultTheGame() {
		GDShareFacebookContent spring = content("Spring event", "Join now", "https://img.example/s.png", "https://game.example/s");
		GDSDKActivity s = share(spring);
		// A share that goes through reports code 1 to the game's callback.
		await(() -> events.toString().equals("share 1;"));
		// The first recorded share carries the title, description, image and link exactly as they
		// were set.
		ShareLinkContent f = ShareDialog.stubShared.get(0);
		assertEquals("Spring event|Join now|https://img.example/s.png|https://game.example/s",
				f.getContentTitle() + "|" + f.getContentDescription() + "|" + f.getImageUrl() + "|" + f.getContentUrl());
		assertTrue(s.isFinishing());
		// Once the outcome is switched to cancel, the second share reports 0. events keeps
		// growing, so it must read both entries.
		ShareDialog.stubOutcome = ShareDialog.STUB_CANCEL;
		share(spring);
		await(() -> events.toString().equals("share 1;share 0;"));
	}

	@Test
	public void aShareWithAMissingFieldIsNotSent() {
		// Each row leaves one field null, in the order title, description, image, link, and gives
		// in slot 4 the toast expected for it.
		String[][] missing = {{null, "d", "i", "l", "The share title is missing."}, {"t", null, "i", "l", "The share description is missing."},
				{"t", "d", null, "l", "The share image is missing."}, {"t", "d", "i", null, "The share link is missing."}};
		for (String[] m : missing) {
			GDSDKActivity s = share(content(m[0], m[1], m[2], m[3]));
			assertEquals(m[4], toast());
			assertTrue(s.isFinishing());
		}
		// No share reached the dialog, and the callback never ran.
		assertTrue(ShareDialog.stubShared.isEmpty());
		assertEquals("", events.toString());
	}

	@Test
	public void thePlatformDemoSharesDirectly() {
		TestActivity demo = Robolectric.buildActivity(TestActivity.class).setup().get();
		click(demo, "gd_fb_share");
		GdFacebookShareActivity s = Robolectric.buildActivity(GdFacebookShareActivity.class, next(demo)).setup().get();
		await(s::isFinishing);
		assertEquals("title", ShareDialog.stubShared.get(0).getContentTitle());
		// The demo activity is itself the registered share listener, so the result reaches its
		// onFacebookShare.
		assertSame(demo, GDSDKTest.getInstance().getFacebookShareListener()); // callback 9 goes to the demo's onFacebookShare
	}

	GDSDKActivity share(GDShareFacebookContent c) {
		GDSDK.gamedreamerFacebookShare(game, c, code -> events.append("share " + code + ";"));
		// The SDK starts the share screen from the game activity, so the game's next started
		// intent is the one opened.
		return open(next(game), GDConstants.GD_SHARE_FACEBOOK_CLASS);
	}

	/**
	 * Builds share content from four fields; nulls are passed through unchanged so that the
	 * missing-field test can leave one out.
	 */
	static GDShareFacebookContent content(String title, String description, String image, String link) {
		GDShareFacebookContent c = new GDShareFacebookContent();
		c.setTitle(title);
		c.setDescription(description);
		c.setImageURL(image);
		c.setLinkUrl(link);
		return c;
	}
}

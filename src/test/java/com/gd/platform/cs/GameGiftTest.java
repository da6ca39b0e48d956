/*
 * Drives the member centre's gift grid and checks each gift screen against the server's message
 * area. A grid tap opens a gift screen, whose title, contents, expiry, code and button texts are
 * compared with the stored gift, and the copy button is checked through the clipboard. The first
 * test opens the same gift twice and finds a single stored code, so asking again reuses it. The
 * second test empties one gift's stock, then makes the claim path throw and restores its handler
 * before retrying.
 */
package com.gd.platform.cs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.GridView;

import com.gd.sdk.activity.GDSDKActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

/** P23: a gift pack of the member centre, its code (602) shown and copied. */
public class GameGiftTest extends CsTestBase {

	/**
	 * The second test replaces this path's handler with one that throws, then puts
	 * server.message::code back.
	 */
	static final String CLAIM = "/active/getGamePackageNum";

	/**
	 * The position is passed as both position and id; idle runs the click's pending work so the
	 * started gift screen can be taken from the centre.
	 */
	GDSDKActivity gift(GDSDKActivity centre, int position) {
		((GridView) view(centre, "gd_gridview")).performItemClick(null, position, position);
		idle();
		return next(centre);
	}

	@Test
	public void aGiftCodeIsShownCopiedAndTheSameWhenAskedAgain() {
		GDSDKActivity centre = memberCentre();
		assertEquals("[Starter Pack|100 gold, 5 potions|, VIP Pack|500 gold, 1 mount|]", rows(view(centre, "gd_gridview")).toString());
		GDSDKActivity gift = gift(centre, 0);
		// The code is stored under userid + "/G1", the key for this user and the first gift.
		String code = server.message.codes.get(userid + "/G1");
		// The expected expiry is the first gift's effectiveTime, formatted to the minute in the
		// same pattern the screen uses.
		String until = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(server.message.gifts.get(0).effectiveTime));
		assertEquals("Starter Pack|Contents: 100 gold, 5 potions|Valid until: " + until + "|Code: " + code + "|Copy",
				text(gift, "gd_get_gift_title") + "|" + text(gift, "gd_gift_content") + "|" + text(gift, "gd_get_gift_time") + "|"
						+ text(gift, "gd_get_gift_serial_number") + "|" + text(gift, "gd_gift_btn"));
		click(gift, "gd_gift_btn");
		assertEquals(code, ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
		assertEquals("Copied.", toast());
		click(gift, "gd_header_back");
		back(gift);

		gift = gift(centre, 0);
		assertEquals("Code: " + code, text(gift, "gd_get_gift_serial_number"));
		// One stored code after two visits: the second visit showed the existing code and did not
		// claim another.
		assertEquals(1, server.message.codes.size());
	}

	@Test
	public void aGiftWithNoCodesLeftOrAFailedClaim() {
		server.message.gifts.get(1).stock = 0; // others claimed all VIP codes
		GDSDKActivity centre = memberCentre();
		GDSDKActivity gift = gift(centre, 1);
		assertEquals("All codes of this gift have been claimed|All claimed", text(gift, "gd_get_gift_serial_number") + "|" + text(gift, "gd_gift_btn"));
		assertFalse(view(gift, "gd_gift_btn").isEnabled());
		click(gift, "gd_header_back");
		back(gift);

		// With every claim throwing, the loading layout shows the network error instead of the
		// gift.
		server.on(CLAIM, r -> { throw new IllegalStateException("down"); });
		gift = gift(centre, 0);
		assertEquals("Network error, please try again.", loadError(gift, "gd_loading_layout"));
		server.on(CLAIM, server.message::code);
		// The retry reaches the restored handler, so the error clears and the newly issued code is
		// shown.
		retry(gift, "gd_loading_layout");
		assertNull(loadError(gift, "gd_loading_layout"));
		assertEquals("Code: " + server.message.codes.get(userid + "/G1"), text(gift, "gd_get_gift_serial_number"));
	}
}

/*
 * Checks the member centre a game opens for one user and server code. The first test logs in a
 * phone member and checks the centre's account name, login-type icon and security labels, and the
 * unread badge and gift grid that fill in from server replies. It then checks that each link
 * starts the expected screen with its extras, that reading two messages counts the badge down, and
 * that logging out reports to the game and ends free login. The second test shows that the centre
 * refuses to run without a server code.
 */
package com.gd.platform.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.gd.sdk.GDLib;
import com.gd.sdk.activity.GDSDKActivity;

import org.junit.Test;

/** P8 / S4: the member centre a game opens with GDSDK.gamedreamerMemberCenter. */
public class MemberCentreTest extends AccountTestBase {

	@Test
	public void showsTheAccountOpensItsLinksAndLogsOut() {
		server.user.addMember("0911000111", "pw1");
		String uid = login("0911000111", "pw1").getUserid(); // a phone member: phone bound, no e-mail
		GDLib.getInstance().getConfigSP(app).setLanguage("zh_TW"); // the login-type icon shows in Chinese only
		GDSDKActivity c = centre(uid, "s1");
		// The badge and the grid fill in only when their replies arrive, so the test polls until
		// both are present before reading them.
		await(() -> shown(c, "gd_member_btn_info_count") && ((GridView) view(c, "gd_gridview")).getAdapter() != null);
		assertEquals("0911000111", text(c, "gd_member_user_name"));
		assertTrue(shown(c, "gd_login_type") && ((ImageView) view(c, "gd_login_type")).getDrawable() != null);
		assertTrue(shown(c, "gd_member_center_modify_password"));
		// With one of phone and e-mail bound the level is medium; the binding tests show it rising
		// from low to medium to high.
		assertEquals("Security level: medium", text(c, "gd_member_center_safety_level"));
		assertEquals("Bound", text(c, "gd_member_center_Safety_phone"));
		assertEquals("Not bound", text(c, "gd_member_center_Safety_email"));
		click(c, "gd_member_center_Safety_phone_btn");
		// For a phone that is already bound, the button only shows a toast and opens no screen.
		assertEquals("Already bound.", toast());
		assertEquals("3", text(c, "gd_member_btn_info_count")); // 408: three unread messages
		assertEquals(2, ((GridView) view(c, "gd_gridview")).getAdapter().getCount()); // 601: two gift packs

		// The customer-service screen receives only the server code the centre was opened with.
		assertEquals("{serverCode=s1}", link(c, "gd_member_center_customer_service", "GdCsCenterActivity").getExtras().get("PROXY_INTENT_DATA").toString());
		// loadUrl 5 selects the events-and-notices page of the protocol screen.
		assertEquals(5, link(c, "gd_member_center_event_notice", "GdProtocolActivity").getIntExtra("loadUrl", 0));
		link(c, "gd_member_center_order_inquiry", "GdOrderDetailActivity");
		link(c, "gd_member_center_modify_password", "GdModifyPasswordActivity");
		assertEquals(1, link(c, "gd_member_center_Safety_email_btn", "GdLoginBindingEmailActivity").getIntExtra("type", 0));
		((GridView) view(c, "gd_gridview")).performItemClick(null, 1, 1);
		Intent gift = next(c);
		assertTrue(gift.getStringExtra("PROXY_CLASS_NAME").endsWith("GdGetGameGiftActivity") && gift.getStringExtra("data").contains("VIP Pack"));
		assertEquals("s1", gift.getStringExtra("serverCode"));

		// reading messages counts the badge down
		GDSDKActivity messages = open(link(c, "gd_member_btn_info", "MessageActivity"), "GdGameSystemMessageActivity");
		ListView list = view(messages, "gd_listview");
		// The list must be measured and laid out before it has any child rows; without this,
		// getChildAt returns null.
		list.measure(0, 0);
		list.layout(0, 0, 1000, 2000);
		list.getChildAt(0).performClick();
		list.getChildAt(1).performClick();
		// Three unread messages minus the two just opened leaves a badge of 1.
		await(() -> text(c, "gd_member_btn_info_count").equals("1"));

		click(c, "gd_member_btn_loginout");
		// The logout reaches the game's listener as the only event recorded.
		assertEquals("logout;", events.toString());
		assertFalse(GDLib.getInstance().getConfigSP(app).isLoginFree());
	}

	@Test
	public void withoutAServerCodeTheCentreSaysSoAndCloses() {
		GDSDKActivity c = centre(login("player1@example.com", "secret1").getUserid(), null);
		// With no server code, a dialog with a Confirm button ends its message with code:401, and
		// the centre then finishes.
		assertTrue(tip("Confirm").endsWith("code:401"));
		await(c::isFinishing);
	}

	/** Clicks a link of the centre: the intent of the screen it opened. */
	Intent link(GDSDKActivity c, String id, String screen) {
		click(c, id);
		Intent i = next(c);
		// Every screen starts the shell's host activity, and the PROXY_CLASS_NAME extra says which
		// screen it shows.
		assertTrue(i.getStringExtra("PROXY_CLASS_NAME").endsWith(screen));
		return i;
	}
}

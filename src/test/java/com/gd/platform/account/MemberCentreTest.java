package com.gd.platform.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.gd.sdk.GDLib;
import com.gd.sdk.GDSDK;
import com.gd.sdk.activity.GDSDKActivity;
import com.gd.sdk.util.GDConstants;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** P8 / S4: the member centre a game opens with GDSDK.gamedreamerMemberCenter. */
public class MemberCentreTest extends AccountTestBase {

	@Test
	public void showsTheAccountOpensItsLinksAndLogsOut() {
		server.user.addMember("0911000111", "pw1");
		String uid = login("0911000111", "pw1").getUserid(); // a phone member: phone bound, no e-mail
		GDLib.getInstance().getConfigSP(app).setLanguage("zh_TW"); // the login-type icon shows in Chinese only
		GDSDKActivity c = centre(uid);
		await(() -> shown(c, "gd_member_btn_info_count") && ((GridView) view(c, "gd_gridview")).getAdapter() != null);
		assertEquals("0911000111", text(c, "gd_member_user_name"));
		assertNotNull(((ImageView) view(c, "gd_login_type")).getDrawable());
		assertTrue(shown(c, "gd_login_type"));
		assertTrue(shown(c, "gd_member_center_modify_password"));
		assertEquals("Security level: medium", text(c, "gd_member_center_safety_level"));
		assertEquals("Bound", text(c, "gd_member_center_Safety_phone"));
		assertEquals("Not bound", text(c, "gd_member_center_Safety_email"));
		click(c, "gd_member_center_Safety_phone_btn");
		assertEquals("Already bound.", toast());
		assertEquals("3", text(c, "gd_member_btn_info_count")); // 408: three unread messages
		assertEquals(2, ((GridView) view(c, "gd_gridview")).getAdapter().getCount()); // 601: two gift packs

		// the links open their screens through the host
		assertEquals("{serverCode=s1}", link(c, "gd_member_center_customer_service", "GdCsCenterActivity").getExtras().get("PROXY_INTENT_DATA").toString());
		assertEquals(5, link(c, "gd_member_center_event_notice", "GdProtocolActivity").getIntExtra("loadUrl", 0));
		link(c, "gd_member_center_order_inquiry", "GdOrderDetailActivity");
		link(c, "gd_member_center_modify_password", "GdModifyPasswordActivity");
		assertEquals(1, link(c, "gd_member_center_Safety_email_btn", "GdLoginBindingEmailActivity").getIntExtra("type", 0));
		((GridView) view(c, "gd_gridview")).performItemClick(null, 1, 1);
		Intent gift = next(c);
		assertEquals("s1", open(gift, "com.gd.platform.activity.GdGetGameGiftActivity").getIntent().getStringExtra("serverCode"));
		assertTrue(gift.getStringExtra("data").contains("VIP Pack"));

		// reading messages counts the badge down
		GDSDKActivity messages = open(link(c, "gd_member_btn_info", "GdGameSystemMessageActivity"), "com.gd.platform.activity.GdGameSystemMessageActivity");
		ListView list = view(messages, "gd_listview");
		list.measure(0, 0);
		list.layout(0, 0, 1000, 2000);
		list.getChildAt(0).performClick();
		list.getChildAt(1).performClick();
		await(() -> text(c, "gd_member_btn_info_count").equals("1"));

		click(c, "gd_member_btn_loginout");
		assertEquals("logout;", events.toString());
		assertFalse(GDLib.getInstance().getConfigSP(app).isLoginFree());
	}

	@Test
	public void withoutAServerCodeTheCentreSaysSoAndCloses() {
		HashMap<String, String> p = new HashMap<>();
		p.put("userId", login("player1@example.com", "secret1").getUserid());
		GDSDK.gamedreamerMemberCenter(game, p, () -> events.append("logout;"));
		GDSDKActivity c = open(next(game), GDConstants.GD_MEMBER_CLASS);
		AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(tip).getMessage().toString().endsWith("code:401"));
		tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(c::isFinishing);
	}

	/** Clicks a link of the centre and returns the intent of the screen it opened. */
	Intent link(GDSDKActivity c, String id, String screen) {
		click(c, id);
		Intent i = next(c);
		assertEquals("com.gd.platform.activity." + screen, i.getStringExtra("PROXY_CLASS_NAME"));
		return i;
	}
}

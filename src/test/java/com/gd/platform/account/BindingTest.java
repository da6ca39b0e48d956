package com.gd.platform.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.gd.platform.app.GDAppInfo;
import com.gd.platform.dto.GDBindingUserRecord;
import com.gd.sdk.activity.GDSDKActivity;

import org.junit.Test;

import stubhost.UserArea;

/**
 * P12 bind e-mail (201) and P13 bind phone (210, 211, 203) from the member centre: a guest's first binding takes two
 * steps (with a password), a later one a single step; the result goes back to the centre and the binding is saved.
 */
public class BindingTest extends AccountTestBase {

	@Test
	public void aGuestBindsAnEmailInTwoStepsThenAPhoneInOne() {
		UserArea.Account g = guest("10900001");
		String uid = login(g.showid, g.randomPwd).getUserid();
		GDSDKActivity c = centre(uid);
		assertEquals("Security level: low", text(c, "gd_member_center_safety_level"));

		GDSDKActivity b = bindScreen(c, "gd_member_center_Safety_email_btn", "GdLoginBindingEmailActivity");
		assertEquals("Next", text(b, "gd_email_confirm"));
		type(b, "gd_enter_email", "guest1@example.com");
		click(b, "gd_email_confirm");
		assertTrue(shown(b, "gd_binding_email_two"));
		type(b, "gd_enter_new_password", "gpass1");
		type(b, "gd_confirm_new_password", "gpass1");
		click(b, "gd_confirm");
		assertTrue(tip("Confirm").contains("guest1@example.com")); // the warning names the address
		awaitToast("E-mail bound");
		backToCentre(c, b, 201);
		assertEquals("Security level: medium", text(c, "gd_member_center_safety_level"));
		assertEquals("Bound", text(c, "gd_member_center_Safety_email"));
		assertEquals("guest1@example.com", saved(uid).getUserEmailName());
		assertNotNull(server.user.login("guest1@example.com", "gpass1"));

		b = bindScreen(c, "gd_member_center_Safety_phone_btn", "GdLoginBindingPhoneActivity");
		assertEquals("Confirm", text(b, "gd_next")); // one step: no password
		pickArea(b, "Hong Kong", "Hong Kong+852");
		type(b, "gd_phone_number", "55500011");
		click(b, "gd_get_verification_code");
		awaitToast("The verification code has been sent");
		String code = server.user.codes.get("55500011");
		type(b, "gd_enter_verification_code", "0" + code);
		click(b, "gd_next");
		awaitToast("The verification code is wrong or has expired");
		assertFalse(b.isFinishing());
		type(b, "gd_enter_verification_code", code);
		click(b, "gd_next");
		awaitToast("Phone number bound");
		backToCentre(c, b, 203);
		assertEquals("Security level: high", text(c, "gd_member_center_safety_level"));
		assertEquals("55500011", saved(uid).getUserPhoneName());
		assertEquals("55500011", g.phone);
		assertNotNull(server.user.login("55500011", "gpass1"));
	}

	@Test
	public void aGuestBindsAPhoneInTwoStepsThenAnEmailInOne() {
		UserArea.Account g = guest("10900002");
		String uid = login(g.showid, g.randomPwd).getUserid();
		GDSDKActivity c = centre(uid);

		GDSDKActivity b = bindScreen(c, "gd_member_center_Safety_phone_btn", "GdLoginBindingPhoneActivity");
		assertEquals("Next", text(b, "gd_next"));
		pickArea(b, "Taiwan", "Taiwan+886");
		type(b, "gd_phone_number", "0955000555");
		click(b, "gd_get_verification_code");
		awaitToast("The verification code has been sent");
		type(b, "gd_enter_verification_code", server.user.codes.get("0955000555"));
		click(b, "gd_next");
		await(() -> shown(b, "gd_froget_password_phone_two")); // 211 passed
		type(b, "gd_enter_new_password", "ppass1");
		type(b, "gd_confirm_new_password", "ppass1");
		click(b, "gd_confirm");
		awaitToast("Phone number bound");
		backToCentre(c, b, 203);
		assertEquals("Security level: medium", text(c, "gd_member_center_safety_level"));
		assertEquals("Bound", text(c, "gd_member_center_Safety_phone"));
		assertNotNull(server.user.login("0955000555", "ppass1"));

		GDSDKActivity e = bindScreen(c, "gd_member_center_Safety_email_btn", "GdLoginBindingEmailActivity");
		assertEquals("Confirm", text(e, "gd_email_confirm"));
		type(e, "gd_enter_email", "player1@example.com"); // someone else's
		click(e, "gd_email_confirm");
		awaitToast("This e-mail is already used by another account");
		type(e, "gd_enter_email", "guest2@example.com");
		click(e, "gd_email_confirm");
		awaitToast("E-mail bound");
		backToCentre(c, e, 201);
		assertEquals("Security level: high", text(c, "gd_member_center_safety_level"));
		assertEquals("guest2@example.com", saved(uid).getUserEmailName());
		assertNotNull(server.user.login("guest2@example.com", "ppass1"));
	}

	/** Opens a binding screen from the centre's safety panel (for a result). */
	static GDSDKActivity bindScreen(GDSDKActivity c, String button, String screen) {
		click(c, button);
		return open(next(c), "com.gd.platform.activity." + screen);
	}

	/** The binding screen closed with its result: the host hands it to the centre. */
	static void backToCentre(GDSDKActivity c, GDSDKActivity b, int result) {
		await(b::isFinishing);
		assertEquals(result, shadowOf(b).getResultCode());
		shadowOf(c).receiveResult(shadowOf(c).getNextStartedActivityForResult().intent, result, null);
	}

	GDBindingUserRecord saved(String uid) {
		return GDAppInfo.getInstance().getUserBindingAccount(app, uid);
	}
}

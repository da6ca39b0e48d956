/*
 * Drives the guest-retrieval screens from a guest's UID and recovery code to a bound account.
 * panelIcon does the shared part: it fills the retrieve screen, waits for the guest to be found,
 * opens the upgrade panel, taps one icon and hands back the intent for the binding screen. The two
 * upgrade tests finish that binding by e-mail or by SMS code, then check that the login screen
 * shows the new account and that the server accepts the new password. The third test walks the
 * checks in the order the screen makes them.
 */
package com.gd.platform.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.gd.sdk.activity.GDSDKActivity;

import org.junit.Test;

import stubhost.UserArea;

/** P14: a lost guest account, found by UID and recovery code (209), becomes an e-mail (205) or phone (204) account. */
public class GuestRetrieveTest extends AccountTestBase {

	@Test
	public void aFoundGuestBecomesAnEmailAccount() {
		UserArea.Account g = guest("10900011");
		// The intent panelIcon returns is opened as the e-mail binding screen, so it already
		// carries the guest's UID and recovery code.
		GDSDKActivity e = open(panelIcon(g, "gd_email_icon"), "GdTrialBindingEmailActivity");
		type(e, "gd_enter_email", "found1@example.com");
		click(e, "gd_email_confirm");
		passwords(e, "fpass1");
		click(e, "gd_confirm");
		awaitToast("Guest account bound, please log in with it");
		// After binding, the login screen shows the new address in its account field.
		assertEquals("found1@example.com", text(memberLogin(e), "gd_account"));
		// A non-null login means the server now accepts the new address with the new password.
		assertNotNull(server.user.login("found1@example.com", "fpass1"));
	}

	@Test
	public void aFoundGuestBecomesAPhoneAccount() {
		UserArea.Account g = guest("10900012");
		GDSDKActivity p = open(panelIcon(g, "gd_phone_icon"), "GdTrialBindingPhoneActivity");
		String code = smsCode(p, "Macau", "66600022");
		// Appending "0" makes a code that differs from the one sent, so the server refuses it and
		// the screen stays open for a second try.
		type(p, "gd_enter_verification_code", code + "0");
		click(p, "gd_next");
		awaitToast("The verification code is wrong or has expired");
		type(p, "gd_enter_verification_code", code);
		click(p, "gd_next");
		// The password step only appears once the server has accepted the code.
		await(() -> shown(p, "gd_froget_password_phone_two"));
		passwords(p, "fpass2");
		click(p, "gd_confirm");
		awaitToast("Guest account bound, please log in with it");
		assertEquals("66600022", text(memberLogin(p), "gd_account"));
		assertNotNull(server.user.login("66600022", "fpass2"));
	}

	@Test
	public void missingOrWrongRecoveryDataIsRefusedAndAnUpgradedGuestIsSentToLogIn() {
		UserArea.Account g = guest("10900013");
		GDSDKActivity r = screen("GdRetrieveGuestAccountActivity");
		// Empty fields are caught on the screen itself, so the toast is read at once, without
		// awaiting a reply.
		click(r, "gd_next");
		assertEquals("Please enter the guest UID.", toast());
		type(r, "gd_guest_account_UID", g.showid);
		click(r, "gd_next");
		assertEquals("Please enter the recovery code.", toast());
		type(r, "gd_recovery_code", "wrong");
		click(r, "gd_next");
		awaitToast("The guest ID or recovery code is wrong");
		// Giving the guest's server record an e-mail makes it count as bound, so the right code
		// now leads to the login prompt instead of the panel.
		g.email = "old@example.com";
		type(r, "gd_recovery_code", g.randomPwd);
		click(r, "gd_next");
		awaitToast("This guest account is already bound, please log in with the bound account");
		// The dialog whose button reads "Log in" names the address the guest is bound to.
		assertEquals("This guest account is already bound to: old@example.com", tip("Log in"));
		memberLogin(r);
	}

	/** Finds the guest on the retrieve screen, opens the upgrade panel and taps one of its icons. */
	Intent panelIcon(UserArea.Account g, String icon) {
		GDSDKActivity r = screen("GdRetrieveGuestAccountActivity");
		type(r, "gd_guest_account_UID", g.showid);
		type(r, "gd_recovery_code", g.randomPwd);
		click(r, "gd_next");
		awaitToast("Guest account found");
		GDSDKActivity panel = open(next(r), "GdRetrieveGuestAccountPanelActivity");
		click(panel, icon);
		Intent bind = next(panel);
		// The binding screen gets the guest's UID and recovery code as the extras "showid" and
		// "randPwd", so it never asks for them again.
		assertTrue(g.showid.equals(bind.getStringExtra("showid")) && g.randomPwd.equals(bind.getStringExtra("randPwd")));
		return bind;
	}
}

/*
 * Robolectric tests of the forgot-password screen opened through the proxy. They cover a reset by
 * phone and a reset by e-mail, each with one wrong code before the right one, plus the checks made
 * on typed input before any request is sent. Codes are read from the server's record of what it
 * sent, and a successful reset ends on the member login with the account already filled in.
 */
package com.gd.platform.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.gd.sdk.activity.GDSDKActivity;

import java.time.Duration;

import org.junit.Test;

/** P9 and P10: forgot password by phone and by e-mail (GdForgetPasswordActivity). */
public class ForgotPasswordTest extends AccountTestBase {

	@Test
	public void resetByPhoneThenTheMemberLoginHasTheNumber() {
		// Registers the number with an old password so the reset can be checked against both the
		// old and the new password.
		server.user.addMember("0922000222", "oldpw");
		GDSDKActivity f = screen("GdForgetPasswordActivity");
		View phone = page(f, "gd_phone_number");
		String code = smsCode(phone, "Taiwan", "0922000222");
		assertFalse(view(phone, "gd_get_verification_code").isEnabled()); // 60 s timer
		// While the countdown runs, the button text is a number of seconds followed by s.
		assertTrue(text(phone, "gd_get_verification_code").matches("\\d+s"));
		// Appending a digit gives a code that cannot match, so the first try must fail.
		type(phone, "gd_enter_verification_code", code + "1");
		click(phone, "gd_next");
		awaitToast("The verification code is wrong or has expired");
		type(phone, "gd_enter_verification_code", code);
		click(phone, "gd_next");
		await(() -> shown(phone, "gd_froget_password_phone_two"));
		passwords(phone, "newpw");
		click(phone, "gd_confirm");
		awaitToast("Your password has been reset");
		assertEquals("0922000222", text(memberLogin(f), "gd_account"));
		assertNull(server.user.login("0922000222", "oldpw"));
		assertNotNull(server.user.login("0922000222", "newpw"));
		// Moves the main looper's clock a full 60 s so the countdown ends, after which the button
		// is enabled again and shows its idle text.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertTrue(view(phone, "gd_get_verification_code").isEnabled());
		assertEquals("Get code", text(phone, "gd_get_verification_code"));
	}

	@Test
	public void resetByEmailThenTheMemberLoginHasTheAddress() {
		GDSDKActivity f = screen("GdForgetPasswordActivity");
		((ViewPager) view(f, "gd_viewpager")).setCurrentItem(1); // the E-mail tab
		View mail = page(f, "gd_enter_email");
		type(mail, "gd_enter_email", "player1@example.com");
		click(mail, "gd_get_verification_code");
		awaitToast("The verification code has been sent");
		String code = server.user.codes.get("player1@example.com");
		type(mail, "gd_enter_verification_code", "x" + code);
		click(mail, "gd_email_next");
		awaitToast("The verification code is wrong or has expired");
		type(mail, "gd_enter_verification_code", code);
		click(mail, "gd_email_next");
		await(() -> shown(mail, "gd_froget_password_phone_two"));
		passwords(mail, "fresh1");
		click(mail, "gd_confirm");
		awaitToast("Your password has been reset");
		assertEquals("player1@example.com", text(memberLogin(f), "gd_account"));
		// Afterwards only the new password logs in.
		assertNull(server.user.login("player1@example.com", "secret1"));
		assertNotNull(server.user.login("player1@example.com", "fresh1"));
	}

	@Test
	public void theFormsCheckWhatIsTypedAndTheServerChecksWhoAsks() {
		GDSDKActivity f = screen("GdForgetPasswordActivity");
		View phone = page(f, "gd_phone_number");
		click(phone, "gd_get_verification_code");
		// These checks send no request, so the toast exists as soon as the click returns and is
		// read without waiting.
		assertEquals("Please enter a phone number.", toast());
		type(phone, "gd_phone_number", "09-22");
		click(phone, "gd_get_verification_code");
		assertEquals("Please enter a valid phone number.", toast());
		type(phone, "gd_phone_number", "0933000333");
		click(phone, "gd_get_verification_code");
		// A valid number still fails until an area code is picked from the list.
		assertEquals("Please choose an area code.", toast());
		View mail = page(f, "gd_enter_email");
		// With no dot after the @, the address is rejected on the device.
		type(mail, "gd_enter_email", "nobody@example");
		click(mail, "gd_get_verification_code");
		assertEquals("Please enter a valid e-mail address.", toast());
		type(mail, "gd_enter_email", "nobody@example.com");
		click(mail, "gd_get_verification_code");
		awaitToast("This e-mail is not registered");
		// No code was stored for any attempt, so none of the rejected requests produced one.
		assertTrue(server.user.codes.isEmpty());
	}

	/** The tab page (phone or e-mail) holding a view. */
	static View page(GDSDKActivity a, String id) {
		// Climbs the parents to the ViewPager's direct child, which is the tab page itself; the
		// view must sit inside a ViewPager.
		View v = view(a, id);
		while (!(v.getParent() instanceof ViewPager)) {
			v = (View) v.getParent();
		}
		return v;
	}
}

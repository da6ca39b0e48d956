/*
 * Exercises changing the password and binding an e-mail or phone, mostly starting from the member
 * centre. The password tests cover a wrong old password, empty fields checked one at a time, a
 * mismatched confirmation, an expired session and the show-password touch. The guest tests bind
 * e-mail then phone, and phone then e-mail. The first binding asks for a password in a second
 * step; the later one binds in a single step and reuses that password. After each binding,
 * backToCentre passes the binding screen's result code to the centre so the security level can
 * update. The test then checks the record saved on the device and logs in with the new account.
 */
package com.gd.platform.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.InputType;
import android.view.MotionEvent;
import android.widget.EditText;

import com.gd.platform.app.GDAppInfo;
import com.gd.platform.dto.GDBindingUserRecord;
import com.gd.sdk.activity.GDSDKActivity;
import com.rendatix.tsdk.Platform;

import org.junit.Test;

import stubhost.UserArea;

/**
 * From the member centre: P11 change the password (208); P12 bind an e-mail (201) and P13 a phone (210, 211, 203), a
 * guest's first binding in two steps (with a password), a later one in one; the result goes back to the centre.
 */
public class PasswordAndBindingTest extends AccountTestBase {

	@Test
	public void onlyTheRightOldPasswordChangesItAndThenOnlyTheNewOneLogsIn() {
		GDSDKActivity c = centre(login("player1@example.com", "secret1").getUserid(), "s1");
		click(c, "gd_member_center_modify_password");
		// The password screen is opened from the centre's link, not directly, so it runs as the
		// centre opens it.
		GDSDKActivity m = open(next(c), "GdModifyPasswordActivity");
		type(m, "gd_enter_original_password", "secret2");
		passwords(m, "better1");
		click(m, "gd_confirm");
		awaitToast("The old password is wrong");
		assertFalse(m.isFinishing());
		// A refused change leaves the old password working.
		assertNotNull(server.user.login("player1@example.com", "secret1"));
		// The new-password fields keep their text from the first try, so only the old password is
		// typed again.
		type(m, "gd_enter_original_password", "secret1");
		click(m, "gd_confirm");
		awaitToast("Your password has been changed");
		assertTrue(m.isFinishing());
		// After the change, the old password no longer logs in: login returns null.
		assertNull(server.user.login("player1@example.com", "secret1"));
		assertNotNull(server.user.login("player1@example.com", "better1"));
	}

	@Test
	public void emptyFieldsAreAskedForAndAnExpiredSessionSendsTheGameBackToLogin() {
		login("player1@example.com", "secret1");
		GDSDKActivity m = screen("GdModifyPasswordActivity");
		// Fields are checked in order: current, new, then confirmation. Each check stops at the
		// first empty field and sends nothing.
		click(m, "gd_confirm");
		assertEquals("Please enter the current password.", toast());
		type(m, "gd_enter_original_password", "secret1");
		click(m, "gd_confirm");
		assertEquals("Please enter a new password.", toast());
		type(m, "gd_enter_new_password", "better1");
		click(m, "gd_confirm");
		assertEquals("Please enter the new password again.", toast());
		type(m, "gd_confirm_new_password", "better1");
		assertTrue(server.log.stream().noneMatch(r -> r.path.endsWith("changePwd"))); // nothing sent yet
		Platform.getInstance().setOnRestartListener(() -> events.append("restart;"));
		// Expiring every session makes the server refuse the change, and the SDK then calls the
		// game's restart listener.
		server.user.sessions.values().forEach(s -> server.user.expire(s.sessionid));
		click(m, "gd_confirm");
		await(() -> events.toString().equals("restart;")); // token invalid: callback 11, the session broadcast
		assertTrue(m.isFinishing());
		// Because the change was refused, the original password still logs in.
		assertNotNull(server.user.login("player1@example.com", "secret1"));
	}

	@Test
	public void aMistypedConfirmationChangesNothing() {
		login("player1@example.com", "secret1");
		GDSDKActivity m = screen("GdModifyPasswordActivity");
		type(m, "gd_enter_original_password", "secret1");
		type(m, "gd_enter_new_password", "better1");
		type(m, "gd_confirm_new_password", "better2");
		click(m, "gd_confirm");
		assertEquals("The two passwords do not match.", toast());
		assertFalse(m.isFinishing());
	}

	@Test
	public void theEyeShowsThePasswordAsText() {
		login("player1@example.com", "secret1");
		EditText p = view(screen("GdModifyPasswordActivity"), "gd_enter_new_password");
		// A touch lifted 1 pixel inside the field's right edge switches it to a visible-password
		// text field.
		p.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, p.getWidth() - 1, 1, 0));
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, p.getInputType());
	}

	@Test
	public void aGuestBindsAnEmailInTwoStepsThenAPhoneInOne() {
		UserArea.Account g = guest("10900001");
		String uid = login(g.showid, g.randomPwd).getUserid();
		GDSDKActivity c = centre(uid, "s1");
		// A guest with neither e-mail nor phone bound starts at low.
		assertEquals("Security level: low", level(c));

		GDSDKActivity b = bindScreen(c, "gd_member_center_Safety_email_btn", "GdLoginBindingEmailActivity");
		// "Next" on the e-mail button shows the two-step flow that a guest's first binding uses.
		assertEquals("Next", text(b, "gd_email_confirm"));
		type(b, "gd_enter_email", "guest1@example.com");
		click(b, "gd_email_confirm");
		// Submitting the address reveals the second step, where the password is entered.
		assertTrue(shown(b, "gd_binding_email_two"));
		passwords(b, "gpass1");
		click(b, "gd_confirm");
		// Before binding, the confirmation dialog names the address the guest typed.
		assertTrue(tip("Confirm").contains("guest1@example.com")); // the warning names the address
		awaitToast("E-mail bound");
		backToCentre(c, b, 201);
		assertEquals("Security level: medium", level(c));
		assertEquals("guest1@example.com", saved(uid).getUserEmailName());
		assertNotNull(server.user.login("guest1@example.com", "gpass1"));

		b = bindScreen(c, "gd_member_center_Safety_phone_btn", "GdLoginBindingPhoneActivity");
		// The second binding already has a password, so its button reads "Confirm" and it binds in
		// one step.
		assertEquals("Confirm", text(b, "gd_next")); // one step: no password
		String code = smsCode(b, "Hong Kong", "55500011");
		// Putting "0" in front of the real code makes a wrong code, which keeps the screen open.
		type(b, "gd_enter_verification_code", "0" + code);
		click(b, "gd_next");
		awaitToast("The verification code is wrong or has expired");
		assertFalse(b.isFinishing());
		type(b, "gd_enter_verification_code", code);
		click(b, "gd_next");
		awaitToast("Phone number bound");
		backToCentre(c, b, 203);
		assertEquals("Security level: high", level(c));
		assertEquals("55500011", saved(uid).getUserPhoneName());
		// The phone logs in with the password set during the e-mail binding, so both accounts
		// share it.
		assertNotNull(server.user.login("55500011", "gpass1"));
	}

	@Test
	public void aGuestBindsAPhoneInTwoStepsThenAnEmailInOne() {
		UserArea.Account g = guest("10900002");
		String uid = login(g.showid, g.randomPwd).getUserid();
		GDSDKActivity c = centre(uid, "s1");

		GDSDKActivity b = bindScreen(c, "gd_member_center_Safety_phone_btn", "GdLoginBindingPhoneActivity");
		// This time the phone is the guest's first binding, so it is the two-step flow.
		assertEquals("Next", text(b, "gd_next"));
		type(b, "gd_enter_verification_code", smsCode(b, "Taiwan", "0955000555"));
		click(b, "gd_next");
		await(() -> shown(b, "gd_froget_password_phone_two")); // 211 passed
		passwords(b, "ppass1");
		click(b, "gd_confirm");
		awaitToast("Phone number bound");
		backToCentre(c, b, 203);
		assertEquals("Security level: medium", level(c));
		assertNotNull(server.user.login("0955000555", "ppass1"));

		GDSDKActivity e = bindScreen(c, "gd_member_center_Safety_email_btn", "GdLoginBindingEmailActivity");
		assertEquals("Confirm", text(e, "gd_email_confirm"));
		// An address that another member already owns is refused, and the screen stays open for
		// another try.
		type(e, "gd_enter_email", "player1@example.com"); // someone else's
		click(e, "gd_email_confirm");
		awaitToast("This e-mail is already used by another account");
		type(e, "gd_enter_email", "guest2@example.com");
		click(e, "gd_email_confirm");
		awaitToast("E-mail bound");
		backToCentre(c, e, 201);
		assertEquals("Security level: high", level(c));
		assertEquals("guest2@example.com", saved(uid).getUserEmailName());
		// The e-mail logs in with the password chosen during the phone binding.
		assertNotNull(server.user.login("guest2@example.com", "ppass1"));
	}

	@Test
	public void aMistypedConfirmationBindsNoPhone() {
		UserArea.Account g = guest("10900003");
		login(g.showid, g.randomPwd);
		// Opened directly, without the centre, because only the local mismatch check is under
		// test.
		GDSDKActivity b = screen("GdLoginBindingPhoneActivity");
		type(b, "gd_enter_verification_code", smsCode(b, "Taiwan", "0955000556"));
		click(b, "gd_next");
		await(() -> shown(b, "gd_froget_password_phone_two"));
		type(b, "gd_enter_new_password", "ppass1");
		type(b, "gd_confirm_new_password", "ppass2");
		click(b, "gd_confirm");
		// The mismatch is found on the screen, so the toast is read at once and nothing is bound.
		assertEquals("The two passwords do not match.", toast());
		assertFalse(b.isFinishing());
	}

	/** Opens a binding screen from the centre's safety panel (for a result). */
	static GDSDKActivity bindScreen(GDSDKActivity c, String button, String screen) {
		click(c, button);
		return open(next(c), screen);
	}

	/** The binding screen closed with its result: the host hands it to the centre. */
	static void backToCentre(GDSDKActivity c, GDSDKActivity b, int result) {
		// Waits for the binding screen to finish, checks its result code, then hands that result
		// to the centre for the intent the centre started. This is how the centre learns of the
		// binding and refreshes its labels.
		await(b::isFinishing);
		assertEquals(result, shadowOf(b).getResultCode());
		shadowOf(c).receiveResult(shadowOf(c).getNextStartedActivityForResult().intent, result, null);
	}

	static String level(GDSDKActivity c) {
		return text(c, "gd_member_center_safety_level");
	}

	GDBindingUserRecord saved(String uid) {
		// Reads the binding record stored on the device for this user ID, which holds the bound
		// e-mail and phone.
		return GDAppInfo.getInstance().getUserBindingAccount(app, uid);
	}
}

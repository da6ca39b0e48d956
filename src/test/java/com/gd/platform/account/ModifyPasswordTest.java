package com.gd.platform.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.gd.sdk.activity.GDSDKActivity;
import com.rendatix.tsdk.Platform;

import org.junit.Test;

/** P11: a logged-in member changes the password from the member centre (208). */
public class ModifyPasswordTest extends AccountTestBase {

	@Test
	public void onlyTheRightOldPasswordChangesItAndThenOnlyTheNewOneLogsIn() {
		GDSDKActivity c = centre(login("player1@example.com", "secret1").getUserid());
		click(c, "gd_member_center_modify_password");
		GDSDKActivity m = open(next(c), "com.gd.platform.activity.GdModifyPasswordActivity");
		type(m, "gd_enter_original_password", "secret2");
		type(m, "gd_enter_new_password", "better1");
		type(m, "gd_confirm_new_password", "better1");
		click(m, "gd_confirm");
		awaitToast("The old password is wrong");
		assertFalse(m.isFinishing());
		assertNotNull(server.user.login("player1@example.com", "secret1"));
		type(m, "gd_enter_original_password", "secret1");
		click(m, "gd_confirm");
		awaitToast("Your password has been changed");
		assertTrue(m.isFinishing());
		assertNull(server.user.login("player1@example.com", "secret1"));
		assertNotNull(server.user.login("player1@example.com", "better1"));
	}

	@Test
	public void emptyFieldsAreAskedForAndAnExpiredSessionSendsTheGameBackToLogin() {
		login("player1@example.com", "secret1");
		GDSDKActivity m = screen("GdModifyPasswordActivity");
		click(m, "gd_confirm");
		assertEquals(str(m, "gd_enter_old_password"), toast());
		type(m, "gd_enter_original_password", "secret1");
		click(m, "gd_confirm");
		assertEquals(str(m, "gd_enter_new_password"), toast());
		type(m, "gd_enter_new_password", "better1");
		click(m, "gd_confirm");
		assertEquals(str(m, "gd_confirm_renew_password"), toast());
		type(m, "gd_confirm_new_password", "better1");
		assertTrue(server.log.stream().noneMatch(r -> r.path.equals("/user/changePwd"))); // nothing sent so far
		Platform.getInstance().setOnRestartListener(() -> events.append("restart;"));
		server.user.sessions.values().forEach(s -> server.user.expire(s.sessionid));
		click(m, "gd_confirm");
		await(() -> events.toString().equals("restart;")); // token invalid: callback 11, the session broadcast
		assertTrue(m.isFinishing());
		assertNotNull(server.user.login("player1@example.com", "secret1"));
	}
}

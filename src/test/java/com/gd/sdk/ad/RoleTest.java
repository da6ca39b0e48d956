/*
 * Checks GDSDK's role calls after startSdk and login. A saved role is stored per user, read back
 * through GDLib.getRoleInfo and logged as saveRole. A new role is stored at level 1 and logged as
 * both createRole and saveRole. A missing field shows its own tip, and pressing its button exits.
 * The role database helper is also checked on its own.
 */
package com.gd.sdk.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSONObject;
import com.gd.sdk.GDLib;
import com.gd.sdk.GDSDK;
import com.gd.sdk.db.GDRoleIdDb;
import com.gd.sdk.db.GDSQLiteHelper;
import com.gd.sdk.dto.GDRoleIdInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import stubhost.Launch;

/** S8: the game saves its player's role (gamedreamerSaveRoleName / gamedreamerNewRoleName). */
public class RoleTest extends AdTestBase {

	@Test
	public void roleIsSavedForThePlayerAndReported() {
		startSdk();
		login();
		GDSDK.gamedreamerSaveRoleName(game, "r-7", "Hero", "12");
		// Stored synchronously: it can be read back straight after the call with no waiting.
		GDRoleIdInfo role = GDLib.getInstance().getRoleInfo(game, userid);
		assertEquals("r-7 Hero 12", role.getRoleId() + " " + role.getRoleName() + " " + role.getLevel());
		// GDAD logs "saveRole"; the event log read the role back and uploaded it
		await(() -> events("saveRole").size() > 0);
		JSONObject e = events("saveRole").get(0);
		assertEquals(userid + " r-7 Hero 12", e.getString("userid") + " " + e.getString("roleid") + " "
				+ e.getString("rolename") + " " + e.getString("roleLevel"));

		// a new role starts at level 1 and is logged as created and saved
		GDSDK.gamedreamerNewRoleName(game, "r-8", "Nova");
		// No level is passed, and the stored level is "1".
		assertEquals("1", GDLib.getInstance().getRoleInfo(game, userid).getLevel());
		// (its two log threads may upload the same lines twice)
		await(() -> events("createRole").size() > 0 && events("saveRole").size() > 1);
		e = events("createRole").get(0);
		assertEquals("r-8 Nova 1", e.getString("roleid") + " " + e.getString("rolename") + " " + e.getString("roleLevel"));
	}

	@Test
	public void missingRoleFieldShowsItsTipAndExits() {
		startSdk();
		login();
		// Each row holds roleId, roleName, level and the expected tip; an empty string and null
		// both count as missing.
		String[][] cases = { { "", "Hero", "3", "roleId is null" }, { "r-1", null, "3", "roleName is null" },
				{ "r-1", "Hero", "", "roleLevel is null" } };
		for (String[] c : cases) {
			// Cleared per case, so each case must produce exactly one exit.
			calls.setLength(0);
			GDSDK.gamedreamerSaveRoleName(game, c[0], c[1], c[2]);
			Launch.settle();
			AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(c[3], shadowOf(tip).getMessage().toString());
			tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Launch.settle();
			assertEquals("exit;", calls.toString());
		}
		// None of the invalid calls stored a role or logged saveRole.
		assertNull(GDLib.getInstance().getRoleInfo(game, userid));
		assertEquals(0, events("saveRole").size());
	}

	@Test
	public void storageRoleDatabaseIsClosedWithItsHelper() {
		// Built directly from the application with version 3 and the role table's name and SQL; no
		// SDK start is needed.
		GDSQLiteHelper helper = new GDSQLiteHelper(app, 3, "role_info.db", GDRoleIdDb.TABLE_NAME, GDRoleIdDb.sql, true);
		SQLiteDatabase db = helper.getWritableDatabase();
		helper.close();
		assertFalse(db.isOpen());
	}
}

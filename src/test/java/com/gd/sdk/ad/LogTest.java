/*
 * Covers the SDK's logging paths: refused answers reported to /errorlog/save, game events kept in
 * a local file read through GDIOUtil.readLog, and uploads to /eventlog/save. Each test starts from
 * AdTestBase's startSdk, and may also call login, then polls with await until the server's logs
 * show the expected entries. The busy flag on server.logs makes uploads fail, which moves the flow
 * from the direct upload to GDLogUploadService.
 */
package com.gd.sdk.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gd.platform.test.GDLogUploadService;
import com.gd.platform.util.GDIOUtil;
import com.gd.sdk.GDSDK;
import com.gd.sdk.activity.GDSDKActivity;

import java.util.Base64;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import stubhost.GDServer;
import stubhost.Launch;

/** P24: error reports (501), the event log file and its upload (502), the log upload service. */
public class LogTest extends AdTestBase {

	/**
	 * Counts raw requests by path, even those the server refused.
	 */
	private int requests(String path) {
		int n = 0;
		for (GDServer.Request r : server.log) {
			n += r.path.equals(path) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void refusedAnswerIsReportedWithThePlayersRole() {
		startSdk();
		login();
		GDSDK.gamedreamerSaveRoleName(game, "r-7", "Hero", "12");
		await(() -> events("saveRole").size() > 0);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", userid);
		params.put("serverCode", "s99");
		// The server check only runs once the GDSDKActivity it launched is built; server code s99
		// is unknown, so the answer is refused and reported.
		GDSDK.gamedreamerCheckServer(game, params, s -> calls.append("server;"));
		Robolectric.buildActivity(GDSDKActivity.class, shadowOf(game).getNextStartedActivity()).setup();
		await(() -> server.logs.errors.size() > 0);
		JSONObject e = server.logs.errors.get(0);
		assertEquals("1001 404", e.getString("errorid") + " " + e.getString("urlid"));
		assertTrue(e.getString("url").endsWith("/server/checkUserServer"));
		assertTrue(e.getString("resultContent").contains("Server not found"));
		// The report carries the role saved above, so the role must be saved before the failing
		// call.
		assertEquals(userid + " r-7 Hero", e.getString("userid") + " " + e.getString("roleid") + " " + e.getString("rolename"));
		assertEquals("s99", JSON.parseObject(e.getString("postContent")).getString("servercode"));
		// Versions come from the built-in plugin ("1") and the game ("1.0").
		assertEquals("sdk 1 game 1.0", "sdk " + e.getString("sdkVersion") + " game " + e.getString("gameVersion"));
		// answers with code 1000 (open-apps, event log) are not reported
		Launch.settle();
		assertEquals(1, server.logs.errors.size());
		assertEquals("success;", calls.toString());
	}

	@Test
	public void eventsWaitInTheFileUntilTheUploadServiceSendsThem() throws Exception {
		startSdk();
		// busy makes the server refuse event uploads, so the event stays in the file.
		server.logs.busy = true;
		GDSDK.gamedreamerEvent(game, "boss_down", null);
		// the refused upload is reported once; the refused report is not reported again
		await(() -> requests("/errorlog/save") > 0);
		Launch.settle();
		assertEquals(1, requests("/errorlog/save"));
		String report = null;
		for (GDServer.Request r : server.log) {
			if (r.path.equals("/errorlog/save")) {
				// content is MIME Base64 of a JSON array; the count above shows this is the only
				// report request.
				report = new String(Base64.getMimeDecoder().decode(r.form.get("content")), "UTF-8");
			}
		}
		assertEquals("5000 502", JSON.parseArray(report).getJSONObject(0).getString("errorid") + " "
				+ JSON.parseArray(report).getJSONObject(0).getString("urlid"));
		// The refused upload left the event line in the local log file.
		assertTrue(GDIOUtil.readLog(game).toString().contains("boss_down"));

		// the service (declared in the manifest) sends the file, then each minute until destroyed; success clears it
		server.logs.busy = false;
		// Throws if the service is not declared in the manifest, so the declaration is checked
		// before the service is used.
		app.getPackageManager().getServiceInfo(new ComponentName(app, GDLogUploadService.class), 0);
		// The upload count before the service starts; exactly one more is expected.
		int uploads = requests("/eventlog/save");
		ServiceController<GDLogUploadService> service = Robolectric.buildService(GDLogUploadService.class).create();
		await(() -> events("boss_down").size() > 0);
		Launch.settle();
		assertEquals(uploads + 1, requests("/eventlog/save"));
		// The successful upload emptied the log file.
		assertEquals(0, GDIOUtil.readLog(game).size());
		service.destroy();
	}
}

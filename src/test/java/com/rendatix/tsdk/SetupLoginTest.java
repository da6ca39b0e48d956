/*
 * Robolectric tests that drive the demo game through TSDK setup, the upgrade prompt, login, logout
 * and exit, plus calls made before initialisation or with an unknown component. Each test gets a
 * fresh test server from the base class. Most tests call startGame and then login, in that order,
 * and inspect three things: requests logged by the server, calls recorded on the engine bridge,
 * and the toasts, dialogs and intents Robolectric captured. unknownComponentAndNotInitialised
 * calls platform.reset() instead of starting the game, so its checks run against an uninitialised
 * platform.
 */
package com.rendatix.tsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import com.alibaba.fastjson.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import stubhost.GDServer;
import stubhost.TsdkArea;
import stubhost.TsdkGameActivity;

/** T1 setup and upgrade prompt, T2 login, T3 logout, T4 exit, and the not-initialised / unknown-component paths. */
public class SetupLoginTest extends TsdkTestBase {

    @Test
    public void t1SetupAnswersTheGameAndTheEngine() {
        // startGame returns only after the "TSDK init success" toast, so the setup request is
        // already in the server log.
        startGame();
        JSONObject sent = server.log.get(0).json();
        assertEquals("/app/setup", server.log.get(0).path);
        assertEquals(TsdkArea.DEMO_APP, sent.getIntValue("appId"));
        assertEquals("1", sent.getString("versionCodeBuild"));
        assertEquals("com.gd.sdk", sent.getString("packageName"));
        assertTrue(platform.isInit());
        assertEquals(2, platform.getAppInfo().getProducts().size());
        // engine() joins the recorded bridge calls with ";", so this matches exactly one call, the
        // successful init; compare the failure form in t1WrongKeyFailsSetup.
        assertEquals("init 2 0 ", engine());
        assertNull("same version: no prompt", ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void t1WrongKeyFailsSetup() {
        // The demo app's key on the server now differs from the key the client signs with, so
        // setup is rejected.
        server.tsdk.apps.get(TsdkArea.DEMO_APP).key = "another-key";
        // The game is built directly because startGame would wait for a success toast that never
        // comes.
        game = Robolectric.buildActivity(TsdkGameActivity.class).setup().get();
        // Waits only until the engine has been told anything at all.
        await(() -> !engine().isEmpty());
        assertEquals("init 2 -1 wrong app key", engine());
        assertEquals("TSDK init fail:wrong app key", ShadowToast.getTextOfLatestToast());
        assertEquals(-1, platform.getInitState());
        // A null here shows the game started no screen, not even the version-check screen
        // startGame expects.
        assertNull("no component start-up", shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void t1UpgradePromptForcedOrNot() {
        TsdkArea.App app = server.tsdk.apps.get(TsdkArea.DEMO_APP);
        // The server now reports build "2" against the client's "1", so an upgrade dialog appears.
        app.latestVersion = "2";
        app.latestVersionName = "2.0";
        app.forceUpgrade = true;
        startGame();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Version 2.0 is out. Please update the game to keep playing.", shadowOf(d).getMessage().toString());
        // A forced upgrade offers no way out: the negative button is absent or not visible (0 is
        // View.VISIBLE).
        assertTrue(d.getButton(DialogInterface.BUTTON_NEGATIVE) == null || d.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility() != 0);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // An always-true condition just idles the main looper once, so work posted by the click
        // runs.
        await(() -> true);
        Intent store = shadowOf(game).getNextStartedActivity();
        // Confirming opens the store link with ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW + " " + app.storeLink, store.getAction() + " " + store.getDataString());

        app.forceUpgrade = false;
        // Same server state, but the upgrade is now optional; startGame builds a new game
        // activity.
        startGame();
        d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Version 2.0 is out. Update now?", shadowOf(d).getMessage().toString());
        // Declining closes the dialog without opening the store, as the next two checks confirm.
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(() -> true);
        assertTrue(!d.isShowing());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void t2LoginExchangesTheGameDreamerSession() throws Exception {
        startGame();
        int openId = login();
        JSONObject sent = null;
        // Keeps the last exchangeSession request; if none was sent, sent stays null and the next
        // line throws.
        for (stubhost.GDServer.Request r : server.log) if (r.path.endsWith("/exchangeSession")) sent = r.json();
        stubhost.UserArea.Session issued = server.user.sessions.get(sent.getString("sessionId"));
        // The client forwards the issued session's uid, token and login type unchanged.
        assertEquals(uid + " " + issued.token + " " + issued.type, sent.getString("uid") + " " + sent.getString("token") + " " + sent.getIntValue("loginType"));
        // The server mapped the session the platform now holds to the same openId the game
        // received.
        assertEquals(openId, (int) server.tsdk.sessions.get(platform.getCurrentUser().session));
        UserInfo user = platform.getCurrentUser();
        user.bindAccounts.add(new UserInfo.ThirdAccount("fb-1", "Hero", "facebook"));
        // toString is parsed as JSON to check the serialised form: the bound account keeps its
        // three fields, and latestServers and thirdProfile come out as an empty array and an empty
        // object.
        org.json.JSONObject json = new org.json.JSONObject(user.toString());
        assertEquals("{\"accountId\":\"fb-1\",\"nickname\":\"Hero\",\"type\":\"facebook\"} [] {}",
                json.getJSONArray("bindAccounts").get(0) + " " + json.getJSONArray("latestServers") + " " + json.getJSONObject("thirdProfile"));

        Rec bad = new Rec();
        platform.login(GD, bad, false);
        // forgedLogin answers the plugin login screen with a token the server never issued, so the
        // session exchange fails with code 4.
        forgedLogin();
        assertEquals("error 4 invalid GameDreamer token", bad.answer());
    }

    @Test
    public void t3LogoutAndT4Exit() {
        startGame();
        login();
        Rec out = new Rec();
        platform.logout(GD, out);
        assertEquals("ok", out.answer());
        // After logout the platform no longer reports a logged-in user.
        assertTrue(!platform.isLogged());
        Rec exit = new Rec();
        platform.exit(exit);
        assertEquals("ok", exit.answer());
    }

    @Test
    public void unknownComponentAndNotInitialised() {
        platform.reset();
        Rec pay = new Rec();
        // recharge reports the missing setup through its callback with code 1.
        platform.recharge(GD, 60, "s1", "role-1", "", pay);
        assertEquals("error 1 未初始化", pay.answer());
        // openPayment returns the same code 1 directly instead of through a callback.
        assertEquals(1, platform.openPayment(GD, 60, ""));
        Rec login = new Rec(), logout = new Rec();
        platform.login("nobody", login, false);
        platform.logout("nobody", logout);
        // For login and logout, an unknown component name yields code 2 even though the platform
        // is not initialised.
        assertEquals("error 2 未找到组件", login.answer());
        assertEquals("error 2 未找到组件", logout.answer());
    }
}

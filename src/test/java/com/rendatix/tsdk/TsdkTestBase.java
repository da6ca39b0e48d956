package com.rendatix.tsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import com.gd.sdk.GDLib;
import com.gd.sdk.dto.GDInfoUser;
import com.gd.sdk.util.GDControler;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import stubhost.GDServer;
import stubhost.ShadowJNIBridge;
import stubhost.TsdkGameActivity;

/** Server stand-in, the demo game (TestRunner + GameDreamer component) and the engine stand-in for the TSDK tests. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowJNIBridge.class)
public abstract class TsdkTestBase {
    static final String GD = "gamedreamer", UID = "gd-7001", TOKEN = "tok-7001";
    GDServer server;
    TsdkGameActivity game;
    final Platform platform = Platform.getInstance();

    /** Records what the TSDK answers a game's callback. */
    static class Rec implements ILogin.Callback, ILogout.Callback, IPayment.Callback, IPayment.ProductListCallback,
            IExtendFunction.Callback, Platform.ExitCallback {
        final List<String> got = new CopyOnWriteArrayList<>();
        public void onSuccess() { got.add("ok"); }
        public void onSuccess(UserInfo u) { got.add("ok " + u.openId); }
        public void onSuccess(List<ProductInfo> list) { got.add("ok " + list.size()); }
        public void onSuccess(String response) { got.add("ok " + response); }
        public void onCancel() { got.add("cancel"); }
        public void onError(int code, String error) { got.add("error " + code + " " + error); }
        String answer() { await(() -> !got.isEmpty()); return got.get(0); }
    }

    @Before
    public void startServer() {
        server = GDServer.start();
        server.tsdk.gdTokens.put(UID, TOKEN);
        ShadowJNIBridge.calls.clear();
        platform.setOnSetupListener(null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until cond holds (requests run on real threads), at most 10 s. */
    static void await(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen the game opened, once it has. */
    Intent opened() {
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        return shadowOf(game).getNextStartedActivity();
    }

    /** The engine's callbacks so far. */
    static String engine() { return String.join(";", ShadowJNIBridge.calls); }

    /** Starts the demo game: TestRunner's setup against the stand-in, then GameDreamer's shell start-up. */
    TsdkGameActivity startGame() {
        game = Robolectric.buildActivity(TsdkGameActivity.class).setup().get();
        assertEquals("com.gd.sdk.activity.GdCheckVersionActivity", opened().getComponent().getClassName());
        // shell start-up answer simulated (GdCheckVersionActivity.handlerSuccess) until the plugin loads in this build
        GDControler.getInstance().getGamedreamerStartListener().onSuccess();
        assertEquals("TSDK init success", ShadowToast.getTextOfLatestToast());
        return game;
    }

    /** The plugin's login answer, simulated until the login issue lands: its saved user and its code-1 JSON. */
    void pluginLogin(String token) {
        Intent i = opened();
        assertEquals("com.gd.platform.activity.GdSdkLoginActivity", i.getStringExtra("PROXY_CLASS_NAME"));
        GDInfoUser u = new GDInfoUser();
        u.setUserid(UID);
        u.setToken(token);
        u.setSessionid("sid-" + UID);
        u.setLoginType(3);
        GDLib.getInstance().saveUserInfo(game, u);
        GDControler.getInstance().handlerResult(1, "{\"user\":{\"userId\":\"" + UID + "\",\"sessionId\":\"sid-" + UID
                + "\",\"token\":\"" + token + "\",\"loginType\":3},\"server\":{\"servercode\":\"s1\",\"servername\":\"Server 1\",\"status\":1}}");
    }

    /** Logs in through the GameDreamer component; returns the openId the game got. */
    int login() {
        Rec r = new Rec();
        platform.login(GD, r, false);
        pluginLogin(TOKEN);
        String answer = r.answer();
        assertEquals("ok " + server.tsdk.openIds.get(UID), answer);
        return platform.getCurrentUser().openId;
    }
}

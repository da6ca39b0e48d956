package com.rendatix.tsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.gd.sdk.activity.GDSDKActivity;
import com.gd.sdk.activity.GdCheckVersionActivity;
import com.gd.sdk.util.GDControler;
import com.gd.sdk.util.GDLibConfig;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import stubhost.GDServer;
import stubhost.Launch;
import stubhost.ShadowJNIBridge;
import stubhost.TsdkGameActivity;

/** Server stand-in, the demo game (TestRunner + GameDreamer component) and the engine stand-in for the TSDK tests. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowJNIBridge.class)
public abstract class TsdkTestBase {
    static final String GD = "gamedreamer", SDK_LOGIN = "com.gd.platform.activity.GdSdkLoginActivity";
    GDServer server;
    String uid; // the GameDreamer account the tests log in with
    TsdkGameActivity game;
    /**
     * This is the singleton, so state set in one test is still there in the next. startServer()
     * and the tests reset what they depend on.
     */
    final Platform platform = Platform.getInstance();

    /** Records what the TSDK answers a game's callback. */
    static class Rec implements ILogin.Callback, ILogout.Callback, IPayment.Callback, IPayment.ProductListCallback,
            IExtendFunction.Callback, Platform.ExitCallback, com.rendatix.tsdk.ticket.TicketSystem.Callback {
        /**
         * Callbacks can arrive on other threads while await() reads the list on the test thread.
         */
        final List<String> got = new CopyOnWriteArrayList<>();
        public void onSuccess() { got.add("ok"); }
        public void onSuccess(UserInfo u) { got.add("ok " + u.openId); }
        public void onSuccess(List<ProductInfo> list) { got.add("ok " + list.size()); }
        public void onSuccess(String response) { got.add("ok " + response); }
        public void onCancel() { got.add("cancel"); }
        public void onError(int code, String error) { got.add("error " + code + " " + error); }
        public void onError(String error) { got.add("error " + error); }
        /**
         * Only the first answer counts; any later callbacks are ignored.
         */
        String answer() { await(() -> !got.isEmpty()); return got.get(0); }
    }

    @Before
    public void startServer() {
        server = Launch.server = GDServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Launch.sign(app);
        // The path is set again before each test, under the emulated external storage.
        GDLibConfig.GAME_FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/gamedreamer/";
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        uid = server.user.byName("player1@example.com").userid;
        server.user.enter(uid, "demo01", "s1"); // its last server: the login enters it without the list
        // Calls from earlier tests are cleared, because engine() is compared as one exact string.
        ShadowJNIBridge.calls.clear();
        // This drops a setup listener an earlier test may have left on the singleton.
        platform.setOnSetupListener(null);
    }

    @After
    public void stopServer() {
        // Stopping also clears the gd.server property that start() set.
        server.stop();
    }

    /** Runs the main looper until cond holds (requests run on real threads), at most 60 s (the plugin's cold load). */
    static void await(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 60000;
        while (!cond.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // This runs the tasks posted to the main thread. The sleep lets the request threads
            // progress between rounds.
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        // A last idle runs tasks posted just as the condition became true, before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen the game opened, once it has. */
    Intent opened() {
        // The wait uses peek, so nothing is consumed while waiting. The get then consumes the
        // intent, so each call yields a different screen.
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        return shadowOf(game).getNextStartedActivity();
    }

    /** The engine's callbacks so far. */
    static String engine() { return String.join(";", ShadowJNIBridge.calls); }

    /** Opens the screen started last (the shell's, or a plugin screen through its proxy) and lets it settle. */
    Activity show(String screen) {
        Intent i = opened();
        // Plugin screens start GDSDKActivity and carry the real screen's class name in
        // PROXY_CLASS_NAME.
        boolean proxy = i.getComponent().getClassName().equals(GDSDKActivity.class.getName());
        assertEquals(screen, proxy ? i.getStringExtra("PROXY_CLASS_NAME") : i.getComponent().getClassName());
        // Any screen that is not proxied is built as GdCheckVersionActivity, so only that shell
        // screen works here.
        Activity a = proxy ? Robolectric.buildActivity(GDSDKActivity.class, i).setup().get()
                : Robolectric.buildActivity(GdCheckVersionActivity.class, i).setup().get();
        Launch.settle();
        return a;
    }

    /**
     * The id is resolved by name at run time. An unknown name resolves to 0, and then findViewById
     * gives null.
     */
    static View view(Activity a, String id) { return a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName())); }

    /** Starts the demo game: TestRunner's setup against the stand-in, then GameDreamer's shell start-up loading the plugin. */
    TsdkGameActivity startGame() {
        game = Robolectric.buildActivity(TsdkGameActivity.class).setup().get();
        // The version check must be the first screen the game opens.
        show(GdCheckVersionActivity.class.getName());
        // Setup succeeds only once this exact toast text has shown.
        await(() -> "TSDK init success".equals(ShadowToast.getTextOfLatestToast()));
        return game;
    }

    /** The player logs in on the plugin's screens with an account; its last server is entered. */
    void accountLogin() {
        show(SDK_LOGIN);
        // The screens must open in this order: SDK login, login choice, then the member login
        // form.
        view(show("com.gd.platform.activity.GdLoginActivity"), "gd_gamedreamer").performClick();
        Activity member = show("com.gd.platform.activity.GdMemberLoginActivity");
        ((TextView) view(member, "gd_account")).setText("player1@example.com");
        ((TextView) view(member, "gd_pssword")).setText("secret1");
        view(member, "gd_login").performClick();
        // This lets the login requests finish before the caller waits for the answer.
        Launch.settle();
    }

    /** A plugin login answer with a token the stand-in never issued: no real login yields one, so it is simulated. */
    void forgedLogin() {
        // This consumes the SDK login screen, which must be the next one opened.
        assertEquals(SDK_LOGIN, opened().getStringExtra("PROXY_CLASS_NAME"));
        GDControler.getInstance().handlerResult(1, "{\"user\":{\"userId\":\"" + uid + "\",\"sessionId\":\"sid-1\",\"token\":\"forged\","
                + "\"loginType\":3},\"server\":{\"servercode\":\"s1\",\"servername\":\"Server 1\",\"status\":1}}");
    }

    /** Logs in through the GameDreamer component; returns the openId the game got. */
    int login() {
        Rec r = new Rec();
        platform.login(GD, r, false);
        accountLogin();
        // The game must receive the openId that the TSDK server assigned to this uid.
        assertEquals("ok " + server.tsdk.openIds.get(uid), r.answer());
        return platform.getCurrentUser().openId;
    }
}

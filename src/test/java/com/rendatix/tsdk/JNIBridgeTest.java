package com.rendatix.tsdk;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.gd.sdk.util.GDControler;
import org.junit.Test;

/** T10: the engine's calls through JNIBridge and its native callbacks (the stand-in), and GameReceiver's restart. */
public class JNIBridgeTest extends TsdkTestBase {

    @Test
    public void engineSeesInitLoginLogoutAndRestart() {
        startGame(); // the engine called setLoginComponent, setOnRestartListener(1) and init(2)
        // The login with id 3 is answered by a forged login that is refused ("invalid GameDreamer
        // token"). The login with id 4 then succeeds.
        JNIBridge.login(3);
        forgedLogin();
        // calls() counts native callbacks, and init is the first, so two means the refused login
        // arrived.
        await(() -> calls() == 2);
        JNIBridge.login(4);
        accountLogin();
        await(() -> calls() == 3);
        assertEquals(platform.getCurrentUser(), JNIBridge.getUserInfo());
        JNIBridge.trackEvent("level_up", PayTest.map("level", "13"));
        await(() -> server.tsdk.events.size() == 1);
        assertEquals("13", ((JSONObject) server.tsdk.events.get(0).get("eventParams")).getString("level"));
        JNIBridge.logout(5);
        // the shell's session-invalid answer (code 11) broadcasts com.gd.session.action to GameReceiver
        GDControler.getInstance().handlerResult(11, "");
        // Logout and restart make five callbacks.
        await(() -> calls() == 5);
        // The restart callback carries 1, the id the engine gave setOnRestartListener.
        assertEquals("init 2 0 ;login 3 4 invalid GameDreamer token;login 4 0 ;logout 5 0 ;restart 1", engine());
    }

    /**
     * The recorded calls are static.
     */
    static int calls() { return stubhost.ShadowJNIBridge.calls.size(); }
}

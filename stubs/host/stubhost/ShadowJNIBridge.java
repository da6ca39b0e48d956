// Stands in for the game engine's native side of JNIBridge (the nativeNotify* methods): records each callback the engine
// would receive. Enable with @Config(shadows = ShadowJNIBridge.class).
package stubhost;

import com.rendatix.tsdk.JNIBridge;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JNIBridge.class)
public class ShadowJNIBridge {
    /** "init|login|logout seq rc error" or "restart seq", in arrival order. */
    public static final List<String> calls = new CopyOnWriteArrayList<>();

    static void got(String call) {
        calls.add(call);
        if (System.getProperty("launch") != null) System.out.println("engine <- " + call);
    }

    /**
     * Only records; with this shadow the engine's native handler never runs.
     */
    @Implementation
    protected static void nativeNotifyInitCallback(int seq, int rc, String error) { got("init " + seq + " " + rc + " " + error); }

    @Implementation
    protected static void nativeNotifyLoginCallback(int seq, int rc, String error) { got("login " + seq + " " + rc + " " + error); }

    @Implementation
    protected static void nativeNotifyLogoutCallback(int seq, int rc, String error) { got("logout " + seq + " " + rc + " " + error); }

    @Implementation
    protected static void nativeNotifyOnRestartCallback(int seq) { got("restart " + seq); }
}

// Stands in for a device launcher: starts a program's activity under Robolectric and prints what each screen shows.
package stubhost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import java.time.Duration;
import java.util.ArrayDeque;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowJNIBridge.class) // the engine side of the TSDK demo (stubhost.TsdkGameActivity)
public class Launch {
    /** The server whose request log settle() watches; set it when reusing settle() with another server. */
    public static GDServer server;
    private static Dialog shownDialog;

    @Test
    public void launch() throws Exception {
        server = GDServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            sign(app);
            BillingStandIn.install(app); // Play billing, unpaid: its buy screen ends cancelled
            PackageInfo pi = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (pi.requestedPermissions != null) shadowOf(app).grantPermissions(pi.requestedPermissions);
            ArrayDeque<Intent> next = new ArrayDeque<>();
            next.add(new Intent(app, Class.forName(System.getProperty("launch"))));
            for (int screen = 0; screen < 10 && !next.isEmpty(); screen++) {
                Intent intent = next.poll();
                System.out.println("=== screen " + (screen + 1) + ": " + intent + " extras=" + (intent.getExtras() == null ? "{}" : intent.getExtras()));
                try {
                    Class<?> cls = intent.getComponent() == null ? null : Class.forName(intent.getComponent().getClassName());
                    if (cls == null || !Activity.class.isAssignableFrom(cls)) { System.out.println("(not an activity here)"); continue; }
                    Activity a = Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup().get();
                    settle();
                    System.out.print(describe(a));
                } catch (Throwable t) {
                    t.printStackTrace(System.out);
                    settle();
                }
                for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) next.add(i);
            }
        } finally {
            server.stop();
        }
    }

    /** Signs the app's package, as an installed app is (the plugin's logs read its key hash). */
    public static void sign(Application app) {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature(new byte[] {0x30, 0x01})};
    }

    /** Runs the main looper until nothing happened for 1.5 s: no new or open request, no queued or background task (30 s at most). */
    public static void settle() {
        until(() -> false, 30000);
    }

    /** Runs the main looper until the condition holds (then settles) or everything is quiet; false if it never held. */
    public static boolean until(java.util.function.BooleanSupplier done, long maxMillis) {
        long start = System.currentTimeMillis(), quiet = start;
        int seen = -1;
        while (System.currentTimeMillis() - start < maxMillis && System.currentTimeMillis() - quiet < 1500) {
            boolean work = !shadowOf(Looper.getMainLooper()).isIdle() || clientBusy();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) { settle(); return true; }
            int n = server == null ? 0 : server.log.size();
            if (n != seen || work || (server != null && server.busy.get() > 0)) { seen = n; quiet = System.currentTimeMillis(); }
            try { Thread.sleep(50); } catch (InterruptedException e) { return false; }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return done.getAsBoolean();
    }

    /** Client work under way: an AsyncTask (plugin load) or an okhttp call (its thread is named "OkHttp <url>" until its callback returns). */
    private static boolean clientBusy() {
        if (((java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0) return true;
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getName().startsWith("OkHttp http")) return true;
        return false;
    }

    /** The activity's class, title and visible texts, and the latest dialog (if new or still showing). */
    public static String describe(Activity a) {
        StringBuilder s = new StringBuilder(a.getClass().getName() + (a.isFinishing() ? " (finishing)" : "") + "\n  title: " + a.getTitle() + "\n");
        texts(a.getWindow().getDecorView(), 1, s);
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && (d != shownDialog || d.isShowing())) {
            shownDialog = d;
            s.append("  dialog ").append(d.getClass().getName()).append(d.isShowing() ? "" : " (dismissed)").append("\n");
            if (d instanceof AlertDialog) {
                AlertDialog ad = (AlertDialog) d;
                s.append("    title: ").append(shadowOf(ad).getTitle()).append("\n    message: ").append(shadowOf(ad).getMessage()).append("\n");
                for (int b : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
                    Button btn = ad.getButton(b);
                    if (btn != null && btn.getVisibility() == View.VISIBLE) s.append("    button: ").append(btn.getText()).append("\n");
                }
            } else s.append("    title: ").append(shadowOf(d).getTitle()).append("\n");
            if (d.getWindow() != null) texts(d.getWindow().getDecorView(), 2, s);
        }
        return s.toString();
    }

    private static void texts(View v, int depth, StringBuilder s) {
        if (v == null || v.getVisibility() != View.VISIBLE) return;
        String pad = new String(new char[depth * 2]).replace('\0', ' ');
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            CharSequence text = t.getText().length() > 0 ? t.getText() : t.getHint();
            if (text != null && text.length() > 0 || v instanceof Button)
                s.append(pad).append(v.getClass().getSimpleName()).append(": ").append(text).append(t.getText().length() == 0 && text != null ? " (hint)" : "").append("\n");
        } else if (v instanceof WebView) s.append(pad).append("WebView: ").append(((WebView) v).getUrl()).append("\n");
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), depth + 1, s);
    }
}

// Stands in for a game built on an engine: hosts the TSDK's TestRunner with the GameDreamer component and the
// server stand-in's service URL, forwards its lifecycle to the components and calls JNIBridge as the engine does.
package stubhost;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import com.rendatix.tsdk.Delegate;
import com.rendatix.tsdk.JNIBridge;
import com.rendatix.tsdk.Platform;
import com.rendatix.tsdk.TestRunner;
import com.rendatix.tsdk.plugin.gamedreamer.GameDreamerCompontent;

public class TsdkGameActivity extends Activity {
    public static final String GD = "gamedreamer";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Platform.getInstance().reset();
        TestRunner runner = new TestRunner(this);
        runner.setAppInfo(TsdkArea.DEMO_APP, TsdkArea.DEMO_KEY, 1);
        runner.setLoginCompName(GD);
        runner.setPaymentCompName(GD);
        runner.setCharacter("s1", "Server 1", "role-1", "Hero", 12); // a server the stand-in has
        runner.setServiceUrl(true, System.getProperty("gd.server"));
        runner.addComponent(new GameDreamerCompontent());
        runner.run();
        // the engine's start-up: its components, its restart hook, then init (answered once setup is done)
        JNIBridge.setLoginComponent(GD);
        JNIBridge.setPaymentComponent(GD);
        JNIBridge.setOnRestartListener(1);
        JNIBridge.init(2);
    }

    private static Delegate d() { return Platform.getInstance().getDelegate(); }

    @Override protected void onStart() { super.onStart(); d().onStart(); }
    @Override protected void onRestart() { super.onRestart(); d().onRestart(); }
    @Override protected void onResume() { super.onResume(); d().onResume(); }
    @Override protected void onPause() { d().onPause(); super.onPause(); }
    @Override protected void onStop() { d().onStop(); super.onStop(); }
    @Override protected void onDestroy() { d().onDestroy(); super.onDestroy(); }
    @Override public void onBackPressed() { d().onBackPressed(); super.onBackPressed(); }
    @Override protected void onNewIntent(Intent intent) { super.onNewIntent(intent); d().onNewIntent(intent); }
    @Override public void onConfigurationChanged(Configuration cfg) { super.onConfigurationChanged(cfg); d().onConfigurationChanged(cfg); }
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        d().onActivityResult(requestCode, resultCode, data);
    }
}

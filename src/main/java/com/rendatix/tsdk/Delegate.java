/*
 * Keeps an ordered list of components and forwards each lifecycle and TSDK call to them in list
 * order. Setup is the one asynchronous step: onTSDKSetup counts outstanding components and answers
 * the game once, on the last success or the first error.
 */
package com.rendatix.tsdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Holds the components by name and fans the game's lifecycle and the TSDK's events out to them. */
public class Delegate {
    private final List<Component> components = new ArrayList<>();

    public void addComponents(Collection<Component> list) {
        // A null collection is ignored; duplicates are kept and would receive every call twice.
        if (list != null) components.addAll(list);
    }

    public Iterable<Component> getComponents() {
        return components;
    }

    public Component getComponentByName(String name) {
        for (Component c : components) {
            // The first component with an equal name wins; a null name argument never matches, and
            // null is returned when none does.
            if (c.getName().equals(name)) return c;
        }
        return null;
    }

    public void onCreate(Activity activity) {
        for (Component c : components) {
            // Assigned before onCreate so the component can already use its activity there.
            c.activity = activity;
            c.onCreate();
        }
    }

    /** Calls back the game once every component has set up, or at the first error. */
    public void onTSDKSetup(final AppInfo appInfo, final Platform.SetupCallback callback) {
        // One-element array so the anonymous callbacks can share and decrement the same count.
        final int[] left = {components.size()};
        if (left[0] == 0) {
            // With no components the game hears success at once, synchronously.
            callback.onSuccess(appInfo);
            return;
        }
        for (Component c : components) {
            c.onTSDKSetup(appInfo, new Component.SetupCallback() {
                // Per-component flag: a second report from the same component is dropped.
                boolean done;

                @Override
                public void onSuccess() {
                    if (done || left[0] <= 0) return;
                    done = true;
                    // Example: three components take the count 3, 2, 1, 0; only the third success
                    // calls the game.
                    if (--left[0] == 0) callback.onSuccess(appInfo);
                }

                @Override
                public void onError(int code, String error) {
                    if (done || left[0] <= 0) return;
                    done = true;
                    // -1 marks the whole setup failed, so later successes or errors from other
                    // components are ignored.
                    left[0] = -1;
                    callback.onError(code, error);
                }
            });
        }
    }

    public void onTSDKUserLoggedIn(UserInfo userInfo) {
        for (Component c : components) c.onTSDKUserLoggedIn(userInfo);
    }

    /** True when a component takes over the exit (it then answers the callback). */
    public boolean onBeforeExit(Platform.ExitCallback callback) {
        for (Component c : components) {
            // Later components are not asked once one returns true.
            if (c.onBeforeExit(callback)) return true;
        }
        return false;
    }

    public void onStart() { for (Component c : components) c.onStart(); }

    public void onRestart() { for (Component c : components) c.onRestart(); }

    public void onResume() { for (Component c : components) c.onResume(); }

    public void onPause() { for (Component c : components) c.onPause(); }

    public void onStop() { for (Component c : components) c.onStop(); }

    public void onDestroy() { for (Component c : components) c.onDestroy(); }

    public void onBackPressed() { for (Component c : components) c.onBackPressed(); }

    public void onNewIntent(Intent intent) { for (Component c : components) c.onNewIntent(intent); }

    public void onConfigurationChanged(Configuration cfg) { for (Component c : components) c.onConfigurationChanged(cfg); }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (Component c : components) c.onActivityResult(requestCode, resultCode, data);
    }
}

/*
 * Reads the version code, version name and package name of the app that owns Platform's current
 * activity.
 */
package com.rendatix.tsdk;

import android.app.Activity;
import android.content.pm.PackageInfo;

/** The running app's version and package, read from the game's activity. */
public class Utils {
    /**
     * Any failure, including a null activity, gives null, so the two getters below fall back to an
     * empty string.
     */
    private static PackageInfo info() {
        Activity a = Platform.getInstance().getActivity();
        try {
            return a.getPackageManager().getPackageInfo(a.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getVersionBuild() {
        PackageInfo p = info();
        return p == null ? "" : String.valueOf(p.versionCode);
    }

    public static String getVersionName() {
        PackageInfo p = info();
        return p == null || p.versionName == null ? "" : p.versionName;
    }

    public static String getPackageName() {
        // Not inside a try: a null activity throws here.
        return Platform.getInstance().getActivity().getPackageName();
    }
}

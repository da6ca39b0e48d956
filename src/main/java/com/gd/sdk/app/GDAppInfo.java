/*
 * Reads the app's versionName from the package manager for the context's own package, and returns
 * an empty string if the lookup throws.
 */
package com.gd.sdk.app;

import android.content.Context;

public class GDAppInfo {

	/** 游戏当前版本 */
	public static String getSDKVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}
}

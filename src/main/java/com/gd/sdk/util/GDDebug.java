/*
 * A process-wide debug switch plus logging helpers that write to logcat under the tag GDDebug only
 * while the switch is on. The flag starts false and changes only through toggleDebug, when both
 * credentials equal the fixed debug account. Each helper checks the flag first, so with it off
 * nothing is formatted or logged.
 */
package com.gd.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class GDDebug {

	private static final String TAG = "GDDebug";
	private static final String DEBUG_ACCOUNT = "gddebug";
	/**
	 * Static, so it lasts for the lifetime of the process and is false again after a restart.
	 */
	private static boolean debug;

	public static boolean isDebug() {
		return debug;
	}

	/** 用调试帐号登录时切换调试模式 */
	public static void toggleDebug(Activity activity, String userName, String password) {
		if (DEBUG_ACCOUNT.equals(userName) && DEBUG_ACCOUNT.equals(password)) {
			// Flips rather than sets, so a second matching login turns debug mode off again.
			debug = !debug;
		}
	}

	public static void debug(Context context, String msg) {
		if (debug) {
			Log.d(TAG, msg);
		}
	}

	public static void debugUrl(Context context, String url, HashMap<String, String> map) {
		// A null map logs nothing, even in debug mode.
		if (debug && map != null) {
			StringBuilder sb = new StringBuilder(url).append('?');
			for (Map.Entry<String, String> entry : map.entrySet()) {
				// Values are not URL-encoded and a trailing '&' is kept. For example, url u with
				// {a=1} logs u?a=1&.
				sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
			}
			Log.d(TAG, sb.toString());
		}
	}

	public static void debugs(Context context, String tag, Object[]... keyValues) {
		if (debug) {
			StringBuilder sb = new StringBuilder(tag);
			for (Object[] kv : keyValues) {
				// Each array needs at least two elements, read as key kv[0] and value kv[1]. Extra
				// elements are ignored, and a shorter array throws ArrayIndexOutOfBoundsException.
				sb.append(' ').append(kv[0]).append('=').append(kv[1]);
			}
			Log.d(TAG, sb.toString());
		}
	}
}

/*
 * Logs any object to logcat at debug level under the tag GDSDK, printing null as the text null.
 */
package com.gd.sdk.util;

import android.util.Log;

public class GDLog {

	private static final String TAG = "GDSDK";

	public static void log(Object msg) {
		Log.d(TAG, String.valueOf(msg));
	}
}

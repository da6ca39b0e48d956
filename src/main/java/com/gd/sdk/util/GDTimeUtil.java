/*
 * Returns the current wall-clock time as epoch milliseconds in decimal string form.
 */
package com.gd.sdk.util;

public class GDTimeUtil {

	public static String getTimestamp() {
		return String.valueOf(System.currentTimeMillis());
	}
}

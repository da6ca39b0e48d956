/*
 * Produces epoch-millisecond strings and formats them as dates in the default time zone.
 */
package com.gd.platform.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GDTimeUtil {
	/**
	 * 获得时间戳
	 */
	public static String getTimestamp() {
		return String.valueOf(System.currentTimeMillis());
	}

	/**
	 * 格式化时间戳
	 */
	public static String formatTime(String timeStamp, String format) {
		// 格式化时间
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		// Non-numeric input makes Long.valueOf throw NumberFormatException.
		Date date = new Date(Long.valueOf(timeStamp));
		return formatter.format(date);
	}

	/**
	 * 格式化时间戳
	 */
	public static String formatTime(String timeStamp) {
		// E.g. "0" in UTC gives "1970-01-01 00:00".
		return formatTime(timeStamp, "yyyy-MM-dd HH:mm");
	}
}

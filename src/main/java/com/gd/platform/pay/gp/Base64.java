/*
 * Static helper that hands encoding to the platform android.util.Base64 class.
 */
package com.gd.platform.pay.gp;

/**
 * Base64 编码（标准字母表，带补位，不换行）
 */
public class Base64 {

	public static String encode(byte[] source) {
		return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
	}
}

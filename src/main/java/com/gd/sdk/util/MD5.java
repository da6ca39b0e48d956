/*
 * Produces lowercase hexadecimal MD5 digests of strings or raw bytes.
 */
package com.gd.sdk.util;

import java.security.MessageDigest;

public class MD5 {

	public static String getMD5(String str) {
		try {
			return toHex(MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8")));
		} catch (Exception e) {
			// Every exception, including the NullPointerException from a null str, is rethrown as
			// IllegalStateException.
			throw new IllegalStateException(e);
		}
	}

	public static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// Masking with 0xff maps negative bytes to 0..255, and %02x pads to two digits. For
			// example, byte -1 gives ff and byte 10 gives 0a.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}

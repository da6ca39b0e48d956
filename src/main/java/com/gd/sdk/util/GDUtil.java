/*
 * Helpers for locale, screen orientation, file hashing and JSON conversion. The two language
 * helpers read a saved language string such as zh_CN from the config store obtained through GDLib.
 * getFileMD5 hashes a file with MessageDigest and formats the digest with MD5.toHex.
 */
package com.gd.sdk.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.gd.sdk.GDLib;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Locale;

public class GDUtil {

	/** 按配置的语言(如zh_CN)设置界面语言 */
	public static void setLanguage(Context context, Resources resources) {
		String language = GDLib.getInstance().getConfigSP(context).getLanguage();
		// With no saved language, the resources are left unchanged.
		if (TextUtils.isEmpty(language)) {
			return;
		}
		// For example, zh_CN splits into zh and CN and gives Locale(zh, CN), while en gives
		// Locale(en). Only the first two parts are used, so in a_b_c the c is dropped.
		String[] parts = language.split("_");
		Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
		Configuration config = resources.getConfiguration();
		// The Configuration taken from resources is changed in place, then applied through
		// updateConfiguration.
		config.locale = locale;
		resources.updateConfiguration(config, resources.getDisplayMetrics());
	}

	/** 当前语言，如zh_CN */
	public static String getLanguage(Context context) {
		// A saved language takes precedence over the device locale.
		String language = GDLib.getInstance().getConfigSP(context).getLanguage();
		if (!TextUtils.isEmpty(language)) {
			return language;
		}
		Locale locale = context.getResources().getConfiguration().locale;
		// Builds the same form that setLanguage parses. For example, language en with country US
		// gives en_US, and en alone when there is no country.
		return TextUtils.isEmpty(locale.getCountry()) ? locale.getLanguage()
				: locale.getLanguage() + "_" + locale.getCountry();
	}

	/** 是否横屏 */
	public static boolean isScreenChange(Context context) {
		// True only for landscape. Portrait and undefined orientations return false.
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public static String getFileMD5(File file) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			InputStream in = new FileInputStream(file);
			// Reads the file in 8 KB chunks, so a large file is never loaded whole into memory.
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				digest.update(buffer, 0, len);
			}
			in.close();
			// Returns 32 lowercase hex characters. Any failure, such as a missing file, returns
			// null instead of throwing.
			return MD5.toHex(digest.digest());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 把对象转换成json字符串
	 */
	public static String toExtraJson(Object obj) {
		// fastjson's JSON.toJSON builds a JSON tree, and toString renders it as text.
		return JSON.toJSON(obj).toString();
	}
}

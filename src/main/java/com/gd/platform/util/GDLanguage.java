/*
 * Returns a 0.9 text scale for the th_TH and en_US language codes, and 1 for any other value,
 * including null.
 */
package com.gd.platform.util;

import android.content.Context;

import com.gd.platform.app.GDAppInfo;

/** 各语言的字体比例 */
public class GDLanguage {

	public static float getTextRate(Context context) {
		String language = GDAppInfo.getInstance().getLanguage(context);
		return "th_TH".equals(language) || "en_US".equals(language) ? 0.9f : 1f;
	}
}

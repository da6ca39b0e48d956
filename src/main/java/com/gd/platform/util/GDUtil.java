/*
 * Static Android helpers with no shared state: switching the resource locale, picking a login-type
 * icon, serializing objects to JSON with fastjson, hiding the soft keyboard, converting text to
 * and from Base64, and mapping a language code to one of several fixed page addresses.
 */
package com.gd.platform.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.gd.utils.ResLoader;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class GDUtil {

	public static void setLanguage(Resources resources, Locale l) {
		Configuration config = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();
		// Mutates the Configuration held by resources, then applies it with the current metrics so
		// later resource lookups use locale l.
		config.locale = l;
		resources.updateConfiguration(config, dm);
	}

	/**
	 * Codes 1, 3/4 and 5 load a drawable by resource name, and 2 uses GDBitmap; any other code
	 * leaves the image unchanged.
	 */
	public static void setLoginTypeIcon(int codeType, ImageView imgType) {
		String path;
		if (codeType == 1) {
			path = "gd_login_type_facebook";
			imgType.setImageDrawable(ResLoader.getDrawable(imgType.getContext(), path));
		} else if (codeType == 2) {
			imgType.setImageBitmap(GDBitmap.getTrialBitmap(imgType.getContext()));
		} else if (codeType == 3 || codeType == 4) {
			path = "gd_login_type_gamedreamer";
			imgType.setImageDrawable(ResLoader.getDrawable(imgType.getContext(), path));
		} else if (codeType == 5) {
			path = "gd_login_type_google";
			imgType.setImageDrawable(ResLoader.getDrawable(imgType.getContext(), path));
		}
	}

	/**
	 * 把对象转换成json字符串
	 */
	public static String toJson(Object... obj) {
		Map<String, Object> map = new HashMap<String, Object>();
		for (Object object : obj) {
			// Keys are lowercased simple class names, so a String argument lands under "string",
			// and two arguments of one class keep only the last; a null argument throws.
			map.put(object.getClass().getSimpleName().toLowerCase(), object);
		}
		return JSON.toJSON(map).toString();
	}

	/**
	 * 把对象转换成json字符串
	 */
	public static String toExtraJson(Object obj) {
		String j = JSON.toJSON(obj).toString();
		GDLog.log("toExtraJson:" + j);
		return j;
	}

	/**
	 * 把对象转换成json字符串
	 */
	public static String toExtraJson(String key, Object obj) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(key, obj);
		String j = JSON.toJSON(map).toString();
		GDLog.log("toExtraJson:" + j);
		return j;
	}

	public static void hideSoftInput(Context context, View v) {
		// The view's window token selects the window whose input is closed; flags 0 requests no
		// special behaviour.
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	public static String base64Encode(String str) {
		// getBytes and new String use the platform default charset; Base64.DEFAULT output ends
		// with a newline and wraps long lines.
		return new String(Base64.encode(str.getBytes(), Base64.DEFAULT));
	}

	public static String base64Decode(String str) {
		return new String(Base64.decode(str.getBytes(), Base64.DEFAULT));
	}

	public static String getPrivacy(String language) {
		// 隐私
		String url;

		// Matching ignores case; zh_CN and zh_TW share one page, and any unlisted code falls back
		// to the EN page. A null language throws.
		if (language.equalsIgnoreCase("zh_CN") || language.equalsIgnoreCase("zh_TW")) {
			url = "https://www.game-portal.example/CH/privacy.html";
		} else if (language.equalsIgnoreCase("th_TH")) {
			url = "https://www.game-portal.example/TH/privacy.html";
		} else if (language.equalsIgnoreCase("ko_KR")) {
			url = "https://www.game-portal.example/KR/privacy.html";
		} else {
			url = "https://www.game-portal.example/EN/privacy.html";
		}

		return url;
	}

	public static String getServiceterms(String language) {

		// 服务条款
		String url;

		// Same language mapping as getPrivacy.
		if (language.equalsIgnoreCase("zh_CN") || language.equalsIgnoreCase("zh_TW")) {
			url = "https://www.game-portal.example/CH/serviceterms.html";
		} else if (language.equalsIgnoreCase("th_TH")) {
			url = "https://www.game-portal.example/TH/serviceterms.html";
		} else if (language.equalsIgnoreCase("ko_KR")) {
			url = "https://www.game-portal.example/KR/serviceterms.html";
		} else {
			url = "https://www.game-portal.example/EN/serviceterms.html";
		}

		return url;
	}

	public static String getSuratcara(String language) {

		// 删除账号流程
		if (language.equalsIgnoreCase("zh_CN") || language.equalsIgnoreCase("zh_TW")) {
			return "https://www.game-portal.example/CH/suratcara.html";
		} else if (language.equalsIgnoreCase("th_TH")) {
			return "https://www.game-portal.example/TH/suratcara.html";

		} else if (language.equalsIgnoreCase("ko_KR")) {
			return "";
		} else {
			return "https://www.game-portal.example/EN/suratcara.html";
		}
	}

}

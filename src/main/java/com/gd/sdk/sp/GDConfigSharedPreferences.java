/*
 * Wraps one private SharedPreferences file named gd_config_sp and exposes typed getters and
 * setters for SDK settings. Each setter writes with commit(), which is synchronous, so the value
 * is on disk before the method returns, and a call on the main thread blocks for the write. Each
 * getter returns a fixed default when its key is absent.
 */
package com.gd.sdk.sp;

import android.content.Context;
import android.content.SharedPreferences;

/** SDK配置，宿主与插件共用同一文件 */
public class GDConfigSharedPreferences {

	/**
	 * Any code that opens a file with this name shares these keys and values.
	 */
	private static final String SP_NAME = "gd_config_sp";
	private SharedPreferences sp;

	public GDConfigSharedPreferences(Context context) {
		sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	public int getSdkVersion() {
		// The default of -1 means no version has been stored yet.
		return sp.getInt("sdkVersion", -1);
	}

	public void setSdkVersion(int sdkVersion) {
		// The key strings are the storage format, so renaming one makes values already saved under
		// the old key unreadable.
		sp.edit().putInt("sdkVersion", sdkVersion).commit();
	}

	public boolean isLoginFree() {
		return sp.getBoolean("loginFree", false);
	}

	public void setLoginFree(boolean loginFree) {
		sp.edit().putBoolean("loginFree", loginFree).commit();
	}

	public void setIsShowFb(int isShowFb) {
		sp.edit().putInt("isShowFb", isShowFb).commit();
	}

	public String getLanguage() {
		// Null when unset. GDUtil then falls back to the device locale.
		return sp.getString("language", null);
	}

	public void setLanguage(String language) {
		sp.edit().putString("language", language).commit();
	}

	public String getNoticeUrl() {
		return sp.getString("noticeUrl", null);
	}

	public void setNoticeUrl(String noticeUrl) {
		sp.edit().putString("noticeUrl", noticeUrl).commit();
	}

	public boolean getIsShowTrialWarnning() {
		return sp.getBoolean("isShowTrialWarnning", false);
	}

	public void setIsShowTrialWarnning(boolean isShowTrialWarnning) {
		sp.edit().putBoolean("isShowTrialWarnning", isShowTrialWarnning).commit();
	}

	public String getPluginParams() {
		// Null when no plugin params have been saved.
		return sp.getString("pluginParams", null);
	}

	public void setPluginParams(String pluginParams) {
		sp.edit().putString("pluginParams", pluginParams).commit();
	}
}

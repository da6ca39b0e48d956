/*
 * Singleton that supplies device details. It provides a machine id that stays the same across
 * calls, the Play services advertising id, and a map of model and OS fields.
 */
package com.gd.gdinfo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.HashMap;
import java.util.UUID;

/**
 * 设备信息：机器码、广告id、机型
 */
public class GDInfo {

	private static GDInfo instance;

	public static synchronized GDInfo getInstance() {
		if (instance == null) {
			instance = new GDInfo();
		}
		return instance;
	}

	/** ANDROID_ID，取不到时为首次生成并保存的UUID */
	public String getMachineID(Context context) {
		// ANDROID_ID is preferred whenever it is non-empty; the stored UUID is used only when it
		// is missing.
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (!TextUtils.isEmpty(id)) {
			return id;
		}
		// The fallback UUID is saved under "gd_info"/"machineid", so later calls return the same
		// value instead of a new random one.
		SharedPreferences sp = context.getSharedPreferences("gd_info", Context.MODE_PRIVATE);
		id = sp.getString("machineid", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			// commit() writes synchronously, so the id is on disk before it is returned.
			sp.edit().putString("machineid", id).commit();
		}
		return id;
	}

	/** Play服务的广告id，取不到(无Play服务、主线程调用)时为空 */
	public String getADVID(Context context) {
		try {
			return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
		} catch (Exception e) {
			// Any exception becomes an empty string, never null, so callers can concatenate the
			// result directly.
			return "";
		}
	}

	public HashMap<String, String> getPhoneInfo(Context context) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("model", Build.MODEL);
		map.put("brand", Build.BRAND);
		map.put("modelOSVersion", Build.VERSION.RELEASE);
		// SDK_INT as decimal text, for example "23".
		map.put("sdkInt", Build.VERSION.SDK_INT + "");
		return map;
	}
}

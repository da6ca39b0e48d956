/*
 * Static entry points for the plugin: init prepares the shared application state and logoutSdk
 * turns off login-free mode.
 */
package com.gd.platform.app;

import android.content.Context;

import com.gd.core.GDApplication;

/**
 * 插件入口，宿主反射调用(GDConstants.GD_INIT_CLASS)
 */
public class GDApp {

	/** 插件初始化：资源包名、请求队列 */
	public static void init(Context context) {
		GDApplication app = GDApplication.getInstance();
		// A package name set earlier is kept; the context's package is only a fallback.
		if (app.getPackageName() == null) {
			app.setPackageName(context.getPackageName());
		}
		// Called for its side effect: it creates and starts the request queue up front.
		app.getRequestQueue();
	}

	/** 游戏登出 */
	public static void logoutSdk(Context context) {
		GDAppInfo.getInstance().exitSDK(context);
	}
}

/*
 * Starts activities through proxyIntent when GDApplication reports proxy mode, and passes the
 * intent unchanged otherwise.
 */
package com.gd.platform.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.gd.core.GDApplication;

/**
 * 打开插件界面：代理模式下经宿主GDSDKActivity(PROXY_CLASS_NAME + 原有extras)，直接运行时原样打开
 */
public class GDPluginActivityHelper {

	public static final String HOST_ACTIVITY = "com.gd.sdk.activity.GDSDKActivity";

	public static void startActivity(Context context, Intent intent) {
		context.startActivity(GDApplication.getInstance().isProxy() ? proxyIntent(context, intent) : intent);
	}

	/**
	 * The context must be an Activity, because it is cast before the call.
	 */
	public static void startActivityForResult(Context context, Intent intent, int requestCode) {
		((Activity) context).startActivityForResult(
				GDApplication.getInstance().isProxy() ? proxyIntent(context, intent) : intent, requestCode);
	}

	/** 目标界面交给宿主代理的Intent */
	static Intent proxyIntent(Context context, Intent intent) {
		// Intents with no explicit component, or already aimed at the host, are returned
		// unchanged. For any other intent, only the target class name, the extras and the flags
		// are carried into the proxy intent.
		if (intent.getComponent() == null || HOST_ACTIVITY.equals(intent.getComponent().getClassName())) {
			return intent;
		}
		Intent proxy = new Intent();
		proxy.setClassName(context, HOST_ACTIVITY);
		proxy.putExtra("PROXY_CLASS_NAME", intent.getComponent().getClassName());
		if (intent.getExtras() != null) {
			proxy.putExtras(intent.getExtras());
		}
		proxy.setFlags(intent.getFlags());
		return proxy;
	}
}

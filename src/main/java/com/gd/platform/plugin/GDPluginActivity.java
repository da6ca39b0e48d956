/*
 * Lets one screen class run either as a normal Activity or as an unattached object driven by a
 * host Activity. setProxy must run before onCreate: it turns on proxy mode, takes the host as base
 * context, copies plugin parameters from a map and registers the host's Handler for results. In
 * proxy mode the lifecycle overrides skip the framework call. Window, view, resource, intent and
 * navigation calls go to the host, with started Intents passed through
 * GDPluginActivityHelper.proxyIntent. Outside proxy mode every override falls through to super.
 */
package com.gd.platform.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.gd.platform.util.GDHandlerCallback;
import com.gd.sdk.util.GDPluginParams;

import java.util.Map;

/**
 * 插件界面基类。代理模式下由宿主GDSDKActivity创建并转发生命周期(setProxy后调用onCreate)，
 * 本实例不挂载到系统，需要真实Activity的调用交给宿主；直接运行时为普通Activity。
 */
public abstract class GDPluginActivity extends Activity {

	protected boolean isProxyMode;
	protected GDPluginParams pluginParams;
	/**
	 * Host Activity; null until setProxy, and only read while isProxyMode is true.
	 */
	private Activity proxy;

	/** 宿主反射调用：宿主Activity、插件参数、结果回调Handler */
	public void setProxy(Activity proxy, Map<String, Object> params, Handler handler) {
		this.proxy = proxy;
		isProxyMode = true;
		// ContextWrapper accepts only one base context, so setProxy can run once per instance and
		// only on one the system has not attached.
		attachBaseContext(proxy);
		pluginParams = new GDPluginParams();
		pluginParams.setPluginPackageName((String) params.get("packageName"));
		pluginParams.setPluginVersionCode((String) params.get("versionCode"));
		pluginParams.setGameName((String) params.get("gameName"));
		pluginParams.setPlatform((String) params.get("platform"));
		pluginParams.setGameCode((String) params.get("gameCode"));
		// The orientation entries are cast to Integer and the others to String, so a map holding
		// another type for any of them throws ClassCastException here.
		pluginParams.setOrientationActivity((Integer) params.get("orientationActivity"));
		pluginParams.setOrientationLogin((Integer) params.get("orientationLogin"));
		pluginParams.setOrientationPay((Integer) params.get("orientationPay"));
		GDHandlerCallback.getInstance().setHandler(handler);
	}

	/** 显示界面的Activity：代理模式为宿主，否则为自身 */
	public Activity getActivity() {
		return isProxyMode ? proxy : this;
	}

	/** 结果回调给游戏：代理模式经宿主Handler，直接运行时给GDSDKTest */
	public void handlerCallback(int code, String json) {
		GDHandlerCallback.getInstance().callback(code, json);
	}

	/** 宿主是否执行自己的返回 */
	public boolean isBackPressed() {
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (!isProxyMode) {
			// A direct run clears the shared result Handler, so handlerCallback no longer reaches
			// a host Handler set by an earlier proxy run.
			GDHandlerCallback.getInstance().setHandler(null);
			super.onCreate(savedInstanceState);
		}
	}

	@Override
	public void onStart() {
		if (!isProxyMode) super.onStart();
	}

	@Override
	public void onRestart() {
		if (!isProxyMode) super.onRestart();
	}

	@Override
	public void onResume() {
		if (!isProxyMode) super.onResume();
	}

	@Override
	public void onPause() {
		if (!isProxyMode) super.onPause();
	}

	@Override
	public void onStop() {
		if (!isProxyMode) super.onStop();
	}

	@Override
	public void onDestroy() {
		if (!isProxyMode) super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (!isProxyMode) super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// A subclass returns false from isBackPressed to keep the back key from closing the
		// screen; in proxy mode nothing happens here and the host decides.
		if (!isProxyMode && isBackPressed()) super.onBackPressed();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (!isProxyMode) super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (!isProxyMode) super.onConfigurationChanged(newConfig);
	}

	// 代理模式下交给宿主的调用

	@Override
	public Intent getIntent() {
		return isProxyMode ? proxy.getIntent() : super.getIntent();
	}

	@Override
	public String getPackageName() {
		// In proxy mode the plugin package from setProxy is reported, not the host's.
		return isProxyMode ? pluginParams.getPluginPackageName() : super.getPackageName();
	}

	@Override
	public Resources getResources() {
		return isProxyMode ? proxy.getResources() : super.getResources();
	}

	@Override
	public Object getSystemService(String name) {
		return isProxyMode ? proxy.getSystemService(name) : super.getSystemService(name);
	}

	@Override
	public Window getWindow() {
		return isProxyMode ? proxy.getWindow() : super.getWindow();
	}

	@Override
	public LayoutInflater getLayoutInflater() {
		return isProxyMode ? proxy.getLayoutInflater() : super.getLayoutInflater();
	}

	@Override
	public void setContentView(int layoutResID) {
		if (isProxyMode) proxy.setContentView(layoutResID);
		else super.setContentView(layoutResID);
	}

	@Override
	public void setContentView(View view) {
		if (isProxyMode) proxy.setContentView(view);
		else super.setContentView(view);
	}

	@Override
	public <T extends View> T findViewById(int id) {
		// Lookups go to the host's view tree, which is where setContentView placed the layout in
		// proxy mode.
		return isProxyMode ? proxy.<T>findViewById(id) : super.<T>findViewById(id);
	}

	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		if (isProxyMode) proxy.setRequestedOrientation(requestedOrientation);
		else super.setRequestedOrientation(requestedOrientation);
	}

	@Override
	public void startActivity(Intent intent) {
		if (isProxyMode) proxy.startActivity(GDPluginActivityHelper.proxyIntent(proxy, intent));
		else super.startActivity(intent);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		if (isProxyMode) proxy.startActivityForResult(GDPluginActivityHelper.proxyIntent(proxy, intent), requestCode);
		else super.startActivityForResult(intent, requestCode);
	}

	@Override
	public void finish() {
		// Finishing closes the host, which is the screen the user sees in proxy mode.
		if (isProxyMode) proxy.finish();
		else super.finish();
	}

	@Override
	public boolean isFinishing() {
		return isProxyMode ? proxy.isFinishing() : super.isFinishing();
	}
}

/*
 * Hosts a plugin activity created from the plugin class loader. onCreate sets a fullscreen,
 * untitled window and the language, then instantiates the class named by the PROXY_CLASS_NAME
 * intent extra and hands it this activity, a settings map and a handler via setProxy. Lifecycle,
 * activity-result, back and permission callbacks are then forwarded to that object by reflection,
 * each only when it is non-null. getAssets, getResources and getClassLoader return the plugin
 * loader's objects, falling back to this activity's own after showing an error dialog that
 * finishes the activity.
 */
package com.gd.sdk.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.Window;
import android.view.WindowManager;

import com.gd.sdk.plugin.GDPluginLoadErrorCallback;
import com.gd.sdk.plugin.GDPluginLoader;
import com.gd.sdk.plugin.GDPluginReflect;
import com.gd.sdk.util.GDControler;
import com.gd.sdk.util.GDLog;
import com.gd.sdk.util.GDTip;
import com.gd.sdk.util.GDUtil;
import com.gd.sdk.util.dto.GDResInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>反射调用被代理Activity</p>
 * <p>activity生命周期转发给被代理Activity</p>
 *
 */
public class GDSDKActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback,GDPluginLoadErrorCallback{

	/** 被代理Activity */
	private Object proxyActivity = null;

	//主Context
	private Context context;

	/**
	 * Passed to the plugin object in setProxy, so messages it posts reach GDControler with
	 * msg.what as the result code; msg.obj must be non-null because toString is called on it.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			int code = msg.what;
			String json = msg.obj.toString();
			GDControler.getInstance().handlerResult(code, json);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must be set first: setLanguage below calls the overridden getResources, which can call
		// showError, and showError reads context.
		this.context = this;
		// Window features must be requested before any content is set, so this runs ahead of
		// super.onCreate and the plugin's own onCreate.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		//去掉Activity上面的状态栏  
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
				WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		GDUtil.setLanguage(this, this.getResources());
		super.onCreate(savedInstanceState);
		// The plugin's onCreate receives the same saved state, and code 304 with this activity as
		// error callback, only when an instance was created.
		this.loadProxyActivity();
		if(proxyActivity != null) {
			GDPluginReflect.loadMethod(this.proxyActivity, "onCreate", new Class[] {Bundle.class}, 
					new Object[] {savedInstanceState},304,this);
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		if(this.proxyActivity != null) {
			GDPluginReflect.loadMethod(this.proxyActivity, "onStart", new Class[] {}, new Object[] {});
		}
	}


	@Override
	protected void onRestart() {
		super.onRestart();

		if(this.proxyActivity != null) {
			GDPluginReflect.loadMethod(this.proxyActivity, "onRestart", new Class[] {}, new Object[] {});
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		if(this.proxyActivity != null) {
			GDPluginReflect.loadMethod(this.proxyActivity, "onResume", new Class[] {}, new Object[] {});
		}
	}


	@Override
	protected void onPause() {
		super.onPause();
		if(this.proxyActivity != null) {
			GDPluginReflect.loadMethod(this.proxyActivity, "onPause", new Class[] {}, new Object[] {});
		}
	}


	@Override
	protected void onStop() {
		super.onStop();
		if(this.proxyActivity != null) {
			GDPluginReflect.loadMethod(this.proxyActivity, "onStop", new Class[] {}, new Object[] {});
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(this.proxyActivity != null) {
			GDPluginReflect.loadMethod(this.proxyActivity, "onDestroy", new Class[] {}, new Object[] {});
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(this.proxyActivity != null) {
			GDPluginReflect.loadMethod(this.proxyActivity, "onActivityResult", 
					new Class[] {int.class,int.class,Intent.class}, 
					new Object[] {requestCode,resultCode,data});
		}
	}


	@Override
	public void onBackPressed() {
		// Defaults to true so that, with no plugin object, back closes the activity as usual; the
		// plugin can veto by returning false, and a null return would fail on unboxing.
		boolean isbackpress = true;
		if(this.proxyActivity != null) {
			isbackpress = (Boolean) GDPluginReflect.loadMethod(this.proxyActivity, "isBackPressed", new Class[] {}, new Object[] {});
		}
		if(isbackpress) {
			super.onBackPressed();
		}
		// The plugin's onBackPressed runs whether or not the host already handled back.
		if(this.proxyActivity != null) {
			GDPluginReflect.loadMethod(this.proxyActivity, "onBackPressed", new Class[] {}, new Object[] {});
		}
	}


	@TargetApi(23)
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The host does no handling of its own here; results go only to the plugin object.
		if(this.proxyActivity != null) {
			GDPluginReflect.loadMethod(this.proxyActivity, "onRequestPermissionsResult", 
					new Class[] {int.class,String[].class,int[].class}, 
					new Object[] {requestCode,permissions,grantResults});
		}
	}

	/**
	 * 实例化被代理Activity
	 */
	public void loadProxyActivity() {
		//获取proxyClassName
		String proxyClassName = this.getIntent().getStringExtra("PROXY_CLASS_NAME");
		GDLog.log("实例化被代理类:"+proxyClassName);
		this.proxyActivity = GDPluginReflect.loadNewInstance(
				GDPluginLoader.getInstance().getDexClassLoader(), proxyClassName);

		GDResInfo resInfo = GDPluginLoader.getInstance().getResInfo(this);
		// Without resource info the plugin is never given its host, map or handler; error 306 is
		// shown instead.
		if(resInfo == null){
			this.showError(306);
		}else{

			// Settings the plugin reads from its host, taken from the plugin's resource info.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("packageName", resInfo.getPluginPackageName());//插件包名
			map.put("versionCode",resInfo.getPluginVersionCode());
			map.put("gameName",resInfo.getGameName());//游戏名称
			map.put("platform",resInfo.getPlatform());//平台号
			map.put("gameCode",resInfo.getGameCode());//游戏号
			map.put("orientationActivity", resInfo.getOrientationActivity());//游戏主界面方向
			map.put("orientationLogin",resInfo.getOrientationLogin());//登陆界面方向
			map.put("orientationPay",resInfo.getOrientationPay());//支付界面方向
			// Failures here are reported through onPluginLoadError with code 303.
			GDPluginReflect.loadMethod(this.proxyActivity, "setProxy",
					new Class[] {Activity.class,Map.class,Handler.class},
					new Object[] {this,map,handler},303,this);
		}
	}



	/**
	 * 返回插件的AssetManager，取不到时使用自身的
	 */
	@Override
	public AssetManager getAssets() {
		// Plugin assets are used so that plugin layouts and files resolve; error 308 appears if
		// they are missing.
		AssetManager assets = GDPluginLoader.getInstance().getAssets();
		if(assets == null){
			this.showError(308);
			assets = super.getAssets();
		}
		return assets;
	}

	/**
	 * @return 插件中的Resources，使LayoutInflater等通过context.getResources()加载插件资源
	 *
	 */
	@Override
	public Resources getResources() {
		// Same pattern as getAssets, with error 309 and this activity's own resources as the
		// fallback.
		Resources res = GDPluginLoader.getInstance().getResources();
		if(res == null){
			this.showError(309);
			res = super.getResources();
		}
		return res;
	}

	/**
	 * @return 要加载插件的类, 这里返回插件的DexClassLoader
	 */
	@Override
	public ClassLoader getClassLoader() {
		// Classes are resolved through the plugin's class loader, with error 307 and the
		// activity's own loader as the fallback.
		ClassLoader classLoader = GDPluginLoader.getInstance().getDexClassLoader();
		if(classLoader == null){
			this.showError(307);
			classLoader = super.getClassLoader();
		}
		return classLoader;
	}
	
	public void showError(int error){
		// With no resource info the text is plain, e.g. code 306 gives "sdk error code:306" and an
		// "ok" button; otherwise the plugin's localized prefix and button text are used.
		String msg =  "sdk error code:" + error;
		String okmsg = "ok";
		GDResInfo resInfo = GDPluginLoader.getInstance().getResInfo(context);
		if(resInfo != null){
			msg = resInfo.getGdSdkError()+error;
			okmsg = resInfo.getGdOk();
		}
		new GDTip(this)
		.setMessage(msg)
		.setOnSingleListener(okmsg, new GDTip.SingleListener() {
			@Override
			public void onPositive() {
				// Dismissing any error dialog closes the host activity.
				GDSDKActivity.this.finish();
			}
		})
		.show();
	}

	@Override
	public void onPluginLoadError(int code) {
		// Receives the codes passed to GDPluginReflect alongside this activity, such as 303 and
		// 304.
		this.showError(code);

	}
}

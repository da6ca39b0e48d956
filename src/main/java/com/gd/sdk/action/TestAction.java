/*
 * Scratch action for exercising the SDK. It logs successful responses and ignores errors, builds
 * signed parameter maps that it only logs or keeps locally, shows a toast, starts an activity by
 * class name through the plugin helper, and loads a plugin APK.
 */
package com.gd.sdk.action;

import android.content.Context;
import android.widget.Toast;

import com.gd.sdk.dto.GDData;
import com.gd.sdk.plugin.GDPluginActivityHelper;
import com.gd.sdk.plugin.GDPluginLoader;
import com.gd.sdk.util.GDFile;
import com.gd.sdk.util.GDLog;
import com.gd.sdk.util.MD5;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class TestAction extends GDBaseAction {

	public TestAction(Context context) {
		super(context);
	}

	@Override
	public void onSuccess(int requestType, GDData data, String msg) {
		GDLog.log("msg:"+msg);
	}

	@Override
	public void onError(int requestType, GDData data, String msg) {
		
	}

	
	
	public void test(){
		String versionCode="2";
		String timestamp = ""+System.currentTimeMillis();
		Map<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("gamecode", "MLHS");
		bodyMap.put("realVersionStr", versionCode);
		// Signs the HTTP method, the path pieces, an underscore, app, android, the millisecond
		// timestamp and the version code, concatenated with no separators.
		String signature = MD5.getMD5("GET" + "/Updol.do" + "/getVersionInfo"
				+ "_" + "app" + "android" + timestamp + versionCode);
		bodyMap.put("signature", signature);
		bodyMap.put("mobilefrom", "android");
		bodyMap.put("timestamp", timestamp);
		GDLog.log("bodyMap:"+bodyMap.toString());
	}
	
	public void testToast(){
		Toast.makeText(context, "---------", Toast.LENGTH_LONG).show();
	}
	
	public void test2(){
		Map<String, String> bodyMap = new HashMap<String, String>();
		String thirdid="100000000000001";
		String machineid="00000000-0000-0000-0000-000000000001";
		String gamecode="SKTH";
		String sitecode="fb";
		String comefrom="android";
		String timestamp="1464859540031";
		// The fixed timestamp and ids make this signature identical on every call.
		String signature = MD5.getMD5(thirdid+gamecode+sitecode+comefrom+machineid+timestamp+"YOUR_SIGN_SECRET");
		bodyMap.put("thirdid", thirdid);
		bodyMap.put("machineid", machineid);
		bodyMap.put("gamecode", gamecode);
		bodyMap.put("sitecode", sitecode);
		bodyMap.put("comefrom", comefrom);
		bodyMap.put("timestamp", timestamp);
		bodyMap.put("signature", signature);
	}
	
	public void testActivity(){
        // The activity is named by its fully qualified class name string rather than by a Class
        // object.
        GDPluginActivityHelper.startActivity(context, "com.gd.platform.activity.GdLoginActivity");
	}
	
	/**
	 * 从应用私有目录加载插件APK
	 */
	public void initPlugin(){
		// The APK must sit in the SDK file directory under exactly this name.
		File pluginApk = new File(GDFile.getDir(context), "GDSDK-release.apk");
		System.out.println("dexPath:"+pluginApk.getAbsolutePath());
        
        // Initialised before loadApk, and given the application context rather than the action's
        // own context.
        GDPluginLoader.getInstance().init(context.getApplicationContext());
        GDPluginLoader.getInstance().loadApk(pluginApk);
       
	}
	

}

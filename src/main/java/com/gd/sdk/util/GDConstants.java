/*
 * Holds the shared string keys, request flags and reflective class names the SDK uses: parameter
 * names for the config request, the plugin file name in two forms, fully qualified class names
 * that are looked up in the loaded plugin, and a permission request code. All values are
 * compile-time constants, so callers copy them in when compiled and a change here needs those
 * callers rebuilt.
 */
package com.gd.sdk.util;

public class GDConstants {
	public static final String GD_VALUE_CODE = "code";
	public static final int GD_REQUEST_TYPE_GET_CONFIG = 1; // 获取信息网络请求标志
	public static final String GD_LOGO_LANDSCAPE = "gd_logo_landscape";
	public static final String GD_LOGO_PORTRAIT = "gd_logo_portrait";

	public static final String GD_CONFIG_INFO = "https://data.vendor.example/mobile/get/config"; // 请求配置信息的地址
	public static final String GD_VALUE_ANDROID = "android";
	
	public static final String GD_PARAMS_LANGUAGE = "language"; // 当前语言
	public static final String GD_PARAMS_SDK_VERSION = "sdkVersion"; // 当前sdk版本
	public static final String GD_PARAMS_VERSION = "version"; // 游戏当前版本
	public static final String GD_PARAMS_TIMESTAMP = "timestamp"; // 当前时间
	public static final String GD_PARAMS_PLATFORM = "platform"; // 平台android/ios
	public static final String GD_PARAMS_GAMECODE = "gamecode"; // 游戏code
	public static final String GD_PARAMS_SIGNATURE = "signature"; // 签名
	public static final String GD_PARAMS_COMEFROM = "comefrom"; // 游戏渠道
	public static final String GD_GAME_KEY = "YOUR_GAME_KEY";
	
	/**
	 * The plugin file is stored under this name in the app's private "gd" directory; the
	 * suffix-less form below is the raw resource name GDFile copies it from.
	 */
	public static final String GD_PLUGIN_NAME = "gdmini.apk";
	public static final String GD_PLUGIN_NAME_NO_SUFFIX = "gdmini";

	public static final String GD_MEMBER_CLASS = "com.gd.platform.activity.GdMemberCenterActivity";
	public static final String GD_PAY_CLASS = "com.gd.platform.activity.GdPayActivity";
	public static final String GD_CHECK_SERVER_CLASS = "com.gd.platform.activity.GdCheckUserServerActivity";
	public static final String GD_SERVER_LIST_CLASS = "com.gd.platform.activity.GdServerActivity";
	public static final String GD_LOGIN_CLASS = "com.gd.platform.activity.GdSdkLoginActivity";
	public static final String GD_SHARE_FACEBOOK_CLASS = "com.gd.platform.activity.GdFacebookShareActivity";
	/**
	 * GD_ACTION_CLASS and GD_INIT_CLASS name the same class; GDControler calls its static init and
	 * logoutSdk methods through GD_INIT_CLASS.
	 */
	public static final String GD_ACTION_CLASS = "com.gd.platform.app.GDApp";
	public static final String GD_AD_CLASS = "com.gd.sdk.ad.GDAD";
	public static final String GD_INIT_CLASS = "com.gd.platform.app.GDApp";

	public static final String GD_VALUE_MESSAGE = "message";
	public static final String GD_INTENT_PERMISSION = "permission_list";
	public static final int GD_PERMISSION_CHECK_VERSION_REQUEST_CODE = 101;

}

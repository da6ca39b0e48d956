/*
 * Gives the game static entry points that store its listener and activity in the GDControler
 * singleton, then open a screen or forward a coded request. Start opens the version-check screen
 * with the permission list. Login, member centre, pay, server check, server list and share open a
 * plugin screen by class name through GDPluginActivityHelper, passing either the params map or the
 * converted share content. Role saving, lifecycle hooks and events go to GDControler under fixed
 * numeric codes, and back-press returns GDControler's answer.
 */
package com.gd.sdk;

import android.app.Activity;
import android.content.Intent;

import com.gd.sdk.activity.GdCheckVersionActivity;
import com.gd.sdk.listener.GamedreamerCheckServerListener;
import com.gd.sdk.listener.GamedreamerFacebookShareListener;
import com.gd.sdk.listener.GamedreamerLoginListener;
import com.gd.sdk.listener.GamedreamerMemberListener;
import com.gd.sdk.listener.GamedreamerPayListener;
import com.gd.sdk.listener.GamedreamerServerListListener;
import com.gd.sdk.listener.GamedreamerStartListener;
import com.gd.sdk.plugin.GDPluginActivityHelper;
import com.gd.sdk.share.GDShareFacebookContent;
import com.gd.sdk.util.GDConstants;
import com.gd.sdk.util.GDControler;
import com.gd.sdk.util.GDUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 游戏调用SDK的入口
 */
public class GDSDK {

	/** 启动：权限、版本检查、插件加载 */
	public static void gamedreamerStart(Activity activity, ArrayList<String> permissions,
			GamedreamerStartListener listener) {
		// Listener and context are stored before startActivity, so they are already in place when
		// the started screen runs.
		GDControler.getInstance().setGamedreamerStartListener(listener);
		GDControler.getInstance().setCurrentContext(activity);
		Intent intent = new Intent(activity, GdCheckVersionActivity.class);
		// permissions may be null and is put into the extra unchanged.
		intent.putStringArrayListExtra(GDConstants.GD_INTENT_PERMISSION, permissions);
		activity.startActivity(intent);
	}

	/**
	 * Login passes no params map, only the plugin class name.
	 */
	public static void gamedreamerLogin(Activity activity, GamedreamerLoginListener listener) {
		GDControler.getInstance().setGamedreamerLoginListener(listener);
		GDControler.getInstance().setCurrentContext(activity);
		GDPluginActivityHelper.startActivity(activity, GDConstants.GD_LOGIN_CLASS);
	}

	public static void gamedreamerLogout(Activity activity) {
		GDControler.getInstance().setCurrentContext(activity);
		GDControler.getInstance().logout(activity);
	}

	/** 会员中心，参数userId、serverCode */
	public static void gamedreamerMemberCenter(Activity activity, HashMap<String, String> params,
			GamedreamerMemberListener listener) {
		GDControler.getInstance().setGamedreamerMemberListener(listener);
		GDControler.getInstance().setCurrentContext(activity);
		GDPluginActivityHelper.startActivity(activity, GDConstants.GD_MEMBER_CLASS, params);
	}

	/** 充值，参数level */
	public static void gamedreamerPay(Activity activity, HashMap<String, String> params,
			GamedreamerPayListener listener) {
		GDControler.getInstance().setGamedreamerPayListener(listener);
		GDControler.getInstance().setCurrentContext(activity);
		GDPluginActivityHelper.startActivity(activity, GDConstants.GD_PAY_CLASS, params);
	}

	/** 校验服务器状态，参数userId、serverCode */
	public static void gamedreamerCheckServer(Activity activity, HashMap<String, String> params,
			GamedreamerCheckServerListener listener) {
		GDControler.getInstance().setGamedreamerCheckServerListener(listener);
		GDControler.getInstance().setCurrentContext(activity);
		GDPluginActivityHelper.startActivity(activity, GDConstants.GD_CHECK_SERVER_CLASS, params);
	}

	/** 服务器列表，参数userId */
	public static void gamedreamerServerList(Activity activity, HashMap<String, String> params,
			GamedreamerServerListListener listener) {
		GDControler.getInstance().setGamedreamerServerListListener(listener);
		GDControler.getInstance().setCurrentContext(activity);
		GDPluginActivityHelper.startActivity(activity, GDConstants.GD_SERVER_LIST_CLASS, params);
	}

	public static void gamedreamerFacebookShare(Activity activity, GDShareFacebookContent content,
			GamedreamerFacebookShareListener listener) {
		GDControler.getInstance().setGamedreamerFacebookShareListener(listener);
		GDControler.getInstance().setCurrentContext(activity);
		// Share takes no params map: GDUtil.toExtraJson turns the content object into the extra
		// instead.
		GDPluginActivityHelper.startActivity(activity, GDConstants.GD_SHARE_FACEBOOK_CLASS,
				GDUtil.toExtraJson(content));
	}

	/** 保存角色信息 */
	public static void gamedreamerSaveRoleName(Activity activity, String roleId, String roleName, String roleLevel) {
		// Sends code 8 with the caller's level; the new-role entry below sends 7 with the level
		// fixed at "1". Unlike the screen entries, neither sets the current context first.
		GDControler.getInstance().gamedreamerSaveRoleInfo(activity, roleId, roleName, roleLevel, 8);
	}

	/** 创建角色，新角色为1级 */
	public static void gamedreamerNewRoleName(Activity activity, String roleId, String roleName) {
		GDControler.getInstance().gamedreamerSaveRoleInfo(activity, roleId, roleName, "1", 7);
	}

	/** 广告/事件：游戏Activity的生命周期(1-5) */
	public static void gamedreamerOnStart(Activity activity) {
		// onStart, onResume, onPause, onStop and onDestroy map to codes 1 to 5 in that order, each
		// with no extra data.
		GDControler.getInstance().handlerAD(activity, 1, null);
	}

	public static void gamedreamerOnResume(Activity activity) {
		GDControler.getInstance().handlerAD(activity, 2, null);
	}

	public static void gamedreamerOnPause(Activity activity) {
		GDControler.getInstance().handlerAD(activity, 3, null);
	}

	public static void gamedreamerOnStop(Activity activity) {
		GDControler.getInstance().handlerAD(activity, 4, null);
	}

	public static void gamedreamerOnDestroy(Activity activity) {
		GDControler.getInstance().handlerAD(activity, 5, null);
	}

	/** 游戏事件(6)，values可为null */
	public static void gamedreamerEvent(Activity activity, String event, Map<String, Object> values) {
		// Builds the payload for code 6. The keys activity and event are always set, but mapEvent
		// is set only when values is non-null, so a null map leaves the key absent rather than
		// mapped to null.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("activity", activity);
		map.put("event", event);
		if (values != null) {
			map.put("mapEvent", values);
		}
		GDControler.getInstance().handlerAD(activity, 6, map);
	}

	/** 返回键：true时广告已处理 */
	public static boolean gamedreamerOnBackPressed() {
		return GDControler.getInstance().onBackPressed();
	}
}

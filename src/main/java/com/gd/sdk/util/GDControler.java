/*
 * Acts as the single hub between the game and the loaded plugin: the game registers one listener
 * per callback type here, plugin classes are invoked by reflection through the plugin loader's
 * class loader, and results come back through handlerResult, which picks a listener by integer
 * code. Shared state lives on one lazily created instance: the listeners, the current Context used
 * for broadcasts, and the advertising object with its Handler. initAD must run before handlerAD or
 * onBackPressed can reach the plugin; until then they only log.
 */
package com.gd.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.gd.sdk.GDLib;
import com.gd.sdk.dto.GDLoginInfo;
import com.gd.sdk.dto.GDRoleIdInfo;
import com.gd.sdk.dto.Server;
import com.gd.sdk.listener.GamedreamerCheckServerListener;
import com.gd.sdk.listener.GamedreamerFacebookShareListener;
import com.gd.sdk.listener.GamedreamerLoginListener;
import com.gd.sdk.listener.GamedreamerMemberListener;
import com.gd.sdk.listener.GamedreamerObjectListener;
import com.gd.sdk.listener.GamedreamerPayListener;
import com.gd.sdk.listener.GamedreamerServerListListener;
import com.gd.sdk.listener.GamedreamerStartListener;
import com.gd.sdk.plugin.GDPluginLoadErrorCallback;
import com.gd.sdk.plugin.GDPluginLoader;
import com.gd.sdk.plugin.GDPluginReflect;
import com.gd.sdk.util.dto.GDResInfo;

import java.util.Map;

public class GDControler {
	/**
	 * Created on the first getInstance call; every handler below goes back through it, so the
	 * listeners set on it are the ones invoked.
	 */
	private static GDControler instance;
	private final static String TAG = "GDSDK";
	private GamedreamerLoginListener gamedreamerLoginListener;
	private GamedreamerPayListener gamedreamerPayListener;
	private GamedreamerStartListener gamedreamerStartListener;
	private GamedreamerCheckServerListener gamedreamerCheckServerListener;
	private GamedreamerServerListListener gamedreamerServerListListener;
	private GamedreamerMemberListener gamedreamerMemberListener;
	private GamedreamerFacebookShareListener gamedreamerFacebookShareListener;
	private GamedreamerObjectListener gamedreamerObjectListener;
	/**
	 * Set by setCurrentContext and by gamedreamerSaveRoleInfo; handlerSessionIdInvalid needs it to
	 * send its broadcast and only logs while it is null.
	 */
	private Context currentContext;
	/**
	 * Handler obtained from the plugin's advertising object in initAD; stays null if that object
	 * could not be built.
	 */
	private Handler handlerAD;
	private Object objAD;
	/**
	 * Reset to true on each initPlugin call and cleared by the plugin error callback.
	 */
	private boolean isInit = true;

	private GDControler() {
	}

	public static GDControler getInstance() {
		if (instance == null) {
			instance = new GDControler();
		}
		return instance;
	}

	public GamedreamerStartListener getGamedreamerStartListener() {
		return gamedreamerStartListener;
	}

	public void setGamedreamerStartListener(
			GamedreamerStartListener gamedreamerStartListener) {
		this.gamedreamerStartListener = gamedreamerStartListener;
	}

	public GamedreamerLoginListener getGamedreamerLoginListener() {
		return gamedreamerLoginListener;
	}

	public void setGamedreamerLoginListener(
			GamedreamerLoginListener gamedreamerLoginListener) {
		this.gamedreamerLoginListener = gamedreamerLoginListener;
	}

	public GamedreamerCheckServerListener getGamedreamerCheckServerListener() {
		return gamedreamerCheckServerListener;
	}

	public void setGamedreamerCheckServerListener(
			GamedreamerCheckServerListener gamedreamerCheckServerListener) {
		this.gamedreamerCheckServerListener = gamedreamerCheckServerListener;
	}

	public GamedreamerServerListListener getGamedreamerServerListListener() {
		return gamedreamerServerListListener;
	}

	public void setGamedreamerServerListListener(
			GamedreamerServerListListener gamedreamerServerListListener) {
		this.gamedreamerServerListListener = gamedreamerServerListListener;
	}

	public GamedreamerMemberListener getGamedreamerMemberListener() {
		return gamedreamerMemberListener;
	}

	public void setGamedreamerMemberListener(
			GamedreamerMemberListener gamedreamerMemberListener) {
		this.gamedreamerMemberListener = gamedreamerMemberListener;
	}

	public GamedreamerFacebookShareListener getGamedreamerFacebookShareListener() {
		return gamedreamerFacebookShareListener;
	}

	public void setGamedreamerFacebookShareListener(
			GamedreamerFacebookShareListener gamedreamerFacebookShareListener) {
		this.gamedreamerFacebookShareListener = gamedreamerFacebookShareListener;
	}

	public GamedreamerObjectListener getGamedreamerObjectListener() {
		return gamedreamerObjectListener;
	}

	public void setGamedreamerObjectListener(
			GamedreamerObjectListener gamedreamerObjectListener) {
		this.gamedreamerObjectListener = gamedreamerObjectListener;
	}

	public GamedreamerPayListener getGamedreamerPayListener() {
		return gamedreamerPayListener;
	}

	public void setGamedreamerPayListener(
			GamedreamerPayListener gamedreamerPayListener) {
		this.gamedreamerPayListener = gamedreamerPayListener;
	}

	public Context getCurrentContext() {
		return currentContext;
	}

	public void setCurrentContext(Context currentContext) {
		this.currentContext = currentContext;
	}

	/**
	 * Turns the login JSON into a GDLoginInfo and passes its user and server to the login
	 * listener, which must already be registered.
	 */
	private void handlerLogin(String json) {
		GDLoginInfo login = JSON.parseObject(json, GDLoginInfo.class);
		GDControler.getInstance().getGamedreamerLoginListener()
				.onLogin(login.getUser(), login.getServer());

	}

	public void handlerCheckServerStatus(String json) {
		GDControler
				.getInstance()
				.getGamedreamerCheckServerListener()
				.onCheckServer(JSON.parseObject(json, Server.class));

	}

	private void handlerServerList(String json) {
		Server server = JSON.parseObject(json, Server.class);
		GDControler.getInstance().getGamedreamerServerListListener()
				.onServerList(server);

	}

	/**
	 * Notifies receivers through a broadcast with action com.gd.session.action and a "msg" extra
	 * rather than through a listener.
	 */
	public void handlerSessionIdInvalid() {
		if (currentContext == null) {
			Log.e(TAG, "currentContext is null");
		} else {
			Intent intent = new Intent();
			intent.setAction("com.gd.session.action");
			intent.putExtra("msg", "session id invalid");
			currentContext.sendBroadcast(intent);
		}
	}

	/**
	 * Calls the plugin's static init(Context) on GD_INIT_CLASS, handing 305 and an error callback
	 * to the reflection helper. The returned flag is false only if that callback has run before
	 * the method returns; the callback's tip finishes the context as an Activity when OK is
	 * pressed, so context must be an Activity.
	 */
	public boolean initPlugin(final Context context) {
		isInit = true;
		GDPluginReflect.loadStaticMethod(GDPluginLoader.getInstance()
				.getDexClassLoader(), GDConstants.GD_INIT_CLASS, "init",
				new Class<?>[] { Context.class }, new Object[] { context },
				305,
				new GDPluginLoadErrorCallback() {

					@Override
					public void onPluginLoadError(int code) {
						String okmsg = "ok";
						String msg = "sdk error code:" + code;
						GDResInfo resInfo = GDPluginLoader.getInstance()
								.getResInfo(context);
						// Falls back to the plain "ok" and "sdk error code:" texts when plugin
						// resources are unavailable; otherwise the localized error text gets the
						// code appended, so code 3 shows that text followed by 3.
						if (resInfo != null) {
							msg = resInfo.getGdSdkError() + code;
							okmsg = resInfo.getGdOk();
						}
						new GDTip(context).setMessage(msg)
								.setOnSingleListener(okmsg,
										new GDTip.SingleListener() {

											@Override
											public void onPositive() {
												GDControler
														.getInstance()
														.getGamedreamerStartListener()
														.onExit();
												((Activity) context).finish();
											}

										}).show();
						isInit = false;
					}
				});
		return isInit;
	}

	/**
	 * Builds the plugin's advertising object with the Activity and asks it for its Handler; both
	 * are kept for handlerAD and onBackPressed.
	 */
	public void initAD(Activity activity) {
		objAD = GDPluginReflect.loadClassCtor(GDPluginLoader.getInstance()
				.getDexClassLoader(), GDConstants.GD_AD_CLASS,
				new Class<?>[] { Activity.class }, new Object[] { activity });
		if (objAD != null) {
			handlerAD = (Handler) GDPluginReflect.loadMethod(objAD,
					"getHandlerAD");
		}
	}

	/**
	 * Posts code as the message's what to the plugin's advertising Handler; the payload is objMap
	 * when given, otherwise the Activity, so gamedreamerSaveRoleInfo, which passes null, delivers
	 * the Activity.
	 */
	public void handlerAD(Activity activity, int code,
			Map<String, Object> objMap) {
		if (handlerAD != null) {
			Message msg;
			if (objMap != null) {
				msg = handlerAD.obtainMessage(code, objMap);
			} else {
				msg = handlerAD.obtainMessage(code, activity);
			}
			handlerAD.sendMessage(msg);
		} else {
			Log.e(TAG, "handlerAD is null");
		}
	}

	/**
	 * Lets the plugin's advertising object consume the back press; returns false when initAD built
	 * no object or the reflective call gives null.
	 */
	public boolean onBackPressed() {
		boolean result = false;
		if (objAD != null) {
			Object object = GDPluginReflect.loadMethod(objAD, "onBackPressed");
			if (object != null) {
				result = (Boolean) object;
			}
		} else {
			Log.e(TAG, "handlerAD is null");
		}
		return result;
	}

	/**
	 * Checks roleId, roleName and roleLevel in that order and stops at the first empty one with a
	 * tip whose OK button calls the start listener's onExit; for example non-empty roleId and
	 * roleName with roleLevel "" shows "roleLevel is null". When all three are present it saves
	 * them with the current user's id and forwards eventType to the advertising Handler.
	 */
	public void gamedreamerSaveRoleInfo(final Activity activity,
			final String roleId, final String roleName, final String roleLevel,
			final int eventType) {

		GDDebug.debugs(activity,
				"gamedreamerSaveRoleInfo", new Object[] {
						"roleId", roleId }, new Object[] { "roleName", roleName });
		
		// Recorded before validation, so a later session-invalid broadcast has a context even if
		// validation fails.
		GDControler.getInstance().setCurrentContext(activity);
		String okmsg = "ok";
		GDResInfo resInfo = GDPluginLoader.getInstance().getResInfo(activity);
		if (resInfo != null) {
			okmsg = resInfo.getGdOk();
		}
		if (TextUtils.isEmpty(roleId)) {
			String msg = "roleId is null";
			new GDTip(activity).setMessage(msg).setOnSingleListener(okmsg,
					new GDTip.SingleListener() {

						@Override
						public void onPositive() {
							GDControler.getInstance()
									.getGamedreamerStartListener().onExit();
						}

					}).show();
		} else if (TextUtils.isEmpty(roleName)) {
			String msg = "roleName is null";
			new GDTip(activity).setMessage(msg).setOnSingleListener(okmsg,
					new GDTip.SingleListener() {

						@Override
						public void onPositive() {
							GDControler.getInstance()
									.getGamedreamerStartListener().onExit();
						}

					}).show();
		} else if (TextUtils.isEmpty(roleLevel)) {
			String msg = "roleLevel is null";
			new GDTip(activity).setMessage(msg).setOnSingleListener(okmsg,
					new GDTip.SingleListener() {

						@Override
						public void onPositive() {
							GDControler.getInstance()
									.getGamedreamerStartListener().onExit();
						}

					}).show();
		} else {
			GDRoleIdInfo info = new GDRoleIdInfo();
			info.setUserId(GDLib.getInstance().getUserInfo(activity).getUserid());
			info.setRoleId(roleId);
			info.setRoleName(roleName);
			info.setLevel(roleLevel);
			GDLib.getInstance().saveRoleInfo(activity, info);
			GDControler.getInstance().handlerAD(activity, eventType, null);

		}
	}

	/**
	 * Calls the plugin's static logoutSdk(Context) on the same class initPlugin uses.
	 */
	public void logout(Context context) {
		GDPluginReflect.loadStaticMethod(
				GDPluginLoader.getInstance().getDexClassLoader(),
				GDConstants.GD_INIT_CLASS, "logoutSdk",
				new Class<?>[] { Context.class }, new Object[] { context });
	}

	/**
	 * Dispatch point for plugin results: code picks the listener and json carries a payload whose
	 * shape depends on the code. Codes not listed, such as 4 to 6, fall to default and are
	 * ignored; the listener for a handled code must be registered before that code arrives.
	 */
	public void handlerResult(int code, String json) {
		GDDebug.debug(currentContext, "GDControler handlerResult code:" + code
				+ "  json:" + json);
		switch (code) {
		case 1: // 登录结果
			handlerLogin(json);
			break;
		case 2: // 服务器列表
			handlerServerList(json);
			break;
		case 3: // 充值回调
			// Payload is an object with state and point, e.g. {"state":true,"point":100} calls
			// onPayResult(true, 100).
			boolean state = JSON.parseObject(json).getBoolean("state");
			int point = JSON.parseObject(json).getIntValue("point");
			GDControler.getInstance().getGamedreamerPayListener()
					.onPayResult(state, point);
			break;
		case 7: // 登出回调
			GDControler.getInstance().getGamedreamerMemberListener()
					.onLogout();
			break;
		case 8: // 校验服务器状态成功
			handlerCheckServerStatus(json);
			break;
		case 9: // 分享状态
			// Here json is a bare number, e.g. "1" becomes onFacebookShare(1).
			getInstance().getGamedreamerFacebookShareListener().onFacebookShare(
					Integer.parseInt(json));
			break;
		case 10:
			// Passes the raw json string through unparsed.
			GDControler.getInstance().getGamedreamerObjectListener()
					.onObject(json);
			break;
		case 11:
			handlerSessionIdInvalid();
			break;
		case 12:
			getInstance().gamedreamerStartListener.onExit();
			break;

		default:
			break;
		}
	}

}

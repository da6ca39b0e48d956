/*
 * Connects an Activity to ad tracking and platform event logging. Constructing it immediately logs
 * a start event, initialises the ad tool with the game code and uploads an activation event.
 * Lifecycle and game-event calls can go through the public methods directly, or be sent as
 * messages to handlerAD, whose what code selects the call and whose obj carries its argument. One
 * GDEventAction, made lazily from the first context passed in, serves every logging call.
 */
package com.gd.sdk.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.gd.adUtils.GDEventUtil;
import com.gd.platform.action.GDEventAction;
import com.gd.platform.constant.GDEventType;
import com.gd.sdk.GDLib;
import com.gd.sdk.util.dto.GDResInfo;

import java.util.Map;

public class GDAD {
	private GDEventAction eventAction;
	
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs GDAD, so messages
	 * run there. Codes 1 to 5, 7 and 8 expect msg.obj to be an Activity, and code 6 expects a Map;
	 * any other obj type throws ClassCastException.
	 */
	public Handler handlerAD = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int type = msg.what;
			switch (type) {
			// onStart
			case 1:
				onStart((Activity) msg.obj);
				break;
			// onResume
			case 2:
				onResume((Activity) msg.obj);
				break;
			// onPause
			case 3:
				onPause((Activity) msg.obj);
				break;
			// onStop
			case 4:
				onStop((Activity) msg.obj);
				break;
			// onDestroy
			case 5:
				onDestroy((Activity) msg.obj);
				break;
			// gameEvent
			case 6:
				// For code 6 the map must hold the Activity under "activity" and the event name
				// under "event". "mapEvent" is optional, and dataMapGE stays null when it is
				// absent.
				@SuppressWarnings("unchecked")
				Map<String, Object> mapGE = (Map<String, Object>) msg.obj;
				Activity activityGE = (Activity) mapGE.get("activity");
				String eventGE = (String) mapGE.get("event");
				Map<String, Object> dataMapGE = null;
				if (mapGE.containsKey("mapEvent")) {
					dataMapGE = (Map<String, Object>) mapGE.get("mapEvent");
				}
				onGameEvent(activityGE,eventGE,dataMapGE);
				break;
			// 创建角色事件-发送给平台event存数据
			case 7:
				Activity activityC = (Activity) msg.obj;
				// Code 7 logs "createRole" followed by the select-role event, while code 8 logs
				// only the select-role event.
				getEventAction(activityC).handlerLogEvent("createRole", null);
				getEventAction(activityC).handlerLogEvent(GDEventType.GD_EVENT_TYPE_SELECT_ROLE,	null);
				break;
			// 进入游戏事件-发送给平台event存数据
			case 8:
				Activity activityE = (Activity) msg.obj;
				getEventAction(activityE).handlerLogEvent(GDEventType.GD_EVENT_TYPE_SELECT_ROLE,null);
				break;
			// Any other what code is ignored.
			default:
				break;
			}
		}
	};
	
	private Activity activity;

	public GDAD(Activity activity) {
		this.activity = activity;
		init();
	}

	/**初始化广告*/
	private void init() {
		// On construction the steps run in this order: read resource info, log the start event,
		// initialise the ad tool, then upload the activation event.
		GDResInfo resInfo = GDLib.getInstance().getResInfo(activity);
		/** 应用启动事件-发送给平台event存数据 */
		getEventAction(activity).handlerLogEvent(GDEventType.GD_EVENT_TYPE_START,null);
		/**广告初始化*/
		GDEventUtil.getInstance().adInit(activity,resInfo.getGameCode());
		/**广告激活统计上传*/
		getEventAction(activity).advStartEvent(activity, resInfo.getGameCode(), resInfo.getPlatform());
	}

	public void onStart(Activity activity) {
		GDEventUtil.getInstance().onAdStart(activity);
	}

	/**广告相关事件关联*/
	public void onResume(Activity activity) {
		GDEventUtil.getInstance().onAdResume(activity);
	}

	public void onPause(Activity activity) {
		GDEventUtil.getInstance().onAdPause(activity);
	}

	public void onStop(Activity activity) {
		GDEventUtil.getInstance().onAdStop(activity);
	}

	public void onDestroy(Activity activity) {
		GDEventUtil.getInstance().onAdDestroy(activity);
	}

	public boolean onBackPressed() {
		return GDEventUtil.getInstance().onAdBackPressed();
	}
	
	/**游戏事件统计*/
	public void onGameEvent(Context context, String event, Map<String, Object> dataMap) {
		getEventAction(context).gameEvent(event,dataMap);
	}

	public Handler getHandlerAD() {
		return handlerAD;
	}

	/**
	 * The first context passed creates and initialises the cached action, and later calls reuse it
	 * and ignore their own context. For example, onGameEvent with a second Activity still logs
	 * through the action made in the constructor.
	 */
	private GDEventAction getEventAction(Context context) {
		if (eventAction == null) {
			eventAction = new GDEventAction(context);
			eventAction.setContextInit(context);
		}
		return eventAction;
	}
}

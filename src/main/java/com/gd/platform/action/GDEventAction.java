/*
 * Sends analytics events. gameEvent fans one event name out to the inherited handlerLogEvent, the
 * Facebook app events logger and AppsFlyer. advStartEvent posts an ad-launch report with the
 * advertising and machine IDs from a background thread.
 */
package com.gd.platform.action;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.gd.core.GDPostBean;
import com.gd.gdinfo.GDInfo;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.constant.GDRequestCode;
import com.gd.platform.util.GDTimeUtil;

import java.util.HashMap;
import java.util.Map;

public class GDEventAction extends GDAction {
    public GDEventAction(Context context) {
        super(context);
    }

    /**
     * Only handlerLogEvent receives args; Facebook and AppsFlyer get just the event name.
     */
    public void gameEvent(String event, Map<String, Object> args) {
        handlerLogEvent(event, args);
        AppEventsLogger appEventsLogger = AppEventsLogger.newLogger(context);
        appEventsLogger.logEvent(event);
        AppsFlyerLib.getInstance().trackEvent(context, event, null);
    }
    
    /**
     * 广告启动成功上报
     */
    public void advStartEvent(Context context, String pid, String platform){
      new Thread(new Runnable() { public void run() { // 广告id不可在主线程读取
  		String advertisingId = GDInfo.getInstance().getADVID(context);
  		String machineId = GDAppInfo.getInstance().getMachineID(context);
  		String comefrom = "android";
  		
  		HashMap<String, String> map = new HashMap<String, String>();
  		map.put("gamecode", pid);
  		map.put("advertisingId", advertisingId);
  		map.put("machineid", machineId);
  		map.put("comefrom", comefrom);
  		map.put("platform", platform);
  		map.put("timestamp", GDTimeUtil.getTimestamp());
  		
  		// The body goes in through setBodyMap, with loading, error handling, service handling and
  		// error toasts all switched off for this report.
  		GDPostBean post = new GDPostBean("http://adv.sdkservice.example/adv/openApps", GDRequestCode.GD_ADV_START);
  		post.setBodyMap(map);
		post.setShowLoading(false);
		post.setHandlerError(false);
		post.setHandlerService(false);
		post.setShowErrorToast(false);
  		jsonRequest(post);	
      }}).start();
      }
}

package com.gd.adUtils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

/**
 * 广告/归因统计封装: AppsFlyer, Firebase Analytics, Facebook app events
 */
public class GDEventUtil {
	// AppsFlyer issues the real key per app; this placeholder goes to the stand-in
	private static final String AF_DEV_KEY = "gd-af-dev-key";
	private static final String CURRENCY = "USD";

	private static GDEventUtil instance;
	private FirebaseAnalytics firebase;

	/**
	 * Created on first call and then reused. Synchronized so that two threads starting at once
	 * cannot each build an instance.
	 */
	public static synchronized GDEventUtil getInstance() {
		if (instance == null) {
			instance = new GDEventUtil();
		}
		return instance;
	}

	public void adInit(Activity activity, String gameCode) {
		if (!FacebookSdk.isInitialized()) {
			FacebookSdk.sdkInitialize(activity.getApplicationContext());
		}
		AppsFlyerLib.getInstance().startTracking(activity.getApplication(), AF_DEV_KEY);
		// The instance stored here is reused by every event call, so the first non-null one stays
		// in use.
		firebase = FirebaseAnalytics.getInstance(activity.getApplicationContext());
		firebase.setUserProperty("gamecode", gameCode);
	}

	// AppsFlyer and Firebase follow sessions themselves; Facebook app events are told on resume/pause
	public void onAdStart(Activity activity) {
	}

	public void onAdResume(Activity activity) {
		AppEventsLogger.activateApp(activity);
	}

	public void onAdPause(Activity activity) {
		AppEventsLogger.deactivateApp(activity);
	}

	public void onAdStop(Activity activity) {
	}

	public void onAdDestroy(Activity activity) {
	}

	/** true if an ad consumed the back key (none does) */
	public boolean onAdBackPressed() {
		return false;
	}

	public void adLoginEvent(Context context) {
		AppsFlyerLib.getInstance().trackEvent(context, "af_login", null);
		AppEventsLogger.newLogger(context).logEvent("login");
		firebase(context).logEvent("login", null);
	}

	public void adRegistrationEvent(Context context) {
		AppsFlyerLib.getInstance().trackEvent(context, "af_complete_registration", null);
		AppEventsLogger.newLogger(context).logEvent("fb_mobile_complete_registration");
		firebase(context).logEvent("sign_up", null);
	}

	public void adPurchaseEvent(Context context, int money) {
		Map<String, Object> values = new HashMap<String, Object>();
		// All three networks get the same whole-unit amount in USD. For example, money 6 gives
		// af_revenue 6, logPurchase 6 and value 6.0. Fractional amounts cannot be passed.
		values.put("af_revenue", money);
		values.put("af_currency", CURRENCY);
		AppsFlyerLib.getInstance().trackEvent(context, "af_purchase", values);
		AppEventsLogger.newLogger(context).logPurchase(BigDecimal.valueOf(money), Currency.getInstance(CURRENCY));
		Bundle bundle = new Bundle();
		bundle.putDouble("value", money);
		bundle.putString("currency", CURRENCY);
		firebase(context).logEvent("purchase", bundle);
	}

	// the plugin screens may pass themselves unattached (proxy mode): use the instance made at adInit
	private FirebaseAnalytics firebase(Context context) {
		// Falls back to the given context only when adInit has not run yet. After that the stored
		// instance is used whatever context is passed.
		if (firebase == null) {
			firebase = FirebaseAnalytics.getInstance(context);
		}
		return firebase;
	}
}

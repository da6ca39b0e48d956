// Stand-in for the Facebook SDK's AppEventsLogger (app events): the members GDEventAction and
// GDEventUtil call. Sends nothing; records what it was handed (stub* fields).
package com.facebook.appevents;

import android.content.Context;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {
	// test hooks: logged event names with their value (same index; a purchase is "fb_mobile_purchase"
	// with "<amount> <currency>", a plain event has null); app activations and deactivations
	public static final List<String> stubEvents = new ArrayList<String>();
	public static final List<String> stubValues = new ArrayList<String>();
	public static int stubActivations, stubDeactivations;

	public static void stubReset() {
		stubEvents.clear();
		stubValues.clear();
		stubActivations = 0;
		stubDeactivations = 0;
	}

	public static AppEventsLogger newLogger(Context context) {
		return new AppEventsLogger();
	}

	public static void activateApp(Context context) {
		stubActivations++;
	}

	public static void deactivateApp(Context context) {
		stubDeactivations++;
	}

	public void logEvent(String eventName) {
		stubEvents.add(eventName);
		stubValues.add(null);
	}

	public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
		stubEvents.add("fb_mobile_purchase");
		stubValues.add(purchaseAmount.toPlainString() + " " + currency.getCurrencyCode());
	}
}

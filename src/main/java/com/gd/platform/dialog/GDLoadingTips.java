/*
 * Shows a bare ProgressBar as a loading dialog and keeps at most one instance in a static field,
 * so callers can show and hide it without holding a reference.
 */
package com.gd.platform.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

/** 请求中的加载框 */
public class GDLoadingTips extends GDBaseDialog {

	private static GDLoadingTips shared;

	public GDLoadingTips(Context context) {
		super(context);
	}

	@Override
	public View onCreateView() {
		return new ProgressBar(context);
	}

	@Override
	public void onCreate() {
	}

	public static void showLoading(Activity activity) {
		// Any earlier instance is closed first, so repeated calls never stack loading dialogs.
		cancelLoading();
		shared = new GDLoadingTips(activity);
		shared.show();
	}

	public static void cancelLoading() {
		if (shared != null) {
			shared.cancel();
			// Clearing the field makes a second cancelLoading call do nothing.
			shared = null;
		}
	}
}

/*
 * Shows toasts on the main thread through one shared static Toast, reusing it by re-showing it or
 * swapping its text.
 */
package com.gd.platform.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.gd.utils.ResLoader;

/**
 * Toast工具类
 *
 */
public class GDToast {

	private static String oldMsg;
	private static Toast mToast;
	private static long oneTime = 0;
	private static long twoTime = 0;
	private static Handler handler = new Handler(Looper.getMainLooper());

	public static void showToast(final Context context, final String msg) {
		toast(context, msg);
	}

	public static void showFastToast(final Context context, final String strName) {
		String msg = ResLoader.getString(context, strName);
		toast(context, msg);
	}

	private static void toast(final Context context, final String msg) {
		// Posting to the main looper allows calls from any thread and keeps the static fields on
		// one thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (mToast == null) {
					mToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_LONG);
					mToast.show();
					oneTime = System.currentTimeMillis();
				}
				twoTime = System.currentTimeMillis();
				// msg must not be null; on the first call oldMsg is still null, so the else branch
				// shows the new toast a second time.
				if (msg.equals(oldMsg)) {
					if (twoTime - oneTime > 1) {
						mToast.show();
					}
				} else {
					oldMsg = msg;
					mToast.setText(msg);
					mToast.show();
				}
				oneTime = twoTime;
			}
		});
	}

}

/*
 * Builds a non-cancelable AlertDialog through a fluent chain and shows it on the main thread. Each
 * setter configures the same AlertDialog.Builder and returns this. The Name variants first resolve
 * a string resource name through com.gd.sdk.util.ResLoader, then delegate to the plain variant.
 * Button clicks are forwarded to an optional listener, and show() posts the display to the main
 * looper, so the dialog appears asynchronously.
 */
package com.gd.sdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

/**
 * 提示框：不带Name的方法传入文字，带Name的方法传入字符串资源名
 */
public class GDTip {
	private Context context;
	private AlertDialog.Builder mAlertDialog;
	/**
	 * The main-looper handler lets show() be called from a background thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public GDTip(Context context) {
		this.context = context;
		mAlertDialog = new AlertDialog.Builder(context);
		// Non-cancelable, so the back key and outside taps do not close it. Only a button can
		// dismiss it.
		mAlertDialog.setCancelable(false);
	}

	public GDTip setTitle(String title) {
		mAlertDialog.setTitle(title);
		return this;
	}

	public GDTip setTitleName(String titleName) {
		// An unknown resource name gives id 0, and getString then throws
		// Resources.NotFoundException.
		return setTitle(ResLoader.getString(context, titleName));
	}

	public GDTip setMessage(String message) {
		mAlertDialog.setMessage(message);
		return this;
	}

	public GDTip setMessageName(String messageName) {
		return setMessage(ResLoader.getString(context, messageName));
	}

	public GDTip setOnSingleListener(String btnText, final SingleListener singleListener) {
		mAlertDialog.setPositiveButton(btnText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				// A null listener is allowed. The button then only closes the dialog.
				if (singleListener != null) {
					singleListener.onPositive();
				}
			}
		});
		return this;
	}

	public GDTip setOnSingleListenerName(String btnTextName, SingleListener singleListener) {
		// An empty name skips the resource lookup and passes an empty label instead of failing.
		return setOnSingleListener(btnTextName.length() == 0 ? "" : ResLoader.getString(context, btnTextName), singleListener);
	}

	public GDTip setOnDoubleListener(String btnNegativeText, String btnPositiveText, final DoubleListener doubleListener) {
		// A single DoubleListener handles both buttons, so passing null disables both callbacks.
		mAlertDialog.setNegativeButton(btnNegativeText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				if (doubleListener != null) {
					doubleListener.onNegative();
				}
			}
		}).setPositiveButton(btnPositiveText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				if (doubleListener != null) {
					doubleListener.onPositive();
				}
			}
		});
		return this;
	}

	/**
	 * Unlike the single-button variant, neither name is checked for empty, so both must resolve.
	 */
	public GDTip setOnDoubleListenerName(String btnNegativeTextName, String btnPositiveTextName, DoubleListener doubleListener) {
		return setOnDoubleListener(ResLoader.getString(context, btnNegativeTextName),
				ResLoader.getString(context, btnPositiveTextName), doubleListener);
	}

	/**
	 * 显示弹框提示
	 */
	public void show() {
		// The finishing check runs at call time, not when the posted task runs. A finishing
		// Activity skips the dialog, and any non-Activity context always posts.
		if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Builder.show() creates a new dialog on each call, so calling show() twice
					// displays two dialogs.
					mAlertDialog.show();
				}
			});
		}
	}

	public interface SingleListener {
		void onPositive();
	}

	public interface DoubleListener {
		void onPositive();

		void onNegative();
	}
}

/*
 * Shows a non-cancelable retry dialog as soon as it is constructed, with its button disabled
 * during a 60 second countdown; once enabled, a click reports the request type given to the
 * constructor to the registered listener.
 */
package com.gd.sdk.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.widget.Button;

public class GDRetryTips {
	private Context context;
	private onClickListener clickListener;
	private Dialog dialog;
	private Button positiveButton;
	private int requestType;
	public CountDownTimer mCountDownTimer;

	/**
	 * @param context 背景上下文
	 * @param requestType 配置文件页面获取请求类型
	 */
	public GDRetryTips(Context context, int requestType) {
		this.context = context;
		this.requestType = requestType;
		// The timer must exist before init, which starts it; its ticks use positiveButton, which
		// init sets before starting it.
		initTimer();
		init();

	}

	private void init() {
		AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(context);
		mAlertDialog.create();
		mAlertDialog.setCancelable(false);
		mAlertDialog.setMessage(ResLoader.getString(context,"gd_retry_error_msg"));
		// The "0" label is replaced on the first tick by the remaining seconds.
		mAlertDialog.setPositiveButton("0", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (mCountDownTimer != null) {
									mCountDownTimer.cancel();
								}
								if (clickListener != null) {
									clickListener.onClick(requestType);
								}
							}
						});
		dialog = mAlertDialog.create();
		dialog.show();
		positiveButton = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
		positiveButton.setEnabled(false);
		mCountDownTimer.start();
	}

	private void initTimer() {
		mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Whole seconds left, e.g. 59400 ms shows "59s".
				positiveButton.setText(millisUntilFinished / 1000 + "s");
			}
			@Override
			public void onFinish() {
				positiveButton.setEnabled(true);
				positiveButton.setText(ResLoader.getString(context, "gd_permission_retry"));
			}
		};
	}

	/**
	 * The dialog is already showing when this is called, which works because the listener is read
	 * only when the button is clicked.
	 */
	public GDRetryTips setClickListener(onClickListener listener) {
		this.clickListener = listener;
		return this;
	}

	public interface onClickListener {
		public void onClick(int requestType);
	}
}

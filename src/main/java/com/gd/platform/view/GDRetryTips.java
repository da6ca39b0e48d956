/*
 * Shows a non-cancelable retry dialog whose only button stays disabled for 60 seconds while it
 * counts down, then becomes a retry button; tapping it stops the timer and passes the stored
 * request type to the listener. The dialog appears as soon as the object is built, so the listener
 * is attached afterwards with setClickListener.
 */
package com.gd.platform.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.widget.Button;

import com.gd.utils.ResLoader;

/**
 * 
 *
 *         请求失败倒数框
 */
public class GDRetryTips {
	private Dialog dialog;
	public CountDownTimer mCountDownTimer;// 计时器
	private Context context; // 上下文
	private Button PositiveButton;
	private onClickListener clickListener;
	private int requestType; // 请求类型 比如充值 登录

	public GDRetryTips(Context context, int requestType) {
		this.context = context;
		this.requestType = requestType;
		// The timer must exist before init, which starts it right after showing the dialog.
		initTimer();
		init();
	}

	private void init() {
		AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(context);
		mAlertDialog.create();
		mAlertDialog.setCancelable(false);
		mAlertDialog.setMessage(ResLoader.getString(context, "gd_retry_error_msg"));
		mAlertDialog.setPositiveButton("0", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int i) {
				if (mCountDownTimer != null) {
					mCountDownTimer.cancel();// 点击后取消计时
				}
				if (clickListener != null) {
					clickListener.onClick(requestType);
				}
			}
		});
		dialog = mAlertDialog.create();
		dialog.show();
		// The button is fetched only after show, since AlertDialog creates its buttons when it is
		// shown.
		PositiveButton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
		PositiveButton.setEnabled(false);
		mCountDownTimer.start();
	}

	private void initTimer() {
		mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Shows whole seconds left; for example, 59500 ms remaining gives "59s".
				PositiveButton
						.setText((millisUntilFinished / 1000) + "s");
			}

			@Override
			public void onFinish() {
				PositiveButton.setEnabled(true);
				PositiveButton.setText(ResLoader.getString(context, "gd_retry_btn"));
			}
		};
	}

	public interface onClickListener {
		void onClick(int requestType);
	}

	public GDRetryTips setClickListener(onClickListener clickListener) {
		this.clickListener = clickListener;

		return this;
	}

}

/*
 * Wraps a GDTip that shows a network error message with cancel and retry buttons, and calls the
 * onRetryClick listener only on retry.
 */
package com.gd.platform.dialog;

import android.content.Context;

import com.gd.platform.view.GDTip;

/** 网络多次失败后的重试提示 */
public class GDRetryDialog {

	private final GDTip tip;
	private onRetryClick listener;

	public GDRetryDialog(Context context) {
		// The tip is built once here, and each show() sets its buttons again before displaying it.
		tip = new GDTip(context).setMessage("gd_network_response_error");
	}

	public GDRetryDialog setOnRetryClick(onRetryClick listener) {
		this.listener = listener;
		return this;
	}

	public void show() {
		tip.setOnDoubleListener("gd_cancel", "gd_retry", new GDTip.DoubleListener() {
			@Override
			public void onPositive() {
				// With no listener set, retry does nothing beyond what GDTip itself does, and
				// cancel adds nothing here.
				if (listener != null) {
					listener.onRetry();
				}
			}

			@Override
			public void onNegative() {
			}
		}).show();
	}

	public interface onRetryClick {
		void onRetry();
	}
}

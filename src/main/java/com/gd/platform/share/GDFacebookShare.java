/*
 * Shows Facebook's share dialog for a link with title, description and image. It reports the
 * outcome to an optional listener as SHARE_SUCCESS (1), SHARE_CANCEL (0) or SHARE_ERROR (-1).
 * Every outcome then finishes the Activity passed to the constructor. The hosting screen must
 * forward onActivityResult to the callback manager, or no outcome is reported.
 */
package com.gd.platform.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

/**
 * Facebook分享: 结果码交给监听 (回调9), 然后关闭分享页
 */
public class GDFacebookShare {
	public static final int SHARE_SUCCESS = 1;
	public static final int SHARE_CANCEL = 0;
	public static final int SHARE_ERROR = -1;

	public interface GDShareFacebookListener {
		void onShareFacebookResult(int code);
	}

	private Activity activity;
	private CallbackManager callbackManager;
	/**
	 * Optional; when unset, results are dropped but the Activity still finishes.
	 */
	private GDShareFacebookListener listener;

	public GDFacebookShare(Activity activity) {
		this.activity = activity;
		if (!FacebookSdk.isInitialized()) {
			FacebookSdk.sdkInitialize(activity.getApplicationContext());
		}
		callbackManager = CallbackManager.Factory.create();
	}

	public void setOnShareFacebookListener(GDShareFacebookListener listener) {
		this.listener = listener;
	}

	public void shareFb(String title, String description, String imageURL, String linkUrl) {
		ShareLinkContent content = new ShareLinkContent.Builder()
				.setContentTitle(title)
				.setContentDescription(description)
				.setImageUrl(Uri.parse(imageURL))
				.setContentUrl(Uri.parse(linkUrl))
				.build();
		ShareDialog dialog = new ShareDialog(activity);
		// A new callback is registered on each shareFb call, tied to this instance's callback
		// manager.
		dialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
			@Override
			public void onSuccess(Sharer.Result result) {
				result(SHARE_SUCCESS);
			}

			@Override
			public void onCancel() {
				result(SHARE_CANCEL);
			}

			@Override
			public void onError(FacebookException error) {
				result(SHARE_ERROR);
			}
		});
		dialog.show(content);
	}

	private void result(int code) {
		if (listener != null) {
			listener.onShareFacebookResult(code);
		}
		// Runs for success, cancel and error alike, after the listener has received the code.
		activity.finish();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}
}

// Stand-in for the Facebook SDK's ShareDialog: the members GDFacebookShare calls. Shows nothing: it
// records the shared content (stubShared) and reports success to the registered callback on the main
// looper; a test sets stubOutcome to make shares cancel or fail (until set back or stubReset).
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog {
	public static final int STUB_SUCCESS = 0, STUB_CANCEL = 1, STUB_ERROR = 2;

	// test hooks
	public static int stubOutcome = STUB_SUCCESS;
	public static final List<ShareLinkContent> stubShared = new ArrayList<ShareLinkContent>();

	private FacebookCallback<Sharer.Result> callback;

	public static void stubReset() {
		stubOutcome = STUB_SUCCESS;
		stubShared.clear();
	}

	/**
	 * The activity is ignored here, even null, unlike the SDK's constructor, which requires one.
	 */
	public ShareDialog(Activity activity) {
	}

	/**
	 * The callback manager is ignored, unlike the SDK, which delivers share results through it;
	 * show() calls the callback itself.
	 */
	public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
		this.callback = callback;
	}

	public void show(ShareLinkContent content) {
		stubShared.add(content);
		final FacebookCallback<Sharer.Result> cb = callback;
		final int outcome = stubOutcome;
		final int postNo = stubShared.size();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (cb == null) {
					return;
				}
				if (outcome == STUB_CANCEL) {
					cb.onCancel();
				} else if (outcome == STUB_ERROR) {
					cb.onError(new FacebookException("stub share failed"));
				} else {
					cb.onSuccess(new Sharer.Result("stub-post-" + postNo));
				}
			}
		});
	}
}

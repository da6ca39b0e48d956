// Stand-in for the Facebook SDK's LoginManager: the members GDLoginAction and GDFacebookLogin call.
// A sign-in shows nothing: it signs in one fixed test user (STUB_USER_ID, which the GD server stand-in
// accepts at tpLogin) and reports to the registered callback on the main looper. A test sets stubOutcome
// to make sign-ins cancel or fail (until set back or stubReset); stubLogins / stubLogouts / stubPermissions
// record the calls.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LoginManager {
	public static final String STUB_USER_ID = "fb-10001";
	public static final String STUB_TOKEN = "fb-token-10001";
	public static final int STUB_SUCCESS = 0, STUB_CANCEL = 1, STUB_ERROR = 2;

	// test hooks
	public static int stubOutcome = STUB_SUCCESS;
	public static int stubLogins, stubLogouts;
	public static List<String> stubPermissions;

	private static final LoginManager instance = new LoginManager();
	private FacebookCallback<LoginResult> callback;

	public static void stubReset() {
		stubOutcome = STUB_SUCCESS;
		stubLogins = 0;
		stubLogouts = 0;
		stubPermissions = null;
		AccessToken.setCurrentAccessToken(null);
	}

	public static LoginManager getInstance() {
		return instance;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		this.callback = callback;
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		stubLogins++;
		stubPermissions = new ArrayList<String>(permissions);
		final FacebookCallback<LoginResult> cb = callback;
		final int outcome = stubOutcome;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (cb == null) {
					return;
				}
				if (outcome == STUB_CANCEL) {
					cb.onCancel();
				} else if (outcome == STUB_ERROR) {
					cb.onError(new FacebookException("stub sign-in failed"));
				} else {
					AccessToken token = new AccessToken(STUB_TOKEN, STUB_USER_ID);
					AccessToken.setCurrentAccessToken(token);
					cb.onSuccess(new LoginResult(token));
				}
			}
		});
	}

	public void logOut() {
		stubLogouts++;
		AccessToken.setCurrentAccessToken(null);
	}
}

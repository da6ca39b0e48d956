/*
 * Runs a Facebook login with only the public_profile permission and passes the user id from the
 * resulting access token to a listener. The constructor initialises the SDK if needed and creates
 * the callback manager. loginFacebook registers the callback and starts the login. The hosting
 * screen must forward onActivityResult so the callback manager can deliver the outcome.
 */
package com.gd.platform.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.gd.platform.util.GDLog;

import java.util.Arrays;

/**
 * Facebook登录: 成功后把 Facebook 用户 id 交给 GDLoginAction (tpLogin)
 */
public class GDFacebookLogin {

	public interface LoginFacebookListener {
		void onFacebook(String fbUserId);
	}

	private Activity activity;
	private CallbackManager callbackManager;

	public GDFacebookLogin(Activity activity) {
		this.activity = activity;
		if (!FacebookSdk.isInitialized()) {
			FacebookSdk.sdkInitialize(activity.getApplicationContext());
		}
		callbackManager = CallbackManager.Factory.create();
	}

	public void loginFacebook(final LoginFacebookListener listener) {
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult result) {
				listener.onFacebook(result.getAccessToken().getUserId());
			}

			@Override
			public void onCancel() {
				GDLog.log("facebook login cancel");
			}

			@Override
			public void onError(FacebookException error) {
				GDLog.log("facebook login error: " + error.getMessage());
				// After an error the SDK session is logged out so the next attempt starts afresh;
				// neither cancel nor error calls the listener.
				LoginManager.getInstance().logOut();
			}
		});
		LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}
}

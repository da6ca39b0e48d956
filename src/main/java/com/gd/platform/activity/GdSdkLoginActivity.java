/*
 * Decides at startup whether a stored account can log in without credentials. init asks
 * mGDLoginFree.isFreeLogin for a username. If it gets one, it shows a GDLoginTips dialog with
 * switch and login choices; if not, it goes straight to GdLoginActivity. Choosing login calls
 * freeLogin with the session id, login type and show name from GDAppInfo's stored user info. On
 * code 1000, requestSuccess logs an ad login event, starts the server lookup for the returned User
 * and closes. Any other code opens the normal login screen. The dialog is cancelled on success, on
 * failure and in onDestroy.
 */
package com.gd.platform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.gd.adUtils.GDEventUtil;
import com.gd.core.GData;
import com.gd.platform.action.GDLoginFreeAction;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.constant.GDRequestCode;
import com.gd.platform.dialog.GDLoginTips;
import com.gd.platform.listener.GDLoginGetServerListener;
import com.gd.platform.plugin.GDPluginActivityHelper;
import com.gd.platform.util.GDLoginGetServer;
import com.gd.platform.util.GDUtil;
import com.gd.platform.view.GDBaseActivity;
import com.gd.sdk.dto.GDInfoUser;
import com.gd.sdk.dto.Server;
import com.gd.sdk.dto.User;

public class GdSdkLoginActivity extends GDBaseActivity implements
		GDLoginGetServerListener {
	private GDLoginFreeAction mGDLoginFree;
	private GDLoginTips mGDLoginTips;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public void requestSuccess(GData obj) {
		// The dialog is cancelled for every response type, before the type is checked.
		if (mGDLoginTips != null) {
			mGDLoginTips.cancel();
		}
		int type = obj.getRequestType();
		if (type == GDRequestCode.GD_REQUEST_CODE_LOGIN_FREE) {
			int code = (Integer) obj.getData().get("code");
			if (code == 1000) {
				// 登录结果回调
				GDEventUtil.getInstance().adLoginEvent(this);
				User user = (User) obj.getData().get("user");
				// This activity is the lookup's listener, so the chosen server comes back through
				// onLoginGetServer.
				GDLoginGetServer.getServer(getActivity(), user)
						.bindListener(this).builder();
				getActivity().finish();
			} else {
				// Any code other than 1000 falls back to the normal login screen instead of
				// leaving the user here.
				Intent intent = new Intent(getActivity(), GdLoginActivity.class);
				GDPluginActivityHelper.startActivity(getActivity(), intent);
				getActivity().finish();
			}
		}
	}

	@Override
	public void requestFail(GData obj) {
		if (mGDLoginTips != null) {
			mGDLoginTips.cancel();
		}
		// On a failed request this activity only closes; it opens no fallback screen.
		getActivity().finish();
	}

	@Override
	public void init() {
		String username = mGDLoginFree.isFreeLogin();
		if (username != null) {
			mGDLoginTips = new GDLoginTips(getActivity()).setTitle(username)
					.setOnSwitchClickListener(new GDLoginTips.OnSwitchClickListener() {

						@Override
						public void onSwitch() {
							startActivity(new Intent(getActivity(),
									GdLoginSwitchActivity.class));
							getActivity().finish();
						}

						@Override
						public void onLogin() {
							GDInfoUser userInfo = GDAppInfo.getInstance()
									.getUserInfo(getActivity());
							mGDLoginFree.freeLogin(
									userInfo.getSessionid(),
									userInfo.getLoginType() + "",
									userInfo.getShowname(), false);
						}
					});
			mGDLoginTips.show();
		} else {
			startActivity(new Intent(getActivity(), GdLoginActivity.class));
			getActivity().finish();
		}
	}

	@Override
	public void bindListener() {

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mGDLoginTips != null) {
			mGDLoginTips.cancel();
		}
	}

	@Override
	public boolean isBackPressed() {
		return false;
	}

	@Override
	public void onLoginGetServer(User user, Server server) {
		// Callback code 1 carries the user and the chosen server together as one JSON string.
		handlerCallback(1, GDUtil.toJson(user, server));
	}

}

/*
 * After login, asks GDAppoitServerAction for an assigned server and receives the answer as its
 * Observer. An assigned server goes to the bound listener together with the user. Any other
 * outcome opens GdServerActivity so the user can pick a server. Callers create the object, call
 * bindListener and then call builder, so the listener is set before the reply arrives.
 */
package com.gd.platform.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.gd.core.GDApplication;
import com.gd.core.GData;
import com.gd.platform.action.GDAppoitServerAction;
import com.gd.platform.activity.GdServerActivity;
import com.gd.platform.listener.GDLoginGetServerListener;
import com.gd.platform.plugin.GDPluginActivityHelper;
import com.gd.sdk.dto.Server;
import com.gd.sdk.dto.User;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public class GDLoginGetServer implements Observer {

	private Activity context;

	private GDAppoitServerAction mGDAppoitServerAction;

	private GDLoginGetServerListener mGDLoginGetServerListener;

	private User user;

	/**
	 * 登录之后选服
	 */
	public static GDLoginGetServer getServer(Activity context, User user) {
		return new GDLoginGetServer(context, user);
	}

	public GDLoginGetServer(Activity context, User user) {
		this.context = context;
		this.user = user;
		mGDAppoitServerAction = new GDAppoitServerAction(context);
		mGDAppoitServerAction.setContext(context);
		// Registering in the constructor means update fires once appoitServer completes.
		mGDAppoitServerAction.addObserver(this);
	}

	@Override
	public void update(Observable o, Object data) {
		GData resData = (GData) data;
		if (resData.isSuccess()) {
			// Only a successful reply with code 1000 and a non-null server counts as assigned.
			// Failure, any other code or a missing server all go to changeServer.
			if ((Integer) resData.getData().get("code") == 1000) {
				Server server = (Server) resData.getData().get("server");
				if (server != null) {
					// If no listener is bound, an assigned server is dropped and no server screen
					// opens.
					if (mGDLoginGetServerListener != null) {
						mGDLoginGetServerListener.onLoginGetServer(user, server);
					}
				} else {
					changeServer();
				}
			} else {
				changeServer();
			}
		} else {
			changeServer();
		}
		// Runs on every path, after the server screen has already been launched in the fallback
		// cases.
		GDApplication.getInstance().finishActivitys();
	}

	public GDLoginGetServer bindListener(GDLoginGetServerListener lis) {
		this.mGDLoginGetServerListener = lis;
		return this;
	}

	/**
	 * 请求指定服务器
	 */
	public void builder() {
		mGDAppoitServerAction.appoitServer();
	}

	/**
	 * Passes the user as JSON under "user" inside a map stored as PROXY_INTENT_DATA, which the
	 * plugin helper's started activity reads.
	 */
	public void changeServer() {
		HashMap<String, String> extras = new HashMap<String, String>();
		extras.put("user", GDUtil.toExtraJson("user", user));

		Intent intent = new Intent(context, GdServerActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("PROXY_INTENT_DATA", extras);
		intent.putExtras(bundle);
		GDPluginActivityHelper.startActivity(context, intent);
	}

}

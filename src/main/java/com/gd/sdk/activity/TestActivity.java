/*
 * Sample host activity that starts the SDK and, as soon as startup reports success, opens login.
 * The user and server from login are kept in fields for the buttons to use.
 */
package com.gd.sdk.activity;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.gd.sdk.GDSDK;
import com.gd.sdk.dto.GDData;
import com.gd.sdk.dto.Server;
import com.gd.sdk.dto.User;
import com.gd.sdk.listener.GamedreamerLoginListener;
import com.gd.sdk.listener.GamedreamerStartListener;
import com.gd.sdk.util.GDLog;
import com.gd.sdk.util.GDView;

import java.util.ArrayList;
import java.util.HashMap;

public class TestActivity extends GDBaseActivity implements
		GamedreamerLoginListener {

	/**
	 * Each button is tagged with GDView naming onClick as its click handler.
	 */
	@GDView(onClick = "onClick")
	private Button button1;
	@GDView(onClick = "onClick")
	private Button button2;
	@GDView(onClick = "onClick")
	private Button button3;
	private User loginUser;
	private Server loginServer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 ArrayList<String> listPermission =new ArrayList<String>();
		 listPermission.add(Manifest.permission.READ_PHONE_STATE);
		 // Passes null as the second argument; onSuccess opens login at once, while onExit only
		 // logs.
		 GDSDK.gamedreamerStart(this, null, new GamedreamerStartListener() {

		 @Override
		 public void onSuccess() {
		 GDSDK.gamedreamerLogin(TestActivity.this, TestActivity.this);
		 }

		 @Override
		 public void onExit() {
		 GDLog.log("-------onExist--------");

		 }

		 });
	}

	@Override
	public void onHttpSuccess(int requestType, GDData data) {

	}

	@Override
	public void onHttpError(int requestType, GDData data) {

	}

	@Override
	public void onClick(View view) {
		// Button one opens login again; button two acts only after onLogin has stored a user.
		if (view == button1) {
			GDSDK.gamedreamerLogin(this,this);
		} else if (view == button2 && loginUser != null) {
			HashMap<String,String> customParams = new HashMap<String,String>();
			customParams.put("userId", loginUser.getUserId());
			customParams.put("serverCode", loginServer.getServercode());
		}

	}

	/**
	 * Stores the user and server so that button two's handler can read both.
	 */
	@Override
	public void onLogin(User user, Server server) {
		GDLog.log("onLogin:"+user+" "+server);
		loginUser = user;
		loginServer = server;
	}

}

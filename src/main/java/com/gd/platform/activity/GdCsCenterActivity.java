/*
 * Shows the customer service hub, with buttons for email support and online support and a back
 * button. init reads the serverCode passed in PROXY_INTENT_DATA, sets the title and logs an open
 * event. onClick opens the email screen or forwards the serverCode to the online screen in the
 * same extra format.
 */
package com.gd.platform.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gd.core.GData;
import com.gd.platform.constant.GDEventType;
import com.gd.platform.util.GDLog;
import com.gd.platform.view.GDBaseActivity;
import com.gd.utils.ResLoader;
import com.gd.view.GDFixLinearLayout;

import java.util.HashMap;

/**客服中心*/
public class GdCsCenterActivity extends GDBaseActivity {
	private Activity mActivity;
	private Button gd_header_back;
	private TextView gd_header_title;
	private GDFixLinearLayout gd_email;
	private GDFixLinearLayout gd_online;
	private String serverCode;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	@Override
	public void requestSuccess(GData data) {
	}
	@Override
	public void requestFail(GData data) {
	}
	@Override
	public void init() {
		getIntentParams();
		// mActivity must be set before getString, because getString resolves resources through it.
		mActivity = getActivity();
		gd_header_title.setText(getString("gd_cs_center"));
		GDLog.addLogEvent(mActivity, GDEventType.GD_EVENT_TYPE_OPEN_CS);
	}
	@Override
	public void bindListener() {
		// Registers this activity as the click handler for the three views that onClick compares
		// by identity.
		setOnClick(gd_email, gd_online, gd_header_back);
	}
	@Override
	public void onClick(View v) {
		if(v==gd_email){
			startActivity(new Intent(mActivity,GdCsEmailActivity.class));
		}else if(v==gd_online){
			// Re-wraps serverCode under the same extra key, so the online screen can read it the
			// way this screen did.
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("serverCode", serverCode);
			Intent mIntent = new Intent(mActivity,GdCsOnlineActivity.class);			
			mIntent.putExtra("PROXY_INTENT_DATA", data);
			startActivity(mIntent);
		}else if(v==gd_header_back){
			mActivity.finish();
		}
	}
	
	private String getString(String resName){
		return ResLoader.getString(mActivity, resName);
	}
	/**
	 * Always returns true; if "serverCode" is absent, serverCode is null and is still forwarded.
	 * Missing extras throw.
	 */
	public boolean getIntentParams() {
		@SuppressWarnings("unchecked")
		HashMap<String, String> mapIntent = (HashMap<String, String>) getIntent().getExtras().getSerializable("PROXY_INTENT_DATA");
		serverCode = mapIntent.get("serverCode");
		return true;
	}
}

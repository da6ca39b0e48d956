/*
 * Runs an email contact screen: init stores the host activity and titles the header from a named
 * string resource, then clicks either close the screen or open a mail app addressed to a
 * resource-supplied address. Resource lookups go through mActivity, so init must run before any
 * click.
 */
package com.gd.platform.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gd.core.GData;
import com.gd.platform.view.GDBaseActivity;
import com.gd.utils.ResLoader;

/**邮箱联系*/
public class GdCsEmailActivity extends GDBaseActivity {
	/**
	 * Set only in init; every resource lookup and the mail launch depend on it.
	 */
	private Activity mActivity;
	private Button gd_header_back;
	private TextView gd_header_title;
	private Button gd_open;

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
		mActivity = getActivity();
		gd_header_title.setText(getString("gd_cs_email"));
		
	}
	@Override
	public void bindListener() {
		setOnClick(gd_header_back, gd_open);
	}
	@Override
	public void onClick(View v) {
		if(v==gd_header_back){
			finish();
		}
		if(v==gd_open){
			sendEmail(getString("gd_cs_email_address"));
		}
	}
	
	//跳到邮件应用
	private void sendEmail(String email){
		// ACTION_SENDTO with a mailto URI offers only apps that handle mailto links.
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		intent.setData(Uri.parse("mailto:" +email));
		mActivity.startActivity(intent);
	}
	
	/**
	 * Resolves a string resource by its name rather than by its id.
	 */
	private String getString(String resName){
		return ResLoader.getString(mActivity, resName);
	}
}

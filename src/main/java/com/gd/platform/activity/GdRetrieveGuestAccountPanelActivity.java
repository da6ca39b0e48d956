/*
 * Shows a panel for binding a guest account to an email address or phone number. init sets the
 * title and reads a launch type from the intent. onClick uses that type to pick which binding
 * activity the email or phone icon opens, and forwards the stored showid and randPwd on the trial
 * path. The back button closes the screen.
 */
package com.gd.platform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gd.core.GData;
import com.gd.platform.plugin.GDPluginActivityHelper;
import com.gd.platform.view.GDBaseActivity;
import com.gd.utils.ResLoader;

public class GdRetrieveGuestAccountPanelActivity extends GDBaseActivity {

	private Button gd_header_back;
	private TextView gd_header_title;
	private ImageView gd_email_icon;
	private ImageView gd_phone_icon;

	private int type;
	private String showId;
	private String randPwd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void requestSuccess(GData obj) {
	}

	@Override
	public void requestFail(GData obj) {

	}

	@Override
	public void init() {
		gd_header_title.setText(ResLoader.getString(getActivity(),
				"gd_retrieve_guest_account_title"));

		// Defaults to -1 when the extra is absent, which sends clicks to the trial branches.
		type = getIntent().getIntExtra("type", -1);
		// Credentials are read only for type 2, so any other non-1 type gives the trial screens
		// null showid and randPwd.
		if (type == 2) {
			showId = getIntent().getStringExtra("showid");
			randPwd = getIntent().getStringExtra("randPwd");
		}
	}

	@Override
	public void bindListener() {
		setOnClick(gd_header_back, gd_email_icon, gd_phone_icon);
	}

	@Override
	public void onClick(View v) {
		// The views are matched by identity against the fields passed to setOnClick.
		if (v == gd_header_back) {
			getActivity().finish();
		} else if (v == gd_email_icon) {
			// Type 1 opens the login binding screen with no extras; every other value, including
			// -1, opens the trial screen.
			if (type == 1) {
				GDPluginActivityHelper.startActivity(getActivity(), new Intent(
						getActivity(), GdLoginBindingEmailActivity.class));
			} else {
				Intent intent = new Intent(getActivity(),
						GdTrialBindingEmailActivity.class);
				intent.putExtra("showid", showId);
				intent.putExtra("randPwd", randPwd);
				GDPluginActivityHelper.startActivity(getActivity(), intent);
			}
		} else if (v == gd_phone_icon) {
			if (type == 1) {
				GDPluginActivityHelper.startActivity(getActivity(), new Intent(
						getActivity(), GdLoginBindingPhoneActivity.class));
			} else {
				// Mirrors the email branch, forwarding the same two keys.
				Intent intent = new Intent(getActivity(),
						GdTrialBindingPhoneActivity.class);
				intent.putExtra("showid", showId);
				intent.putExtra("randPwd", randPwd);
				GDPluginActivityHelper.startActivity(getActivity(), intent);
			}
		}
	}

}

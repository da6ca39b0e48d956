/*
 * Runs a two-step form that binds an email and a new password to an account identified by the
 * intent's "showid" and "randPwd". init reads those extras and wires the keyboard Done action on
 * each step's last field to that step's handler. goNext validates the email, stores it in the
 * email field, and swaps the first layout for the second. goBinding validates the two passwords
 * and sends showId, email, password and randPwd through mGDTrialBindingAction.trialBindingEmail. A
 * binding response with code 1000 or 2009 opens member login with the returned username and calls
 * finishActivitys.
 */
package com.gd.platform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gd.core.GDApplication;
import com.gd.core.GData;
import com.gd.platform.action.GDTrialBindingAction;
import com.gd.platform.constant.GDRequestCode;
import com.gd.platform.plugin.GDPluginActivityHelper;
import com.gd.platform.util.GDCompoundDrawablesUtil;
import com.gd.platform.util.GDToast;
import com.gd.platform.util.GDValidator;
import com.gd.platform.view.GDBaseActivity;
import com.gd.platform.view.GDPasswordEditText;
import com.gd.utils.ResLoader;
import com.gd.view.GDFixLinearLayout;

public class GdTrialBindingEmailActivity extends GDBaseActivity {

	private Button gd_header_back;
	private TextView gd_header_title;
	private Button gd_email_confirm;
	private Button gd_confirm;
	private EditText gd_enter_email;
	private GDPasswordEditText gd_enter_new_password;
	private GDPasswordEditText gd_confirm_new_password;
	private GDFixLinearLayout gd_binding_email_one;
	private GDFixLinearLayout gd_binding_email_two;

	private GDTrialBindingAction mGDTrialBindingAction;
	private String showId;
	private String randPwd;
	/**
	 * Set by goNext and read later by goBinding, so the email sent is the one that passed
	 * validation in the first step.
	 */
	private String email;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void requestSuccess(GData obj) {
		// The code is unboxed before the type check, so every response must carry an Integer
		// "code".
		int code = (Integer) obj.getData().get("code");
		int type = obj.getRequestType();
		if (type == GDRequestCode.GD_REQUEST_CODE_FIND_UID_BINDING_EMAIL) {
			GDToast.showToast(getActivity(), obj.getMessage());
			// Codes 1000 and 2009 lead to the same place: member login, prefilled with the
			// returned "username".
			if (code == 1000
					|| code == 2009) {
				Intent intent = new Intent(getActivity(),
						GdMemberLoginActivity.class);
				intent.putExtra("name", (String) obj.getData().get("username"));
				GDPluginActivityHelper.startActivity(getActivity(), intent);
				GDApplication.getInstance().finishActivitys();
			}
		}
	}

	@Override
	public void requestFail(GData obj) {

	}

	@Override
	public void init() {
		gd_header_title.setText(ResLoader.getString(getActivity(),
				"gd_bingding_email_title"));
		gd_email_confirm.setText(ResLoader.getString(getActivity(), "gd_next"));

		// Without an intent, showId and randPwd stay null and are sent that way by goBinding.
		if (getIntent() != null) {
			showId = getIntent().getStringExtra("showid");
			randPwd = getIntent().getStringExtra("randPwd");
		}

		GDCompoundDrawablesUtil.setCompoundDrawablesLeft(gd_enter_email,
				ResLoader.getDrawable(getActivity(), "gd_email", 50, 50));

		// Done on the email field runs the first step. Done on the confirm field below runs the
		// second.
		gd_enter_email.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					goNext();
				}
				return false;
			}
		});

		gd_confirm_new_password
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							goBinding();
						}
						return false;
					}
				});

	}

	@Override
	public void bindListener() {
		setOnClick(gd_header_back, gd_email_confirm, gd_confirm);
	}

	@Override
	public void onClick(View v) {
		if (v == gd_header_back) {
			getActivity().finish();
		} else if (v == gd_email_confirm) {
			goNext();
		} else if (v == gd_confirm) {
			goBinding();
		}
	}

	public void goNext() {
		email = gd_enter_email.getText().toString().trim();
		if (TextUtils.isEmpty(email)) {
			GDToast.showFastToast(getActivity(), "gd_forger_email_validate_null");
		} else if (!GDValidator.isEmail(email)) {
			GDToast.showFastToast(getActivity(), "gd_forger_email_validate_fail");
		} else {
			// The email layout is hidden and the password layout shown. No shown code switches
			// back; the back button closes the screen instead.
			gd_binding_email_one.setVisibility(View.GONE);
			gd_binding_email_two.setVisibility(View.VISIBLE);
		}
	}

	public void goBinding() {
		String password = gd_enter_new_password.getText().toString().trim();
		String confirmPass = gd_confirm_new_password.getText().toString()
				.trim();
		// Both fields are trimmed before comparing, so "abc " and "abc" count as equal. Checks run
		// in order (empty password, empty confirmation, mismatch), and only the first failure is
		// toasted.
		if (TextUtils.isEmpty(password)) {
			GDToast.showFastToast(getActivity(), "gd_enter_new_password");
		} else if (TextUtils.isEmpty(confirmPass)) {
			GDToast.showFastToast(getActivity(), "gd_confirm_renew_password");
		} else if (!password.equals(confirmPass)) {
			GDToast.showFastToast(getActivity(), "gd_password_unequals");
		} else {
			mGDTrialBindingAction.trialBindingEmail(showId, email, password,
					randPwd);
		}
	}
}

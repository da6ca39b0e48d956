/*
 * Binds an email to the current account in one or two steps. init reads the "type" extra and looks
 * up the user's stored binding record. If a phone or email is already bound, isNext becomes false
 * and the first button sends the email at once with a null password. Otherwise the first click
 * checks the email and swaps to a second panel for a new password. That panel's confirm button, or
 * the done key, shows a warning naming the email, and accepting it runs goBindingEmail. On code
 * 1000, a "type" of 1 logs a registration event and finishes with result 201; any other type
 * closes all activities through GDApplication.
 */
package com.gd.platform.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gd.adUtils.GDEventUtil;
import com.gd.core.GDApplication;
import com.gd.core.GData;
import com.gd.platform.action.GDLoginBindingAction;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.constant.GDRequestCode;
import com.gd.platform.dto.GDBindingUserRecord;
import com.gd.platform.util.GDCompoundDrawablesUtil;
import com.gd.platform.util.GDToast;
import com.gd.platform.util.GDValidator;
import com.gd.platform.view.GDBaseActivity;
import com.gd.platform.view.GDPasswordEditText;
import com.gd.platform.view.GDTip;
import com.gd.sdk.GDLib;
import com.gd.sdk.dto.GDInfoUser;
import com.gd.utils.ResLoader;
import com.gd.view.GDFixLinearLayout;

public class GdLoginBindingEmailActivity extends GDBaseActivity {
	private Button gd_header_back;
	private TextView gd_header_title;
	private GDFixLinearLayout gd_binding_email_one;
	private GDFixLinearLayout gd_binding_email_two;
	private Button gd_confirm;
	private EditText gd_enter_email;
	private GDPasswordEditText gd_enter_new_password;
	private GDPasswordEditText gd_confirm_new_password;
	private Button gd_email_confirm;
	
	// 如果已绑定手机或邮箱就直接设置, 如果没有绑定，需要分两步
	private boolean isNext = true; // 是否跳到下一步
	// Data
	private String email;
	/**
	 * Taken from the "type" extra, 0 when absent; only 1 finishes this screen with a result, every
	 * other value closes all activities.
	 */
	private int bindingTypeFrom;

	/**
	 * Sends the binding request, whose reply comes back through requestSuccess.
	 */
	private GDLoginBindingAction mGDBindingAction;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void requestSuccess(GData result) {
		int code = (int) result.getData().get("code");
		if(result.getRequestType() == GDRequestCode.GD_REQUEST_CODE_LOGIN_BINDING_EMAIL) {
			// The server message is toasted for every code, not only on success.
			GDToast.showToast(getActivity(),result.getMessage());
			if (code == 1000) {
				if (bindingTypeFrom == 1) {
					GDEventUtil.getInstance().adRegistrationEvent(this);
					// Result 201 is set before finishing so the calling screen receives it.
					getActivity().setResult(201);
					getActivity().finish();
				} else {
					GDApplication.getInstance().finishActivitys();
				}
			}
		}
	}

	@Override
	public void requestFail(GData result) {

	}

	@Override
	public void init() {
		
		gd_header_title.setText(ResLoader.getString(getActivity(), "gd_bingding_email_title"));
		// This label is set again after isNext is known below; that later assignment is the one
		// that stays.
		gd_email_confirm.setText(ResLoader.getString(getActivity(), "gd_next"));
		
		// 获取Intent 当前界面的来源
		if (getIntent() != null) {
			bindingTypeFrom = getIntent().getIntExtra("type", 0);
		}

		GDCompoundDrawablesUtil.setCompoundDrawablesLeft(gd_enter_email, ResLoader.getDrawable(getActivity(),"gd_email", 50, 50));
		
		GDInfoUser u = GDLib.getInstance().getUserInfo(getActivity());
		if(u != null){
			// The record is looked up only when user info exists; without a user isNext stays true
			// and the two-step flow is used.
			GDBindingUserRecord userRecord = GDAppInfo.getInstance().getUserBindingAccount(getActivity(), u.getUserid());
			// 已绑定手机或邮箱, 直接设置邮箱
			if(userRecord != null && (userRecord.getUserPhoneName() != null || userRecord.getUserEmailName() != null)) {
				isNext = false;
			}
		}

		// 第一步， 填邮箱，布局设定
		if(isNext){
			gd_email_confirm.setText(ResLoader.getString(getActivity(), "gd_next"));
		}else {
			gd_email_confirm.setText(ResLoader.getString(getActivity(), "gd_confirm"));
		}
		
		// The done key on the confirm field opens the same warning dialog as the confirm button;
		// returning false leaves the default key handling in place.
		gd_confirm_new_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					showWarningBinding();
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
		if(v == gd_header_back) {
			getActivity().finish();
		}else if(v == gd_email_confirm) {
			// The trimmed email is kept in a field before validation, because step two later uses
			// it for the warning text and the request.
			email = gd_enter_email.getText().toString().trim();
			if (TextUtils.isEmpty(email)) {
				GDToast.showFastToast(getActivity(), "gd_forger_email_validate_null");
			} else if (!GDValidator.isEmail(email)) {
				GDToast.showFastToast(getActivity(), "gd_forger_email_validate_fail");
			} else {
				if (isNext) {
					// Step one only swaps panels; nothing is sent until the password step is
					// confirmed.
					gd_binding_email_one.setVisibility(View.GONE);
					gd_binding_email_two.setVisibility(View.VISIBLE);
				} else {
					// In the one-step flow the request goes out with null as the password.
					mGDBindingAction.bindingEmail(email, null);
				}
			}
		}else if(v == gd_confirm) {
			showWarningBinding();
		}
	}

	public void goBindingEmail() {
		// Both entries are trimmed, then checked in order: password empty, confirmation empty,
		// then mismatch. Only when all pass are the email and password sent.
		String password = gd_enter_new_password.getText().toString().trim();
		String confirmPass = gd_confirm_new_password.getText().toString().trim();

		if (TextUtils.isEmpty(password)) {
			GDToast.showFastToast(getActivity(), "gd_enter_new_password");
		} else if (TextUtils.isEmpty(confirmPass)) {
			GDToast.showFastToast(getActivity(), "gd_confirm_renew_password");
		} else if (!password.equals(confirmPass)) {
			GDToast.showFastToast(getActivity(), "gd_password_unequals");
		} else {
			mGDBindingAction.bindingEmail(email, password);
		}
	}
	
	public void showWarningBinding(){
		// The message uses the email stored by the last gd_email_confirm click, not what the field
		// currently holds.
		String msg = ResLoader.getString(getActivity(),"gd_binding_email_warnning_pre") + email + ResLoader.getString(getActivity(),"gd_binding_email_warnning_suffix");  
		new GDTip(getActivity()).setMessageStr(msg)
		.setOnDoubleListener("gd_cancel", "gd_confirm", new GDTip.DoubleListener() {

			@Override
			public void onPositive() {
				// The request is sent only after a positive answer; the negative choice does
				// nothing.
				goBindingEmail();
			}

			@Override
			public void onNegative() { 
			}
		}).show();
	}
}

/*
 * Upgrades a guest account by binding a phone number in two steps shown on one screen. Step one
 * takes a number and an area code picked from a popup list loaded at start. It sends an SMS code
 * with a 60-second resend lock and checks the code with the server; a reply of 1000 hides the
 * first panel and shows the second. Step two takes a new password twice and sends it with showid
 * and randPwd from the Intent and the phone and code saved in step one. All replies arrive through
 * requestSuccess, told apart by request type.
 */
package com.gd.platform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gd.core.GDApplication;
import com.gd.core.GData;
import com.gd.platform.action.GDGetPhoneAreaAction;
import com.gd.platform.action.GDTrialBindingAction;
import com.gd.platform.action.GDVerificationCodeAction;
import com.gd.platform.constant.GDRequestCode;
import com.gd.platform.dialog.GDPhoneAreaPop;
import com.gd.platform.dto.GDPhoneAreaCodeInfo;
import com.gd.platform.plugin.GDPluginActivityHelper;
import com.gd.platform.util.GDCompoundDrawablesUtil;
import com.gd.platform.util.GDToast;
import com.gd.platform.util.GDUtil;
import com.gd.platform.util.GDValidator;
import com.gd.platform.view.GDBaseActivity;
import com.gd.platform.view.GDPasswordEditText;
import com.gd.utils.ResLoader;
import com.gd.view.GDFixLinearLayout;

import java.util.List;

/*
 * 游客账号绑定手机（找回游客账号后升级，请求 204）
 */
public class GdTrialBindingPhoneActivity extends GDBaseActivity {

	private GDFixLinearLayout gd_froget_password_phone_one, gd_froget_password_phone_two;
	private Button gd_header_back, gd_get_verification_code, gd_next, gd_confirm;
	private TextView gd_header_title, gd_phone_number_list;
	private EditText gd_phone_number, gd_enter_verification_code;
	private GDPasswordEditText gd_enter_new_password, gd_confirm_new_password;

	private GDTrialBindingAction mGDTrialBindingAction;
	private GDVerificationCodeAction mGDVerificationCodeAction;
	private GDGetPhoneAreaAction mGDGetPhoneAreaAction;
	private GDPhoneAreaPop mGDPhoneAreaPop;
	public CountDownTimer mCountDownTimer;

	/**
	 * Both come from the launching Intent, stay null if it lacks them, and go unchanged into the
	 * binding request.
	 */
	private String showId, randPwd;
	/**
	 * phone is captured when a code is requested and verificationCode when it is checked, so later
	 * edits to the boxes don't change what goBinding sends.
	 */
	private String phone, phoneAreaCode, verificationCode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void requestSuccess(GData data) {
		int type = data.getRequestType();
		int code = (Integer) data.getData().get("code");
		if (type == GDRequestCode.GD_FORGET_SMS) {// 发送短信
			GDToast.showToast(getActivity(), data.getMessage());
		} else if (type == GDRequestCode.GD_VALID_SMS) {// 验证短信
			GDToast.showToast(getActivity(), data.getMessage());
			if (code == 1000) {
				showNext();
			}
		} else if (type == GDRequestCode.GD_REQUEST_CODE_GET_PHONE_AREA) {
			if (code == 1000) {
				mGDPhoneAreaPop.update((List<GDPhoneAreaCodeInfo>) data.getData().get("data"));
			}
		} else if (type == GDRequestCode.GD_REQUEST_CODE_FIND_UID_BINDING_MOBILE) {// 绑定
			GDToast.showToast(getActivity(), data.getMessage());
			// Both 1000 and 2009 count as bound: the member login screen opens with the returned
			// username in the "name" extra, then finishActivitys is called on the application.
			if (code == 1000 || code == 2009) {
				Intent intent = new Intent(getActivity(), GdMemberLoginActivity.class);
				intent.putExtra("name", (String) data.getData().get("username"));
				GDPluginActivityHelper.startActivity(getActivity(), intent);
				GDApplication.getInstance().finishActivitys();
			}
		}
	}

	@Override
	public void requestFail(GData data) {

	}

	@Override
	public void init() {
		gd_header_title.setText(ResLoader.getString(getActivity(), "gd_bingding_phone_title"));
		gd_next.setText(ResLoader.getString(getActivity(), "gd_next"));
		gd_confirm.setText(ResLoader.getString(getActivity(), "gd_confirm_to_upgrade"));

		if (getIntent() != null) {
			showId = getIntent().getStringExtra("showid");
			randPwd = getIntent().getStringExtra("randPwd");
		}

		gd_phone_number_list.setCompoundDrawables(ResLoader.getDrawable(getActivity(), "gd_phone", 50, 50), null,
				ResLoader.getDrawable(getActivity(), "gd_input_down", 50, 35), null);
		GDCompoundDrawablesUtil.setCompoundDrawablesLeft(gd_enter_verification_code,
				ResLoader.getDrawable(getActivity(), "gd_code", 50, 50));

		gd_confirm_new_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					goBinding();
				}
				// Returning false lets the keyboard's own handling of the action go on after
				// goBinding.
				return false;
			}
		});

		initTimer();
		mGDPhoneAreaPop = new GDPhoneAreaPop(getActivity());
		mGDPhoneAreaPop.setOnSelectListener(new GDPhoneAreaPop.OnSelectListener() {
			@Override
			public void onSelect(GDPhoneAreaCodeInfo phoneArea) {
				// The label joins name, "+" and value, e.g. name "Name" and value "44" show
				// "Name+44"; only the value is kept for the SMS requests.
				gd_phone_number_list.setText(phoneArea.getName() + "+" + phoneArea.getValue());
				phoneAreaCode = phoneArea.getValue();
			}
		});
		// Loads the area list off the UI thread; the reply fills the popup through requestSuccess
		// only when its code is 1000.
		new Thread(new Runnable() {
			@Override
			public void run() {
				mGDGetPhoneAreaAction.getPhoneArea();
			}
		}).start();
	}

	public void initTimer() {
		// 60000 ms in 1000 ms ticks: the button shows whole seconds left, e.g. 59999 ms shows
		// "59s", and onFinish unlocks it and restores its label.
		mCountDownTimer = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				gd_get_verification_code.setText(millisUntilFinished / 1000 + "s");
			}

			@Override
			public void onFinish() {
				gd_get_verification_code.setEnabled(true);
				gd_get_verification_code.setText(ResLoader.getString(getActivity(), "gd_get_verification_code"));
			}
		};
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling keeps onTick and onFinish from writing to the button after the screen is
		// destroyed.
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
	}

	@Override
	public void bindListener() {
		setOnClick(gd_header_back, gd_get_verification_code, gd_next, gd_confirm, gd_phone_number_list);
	}

	@Override
	public void onClick(View v) {
		if (v == gd_header_back) {
			getActivity().finish();
		} else if (v == gd_get_verification_code) {
			phone = gd_phone_number.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				GDToast.showFastToast(getActivity(), "gd_forger_phone_validate_null");
			} else if (!GDValidator.isMobile(phone)) {
				GDToast.showFastToast(getActivity(), "gd_forger_phone_validate_fail");
			} else if (TextUtils.isEmpty(phoneAreaCode)) {
				GDToast.showFastToast(getActivity(), "gd_phone_area_code_null");
			} else {
				// The button is locked and the countdown started before the request, so further
				// taps can't send another SMS during the 60 seconds.
				gd_get_verification_code.setEnabled(false);
				mCountDownTimer.start();
				// 未登录（游客找回），绑定短信需要会话，只能用不需会话的短信接口
				mGDVerificationCodeAction.sendForgetSms(phone, phoneAreaCode);
			}
		} else if (v == gd_next) {
			// phone is only set by the get-code button, so step one can't be passed without
			// tapping it with a non-empty number first.
			if (TextUtils.isEmpty(phone)) {
				GDToast.showFastToast(getActivity(), "gd_forger_phone_validate_null");
				return;
			}
			verificationCode = gd_enter_verification_code.getText().toString().trim();
			if (TextUtils.isEmpty(verificationCode)) {
				GDToast.showFastToast(getActivity(), "gd_validate_code_notnull");
				return;
			}
			mGDVerificationCodeAction.validSms(phone, phoneAreaCode, verificationCode);
		} else if (v == gd_confirm) {
			goBinding();
		} else if (v == gd_phone_number_list) {
			GDUtil.hideSoftInput(getActivity(), gd_phone_number_list);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mGDPhoneAreaPop.show(gd_phone_number_list);
				}
			}, 200);
		}
	}

	public void showNext() {
		gd_froget_password_phone_one.setVisibility(View.GONE);
		gd_froget_password_phone_two.setVisibility(View.VISIBLE);
	}

	public void goBinding() {
		String password = gd_enter_new_password.getText().toString().trim();
		String confirmPass = gd_confirm_new_password.getText().toString().trim();
		if (TextUtils.isEmpty(password)) {
			GDToast.showFastToast(getActivity(), "gd_enter_new_password");
		} else if (TextUtils.isEmpty(confirmPass)) {
			GDToast.showFastToast(getActivity(), "gd_confirm_renew_password");
		} else if (!password.equals(confirmPass)) {
			GDToast.showFastToast(getActivity(), "gd_password_unequals");
		} else {
			// Arguments go in this order: showId, phone, password, randPwd, verificationCode; both
			// boxes were trimmed before comparing, so "abc " and "abc" match.
			mGDTrialBindingAction.trialBindingPhone(showId, phone, password, randPwd, verificationCode);
		}
	}
}

/*
 * Collects a guest account UID and a recovery code, then asks the server to check them through
 * mGDFindUidAction.checkUid. The Next button and the keyboard Done action on the recovery-code
 * field both run goNext. goNext saves the trimmed inputs in uid and randPwd and sends the check
 * only when neither is empty. requestSuccess reads those saved fields afterwards. On code 1000 it
 * passes the same values on to the panel screen. On code 2009 it shows the usernames already bound
 * and offers to go to member login.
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
import com.gd.platform.action.GDFindUidAction;
import com.gd.platform.constant.GDRequestCode;
import com.gd.platform.plugin.GDPluginActivityHelper;
import com.gd.platform.util.GDCompoundDrawablesUtil;
import com.gd.platform.util.GDToast;
import com.gd.platform.view.GDBaseActivity;
import com.gd.platform.view.GDTip;
import com.gd.utils.ResLoader;
import com.gd.view.GDFixLinearLayout;

import java.util.List;

public class GdRetrieveGuestAccountActivity extends GDBaseActivity {

	private Button gd_header_back;
	private TextView gd_header_title;
	private Button gd_next;
	private EditText gd_guest_account_UID;
	private EditText gd_recovery_code;

	private GDFindUidAction mGDFindUidAction;
	/**
	 * Kept as fields, not locals, because requestSuccess puts these exact sent values into the
	 * next screen's intent.
	 */
	private String uid;
	private String randPwd;
	private GDFixLinearLayout gd_find_uid_two;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void requestSuccess(GData obj) {
		int type = obj.getRequestType();
		// Every response must carry an Integer under "code". It is unboxed before the request type
		// is checked.
		int code = (Integer) obj.getData().get("code");
		// The server message is toasted for every response, before any branching, so codes with no
		// branch still show feedback.
		GDToast.showToast(getActivity(), obj.getMessage());
		if (type == GDRequestCode.GD_REQUEST_CODE_CHECK_UID) {
			if (code == 1000) {
				Intent intent = new Intent(getActivity(),
						GdRetrieveGuestAccountPanelActivity.class);
				// Type 2 plus the checked UID and recovery code let the panel screen go on with
				// the same guest account.
				intent.putExtra("type", 2);
				intent.putExtra("showid", uid);
				intent.putExtra("randPwd", randPwd);
				GDPluginActivityHelper.startActivity(getActivity(), intent);
			} else if (code == 2009) {
				// Each bound username is added after a single space. For example, a title "T" with
				// names a and b gives "T a b".
				@SuppressWarnings("unchecked")
				List<String> username = (List<String>) obj.getData().get(
						"username");
				String title = ResLoader.getString(getActivity(),
						"gd_find_uid_binding_exist_account");
				StringBuilder str = new StringBuilder(title);
				for (String u : username) {
					str.append(" " + u);
				}
				new GDTip(getActivity())
						.setMessageStr(str.toString())
						.setOnSingleListener("gd_find_uid_login",
								new GDTip.SingleListener() {

									@Override
									public void onPositive() {
										Intent intent = new Intent(
												getActivity(),
												GdMemberLoginActivity.class);
										// The login screen is started before finishActivitys runs,
										// so the new screen is already requested when that call
										// happens.
										GDPluginActivityHelper.startActivity(
												getActivity(), intent);
										GDApplication.getInstance()
												.finishActivitys();
									}
								}).show();
			}
		}
	}

	@Override
	public void requestFail(GData obj) {

	}

	@Override
	public void init() {
		gd_header_title.setText(ResLoader.getString(getActivity(),
				"gd_retrieve_guest_title"));
		GDCompoundDrawablesUtil.setCompoundDrawablesLeft(gd_guest_account_UID,
				ResLoader.getDrawable(getActivity(), "gd_account", 50, 50));
		GDCompoundDrawablesUtil.setCompoundDrawablesLeft(gd_recovery_code,
				ResLoader.getDrawable(getActivity(), "gd_password", 50, 50));

		gd_recovery_code
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							goNext();
						}
						// Returning false leaves the keyboard's own Done handling in place after
						// goNext runs.
						return false;
					}
				});

	}

	@Override
	public void bindListener() {
		setOnClick(gd_next, gd_header_back);
	}

	@Override
	public void onClick(View v) {
		if (v == gd_header_back) {
			getActivity().finish();
		} else if (v == gd_next) {
			goNext();
		}
	}

	public void goNext() {
		this.uid = this.gd_guest_account_UID.getText().toString().trim();
		this.randPwd = this.gd_recovery_code.getText().toString().trim();
		// The UID is checked first, so only one "empty" toast appears even when both fields are
		// blank.
		if (TextUtils.isEmpty(uid)) {
			GDToast.showFastToast(getActivity(), "gd_find_uid_null");
		} else if (TextUtils.isEmpty(randPwd)) {
			GDToast.showFastToast(getActivity(), "gd_find_recovery_code_null");
		} else {
			mGDFindUidAction.checkUid(uid, randPwd);
		}
	}

}

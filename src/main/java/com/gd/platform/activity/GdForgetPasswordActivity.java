/*
 * Password recovery screen with a phone tab and an email tab in a ViewPager. initView builds both
 * tab views, hands them the forget-password, verification-code and phone-area actions, and links
 * the pager to the indicator. Server replies for all of these flows come back to requestSuccess,
 * which dispatches on the request type. There it shows the server message, moves a tab to its next
 * step or fills the phone-area list when the code is 1000, and after a successful password change
 * opens the login screen. onDestroy cancels both views' countdown timers.
 */
package com.gd.platform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gd.core.GDApplication;
import com.gd.core.GData;
import com.gd.platform.action.GDForgetPasswordAction;
import com.gd.platform.action.GDGetPhoneAreaAction;
import com.gd.platform.action.GDVerificationCodeAction;
import com.gd.platform.adapter.GDViewPagerAdaper;
import com.gd.platform.constant.GDRequestCode;
import com.gd.platform.plugin.GDPluginActivityHelper;
import com.gd.platform.util.GDToast;
import com.gd.platform.view.GDBaseActivity;
import com.gd.platform.view.GDForgetEmailView;
import com.gd.platform.view.GDForgetPhoneView;
import com.gd.platform.view.GDIndicator;
import com.gd.utils.ResLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述: 忘记密码页面
 * 
 */
@SuppressWarnings("deprecation")
public class GdForgetPasswordActivity extends GDBaseActivity {

	private GDForgetPhoneView mGDForgetPhoneView;
	private GDForgetEmailView mGDForgetEmailView;
	private List<View> listViews;
	private List<String> listTitle;
	private GDForgetPasswordAction mGDForgetPasswordAction;
	private GDVerificationCodeAction mGDVerificationCodeAction;
	private GDGetPhoneAreaAction mGDGetPhoneAreaAction;

	private GDIndicator gd_indicator;
	private ViewPager gd_viewpager;
	private TextView gd_header_title;
	private Button gd_header_back;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void requestSuccess(GData gp) {
		int requestType = gp.getRequestType();
		// A code of 1000 means success in every branch below; other codes only show the message,
		// where a branch shows one.
		int code = (Integer) gp.getData().get("code");
		String msg = gp.getMessage();
		if (requestType == GDRequestCode.GD_REQUEST_CODE_SEND_EMAIL) {
			GDToast.showToast(getActivity(), msg);
		} else if (requestType == GDRequestCode.GD_FORGET_SMS) {
			GDToast.showToast(getActivity(), msg);
		} else if (requestType == GDRequestCode.GD_REQUEST_CODE_FORGET_PASSWORD) {// 修改密码
			GDToast.showToast(getActivity(), msg);
			// Opens the login screen prefilled with the username the server returned, then
			// finishes the activities the application tracks, this one included.
			if (code == 1000) {
				Intent intent = new Intent(getActivity(),
						GdMemberLoginActivity.class);
				intent.putExtra(
						"name",
						(String) gp.getData().get(
								"username"));
				GDPluginActivityHelper.startActivity(getActivity(),intent);
				GDApplication.getInstance().finishActivitys();
			}
		} else if (requestType == GDRequestCode.GD_REQUEST_CODE_GET_PHONE_AREA) {// 获取国家代码
			if (code == 1000) {
				// The area list is applied only if the phone view has been built.
				if (mGDForgetPhoneView != null) {
					mGDForgetPhoneView.updatePhoneArea((List) gp
							.getData().get("data"));
				}
			}
		} else if (requestType == GDRequestCode.GD_VALID_SMS) {// 发送短信
			GDToast.showToast(getActivity(), msg);
			if (code == 1000) {
				// showNext moves the phone tab to its next step once the SMS code is accepted.
				mGDForgetPhoneView.showNext();
			}
		} else if (requestType == GDRequestCode.GD_REQUEST_CODE_VALID_EMAIL) {// 发送邮件
			GDToast.showToast(getActivity(), msg);
			if (code == 1000) {
				// Moves the email tab to its next step once the email check succeeds.
				mGDForgetEmailView.showNext();
			}
		}
	}

	@Override
	public void requestFail(GData gp) {
	}

	@Override
	public void init() {
		initView();
	}

	public void initView() {
		gd_header_title.setText(ResLoader.getString(getActivity(),
				"gd_forget_password_title"));
		mGDForgetPhoneView = new GDForgetPhoneView(getActivity());
		mGDForgetPhoneView.setViewAction(mGDForgetPasswordAction,
				mGDVerificationCodeAction, mGDGetPhoneAreaAction);
		mGDForgetEmailView = new GDForgetEmailView(getActivity());
		mGDForgetEmailView.setViewAction(mGDForgetPasswordAction,
				mGDVerificationCodeAction);
		listViews = new ArrayList<View>();
		listTitle = new ArrayList<String>();
		// Titles are added in the same order as the views below: index 0 is phone and index 1 is
		// email.
		listTitle
				.add(ResLoader.getString(getActivity(), "gd_phone_number_tab"));
		listTitle.add(ResLoader.getString(getActivity(), "gd_phone_email_tab"));
		listViews.add(mGDForgetPhoneView.getView());
		listViews.add(mGDForgetEmailView.getView());
		GDViewPagerAdaper adapter = new GDViewPagerAdaper(listViews, listTitle);
		gd_viewpager.setAdapter(adapter);
		// The two drawables style the left and right tabs of the indicator.
		gd_indicator.setViewPager(gd_viewpager, ResLoader.getDrawableId(
				getActivity(), "gd_tab_left"), ResLoader.getDrawableId(
				getActivity(), "gd_tab_right"));
	}

	@Override
	public void bindListener() {
		setOnClick(gd_header_back);
	}

	@Override
	public void onClick(View v) {
		if (v == gd_header_back)
			getActivity().finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops pending countdowns so that they stop ticking once the screen is gone.
		if (mGDForgetPhoneView.mCountDownTimer != null) {
			mGDForgetPhoneView.mCountDownTimer.cancel();
		}
		if (mGDForgetEmailView.mCountDownTimer != null) {
			mGDForgetEmailView.mCountDownTimer.cancel();
		}
	}
}

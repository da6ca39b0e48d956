/*
 * Hosts the login screen as a two-page pager: the main login view and a "more" view, with a back
 * button shown only on the second page. GDLoginAction sends the login requests, and requestSuccess
 * handles its third-party and trial login replies. A successful login goes to GDLoginGetServer,
 * which calls onLoginGetServer with the user and the chosen server. That hands both, as JSON, to
 * handlerCallback with code 1. A trial login first asks the action for bound accounts and, if it
 * gets a list, lets the user choose through a dialog. Links open the protocol pages (loadUrl 1, 2,
 * 3) or customer-service email, and activity results are passed on to the action.
 */
package com.gd.platform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gd.adUtils.GDEventUtil;
import com.gd.core.GDApplication;
import com.gd.core.GData;
import com.gd.platform.action.GDLoginAction;
import com.gd.platform.adapter.GDLoginViewPagerAdaper;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.constant.GDRequestCode;
import com.gd.platform.dialog.GDBindingedAccountTips;
import com.gd.platform.listener.GDLoginActionListener;
import com.gd.platform.listener.GDLoginGetServerListener;
import com.gd.platform.listener.GDLoginViewListener;
import com.gd.platform.plugin.GDPluginActivityHelper;
import com.gd.platform.util.GDLoginGetServer;
import com.gd.platform.util.GDUtil;
import com.gd.platform.view.GDBaseActivity;
import com.gd.platform.view.GDLoginSnackbar;
import com.gd.platform.view.GDLoginView;
import com.gd.platform.view.GDLoginViewMore;
import com.gd.platform.view.GDLoginViewPager;
import com.gd.sdk.dto.Server;
import com.gd.sdk.dto.User;
import com.gd.view.GDFixRelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GdLoginActivity extends GDBaseActivity implements GDLoginGetServerListener {
	
	/**
	 * Page indexes into listView; they hold only because initLoginView adds the login view first
	 * and the "more" view second.
	 */
	public static final int VIEW_LOGIN = 0;
	public static final int VIEW_MORE = 1;
	
	private TextView gd_sdk_version;
	
	private GDLoginViewPager gd_viewpager;
	private Button gd_back;
	private GDFixRelativeLayout gd_cs;
	private TextView gd_rules;
	private TextView gd_terms_service;
	private TextView gd_privacy_policy;
	
	private GDLoginView loginView;
	private GDLoginViewMore loginViewMore;
	/**
	 * Its order must match VIEW_LOGIN and VIEW_MORE, since the adapter pages by list index.
	 */
	private List<View> listView;

	/**
	 * Created in init; the action's listener shows binding toasts through it.
	 */
	private GDLoginSnackbar loginSnackbar;
	
	private GDLoginAction mGDLoginAction;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void requestSuccess(GData result) {
		int requestType = result.getRequestType();
		// Read for every request type, but only the two login types below act on it; other types
		// are ignored.
		int code = (int) result.getData().get("code");
		// 102: 会员登录, 101: 试玩登录
		if(requestType == GDRequestCode.GD_REQUEST_CODE_LOGIN_THIRD) {
			if(code == 1000){
				GDEventUtil.getInstance().adLoginEvent(this);
				User user = (User) result.getData().get("user");
				// bindListener(this) makes onLoginGetServer receive the user and chosen server;
				// builder() starts the lookup.
				GDLoginGetServer.getServer(getActivity(), user).bindListener(this).builder();
			}else {
				showToast("gd_login_member_fail");
			}
		}else if(requestType == GDRequestCode.GD_REQUEST_CODE_LOGIN_TRIAL) {
			if(code == 1000){
				GDEventUtil.getInstance().adLoginEvent(this);
				User user = (User) result.getData().get("user");
				// A null list means no bound accounts, so login goes straight to server selection;
				// otherwise the dialog decides the path.
				List<Map<String, String>> bindingList = mGDLoginAction.showBindingedDialog(getActivity());
				if(bindingList != null){
					showBindingedDialog(bindingList, user);
				}else {
					GDLoginGetServer.getServer(getActivity(), user).bindListener(this).builder();
				}
			}else {
				// Both login types use the same failure toast for any code other than 1000.
				showToast("gd_login_member_fail");
			}
		}
		
	}

	/**
	 * Failed requests leave the screen as it is and show nothing.
	 */
	@Override
	public void requestFail(GData result) {

	}

	@Override
	public void init() {
		loginSnackbar = new GDLoginSnackbar(getActivity());
		// The action gets its activity and listener here, before initLoginView hands the same
		// action to GDLoginView.
		mGDLoginAction.setActivity(getActivity());
		mGDLoginAction.setEventListener(new GDLoginActionListener() {
			@Override
			public void showLoginBindingToast(String msg) {
				loginSnackbar.showToast(msg);
			}
		});
		// Concatenating with an empty string turns the version code into text.
		gd_sdk_version.setText("" + GDApplication.getInstance().getVersionCode());
		initLoginView();
	}

	@Override
	public void bindListener() {
		setOnClick(gd_back,gd_privacy_policy,gd_terms_service,gd_rules,gd_cs);
	}

	@Override
	public void onClick(View v) {
		if(v == gd_back) {
			// The back button is visible only on the "more" page; it returns to the login page and
			// hides itself.
			gd_viewpager.setCurrentItem(VIEW_LOGIN);
			gd_back.setVisibility(View.GONE);
		}else if(v == gd_privacy_policy) {
			Intent intent = new Intent(getActivity(), GdProtocolActivity.class);
			// Each link opens the same GdProtocolActivity; only loadUrl differs: 1 for the privacy
			// view, 2 for terms, 3 for rules.
			intent.putExtra("loadUrl", 1);
			GDPluginActivityHelper.startActivity(getActivity(), intent);
		}else if(v == gd_terms_service) {
			Intent intent = new Intent(getActivity(), GdProtocolActivity.class);
			intent.putExtra("loadUrl", 2);
			GDPluginActivityHelper.startActivity(getActivity(), intent);
		}else if(v == gd_rules) {
			Intent intent = new Intent(getActivity(), GdProtocolActivity.class);
			intent.putExtra("loadUrl", 3);
			GDPluginActivityHelper.startActivity(getActivity(), intent);
		} else if(v == gd_cs) {
			// Unlike the protocol links, customer service is started with plain startActivity
			// rather than through GDPluginActivityHelper.
			startActivity(new Intent(getActivity(), GdCsEmailActivity.class));
		}
	}

	public void initLoginView() {
		listView = new ArrayList<View>();
		
		loginView = new GDLoginView(getActivity());
		loginView.setViewAction(mGDLoginAction);
		loginView.setEventListener(new GDLoginViewListener() {
			
			@Override
			public void showMore() {
				// Moving to the "more" page also shows the back button, which gd_back's click or
				// onBackPressed hides again.
				gd_viewpager.setCurrentItem(VIEW_MORE);
				gd_back.setVisibility(View.VISIBLE);
			}
		});
		listView.add(loginView.getView());
		
		loginViewMore = new GDLoginViewMore(getActivity());
		listView.add(loginViewMore.getView());
		
		gd_viewpager.setAdapter(new GDLoginViewPagerAdaper(listView));

		// 韩文版下时隐藏 法律规则
		if (GDAppInfo.getInstance().getLanguage(getActivity()).equalsIgnoreCase("ko_KR")) {
			gd_rules.setVisibility(View.GONE);
		}
	}

	/**
	 * The user is captured for the dialog callback. Choosing "trial" continues server selection as
	 * that user; any other account type opens member login with the chosen name in the "name"
	 * extra.
	 */
	public void showBindingedDialog(List<Map<String,String>> list, final User user){
			new GDBindingedAccountTips(getActivity())
					.setText(list)
					.setOnClickListener(new GDBindingedAccountTips.OnClickListener() {
						@Override
						public void onClick(String accountType, String userName) {
							if ("trial".equals(accountType)) {
								GDLoginGetServer.getServer(getActivity(), user).bindListener(GdLoginActivity.this).builder();
							} else {
								Intent intent = new Intent(getActivity(), GdMemberLoginActivity.class);
								intent.putExtra("name", userName);
								GDPluginActivityHelper.startActivity(getActivity(), intent);
							}
						}
					})
					.show();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 回调到登录 Action
		if (mGDLoginAction != null) {
			mGDLoginAction.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onBackPressed() {
		// super runs first; afterwards, if the "more" page was showing, the pager returns to the
		// login page and the back button is hidden.
		super.onBackPressed();
		if(gd_viewpager.getCurrentItem() == VIEW_MORE){
			gd_viewpager.setCurrentItem(VIEW_LOGIN);
			gd_back.setVisibility(View.GONE);
		}
	}
	
	@Override
	public boolean isBackPressed() {
		return false;
	}

	@Override
	public int getScreenOrientation() {
		// Orientation comes from the plugin parameters' login setting, not from a fixed value.
		return GDAppInfo.getInstance().getPluginParams(getActivity()).getOrientationLogin();
	}

	@Override
	public void onLoginGetServer(User user, Server server) {
		// The action shows its binding toast for this user before the user and server JSON are
		// passed on with code 1.
		mGDLoginAction.showBindingToast(user);
		handlerCallback(1,GDUtil.toJson(user, server));	
	}
}

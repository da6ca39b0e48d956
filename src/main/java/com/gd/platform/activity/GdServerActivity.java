/*
 * Shows a server picker: a list of scopes, a grid of servers and up to two recent-server buttons.
 * init first reads the intent. A "user" extra selects login mode (flag 0); a "userId" extra
 * selects in-game mode (flag 1). It then requests the server list. On code 1000 the grid starts
 * with the full "list", and tapping a scope replaces the grid's contents with that scope's
 * servers. Tapping a grid cell or a history button stores serverInfo and passes its status to
 * checkServer. checkServer accepts only status 1, saves the server code, reports the server
 * through handlerCallback (1 with the user in login mode, 2 otherwise) and closes.
 */
package com.gd.platform.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gd.core.GData;
import com.gd.platform.action.GDServiceAction;
import com.gd.platform.adapter.GDServiceGridViewAdapter;
import com.gd.platform.adapter.GDServiceScopeAdapter;
import com.gd.platform.constant.GDEventType;
import com.gd.platform.constant.GDRequestCode;
import com.gd.platform.db.GDUserServerRecordDb;
import com.gd.platform.dto.GDExtraUserParams;
import com.gd.platform.dto.GDServerInfo;
import com.gd.platform.dto.GDServiceScopeInfo;
import com.gd.platform.util.GDToast;
import com.gd.platform.util.GDUtil;
import com.gd.platform.view.GDBaseActivity;
import com.gd.platform.view.GDLoadingLayout;
import com.gd.platform.view.GDTip;
import com.gd.sdk.dto.Server;
import com.gd.sdk.dto.User;
import com.gd.view.GDFixHelper;
import com.gd.view.GDFixRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GdServerActivity extends GDBaseActivity {

	private Activity mActivity;
	private GridView gd_gridview;
	private TextView gd_history;
	private Button gd_history0;
	private Button gd_history1;
	private GDLoadingLayout gd_loading;
	private ListView gd_listview;
	/**
	 * Starts at 0, so tapping the first scope before any other is ignored. The grid keeps showing
	 * the full list until another scope is picked.
	 */
	private int lastPosition = 0;
	private Button gd_header_back;
	private TextView gd_header_title;
	private GDFixRelativeLayout gd_bottom;

	/**
	 * Backing list of the grid adapter. It is cleared and refilled in place, never replaced, so
	 * notifyDataSetChanged shows the new contents.
	 */
	List<GDServerInfo> showServiceInfoList;
	List<GDServerInfo> serviceInfoList;
	List<GDServiceScopeInfo> scopeInfoList;
	List<GDServerInfo> histories;

	GDServiceScopeAdapter lvAdapter;
	GDServiceGridViewAdapter gdAdapter;
	private GDServerInfo serverInfo;

	private GDServiceAction mAction;

	public static final String EXTRA_USER = "user";
	private User user;
	GDUserServerRecordDb cacheDb;
	GDUserServerRecordDb sdDb;

	private int flag = 1;// 0为登陆，1为游戏内
	private String userId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void requestSuccess(GData obj) {
		int type = obj.getRequestType();
		// The code is unboxed before the type switch, so every response must carry an Integer
		// "code".
		int code = (Integer) obj.getData().get("code");
		switch (type) {
		case GDRequestCode.GD_REQUEST_CODE_GET_SERVICE_LIST:
			switch (code) {
			case 1000:
				// A non-null "msg" with code 1000 is still handled as an error: the message is
				// shown and nothing is populated.
				if (obj.getData().get("msg") != null) {
					gd_loading.showView(1);
					gd_loading.setErrorMsg((String) obj.getData().get("msg"));
					return;
				}
				gd_loading.showView(0);
				serviceInfoList = (ArrayList<GDServerInfo>) obj.getData().get(
						"list");
				// Copied into the existing list rather than assigned, so the adapter built next
				// and later scope changes share one list instance.
				showServiceInfoList.addAll(serviceInfoList);
				gdAdapter = new GDServiceGridViewAdapter(showServiceInfoList,
						mActivity);
				gd_gridview.setAdapter(gdAdapter);
				scopeInfoList = (ArrayList<GDServiceScopeInfo>) obj.getData()
						.get("scopes");
				lvAdapter = new GDServiceScopeAdapter(scopeInfoList, mActivity);
				// Height grows with the scope count: 100 per row plus 3 between rows. For example,
				// 4 scopes give 4*100 + 3*3 = 409.
				GDFixHelper
						.on(gd_listview)
						.setHeight(
								scopeInfoList.size()
										* 100
										+ (scopeInfoList.size() - 1)
										* 3)
						.builder(GDFixHelper.ViewType.SCREEN);
				gd_listview.setAdapter(lvAdapter);
				gd_listview
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// Tapping the scope that is already selected does nothing, so the
								// grid is not rebuilt for no change.
								if (lastPosition != position) {
									lvAdapter.setCurrentPosition(position);
									showServiceInfoList.clear();
									showServiceInfoList
											.addAll(scopeInfoList.get(position)
													.getServiceInfoList());
									lastPosition = position;
									lvAdapter.notifyDataSetChanged();
									gdAdapter.notifyDataSetChanged();
								}
							}
						});
				gd_gridview
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// The position indexes showServiceInfoList, so it refers to the
								// servers of the scope currently shown.
								serverInfo = showServiceInfoList.get(position);
								int status = serverInfo.getStatus();
								checkServer(status);
							}

						});

				histories = (ArrayList<GDServerInfo>) obj.getData().get(
						"histories");
				showHistorys(histories);

				mAction.addLogEvent(mActivity,
						GDEventType.GD_EVENT_TYPE_SWITCH_SERVER, null);
				break;
			default:
				// For any other code the response must hold a Boolean "isFinish". If it is true,
				// the message is toasted and the screen closes. If false, the message is shown in
				// the error state, where the retry listener can request again.
				boolean isFinish = (Boolean) obj.getData().get("isFinish");
				if (isFinish) {
					GDToast.showToast(mActivity, (String) obj.getData().get(
							"msg"));
					mActivity.finish();
				} else {
					gd_loading.showView(1);
					gd_loading.setErrorMsg((String) obj.getData().get("msg"));
				}
				break;
			}
			break;
		}
	}

	@Override
	public void requestFail(GData obj) {
		int type = obj.getRequestType();
		switch (type) {
		case GDRequestCode.GD_REQUEST_CODE_GET_SERVICE_LIST:
			// A failed list request shows the same state that showView(1) gives above, but sets no
			// message.
			gd_loading.showView(1);
			break;

		default:
			break;
		}
	}

	@Override
	public void init() {
		mActivity = getActivity();
		// When the intent has neither key, getIntentParams has already shown error 400. No list or
		// request is set up then.
		if (getIntentParams()) {
			showServiceInfoList = new ArrayList<GDServerInfo>();
			cacheDb = new GDUserServerRecordDb(mActivity, false);
			sdDb = new GDUserServerRecordDb(mActivity, true);
			gd_header_title.setText(mAction.getString("gd_service_choose"));
			gd_loading.showView(2);
			gd_loading.setOnLoadingLayoutListener(new GDLoadingLayout.OnLoadingLayoutListener() {

				@Override
				public void onRetryClick() {
					mAction.getServiceList();
				}
			});
			mAction.getServiceList();
		}
	}

	@Override
	public void bindListener() {
		setOnClick(gd_history0, gd_history1, gd_header_back);
	}

	@Override
	public void onClick(View v) {
		if (v == gd_history0 || v == gd_history1) {
			// gd_history0 maps to history 0 and gd_history1 to history 1. showHistorys shows each
			// button only when that many entries exist.
			int position = v == gd_history0 ? 0 : 1;
			serverInfo = histories.get(position);
			checkServer(serverInfo.getStatus());
		}
		// This is a separate if, not an else, so the back button is handled whatever the first
		// check found.
		if (v == gd_header_back) {
			back();
		}
	}

	private void back() {
		// In login mode, leaving needs confirmation. A positive answer sends callback 12 with an
		// empty payload before closing. In in-game mode it closes at once.
		if (flag == 0) {
			new GDTip(mActivity)
					.setMessage("gd_exit_warming")
					.setOnDoubleListener("gd_cs_online_detail_no",
							"gd_cs_online_detail_yes", new GDTip.DoubleListener() {

								@Override
								public void onNegative() {
								}

								@Override
								public void onPositive() {
									handlerCallback(12, "");
									mActivity.finish();
								}
							}).show();
		} else {
			mActivity.finish();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		back();
	}

	@Override
	public boolean isBackPressed() {
		return false;
	}

	/**
	 * Reads the HashMap stored under "PROXY_INTENT_DATA". If both keys are present, "user" wins.
	 * Its JSON is parsed as GDExtraUserParams for the User and userId, and flag becomes 0. With
	 * only "userId", flag becomes 1. With neither key, it reports 400 and returns false.
	 */
	public boolean getIntentParams() {
		@SuppressWarnings("unchecked")
		HashMap<String, String> mapIntent = (HashMap<String, String>) getIntent()
				.getExtras().getSerializable("PROXY_INTENT_DATA");
		if (mapIntent.containsKey(EXTRA_USER)) {
			user = JSON.parseObject(mapIntent.get(EXTRA_USER),
					GDExtraUserParams.class).getUser();
			userId = user.getUserId();
			flag = 0;
		} else if (!mapIntent.containsKey("userId")) {
			showParamsError(400);
			return false;
		} else {
			userId = mapIntent.get("userId");
			flag = 1;
		}
		return true;
	}

	/**
	 * With no history the whole bottom area is hidden. Otherwise each button is shown and labelled
	 * only if its entry exists. For example, one history shows gd_history0 with its name and hides
	 * gd_history1 with null text.
	 */
	private void showHistorys(List<GDServerInfo> histories) {
		if (histories == null || histories.size() == 0) {
			gd_bottom.setVisibility(View.INVISIBLE);
		} else {
			int length = histories.size();
			gd_history0.setVisibility(length >= 1 ? View.VISIBLE : View.INVISIBLE);
			gd_history0
					.setText(gd_history0.getVisibility() == View.VISIBLE ? histories
							.get(0).getServerName() : null);
			gd_history1.setVisibility(length >= 2 ? View.VISIBLE : View.INVISIBLE);
			gd_history1
					.setText(gd_history1.getVisibility() == View.VISIBLE ? histories
							.get(1).getServerName() : null);
		}
	}

	/**
	 * Copies the picked GDServerInfo into the Server type that the callbacks serialize. The name
	 * moves from getServerName to setServername.
	 */
	private Server gdServer2Server(GDServerInfo gdServer) {
		Server sdServer = new Server();
		sdServer.setStatus(gdServer.getStatus());
		sdServer.setAddress(gdServer.getAddress());
		sdServer.setGamecode(gdServer.getGamecode());
		sdServer.setPort(gdServer.getPort());
		sdServer.setRepairNoticeContext(gdServer.getRepairNoticeContext());
		sdServer.setServercode(gdServer.getServercode());
		sdServer.setServername(gdServer.getServerName());
		return sdServer;
	}

	/**
	 * Only status 1 can be chosen. Any other status shows a maintenance tip with a single confirm
	 * button and keeps the screen open.
	 */
	private void checkServer(int status) {
		if (status == 1) {
			Server server = gdServer2Server(serverInfo);
			// The server code is saved through the action before the result is sent back and the
			// screen closes.
			mAction.saveServer(server.getServercode());
			GDToast.showToast(mActivity,
					mAction.getString("gd_service_choose")
							+ server.getServername());
			if (flag == 0) {
				handlerCallback(1,
						GDUtil.toJson(user, server));
			} else {
				handlerCallback(2,
						GDUtil.toExtraJson(server));
			}
			getActivity().finish();
		} else {
			new GDTip(mActivity).setMessage("gd_server_maintain_wraning")
					.setOnSingleListener("gd_confirm", null).show();
		}
	}

}

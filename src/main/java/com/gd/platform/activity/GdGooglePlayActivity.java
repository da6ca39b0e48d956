/*
 * Shows a list of in-app purchase items and runs the purchase through an IabHelper. init starts
 * the helper setup, and a successful setup asks the action for the server's item list. A 405
 * response with items is passed on, with the helper, to action.getGPItemList. A 406 response fills
 * the list adapter, and the adapter calls buy for a chosen row. A 704 response reports the
 * purchase result. Missing or empty lists open a dialog whose retry fetches the items again and
 * whose OK closes the screen.
 */
package com.gd.platform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gd.adUtils.GDEventUtil;
import com.gd.core.GData;
import com.gd.platform.action.GDGooglePayAction;
import com.gd.platform.adapter.GDGooglePlayAdapter;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.dialog.GDGooglePayDialog;
import com.gd.platform.dto.GDGpPayItem;
import com.gd.platform.dto.GDServerInfo;
import com.gd.platform.pay.gp.GooglePayBuyCallBack;
import com.gd.platform.pay.gp.IabHelper;
import com.gd.platform.pay.gp.IabResult;
import com.gd.platform.util.GDLog;
import com.gd.platform.view.GDBaseActivity;
import com.gd.sdk.dto.GDRoleIdInfo;
import com.gd.utils.ResLoader;

import java.util.List;

public class GdGooglePlayActivity extends GDBaseActivity implements GooglePayBuyCallBack, GDGooglePayDialog.GDGooglePayDialogListener{
	private Button gd_header_back;
	private Button gd_header_close;
	private TextView gd_header_title;
	private ListView gd_gp_list;
	
	private GDGooglePlayAdapter adapter;
	private GDGooglePayAction action;
	private GDServerInfo server;
	private GDRoleIdInfo role;
	private List<GDGpPayItem> items;
	
	private IabHelper mHelper;
	private GDGooglePayDialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void requestSuccess(GData result) {
		switch (result.getRequestType()) {
		case 405:
			// An absent or empty "items" list opens the retry dialog instead.
			List<GDGpPayItem> mitems = (List<GDGpPayItem>)result.getData().get("items");
			if(mitems != null && mitems.size() > 0) {
				action.getGPItemList(mitems, mHelper);
			}else {
				dialog.show();
			}
			break;
		case 406:
			showPayItem(result);
			break;
		case 704:
			// Code 1000 means success, and "result" holds JSON text with "state" and "point". The
			// purchase event, with point as the amount, is sent only when state is true.
			// handlerCallback type 3 receives msg on success and on failure.
			int code = (int) result.getData().get("code");
			String msg = (String) result.getData().get("result");
			if(code == 1000) {
				showToast("gd_gp_pay_success");
				boolean state = JSON.parseObject(msg).getBoolean("state");
				int money = JSON.parseObject(msg).getIntValue("point");
				if(state){
					GDEventUtil.getInstance().adPurchaseEvent(this,money);
				}
			}else {
				showToast("gd_gp_pay_failed");
			}
			handlerCallback(3, msg);
			break;
		}
	}

	@Override
	public void requestFail(GData result) {
		switch (result.getRequestType()) {
		// Only a 703 failure shows a message; other failed request types are ignored.
		case 703:
			showToast("gd_gp_get_order_failed");
			break;
		}
	}

	@Override
	public void init() {
		gd_header_back.setVisibility(View.GONE);
		gd_header_close.setVisibility(View.VISIBLE);
		gd_header_close.setOnClickListener(this);
		gd_header_title.setText(ResLoader.getString(this,"gd_gp_title"));
		
		// server and role are read once here and reused by the setup callback, onRetry and buy.
		server = GDAppInfo.getInstance().getServer(getActivity());
		role = GDAppInfo.getInstance().getRoleInfo(getActivity());
		// 初始化支付接口
		mHelper = new IabHelper(getActivity());
		// Setup completes asynchronously. The item fetch starts only after it succeeds, and a
		// failure closes the activity.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				if(result.isSuccess()) {
					GDLog.log("setup");
					action.getGDItemList(server.getServercode(), role.getRoleId());
				}else {
					showToast("gd_gp_init_failed");
					finish();
				}
			}
		});
		action.setActivity(this);
		// The action gets the same helper, so its store lookups and purchases use this setup.
		action.setmHelper(mHelper);
		dialog = new GDGooglePayDialog(getActivity(), this);
	}

	@Override
	public void bindListener() {

	}

	@Override
	public void onClick(View v) {
		if(v == gd_header_close) {
			getActivity().finish();
		}
	}

	public void showPayItem(GData result) {
		// This response uses the key "gpitems", not "items" as in the 405 case.
		this.items = (List<GDGpPayItem>) result.getData().get("gpitems");
        if(this.items != null && this.items.size() > 0) {
        	adapter = new GDGooglePlayAdapter(this, this.items, action, this);
    		gd_gp_list.setAdapter(adapter);
        }else {
        	dialog.show();
        }
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mHelper != null) mHelper.dispose();
		// Nulling the helper makes a later onActivityResult return early instead of using a
		// disposed helper.
		mHelper = null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(mHelper == null){
			return;
		}

		// Results the helper does not consume go to the base class.
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			GDLog.log("onActivityResult handled by IABUtil.");
		}
	}

	// GooglePayBuyCallBack start
	@Override
	public void buy(int position) {
		// position indexes the adapter's item list; the purchase carries the current server code
		// and role id.
		action.launchPurchaseFlow(position, server.getServercode(), role.getRoleId());
	}

	// GooglePayBuyCallBack end

	// GDGooglePayDialog start
	@Override
	public void onRetry() {
		dialog.cancel();
		// Retry restarts from the item fetch, not from helper setup.
		action.getGDItemList(server.getServercode(), role.getRoleId());
	}

	@Override
	public void onOK() {
		finish();
	}
	// GDGooglePayDialog end

	@Override
	public int getScreenOrientation() {
		return GDAppInfo.getInstance().getPluginParams(getActivity()).getOrientationPay();
	}
}

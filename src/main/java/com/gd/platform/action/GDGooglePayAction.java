/*
 * Drives an in-app purchase through the game server and the Google Play billing helper. Call
 * setActivity and setmHelper first. getGDItemList (request 405) then fetches the role's items,
 * getGPItemList keeps only the items Google Play knows, and launchPurchaseFlow asks the server for
 * an order (703). When the order succeeds, the billing flow starts. A finished purchase is
 * consumed and reported to the server through pay (704); an already-owned item triggers an
 * inventory query that consumes every pending purchase. Results reach callers through the shared
 * map and changedNativeData.
 */
package com.gd.platform.action;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.gd.core.GDPostBean;
import com.gd.gdinfo.GDInfo;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.dto.GDGpPayItem;
import com.gd.platform.pay.gp.Base64;
import com.gd.platform.pay.gp.IabHelper;
import com.gd.platform.pay.gp.IabResult;
import com.gd.platform.pay.gp.Inventory;
import com.gd.platform.pay.gp.Purchase;
import com.gd.platform.util.GDConfig;
import com.gd.platform.util.GDLog;
import com.gd.platform.util.GDTimeUtil;
import com.gd.platform.util.MD5;
import com.gd.platform.view.GDBaseActivity;
import com.gd.sdk.dto.GDInfoUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class GDGooglePayAction extends GDAction {

	private int index = 0;
	/**
	 * Order id returned by the 703 request; pay sends it, so it must be set before a purchase is
	 * consumed.
	 */
	private String odrerId = "";
	private GDBaseActivity activity;
	/**
	 * Items from the server, narrowed by the inventory query to those with Google Play details;
	 * launchPurchaseFlow indexes into this list.
	 */
	private List<GDGpPayItem> gpitems;
	private IabHelper mHelper;
	/**
	 * Stored by launchPurchaseFlow and reused by pay to build the authorization value.
	 */
	private String serverCode;

	public GDGooglePayAction(Context context) {
		super(context);
	}

	@Override
	public void jsonRequestHandle(JSONObject response, int requestType, int code, GDPostBean bean) {
		GDLog.log(requestType);
		map.put("code", code);
		HashMap<String, Object> resultMap = null;
		String result = "";
		switch (requestType) {
		// The "data" string is parsed as a JSON array of GDGpPayItem; any other code adds no
		// "items" key.
		case 405:
			if (code == default_code) {
				List<GDGpPayItem> gditems = JSON
						.parseArray(response.optString("data"), GDGpPayItem.class);
				map.put("items", gditems);
			}
			break;

		// The map gets "result" as a JSON string: point comes from epoint and state is true on
		// success; otherwise point is 0 and state is false.
		case 704:
			resultMap = new HashMap<String, Object>();
			if (code == default_code) {
				resultMap.put("point", response.optInt("epoint"));
				resultMap.put("state", true);
			} else {
				resultMap.put("point", 0);
				resultMap.put("state", false);
			}
			result = JSON.toJSONString(resultMap);
			map.put("result", result);
			break;
		}
		GDLog.log("");
	}

	@Override
	public void nativeJsonRequestHandler(JSONObject response, int requestType, int code, GDPostBean bean) {
		GDLog.log("native" + requestType);
		// For any non-default code, whatever the request type, this reports changedNativeData(703,
		// false).
		if (code == default_code) {
			switch (requestType) {
			case 703:
				// The item was attached to the bean in launchPurchaseFlow, so the billing flow
				// buys the same product the order was made for.
				GDGpPayItem item = (GDGpPayItem) bean.getData().get("item");
				odrerId = response.optString("gdOrderid");
				// 1000 is the request code of the purchase flow
				mHelper.launchPurchaseFlow(activity, item.getProductid(), 1000,
						mPurchaseFinishedListener);
				break;

			default:
				break;
			}
		} else {
			changedNativeData(703, false);
		}
	}

	@Override
	public void requestFailed(VolleyError error, int requestType, GDPostBean bean) {
		GDLog.log(requestType);
	}

	@Override
	public void nativeHandle(HashMap<String, Object> mData) {
		GDLog.log("");
	}

	/**
	 * 获取角色的商品id
	 * 
	 * @param serverCode
	 * @param roleid
	 */
	public void getGDItemList(String serverCode, String roleid) {
		GDInfoUser user = GDAppInfo.getInstance().getUserInfo(context);
		if (user != null) {
			String sessionid = user.getSessionid();
			String token = user.getToken();
			String gamecode = GDAppInfo.getInstance().getGameCode(context);
			String language = GDAppInfo.getInstance().getLanguage(context);
			String timestamp = GDTimeUtil.getTimestamp();
			String version = GDAppInfo.getInstance().getVersion(context);
			String platform = GDAppInfo.getInstance().getPlatform(context);
			String comefrom = "android";
			String channel = "android";
			// These values are signed in exactly this order with GDConfig.LOGIN_KEY; roleid is
			// sent in the body but not signed.
			String signature = MD5.getMD5(sessionid + token + gamecode + serverCode + version + language + platform + comefrom + channel
					+ timestamp + GDConfig.LOGIN_KEY);

			HashMap<String, String> mapBody = new HashMap<String, String>();
			mapBody.put("gamecode", gamecode);
			mapBody.put("sessionid", sessionid);
			mapBody.put("token", token);
			mapBody.put("language", language);
			mapBody.put("version", version);
			mapBody.put("servercode", serverCode);
			mapBody.put("roleid", roleid);
			mapBody.put("platform", platform);
			mapBody.put("comefrom", comefrom);
			mapBody.put("channel", channel);
			mapBody.put("timestamp", timestamp);
			mapBody.put("signature", signature);

			// Request type 405 sends the response to the first case of jsonRequestHandle.
			GDPostBean bean = new GDPostBean("https://data.sdk.example/item/get/itemList", 405, mapBody);
			jsonRequest(bean);
		}
	}

	/**
	 * 获取Google item 详情
	 * 
	 * @param items
	 * @param mHelper
	 */
	public void getGPItemList(List<GDGpPayItem> items, IabHelper mHelper) {
		// The items must come from the 405 response. The query uses the helper passed in here, not
		// the field, and its result arrives in mQueryFinishedListener.
		gpitems = items;
		ArrayList<String> skuList = new ArrayList<String>();
		for (GDGpPayItem item : gpitems) {
			skuList.add(item.getProductid());
		}
		// Details are requested for every product id; filtering happens in the listener.
		mHelper.queryInventoryAsync(true, skuList, mQueryFinishedListener);
	}

	/**
	 * Google Pay
	 * 
	 * @param index
	 * @param serverCode
	 * @param roleid
	 */
	public void launchPurchaseFlow(int index, String serverCode, String roleid) {
		// The loading indicator is shown before any check, including the early return when no user
		// is stored.
		handlerShowLoading();
		this.serverCode = serverCode;
		GDInfoUser user = GDAppInfo.getInstance().getUserInfo(context);
		if (user == null) {
			changedNativeData(703, false);
			return;
		}
		// index refers to the filtered gpitems list; a value outside it throws.
		GDGpPayItem item = gpitems.get(index);
		String machineid = GDInfo.getInstance().getMachineID(context);
		String sessionid = user.getSessionid();
		String token = user.getToken();
		String gamecode = GDAppInfo.getInstance().getGameCode(context);
		// A null game item id becomes empty, and the payType field is then left out of the body.
		String payType = item.getGameItemId() == null ? "" : item.getGameItemId();
		String itemid = item.getId();
		String comefrom = "android";
		String timestamp = GDTimeUtil.getTimestamp();
		// machineid, sessionid, token, itemid, gamecode, serverCode, comefrom and timestamp are
		// signed in this order; platform, roleid and payType are not signed.
		String signature = MD5.getMD5(machineid + sessionid + token + itemid + gamecode + serverCode + comefrom + timestamp
				+ GDConfig.LOGIN_KEY);
		HashMap<String, String> body = new HashMap<String, String>();
		body.put("machineid", machineid);
		body.put("sessionid", sessionid);
		body.put("token", token);
		body.put("gamecode", gamecode);
		body.put("itemid", itemid);
		body.put("comefrom", comefrom);
		body.put("platform", GDAppInfo.getInstance().getPlatform(context));
		body.put("timestamp", timestamp);
		body.put("signature", signature);
		body.put("servercode", serverCode);
		body.put("roleid", roleid);
		if (!payType.isEmpty()) {
			body.put("payType", payType);
		}

		GDPostBean bean = new GDPostBean("https://pay.sdk.example/google/order", 703, body);
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("item", item);
		// The 703 response is handled in nativeJsonRequestHandler, which reads the item back from
		// this data map.
		bean.setNative(true);
		bean.setData(data);
		jsonRequest(bean);
	}

	public void pay(String sdkToken, int status) {
		// The authorization value is Base64 of gamecode:serverCode:version:android:platform. For
		// example, game g1, server s2, version 3 and platform p give g1:s2:3:android:p before
		// encoding.
		String auth = GDAppInfo.getInstance().getGameCode(context) + ":" + this.serverCode + ":"
				+ GDAppInfo.getInstance().getVersion(context) + ":android:" + GDAppInfo.getInstance().getPlatform(context);
		String authorization = Base64.encode(auth.getBytes());
		HashMap<String, String> body = new HashMap<String, String>();
		body.put("authorization", authorization);
		// The purchase JSON is sent Base64-encoded with its status and tied to the order id from
		// the 703 response.
		body.put("sdkOriginal", Base64.encode(sdkToken.getBytes()));
		body.put("sdkStatus", status + "");
		body.put("gdOrderid", this.odrerId);
		GDPostBean bean = new GDPostBean("https://pay.sdk.example/google/pay", 704, body);
		jsonRequest(bean);
	}

	IabHelper.QueryInventoryFinishedListener mQueryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			GDLog.log(result);
			GDLog.log(result.isFailure());
			// Both branches call changedNativeData(406, true); a failed query leaves gpitems
			// unfiltered and adds no "gpitems" key.
			if (result.isFailure()) {
				changedNativeData(406, true);
			} else {
				List<GDGpPayItem> mItems = new ArrayList<GDGpPayItem>();
				GDLog.log(gpitems);
				for (GDGpPayItem item : gpitems) {
					if (inventory.getSkuDetails(item.getProductid()) != null) {
						mItems.add(item);
					}
				}
				gpitems = mItems;
				GDLog.log(mItems);
				// When Google Play knows none of the products, the map gets no "gpitems" key.
				if (gpitems.size() > 0) {
					map.put("gpitems", gpitems);
				}
				changedNativeData(406, true);
			}
		}
	};

	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			// For an item already owned, the inventory is queried so that pending purchases are
			// consumed and reported.
			if (result.isAlready()) {
				handlerShowLoading();
				queryInventoryAsync();
			} else if (result.isSuccess()) {
				handlerShowLoading();
				consumeAsync(purchase);
			} else {
				handlerCancelLoading();
				activity.showToastForStr(result.getMessage());
				// Callback 3 with point 0 and state false matches the failure result built for
				// request 704.
				activity.handlerCallback(3, "{\"point\":0,\"state\":false}");
			}
		}
	};

	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			if (result.isSuccess()) {
				// Status 1 is sent for every consumed purchase, whether it came from a new
				// purchase or from pending ones.
				pay(purchase.getOriginalJson(), 1);
			} else {
				handlerCancelLoading();
				activity.showToastForStr(result.getMessage());
				activity.handlerCallback(3, "{\"point\":0,\"state\":false}");
			}
		}
	};

	IabHelper.OnConsumeMultiFinishedListener mConsumeMultiFinishedListener = new IabHelper.OnConsumeMultiFinishedListener() {
		public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {
			// Loading is cancelled first, and then each successful consume leads to its own pay
			// request.
			handlerCancelLoading();
			for (int i = 0; i < purchases.size(); i++) {
				mConsumeFinishedListener.onConsumeFinished(purchases.get(i), results.get(i));
			}
		}
	};

	public void consumeAsync(Purchase purchase) {
		mHelper.consumeAsync(purchase, mConsumeFinishedListener);
	}

	public void consumeAllAsync(List<Purchase> purchases) {
		mHelper.consumeAsync(purchases, mConsumeMultiFinishedListener);
	}

	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			if (result.isFailure()) {
				handlerCancelLoading();
			} else {
				// Every purchase still owned is consumed; a failed query only hides the loading
				// indicator.
				consumeAllAsync(inventory.getAllPurchase());
			}
		}
	};

	public void queryInventoryAsync() {
		mHelper.queryInventoryAsync(mGotInventoryListener);
	}

	/**
	 * Must be set before a purchase finishes, because the listeners show toasts and send callbacks
	 * through it.
	 */
	public void setActivity(GDBaseActivity activity) {
		this.activity = activity;
	}

	/**
	 * Must be set before launchPurchaseFlow, since its 703 response uses the helper to start the
	 * billing flow.
	 */
	public void setmHelper(IabHelper mHelper) {
		this.mHelper = mHelper;
	}
}

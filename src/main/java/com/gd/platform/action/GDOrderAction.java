/*
 * Fetches the signed-in user's recharge orders and hands a filtered list back through the shared
 * result map. getStoreList builds a signed request from the stored session and token, and
 * jsonRequestHandle or requestFailed later fills the map from getMap. The requested status is
 * echoed into the map on both paths, so the caller can match a result to its query. Orders with
 * status 0 are dropped before the list is stored.
 */
package com.gd.platform.action;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.gd.core.GDPostBean;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.constant.GDRequestCode;
import com.gd.platform.dto.GDOrderInfo;
import com.gd.platform.util.GDConfig;
import com.gd.platform.util.GDTimeUtil;
import com.gd.platform.util.MD5;
import com.gd.utils.ResLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GDOrderAction extends GDAction {

	public GDOrderAction(Context context) {
		super(context);
	}

	@Override
	public void jsonRequestHandle(JSONObject response, int requestType, int code, GDPostBean bean) {
		Map<String, Object> map = getMap();

		map.put("code", code);
		if (requestType == GDRequestCode.GD_REQUEST_CODE_GET_STORES) {
			map.put("status", bean.getBodyMap().get("status"));
			if (code == 1000) {
				// On code 1000 the data field is parsed as an array of GDOrderInfo; if it parses
				// to null or to an empty array, "list" is still set to an empty ArrayList.
				List<GDOrderInfo> orderList = JSON.parseArray(response.optString("data"), GDOrderInfo.class);
				ArrayList<GDOrderInfo> list = new ArrayList<GDOrderInfo>();
				if (orderList != null && orderList.size() > 0) {
					// 去除未支付的订单
					for (GDOrderInfo order : orderList) {
						// Keeps every order whose status is not 0. For example, statuses 0, 1, 2
						// leave two orders.
						if (order.getStatus() != 0) {
							list.add(order);
						}
					}
				}
				map.put("list", list);
			} else {
				// Joins the failure text, the error-code label and the numeric code with no
				// separator.
				map.put("msg", getString("gd_request_fail") + getString("gd_error_code") + code);
			}
		}

	}

	@Override
	public void requestFailed(VolleyError error, int requestType, GDPostBean bean) {
		Map<String, Object> map = getMap();
		// The status is echoed on network failure as well, so this result can also be matched to
		// its query.
		map.put("status", bean.getBodyMap().get("status"));
		map.put("msg", getString("gd_network_fail"));
	}

	/**
	 * 获取充值订单列表
	 * 
	 * @param status
	 *            订单状态
	 * @param startTime
	 *            开始时间
	 * @param endTime
	 *            结束时间
	 */
	public void getStoreList(Activity activity, String status, String startTime, String endTime) {
		HashMap<String, String> body = new HashMap<String, String>();

		// getUserInfo is dereferenced without a null check, so a user must be signed in before
		// this is called.
		String sessionId = GDAppInfo.getInstance().getUserInfo(activity).getSessionid();
		String token = GDAppInfo.getInstance().getUserInfo(activity).getToken();
		String gamecode = GDAppInfo.getInstance().getGameCode(context);
		String platform = GDAppInfo.getInstance().getPlatform(context);

		String comefrom = "android";
		String timestamp = GDTimeUtil.getTimestamp();

		body.put("gamecode", gamecode);
		body.put("sessionid", sessionId);
		body.put("token", token);
		body.put("platform", platform);
		body.put("comefrom", comefrom);
		body.put("timestamp", timestamp);
		// Asks for only the first page, with up to 100 orders.
		body.put("pageId", "0");
		body.put("pageSize", "100");
		body.put("status", status);
		body.put("startTime", startTime);
		body.put("endTime", endTime);

		// The signature covers session, token, game code, platform, source and timestamp plus the
		// login key; paging, status and the time range are sent but not signed.
		StringBuffer sb = new StringBuffer(sessionId);
		sb.append(token).append(gamecode).append(platform).append(comefrom).append(timestamp)
				.append(GDConfig.LOGIN_KEY);
		String signature = MD5.getMD5(sb.toString());
		body.put("signature", signature);

		GDPostBean bean = new GDPostBean(GDConfig.GET_STORES, GDRequestCode.GD_REQUEST_CODE_GET_STORES, body);
		bean.setShowLoading(false);
		jsonRequest(bean);
	}

	public String getString(String resName) {
		return ResLoader.getString(context, resName);
	}

}

/*
 * Loads the payment channels for a server and player level and groups them into pages for display.
 * getPayList sends a request with code 405, but only when a user is stored. jsonRequestHandle
 * parses the returned items, runs them through getAllList, and puts the pages and the bean into
 * the result map. getAllList puts a GP entry first unless the platform is "Other" and limits each
 * page to four entries, closing a full page with a More entry.
 */
package com.gd.platform.action;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.gd.core.GDApplication;
import com.gd.core.GDPostBean;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.dto.GDPayItem;
import com.gd.platform.util.GDLog;
import com.gd.platform.util.GDTimeUtil;
import com.gd.sdk.dto.GDInfoUser;
import com.gd.utils.ResLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class GDPayAction extends GDAction {

	public GDPayAction(Context context) {
		super(context);

	}

	@Override
	public void jsonRequestHandle(JSONObject response, int requestType, int code, GDPostBean bean) {
		if (requestType == 405) {
			List<GDPayItem> items = JSON.parseArray(response.optString("data"), GDPayItem.class);
			List<List> allList = getAllList(items);
			map.put("items", allList);
			map.put("bean", bean);
		}
		GDLog.log("");
	}

	@Override
	public void requestFailed(VolleyError error, int requestType, GDPostBean bean) {
		GDLog.log("");
	}

	public void getPayList(String servercode, String level) {
		// 判断是否登陆
		GDInfoUser user = GDAppInfo.getInstance().getUserInfo(context);
		// With no stored user, no request is sent and nothing is reported back.
		if (user != null) {
			HashMap<String, String> body = new HashMap<String, String>();

			String gamecode = GDAppInfo.getInstance().getGameCode(context);
			String language = GDAppInfo.getInstance().getLanguage(context);
			String platform = GDAppInfo.getInstance().getPlatform(context);
			String comefrom = "android";
			String sessionid = user.getSessionid();
			String token = user.getToken();
			GDApplication.getInstance().getPackageName();
			String timestamp = GDTimeUtil.getTimestamp();

			body.put("gamecode", gamecode);
			body.put("language", language);
			body.put("platform", platform);
			body.put("comefrom", comefrom);
			body.put("sessionid", sessionid);
			body.put("token", token);
			body.put("servercode", servercode);
			body.put("timestamp", timestamp);
			body.put("level", level);

			GDPostBean bean = new GDPostBean("https://data.playhub.example/payChannel/getGamePayChannel", 405, body);
			bean.setTime(30000);
			jsonRequest(bean);
		}
	}

	/**
	 * Each inner list is one page of at most four entries: type 0 is the GP entry, type 1 a
	 * channel and type 2 the More entry. For example, with GP shown and six channels a to f, the
	 * page [GP,a,b,c] is full when d arrives, so c is moved off, More is added and the page
	 * closes. The result is [[GP,a,b,More],[c,d,e,f]].
	 */
	public List<List> getAllList(List<GDPayItem> items) {
		List<List> allItemList = new ArrayList<List>();
		List<GDPayItem> list = new ArrayList<GDPayItem>();
		// 添加GP规格
		if (!GDAppInfo.getInstance().getPlatform(context).equals("Other")) {
			GDPayItem gpItem = new GDPayItem();
			gpItem.setType(0);
			gpItem.setName(ResLoader.getString(context, "gd_gp_title"));
			list.add(gpItem);
		}
		// 添加More选项
		GDPayItem moreItem = new GDPayItem();
		moreItem.setType(2);
		moreItem.setName(ResLoader.getString(context, "gd_pay_more"));
		// 包装所有规格
		int index = 0;
		if (items != null && items.size() > 0) {
			for (GDPayItem item : items) {
				if (list.size() >= 4) {
					GDPayItem remove = list.remove(list.size() - 1);
					list.add(moreItem);
					allItemList.add(list);
					list = new ArrayList<GDPayItem>();
					list.add(remove);
				}
				item.setType(1);
				list.add(item);
				index++;
				// The last page is added only after the final item, because a page otherwise
				// closes only when it overflows; the last page can hold four channels with no More
				// entry.
				if (index == items.size()) {
					allItemList.add(list);
				}
			}
		} else {
			// With no items the result is a single page holding only the GP entry, or one empty
			// page on the "Other" platform.
			allItemList.add(list);
		}
		return allItemList;
	}

}

/*
 * Downloads the list of phone area codes and caches it. getPhoneArea posts an unsigned body with
 * language, origin, platform and timestamp. jsonRequestHandle parses the "data" array by hand into
 * GDPhoneAreaCodeInfo objects, publishes the list in the shared map and saves it through
 * GDAppInfo.
 */
package com.gd.platform.action;

import android.content.Context;

import com.android.volley.VolleyError;
import com.gd.core.GDPostBean;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.constant.GDRequestCode;
import com.gd.platform.dto.GDPhoneAreaCodeInfo;
import com.gd.platform.util.GDTimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GDGetPhoneAreaAction extends GDAction {

	public GDGetPhoneAreaAction(Context context) {
		super(context);
	}


	/**
	 * 获取手机区号
	 */
	public void getPhoneArea() {
		String language = GDAppInfo.getInstance().getLanguage(context);
		HashMap<String, String> mapBody = new HashMap<String, String>();
		mapBody.put("language", language);
		mapBody.put("comefrom", "android");
		mapBody.put("platform", GDAppInfo.getInstance().getPlatform(context));
		mapBody.put("timestamp", GDTimeUtil.getTimestamp());
		// No response class is set, so the handler reads the raw JSON response rather than
		// bean.getObj().
		GDPostBean bean = new GDPostBean("https://data.sdk.example/enum/getPhoneArea", GDRequestCode.GD_REQUEST_CODE_GET_PHONE_AREA);
		bean.setShowLoading(false);
		bean.setBodyMap(mapBody);
		jsonRequest(bean);
	}

	@Override
	public void jsonRequestHandle(JSONObject response, int requestType, int code, GDPostBean bean) {
		Map<String, Object> map = getMap();
		map.put("code", code);
		if (requestType == GDRequestCode.GD_REQUEST_CODE_GET_PHONE_AREA && code == 1000) {
			try {
				List<GDPhoneAreaCodeInfo> listData = new ArrayList<>();
				JSONArray dataArray = response.getJSONArray("data");
				// Each entry must hold name, value and comments; getString throws when one is
				// missing, which stops parsing for the whole list.
				for (int i = 0; i < dataArray.length(); i++) {
					GDPhoneAreaCodeInfo info = new GDPhoneAreaCodeInfo();
					JSONObject json = dataArray.getJSONObject(i);
					info.setName(json.getString("name"));
					info.setValue(json.getString("value"));
					info.setComments(json.getString("comments"));
					listData.add(info);
				}
				// The list goes into the map before it is saved, so an error during saving still
				// leaves the parsed data for the caller.
				map.put("data", listData);
				GDAppInfo.getInstance().savePhoneAreaCode(context, listData);
			} catch (Exception e) {
				// After a parse error the map holds only "code", with no "data" key, and nothing
				// is saved.
				e.printStackTrace();
			}
		}
	}

	@Override
	public void requestFailed(VolleyError error, int requestType, GDPostBean bean) {
		
	}
}

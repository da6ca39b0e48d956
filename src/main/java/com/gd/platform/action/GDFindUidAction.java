/*
 * Checks a guest account by its shown ID and random password. checkUid posts a signed request, and
 * when the server answers 2009, jsonRequestHandle collects the usernames under that ID into the
 * map. Failed requests are ignored.
 */
package com.gd.platform.action;

import android.content.Context;

import com.android.volley.VolleyError;
import com.gd.core.GDPostBean;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.constant.GDRequestCode;
import com.gd.platform.util.GDTimeUtil;
import com.gd.platform.util.MD5;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GDFindUidAction extends GDAction {

	public GDFindUidAction(Context context) {
		super(context);
	}

	public void checkUid(String gdUid, String randPwd){
		HashMap<String, String> map = new HashMap<String, String>();
		String gameCode = GDAppInfo.getInstance().getGameCode(context);
		String siteCode = "gd";
		String timestamp = GDTimeUtil.getTimestamp();
		// The signature is the MD5 of showid, game code, site code "gd", randPwd, timestamp and
		// the key, concatenated in that order with no separators. Changing the order or any value
		// changes the hash.
		String sign = MD5.getMD5(gdUid + gameCode + siteCode + randPwd + timestamp + "SIGN_KEY_PLACEHOLDER");
		
		map.put("showid", gdUid);
		map.put("gamecode", gameCode);
		map.put("sitecode", siteCode);
		map.put("randPwd", randPwd);
		map.put("timestamp", timestamp);
		map.put("language", GDAppInfo.getInstance().getLanguage(context));
		map.put("comefrom", "android");
		map.put("platform", GDAppInfo.getInstance().getPlatform(context));
		map.put("signature", sign);
		
		GDPostBean postBean = new GDPostBean("https://user.sdkservice.example/user/checkTouristPwd", GDRequestCode.GD_REQUEST_CODE_CHECK_UID);
		postBean.setBodyMap(map);
    	jsonRequest(postBean);
	}
	
	@Override
	public void jsonRequestHandle(JSONObject json, int requestId, int code, GDPostBean post) {
		// Writes into the inherited map field rather than calling getMap().
		map.put("code", code);
		switch (requestId) {
		case GDRequestCode.GD_REQUEST_CODE_CHECK_UID:
			// Only 2009 carries data: each object in the "data" array supplies one "username". A
			// malformed entry throws JSONException, which is printed, and "username" stays unset
			// even if earlier names parsed.
			if (code == 2009) {
				try {
					List<String> usernameList = new ArrayList<String>();
					// 获取json元素
					JSONArray jArray = json.getJSONArray("data");
					for (int i = 0; i < jArray.length(); i++) {
						String userName = jArray.getJSONObject(i).getString("username");
						usernameList.add(userName);
					}
					// 将要存储的用户名放在map里面
					map.put("username", usernameList);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void requestFailed(VolleyError error, int requestId, GDPostBean post) {
		
	}

}

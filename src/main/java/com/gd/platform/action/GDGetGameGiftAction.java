/*
 * Requests a gift package for one server and gift id on behalf of the stored user. getGameGift
 * signs and posts the request. jsonRequestHandle puts the result code into the shared map and, on
 * success or code 5001, adds the parsed GDGetGameGift object. Nothing is sent without a stored
 * user, and failures are ignored.
 */
package com.gd.platform.action;

import android.content.Context;

import com.android.volley.VolleyError;
import com.gd.core.GDPostBean;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.constant.GDRequestCode;
import com.gd.platform.dto.GDGetGameGift;
import com.gd.platform.util.GDTimeUtil;
import com.gd.platform.util.MD5;
import com.gd.sdk.dto.GDInfoUser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GDGetGameGiftAction extends GDAction {

	public GDGetGameGiftAction(Context context) {
		super(context);
	}

	/**
	 * 获取礼包
	 * 
	 * @param serverCode
	 * @param id
	 */
	public void getGameGift(String serverCode, String id) {
		GDInfoUser user = GDAppInfo.getInstance().getUserInfo(context);
		// Without a stored user the call returns silently and no handler call follows.
		if (user != null) {
			String sessionid = user.getSessionid();
			String token = user.getToken();
			String gameCode = GDAppInfo.getInstance().getGameCode(context);
			String language = GDAppInfo.getInstance().getLanguage(context);
			String timestamp = GDTimeUtil.getTimestamp();
			// The signature joins sessionid, token, gameCode, serverCode, id and timestamp with a
			// fixed suffix; language is sent in the body but is not part of the signed string.
			String signature = MD5.getMD5(sessionid + token + gameCode + serverCode + id + timestamp + "SIGN_KEY_PLACEHOLDER");

			HashMap<String, String> mapBody = new HashMap<String, String>();
			mapBody.put("sessionid", sessionid);
			mapBody.put("token", token);
			mapBody.put("gamecode", gameCode);
			mapBody.put("servercode", serverCode);
			mapBody.put("language", language);
			mapBody.put("id", id);
			mapBody.put("comefrom", "android");
			mapBody.put("platform", GDAppInfo.getInstance().getPlatform(context));
			mapBody.put("timestamp", timestamp);
			mapBody.put("signature", signature);

			GDPostBean bean = new GDPostBean("https://activity.sdk.example/active/getGamePackageNum", GDRequestCode.GD_REQUEST_CODE_GET_GAME_GIFT);
			bean.setBodyMap(mapBody);
			// jsonRequestHandle casts bean.getObj() to this type, so the two must stay in step.
			bean.setClazz(GDGetGameGift.class);
			bean.setShowLoading(false);
			jsonRequest(bean);
		}
	}

	@Override
	public void jsonRequestHandle(JSONObject response, int requestType, int code, GDPostBean bean) {
		Map<String, Object> map = getMap();
		map.put("code", code);
		// Code 5001 is treated like 1000 here, so the map gets "data" for both; any other code
		// leaves only "code" set.
		if (requestType == GDRequestCode.GD_REQUEST_CODE_GET_GAME_GIFT && (code == 1000 || code == 5001)) {
			GDGetGameGift gdGetGameGift = (GDGetGameGift) bean.getObj();
			map.put("data", gdGetGameGift);
		}
	}

	@Override
	public void requestFailed(VolleyError error, int requestType, GDPostBean bean) {

	}
}

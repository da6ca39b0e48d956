/*
 * Resets a password using a validation code. forgetPassword posts a signed request, and a 1000
 * reply puts the submitted username back into the result map.
 */
package com.gd.platform.action;

import android.content.Context;

import com.android.volley.VolleyError;
import com.gd.core.GDPostBean;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.constant.GDRequestCode;
import com.gd.platform.util.GDTimeUtil;
import com.gd.platform.util.MD5;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GDForgetPasswordAction extends GDAction {

	public GDForgetPasswordAction(Context context) {
		super(context);
	}

	public void forgetPassword(String username,String password,String code){
		HashMap<String, String> map = new HashMap<String, String>();
		String gameCode = GDAppInfo.getInstance().getGameCode(context);
		String timestamp = GDTimeUtil.getTimestamp();
		// The signature covers username, new password, code, game code, timestamp and key,
		// concatenated in that order with no separators.
		String sign = MD5.getMD5(username + password + code + gameCode + timestamp + "SIGN_KEY_PLACEHOLDER");
		
		map.put("username", username);
		map.put("password", password);
		map.put("validCode", code);
		map.put("gamecode", gameCode);
		map.put("timestamp", timestamp);
		map.put("language", GDAppInfo.getInstance().getLanguage(context));
		map.put("comefrom", "android");
		map.put("platform", GDAppInfo.getInstance().getPlatform(context));
		map.put("signature", sign);
		
		GDPostBean postBean = new GDPostBean("https://user.sdkservice.example/user/forgotPwd", GDRequestCode.GD_REQUEST_CODE_FORGET_PASSWORD);
		postBean.setBodyMap(map);
    	jsonRequest(postBean);
	}
	
	@Override
	public void jsonRequestHandle(JSONObject json, int requestId, int code, GDPostBean post) {
		Map<String, Object> map = getMap();
		map.put("code", code);
		switch (requestId) {
		case GDRequestCode.GD_REQUEST_CODE_FORGET_PASSWORD:
			if (code == 1000) {
				// The username is read back from the post's own body map, not from the JSON reply,
				// so it is exactly the value that was sent.
				map.put("username",post.getBodyMap().get("username"));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Failures add nothing to the map; only replies reach jsonRequestHandle.
	 */
	@Override
	public void requestFailed(VolleyError error, int requestId, GDPostBean post) {
		
	}

}

/*
 * Changes the signed-in user's password by sending the old and new passwords, with the stored
 * session and token, under an MD5 signature. resetPassword sends nothing when no user is stored.
 * The handler only writes the server's result code into the map from getMap, so callers judge
 * success from that code alone. A network failure adds nothing to the map.
 */
package com.gd.platform.action;

import android.content.Context;

import com.android.volley.VolleyError;
import com.gd.core.GDPostBean;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.constant.GDRequestCode;
import com.gd.platform.util.GDTimeUtil;
import com.gd.platform.util.MD5;
import com.gd.sdk.dto.GDInfoUser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GDResetPasswordAction extends GDAction {

	public GDResetPasswordAction(Context context) {
		super(context);
	}

	/**
	 * 修改密码
	 * 
	 * @param oldPwd
	 * @param newPwd
	 */
	public void resetPassword(String oldPwd, String newPwd) {
		GDInfoUser user = GDAppInfo.getInstance().getUserInfo(context);
		if (user != null) {
			String sessionid = user.getSessionid();
			String token = user.getToken();
			String gamecode = GDAppInfo.getInstance().getGameCode(context);

			String timestamp = GDTimeUtil.getTimestamp();
			// Signs the session, token, game code, both passwords and the timestamp, in that
			// order, followed by the key; the body must carry the same values or the server's
			// check fails.
			String signature = MD5.getMD5(sessionid + token + gamecode + oldPwd + newPwd + timestamp + "YOUR_SIGN_KEY");

			HashMap<String, String> mapBody = new HashMap<String, String>();
			mapBody.put("sessionid", sessionid);
			mapBody.put("token", token);
			mapBody.put("oldPwd", oldPwd);
			mapBody.put("newPwd", newPwd);
			mapBody.put("gamecode", gamecode);
			mapBody.put("timestamp", timestamp);
			mapBody.put("language", GDAppInfo.getInstance().getLanguage(context));
			mapBody.put("comefrom", "android");
			mapBody.put("platform", GDAppInfo.getInstance().getPlatform(context));
			mapBody.put("signature", signature);
			GDPostBean bean = new GDPostBean("https://user.playhub.example/user/changePwd", GDRequestCode.GD_REQUEST_CODE_GD_RESET_PASSWORD, mapBody);
			jsonRequest(bean);
		}
	}

	@Override
	public void jsonRequestHandle(JSONObject response, int requestType, int code, GDPostBean bean) {
		Map<String, Object> map = getMap();

		map.put("code", code);

	}

	@Override
	public void requestFailed(VolleyError error, int requestType, GDPostBean bean) {

	}
}

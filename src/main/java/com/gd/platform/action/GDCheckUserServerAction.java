/*
 * Checks whether the user can enter a chosen server and stores the resulting GDServerInfo in the
 * shared result map. A successful check also records a start-game event. checkServer builds and
 * signs the request; jsonRequestHandle and requestFailed write the outcome under "code" and
 * "server". requestFailed reports a failed request as code 404.
 */
package com.gd.platform.action;

import android.content.Context;

import com.android.volley.VolleyError;
import com.gd.core.GDPostBean;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.constant.GDEventType;
import com.gd.platform.constant.GDRequestCode;
import com.gd.platform.dto.GDCheckUserServerResponse;
import com.gd.platform.dto.GDServerInfo;
import com.gd.platform.util.GDConfig;
import com.gd.platform.util.GDTimeUtil;
import com.gd.platform.util.MD5;
import com.gd.utils.ResLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GDCheckUserServerAction extends GDAction{

	public GDCheckUserServerAction(Context context) {
		super(context);
	}

	@Override
	public void jsonRequestHandle(JSONObject response, int requestType, int code, GDPostBean bean) {
		Map<String, Object> map = getMap();
		map.put("code", code);
		if (requestType == GDRequestCode.GD_REQUEST_CODE_CHECK_SERVER) {
			// Only code 1000 stores the server and records the start-game event; any other code
			// leaves just "code" in the map.
			if(code == 1000){
				GDCheckUserServerResponse gdResponse = (GDCheckUserServerResponse) bean.getObj();
				GDServerInfo server = gdResponse.getData();
				map.put("server", server);
				// handlerLogEvent runs the log upload on its own thread, so the response handling
				// here does not wait for it.
				handlerLogEvent(GDEventType.GD_EVENT_TYPE_START_GAME,null);
			}
		}
	}
	
	@Override
	public void requestFailed(VolleyError error, int requestType, GDPostBean bean) {
		Map<String, Object> map = getMap();
		// 404 is written as a local code for a failed request, so callers reading "code" cannot
		// tell it from a server-sent 404.
		map.put("code", 404);
	}

	public void checkServer(Context context, String servercode) {
		HashMap<String, String> body = new HashMap<String, String>();

		GDAppInfo gdAppInfo = GDAppInfo.getInstance();
		String sessionid = gdAppInfo.getUserInfo(context).getSessionid();
		String token = gdAppInfo.getUserInfo(context).getToken();
		String gamecode = gdAppInfo.getGameCode(context);
		String platform = GDAppInfo.getInstance().getPlatform(context);
		String comefrom = "android";
		String language = gdAppInfo.getLanguage(context);
		String timestamp = GDTimeUtil.getTimestamp();

		body.put("sessionid", sessionid);
		body.put("token", token);
		body.put("gamecode", gamecode);
		body.put("language", language);
		body.put("version", GDAppInfo.getInstance().getVersion(context));
		body.put("servercode", servercode);
		body.put("platform", platform);
		body.put("comefrom", comefrom);
		body.put("timestamp", timestamp);

		// servercode is sent in the body but not included in the signed string, which follows the
		// same order as the appoint-server request.
		StringBuffer sb = new StringBuffer(sessionid);
		sb.append(token).append(gamecode).append(platform)
				.append(comefrom).append(language)
				.append(GDAppInfo.getInstance().getVersion(context))
				.append(timestamp).append(GDConfig.LOGIN_KEY);
		body.put("signature", MD5.getMD5(sb.toString()));

		GDPostBean bean = new GDPostBean(GDConfig.GD_CHECK_SERVER, GDRequestCode.GD_REQUEST_CODE_CHECK_SERVER, body,
				GDCheckUserServerResponse.class);
		// With service handling off, a failure after retries shows an optional toast instead of
		// the retry dialog.
		bean.setHandlerService(false);
		jsonRequest(bean);
	}
	
	/**
	 * Resolves a string resource by name against the action's current context.
	 */
	public String getString(String resName){
		return ResLoader.getString(context, resName);
	}
}

/*
 * Asks the server which game server is assigned to the current user, signing the request with MD5.
 * The reply, parsed into GDAppoitServer, is copied into an SDK Server object and stored in the
 * shared result map. "code" is always stored for the request type, but "server" only on code 1000.
 * On that path "server" is null when the reply carries no data.
 */
package com.gd.platform.action;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.gd.core.GDPostBean;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.constant.GDRequestCode;
import com.gd.platform.dto.GDAppoitServer;
import com.gd.platform.dto.GDServerInfo;
import com.gd.platform.util.GDConfig;
import com.gd.platform.util.GDTimeUtil;
import com.gd.platform.util.MD5;
import com.gd.sdk.dto.Server;
import com.gd.utils.ResLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GDAppoitServerAction extends GDAction{

	public GDAppoitServerAction(Context context) {
		super(context);
	}

	@Override
	public void jsonRequestHandle(JSONObject response, int requestType, int code, GDPostBean bean) {
		Map<String, Object> map = getMap();
		map.put("code", code);
		
		// Results of other request types leave only "code" in the map.
		if(requestType == GDRequestCode.GD_REQUEST_CODE_APPOIT_SERVER){
			if(code == 1000){
				GDAppoitServer gdAppoitServer = (GDAppoitServer) bean.getObj();
				GDServerInfo gdData = gdAppoitServer.getData();

				Server server = null;
				if(gdData != null){
					server = new Server();
					server.setServercode(gdData.getServercode());
					server.setServername(gdData.getServerName());
					server.setStatus(gdData.getStatus());
					server.setPort(gdData.getPort());
					server.setAddress(gdData.getAddress());
					server.setGamecode(gdData.getGamecode());
					
					String notice = gdData.getRepairNoticeContext();
					// An empty maintenance notice is replaced by the local "gd_server_maintain"
					// string, so callers always get some notice text.
					if(!TextUtils.isEmpty(notice)){
						server.setRepairNoticeContext(notice);
					}else{
						server.setRepairNoticeContext(ResLoader.getString(context, "gd_server_maintain"));
					}
				}
				
				map.put("server", server);
			}
		}
	}

	/**
	 * Empty on purpose: no fallback code is written, so the map keeps whatever it held.
	 */
	@Override
	public void requestFailed(VolleyError error, int requestType, GDPostBean bean) {
	}

	public void appoitServer(){
		HashMap<String, String> body = new HashMap<String, String>();
		GDAppInfo gdAppInfo = GDAppInfo.getInstance();
		// The user info must already be set, since sessionid and token are read from it without a
		// null check.
		String sessionid = gdAppInfo.getUserInfo(context).getSessionid();
		String token = gdAppInfo.getUserInfo(context).getToken();
		String gamecode = gdAppInfo.getGameCode(context);
		String platform = gdAppInfo.getPlatform(context);
		String comefrom = "android";
		String language = gdAppInfo.getLanguage(context);
		String timestamp = GDTimeUtil.getTimestamp();
		String version = gdAppInfo.getVersion(context);
		
		body.put("sessionid", sessionid);
		body.put("token", token);
		body.put("gamecode", gamecode);
		body.put("language",language);
		body.put("version", version);
		body.put("platform", platform);
		body.put("comefrom", comefrom);
		body.put("timestamp", timestamp);

		// Signed order is sessionid, token, gamecode, platform, comefrom, language, version,
		// timestamp, then LOGIN_KEY; the server has to rebuild this exact order.
		StringBuffer sb = new StringBuffer(sessionid);
		sb.append(token).append(gamecode).append(platform)
		.append(comefrom).append(language).append(version)
		.append(timestamp).append(GDConfig.LOGIN_KEY);
		body.put("signature", MD5.getMD5(sb.toString()));
		
		GDPostBean bean = new GDPostBean(GDConfig.APPOIT_SERVER, GDRequestCode.GD_REQUEST_CODE_APPOIT_SERVER, body, GDAppoitServer.class);
		// With service handling off, a failure after retries shows an optional toast instead of
		// the retry dialog.
		bean.setHandlerService(false);
		jsonRequest(bean);
	}
}

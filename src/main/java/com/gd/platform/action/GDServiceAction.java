/*
 * Fetches the game server list for the signed-in user, turns it into display groups, and reports
 * the server the player picked. getServiceList and saveServer both sign session, token, game,
 * platform, source, language, version and timestamp with the login key. On a successful list,
 * jsonRequestHandle marks the last one or two servers as hot. It then builds a recommended group
 * holding the full list, followed by groups of ten from last to first, and stores the list, recent
 * servers and groups in the result map. Code 1001 passes the server's message through.
 */
package com.gd.platform.action;

import android.content.Context;

import com.android.volley.VolleyError;
import com.gd.core.GDPostBean;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.constant.GDRequestCode;
import com.gd.platform.dto.GDAppoitServer;
import com.gd.platform.dto.GDServerInfo;
import com.gd.platform.dto.GDServerListInfo;
import com.gd.platform.dto.GDServiceScopeInfo;
import com.gd.platform.util.GDConfig;
import com.gd.platform.util.GDTimeUtil;
import com.gd.platform.util.MD5;
import com.gd.utils.ResLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GDServiceAction extends GDAction {

	public GDServiceAction(Context context) {
		super(context);
	}

	@Override
	public void requestBefore() {
	}

	@Override
	public void jsonRequestHandle(JSONObject response, int requestType, int code, GDPostBean bean) {

		Map<String, Object> map = getMap();

		map.put("code", code);
		// msg starts as null and is filled in only when no servers come back or the server sends a
		// message.
		map.put("msg", null);
		map.put("isFinish", false);

		switch (requestType) {

		case GDRequestCode.GD_REQUEST_CODE_GET_SERVICE_LIST:

			switch (code) {

			case 1000:
				// A missing data block and an empty server list both give the same no-server
				// message, and neither puts a list or scopes into the map.
				if (((GDServerListInfo) bean.getObj()).getData() == null) {
					map.put("msg", getString("gd_server_no"));
					break;
				}

				if (((GDServerListInfo) bean.getObj()).getData().getServerList() == null || ((GDServerListInfo) bean.getObj()).getData().getServerList().size() == 0) {
					map.put("msg", getString("gd_server_no"));
					break;
				}

				ArrayList<GDServerInfo> list = ((GDServerListInfo) bean.getObj()).getData().getServerList();
				int listSize = list.size();
				// 设置推荐服,热门服
				if (listSize > 0 & listSize < 2) {
					list.get(list.size() - 1).setHot(true);
				} else if (listSize >= 2) {
					list.get(list.size() - 1).setHot(true);
					list.get(list.size() - 2).setHot(true);
				}
				map.put("list", list);

				ArrayList<GDServerInfo> histories = ((GDServerListInfo) bean.getObj()).getData().getNearestServerList();
				map.put("histories", histories);

				ArrayList<GDServiceScopeInfo> scopes = new ArrayList<GDServiceScopeInfo>();
				// The recommended group holds the whole list, not a subset of it.
				GDServiceScopeInfo scope = new GDServiceScopeInfo(getString("gd_service_recommend"), true, true, list);
				scopes.add(scope);

				// 每组10个服务器
				int num = 10;
				int serviceSize = list.size();
				int size;
				// The group count is the ceiling of size / 10. For example, 23 servers give 3
				// groups.
				if (serviceSize % num == 0) {
					size = serviceSize / num;
				} else {
					size = serviceSize / num + 1;
				}

				// Groups are built from the highest range down, so the last servers come first.
				// For 23 servers: i=3 takes subList(20,23), because end is the list size; i=2
				// takes subList(10,20); i=1 takes subList(0,10).
				for (int i = size; i > 0; i--) {
					int end;
					if (i == size) {
						end = serviceSize;
					} else {
						end = i * num;
					}
					// subList returns views backed by list, so later changes to list show in every
					// group.
					List<GDServerInfo> serviceInfoList = list.subList(i * num - num, end);
					// For i=3, the label outside en_US is "2" + gd_service_1 + "3" + gd_service_0;
					// the en_US label starts with gd_server and ends with gd_zero.
					String s = GDAppInfo.getInstance().getLanguage(context).equals("en_US")?
					new StringBuffer(getString("gd_server") + (i - 1)).append(getString("gd_service_1") + i).append(getString("gd_zero")).toString():
					 new StringBuffer( (i - 1) + getString("gd_service_1") + i).append(getString("gd_service_0")).toString();
					GDServiceScopeInfo scope1 = new GDServiceScopeInfo(s, false, false, serviceInfoList);
					scopes.add(scope1);
				}

				map.put("scopes", scopes);

				break;
			case 1001:
				map.put("msg", ((GDServerListInfo) bean.getObj()).getMessage());
				break;

			}

			break;
		// On a save, code 1001 only reads the parsed data, and the map keeps just the code and the
		// defaults set above.
		case GDRequestCode.GD_REQUEST_CODE_SAVE_SERVER:
			if (code == 1001) {
				((GDAppoitServer) bean.getObj()).getData();
			}
			break;
		}
	}

	@Override
	public void requestFailed(VolleyError error, int requestType, GDPostBean bean) {
		error.printStackTrace();
	}

	/**
	 * 获取服务器列表
	 */
	public void getServiceList() {
		HashMap<String, String> body = new HashMap<String, String>();
		// User info is dereferenced without a null check, so a signed-in user is required;
		// saveServer has the same requirement.
		String sessionId = GDAppInfo.getInstance().getUserInfo(context).getSessionid();
		String token = GDAppInfo.getInstance().getUserInfo(context).getToken();
		String gamecode = GDAppInfo.getInstance().getGameCode(context);
		String platform = GDAppInfo.getInstance().getPlatform(context);
		String comefrom = "android";
		String language = GDAppInfo.getInstance().getLanguage(context);
		String timestamp = GDTimeUtil.getTimestamp();
		String version = GDAppInfo.getInstance().getVersion(context);

		body.put("sessionid", sessionId);
		body.put("token", token);
		body.put("gamecode", gamecode);
		body.put("language", language);
		body.put("version", version);
		body.put("platform", platform);
		body.put("comefrom", comefrom);
		body.put("timestamp", timestamp);

		StringBuffer sb = new StringBuffer(sessionId);
		// The signature order must match the server's: session, token, game, platform, source,
		// language, version, timestamp, then the key. saveServer uses the same order and sends
		// servercode without signing it.
		sb.append(token).append(gamecode).append(platform).append(comefrom).append(language).append(version).append(timestamp).append(GDConfig.LOGIN_KEY);
		String signature = MD5.getMD5(sb.toString());
		body.put("signature", signature);

		GDPostBean bean = new GDPostBean(GDConfig.GET_SERVICE_LIST, GDRequestCode.GD_REQUEST_CODE_GET_SERVICE_LIST, body, GDServerListInfo.class);
		bean.setShowLoading(false);
		jsonRequest(bean);

	}

	/**
	 * 保存服务器
	 */
	public void saveServer(String serverCode) {
		HashMap<String, String> body = new HashMap<String, String>();
		GDAppInfo appInfo = GDAppInfo.getInstance();

		String sessionId = appInfo.getUserInfo(context).getSessionid();
		String token = appInfo.getUserInfo(context).getToken();
		String gamecode = appInfo.getGameCode(context);
		String language = appInfo.getLanguage(context);
		String version = GDAppInfo.getInstance().getVersion(context);

		String platform = GDAppInfo.getInstance().getPlatform(context);
		String comefrom = "android";
		String timestamp = GDTimeUtil.getTimestamp();

		body.put("sessionid", sessionId);
		body.put("token", token);
		body.put("gamecode", gamecode);
		body.put("language", language);
		body.put("version", version);
		body.put("servercode", serverCode);

		body.put("platform", platform);
		body.put("comefrom", comefrom);
		body.put("timestamp", timestamp);
		StringBuffer sb = new StringBuffer(sessionId);
		sb.append(token).append(gamecode).append(platform).append(comefrom).append(language).append(version).append(timestamp).append(GDConfig.LOGIN_KEY);
		String signature = MD5.getMD5(sb.toString());
		body.put("signature", signature);

		GDPostBean bean = new GDPostBean(GDConfig.SAVE_SERVER, GDRequestCode.GD_REQUEST_CODE_SAVE_SERVER, body, GDAppoitServer.class);
		bean.setHandlerService(false);
		bean.setShowLoading(false);
		jsonRequest(bean);

	}

	public String getString(String resName) {
		return ResLoader.getString(context, resName);
	}

}

/*
 * Fetches the signed-in user's game messages and marks each one with its read state. getMessage
 * builds a signed POST body and hands it to jsonRequest, and the response arrives in
 * jsonRequestHandle. That handler records each message id in local storage, looks up whether the
 * message has been read, and writes the result code, the unread count and the list into the shared
 * map from getMap. Failed requests are ignored.
 */
package com.gd.platform.action;

import android.content.Context;

import com.android.volley.VolleyError;
import com.gd.core.GDPostBean;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.constant.GDRequestCode;
import com.gd.platform.db.GDSystemMessageRecordDb;
import com.gd.platform.dto.GDGameSystemMessage;
import com.gd.platform.dto.GDGameSystemMessageData;
import com.gd.platform.dto.GDSystemMessageRecord;
import com.gd.platform.util.GDTimeUtil;
import com.gd.platform.util.MD5;
import com.gd.sdk.dto.GDInfoUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GDGameSystemMessageAction extends GDAction {

	public GDGameSystemMessageAction(Context context) {
		super(context);
	}

	/**
	 * 获取游戏消息
	 */
	public void getMessage() {
		GDInfoUser userInfo = GDAppInfo.getInstance().getUserInfo(context);
		// With no stored user nothing is sent, so no handler call follows.
		if (userInfo != null) {
			String sessionid = userInfo.getSessionid();
			String token = userInfo.getToken();
			String gamecode = GDAppInfo.getInstance().getGameCode(context);
			String language = GDAppInfo.getInstance().getLanguage(context);
			String timestamp = GDTimeUtil.getTimestamp();
			// The MD5 signature joins sessionid, token, gamecode, language and timestamp in this
			// order with a fixed suffix. The same values go into the body, so changing any of them
			// or their order breaks agreement with the server.
			String signature = MD5.getMD5(sessionid + token + gamecode + language + timestamp + "SIGN_KEY_PLACEHOLDER");
			HashMap<String, String> mapBody = new HashMap<String, String>();
			mapBody.put("sessionid", sessionid);
			mapBody.put("token", token);
			mapBody.put("gamecode", gamecode);
			mapBody.put("language", language);
			mapBody.put("timestamp", timestamp);
			mapBody.put("comefrom", "android");
			mapBody.put("platform", GDAppInfo.getInstance().getPlatform(context));
			mapBody.put("signature", signature);
			GDPostBean bean = new GDPostBean("https://data.sdk.example/data/getGameMessage", GDRequestCode.GD_REQUEST_CODE_SYSTEM_MESSAGE);
			bean.setBodyMap(mapBody);
			// The handler casts bean.getObj() to this same type, so the two must match.
			bean.setClazz(GDGameSystemMessage.class);
			bean.setShowLoading(false);
			jsonRequest(bean);
		}
	}

	@Override
	public void jsonRequestHandle(JSONObject response, int requestType, int code, GDPostBean bean) {
		Map<String, Object> map = getMap();
		// The code is stored for every response so callers can tell the outcomes apart; count and
		// data are added only on 1000.
		map.put("code", code);
		if (requestType == GDRequestCode.GD_REQUEST_CODE_SYSTEM_MESSAGE && code == 1000) {
			GDGameSystemMessage m = (GDGameSystemMessage) bean.getObj();
			List<GDGameSystemMessageData> data = m.getData();
			List<GDGameSystemMessageData> messageList = new ArrayList<GDGameSystemMessageData>();
			int count = 0;
			if (data != null && data.size() > 0) {
				for (GDGameSystemMessageData d : data) {
					GDSystemMessageRecord messageRecord = new GDSystemMessageRecord();
					messageRecord.setId(d.getId());
					// The read state comes from local storage, not from the server, and the id is
					// recorded before it is looked up.
					GDAppInfo.getInstance().saveSystemMessage(context, messageRecord);
					int isRead = GDAppInfo.getInstance().isSystemMessageRead(context, d.getId());
					d.setIsRead(isRead);
					// For example, three messages of which one was opened earlier give a count of
					// 2.
					if (isRead == GDSystemMessageRecordDb.NOTREAD) {
						count++;
					}
					messageList.add(d);
				}
			}
			// When the server returns no messages, count is 0 and data is an empty list.
			map.put("count", count);
			map.put("data", messageList);
		}
	}

	@Override
	public void requestFailed(VolleyError error, int requestType, GDPostBean bean) {
		
	}
}

/*
 * Restores a saved session without asking for credentials. isFreeLogin checks the config flag and
 * the stored user, and freeLogin posts the saved session id to the free-login endpoint. The show
 * name travels in the bean's data and is not sent. On code 1000, jsonRequestHandle stores it, with
 * the server's user id, login type, session and token, as user info and as a user record, and puts
 * a User into the shared map.
 */
package com.gd.platform.action;

import android.content.Context;

import com.android.volley.VolleyError;
import com.gd.core.GDPostBean;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.constant.GDEventType;
import com.gd.platform.constant.GDRequestCode;
import com.gd.platform.dto.GDFreeLogin;
import com.gd.platform.dto.GDUserRecordInfo;
import com.gd.platform.util.GDTimeUtil;
import com.gd.platform.util.MD5;
import com.gd.sdk.GDLib;
import com.gd.sdk.dto.GDInfoUser;
import com.gd.sdk.dto.User;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GDLoginFreeAction extends GDAction{

	public GDLoginFreeAction(Context context) {
		super(context);
	}
	
	/**
	 * return the saved show name when free login is enabled and a session is saved,
	 * otherwise null.
	 */
	public String isFreeLogin() {
		String username = null;
		boolean isLoginFree = GDLib.getInstance().getConfigSP(context).isLoginFree();
		if(isLoginFree){
			GDInfoUser user = GDLib.getInstance().getUserInfo(context);
			// The stored user is read through GDLib here, while the rest of the file uses
			// GDAppInfo.
			if(user != null){
				String sessionId = user.getSessionid();
				username = user.getShowname();
				// Both the session id and the show name must be present; either one missing
				// returns null.
				if(sessionId != null && username != null){
					return username;
				}
			}
		}
		return null;
	}
	
	/**
	 * request free login API with the saved session.
	 */
	public void freeLogin(String sessionid, String type, String userName, boolean isShowLoadingProcess) {
		
		final String machineid = GDAppInfo.getInstance().getMachineID(context);
		final String gamecode = GDAppInfo.getInstance().getGameCode(context);
		final String timestamp = GDTimeUtil.getTimestamp();
		// Signed fields, in order: sessionid, gamecode, machineid, type, timestamp, then a fixed
		// constant. language, comefrom and platform are sent unsigned.
		final String signature = MD5.getMD5(sessionid + gamecode + machineid + type + timestamp + "APP_SECRET_KEY");
		HashMap<String, String> mapBody = new HashMap<String, String>();
		mapBody.put("machineid", machineid);
		mapBody.put("sessionid", sessionid);
		mapBody.put("gamecode", gamecode);
		mapBody.put("type", type);
		mapBody.put("timestamp", timestamp);
		mapBody.put("language", GDAppInfo.getInstance().getLanguage(context));
		mapBody.put("comefrom", "android");
		mapBody.put("platform", GDAppInfo.getInstance().getPlatform(context));
		mapBody.put("signature", signature);
		HashMap<String, Object> mapData = new HashMap<String, Object>();
		// Kept only on the bean so the success handler can restore the show name, which this
		// request does not send.
		mapData.put("username", userName);
		GDPostBean postBean = new GDPostBean("https://user.sdk-service.example/user/freeLogin", GDRequestCode.GD_REQUEST_CODE_LOGIN_FREE);
		postBean.setBodyMap(mapBody);
		postBean.setData(mapData);
		postBean.setClazz(GDFreeLogin.class);
		// The same caller flag drives both handler-service and loading display, so they are always
		// on or off together.
		postBean.setHandlerService(isShowLoadingProcess);
		postBean.setShowLoading(isShowLoadingProcess);
		jsonRequest(postBean);
	}

	@Override
	public void jsonRequestHandle(JSONObject response, int requestType, int code, GDPostBean bean) {
		
		Map<String, Object> map = getMap();
		map.put("code", code);
		
		if(requestType == GDRequestCode.GD_REQUEST_CODE_LOGIN_FREE){
			if(code == 1000){
				//success
				final GDFreeLogin freeLogin = (GDFreeLogin) bean.getObj();
				
				GDInfoUser userInfo = new GDInfoUser();
				userInfo.setUserid(freeLogin.getUserid());
				// The stored show name is the userName passed to freeLogin, not a value from the
				// reply.
				userInfo.setShowname((String) bean.getData().get("username"));
				// currentType is used directly as an int here, while the trial and third-party
				// replies parse it from a string.
				userInfo.setLoginType(freeLogin.getCurrentType());
				userInfo.setSessionid(freeLogin.getSessionid());
				userInfo.setToken(freeLogin.getToken());
				GDAppInfo.getInstance().saveUserInfo(context, userInfo);
				
				final GDUserRecordInfo userRecordInfo = new GDUserRecordInfo();
				userRecordInfo.setUserId(freeLogin.getUserid());
				userRecordInfo.setUserName((String) bean.getData().get("username"));
				userRecordInfo.setUserLoginType(freeLogin.getCurrentType());
				userRecordInfo.setUserSessionid(freeLogin.getSessionid());
				GDAppInfo.getInstance().saveUserRecord(context, userRecordInfo);
				
				final User user = new User();
				user.setUserId(freeLogin.getUserid());
				user.setSessionId(freeLogin.getSessionid());
				user.setToken(freeLogin.getToken());
				user.setLoginType(freeLogin.getCurrentType());
				map.put("user", user);
				
				//event log
				handlerLogEvent(GDEventType.GD_EVENT_TYPE_ACCOUNT_LOGIN, null);
			}
		}
		
	}

	/**
	 * Left empty, so a transport failure leaves the shared map untouched.
	 */
	@Override
	public void requestFailed(VolleyError error, int requestType, GDPostBean bean) {
		
	}

}

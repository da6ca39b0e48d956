/*
 * Signs in a member account by posting the username, password, device and game data under an MD5
 * signature, then stores the session that comes back. loginMember builds and sends the request
 * through jsonRequest; the base class later calls jsonRequestHandle with the parsed GDMemberLogin
 * attached to the bean. On code 1000 the handler saves a GDInfoUser, a GDUserRecordInfo and any
 * bound phone or email accounts through the shared GDAppInfo singleton. It then puts a User into
 * the map from getMap and logs an account-login event. The result code goes into the map on every
 * response, including failures.
 */
package com.gd.platform.action;

import android.content.Context;

import com.android.volley.VolleyError;
import com.gd.core.GDPostBean;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.constant.GDEventType;
import com.gd.platform.constant.GDRequestCode;
import com.gd.platform.dto.GDBindingUserAccountInfo;
import com.gd.platform.dto.GDBindingUserRecord;
import com.gd.platform.dto.GDMemberLogin;
import com.gd.platform.dto.GDUserRecordInfo;
import com.gd.platform.util.GDTimeUtil;
import com.gd.platform.util.MD5;
import com.gd.sdk.dto.GDInfoUser;
import com.gd.sdk.dto.User;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GDLoginMembeAction extends GDAction {

	public GDLoginMembeAction(Context context) {
		super(context);
	}

	/**
	 * 登录
	 * @param username
	 * @param password
	 */
	public void loginMember(String username, String password){
		String machineid = GDAppInfo.getInstance().getMachineID(context);
		String gamecode = GDAppInfo.getInstance().getGameCode(context);
		String comefrom = "android";
		String timestamp = GDTimeUtil.getTimestamp();
		
		// The signature is the MD5 of these values joined in exactly this order with the key
		// appended, so changing the order or any value here breaks the match with the server.
		String signature = MD5.getMD5(username + password + gamecode + comefrom + machineid + timestamp + "YOUR_SIGN_KEY");

		HashMap<String, String> mapBody = new HashMap<String, String>();
		mapBody.put("machineid", machineid);
		mapBody.put("gamecode", gamecode);
		mapBody.put("comefrom", comefrom);
		mapBody.put("username", username);
		mapBody.put("password", password);
		mapBody.put("timestamp", timestamp);
		mapBody.put("language", GDAppInfo.getInstance().getLanguage(context));
		mapBody.put("platform", GDAppInfo.getInstance().getPlatform(context));
		mapBody.put("signature", signature);

		GDPostBean bean = new GDPostBean("https://user.playhub.example/user/phEmailLogin", GDRequestCode.GD_REQUEST_CODE_LOGIN_MEMBER, mapBody);
		// Tells the request layer which class to parse the response into; jsonRequestHandle reads
		// it back through bean.getObj() and casts it to GDMemberLogin.
		bean.setClazz(GDMemberLogin.class);
		jsonRequest(bean);

	}

	@Override
	public void jsonRequestHandle(JSONObject response, int requestType, int code, GDPostBean bean) {
		Map<String, Object> map = getMap();
		map.put("code", code);
		// Only a successful login (code 1000) changes stored state; any other code leaves just the
		// code in the map.
		if (requestType == GDRequestCode.GD_REQUEST_CODE_LOGIN_MEMBER && code == 1000) {
			GDMemberLogin memberLogin = (GDMemberLogin) bean.getObj();
			
			GDInfoUser user = new GDInfoUser();
			user.setUserid(memberLogin.getUserid());
			// The display name is the username as it was sent, read back from the request body
			// rather than taken from the response.
			user.setShowname((String) bean.getBodyMap().get("username"));
			// getCurrentType is parsed as an int here and three more times below; a null or
			// non-numeric value throws NumberFormatException before the user is saved.
			user.setLoginType(Integer.parseInt(memberLogin.getCurrentType()));
			user.setSessionid(memberLogin.getSessionid());
			user.setToken(memberLogin.getToken());
			GDAppInfo.getInstance().saveUserInfo(context, user);

			GDUserRecordInfo userRecordInfo = new GDUserRecordInfo();
			userRecordInfo.setUserId(memberLogin.getUserid());
			userRecordInfo.setUserName((String) bean.getBodyMap().get("username"));
			userRecordInfo.setUserLoginType(Integer.parseInt(memberLogin.getCurrentType()));
			userRecordInfo.setUserSessionid(memberLogin.getSessionid());
			GDAppInfo.getInstance().saveUserRecord(context, userRecordInfo);

			List<GDBindingUserAccountInfo> listBinding = memberLogin.getData();
			if (listBinding != null) {
				GDBindingUserRecord userBinding = new GDBindingUserRecord();
				userBinding.setUserId(memberLogin.getUserid());
				GDBindingUserAccountInfo bindingAccountInfo;
				int bindType;
				// Each entry overwrites the same phone or email fields, so the last entry of each
				// kind wins. For example, types 4, 1, 2 keep the phone from type 4 and the email
				// from type 2.
				for (Iterator<GDBindingUserAccountInfo> iter = listBinding.iterator(); iter.hasNext();) {
					bindingAccountInfo = iter.next();
					bindType = bindingAccountInfo.getType();
					// 4 = 手机绑定, 其余为邮箱绑定
					if (bindType == 4) {
						userBinding.setUserTypePhone(bindType);
						userBinding.setUserPhoneName(bindingAccountInfo.getUsername());
					} else {
						userBinding.setUserTypeEmail(bindType);
						userBinding.setUserEmailName(bindingAccountInfo.getUsername());
					}
				}
				GDAppInfo.getInstance().saveUserBindingAccount(context, Integer.parseInt(memberLogin.getCurrentType()),
						userBinding);
			}

			User userInfo = new User();
			userInfo.setUserId(memberLogin.getUserid());
			userInfo.setSessionId(memberLogin.getSessionid());
			userInfo.setToken(memberLogin.getToken());
			userInfo.setLoginType(Integer.parseInt(memberLogin.getCurrentType()));

			map.put("user", userInfo);
			handlerLogEvent(GDEventType.GD_EVENT_TYPE_ACCOUNT_LOGIN, null);
		}
	}

	@Override
	public void requestFailed(VolleyError error, int requestType, GDPostBean bean) {

	}
}

/*
 * Binds an email or a phone number to the stored signed-in user. It sends a signed request built
 * from that user's saved session, token and show name, and both bind methods do nothing when no
 * user is saved. jsonRequestHandle always records the response code in the shared map. On code
 * 1000 it reads userid, currentType and the data array from the raw response in parseJson, saves
 * them as the user's binding record and logs a bind event. Transport failures are ignored.
 */
package com.gd.platform.action;

import android.content.Context;

import com.android.volley.VolleyError;
import com.gd.core.GDPostBean;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.constant.GDEventType;
import com.gd.platform.constant.GDRequestCode;
import com.gd.platform.dto.GDBindingUserRecord;
import com.gd.platform.util.GDLog;
import com.gd.platform.util.GDTimeUtil;
import com.gd.platform.util.MD5;
import com.gd.sdk.dto.GDInfoUser;
import com.gd.utils.ResLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GDLoginBindingAction extends GDAction{

	public GDLoginBindingAction(Context context) {
		super(context);
	}
	
	/**
	 * Binds an email to the current user.
	 * @param email
	 * @param password(option)
	 */
	public void bindingEmail(String email, String password){
		
		final GDInfoUser user = GDAppInfo.getInstance().getUserInfo(context);
		GDLog.log("user:" + user);
		if(user != null){
			final String sessionid = user.getSessionid();
			final String token = user.getToken();
			final String machineid = GDAppInfo.getInstance().getMachineID(context);
			final String gamecode = GDAppInfo.getInstance().getGameCode(context);
			// The site code is derived from the stored user rather than passed in by the caller.
			final String sitecode = GDAppInfo.getInstance().getSitecode(user);
			final String comefrom = "android";
			final String username = email;
			final String showname = user.getShowname();
			final String timestamp = GDTimeUtil.getTimestamp();
			// The optional password is sent when given but is never part of the signature.
			final String signature = MD5.getMD5(sessionid + token + machineid + gamecode + sitecode + comefrom + username + showname + timestamp + "APP_SECRET_KEY");
			HashMap<String, String> mapBody = new HashMap<String, String>();
			mapBody.put("sessionid", sessionid);
			mapBody.put("token", token);
			mapBody.put("machineid", machineid);
			mapBody.put("gamecode", gamecode);
			mapBody.put("sitecode", sitecode);
			mapBody.put("comefrom", comefrom);
			mapBody.put("username", username);
			if(password != null){
				mapBody.put("password", password);
			}
			mapBody.put("showname", showname);
			mapBody.put("timestamp", timestamp);
			mapBody.put("language", GDAppInfo.getInstance().getLanguage(context));
			mapBody.put("platform", GDAppInfo.getInstance().getPlatform(context));
			mapBody.put("signature", signature);
			// No response class is set, so success handling reads the raw response JSON through
			// parseJson rather than a mapped object.
			GDPostBean postBean = new GDPostBean("https://user.sdk-service.example/user/emailBind", GDRequestCode.GD_REQUEST_CODE_LOGIN_BINDING_EMAIL);
			postBean.setBodyMap(mapBody);
			jsonRequest(postBean);
		}
	}
	
	/**
	 * Binds a phone number to the current user.
	 * @param phone
	 * @param password(option)
	 * @param smscode
	 */
	public void bindingPhone(String phone, String password, String smscode){
		
		final GDInfoUser user = GDAppInfo.getInstance().getUserInfo(context);
		if(user != null){
			final String sessionid = user.getSessionid();
			final String token = user.getToken();
			final String machineid = GDAppInfo.getInstance().getMachineID(context);
			final String gamecode = GDAppInfo.getInstance().getGameCode(context);
			final String sitecode = GDAppInfo.getInstance().getSitecode(user);
			final String comefrom = "android";
			final String mobile = phone;
			final String showname = user.getShowname();
			final String timestamp = GDTimeUtil.getTimestamp();
			// Unlike the email bind, smscode is signed, between showname and timestamp.
			final String signature = MD5.getMD5(sessionid + token + machineid + gamecode + sitecode + comefrom + mobile + showname + smscode + timestamp + "APP_SECRET_KEY");
			HashMap<String, String> mapBody = new HashMap<String, String>();
			mapBody.put("sessionid", sessionid);
			mapBody.put("token", token);
			mapBody.put("machineid", machineid);
			mapBody.put("gamecode", gamecode);
			mapBody.put("sitecode", sitecode);
			mapBody.put("comefrom", comefrom);
			mapBody.put("mobile", mobile);
			if(password != null){
				mapBody.put("password", password);
			}
			mapBody.put("showname", showname);
			mapBody.put("smscode", smscode);
			mapBody.put("timestamp", timestamp);
			mapBody.put("language", GDAppInfo.getInstance().getLanguage(context));
			mapBody.put("platform", GDAppInfo.getInstance().getPlatform(context));
			mapBody.put("signature", signature);
			GDPostBean postBean = new GDPostBean("https://user.sdk-service.example/user/mobileBind", GDRequestCode.GD_REQUEST_CODE_LOGIN_BINDING_PHONE);
			postBean.setBodyMap(mapBody);
			jsonRequest(postBean);
		}
	}

	@Override
	public void jsonRequestHandle(JSONObject response, int requestType, int code, GDPostBean bean) {
		
		Map<String, Object> map = getMap();
		map.put("code", code);
		
		if(requestType == GDRequestCode.GD_REQUEST_CODE_LOGIN_BINDING_EMAIL){
			//email bind response
			if(code == 1000){
				//success
				parseJson(response.toString());
				//event log
				handlerLogEvent(GDEventType.GD_EVENT_TYPE_EMAIL_BIND, null);
			}
		}else if(requestType == GDRequestCode.GD_REQUEST_CODE_LOGIN_BINDING_PHONE){
			
			if(code == 1000){
				//success
				map.put("message", ResLoader.getString(context, "gd_binding_phone_success"));
				parseJson(response.toString());
				//event log
				handlerLogEvent(GDEventType.GD_EVENT_TYPE_PHONE_BIND, null);
			}
		}
		
	}
	
	/**
	 * Rebuilds the binding record from the response: type 4 entries fill the phone fields and type
	 * 3 entries fill the email fields, with other types skipped. A missing key or wrong value type
	 * throws JSONException, which is printed and stops the save. An empty data array still saves a
	 * record holding only the user id.
	 */
	private void parseJson(String response){
		try {
			JSONObject jsonResult = new JSONObject(response);
			
			String userid = jsonResult.getString("userid");
			int currentType = jsonResult.getInt("currentType");
			JSONArray data = jsonResult.getJSONArray("data");
			
			final GDBindingUserRecord ubr = new GDBindingUserRecord();
			ubr.setUserId(userid);
			for(int i = 0; i < data.length(); i++){
				JSONObject jsonData = data.getJSONObject(i);
				String username = jsonData.getString("username");
				int type = jsonData.getInt("type");
				//4: phone
				if(type == 4){
					ubr.setUserTypePhone(type);
					ubr.setUserPhoneName(username);
				}else if(type == 3){ //email
					ubr.setUserTypeEmail(type);
					ubr.setUserEmailName(username);
				}
			}
			//save binding record
			GDAppInfo.getInstance().saveUserBindingAccount(context, currentType, ubr);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Left empty, so a transport error adds nothing to the shared map.
	 */
	@Override
	public void requestFailed(VolleyError error, int requestType, GDPostBean bean) {
		
	}

}

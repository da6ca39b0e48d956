/*
 * Binds an email or a phone number to a guest account identified by showid, so the account can be
 * recovered. Each method signs a fixed field order with MD5 and posts the body; the phone variant
 * also signs the SMS code. jsonRequestHandle writes the code into the map from getMap. For code
 * 1000 or 2009 it also echoes the email or mobile that was sent as the username, and only code
 * 1000 logs a guest-find event. A failed request leaves the map untouched.
 */
package com.gd.platform.action;

import android.content.Context;

import com.android.volley.VolleyError;
import com.gd.core.GDPostBean;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.constant.GDEventType;
import com.gd.platform.constant.GDRequestCode;
import com.gd.platform.util.GDTimeUtil;
import com.gd.platform.util.MD5;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GDTrialBindingAction extends GDAction {

	public GDTrialBindingAction(Context context) {
		super(context);
	}

	public void trialBindingEmail(String showid, String email, String password, String randPwd) {
		String machineid = GDAppInfo.getInstance().getMachineID(context);
		String gamecode = GDAppInfo.getInstance().getGameCode(context);
		// sitecode is fixed and appears both in the signature and in the body.
		String sitecode = "gd";

		String timestamp = GDTimeUtil.getTimestamp();
		// randPwd is part of the signature but password is not. The order is showid, machine id,
		// game code, site, email, randPwd, timestamp, then the key.
		String signature = MD5.getMD5(showid + machineid + gamecode + sitecode + email + randPwd + timestamp + "YOUR_SIGN_KEY");
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("showid", showid);
		bodyMap.put("machineid", machineid);
		bodyMap.put("gamecode", gamecode);
		bodyMap.put("sitecode", sitecode);
		bodyMap.put("email", email);
		bodyMap.put("password", password);
		bodyMap.put("randPwd", randPwd);
		bodyMap.put("timestamp", timestamp);
		bodyMap.put("language", GDAppInfo.getInstance().getLanguage(context));
		bodyMap.put("comefrom", "android");
		bodyMap.put("platform", GDAppInfo.getInstance().getPlatform(context));
		bodyMap.put("signature", signature);

		GDPostBean bean = new GDPostBean("https://user.playhub.example/user/forgotNEmailBind", GDRequestCode.GD_REQUEST_CODE_FIND_UID_BINDING_EMAIL);
		// The body is attached after construction; jsonRequestHandle reads the email back from it,
		// so it has to stay on this bean.
		bean.setBodyMap(bodyMap);
		jsonRequest(bean);
	}

	public void trialBindingPhone(String showid, String mobile, String password, String randPwd, String smscode) {
		String machineid = GDAppInfo.getInstance().getMachineID(context);
		String gamecode = GDAppInfo.getInstance().getGameCode(context);
		String sitecode = "gd";

		String timestamp = GDTimeUtil.getTimestamp();
		// Uses the same order as the email case, with mobile in place of email and the SMS code
		// placed just before the timestamp.
		String signature = MD5
				.getMD5(showid + machineid + gamecode + sitecode + mobile + randPwd + smscode + timestamp + "YOUR_SIGN_KEY");

		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("showid", showid);
		bodyMap.put("machineid", machineid);
		bodyMap.put("gamecode", gamecode);
		bodyMap.put("sitecode", sitecode);
		bodyMap.put("mobile", mobile);
		bodyMap.put("password", password);
		bodyMap.put("randPwd", randPwd);
		bodyMap.put("smscode", smscode);
		bodyMap.put("timestamp", timestamp);
		bodyMap.put("language", GDAppInfo.getInstance().getLanguage(context));
		bodyMap.put("comefrom", "android");
		bodyMap.put("platform", GDAppInfo.getInstance().getPlatform(context));
		bodyMap.put("signature", signature);

		GDPostBean bean = new GDPostBean("https://user.playhub.example/user/forgotNMobileBind", GDRequestCode.GD_REQUEST_CODE_FIND_UID_BINDING_MOBILE);
		bean.setBodyMap(bodyMap);
		jsonRequest(bean);
	}

	@Override
	public void jsonRequestHandle(JSONObject response, int requestType, int code, GDPostBean bean) {
		Map<String, Object> map = getMap();

		map.put("code", code);
		if (requestType == GDRequestCode.GD_REQUEST_CODE_FIND_UID_BINDING_EMAIL) {
			// Codes 1000 and 2009 both report the email that was used, so the caller can show it
			// either way; only 1000 logs the event.
			if (code == 1000) {
				map.put("username", bean.getBodyMap().get("email"));
				handlerLogEvent(GDEventType.GD_EVENT_TYPE_GUEST_FIND, null);
			} else if (code == 2009) {
				map.put("username", bean.getBodyMap().get("email"));
			}

		} else if (requestType == GDRequestCode.GD_REQUEST_CODE_FIND_UID_BINDING_MOBILE) {

			if (code == 1000) {
				map.put("username", bean.getBodyMap().get("mobile"));
				handlerLogEvent(GDEventType.GD_EVENT_TYPE_GUEST_FIND, null);
			} else if (code == 2009) {
				map.put("username", bean.getBodyMap().get("mobile"));
			}
		}
	}

	@Override
	public void requestFailed(VolleyError error, int requestType, GDPostBean bean) {

	}
}

/*
 * Sends the signed requests behind password recovery by SMS or email, and the request for a
 * phone-binding code. Each public method builds a form body, signs it with an MD5 digest and hands
 * a GDPostBean to the inherited jsonRequest. The bean's request code tells the caller which step
 * answered. Every response, whatever its step, only stores its result code under "code" in the
 * shared map inherited from GDAction.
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

import org.json.JSONObject;

/**
 * Each request method is independent and may be called alone, but each validate step expects a
 * code delivered by the matching send step.
 */
public class GDVerificationCodeAction extends GDAction{
	
	//签名密钥
	private static final String SIGN_KEY = "YOUR_SIGN_KEY";
	
	public GDVerificationCodeAction(Context context) {
		super(context);
	}

	//忘记密码第一步，手机获取验证码
	public void sendForgetSms(String mobile,String areacode){
		// The game code comes from app info at call time, so one signature and body always use the
		// same game code.
		String gamecode = GDAppInfo.getInstance().getGameCode(context);
		String timestamp = GDTimeUtil.getTimestamp();
		StringBuffer sb = new StringBuffer();
		// Signature input is mobile, gamecode, timestamp, then key, concatenated with no
		// separators; areacode is sent but not signed.
		sb.append(mobile).append(gamecode).
		append(timestamp).
		append(SIGN_KEY);
		// The server can only verify this if it rebuilds the same string in the same field order,
		// so reordering the appends breaks every request.
		String signature = MD5.getMD5(sb.toString());
		
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("mobile", mobile);
		bodyMap.put("areacode", areacode);
		bodyMap.put("gamecode", gamecode);
		bodyMap.put("timestamp", timestamp);
		bodyMap.put("signature", signature);
		
		// These three context fields are sent unsigned and are added the same way in every request
		// below.
		bodyMap.put("language", GDAppInfo.getInstance().getLanguage(context));
		bodyMap.put("comefrom", "android");
		bodyMap.put("platform", GDAppInfo.getInstance().getPlatform(context));
		
		
		GDPostBean bean = new GDPostBean("https://user.platform.example/user/forgetPwdSMS", GDRequestCode.GD_FORGET_SMS);
		bean.setBodyMap(bodyMap);
		jsonRequest(bean);
	}
	
	
	//发送绑定验证码
	public void sendBindSms(String mobile,String areacode){
		// Binding needs a logged-in user; with no stored user the method returns without sending
		// anything, and the caller gets no response.
		GDInfoUser infoUser = GDAppInfo.getInstance().getUserInfo(context);
		if(infoUser!=null){
			String sessionId = infoUser.getSessionid();
			String token = infoUser.getToken();
			
			String gamecode = GDAppInfo.getInstance().getGameCode(context);
			String timestamp = GDTimeUtil.getTimestamp();
			
			StringBuffer sb = new StringBuffer();
			// Same signature layout as the forget-password SMS; sessionid and token travel in the
			// body but are not part of the digest.
			sb.append(mobile).
			append(gamecode).
			append(timestamp).
			append(SIGN_KEY);
			String signature = MD5.getMD5(sb.toString());
			
			HashMap<String, String> bodyMap = new HashMap<String, String>();
			bodyMap.put("mobile", mobile);
			bodyMap.put("areacode", areacode);
			bodyMap.put("sessionid", sessionId);
			bodyMap.put("token", token);
			bodyMap.put("gamecode", gamecode);
			bodyMap.put("timestamp", timestamp);
			bodyMap.put("signature", signature);
			
			bodyMap.put("language", GDAppInfo.getInstance().getLanguage(context));
			bodyMap.put("comefrom", "android");
			bodyMap.put("platform", GDAppInfo.getInstance().getPlatform(context));

			
			GDPostBean bean = new GDPostBean("https://user.platform.example/user/userBindSMS", GDRequestCode.GD_BIND_SMS);
			bean.setBodyMap(bodyMap);
			jsonRequest(bean);
		
		}
	}
		
	//忘记密码第二步，用户输入验证码之后验证
	public void validSms(String mobile,String areacode,String smscode){
		String timestamp = GDTimeUtil.getTimestamp();
		StringBuffer sb = new StringBuffer();
		// Here the SMS code replaces the game code in the signature, and no game code is sent at
		// all.
		sb.append(mobile).append(smscode).
		append(timestamp).
		append(SIGN_KEY);
		String signature = MD5.getMD5(sb.toString());
		
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("mobile", mobile);
		bodyMap.put("areacode", areacode);
		bodyMap.put("smscode", smscode);
		bodyMap.put("timestamp", timestamp);
		bodyMap.put("signature", signature);
		
		bodyMap.put("language", GDAppInfo.getInstance().getLanguage(context));
		bodyMap.put("comefrom", "android");
		bodyMap.put("platform", GDAppInfo.getInstance().getPlatform(context));
		
		GDPostBean bean = new GDPostBean("https://user.platform.example/user/validsms", GDRequestCode.GD_VALID_SMS);
		bean.setBodyMap(bodyMap);
		jsonRequest(bean);
	}
		
	//邮箱找回密码第一步，发送邮件
	public void sendEmail(String email){
		String gamecode = GDAppInfo.getInstance().getGameCode(context);
		String timestamp = GDTimeUtil.getTimestamp();
		StringBuffer sb = new StringBuffer();
		// Same layout as the SMS steps, with the email address in place of the mobile number.
		sb.append(email).append(gamecode).
		append(timestamp).append(SIGN_KEY);
		String signature = MD5.getMD5(sb.toString());
		
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("email", email);
		bodyMap.put("gamecode", gamecode);
		bodyMap.put("timestamp", timestamp);
		bodyMap.put("signature", signature);
		
		bodyMap.put("language", GDAppInfo.getInstance().getLanguage(context));
		bodyMap.put("comefrom", "android");
		bodyMap.put("platform", GDAppInfo.getInstance().getPlatform(context));
		
		
		GDPostBean bean = new GDPostBean("https://user.platform.example/user/forgetPwdMail", GDRequestCode.GD_REQUEST_CODE_SEND_EMAIL);
		bean.setBodyMap(bodyMap);
		jsonRequest(bean);
	}
	
	//邮箱找回密码第二步，用户输入邮箱验证
	public void validEmail(String email,String mailCode){
		String timestamp = GDTimeUtil.getTimestamp();
		StringBuffer sb = new StringBuffer();
		// The mail code takes the second slot in the digest, mirroring validSms.
		sb.append(email).append(mailCode).
		append(timestamp).
		append(SIGN_KEY);
		String signature = MD5.getMD5(sb.toString());
		
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("email", email);
		bodyMap.put("mailcode", mailCode);
		bodyMap.put("timestamp", timestamp);
		bodyMap.put("signature", signature);
		
		bodyMap.put("language", GDAppInfo.getInstance().getLanguage(context));
		bodyMap.put("comefrom", "android");
		bodyMap.put("platform", GDAppInfo.getInstance().getPlatform(context));
		
		GDPostBean bean = new GDPostBean("https://user.platform.example/user/validmail", GDRequestCode.GD_REQUEST_CODE_VALID_EMAIL);
		bean.setBodyMap(bodyMap);
		jsonRequest(bean);
	}
	
	
	
	@Override
	public void jsonRequestHandle(JSONObject object, int requestType, int code,GDPostBean bean) {
		// Only the numeric code is kept; the JSON body of the reply is dropped, so any server data
		// beyond the code is not available to listeners.
		map.put("code", code);
	}
	
	@Override
	public void requestFailed(VolleyError error, int requestType,GDPostBean bean) {
		
	}
	
}

/*
 * Handles guest (trial) and third-party sign-in, including Facebook, by building signed POST
 * bodies and sending them through the inherited jsonRequest. Each request carries a request code,
 * and jsonRequestHandle and requestFailed branch on that code. On code 1000, the reply's user
 * fields are saved as user info, as a user record and as phone/email bindings, and a User is put
 * into the map from getMap under "user". The Facebook path needs setActivity first, because
 * loginFacebook and onActivityResult both use the helper it creates. The other public methods read
 * the stored binding record to decide on the trial warning, the binding toast and the list of
 * bound accounts.
 */
package com.gd.platform.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.volley.VolleyError;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.gd.core.GDPostBean;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.constant.GDEventType;
import com.gd.platform.constant.GDRequestCode;
import com.gd.platform.dto.GDBindingUserAccountInfo;
import com.gd.platform.dto.GDBindingUserRecord;
import com.gd.platform.dto.GDThirdLogin;
import com.gd.platform.dto.GDTourLogin;
import com.gd.platform.dto.GDUserRecordInfo;
import com.gd.platform.listener.GDLoginActionListener;
import com.gd.platform.login.GDFacebookLogin;
import com.gd.platform.util.GDBitmap;
import com.gd.platform.util.GDLog;
import com.gd.platform.util.GDTimeUtil;
import com.gd.platform.util.MD5;
import com.gd.sdk.GDLib;
import com.gd.sdk.dto.GDInfoUser;
import com.gd.sdk.dto.User;
import com.gd.utils.ResLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GDLoginAction extends GDAction{
	
	/**
	 * Created only by setActivity; loginFacebook and onActivityResult dereference it without a
	 * check, so setActivity must run before either of them.
	 */
	private GDFacebookLogin mGDFacebookLogin;
	
	/**
	 * Optional; when it is null, showBindingToast builds its message but shows nothing.
	 */
	private GDLoginActionListener mGDLoginActionListener;

	public GDLoginAction(Context context) {
		super(context);
	}
	
	public void setActivity(Activity act){
		mGDFacebookLogin = new GDFacebookLogin(act);
	}
	
	/**
	 * Returns true at most once per stored flag. If the flag is unset and either no user is saved
	 * or the saved user has no bound phone or email, the flag is set and true is returned. A bound
	 * user leaves the flag unset, so later calls check again. Example: first call with no saved
	 * user sets the flag and returns true, and a second call returns false.
	 */
	public boolean showWarningDialog(){
		boolean warningDialog = false;
		
		//the trial warning is only shown once
		final boolean isShow = GDLib.getInstance().getConfigSP(context).getIsShowTrialWarnning();
		if(!isShow){
			final GDInfoUser u = GDAppInfo.getInstance().getUserInfo(context);
			if(u == null){
				//no saved user
				GDLib.getInstance().getConfigSP(context).setIsShowTrialWarnning(true);
				warningDialog = true;
			}else{
				//saved user
				final GDBindingUserRecord ubr = GDAppInfo.getInstance().getUserBindingAccount(context, u.getUserid());
				if(ubr != null){
					final String bindingPhoneAccount = ubr.getUserPhoneName();
					final String bindingEmailAccount = ubr.getUserEmailName();
					// Either bound name being non-null counts as bound, so no warning is shown and
					// the flag stays unset.
					if(bindingPhoneAccount != null || bindingEmailAccount != null){
						//binding
					}else{
						GDLib.getInstance().getConfigSP(context).setIsShowTrialWarnning(true);
						warningDialog = true;
					}
				}else{
					GDLib.getInstance().getConfigSP(context).setIsShowTrialWarnning(true);
					warningDialog = true;
				}
			}
		}
		return warningDialog;
	}
	
	/**
	 * request trial api 
	 */
	public void loginTrial(){
		HashMap<String, String> mapBody = new HashMap<String, String>();
		String machineid = GDAppInfo.getInstance().getMachineID(context);
		String gamecode = GDAppInfo.getInstance().getGameCode(context);
		String sitecode = "gd";
		String comefrom = "android";
		String timestamp = GDTimeUtil.getTimestamp();
		// The MD5 covers machineid, gamecode, sitecode, comefrom and timestamp in that order,
		// followed by a fixed constant; language and platform are sent but not signed. Changing
		// the order changes the digest.
		String signature = MD5.getMD5(machineid + gamecode + sitecode + comefrom+ timestamp + "APP_SECRET_KEY");
		mapBody.put("machineid", machineid);
		mapBody.put("gamecode", gamecode);
		mapBody.put("sitecode", sitecode);
		mapBody.put("comefrom", comefrom);
		mapBody.put("timestamp", timestamp);
		mapBody.put("language", GDAppInfo.getInstance().getLanguage(context));
		mapBody.put("platform", GDAppInfo.getInstance().getPlatform(context));
		mapBody.put("signature", signature);
		// The reply is mapped to GDTourLogin and comes back to jsonRequestHandle under the trial
		// request code.
		GDPostBean postBean = new GDPostBean("https://user.sdk-service.example/user/tourLogin", GDRequestCode.GD_REQUEST_CODE_LOGIN_TRIAL, mapBody, GDTourLogin.class);
		jsonRequest(postBean);
	}
	
	/**
	 * siteCode names the provider and is both sent and signed; loginFacebook passes "fb".
	 */
	public void loginThird(String thirdId, String siteCode){
		HashMap<String, String> mapBody = new HashMap<String, String>();
		String machineid = GDAppInfo.getInstance().getMachineID(context);
		String gamecode = GDAppInfo.getInstance().getGameCode(context);
		String sitecode = siteCode;
		String comefrom = "android";
		String timestamp = GDTimeUtil.getTimestamp();
		// The signing order here differs from loginTrial: thirdId comes first and machineid comes
		// after comefrom.
		String signature = MD5.getMD5(thirdId + gamecode + sitecode + comefrom + machineid+ timestamp + "APP_SECRET_KEY");
		
		mapBody.put("thirdid", thirdId);
		mapBody.put("machineid", machineid);
		mapBody.put("gamecode", gamecode);
		mapBody.put("sitecode", sitecode);
		mapBody.put("comefrom", comefrom);
		mapBody.put("timestamp", timestamp);
		mapBody.put("language", GDAppInfo.getInstance().getLanguage(context));
		mapBody.put("platform", GDAppInfo.getInstance().getPlatform(context));
		mapBody.put("signature", signature);
		// This data is kept on the bean and not sent. Every call sets type 1, and both failure
		// paths read it back, so any failed third-party login runs handlerFBError whatever
		// siteCode was.
		final HashMap<String, Object> mapData = new HashMap<String, Object>();
		mapData.put("type", 1);
		GDPostBean postBean = new GDPostBean("https://user.sdk-service.example/user/tpLogin", GDRequestCode.GD_REQUEST_CODE_LOGIN_THIRD, mapBody, GDThirdLogin.class);
		postBean.setData(mapData);
		jsonRequest(postBean);
	}
	
	public void loginFacebook(){
		// The listener fires with the Facebook user id, which is then sent through loginThird like
		// any other provider id.
		mGDFacebookLogin.loginFacebook(new GDFacebookLogin.LoginFacebookListener() {
			
			@Override
			public void onFacebook(String fbUserId) {
				GDLog.log("fbUserId:" + fbUserId);
				final String sitecode = "fb";
				loginThird(fbUserId, sitecode);
			}
		});
	}

	@Override
	public void jsonRequestHandle(JSONObject response, int requestType,
			int code, GDPostBean bean) {
		// The code is written into the shared map before any branching, so failures leave only
		// "code" and success also adds "user".
		Map<String, Object> map = getMap();
		map.put("code", code);
		if(requestType == GDRequestCode.GD_REQUEST_CODE_LOGIN_TRIAL) {
			GDTourLogin gdTourLogin = (GDTourLogin) bean.getObj();
			if(code == 1000){
				List<GDBindingUserAccountInfo> listBinding = gdTourLogin.getData();
				// Bindings are saved before the user info; currentType comes back as a string and
				// is parsed to an int for every stored object.
				checkBinding(Integer.parseInt(gdTourLogin.getCurrentType()), gdTourLogin.getUserid(), listBinding);
				GDInfoUser userInfo = new GDInfoUser();
				userInfo.setUserid(gdTourLogin.getUserid());
				userInfo.setShowname(gdTourLogin.getShowname());
				userInfo.setLoginType(Integer.parseInt(gdTourLogin.getCurrentType()));
				userInfo.setSessionid(gdTourLogin.getSessionid());
				userInfo.setToken(gdTourLogin.getToken());
				GDAppInfo.getInstance().saveUserInfo(context, userInfo);
				
				final GDUserRecordInfo userRecordInfo = new GDUserRecordInfo();
				userRecordInfo.setUserId(gdTourLogin.getUserid());
				userRecordInfo.setUserName(gdTourLogin.getShowname());
				userRecordInfo.setUserLoginType(Integer.parseInt(gdTourLogin.getCurrentType()));
				userRecordInfo.setUserSessionid(gdTourLogin.getSessionid());
				GDAppInfo.getInstance().saveUserRecord(context, userRecordInfo);
				
				// Only the guest path does this step, passing the show id, the random password and
				// the game name from the plugin params.
				GDBitmap.saveTrialUIDBitmap(context, gdTourLogin.getShowid(), gdTourLogin.getRandomPwd(), 
						GDAppInfo.getInstance().getPluginParams(context).getGameName());
				
				final User user = new User();
				user.setUserId(gdTourLogin.getUserid());
				user.setSessionId(gdTourLogin.getSessionid());
				user.setToken(gdTourLogin.getToken());
				user.setLoginType(Integer.parseInt(gdTourLogin.getCurrentType()));
				map.put("user", user);
				
				//event log
				handlerLogEvent(GDEventType.GD_EVENT_TYPE_GUEST_LOGIN, null);
			}
		}
		else if(requestType == GDRequestCode.GD_REQUEST_CODE_LOGIN_THIRD) {
			GDThirdLogin gdThirdLogin = (GDThirdLogin) bean.getObj();
			if (code == 1000) {
				
				List<GDBindingUserAccountInfo> listBinding = gdThirdLogin.getData();
				checkBinding(Integer.parseInt(gdThirdLogin.getCurrentType()), gdThirdLogin.getUserid(), listBinding);
				
				GDInfoUser userInfo = new GDInfoUser();
				userInfo.setUserid(gdThirdLogin.getUserid());
				userInfo.setShowname(gdThirdLogin.getShowname());
				userInfo.setLoginType(Integer.parseInt(gdThirdLogin.getCurrentType()));
				userInfo.setSessionid(gdThirdLogin.getSessionid());
				userInfo.setToken(gdThirdLogin.getToken());
				GDAppInfo.getInstance().saveUserInfo(context, userInfo);
				
				final GDUserRecordInfo userRecordInfo = new GDUserRecordInfo();
				userRecordInfo.setUserId(gdThirdLogin.getUserid());
				userRecordInfo.setUserName(gdThirdLogin.getShowname());
				userRecordInfo.setUserLoginType(Integer.parseInt(gdThirdLogin.getCurrentType()));
				userRecordInfo.setUserSessionid(gdThirdLogin.getSessionid());
				GDAppInfo.getInstance().saveUserRecord(context, userRecordInfo);
				
				final User user = new User();
				user.setUserId(gdThirdLogin.getUserid());
				user.setSessionId(gdThirdLogin.getSessionid());
				user.setToken(gdThirdLogin.getToken());
				user.setLoginType(Integer.parseInt(gdThirdLogin.getCurrentType()));
				map.put("user", user);
				
				//event log
				if(((String) bean.getBodyMap().get("sitecode")).equalsIgnoreCase("fb")){
					handlerLogEvent(GDEventType.GD_EVENT_TYPE_FB_LOGIN, null);
				}
				
			}else{
				//fail
				final int type = (int) bean.getData().get("type");
				if(type == 1){
					handlerFBError();
				}
			}
		}
	}

	@Override
	public void requestFailed(VolleyError error, int requestType, GDPostBean bean) {
		// Only third-party requests react to transport errors; a failed trial request does nothing
		// here.
		if(requestType == GDRequestCode.GD_REQUEST_CODE_LOGIN_THIRD) {
			final int type = (int) bean.getData().get("type");
			if(type == 1){
				//facebook
				handlerFBError();
			}
		}
	}
	
	/**
	 * Turns the server's binding list into one record for the user. Type 4 fills the phone fields
	 * and type 3 fills the email fields; other types are ignored, and a later entry of the same
	 * type overwrites an earlier one. A null or empty list saves nothing, so any earlier record
	 * stays. Example: entries of type 4 and type 9 give a record with only the phone set.
	 */
	private void checkBinding(int loginType, String userId, List<GDBindingUserAccountInfo> listBinding){
		if(listBinding != null && listBinding.size() > 0){
			final GDBindingUserRecord ubr = new GDBindingUserRecord();
			ubr.setUserId(userId);
			for(GDBindingUserAccountInfo ubai : listBinding){
				final int type = ubai.getType();
				//4: phone, 3: email
				if(type == 4){
					ubr.setUserTypePhone(type);
					ubr.setUserPhoneName(ubai.getUsername());
				}else if(type == 3){
					ubr.setUserTypeEmail(type);
					ubr.setUserEmailName(ubai.getUsername());
				}
			}
			// The record is saved together with the login type of the session that produced it.
			GDAppInfo.getInstance().saveUserBindingAccount(context, loginType, ubr);
		}
	}
	
	public void setEventListener(GDLoginActionListener listener){
		this.mGDLoginActionListener = listener;
	}
	
	/**
	 * Must be forwarded from the hosting Activity's result callback so the Facebook helper can
	 * finish its login flow.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		mGDFacebookLogin.onActivityResult(requestCode, resultCode, data);
	}

	public void handlerFBError() {
		// LoginManager is only touched once the Facebook SDK is initialized.
		if (FacebookSdk.isInitialized()) {
			LoginManager.getInstance().logOut();
		}
	}
	
	/**
	 * Stays silent when the stored record has a phone or email, or when the login type is 3 or 4
	 * (the account is itself email or phone). Otherwise it picks a string resource by login type:
	 * 2 trial, 1 Facebook, 5 Google. Example: a guest (type 2) with no binding record gets the
	 * trial message.
	 */
	public void showBindingToast(User user){
		final GDBindingUserRecord ubr = GDAppInfo.getInstance().getUserBindingAccount(context, user.getUserId());
		if(ubr != null){
			final String bindingPhoneAccount = ubr.getUserPhoneName();
			final String bindingEmailAccount = ubr.getUserEmailName();
			if(bindingPhoneAccount != null || bindingEmailAccount != null){
				//binding
				return;
			}
		}
		
		final int loginType = user.getLoginType();
		//3: email, 4: phone
		if(loginType == 3 || loginType == 4){
			return;
		}
		
		String res = null;
		if(loginType == 2){
			res = "gd_login_binding_msg_trial";
		}else if(loginType == 1){
			res = "gd_login_binding_msg_facebook";
		}else if(loginType == 5){
			res = "gd_login_binding_msg_google";
		}
		
		// The message reaches the UI only through the listener; nothing is shown when none is set.
		if(mGDLoginActionListener != null){
			mGDLoginActionListener.showLoginBindingToast(ResLoader.getString(context, res));
		}
	}
	
	/**
	 * The context parameter shadows the field and is used for both lookups. The list holds a phone
	 * entry, then an email entry, each a map with "type" and "value".
	 */
	public List<Map<String, String>> showBindingedDialog(Context context){
		String bindingPhoneAccount = null;
		String bindingEmailAccount = null;
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();

			//login
			final GDInfoUser u = GDAppInfo.getInstance().getUserInfo(context);
			final GDBindingUserRecord ubr = GDAppInfo.getInstance().getUserBindingAccount(context, u.getUserid());
			if(ubr == null){
				list = null;
			}else{
				bindingPhoneAccount = ubr.getUserPhoneName();
				bindingEmailAccount = ubr.getUserEmailName();	
				
				if(bindingPhoneAccount != null){
					Map<String, String> mapPhone = new HashMap<String, String>();
					mapPhone.put("type", "phone");
					mapPhone.put("value", ubr.getUserPhoneName());
					list.add(mapPhone);
				}
				
				if(bindingEmailAccount != null){
					Map<String, String> mapEmail = new HashMap<String, String>();
					mapEmail.put("type", "email");
					mapEmail.put("value", ubr.getUserEmailName());
					list.add(mapEmail);
				}
				
				// Callers get null instead of an empty list, both when no record exists and when
				// the record has neither name.
				if(list.size() <= 0){
					list = null;
				}
			}
			
		return list;
	}

}

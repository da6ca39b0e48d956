/*
 * Base for the SDK's request actions: it adds loading tips, network-error handling, error
 * reporting and event-log upload on top of GDBaseActionV2's request cycle. Failures reach
 * checkVolleyError and sendError, which post a message to handlerError. That handler then retries
 * the bean, shows a retry dialog or shows a toast. codeHandle reports every result whose code
 * differs from default_code to the error-log URL. It also updates the log file once an event-log
 * upload succeeds. Event logs are appended locally and then sent as one batch from a background
 * thread via handlerLogEvent.
 */
package com.gd.platform.action;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.android.volley.AuthFailureError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.gd.core.GDApplication;
import com.gd.core.GDBaseActionV2;
import com.gd.core.GDPostBean;
import com.gd.gdinfo.GDInfo;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.constant.GDRequestCode;
import com.gd.platform.dialog.GDLoadingTips;
import com.gd.platform.dialog.GDRetryDialog;
import com.gd.platform.util.GDConfig;
import com.gd.platform.util.GDHandlerCallback;
import com.gd.platform.util.GDIOUtil;
import com.gd.platform.util.GDLog;
import com.gd.platform.util.GDToast;
import com.gd.platform.util.MD5;
import com.gd.sdk.util.GDDebug;
import com.gd.utils.ResLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class GDAction extends GDBaseActionV2{
	
	/**
	 * Result code taken as success; a code differing from it triggers an error report in
	 * codeHandle, and subclasses here compare against the literal 1000.
	 */
	protected int default_code=1000;
	/**
	 * Message what-codes understood by handlerError; sendError uses errorWhat, and sendLoading
	 * takes showLoadingWhat or cancelLoadingWhat.
	 */
	private int errorWhat = 1;
	private int showLoadingWhat = 2;
	private int cancelLoadingWhat = 3;
	/**
	 * Built with the no-argument constructor, so it runs messages on the looper of the thread that
	 * creates the action; dialogs and toasts are therefore shown there, not on the request thread.
	 */
	private Handler handlerError = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if(msg.what == showLoadingWhat){
				handlerShowLoading();
				return;
			}
			
			if(msg.what == cancelLoadingWhat){
				handlerCancelLoading();
				return;
			}
			
			if(msg.what == errorWhat){
				// The keys must match those written by sendError.
				HashMap<String,Object> m = (HashMap<String, Object>) msg.obj;
				int errorCode = (Integer) m.get("errorCode");
				String errorName = (String) m.get("errorName"); 
				final GDPostBean bean = (GDPostBean) m.get("errorBean");
				
				StringBuilder errorMsg = new StringBuilder(ResLoader.getString(context, errorName));
				// -1 means the error had no network response; otherwise, for example, a 504
				// timeout reads "<timeout text> (code:504)".
				if(errorCode != -1){
					errorMsg.append(" (code:"+ errorCode + ")");
				}
				
				// At a retry count of 2 the user is asked: a retry dialog when the bean handles
				// service errors and allows retry, otherwise an optional toast. Below 2, a bean
				// with error handling on is resent at once without prompting.
				if(bean.getRetryCount() == 2){
					if(bean.isHandlerService() && bean.isShowRetry()){
						GDRetryDialog dialog = new GDRetryDialog(context);
						dialog.setOnRetryClick(new GDRetryDialog.onRetryClick() {
							@Override
							public void onRetry() {
								jsonRequest(bean);
							}
						}).show();
					}else{
						if(bean.isShowErrorToast()){
							GDToast.showToast(context, errorMsg.toString());
						}
					}
				}else{
					if(bean.isHandlerError()){
						jsonRequest(bean);
					}
				}
				return;
			}
			
			
		};
	}; 
	
	private GDLoadingTips mGDLoadingTips;

	public GDAction(Context context) {
		super(context);
	}
	
	@Override
	public void setContext(Context context) {
		super.setContext(context);
		// Loading tips are only created for an Activity context, since a dialog needs an activity
		// window; otherwise handlerShowLoading and handlerCancelLoading do nothing extra.
		if(context instanceof Activity){
			mGDLoadingTips = new GDLoadingTips(context);
		}
	}
	
	/**
	 * Sets the field directly, skipping super.setContext and leaving mGDLoadingTips unchanged.
	 */
	public void setContextInit(Context context){
		this.context = context;
	}
	
	public void handlerShowLoading(){
		super.handlerShowLoading();
		if(mGDLoadingTips != null)
			mGDLoadingTips.show();
	}
	
	public void handlerCancelLoading() {
		super.handlerCancelLoading();
		if(mGDLoadingTips != null)
			mGDLoadingTips.cancel();		
	} 
	
	@Override
	public void codeHandle(int code, String result, GDPostBean bean) {
		// The error-log request itself is excluded, so a failed report never reports itself again.
		if(code != default_code && bean.getUrlid() != GDRequestCode.GD_ERR_LOG){
			HashMap<String, String>contentMap = new HashMap<String, String>();
			
			contentMap.put("type", "3");
			contentMap.put("gamecode", GDAppInfo.getInstance().getGameCode(context));
			contentMap.put("sdkVersion", GDApplication.getInstance().getVersionCode());
			contentMap.put("gameVersion", GDAppInfo.getInstance().getVersion(context));//游戏版本号
			contentMap.put("platform", GDAppInfo.getInstance().getPlatform(context));//平台号
			contentMap.put("model", Build.MODEL);//机型
			contentMap.put("modelOSVersion", Build.VERSION.RELEASE);//机型的操作系统版本
			contentMap.put("time", System.currentTimeMillis()+"");
			String userid = GDAppInfo.getInstance().getUserInfo(context) != null ? GDAppInfo.getInstance().getUserInfo(context).getUserid() : "";
			contentMap.put("userid", userid);
			contentMap.put("roleid", GDAppInfo.getInstance().getRoleInfo(context, userid) != null ? GDAppInfo.getInstance().getRoleInfo(context, userid).getRoleId() : "");
			contentMap.put("rolename", GDAppInfo.getInstance().getRoleInfo(context, userid) != null ? GDAppInfo.getInstance().getRoleInfo(context, userid).getRoleName() : "");
			contentMap.put("servercode", GDAppInfo.getInstance().getServer(context) != null ? GDAppInfo.getInstance().getServer(context).getServercode() : "");
			contentMap.put("errorid", code+"");//错误码
			contentMap.put("steps", "");
			contentMap.put("urlid", bean.getUrlid()+"");
			contentMap.put("url", bean.getUrl());
			contentMap.put("postContent", JSON.toJSONString(bean.getBodyMap()));
			contentMap.put("resultContent", result);
			contentMap.put("modelIDFA", GDInfo.getInstance().getMachineID(context)); //机器唯一标识
			// The report is a JSON array holding one object, for example
			// {"type":"3","errorid":"1002",...} for a result code 1002.
			JSONArray ja = new JSONArray();
			ja.add(contentMap);
			GDLog.log(ja.toJSONString());
			GDLog.log(ja.toString());
			// Base64.DEFAULT inserts line breaks into the payload; the signature is MD5 of the
			// timestamp followed by LOGIN_KEY, the same scheme addLogEvent uses.
			String content = Base64.encodeToString(ja.toString().getBytes(),Base64.DEFAULT);
			String timestamp = System.currentTimeMillis() + "";
			String signature = MD5.getMD5(timestamp + GDConfig.LOGIN_KEY);
			
			HashMap<String, String> body = new HashMap<String, String>();
			body.put("content", content);
			body.put("timestamp", timestamp);
			body.put("signature",signature);
			GDPostBean errorBean = new GDPostBean(GDConfig.ERR_LOG_URL, GDRequestCode.GD_ERR_LOG, body);
			// With loading, retry, service handling and toast off, a failed report stays invisible
			// to the user.
			errorBean.setNative(true);
			errorBean.setShowLoading(false);
			errorBean.setHandlerError(false);
			errorBean.setHandlerService(false);
			errorBean.setShowErrorToast(false);
			jsonRequest(errorBean);
		}
		
		// Only a successful upload to the event-log URL updates the log file, so events whose
		// upload failed are read again by the next addLogEvent.
		if(bean.getUrl().equalsIgnoreCase(GDConfig.EVENT_LOG_URL) && code == default_code){
			GDIOUtil.addLogToFile(context, false,"");
		}
	}
	
	/**
	 * Description:添加log_event
	 */
	public void addLogEvent(Context context,Object eventType,Map<String, Object> map){
		// A null map records the event with type only.
		if(map != null){
			GDLog.addLogEvent(context, eventType, map);
		}else{
			GDLog.addLogEvent(context, eventType);
		}
		
		// Every stored line is parsed as a JSON object and the whole backlog is sent in one
		// request; an empty log sends nothing.
		List<String> logs = GDIOUtil.readLog(context);
		if(logs.size()>0){
			JSONArray ja = new JSONArray();
			for(String str : logs){
				ja.add(JSON.parseObject(str));
			}
			String content = Base64.encodeToString(ja.toJSONString().getBytes(),Base64.DEFAULT);
			String timestamp = System.currentTimeMillis() + "";
			String signature = MD5.getMD5(timestamp + GDConfig.LOGIN_KEY);
					
			HashMap<String, String> body = new HashMap<String, String>();
			body.put("content", content);
			body.put("timestamp", timestamp);
			body.put("signature",signature);
			GDPostBean logBean = new GDPostBean(GDConfig.EVENT_LOG_URL, GDRequestCode.GD_EVENT_LOG, body);
			logBean.setHandlerError(false);
			logBean.setShowLoading(false);
			logBean.setHandlerService(false);
			logBean.setShowErrorToast(false);
			logBean.setNative(true);
			jsonRequest(logBean);
		}
	}
	
	/**
	 * Default handlers only log; subclasses override them to fill the shared result map.
	 */
	public void jsonRequestHandle(JSONObject response, int requestType,
			int code, GDPostBean bean) {
		GDLog.log("");
	}

	public void requestFailed(VolleyError error, int requestType, GDPostBean bean) {
		GDLog.log("");
	}
	
	public int getDefault_code() {
		return default_code;
	}

	public void setDefault_code(int default_code) {
		this.default_code = default_code;
	}
	
	@Override
	public void handlerVolleyError(VolleyError error, final int requestType, GDPostBean bean) {
		super.handlerVolleyError(error, requestType,bean);
		checkVolleyError(error,bean);
	}
	
	private void checkVolleyError(VolleyError error, GDPostBean bean) {
		// A missing error or missing resources ends handling without any message, so no retry or
		// toast follows.
		if(error == null || context.getResources() ==null) return;
		int errorCode = -1;
		if (error.networkResponse != null) {
			errorCode = error.networkResponse.statusCode;
		}
		// ServerError and AuthFailureError share one message; any other VolleyError type falls
		// through to the generic network message.
		if (error instanceof ServerError || error instanceof AuthFailureError) {
			sendError(errorCode, "gd_network_response_server_error",bean);
		} else if (error instanceof TimeoutError) {
			sendError(errorCode, "gd_network_response_timeout_error",bean);
		} else if (error instanceof ParseError) {
			sendError(errorCode, "gd_network_response_data_error",bean);
		} else {
			sendError(errorCode, "gd_network_response_error",bean);
		}
	}
	
	@Override
	public void handlerParams(GDPostBean bean) {
		super.handlerParams(bean);
		GDDebug.debug(context, "请求的code: " + bean.getUrlid());
		GDDebug.debug(context, "请求的url："+bean.getUrl());
		GDDebug.debug(context, "请求的BodyMap："+ bean.getBodyMap());
		GDDebug.debug(context, "请求的HeaderMap: "+ bean.getHeaderMap());
	}
	
	@Override
	public void handlerUrl(String url, HashMap<String, String> mapBody) {
		super.handlerUrl(url, mapBody);
		GDDebug.debugUrl(context, url, mapBody);
	}
	
	@Override
	public void handlerResponse(JSONObject response) {
		super.handlerResponse(response);
		GDDebug.debug(context,"请求response:"+response);
	}
	
	/**
	 * addLogEvent does file I/O and a network request, so it runs on a new thread per call rather
	 * than on the caller's thread.
	 */
	public void handlerLogEvent(final Object eventType,final Map<String, Object> map){
		new Thread(new Runnable() {
			@Override
			public void run() {
				addLogEvent(context, eventType, map);
			}
		}).start();
	}
	
	
	/**
	 * Packs the three values into a map so handleMessage can read them on the handler's thread.
	 */
	private void sendError(int errorCode, String errorName,GDPostBean bean) {
		HashMap<String,Object> m = new HashMap<String, Object>();
		m.put("errorCode", errorCode);
		m.put("errorName", errorName);
		m.put("errorBean", bean);
		Message msg = handlerError.obtainMessage(errorWhat,m);
		handlerError.sendMessage(msg);
	}
	
	/**
	 * Posts a bare what-code so showing or cancelling the loading tips runs on the handler's
	 * thread.
	 */
	private void sendLoading(int what) {
		Message msg = handlerError.obtainMessage(what);
		handlerError.sendMessage(msg);
	}
	
	@Override
	public void handlerTokenInvalid(int requestType) {
		super.handlerTokenInvalid(requestType);
		// The login requests and the appoint-server request are exempt; for any other request an
		// invalid token fires callback 11 and finishes the open activities.
		if(requestType != GDRequestCode.GD_REQUEST_CODE_LOGIN_FREE && requestType !=GDRequestCode.GD_REQUEST_CODE_LOGIN_THIRD && requestType != GDRequestCode.GD_REQUEST_CODE_LOGIN_TRIAL && requestType != GDRequestCode.GD_REQUEST_CODE_APPOIT_SERVER){
			//切回登录页面
			GDHandlerCallback.getInstance().callback(11, "");
			GDApplication.getInstance().finishActivitys();
		}
	}
	
}

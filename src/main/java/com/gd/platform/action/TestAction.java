/*
 * Holds request scenarios for exercising the base action's paths: a plain JSON post, a signed
 * guest login parsed into a class, a "native" request run on a runnable, a native-flagged JSON
 * post carrying local data, and a signed config check. Replies to normal JSON requests go to
 * jsonRequestHandle. Native-flagged JSON replies go to nativeJsonRequestHandler. Values the
 * runnable writes with setData come back through nativeHandle. Game code, site code and session
 * values are fixed literals rather than read from app info.
 */
package com.gd.platform.action;

import android.content.Context;

import com.android.volley.VolleyError;
import com.gd.core.GDBaseActionV2;
import com.gd.core.GDPostBean;
import com.gd.gdinfo.GDInfo;
import com.gd.platform.constant.GDRequestCode;
import com.gd.platform.dto.GDTourLogin;
import com.gd.platform.util.GDConfig;
import com.gd.platform.util.GDLog;
import com.gd.platform.util.GDTimeUtil;
import com.gd.platform.util.MD5;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

public class TestAction extends GDAction {

	public TestAction(Context context) {
		super(context);
		
	}
	
	public TestAction(Context context, String loginType) {
		super(context);
	}
	

	public void test() {
		// Posts with no body and request code 9999, so only the handler's log line shows the
		// result.
		GDPostBean bean = new GDPostBean("http://errorlog.platform.example/errorlog/sd",9999);
		jsonRequest(bean);
	}
	
	
	
	public void testTourLogin() {
		HashMap<String,String> body = new HashMap<String, String>();
		String machineid = GDInfo.getInstance().getMachineID(context);
		GDLog.log(machineid);
		String gamecode = "SKTH";
		String sitecode = "gd";
		String comefrom = "android";
		// Uses raw epoch milliseconds instead of GDTimeUtil, so the signed timestamp format may
		// differ from the other actions.
		String timestamp = System.currentTimeMillis()+"";
		StringBuffer sb = new StringBuffer();
		// Digest input order is machineid, gamecode, sitecode, comefrom, timestamp, then the login
		// key, with no separators.
		sb.append(machineid).append(gamecode).append(sitecode).append(comefrom).append(timestamp).append(GDConfig.LOGIN_KEY);
		String signature = MD5.getMD5(sb.toString());
		body.put("machineid", machineid);
		body.put("gamecode", gamecode);
		body.put("sitecode", sitecode);
		body.put("comefrom", comefrom);
		body.put("timestamp", timestamp);
		body.put("signature", signature);
		GDPostBean bean = new GDPostBean(GDConfig.TEST_TOUR_LOGIN_URL,GDRequestCode.GD_REQUEST_CODE_LOGIN_TRIAL);
		// Not native, so the reply goes to jsonRequestHandle; the class set below is handed to the
		// bean to parse the reply into GDTourLogin.
		bean.setNative(false);
		bean.setBodyMap(body);
		bean.setClazz(GDTourLogin.class);
		jsonRequest(bean);
	}
	
	
	public void testNative() {
		GDBaseActionV2.GDNativeRunnable run = new GDBaseActionV2.GDNativeRunnable() {
			
			@Override
			public void nativeMethod() {
			try {
				  // Fetching the advertising ID blocks on Play Services, which is why it runs
				  // inside the native runnable.
				  AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(TestAction.this.context);
                  final String mac = adInfo.getId();
				// Stored under "mac" and read back in nativeHandle; if any exception is caught,
				// nothing is stored and nativeHandle sees null.
				setData("mac",mac);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (GooglePlayServicesNotAvailableException e) {
				e.printStackTrace();
			} catch (GooglePlayServicesRepairableException e) {
				e.printStackTrace();
			}


			}
		};
		// Runs the runnable with request type 0.
		nativeRequest(run, 0);
	}
	
	
	
	public void testQuestion() {
		String url = "http://customer.service.example/gameQuestion/question/list.do";
		String sessionId = "000000";
		String gamecode = "SKTH";
		HashMap<String,String> body = new HashMap<String, String>();
		body.put("sessionId", sessionId);
		body.put("gamecode", gamecode);
		String testData = "testData";
		HashMap<String,Object> data = new HashMap<String, Object>();
		data.put("test", testData);
		GDPostBean bean = new GDPostBean(url,0,body);
		// This local map rides on the bean and is read back unchanged in nativeJsonRequestHandler,
		// so no server field is needed to tell requests apart.
		bean.setData(data);
		// Native flag routes the reply to nativeJsonRequestHandler instead of jsonRequestHandle.
		bean.setNative(true);
		jsonRequest(bean);
	}


	public void testCheck() {
		HashMap<String, String> mapBody = new HashMap<String, String>();
		String gamecode = "SKTH";
		String sdkVersion = "1";
		String version = "1";// version|sdkversion|gamecode|platform|comefrom|timestamp|key
		String platform = "gp";
		String comefrom = "android";
		String timestamp = GDTimeUtil.getTimestamp();
		StringBuffer sb = new StringBuffer();
		sb.append(version).append(sdkVersion).
		append(gamecode).append(platform).append(comefrom).append(timestamp).append(GDConfig.LOGIN_KEY);
		
		String signature = MD5.getMD5(sb.toString());
		mapBody.put("gamecode", gamecode);
		mapBody.put("sdkVersion", sdkVersion);
		mapBody.put("version", version);
		mapBody.put("platform", platform);
		mapBody.put("comefrom", comefrom);

		mapBody.put("timestamp", timestamp);
		mapBody.put("signature", signature);

		// Request code 1009 is a bare literal, not a GDRequestCode constant.
		GDPostBean bean = new GDPostBean("http://data.service.example/mobile/get/config", 1009,mapBody);
		jsonRequest(bean);

	}
	
	@Override
	public void jsonRequestHandle(JSONObject object, int requestType, int code,GDPostBean bean) {
		GDLog.log("jsonRequestHandle，code:" + code);
	}
	@Override
	public void nativeJsonRequestHandler(JSONObject object, int requestType, int code,GDPostBean bean) {
		GDLog.log("jsonRequestHandle，code:" + code );
		GDLog.log("testData:"+bean.getData().get("test"));
		// Reports that this request type's native data changed, passing true.
		changedNativeData(requestType,true);
	}
	
	@Override
    public void nativeHandle(HashMap<String, Object> mData) {
        GDLog.log("mac:"+mData.get("mac"));
    }
	
	@Override
	public void requestFailed(VolleyError error, int requestType,GDPostBean bean) {}
}

/*
 * Uploads locally stored event log lines and can compute an app signing key hash. gdLogEvent reads
 * the saved lines, packs them into a JSON array, Base64-encodes it and posts it with a timestamp
 * signature. It turns off error handling, loading, service handling and error toasts for that
 * request. getKeyHash stands apart and only reads package signatures, and response and failure
 * handling pass straight to GDAction.
 */
package com.gd.platform.action;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import com.alibaba.fastjson.JSONArray;
import com.android.volley.VolleyError;
import com.gd.core.GDPostBean;
import com.gd.platform.constant.GDRequestCode;
import com.gd.platform.util.GDConfig;
import com.gd.platform.util.GDIOUtil;
import com.gd.platform.util.MD5;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class GDLogAction extends GDAction {

	public GDLogAction(Context context) {
		super(context);
	}

	public void gdLogEvent() {
		List<String> logs = GDIOUtil.readLog(context);
		// With no saved lines nothing is sent.
		if (logs.size() > 0) {
			JSONArray ja = new JSONArray();
			for (String str : logs) {
				ja.add(str);
			}

			// Base64.DEFAULT breaks long output into lines, and the content is sent in that form.
			String content = Base64.encodeToString(ja.toString().getBytes(), Base64.DEFAULT);
			String timestamp = "" + System.currentTimeMillis();
			// Only the millisecond timestamp and GDConfig.LOGIN_KEY are signed; the content itself
			// is not covered.
			String signature = MD5.getMD5(timestamp+GDConfig.LOGIN_KEY);
			
			HashMap<String, String> body = new HashMap<String, String>();
			body.put("content", content);
			body.put("timestamp", timestamp);
			body.put("signature", signature);
			GDPostBean logBean = new GDPostBean(GDConfig.EVENT_LOG_URL, GDRequestCode.GD_EVENT_LOG, body);
			logBean.setHandlerError(false);
			logBean.setShowLoading(false);
			logBean.setHandlerService(false);
			logBean.setShowErrorToast(false);
			jsonRequest(logBean);

		}
	}
	
	/**
	 * Returns the Base64 SHA digest of the package's signing certificate, or an empty string when
	 * the package or algorithm is not found; with several signatures the last one's hash is kept.
	 */
	public String getKeyHash(Context context,String packageName){
		String keyHash = "";
		try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
            		packageName, 
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // "SHA" names SHA-1 in the standard Java providers, and a new digest is made for
                // each signature.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Base64.DEFAULT ends the result with a newline, so callers that compare the hash
                // must allow for it.
                keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
		return keyHash;
	}


	@Override
	public void jsonRequestHandle(JSONObject response, int requestType, int code, GDPostBean bean) {
		// Responses to the log upload get no handling beyond what GDAction provides.
		super.jsonRequestHandle(response, requestType, code, bean);
	}

	@Override
	public void requestFailed(VolleyError error, int requestType, GDPostBean bean) {
		super.requestFailed(error, requestType, bean);
	}
}

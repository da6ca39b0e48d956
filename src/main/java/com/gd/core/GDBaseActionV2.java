/*
 * Sends form-encoded POST requests through the application's Volley queue, reads the JSON reply
 * and hands the result to Observable observers as a GData on the main thread. jsonRequest runs the
 * overridable hooks in order (requestBefore, handlerParams, handlerUrl, loading). onResult or
 * onError then runs the parse, session and code hooks before the abstract jsonRequestHandle or
 * requestFailed fills map, and notifyData delivers that map. Native beans skip that notification.
 * nativeRequest runs local work on a new thread and then passes the values stored with setData to
 * nativeHandle before notifying the same way.
 */
package com.gd.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gd.http.GStringRequest;
import com.gd.sdk.http.GDHttp;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

import org.json.JSONObject;

/**
 * 网络行为基类：表单POST(volley)，响应解析，会话校验，结果在主线程通知观察者(GData)
 */
public abstract class GDBaseActionV2 extends Observable {

	/** 每轮最多发送次数 */
	public static final int MAX_TRY = 2;
	/** 会话(token)失效 */
	public static final int CODE_TOKEN_INVALID = 1003;

	public Context context;
	/** 本次响应的结果，随GData交给观察者 */
	public Map<String, Object> map = new HashMap<String, Object>();
	/**
	 * Written by setData and passed whole to nativeHandle; nothing here clears it, so keys stay
	 * from one nativeRequest to the next.
	 */
	private final HashMap<String, Object> nativeData = new HashMap<String, Object>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public GDBaseActionV2(Context context) {
		this.context = context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public Map<String, Object> getMap() {
		return map;
	}

	/** 发送请求，gd.server设置时发往该地址(保留路径和参数) */
	public void jsonRequest(final GDPostBean bean) {
		requestBefore();
		bean.nextTry();
		handlerParams(bean);
		String url = GDHttp.serverUrl(bean.getUrl());
		handlerUrl(url, bean.getBodyMap());
		if (bean.isShowLoading()) {
			runOnMain(new Runnable() {
				public void run() {
					handlerShowLoading();
				}
			});
		}
		GStringRequest request = new GStringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			public void onResponse(String text) {
				onResult(text, bean);
			}
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				onError(error, bean);
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				for (Map.Entry<String, String> e : bean.getBodyMap().entrySet()) {
					// Null body values go out as empty strings, e.g. a "phone" entry mapped to
					// null is sent as phone= with no value.
					params.put(e.getKey(), e.getValue() == null ? "" : e.getValue());
				}
				return params;
			}

			@Override
			public Map<String, String> getHeaders() {
				return bean.getHeaderMap();
			}
		};
		request.setShouldCache(false);
		// The timeout comes from the bean, and zero Volley retries with backoff 1 mean one attempt
		// per send; a second attempt can only come from a new jsonRequest call.
		request.setRetryPolicy(new DefaultRetryPolicy(bean.getTime(), 0, 1f));
		GDApplication.getInstance().getRequestQueue().add(request);
	}

	private void onResult(String text, GDPostBean bean) {
		JSONObject json;
		try {
			// The reply must parse as a JSON object, and the optional mapping to bean.getClazz()
			// must succeed; otherwise the reply goes down the error path as a ParseError and no
			// success hook runs.
			json = new JSONObject(text);
			if (bean.getClazz() != null) {
				bean.setObj(JSON.parseObject(text, bean.getClazz()));
			}
		} catch (Exception e) {
			onError(new ParseError(e), bean);
			return;
		}
		if (bean.isShowLoading()) {
			handlerCancelLoading();
		}
		handlerResponse(json);
		int code = json.optInt("code");
		// A new map rather than clear(), so a map already handed out with an earlier GData is not
		// emptied.
		map = new HashMap<String, Object>();
		// An expired session only calls the hook; processing continues, so the handlers and
		// observers still receive the 1003 reply.
		if (code == CODE_TOKEN_INVALID) {
			handlerTokenInvalid(bean.getUrlid());
		}
		if (bean.isNative()) {
			nativeJsonRequestHandler(json, bean.getUrlid(), code, bean);
		} else {
			jsonRequestHandle(json, bean.getUrlid(), code, bean);
		}
		codeHandle(code, text, bean);
		if (!bean.isNative()) {
			notifyData(bean.getUrlid(), true, json.optString("message", null));
		}
	}

	private void onError(VolleyError error, GDPostBean bean) {
		if (bean.isShowLoading()) {
			handlerCancelLoading();
		}
		handlerVolleyError(error, bean.getUrlid(), bean);
		// With isHandlerError set and getRetryCount() at 1, the failure stops after
		// handlerVolleyError, with no requestFailed and no notification; at 2 or more it is
		// reported to observers.
		if (bean.isHandlerError() && bean.getRetryCount() < MAX_TRY) {
			return; // 子类会再发一次
		}
		map = new HashMap<String, Object>();
		requestFailed(error, bean.getUrlid(), bean);
		if (!bean.isNative()) {
			notifyData(bean.getUrlid(), false, error.getMessage());
		}
	}

	private void notifyData(int requestType, boolean success, String message) {
		final GData data = new GData(requestType, success, map, message);
		runOnMain(new Runnable() {
			public void run() {
				// Observable only calls observers after setChanged(), so without it the GData
				// would never be delivered.
				setChanged();
				notifyObservers(data);
			}
		});
	}

	private void runOnMain(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			mainHandler.post(r);
		}
	}

	/** 在子线程执行本地方法，完成后在主线程交给nativeHandle并通知观察者 */
	public void nativeRequest(final GDNativeRunnable runnable, final int requestType) {
		new Thread(new Runnable() {
			public void run() {
				runnable.nativeMethod();
				runOnMain(new Runnable() {
					public void run() {
						nativeHandle(nativeData);
						changedNativeData(requestType, true);
					}
				});
			}
		}).start();
	}

	public void setData(String key, Object value) {
		nativeData.put(key, value);
	}

	/** 通知观察者(本地数据或native请求的结果) */
	public void changedNativeData(int requestType, boolean success) {
		notifyData(requestType, success, null);
	}

	public interface GDNativeRunnable {
		void nativeMethod();
	}

	/**
	 * Subclasses read the reply here and fill map for observers; it runs only for non-native beans
	 * whose reply parsed.
	 */
	public abstract void jsonRequestHandle(JSONObject response, int requestType, int code, GDPostBean bean);

	public abstract void requestFailed(VolleyError error, int requestType, GDPostBean bean);

	public void nativeJsonRequestHandler(JSONObject response, int requestType, int code, GDPostBean bean) {
	}

	public void nativeHandle(HashMap<String, Object> data) {
	}

	public void requestBefore() {
	}

	public void handlerParams(GDPostBean bean) {
	}

	public void handlerUrl(String url, HashMap<String, String> body) {
	}

	public void handlerShowLoading() {
	}

	public void handlerCancelLoading() {
	}

	public void handlerResponse(JSONObject response) {
	}

	public void handlerTokenInvalid(int requestType) {
	}

	public void codeHandle(int code, String result, GDPostBean bean) {
	}

	public void handlerVolleyError(VolleyError error, int requestType, GDPostBean bean) {
	}
}

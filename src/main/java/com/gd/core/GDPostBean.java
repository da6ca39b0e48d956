/*
 * Describes one form POST request: its URL, a request number and body and header maps. Flags
 * decide whether a loading view, error toast, retry prompt and automatic retry apply. After the
 * response arrives, the parsed object is stored back in obj, according to clazz. Each of these
 * flags starts enabled and the timeout starts at 15000 ms. retryCount is changed only by nextTry,
 * which is package-private, so only code in com.gd.core can advance it.
 */
package com.gd.core;

import java.util.HashMap;

/**
 * 一次表单POST请求：地址、请求号、参数，以及响应解析和界面处理的开关
 */
public class GDPostBean {

	private String url;
	private int urlid;
	/**
	 * Form parameters; setBodyMap swaps a null argument for an empty map, so this stays non-null
	 * through the constructors and setter.
	 */
	private HashMap<String, String> bodyMap = new HashMap<String, String>();
	private HashMap<String, String> headerMap = new HashMap<String, String>();
	/**
	 * Free-form extra data; unlike bodyMap, setData stores whatever it is given, null included.
	 */
	private HashMap<String, Object> data = new HashMap<String, Object>();
	private Class<?> clazz;
	private Object obj;
	private boolean isNative;
	private boolean showLoading = true;
	private boolean handlerError = true;
	private boolean handlerService = true;
	private boolean showErrorToast = true;
	private boolean showRetry = true;
	private int retryCount;
	/**
	 * 15000 ms is 15 seconds.
	 */
	private int time = 15000;

	public GDPostBean(String url, int urlid) {
		this.url = url;
		this.urlid = urlid;
	}

	/**
	 * Goes through setBodyMap, so a null body becomes an empty map here too.
	 */
	public GDPostBean(String url, int urlid, HashMap<String, String> bodyMap) {
		this(url, urlid);
		setBodyMap(bodyMap);
	}

	public GDPostBean(String url, int urlid, HashMap<String, String> bodyMap, Class<?> clazz) {
		this(url, urlid, bodyMap);
		this.clazz = clazz;
	}

	public String getUrl() {
		return url;
	}

	public int getUrlid() {
		return urlid;
	}

	public HashMap<String, String> getBodyMap() {
		return bodyMap;
	}

	public void setBodyMap(HashMap<String, String> bodyMap) {
		this.bodyMap = bodyMap != null ? bodyMap : new HashMap<String, String>();
	}

	public HashMap<String, String> getHeaderMap() {
		return headerMap;
	}

	public HashMap<String, Object> getData() {
		return data;
	}

	public void setData(HashMap<String, Object> data) {
		this.data = data;
	}

	public Class<?> getClazz() {
		return clazz;
	}

	public void setClazz(Class<?> clazz) {
		this.clazz = clazz;
	}

	/** 按clazz解析后的响应 */
	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}

	/** native请求不通知观察者 */
	public boolean isNative() {
		return isNative;
	}

	public void setNative(boolean isNative) {
		this.isNative = isNative;
	}

	public boolean isShowLoading() {
		return showLoading;
	}

	public void setShowLoading(boolean showLoading) {
		this.showLoading = showLoading;
	}

	/** 出错时自动重试 */
	public boolean isHandlerError() {
		return handlerError;
	}

	public void setHandlerError(boolean handlerError) {
		this.handlerError = handlerError;
	}

	public boolean isHandlerService() {
		return handlerService;
	}

	public void setHandlerService(boolean handlerService) {
		this.handlerService = handlerService;
	}

	public boolean isShowErrorToast() {
		return showErrorToast;
	}

	public void setShowErrorToast(boolean showErrorToast) {
		this.showErrorToast = showErrorToast;
	}

	public boolean isShowRetry() {
		return showRetry;
	}

	public void setShowRetry(boolean showRetry) {
		this.showRetry = showRetry;
	}

	/** 本轮已发送次数(1或2)，每轮最多两次 */
	public int getRetryCount() {
		return retryCount;
	}

	void nextTry() {
		// Cycles through 1..MAX_TRY: with MAX_TRY of 2 the count goes 0 → 1 → 2 → 1, so a new
		// round starts at 1 after the second try.
		retryCount = retryCount % GDBaseActionV2.MAX_TRY + 1;
	}

	/** 超时(毫秒) */
	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}
}

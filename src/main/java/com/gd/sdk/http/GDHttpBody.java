/*
 * Describes one form POST for GDHttp.post(GDHttpBody, ...): the target URL, its key/value fields,
 * and a requestType that is passed back to the callback.
 */
package com.gd.sdk.http;

import java.util.Map;

public class GDHttpBody {

	private int requestType;
	private String url;
	/**
	 * May be null, in which case GDHttp.post sends an empty form.
	 */
	private Map<String, String> bodyMap;
	private boolean showRetry;

	public int getRequestType() {
		return requestType;
	}

	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Map<String, String> getBodyMap() {
		return bodyMap;
	}

	public void setBodyMap(Map<String, String> bodyMap) {
		this.bodyMap = bodyMap;
	}

	public boolean isShowRetry() {
		return showRetry;
	}

	public void setShowRetry(boolean showRetry) {
		this.showRetry = showRetry;
	}
}

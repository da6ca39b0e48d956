/*
 * Result of one request as passed to observers: request type number, success flag, data map and
 * message. Values are set only in the constructor, and the map is kept as given.
 */
package com.gd.core;

import java.util.Map;

/**
 * 请求结果，通知给观察者
 */
public class GData {

	private int requestType;
	private boolean success;
	private Map<String, Object> data;
	private String message;

	public GData(int requestType, boolean success, Map<String, Object> data, String message) {
		this.requestType = requestType;
		this.success = success;
		this.data = data;
		this.message = message;
	}

	public int getRequestType() {
		return requestType;
	}

	public boolean isSuccess() {
		return success;
	}

	public Map<String, Object> getData() {
		return data;
	}

	public String getMessage() {
		return message;
	}
}

/*
 * Mutable result holder that pairs an int code and the request type with a success flag and an
 * untyped payload.
 */
package com.gd.sdk.dto;

public class GDData {

	private int code;
	private int requestType;
	private boolean success;
	/**
	 * Untyped payload, so each reader must cast it back to whatever type the writer stored.
	 */
	private Object data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public int getRequestType() {
		return requestType;
	}

	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}

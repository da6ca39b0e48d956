/*
 * Pairs a response code with a message built from it. isSuccess is true only for 0 and isAlready
 * only for 7; every other code counts as failure.
 */
package com.gd.platform.pay.gp;

/**
 * In-app billing 操作结果: 响应码 + 说明
 */
public class IabResult {
	int mResponse;
	String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		// A blank message falls back to the code's description; otherwise the description is
		// appended. For example, code 7 gives "Unable to buy item (response: 7:Item Already
		// Owned)".
		if (message == null || message.trim().length() == 0) {
			mMessage = IabHelper.getResponseDesc(response);
		} else {
			mMessage = message + " (response: " + IabHelper.getResponseDesc(response) + ")";
		}
	}

	public int getResponse() {
		return mResponse;
	}

	public String getMessage() {
		return mMessage;
	}

	public boolean isSuccess() {
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	/** 商品已拥有（未消耗） */
	public boolean isAlready() {
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED;
	}

	public String toString() {
		return "IabResult: " + getMessage();
	}
}

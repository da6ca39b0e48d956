/*
 * Parses the purchase JSON once in the constructor and keeps the raw JSON and the signature
 * exactly as given. Only invalid JSON throws. Missing keys become empty strings or zero, and
 * parsed state is never changed afterwards.
 */
package com.gd.platform.pay.gp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一笔 Google Play 购买（INAPP_PURCHASE_DATA 的内容及其签名）
 */
public class Purchase {
	String mItemType;
	String mOrderId;
	String mPackageName;
	String mSku;
	long mPurchaseTime;
	int mPurchaseState;
	String mDeveloperPayload;
	String mToken;
	String mOriginalJson;
	String mSignature;

	public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
		mItemType = itemType;
		mOriginalJson = jsonPurchaseInfo;
		JSONObject o = new JSONObject(mOriginalJson);
		mOrderId = o.optString("orderId");
		mPackageName = o.optString("packageName");
		mSku = o.optString("productId");
		mPurchaseTime = o.optLong("purchaseTime");
		mPurchaseState = o.optInt("purchaseState");
		mDeveloperPayload = o.optString("developerPayload");
		// Reads "token" first and falls back to "purchaseToken", then to an empty string.
		// IabHelper's consume treats an empty token as missing and returns -1007.
		mToken = o.optString("token", o.optString("purchaseToken"));
		mSignature = signature;
	}

	public String getOrderId() {
		return mOrderId;
	}

	public String getSku() {
		return mSku;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}

	public String getToken() {
		return mToken;
	}

	public String getOriginalJson() {
		return mOriginalJson;
	}

	public String getSignature() {
		return mSignature;
	}
}

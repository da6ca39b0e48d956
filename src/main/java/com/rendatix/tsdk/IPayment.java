/*
 * Declares payment operations that report success or an error code and message through Callback, a
 * product-list callback shape, and openPayment, which returns an int directly.
 */
package com.rendatix.tsdk;

import java.util.List;

public interface IPayment {
	void buyProduct(long orderId, String productId, String serverId, String gameUid, String userdata, Callback callback);
	void recharge(long orderId, int amount, int rate, String serverId, String gameUid, String userdata, Callback callback);

	interface Callback{
		void onSuccess();
		void onError(int code, String error);
	}

	interface ProductListCallback{
		void onSuccess(List<ProductInfo> productList);
		void onError(int code, String error);
	}

	int openPayment(int amount, String extra);
}

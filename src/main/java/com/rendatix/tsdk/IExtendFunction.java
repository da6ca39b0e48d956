/*
 * Runs named extra actions, such as the invite, share and product-list commands, with string
 * arguments, and answers through a callback.
 */
package com.rendatix.tsdk;

public interface IExtendFunction {
	public final static String EX_CMD_INVITE = "EX_CMD_INVITE";
	public final static String EX_CMD_SHARE = "EX_CMD_SHARE";
	public final static String EX_CMD_PRODUCT_LIST = "EX_CMD_PRODUCT_LIST";

	void doAction(Callback callback, String action, String... args);
	
	interface Callback{
		void onSuccess(String response);
		void onError(int code, String error);
	}
}

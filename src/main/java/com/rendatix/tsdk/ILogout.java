/*
 * Logout contract that reports success, or an error code and message, through a callback.
 */
package com.rendatix.tsdk;

public interface ILogout {
	void logout(Callback callback);
	
	interface Callback{
		void onSuccess();
		void onError(int code, String error);
	}
}

/*
 * Login contract whose result arrives as a UserInfo or as an error code and message.
 */
package com.rendatix.tsdk;

public interface ILogin {
	void login(Callback callback, boolean first);
	
	interface Callback{
		void onSuccess(UserInfo userInfo);
		void onError(int code, String error);
	}
}

// Stand-in for the Facebook SDK's FacebookCallback (login and share results), as GDFacebookLogin and
// GDFacebookShare implement it.
package com.facebook;

public interface FacebookCallback<RESULT> {
	void onSuccess(RESULT result);

	void onCancel();

	void onError(FacebookException error);
}

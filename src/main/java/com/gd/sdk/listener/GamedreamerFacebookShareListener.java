/*
 * Callback that reports the outcome of a Facebook share as an int code.
 */
package com.gd.sdk.listener;

public interface GamedreamerFacebookShareListener {
	void onFacebookShare(int code);
}

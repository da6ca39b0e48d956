/*
 * Callback that reports a success flag together with an int point value.
 */
package com.gd.sdk.listener;

public interface GamedreamerPayListener {
	void onPayResult(boolean isSuccess, int point);
}

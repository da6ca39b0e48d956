/*
 * Callback that hands back a result as a String parameter named json.
 */
package com.gd.sdk.listener;

public interface GamedreamerObjectListener {
	void onObject(String json);
}

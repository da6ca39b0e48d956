/*
 * Callback with a single no-argument method, onLogout, which passes no data.
 */
package com.gd.sdk.listener;

public interface GamedreamerMemberListener {
	void onLogout();
}

/*
 * Callback with two outcomes, onSuccess and onExit, neither of which carries data.
 */
package com.gd.sdk.listener;

public interface GamedreamerStartListener {
	void onSuccess();

	void onExit();
}

/*
 * Callback interface that hands a single Server back to its caller.
 */
package com.gd.sdk.listener;

import com.gd.sdk.dto.Server;

public interface GamedreamerCheckServerListener {
	void onCheckServer(Server server);
}

/*
 * Callback that delivers one Server object per call.
 */
package com.gd.sdk.listener;

import com.gd.sdk.dto.Server;

public interface GamedreamerServerListListener {
	void onServerList(Server server);
}

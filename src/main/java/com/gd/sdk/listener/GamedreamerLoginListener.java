/*
 * Callback that receives a User and a Server together in one call.
 */
package com.gd.sdk.listener;

import com.gd.sdk.dto.Server;
import com.gd.sdk.dto.User;

public interface GamedreamerLoginListener {
	void onLogin(User user, Server server);
}

package com.gd.platform.listener;

import com.gd.sdk.dto.Server;
import com.gd.sdk.dto.User;

/** Result of GDLoginGetServer: the server appointed to the user after login. */
public interface GDLoginGetServerListener {

	void onLoginGetServer(User user, Server server);
}

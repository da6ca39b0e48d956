/*
 * Wraps a single Server object from the sdk dto package with a getter and a setter.
 */
package com.gd.platform.dto;

import com.gd.sdk.dto.Server;

public class GDCheckUserServerInfo {

	private Server server;

	public Server getServer() {
		return server;
	}

	public void setServer(Server server) {
		this.server = server;
	}
}

/*
 * Pairs a User with a Server, the same two types that GamedreamerLoginListener.onLogin receives as
 * separate arguments.
 */
package com.gd.sdk.dto;

public class GDLoginInfo {

	private User user;
	private Server server;

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public Server getServer() {
		return server;
	}

	public void setServer(Server server) {
		this.server = server;
	}
}

/*
 * Holds one game server's code, name, status, address and port, with a repair notice text, a game
 * code and a hot flag.
 */
package com.gd.platform.dto;

public class GDServerInfo {

	private String servercode;
	private String serverName;
	/**
	 * The status is an int with no constants here, and it is 0 when never set.
	 */
	private int status;
	/**
	 * The port is kept as a string, so callers must parse it before using it as a number.
	 */
	private String port;
	private String address;
	/**
	 * Free text for a repair notice; nothing here ties it to status.
	 */
	private String repairNoticeContext;
	private String gamecode;
	/**
	 * Defaults to false when never set.
	 */
	private boolean hot;

	public String getServercode() {
		return servercode;
	}

	public void setServercode(String servercode) {
		this.servercode = servercode;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getRepairNoticeContext() {
		return repairNoticeContext;
	}

	public void setRepairNoticeContext(String repairNoticeContext) {
		this.repairNoticeContext = repairNoticeContext;
	}

	public String getGamecode() {
		return gamecode;
	}

	public void setGamecode(String gamecode) {
		this.gamecode = gamecode;
	}

	public boolean isHot() {
		return hot;
	}

	public void setHot(boolean hot) {
		this.hot = hot;
	}
}

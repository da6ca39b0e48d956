/*
 * Bean pairing a user id with one server's game code, server code, port, address, name and status.
 * The no-argument constructor leaves every field empty for the setters to fill.
 */
package com.gd.platform.dto;

public class GDUserServer {

	private String userid;
	private String gamecode;
	private String servercode;
	private String port;
	private String address;
	private String serverName;
	private int status;

	public GDUserServer() {
	}

	/**
	 * Copies the six server fields from the given GDServerInfo once. Later changes to that info
	 * object do not reach this copy.
	 */
	public GDUserServer(String userid, GDServerInfo info) {
		this.userid = userid;
		this.gamecode = info.getGamecode();
		this.servercode = info.getServercode();
		this.port = info.getPort();
		this.address = info.getAddress();
		this.serverName = info.getServerName();
		this.status = info.getStatus();
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getGamecode() {
		return gamecode;
	}

	public void setGamecode(String gamecode) {
		this.gamecode = gamecode;
	}

	public String getServercode() {
		return servercode;
	}

	public void setServercode(String servercode) {
		this.servercode = servercode;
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
}

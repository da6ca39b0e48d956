/*
 * Bean describing one game server: its code, name, int status, address, port, game code and
 * repair-notice text. It has no behaviour beyond its accessors and a short toString.
 */
package com.gd.sdk.dto;

public class Server {

	private String servercode;
	private String servername;
	private int status;
	private String address;
	/**
	 * The port is stored as a String, not an int, so callers must parse it before opening a
	 * socket.
	 */
	private String port;
	private String gamecode;
	private String repairNoticeContext;

	public String getServercode() {
		return servercode;
	}

	public void setServercode(String servercode) {
		this.servercode = servercode;
	}

	public String getServername() {
		return servername;
	}

	public void setServername(String servername) {
		this.servername = servername;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getGamecode() {
		return gamecode;
	}

	public void setGamecode(String gamecode) {
		this.gamecode = gamecode;
	}

	public String getRepairNoticeContext() {
		return repairNoticeContext;
	}

	public void setRepairNoticeContext(String repairNoticeContext) {
		this.repairNoticeContext = repairNoticeContext;
	}

	@Override
	public String toString() {
		// Prints only the code, name and status, so the address, port, game code and notice text
		// never appear in logged output.
		return "Server{servercode=" + servercode + ", servername=" + servername + ", status=" + status + "}";
	}
}

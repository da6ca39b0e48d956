package com.rendatix.tsdk;

public class CharacterInfo {
	String serverId;
	String serverName;
	String gameUid;
	String gameNickname;
	int gameLevel;
	
	public CharacterInfo(String serverId, String serverName, String gameUid, String gameNickname, int gameLevel){
		this.serverId = serverId;
		this.serverName = serverName;
		this.gameUid = gameUid;
		this.gameNickname = gameNickname;
		this.gameLevel = gameLevel;
	}

	/**
	 * @return the gameLevel
	 */
	public int getGameLevel() {
		return gameLevel;
	}

	/**
	 * @param gameLevel the gameLevel to set
	 */
	public void setGameLevel(int gameLevel) {
		this.gameLevel = gameLevel;
	}

	/**
	 * @return the gameNickname
	 */
	public String getGameNickname() {
		return gameNickname;
	}

	/**
	 * @param gameNickname the gameNickname to set
	 */
	public void setGameNickname(String gameNickname) {
		this.gameNickname = gameNickname;
	}

	/**
	 * @return the gameUid
	 */
	public String getGameUid() {
		return gameUid;
	}

	/**
	 * @param gameUid the gameUid to set
	 */
	public void setGameUid(String gameUid) {
		this.gameUid = gameUid;
	}

	/**
	 * @return the serverId
	 */
	public String getServerId() {
		return serverId;
	}

	/**
	 * @param serverId the serverId to set
	 */
	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	/**
	 * @return the serverName
	 */
	public String getServerName() {
		return serverName;
	}

	/**
	 * @param serverName the serverName to set
	 */
	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

}

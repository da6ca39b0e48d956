/*
 * Plain bean of per-game settings: the plugin package name and version code, game name and code,
 * platform, int orientations for the activity, login and pay screens, and two text values. It has
 * no logic, only private fields with paired getters and setters.
 */
package com.gd.sdk.util.dto;

public class GDResInfo {

	private String pluginPackageName;
	/**
	 * The version code is stored as a String, so versions must be parsed before they can be
	 * compared.
	 */
	private String pluginVersionCode;
	private String gameName;
	private String platform;
	private String gameCode;
	/**
	 * The orientation values are plain ints with no range check here.
	 */
	private int orientationActivity;
	private int orientationLogin;
	private int orientationPay;
	private String gdSdkError;
	private String gdOk;

	public String getPluginPackageName() {
		return pluginPackageName;
	}

	public void setPluginPackageName(String pluginPackageName) {
		this.pluginPackageName = pluginPackageName;
	}

	public String getPluginVersionCode() {
		return pluginVersionCode;
	}

	public void setPluginVersionCode(String pluginVersionCode) {
		this.pluginVersionCode = pluginVersionCode;
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getGameCode() {
		return gameCode;
	}

	public void setGameCode(String gameCode) {
		this.gameCode = gameCode;
	}

	public int getOrientationActivity() {
		return orientationActivity;
	}

	public void setOrientationActivity(int orientationActivity) {
		this.orientationActivity = orientationActivity;
	}

	public int getOrientationLogin() {
		return orientationLogin;
	}

	public void setOrientationLogin(int orientationLogin) {
		this.orientationLogin = orientationLogin;
	}

	public int getOrientationPay() {
		return orientationPay;
	}

	public void setOrientationPay(int orientationPay) {
		this.orientationPay = orientationPay;
	}

	public String getGdSdkError() {
		return gdSdkError;
	}

	public void setGdSdkError(String gdSdkError) {
		this.gdSdkError = gdSdkError;
	}

	public String getGdOk() {
		return gdOk;
	}

	public void setGdOk(String gdOk) {
		this.gdOk = gdOk;
	}
}

/*
 * Holds an app's configuration as one value object: ids, recharge rate, product catalogue,
 * latest-version and upgrade data, a store link, an action string and a string map of client
 * options. The constructor sets every field, and only the channel id can change afterwards,
 * through setChannelId. findProduct and getClientOption look up entries in the product list and
 * option map given at construction.
 */
package com.rendatix.tsdk;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class AppInfo {
	private int appId;
	private String appKey;
	private int channelId;
	private List<ProductInfo> products;
	private String latestVersion;
	private String latestVersionName;
	private boolean forceUpgrade;
	private String storeLink;
	private String action;
	private Map<String, String> clientOptions;
	private int chargeRate;
	
	public AppInfo(
			int appId,
			String appKey,
			int channelId,
			int chargeRate,
			List<ProductInfo> products,
			String latestVersion,
			String latestVersionName,
			boolean forceUpgrade,
			String storeLink,
			String action,
			Map<String, String> clientOptions
	){
		this.appId = appId;
		this.appKey = appKey;
		this.channelId = channelId;
		this.chargeRate = chargeRate;
		this.products = products;
		this.latestVersion = latestVersion;
		this.latestVersionName = latestVersionName;
		this.forceUpgrade = forceUpgrade;
		this.storeLink = storeLink;
		this.action = action;
		this.clientOptions = clientOptions;
	}

	public int getAppId() {
		return appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public int getChannelId() {
		return channelId;
	}
	
	public String getStoreLink(){
		return this.storeLink;
	}
	
	public String getLatestVersion(){
		return this.latestVersion;
	}
	
	public String getLatestVersionName(){
		return this.latestVersionName;
	}
	
	public String getAction(){
		return this.action;
	}
	
	public boolean getForceUpgrade(){
		return this.forceUpgrade;
	}
	
	public Map<String, String> getClientOptions(){
		return this.clientOptions;
	}

	public final List<ProductInfo> getProducts() {
		return products;
	}

	/**
	 * Returns the value passed as chargeRate, even though the getter's name differs from the
	 * field's.
	 */
	public int getRechargeRate() {
		return chargeRate;
	}

	/**
	 * Scans the product list in order; the first product whose id compares equal to productId
	 * wins, and null comes back when none matches, for example with an empty list.
	 */
	public ProductInfo findProduct(String productId){
		for (ProductInfo info: this.products){
			if (info.getProductId().compareTo(productId)==0)
				return info;
		}
		return null;
	}
	
	public String getClientOption(String key){
		return this.clientOptions.get(key);
	}
	
	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

}

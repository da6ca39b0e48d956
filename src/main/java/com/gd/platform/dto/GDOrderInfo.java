/*
 * Holds one order record with order id, item name, amount, creation time and an int status.
 */
package com.gd.platform.dto;

public class GDOrderInfo {

	private String orderId;
	private String itemName;
	/**
	 * The amount is a string, shown as received with no numeric parsing.
	 */
	private String amount;
	private String createTime;
	/**
	 * The status is 0 when never set, and this class defines no codes for it.
	 */
	private int status;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}

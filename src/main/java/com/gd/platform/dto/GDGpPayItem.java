/*
 * Holds one purchasable item with an id, a product id, a game item id, a name and a price, all as
 * strings.
 */
package com.gd.platform.dto;

public class GDGpPayItem {

	private String id;
	private String productid;
	private String gameItemId;
	private String name;
	/**
	 * The price is kept as a string, so nothing here formats or rounds it.
	 */
	private String price;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProductid() {
		return productid;
	}

	public void setProductid(String productid) {
		this.productid = productid;
	}

	public String getGameItemId() {
		return gameItemId;
	}

	public void setGameItemId(String gameItemId) {
		this.gameItemId = gameItemId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	@Override
	public String toString() {
		// Only id and productid are printed; for example, id "7" with productid "p1" gives
		// "GDGpPayItem{id=7, productid=p1}", and name and price are left out.
		return "GDGpPayItem{id=" + id + ", productid=" + productid + "}";
	}
}

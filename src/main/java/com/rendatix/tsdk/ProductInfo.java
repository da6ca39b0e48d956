/*
 * Describes a purchasable product: id, name and coin amount are fixed at construction, while
 * price, currency code, price text and description are set afterwards.
 */
package com.rendatix.tsdk;

@SuppressWarnings("unused")
public class ProductInfo {
    private String productId;
    private String name;
    private int coins;

    private float price;
    private String currency_code;
    private String priceText;
    private String description;


    /**
     * Price starts at 0 and the text fields at the literal string "null" rather than a null
     * reference, so they read as "null" until their setters run.
     */
    public ProductInfo(String productId, String name, int coins) {
        this.productId = productId;
        this.name = name;
        this.coins = coins;
        this.price = 0;
        this.currency_code = "null";
        this.priceText = "null";
        this.description = "null";
    }

    public int getCoins() {
        return coins;
    }

    public String getName() {
        return name;
    }

    public String getProductId() {
        return productId;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getPrice() {
        return price;
    }

    public void setCurrencyCode(String code) {
        this.currency_code = code;
    }

    public String getCurrencyCode() {
        return currency_code;
    }

    public void setPriceText(String priceText) {
        this.priceText = priceText;
    }

    public String getPriceText() {
        return priceText;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}

/*
 * Plain mutable order record holding id, amount, user data and product id as public fields.
 */
package com.rendatix.tsdk;

public class OrderInfo {
    public String orderId;
    public int amount;
    public String userdata;
    public String productId;
}

/*
 * Single-method callback that receives the index of the clicked product row.
 */
package com.gd.platform.pay.gp;

/**
 * 商品列表点击购买的回调
 */
public interface GooglePayBuyCallBack {
	void buy(int position);
}

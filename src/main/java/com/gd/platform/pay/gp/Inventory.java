/*
 * Two maps keyed by SKU, filled by IabHelper's query thread and then read by callers. A second
 * entry for the same SKU replaces the first.
 */
package com.gd.platform.pay.gp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查询结果: 商品详情（sku → SKU_DETAILS JSON）和已拥有的购买
 */
public class Inventory {
	Map<String, String> mSkuMap = new HashMap<String, String>();
	Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	/** 商品详情 JSON，Google Play 不认识该 sku 时为 null */
	public String getSkuDetails(String sku) {
		return mSkuMap.get(sku);
	}

	/** 所有已拥有（未消耗）的购买 */
	public List<Purchase> getAllPurchase() {
		// Returns a copy, so callers can change the list without touching the map. Its order
		// follows HashMap iteration and is unspecified.
		return new ArrayList<Purchase>(mPurchaseMap.values());
	}

	List<String> getAllOwnedSkus() {
		return new ArrayList<String>(mPurchaseMap.keySet());
	}

	void addSkuDetails(String sku, String json) {
		mSkuMap.put(sku, json);
	}

	void addPurchase(Purchase p) {
		mPurchaseMap.put(p.getSku(), p);
	}
}

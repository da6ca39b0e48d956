/*
 * List adapter for Google Play products. Each row shows a name, a price and a buy button. A tap
 * hands the row position to the GooglePayBuyCallBack, which decides what to buy.
 */
package com.gd.platform.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gd.platform.action.GDGooglePayAction;
import com.gd.platform.dto.GDGpPayItem;
import com.gd.platform.pay.gp.GooglePayBuyCallBack;
import com.gd.utils.ResLoader;

import java.util.List;

/**
 * Google Play 商品列表: 名称, 价格, 购买按钮 (回调 buy(position))
 */
public class GDGooglePlayAdapter extends BaseAdapter {

	private Context context;
	private List<GDGpPayItem> items;
	private GooglePayBuyCallBack callBack;

	public GDGooglePlayAdapter(Context context, List<GDGpPayItem> items, GDGooglePayAction action, GooglePayBuyCallBack callBack) {
		this.context = context;
		this.items = items;
		this.callBack = callBack;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, ResLoader.getLayout(context, "gd_google_play_item"), null);
		}
		GDGpPayItem item = items.get(position);
		((TextView) convertView.findViewById(ResLoader.getId(context, "gd_item_name"))).setText(item.getName());
		((TextView) convertView.findViewById(ResLoader.getId(context, "gd_item_price"))).setText(item.getPrice());
		// The listener is rebound on each call, so a recycled row reports its current position.
		convertView.findViewById(ResLoader.getId(context, "gd_item_buy")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The argument is an index into items; for example, tapping the third row calls
				// buy(2).
				callBack.buy(position);
			}
		});
		return convertView;
	}
}

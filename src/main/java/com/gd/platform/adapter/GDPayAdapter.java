/*
 * Grid adapter for the payment channels of one page. It starts with the first of the pages passed
 * in and can be switched to another page's list with setItems. Each cell shows the item name.
 */
package com.gd.platform.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gd.platform.dto.GDPayItem;
import com.gd.utils.ResLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付渠道网格: 显示一页的渠道 (GP / 渠道 / 更多)
 */
public class GDPayAdapter extends BaseAdapter {

	private Context context;
	private List<GDPayItem> items;

	/** pages: 所有页, 先显示第一页 (见setItems) */
	@SuppressWarnings("unchecked")
	public GDPayAdapter(Context context, List<List> pages) {
		this.context = context;
		// An empty pages list gives an empty grid; otherwise the first page is shown.
		this.items = pages.isEmpty() ? new ArrayList<GDPayItem>() : (List<GDPayItem>) pages.get(0);
	}

	public void setItems(List<GDPayItem> items) {
		// Only replaces the list; the caller calls notifyDataSetChanged to redraw the grid.
		this.items = items;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, ResLoader.getLayout(context, "gd_pay_item"), null);
		}
		((TextView) convertView.findViewById(ResLoader.getId(context, "gd_item_name"))).setText(items.get(position).getName());
		return convertView;
	}
}

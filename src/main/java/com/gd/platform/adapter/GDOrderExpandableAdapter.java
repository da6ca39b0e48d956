/*
 * Expandable list adapter for orders. Each order is one group showing item name, amount and a
 * success or fail status. Each group has exactly one child showing the order number and creation
 * time. All lookups index the same list by group position.
 */
package com.gd.platform.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.gd.platform.dto.GDOrderInfo;
import com.gd.utils.ResLoader;

import java.util.ArrayList;

/**
 * 订单列表: 每个订单一组 (商品, 金额, 状态), 展开后显示订单号和时间
 */
public class GDOrderExpandableAdapter extends BaseExpandableListAdapter {

	private Activity activity;
	private ArrayList<GDOrderInfo> list;

	public GDOrderExpandableAdapter(Activity activity, ArrayList<GDOrderInfo> list) {
		this.activity = activity;
		this.list = list;
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every order has exactly one detail row.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// The child is the same order as its group; childPosition is ignored.
		return list.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, so they are not stable across data changes.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(activity, ResLoader.getLayout(activity, "gd_order_group_item"), null);
		}
		GDOrderInfo order = list.get(groupPosition);
		setText(convertView, "gd_item_name", order.getItemName());
		setText(convertView, "gd_item_amount", order.getAmount());
		// 1 成功, 其它 (未支付的已被去掉) 失败
		setText(convertView, "gd_item_status", ResLoader.getString(activity,
				order.getStatus() == 1 ? "gd_order_status_success" : "gd_order_status_fail"));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(activity, ResLoader.getLayout(activity, "gd_order_child_item"), null);
		}
		GDOrderInfo order = list.get(groupPosition);
		// The label string is joined directly to the value, so any spacing must already be in the
		// label resource.
		setText(convertView, "gd_item_order_id", ResLoader.getString(activity, "gd_order_id") + order.getOrderId());
		setText(convertView, "gd_item_time", ResLoader.getString(activity, "gd_order_time") + order.getCreateTime());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Detail rows do not react to taps.
		return false;
	}

	/**
	 * Looks the id name up through ResLoader inside the given row, so both layouts must contain
	 * each id name used.
	 */
	private void setText(View root, String id, String text) {
		((TextView) root.findViewById(ResLoader.getId(activity, id))).setText(text);
	}
}

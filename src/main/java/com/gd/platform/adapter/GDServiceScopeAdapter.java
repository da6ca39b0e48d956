/*
 * List adapter for server groups. Every row has a fixed height, and the selected group's name is
 * drawn in the selected color. The selection is a flag on each item, set through
 * setCurrentPosition.
 */
package com.gd.platform.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gd.platform.dto.GDServiceScopeInfo;
import com.gd.utils.ResLoader;
import com.gd.view.GDFixHelper;

import java.util.List;

/**
 * 服务器分组列表 (推荐, 01-10区 ...), 当前分组高亮
 */
public class GDServiceScopeAdapter extends BaseAdapter {

	private List<GDServiceScopeInfo> list;
	private Activity activity;

	public GDServiceScopeAdapter(List<GDServiceScopeInfo> list, Activity activity) {
		this.list = list;
		this.activity = activity;
	}

	/**
	 * Sets the flag on exactly the given index and clears it on all others. An out-of-range index
	 * leaves none selected. The list is not redrawn here.
	 */
	public void setCurrentPosition(int position) {
		for (int i = 0; i < list.size(); i++) {
			list.get(i).setSelected(i == position);
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(activity, ResLoader.getLayout(activity, "gd_service_scope_item"), null);
			// 行高100 (设计px), 与GdServerActivity算的列表高度一致
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					(int) GDFixHelper.getFixWidth(activity, 100)));
		}
		GDServiceScopeInfo scope = list.get(position);
		TextView name = (TextView) convertView.findViewById(ResLoader.getId(activity, "gd_item_name"));
		name.setText(scope.getName());
		// The color resource is chosen by the selected flag, so a row that loses selection
		// switches back to the normal color on the next bind.
		name.setTextColor(ResLoader.getColor(activity,
				scope.isSelected() ? "gd_service_scope_selected" : "gd_service_scope_normal"));
		return convertView;
	}
}

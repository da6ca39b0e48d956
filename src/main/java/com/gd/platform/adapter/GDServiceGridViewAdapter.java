/*
 * Grid adapter for game servers. Each cell shows the server name and at most one badge. The badge
 * is maintenance for any status other than 1, hot for a running server flagged hot, and none
 * otherwise.
 */
package com.gd.platform.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gd.platform.dto.GDServerInfo;
import com.gd.utils.ResLoader;

import java.util.List;

/**
 * 服务器网格: 名称, 标记 (维护 / 热门)
 */
public class GDServiceGridViewAdapter extends BaseAdapter {

	private List<GDServerInfo> list;
	private Activity activity;

	public GDServiceGridViewAdapter(List<GDServerInfo> list, Activity activity) {
		this.list = list;
		this.activity = activity;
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
			convertView = View.inflate(activity, ResLoader.getLayout(activity, "gd_service_grid_item"), null);
		}
		GDServerInfo server = list.get(position);
		((TextView) convertView.findViewById(ResLoader.getId(activity, "gd_item_name"))).setText(server.getServerName());
		TextView status = (TextView) convertView.findViewById(ResLoader.getId(activity, "gd_item_status"));
		// Maintenance wins over hot; for example, status 0 with isHot true shows the maintenance
		// label.
		if (server.getStatus() != 1) {
			status.setVisibility(View.VISIBLE);
			status.setText(ResLoader.getString(activity, "gd_service_status_maintain"));
		} else if (server.isHot()) {
			status.setVisibility(View.VISIBLE);
			status.setText(ResLoader.getString(activity, "gd_service_status_hot"));
		} else {
			// The badge is hidden explicitly so a recycled cell does not keep an earlier label.
			status.setVisibility(View.GONE);
		}
		return convertView;
	}
}

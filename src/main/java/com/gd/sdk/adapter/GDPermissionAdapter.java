/*
 * Lists permission entries. Each row is inflated from the gd_permission_item layout and filled
 * with the entry's icon and description.
 */
package com.gd.sdk.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gd.sdk.dto.GDPermissionInfo;
import com.gd.sdk.util.ResLoader;

import java.util.List;

public class GDPermissionAdapter extends BaseAdapter {

	private Activity activity;
	/**
	 * Held by reference, so changes to the list appear after notifyDataSetChanged.
	 */
	private List<GDPermissionInfo> list;

	public GDPermissionAdapter(Activity activity, List<GDPermissionInfo> list) {
		this.activity = activity;
		this.list = list;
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
		// Recycled rows are reused as they are. The icon and text views are looked up by resource
		// name on every call rather than cached.
		if (convertView == null) {
			convertView = View.inflate(activity, ResLoader.getLayout(activity, "gd_permission_item"), null);
		}
		GDPermissionInfo info = list.get(position);
		((ImageView) convertView.findViewById(ResLoader.getId(activity, "gd_permission_icon", "id")))
				.setImageDrawable(info.getIcon());
		((TextView) convertView.findViewById(ResLoader.getId(activity, "gd_permission_text", "id")))
				.setText(info.getDescription());
		return convertView;
	}
}

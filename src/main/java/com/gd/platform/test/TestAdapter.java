/*
 * Fixed four-row list adapter whose rows are plain TextViews showing one name each. A position
 * maps straight to its ITEMS index and serves as the item id.
 */
package com.gd.platform.test;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/** 演示列表：插件的几个界面名 */
public class TestAdapter extends BaseAdapter {

	private static final String[] ITEMS = {"GdSdkLoginActivity", "GdMemberCenterActivity", "GdServerActivity",
			"GdPayActivity"};
	private final Context context;

	public TestAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return ITEMS.length;
	}

	@Override
	public Object getItem(int position) {
		return ITEMS[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled view when it is a TextView; otherwise it creates a new one with the
		// adapter's context.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		view.setText(ITEMS[position]);
		return view;
	}
}

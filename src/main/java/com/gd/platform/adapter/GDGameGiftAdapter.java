/*
 * Grid adapter for the member center's gifts. Each cell shows the gift's getPackageName value as
 * its name and its content text. A null list gives zero cells.
 */
package com.gd.platform.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gd.platform.dto.GDGameGiftData;
import com.gd.utils.ResLoader;

import java.util.List;

/**
 * 会员中心的礼包 (横向网格): 礼包名称和内容
 */
public class GDGameGiftAdapter extends BaseAdapter {

	private Activity activity;
	private List<GDGameGiftData> list;

	public GDGameGiftAdapter(Activity activity, List<GDGameGiftData> list) {
		this.activity = activity;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty.
		return list == null ? 0 : list.size();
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
			// Inflates only when no recycled cell is passed in.
			convertView = View.inflate(activity, ResLoader.getLayout(activity, "gd_game_gift_item"), null);
		}
		GDGameGiftData gift = list.get(position);
		((TextView) convertView.findViewById(ResLoader.getId(activity, "gd_item_name"))).setText(gift.getPackageName());
		((TextView) convertView.findViewById(ResLoader.getId(activity, "gd_item_content"))).setText(gift.getContent());
		return convertView;
	}
}

/*
 * List adapter for the user's questions. Each row shows a title, a status text and the last reply
 * time. A null list shows no rows, and row views are reused when the list hands one back.
 */
package com.gd.platform.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gd.platform.dto.GDQuestionInfo;
import com.gd.utils.ResLoader;

import java.util.ArrayList;

/**
 * 我的提问列表: 标题, 状态 (0 待回复 / 1 已回复 / 2 已完成), 最后回复时间
 */
public class GDCsOnlineAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<GDQuestionInfo> list;

	public GDCsOnlineAdapter(Activity activity, ArrayList<GDQuestionInfo> list) {
		this.activity = activity;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty rather than failing.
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
			// Inflates only when there is no recycled row; otherwise the old view is refilled.
			convertView = View.inflate(activity, ResLoader.getLayout(activity, "gd_cs_online_item"), null);
		}
		// The status string name is built from the number, for example status 1 reads
		// gd_cs_online_status_1, so each status value needs a matching string resource.
		GDQuestionInfo q = list.get(position);
		((TextView) convertView.findViewById(ResLoader.getId(activity, "gd_item_title"))).setText(q.getTitle());
		((TextView) convertView.findViewById(ResLoader.getId(activity, "gd_item_status"))).setText(
				ResLoader.getString(activity, "gd_cs_online_status_" + q.getStatus()));
		((TextView) convertView.findViewById(ResLoader.getId(activity, "gd_item_time"))).setText(q.getReplyTime());
		return convertView;
	}
}

/*
 * List adapter for system messages. Each row shows a title, a formatted time and an unread dot. On
 * click, an unread message is first marked read in memory and in both record databases, and its
 * position is sent through GDMessageHandler. The detail screen is then opened with the message as
 * JSON.
 */
package com.gd.platform.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gd.platform.activity.GdGameSystemMessageDetailActivity;
import com.gd.platform.db.GDSystemMessageRecordDb;
import com.gd.platform.dto.GDGameSystemMessageData;
import com.gd.platform.plugin.GDPluginActivityHelper;
import com.gd.platform.util.GDMessageHandler;
import com.gd.platform.util.GDTimeUtil;
import com.gd.platform.util.GDUtil;
import com.gd.utils.ResLoader;

import java.util.List;

/**
 * 系统消息列表: 标题, 时间, 未读标记。
 * 点击: 未读的记为已读 (数据库) 并通知会员中心 (GDMessageHandler, obj = 位置), 然后打开详情。
 */
public class GDGameSystemMessageAdapter extends BaseAdapter {

	private Activity activity;
	private List<GDGameSystemMessageData> list;

	public GDGameSystemMessageAdapter(Activity activity, List<GDGameSystemMessageData> list) {
		this.activity = activity;
		this.list = list;
	}

	@Override
	public int getCount() {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(activity, ResLoader.getLayout(activity, "gd_game_system_message_item"), null);
		}
		final GDGameSystemMessageData data = list.get(position);
		((TextView) convertView.findViewById(ResLoader.getId(activity, "gd_item_title"))).setText(data.getTitle());
		((TextView) convertView.findViewById(ResLoader.getId(activity, "gd_item_time"))).setText(GDTimeUtil.formatTime(data.getCreateTime()));
		// The dot shows for any value other than READ.
		convertView.findViewById(ResLoader.getId(activity, "gd_item_unread")).setVisibility(
				data.getIsRead() == GDSystemMessageRecordDb.READ ? View.GONE : View.VISIBLE);
		// The listener is set again on every bind, so a recycled row refers to its current message
		// and position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Already-read messages skip the database writes and the notice, and only open the
				// details.
				if (data.getIsRead() != GDSystemMessageRecordDb.READ) {
					markRead(data, position);
				}
				Intent intent = new Intent(activity, GdGameSystemMessageDetailActivity.class);
				// The message is sent as a JSON string under the extra "data".
				intent.putExtra("data", GDUtil.toExtraJson("data", data));
				GDPluginActivityHelper.startActivity(activity, intent);
			}
		});
		return convertView;
	}

	private void markRead(GDGameSystemMessageData data, int position) {
		// Updating the object itself first means the redraw triggered below already hides the dot.
		data.setIsRead(GDSystemMessageRecordDb.READ);
		// Both record stores are updated, the false-flag one and the true-flag one, so each agrees
		// that the message is read.
		new GDSystemMessageRecordDb(activity, false).update(data.getId(), GDSystemMessageRecordDb.READ);
		new GDSystemMessageRecordDb(activity, true).update(data.getId(), GDSystemMessageRecordDb.READ);
		// The row position is what the receiver gets as the message object.
		GDMessageHandler.getInstance().sendMessage(position);
		notifyDataSetChanged();
	}
}

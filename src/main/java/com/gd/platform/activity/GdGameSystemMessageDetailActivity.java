/*
 * Shows one game system message in detail. init parses the intent's "data" extra as JSON into an
 * info wrapper, takes its message, and fills the title, content and time views, passing the
 * creation time through a time-formatting helper. The views are used without being assigned here,
 * so they must be set before init runs. The back button finishes the activity.
 */
package com.gd.platform.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gd.core.GData;
import com.gd.platform.dto.GDGameSystemMessageData;
import com.gd.platform.dto.GDGameSystemMessageDataInfo;
import com.gd.platform.util.GDTimeUtil;
import com.gd.platform.view.GDBaseActivity;
import com.gd.utils.ResLoader;

/**
 * @描述: 游戏系统消息详情页
 * 
 */

@SuppressWarnings("deprecation")
public class GdGameSystemMessageDetailActivity extends GDBaseActivity {
	private TextView gd_header_title;
	private Button gd_header_back;
	private TextView gd_title;
	private TextView gd_time;
	private TextView gd_content;
	/**
	 * Set only in init, and only when the activity has an intent.
	 */
	private GDGameSystemMessageData mGDGameSystemMessageData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void requestSuccess(GData gp) {

	}

	@Override
	public void requestFail(GData gp) {
	}

	@Override
	public void init() {
		gd_header_title.setText(ResLoader.getString(getActivity(),
				"gd_system_message_title"));
		if (getIntent() != null) {
			String data = getIntent().getStringExtra("data");
			GDGameSystemMessageDataInfo mGDGameSystemMessageDataInfo = JSON
					.parseObject(data, GDGameSystemMessageDataInfo.class);
			mGDGameSystemMessageData = mGDGameSystemMessageDataInfo.getData();
			gd_title.setText(mGDGameSystemMessageData.getTitle());
			gd_content.setText(mGDGameSystemMessageData.getContent());
			gd_time.setText(GDTimeUtil.formatTime(mGDGameSystemMessageData
					.getCreateTime()));
		}
	}

	@Override
	public void bindListener() {
		setOnClick(gd_header_back);
	}

	@Override
	public void onClick(View v) {
		// Clicks are matched by view identity, so only the header back button closes the page.
		if (v == gd_header_back)
			getActivity().finish();
	}
}

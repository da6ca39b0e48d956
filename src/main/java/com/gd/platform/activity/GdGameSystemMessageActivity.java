/*
 * Displays a list of game system messages. init sets the header title from a string resource,
 * parses the JSON in the intent's "data" extra into a message wrapper, and passes its data list to
 * a list adapter. The header and list views are used without being assigned here, so they must be
 * set before init runs. The back button, registered in bindListener, finishes the activity.
 */
package com.gd.platform.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gd.core.GData;
import com.gd.platform.adapter.GDGameSystemMessageAdapter;
import com.gd.platform.dto.GDGameSystemMessage;
import com.gd.platform.dto.GDGameSystemMessageData;
import com.gd.platform.view.GDBaseActivity;
import com.gd.utils.ResLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述: 游戏系统消息
 * 
 */

@SuppressWarnings("deprecation")
public class GdGameSystemMessageActivity extends GDBaseActivity {
	private GDGameSystemMessageAdapter mGDGameSystemMessageAdapter;
	/**
	 * Starts empty so the adapter still gets a non-null list when the activity has no intent.
	 */
	private List<GDGameSystemMessageData> dataList = new ArrayList<GDGameSystemMessageData>();
	private TextView gd_header_title;
	private Button gd_header_back;
	private ListView gd_listview;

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
			GDGameSystemMessage mGDGameSystemMessage = JSON.parseObject(data,
					GDGameSystemMessage.class);
			// Replaces the empty default list with the parsed one before the adapter is built
			// below.
			dataList = mGDGameSystemMessage.getData();
		}
		mGDGameSystemMessageAdapter = new GDGameSystemMessageAdapter(
				getActivity(), dataList);
		gd_listview.setAdapter(mGDGameSystemMessageAdapter);

	}

	@Override
	public void bindListener() {
		setOnClick(gd_header_back);
	}

	@Override
	public void onClick(View v) {
		if (v == gd_header_back)
			getActivity().finish();
	}
}

/*
 * Chat adapter for one question thread. Each row is aligned and labelled by who wrote it. The row
 * shows Base64-decoded text, hidden when absent, and up to three image slots. Tapping an image
 * starts the image pager with the row's full image list and the tapped index.
 */
package com.gd.platform.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gd.platform.activity.GdCsImagePagerActivity;
import com.gd.platform.dto.GDCsOnlineDetailInfo;
import com.gd.platform.plugin.GDPluginActivityHelper;
import com.gd.platform.util.GDUtil;
import com.gd.utils.ResLoader;

import java.util.ArrayList;

/**
 * 问题对话: 玩家 (右) 与客服 (左) 的文字或图片 (最多3张, 点击全屏查看)。
 * 文字是Base64 (玩家提交时编码, 服务器返回的各行也是), 显示时解码。
 */
public class GDCsOnlineDetailAdapter extends BaseAdapter {

	/**
	 * Only this exact value marks a player row; any other who value, including null, is drawn as
	 * customer service.
	 */
	private static final String PLAYER = "player";

	private ArrayList<GDCsOnlineDetailInfo> list;
	private Activity activity;

	public GDCsOnlineDetailAdapter(ArrayList<GDCsOnlineDetailInfo> list, Activity activity) {
		this.list = list;
		this.activity = activity;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(activity, ResLoader.getLayout(activity, "gd_cs_online_detail_item"), null);
		}
		GDCsOnlineDetailInfo info = list.get(position);
		boolean player = PLAYER.equals(info.getWho());
		((LinearLayout) convertView.findViewById(ResLoader.getId(activity, "gd_item_layout")))
				.setGravity(player ? Gravity.RIGHT : Gravity.LEFT);
		((TextView) convertView.findViewById(ResLoader.getId(activity, "gd_item_who"))).setText(
				ResLoader.getString(activity, player ? "gd_cs_online_who_player" : "gd_cs_online_who_cs"));

		TextView content = (TextView) convertView.findViewById(ResLoader.getId(activity, "gd_item_content"));
		String text = info.getContent();
		// A null content hides the text view, so image-only messages leave no empty gap.
		content.setVisibility(text == null ? View.GONE : View.VISIBLE);
		content.setText(text == null ? null : GDUtil.base64Decode(text));

		final ArrayList<String> imgs = info.getImgs();
		// A null image list counts as zero, which hides the whole image area.
		int count = imgs == null ? 0 : imgs.size();
		convertView.findViewById(ResLoader.getId(activity, "gd_item_imgs")).setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		// There are always three slots, gd_item_img1 to gd_item_img3. For example, two images show
		// slots 1 and 2 and hide slot 3; a fourth image and beyond is not shown.
		for (int i = 0; i < 3; i++) {
			ImageView img = (ImageView) convertView.findViewById(ResLoader.getId(activity, "gd_item_img" + (i + 1)));
			if (i >= count) {
				// Spare slots are hidden explicitly because a recycled row may still show images
				// from an earlier message.
				img.setVisibility(View.GONE);
				continue;
			}
			img.setVisibility(View.VISIBLE);
			String url = imgs.get(i);
			Glide.with(activity).load(url.startsWith("http") ? url : "file://" + url).into(img);
			// Copies the loop index into a final local so each click listener opens its own image.
			final int index = i;
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, GdCsImagePagerActivity.class);
					// The pager gets the whole list plus the tapped index, so it can swipe between
					// the row's images.
					intent.putStringArrayListExtra(GdCsImagePagerActivity.EXTRA_IMG_URLS, imgs);
					intent.putExtra(GdCsImagePagerActivity.EXTRA_IMG_POSITION, index);
					GDPluginActivityHelper.startActivity(activity, intent);
				}
			});
		}
		return convertView;
	}
}

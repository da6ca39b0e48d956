/*
 * Binds image folders to list rows. Each row shows the folder's top image, loaded by Glide from a
 * local file path, along with its name and its image count followed by a unit label. A tick marks
 * the one selected row.
 */
package com.gd.platform.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gd.platform.dto.GDImageFloder;
import com.gd.utils.ResLoader;

import java.util.List;

/**
 * 图片目录列表 (目录首张图片, 名称, 数量, 当前选中标记)
 */
public class GDCsListImageDirAdapter extends BaseAdapter {

	private Context context;
	private List<GDImageFloder> list;
	/**
	 * Defaults to 0, so the first folder is ticked until setSelected is called.
	 */
	private int selected;

	public GDCsListImageDirAdapter(Context context, List<GDImageFloder> list) {
		this.context = context;
		this.list = list;
	}

	public void setSelected(int position) {
		selected = position;
		// Redraws the rows so the tick moves from the old position to the new one.
		notifyDataSetChanged();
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
		// Recycled rows are reused as they are; every field, tick included, is rebound below so no
		// value from another folder stays.
		if (convertView == null) {
			convertView = View.inflate(context, ResLoader.getLayout(context, "gd_cs_list_image_dir_item"), null);
		}
		GDImageFloder folder = list.get(position);
		ImageView image = (ImageView) convertView.findViewById(ResLoader.getId(context, "gd_dir_item_image"));
		Glide.with(context).load("file://" + folder.getTopImagePath()).into(image);
		((TextView) convertView.findViewById(ResLoader.getId(context, "gd_dir_item_name"))).setText(folder.getFolderName());
		((TextView) convertView.findViewById(ResLoader.getId(context, "gd_dir_item_count"))).setText(folder.getImageCounts()
				+ ResLoader.getString(context, "gd_cs_select_img_piece"));
		// INVISIBLE rather than GONE keeps the tick's space, so rows line up whether ticked or
		// not.
		convertView.findViewById(ResLoader.getId(context, "gd_dir_item_choose")).setVisibility(
				position == selected ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}

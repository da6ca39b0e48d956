/*
 * Shows image paths as a grid of square cells where a tap toggles the path in a static working
 * selection capped at MAX_COUNT. Because both lists are static, every adapter instance, including
 * one rebuilt for another folder, reads and edits the same selection. confirmSelection copies the
 * working list into the confirmed one and restoreSelection copies it back. Each copy is a new
 * list, so the two never share an instance.
 */
package com.gd.platform.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.gd.utils.ResLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片的网格 (最多3张)。
 * 已确认的选择 (getSelectedImages) 和本次正在选的 (selecting) 都是静态的, 换目录重建adapter时不丢失:
 * confirmSelection() 确认本次选择, restoreSelection() 放弃本次修改 (恢复到已确认的)。
 */
public class GDCsOnlineEditSelectImgAdapter extends BaseAdapter {

	public static final int MAX_COUNT = 3;

	private static ArrayList<String> mSelectedImage = new ArrayList<String>();
	/**
	 * Working selection that cells read and toggle; it can differ from mSelectedImage until
	 * confirmSelection or restoreSelection runs.
	 */
	private static ArrayList<String> selecting = new ArrayList<String>();

	private Activity activity;
	private List<String> paths;
	private int size;
	private OnImgSelectedListener listener;

	public GDCsOnlineEditSelectImgAdapter(Activity activity, List<String> paths, int size) {
		this.activity = activity;
		this.paths = paths;
		this.size = size;
	}

	/** 已确认选择的图片路径 */
	public static ArrayList<String> getSelectedImages() {
		return mSelectedImage;
	}

	/** 新建列表而不是clear(): 旧列表可能已随Intent交给了别的界面 */
	public static void cleanSelectedImage() {
		mSelectedImage = new ArrayList<String>();
		selecting = new ArrayList<String>();
	}

	/** 放弃本次未确认的选择, 返回已确认的数量 (静态: 没有扫描到图片时界面的adapter为null) */
	public static int restoreSelection() {
		selecting = new ArrayList<String>(mSelectedImage);
		return selecting.size();
	}

	/** 确认本次选择, 返回数量 */
	public static int confirmSelection() {
		mSelectedImage = new ArrayList<String>(selecting);
		return mSelectedImage.size();
	}

	public void setOnImgSelectedListener(OnImgSelectedListener l) {
		this.listener = l;
	}

	@Override
	public int getCount() {
		return paths == null ? 0 : paths.size();
	}

	@Override
	public Object getItem(int position) {
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(activity, ResLoader.getLayout(activity, "gd_cs_select_img_item"), null);
			// size is applied only when a cell is first inflated; recycled cells keep it, so every
			// cell has the size given at construction.
			convertView.setLayoutParams(new AbsListView.LayoutParams(size, size));
		}
		final String path = paths.get(position);
		ImageView image = (ImageView) convertView.findViewById(ResLoader.getId(activity, "gd_item_image"));
		final ImageView select = (ImageView) convertView.findViewById(ResLoader.getId(activity, "gd_item_select"));
		Glide.with(activity).load("file://" + path).into(image);
		select.setSelected(selecting.contains(path));
		// The click listener is set on every bind because a recycled cell may now show a different
		// path.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selecting.contains(path)) {
					selecting.remove(path);
				} else if (selecting.size() < MAX_COUNT) {
					selecting.add(path);
				} else {
					// With 3 already picked, a tap on a fourth cell changes nothing and the
					// listener is not called; a tap on a picked cell removes it and reports 2.
					return;
				}
				select.setSelected(selecting.contains(path));
				if (listener != null) listener.selected(selecting.size());
			}
		});
		return convertView;
	}

	public interface OnImgSelectedListener {
		void selected(int selectedCount);
	}
}

/*
 * Shows a focusable popup that lists the supplied image folders, highlights the tapped row and
 * reports each tap to an optional listener. The constructor sets up touch handling first and then
 * builds the list, so the adapter starts with the first row selected.
 */
package com.gd.platform.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.gd.platform.adapter.GDCsListImageDirAdapter;
import com.gd.platform.dto.GDImageFloder;
import com.gd.utils.ResLoader;

import java.util.List;

public class GDCsListImageDirPopuWindow extends PopupWindow {
	private View mContentView;
	private Context mContext;

	private ListView mListView;
	private List<GDImageFloder> mDatas;

	public interface OnImageDirSelected {
		void selected(GDImageFloder floder);
	}

	private OnImageDirSelected mImageDirSelected;

	public void setOnImageDirSelected(OnImageDirSelected mImageDirSelected) {
		this.mImageDirSelected = mImageDirSelected;
	}

	public GDCsListImageDirPopuWindow(View contentView, int width, int height,
			List<GDImageFloder> datas, Context context) {
		super(contentView, width, height, true);
		this.mContext = context;
		this.mPosition = 0;
		this.mDatas = datas;

		this.mContentView = contentView;

		// A background is set together with the outside-touch settings below, so touches beyond
		// the window reach the interceptor instead of being dropped.
		setBackgroundDrawable(new BitmapDrawable());

		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);

		setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch outside the window closes it and is consumed; every other event returns
				// false so the list still handles it normally.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					dismiss();
					return true;
				}
				return false;
			}
		});
		initViews();
	}

	private int mPosition;

	private void initViews() {

		mListView = (ListView) mContentView.findViewById(ResLoader.getId(
				mContext, "gd_list"));
		final GDCsListImageDirAdapter gd_adapter = new GDCsListImageDirAdapter(
				mContext, mDatas);

		// mPosition was set to 0 in the constructor before this call, so the first folder starts
		// highlighted.
		gd_adapter.setSelected(mPosition);

		mListView.setAdapter(gd_adapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The popup stays open after a tap. The listener field is read at click time, so
				// it can be set after construction, and a null listener only skips the callback.
				gd_adapter.setSelected(position);
				if (mImageDirSelected != null) {
					mImageDirSelected.selected(mDatas.get(position));
				}
			}
		});

	}

}

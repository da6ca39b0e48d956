/*
 * Converts design pixels to device pixels using design sizes from GDFixView's config. Widths scale
 * by the shorter screen side and heights by the longer one. The chain
 * on(view).setHeight(px).builder(type) applies a scaled height to one view's existing layout
 * params.
 */
package com.gd.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/** 按设计尺寸(px)换算屏幕像素：宽按短边，高按长边 */
public class GDFixHelper {

	public enum ViewType {
		SCREEN
	}

	private final View view;
	private int height;

	private GDFixHelper(View view) {
		this.view = view;
	}

	public static float getFixWidth(Context context, float px) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// For example, with design width 1080 on a 720x1280 screen, 540 px becomes 540*720/1080 =
		// 360.
		return px * Math.min(dm.widthPixels, dm.heightPixels) / GDFixView.getInstance().getConfig().getDesignWidth();
	}

	public static float getFixHeight(Context context, float px) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// For example, with design height 1920 on a 720x1280 screen, 960 px becomes 960*1280/1920
		// = 640.
		return px * Math.max(dm.widthPixels, dm.heightPixels) / GDFixView.getInstance().getConfig().getDesignHeight();
	}

	public static GDFixHelper on(View view) {
		return new GDFixHelper(view);
	}

	public GDFixHelper setHeight(int designPx) {
		// The height stays 0 unless set, and builder then applies a height of 0.
		this.height = designPx;
		return this;
	}

	/** 按屏幕宽度比例设置控件高度 */
	public void builder(ViewType type) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		// A view that has no layout params yet, such as one not added to a parent, is left
		// unchanged.
		if (lp != null) {
			// The height is scaled with getFixWidth, the short-side factor, not getFixHeight. For
			// example, 200 design px with design width 1080 and a 720-px short side gives 133.
			lp.height = (int) getFixWidth(view.getContext(), height);
			// setLayoutParams is needed so the changed height triggers a new layout.
			view.setLayoutParams(lp);
		}
	}
}

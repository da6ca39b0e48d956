/*
 * Scales a design pixel size by the shorter screen side over a 1080 design width.
 */
package com.gd.sdk.view;

import android.content.Context;
import android.util.DisplayMetrics;

/** 按1080设计宽度换算屏幕像素 */
public class GDFixHelper {

	public static final float DESIGN_WIDTH = 1080f;

	public static float getFixWidth(Context context, float px) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Using the shorter side gives the same result in either orientation. For example, 100 px
		// on a 720x1280 screen gives 100*720/1080 ≈ 66.7.
		return px * Math.min(dm.widthPixels, dm.heightPixels) / DESIGN_WIDTH;
	}
}

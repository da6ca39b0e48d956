/*
 * Replaces only the left compound drawable and re-applies the current top, right and bottom
 * drawables from getCompoundDrawables.
 */
package com.gd.platform.util;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

/** 设置左侧图标(图标需已设置边界，见ResLoader.getDrawable(ctx, name, w, h)) */
public class GDCompoundDrawablesUtil {

	public static void setCompoundDrawablesLeft(TextView view, Drawable left) {
		Drawable[] d = view.getCompoundDrawables();
		view.setCompoundDrawables(left, d[1], d[2], d[3]);
	}
}

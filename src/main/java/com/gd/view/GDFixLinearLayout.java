/*
 * A LinearLayout subclass that adds only the two-argument constructor, so XML layouts can inflate
 * it.
 */
package com.gd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** 布局容器(尺寸按设计px写在布局中) */
public class GDFixLinearLayout extends LinearLayout {

	public GDFixLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

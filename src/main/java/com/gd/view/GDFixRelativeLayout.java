/*
 * A RelativeLayout subclass that adds only the two-argument constructor, so XML layouts can
 * inflate it.
 */
package com.gd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** 布局容器(尺寸按设计px写在布局中) */
public class GDFixRelativeLayout extends RelativeLayout {

	public GDFixRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

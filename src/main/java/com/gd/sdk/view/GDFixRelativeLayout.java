/*
 * RelativeLayout subclass that adds only the XML inflation constructor and changes no layout
 * behaviour.
 */
package com.gd.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class GDFixRelativeLayout extends RelativeLayout {

	public GDFixRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

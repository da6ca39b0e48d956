/*
 * LinearLayout subclass that adds only the XML inflation constructor and changes no layout
 * behaviour.
 */
package com.gd.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class GDFixLinearLayout extends LinearLayout {

	public GDFixLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

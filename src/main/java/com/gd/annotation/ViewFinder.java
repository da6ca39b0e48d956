/*
 * Holds a root view and a context so callers can look up child views by resource id name,
 * delegating each lookup to ResLoader.
 */
package com.gd.annotation;

import android.content.Context;
import android.view.View;

import com.gd.utils.ResLoader;

/** 在根视图中按id名查找控件 */
public class ViewFinder {

	private final View root;
	private final Context context;

	public ViewFinder(View root, Context context) {
		this.root = root;
		this.context = context;
	}

	/** 没有该id时返回null */
	public View find(String idName) {
		return ResLoader.findView(context, root, idName);
	}
}

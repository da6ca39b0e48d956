/*
 * Resolves plugin resources by name and type. Every lookup goes through get, which searches the
 * package name held by GDApplication and falls back to the context's package when that name is
 * null. The value getters resolve an id first, then read the value from the context's Resources.
 * The sized getDrawable also sets bounds in design pixels through com.gd.view.GDFixHelper.
 */
package com.gd.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.gd.core.GDApplication;
import com.gd.view.GDFixHelper;

/**
 * 按名称读取插件资源(包名为GDApplication的包名，未设置时为context的包名)
 */
public class ResLoader {

	private static int get(Context context, String name, String type) {
		String pkg = GDApplication.getInstance().getPackageName();
		// The lookup always uses this context's Resources, so that Resources object must contain
		// the named package's resources. The result is 0 when nothing matches.
		return context.getResources().getIdentifier(name, type, pkg != null ? pkg : context.getPackageName());
	}

	public static int getId(Context context, String name) {
		return get(context, name, "id");
	}

	public static int getLayout(Context context, String name) {
		return get(context, name, "layout");
	}

	public static int getStyle(Context context, String name) {
		return get(context, name, "style");
	}

	public static int getDrawableId(Context context, String name) {
		return get(context, name, "drawable");
	}

	public static String getString(Context context, String name) {
		// An unmatched name gives id 0, and this getter and the other value getters then throw
		// Resources.NotFoundException.
		return context.getResources().getString(get(context, name, "string"));
	}

	public static String[] getStringArray(Context context, String name) {
		return context.getResources().getStringArray(get(context, name, "array"));
	}

	public static int getColor(Context context, String name) {
		return context.getResources().getColor(get(context, name, "color"));
	}

	public static float getDimension(Context context, String name) {
		return context.getResources().getDimension(get(context, name, "dimen"));
	}

	public static Drawable getDrawable(Context context, int id) {
		return context.getResources().getDrawable(id);
	}

	public static Drawable getDrawable(Context context, String name) {
		return getDrawable(context, getDrawableId(context, name));
	}

	/** 图片按设计尺寸(px)换算后设置边界，用于setCompoundDrawables */
	public static Drawable getDrawable(Context context, String name, int width, int height) {
		Drawable drawable = getDrawable(context, name);
		// Both axes use the short-side width factor. For example, 48x48 design px with design
		// width 1080 on a 720-px short side becomes 32x32. Bounds are required because
		// setCompoundDrawables draws only within them.
		drawable.setBounds(0, 0, (int) GDFixHelper.getFixWidth(context, width),
				(int) GDFixHelper.getFixWidth(context, height));
		return drawable;
	}

	/** 没有该id时返回null */
	public static View findView(Context context, View root, String idName) {
		int id = getId(context, idName);
		// Id 0 means there is no resource with that name, so null is returned without searching
		// the tree.
		return id == 0 ? null : root.findViewById(id);
	}
}

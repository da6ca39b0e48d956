/*
 * Looks up resources by name, always in the context's own package through getIdentifier.
 */
package com.gd.sdk.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** 按名称读取宿主资源 */
public class ResLoader {

	public static int getId(Context context, String name, String type) {
		// Returns 0 when no resource of that name and type exists.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static String getString(Context context, String name) {
		// An unknown name gives id 0, and getString then throws Resources.NotFoundException.
		return context.getResources().getString(getId(context, name, "string"));
	}

	public static int getStyle(Context context, String name) {
		// Returns the raw id, which is 0 when the name is missing. The layout and raw lookups
		// below behave the same way.
		return getId(context, name, "style");
	}

	public static int getLayout(Context context, String name) {
		return getId(context, name, "layout");
	}

	public static int getRaw(Context context, String name) {
		return getId(context, name, "raw");
	}

	public static Drawable getDrawable(Context context, String name) {
		// An id of 0 makes getDrawable throw Resources.NotFoundException.
		return context.getResources().getDrawable(getId(context, name, "drawable"));
	}
}

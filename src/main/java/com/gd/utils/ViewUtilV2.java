/*
 * Reflection-based binder for V2 screens. initAll names the layout with
 * com.gd.sdk.util.ViewFinder.layoutName but resolves it in the plugin package through
 * com.gd.utils.ResLoader, then binds from the decor view. initView binds views only. bind walks
 * the target's class and superclasses up to the first android.* class. It fills View fields
 * through the annotation ViewFinder's find, and builds action fields only when an owner is given.
 */
package com.gd.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.gd.annotation.GDActionNotInit;
import com.gd.annotation.GView;
import com.gd.annotation.ViewFinder;
import com.gd.core.GDBaseActionV2;
import com.gd.platform.view.GDBaseActivity;

import java.lang.reflect.Field;

/**
 * 界面初始化：按类名设置布局(驼峰转下划线，同com.gd.sdk.util.ViewFinder)，
 * 按字段名或@GView绑定控件，创建action字段(@GDActionNotInit除外)
 */
public class ViewUtilV2 {

	public static void initAll(GDBaseActivity target) {
		Activity activity = target.getActivity();
		activity.setContentView(ResLoader.getLayout(activity, com.gd.sdk.util.ViewFinder.layoutName(target.getClass())));
		// The target is both the field holder and the owner that receives actions. The Activity
		// serves as the Context passed to action constructors.
		bind(target, new ViewFinder(activity.getWindow().getDecorView(), activity), target, activity);
	}

	/** 只绑定控件(view、dialog) */
	public static void initView(Object target, ViewFinder finder) {
		// Null owner and context turn off action creation, so only views are bound.
		bind(target, finder, null, null);
	}

	private static void bind(Object target, ViewFinder finder, GDBaseActivity owner, Context context) {
		for (Class<?> cls = target.getClass(); cls != null && !cls.getName().startsWith("android."); cls = cls.getSuperclass()) {
			for (Field field : cls.getDeclaredFields()) {
				try {
					field.setAccessible(true);
					if (View.class.isAssignableFrom(field.getType())) {
						GView gView = field.getAnnotation(GView.class);
						// A @GView name takes precedence over the field name as the lookup key.
						View view = finder.find(gView != null ? gView.name() : field.getName());
						// A view that is not found leaves the field's current value in place.
						if (view != null) {
							field.set(target, view);
						}
					} else if (owner != null && GDBaseActionV2.class.isAssignableFrom(field.getType())
							&& !field.isAnnotationPresent(GDActionNotInit.class)) {
						// Unlike ViewFinder, this creates an action even when the field already
						// holds one, unless @GDActionNotInit is present. The type needs a public
						// Context constructor.
						GDBaseActionV2 action = (GDBaseActionV2) field.getType().getConstructor(Context.class)
								.newInstance(context);
						field.set(target, action);
						// Every action created here is registered with the owner.
						owner.setAction(action);
					}
				} catch (Exception e) {
					// Any reflective failure aborts binding, and the message names the field.
					throw new IllegalStateException("ViewUtilV2 " + field, e);
				}
			}
		}
	}
}

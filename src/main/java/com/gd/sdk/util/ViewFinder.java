/*
 * Sets up an Activity or any view holder by reflection. init(Activity) derives the layout name
 * from the class name, sets it as content, then binds from the decor view. bind walks the holder's
 * class and superclasses and fills View fields with the view whose id name equals the field name.
 * It also constructs null GDBaseAction fields from a Context constructor and registers them with a
 * GDBaseActivity holder. Any reflection failure is rethrown as IllegalStateException naming the
 * field.
 */
package com.gd.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.gd.sdk.action.GDBaseAction;
import com.gd.sdk.activity.GDBaseActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 界面初始化：按类名设置布局(驼峰转下划线)，按字段名绑定控件，创建通信action
 */
public class ViewFinder {

	public static void init(Activity activity) {
		// A layout missing under the derived name resolves to id 0, which setContentView cannot
		// inflate.
		activity.setContentView(ResLoader.getLayout(activity, layoutName(activity.getClass())));
		// Binding must follow setContentView so that findViewById sees the inflated views.
		bind(activity, activity.getWindow().getDecorView(), activity);
	}

	/** 布局名：类名驼峰转下划线，如GdCheckVersionActivity -> gd_check_version_activity */
	public static String layoutName(Class<?> cls) {
		// The first pass splits a lowercase letter or digit from the next capital:
		// GdCheckVersionActivity becomes Gd_Check_Version_Activity. The second pass splits an
		// acronym from a following word: HTTPLogin becomes HTTP_Login. Then the result is
		// lowercased.
		return cls.getSimpleName().replaceAll("([a-z0-9])([A-Z])", "$1_$2")
				.replaceAll("([A-Z]+)([A-Z][a-z])", "$1_$2").toLowerCase();
	}

	public static void init(Object holder, View root) {
		// Views are searched under root, and ids are resolved in the package of root's context.
		bind(holder, root, root.getContext());
	}

	private static void bind(final Object holder, View root, Context context) {
		// Walks superclasses so inherited fields are bound too, and stops at Object or at the
		// first android.* class so framework fields are never touched.
		for (Class<?> cls = holder.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
			if (cls.getName().startsWith("android.")) {
				break;
			}
			for (Field field : cls.getDeclaredFields()) {
				try {
					// Lets private fields be written.
					field.setAccessible(true);
					if (View.class.isAssignableFrom(field.getType())) {
						// The field name must match the id name exactly. For example, a field
						// named gd_btn_ok binds id gd_btn_ok.
						int id = ResLoader.getId(context, field.getName(), "id");
						// A missing id, or a view absent from this layout, leaves the field
						// unchanged.
						View view = id == 0 ? null : root.findViewById(id);
						if (view == null) {
							continue;
						}
						field.set(holder, view);
						GDView gdView = field.getAnnotation(GDView.class);
						if (gdView != null && gdView.onClick().length() > 0) {
							// getMethod sees only public methods of the runtime class that take
							// one View. A missing handler throws NoSuchMethodException at bind
							// time, not on click.
							final Method method = holder.getClass().getMethod(gdView.onClick(), View.class);
							view.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									try {
										method.invoke(holder, v);
									} catch (Exception e) {
										// An exception thrown by the handler reaches the UI thread
										// wrapped in a RuntimeException.
										throw new RuntimeException(e);
									}
								}
							});
						}
					} else if (GDBaseAction.class.isAssignableFrom(field.getType()) && field.get(holder) == null) {
						// Only a field that is still null gets an action. Its declared type must
						// be a concrete class with a public Context constructor.
						GDBaseAction action = (GDBaseAction) field.getType().getConstructor(Context.class)
								.newInstance(context);
						field.set(holder, action);
						// Only Activity holders also register the action. For other holders the
						// field is just set.
						if (holder instanceof GDBaseActivity) {
							((GDBaseActivity) holder).setAction(action);
						}
					}
				} catch (Exception e) {
					// Any reflective failure aborts binding, and the message names the field.
					throw new IllegalStateException("ViewFinder " + field, e);
				}
			}
		}
	}
}

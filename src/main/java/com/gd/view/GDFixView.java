/*
 * Holds one shared GDViewConfig, created lazily under the class lock; init replaces the default
 * config and does not use its context.
 */
package com.gd.view;

import android.content.Context;

/** 保存当前的适配配置 */
public class GDFixView {

	private static GDFixView instance;
	private GDViewConfig config = new GDViewConfig();

	public static synchronized GDFixView getInstance() {
		if (instance == null) {
			instance = new GDFixView();
		}
		return instance;
	}

	public void init(Context context, GDViewConfig config) {
		this.config = config;
	}

	public GDViewConfig getConfig() {
		return config;
	}
}

/*
 * Extends the view pager adapter with page titles, taken from a parallel list.
 */
package com.gd.platform.adapter;

import android.view.View;

import java.util.List;

/**
 * 带标题的ViewPager页面 (标题由GDIndicator读取)
 */
public class GDViewPagerAdaper extends GDLoginViewPagerAdaper {

	private List<String> titles;

	public GDViewPagerAdaper(List<View> views, List<String> titles) {
		super(views);
		this.titles = titles;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Titles are matched by index, so the titles list needs at least as many entries as the
		// views list.
		return titles.get(position);
	}
}

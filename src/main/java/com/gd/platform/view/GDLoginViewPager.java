/*
 * Both touch methods return false, so the pager never intercepts or consumes touches. Swipes go to
 * the children, and pages change only through code.
 */
package com.gd.platform.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 登录页的ViewPager: 只由按钮切换页面 (gd_more / gd_back), 不能滑动
 */
public class GDLoginViewPager extends ViewPager {

    public GDLoginViewPager(Context context) {
        super(context);
    }

    public GDLoginViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}

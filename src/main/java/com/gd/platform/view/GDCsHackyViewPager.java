/*
 * A ViewPager whose touch interception catches IllegalArgumentException and
 * ArrayIndexOutOfBoundsException thrown by the base implementation and logs them under its tag.
 */
package com.gd.platform.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class GDCsHackyViewPager extends ViewPager {

    private static final String TAG = "HackyViewPager";

    public GDCsHackyViewPager(Context context) {
        super(context);
    }

    public GDCsHackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        boolean bEvent = false;

        try {
            bEvent = super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "IllegalArgumentException");
        } catch (ArrayIndexOutOfBoundsException e) {
            Log.e(TAG, "ArrayIndexOutOfBoundsException");
        }

        // After a caught exception this stays false, so the pager does not intercept the event and
        // it goes on to the child views.
        return bEvent;
    }
}

/*
 * Wraps a view built by a subclass. The constructor creates the view with onCreateView, binds its
 * annotated fields through ViewUtilV2 with a ViewFinder over that view and the activity, then
 * calls onCreate and bindListener in that order.
 */
package com.gd.platform.view;

import android.app.Activity;
import android.view.View;

import com.gd.annotation.ViewFinder;
import com.gd.utils.ViewUtilV2;

public abstract class GDBaseView implements View.OnClickListener {

    private View view;
    protected Activity activity;

    /**
     * These abstract calls run inside this constructor, before subclass field initializers and
     * constructor bodies, so subclass fields are not yet set when they execute.
     */
    public GDBaseView(Activity mActivity) {
        activity = mActivity;
        initView();
        onCreate();
        bindListener();
    }

    /**
     * 创建视图
     */

    public abstract View onCreateView();

    /**
     * 初始化
     */
    public abstract void onCreate();

    private void initView() {
        view = onCreateView();
        ViewUtilV2.initView(this, new ViewFinder(view, activity));
    }

    /**
     * 获取当前view
     */

    public View getView() {

        return view;
    }

    /**
     * 绑定监听器
     */
    public abstract void bindListener();

    /**
     * 设置监听click
     */
    public void setOnClick(View... v) {
        if (v != null) {
            for (View view : v) {
                if (view != null) {
                    view.setOnClickListener(this);
                }
            }
        }
    }
}

/*
 * Wraps a private SharedPreferences file holding one boolean, which says whether permission tips
 * should be shown; it reads false when the value has never been saved. One Editor is created in
 * the constructor and reused for each write.
 */
package com.gd.sdk.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 描述：权限相关配置
 **/
public class GDPermissionSharedPreferences {
    private String FILE_NAME = "gd_permission_sp";
    private String SHOW_PERMISSION_TIPS = "showPermissonTips";
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor editor;

    public GDPermissionSharedPreferences(Context context) {
        mSharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        editor = mSharedPreferences.edit();
    }

    //是否显示权限提示
    public boolean isShowPermissionTips() {
        //默认false
        return mSharedPreferences.getBoolean(SHOW_PERMISSION_TIPS, false);
    }

    //设置显示权限提示
    public void setShowPermissionTips(boolean showPermissionTips) {
        editor.putBoolean(SHOW_PERMISSION_TIPS, showPermissionTips);
        // commit writes synchronously to disk; its boolean success result is discarded.
        editor.commit();
    }

}

/*
 * Opens plugin screens by always launching the host GDSDKActivity and carrying the real target
 * class name in the "PROXY_CLASS_NAME" extra. Every overload builds the explicit intent the same
 * way. They differ only in the optional payload under "PROXY_INTENT_DATA", a HashMap or a String,
 * and in whether a result is requested. The result variants cast the context to Activity, so
 * callers must pass an Activity.
 */
package com.gd.sdk.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.gd.sdk.activity.GDSDKActivity;

import java.util.HashMap;

/**
 * 描述：插件Activity启动
 **/
public class GDPluginActivityHelper {
    /**
     * 跳转Activity
     */
    public static void startActivity(Context context, String targetClass) {
        Intent intent = new Intent();
        // setClassName(Context, String) takes the package from the given context, so the host
        // activity is resolved inside the caller's own app.
        intent.setClassName(context, GDSDKActivity.class.getName());
        intent.putExtra("PROXY_CLASS_NAME", targetClass);

        context.startActivity(intent);
    }

    /**
     * 跳转Activity
     */
    public static void startActivity(Context context, String targetClass, HashMap<String, String> hashMap) {
        Intent intent = new Intent();
        intent.setClassName(context, GDSDKActivity.class.getName());
        //目标Activity
        intent.putExtra("PROXY_CLASS_NAME", targetClass);
        //目标传递数据
        Bundle extras = new Bundle();
        // The HashMap goes in as Serializable under the same key the String overloads use, so the
        // receiver must check which type it got.
        extras.putSerializable("PROXY_INTENT_DATA", hashMap);
        // putExtras merges the bundle into the existing extras, so the target class name set above
        // is kept.
        intent.putExtras(extras);

        context.startActivity(intent);
    }

    /**
     * 跳转Activity
     */
    public static void startActivity(Context context, String targetClass, String intentData) {
        Intent intent = new Intent();
        intent.setClassName(context, GDSDKActivity.class.getName());
        //目标Activity
        intent.putExtra("PROXY_CLASS_NAME", targetClass);
        //目标传递数据
        intent.putExtra("PROXY_INTENT_DATA", intentData);

        context.startActivity(intent);
    }

    /**
     * 跳转Activity
     */
    public static void startActivityForResult(Context context, String targetClass, int requestCode) {
        // The result comes back to the calling Activity's onActivityResult with this requestCode.
        Intent intent = new Intent();
        intent.setClassName(context, GDSDKActivity.class.getName());
        //目标Activity
        intent.putExtra("PROXY_CLASS_NAME", targetClass);

        //开始目标Activit
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * 跳转Activity
     */
    public static void startActivityForResult(Context context, String targetClass, int requestCode,
                                              String intentData) {
        Intent intent = new Intent();
        intent.setClassName(context, GDSDKActivity.class.getName());
        //目标Activity
        intent.putExtra("PROXY_CLASS_NAME", targetClass);
        //目标传递数据
        intent.putExtra("PROXY_INTENT_DATA", intentData);

        //开始目标Activit
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

}

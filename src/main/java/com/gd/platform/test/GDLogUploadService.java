/*
 * Runs a background thread for as long as the service lives, calling GDLogAction.gdLogEvent right
 * away and again after each one-minute sleep. onCreate builds the action and starts the thread,
 * and onDestroy interrupts it, which ends the loop through the InterruptedException catch.
 */
package com.gd.platform.test;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.gd.platform.action.GDLogAction;

/**
 * 日志上报的后台服务类
 */

public class GDLogUploadService extends Service {
    private GDLogAction action;
    private Thread upload; // 每分钟上报一次，服务销毁时停止

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        action = new GDLogAction(getApplicationContext());
        action.setContext(getApplicationContext());
        upload = new Thread() {
            @Override
            public void run() {
                try {
                    while (true) {
                        action.gdLogEvent();

                        //休眠1分钟
                        Thread.sleep(1000 * 60);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        upload.start();
    }

    @Override
    public void onDestroy() {
        // The interrupt either wakes the current sleep or makes the next sleep throw, which is the
        // only way out of the loop.
        upload.interrupt();
        super.onDestroy();
    }
}

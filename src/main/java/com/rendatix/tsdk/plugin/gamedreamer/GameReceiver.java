/*
 * Listens for broadcasts, and when the action equals "com.gd.session.action" in any letter case,
 * treats the session as expired and fires the platform's restart listener.
 */
package com.rendatix.tsdk.plugin.gamedreamer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rendatix.tsdk.Platform;

public class GameReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if(action.equalsIgnoreCase("com.gd.session.action")){//session失效,需要刷新
            Platform.getInstance().getOnRestartListener().onRestart();
        }
    }
}

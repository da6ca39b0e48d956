/*
 * Delivers a result code and JSON text to one place. If setHandler has supplied a Handler, the
 * result goes to it as a Message with what set to the code and obj to the JSON; while none is set,
 * it goes to GDSDKTest.handlerResult.
 */
package com.gd.platform.util;

import android.os.Handler;

import com.gd.platform.test.GDSDKTest;

/**
 * 结果回调给游戏：代理模式发给宿主的Handler(what=code, obj=json)，直接运行时交给GDSDKTest
 */
public class GDHandlerCallback {

	private static GDHandlerCallback instance;
	private Handler handler;

	public static synchronized GDHandlerCallback getInstance() {
		if (instance == null) {
			instance = new GDHandlerCallback();
		}
		return instance;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void callback(int code, String json) {
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(code, json));
		} else {
			GDSDKTest.getInstance().handlerResult(code, json);
		}
	}
}

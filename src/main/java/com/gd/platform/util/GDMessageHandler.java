/*
 * Lazy singleton holding one Handler. sendMessage posts what=0 with the boxed position as obj, and
 * does nothing while no handler is set.
 */
package com.gd.platform.util;

import android.os.Handler;

/** 会员中心的未读消息Handler：消息被阅读时发送其位置(Message.obj = Integer) */
public class GDMessageHandler {

	private static GDMessageHandler instance;
	private Handler handler;

	public static synchronized GDMessageHandler getInstance() {
		if (instance == null) {
			instance = new GDMessageHandler();
		}
		return instance;
	}

	/**
	 * A later call replaces the earlier handler.
	 */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void sendMessage(int position) {
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(0, position));
		}
	}
}

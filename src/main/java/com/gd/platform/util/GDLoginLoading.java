/*
 * Plays a looping frame animation on a caller-supplied ImageView. The drawable is built once in
 * the constructor. show starts it and cancel stops it.
 */
package com.gd.platform.util;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.gd.utils.ResLoader;

/**
 * 登录加载
 */
public class GDLoginLoading {

	private ImageView gd_loading_view;

	private AnimationDrawable animationDrawable;

	public GDLoginLoading(Context context, ImageView iv) {
		this.gd_loading_view = iv;

		animationDrawable = new AnimationDrawable();
		// i runs from 1 to 12, giving twelve frames of 100 ms each, a 1.2-second cycle.
		for (int i = 1; i < 13; i++)
			animationDrawable.addFrame(ResLoader.getDrawable(context, "gd_login_loading" + i), 100);
		animationDrawable.setOneShot(false);

		gd_loading_view.setImageDrawable(animationDrawable);

	}

	public void show() {
		if (animationDrawable != null) {
			// Posting defers start to the view's message queue. The isRunning check inside stops
			// repeated show calls from restarting the animation.
			gd_loading_view.post(new Runnable() {
				@Override
				public void run() {
					if (!animationDrawable.isRunning()) {
						animationDrawable.start();
					}
				}
			});
		}
	}

	public void cancel() {
		if (animationDrawable != null && animationDrawable.isRunning()) {
			animationDrawable.stop(); // 停止帧动画
		}
	}

}

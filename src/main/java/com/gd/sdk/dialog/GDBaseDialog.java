/*
 * Base for modal dialogs: the constructor builds the subclass view, binds it with ViewFinder,
 * wraps it in a themed Dialog that the user cannot dismiss by back or an outside touch, then calls
 * onCreate.
 */
package com.gd.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.gd.sdk.util.ResLoader;
import com.gd.sdk.util.ViewFinder;

/**
 * @ClassName: GDBaseDialog
 * @Description: Dialog基类
 *
 */
public abstract class GDBaseDialog {

	/** Activity对象 */
	public Activity activity;

	private Handler handler;

	private Dialog dialog;
	public  View view;

	public GDBaseDialog(Activity activity) {
		this.activity = activity;
		handler = new Handler(Looper.getMainLooper());
		// These abstract hooks run before any subclass field initializers, so subclass fields set
		// in onCreateView or onCreate must have no initializer or they would be overwritten once
		// this constructor returns.
		initView();
		init();
		onCreate();
	}

	/**
	 * @Description: 初始化界面 
	 */
	private void initView(){
		view = onCreateView();
		ViewFinder.init(this, view);
	}

	/**
	 * @Description: 初始化界面参数
	 */
	private void init(){
		dialog = new Dialog(activity, ResLoader.getStyle(activity, "gd_tips_style"));
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(view);
		dialog.setCancelable(false);
	}

	/**
	 * @Description: 获取当前view对象
	 * @return View
	 */
	public View getView() {
		return view;
	}

	/**
	 * @Description: 参数初始化之后
	 */
	public abstract void onCreate();

	/**
	 * @Description: 创建view
	 * @return View
	 */
	public abstract View onCreateView();

	/**
	 * @Description: 显示对话框
	 */
	public void show(){
		if (!dialog.isShowing()) {
			// Posting to the main looper lets show be called from any thread.
			handler.post(new Runnable() {

				@Override
				public void run() {
					dialog.show();
				}
			});
		}
	}

	/**
	 * @Description: 取消对话框
	 */
	public void cancel(){
		if (dialog.isShowing()) {
			dialog.cancel();
		}
	}
}

/*
 * Shows a top-centered overlay window with a message that asks the user to bind the account. The
 * guest name is highlighted in red. The view is inflated once in init and added to the
 * WindowManager by each showToast call. It is removed either after two seconds or when the user
 * taps its button, which opens GdRetrieveGuestAccountPanelActivity. isShowing records whether the
 * view is attached so that whichever path runs second skips the removal.
 */
package com.gd.platform.view;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.gd.platform.activity.GdRetrieveGuestAccountPanelActivity;
import com.gd.platform.plugin.GDPluginActivityHelper;
import com.gd.utils.ResLoader;
import com.gd.view.GDFixHelper;

/**
 * 强绑弹出Tip
 */
public class GDLoginSnackbar {
	private Activity activity; // 给点上下文
	private String msg;

	private TextView gd_login_binding_text;
	private Button gd_login_binding_btn;

	private View contentView;// 弹出布局
	private WindowManager windowManager;
	private WindowManager.LayoutParams params;

	/**
	 * Display duration in milliseconds, 2000.
	 */
	private long showTime = 2 * 1000;
	private boolean isShowing = false;// 是否正在显示
	/**
	 * Created with the constructing thread's Looper, so the snackbar must be built on a thread
	 * that has one, such as the main thread.
	 */
	private Handler handler = new Handler();

	public GDLoginSnackbar(Activity activity) {
		this.activity = activity;
		init();
	}

	private void init() {
		contentView = View.inflate(activity, ResLoader.getLayout(activity, "gd_login_binding_toast"), null);
		windowManager = (WindowManager) activity.getApplication().getSystemService(Application.WINDOW_SERVICE);
		params = new WindowManager.LayoutParams();
		params.type = WindowManager.LayoutParams.TYPE_TOAST;
		params.format = PixelFormat.RGBA_8888;
		params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;// 放在顶部
		// The window does not take focus and passes touches outside its bounds to the windows
		// below, so the screen beneath stays usable.
		params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		// Size is 960 by 120 and the top offset is 32, all scaled by GDFixHelper for the current
		// screen.
		params.width = (int) GDFixHelper.getFixWidth(activity, 960);
		params.height = (int) GDFixHelper.getFixHeight(activity, 120);
		params.x = 0; // 位置，正中不需要动
		params.y = (int) GDFixHelper.getFixHeight(activity, 32); // 距离顶部32像素

		gd_login_binding_text = (TextView) ResLoader.findView(activity, contentView, "gd_login_binding_text");
		gd_login_binding_btn = (Button) ResLoader.findView(activity, contentView, "gd_login_binding_btn");

		// Detaches the view before starting the activity and clears isShowing, so the delayed
		// removal later does nothing.
		gd_login_binding_btn.setOnClickListener(new View.OnClickListener() {// 触发显示赋值界面
			public void onClick(View v) {
				if (windowManager != null) {
					isShowing = false;
					windowManager.removeView(contentView);
				}
				// 去赋值
				Intent intent = new Intent(activity, GdRetrieveGuestAccountPanelActivity.class);
				// 绑定标记
				intent.putExtra("type", 1);
				GDPluginActivityHelper.startActivity(activity, intent);
			}
		});

	}

	public void showToast(String msg) {
		this.msg = msg;
		String strPre = ResLoader.getString(activity, "gd_login_binding_msg_pre");
		String strSuff = ResLoader.getString(activity, "gd_login_binding_msg_suff");
		SpannableStringBuilder spannableString = new SpannableStringBuilder();
		spannableString.append(strPre);
		spannableString.append(msg);
		spannableString.append(strSuff);
		// Only the inserted message is colored red. Example: a prefix of length 5 and a message of
		// length 4 color characters 5 to 9. msg must be non-null because its length is read.
		spannableString.setSpan(new ForegroundColorSpan(Color.RED), strPre.length(), strPre.length() + msg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		gd_login_binding_text.setText(spannableString);
		windowManager.addView(contentView, params);
		isShowing = true;
		// Cancels any pending removal from an earlier call, so each call gets its own full two
		// seconds.
		handler.removeCallbacksAndMessages(null);
		handler.postDelayed(new Runnable() {
			public void run() {
				if (windowManager != null) {
				if(isShowing()){
					isShowing = false;
					windowManager.removeView(contentView);
				}
				}
			}
		}, showTime);
	}

	public boolean isShowing() {
		return isShowing;
	}
}

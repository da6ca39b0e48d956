/*
 * Treats the children inflated from XML as content, and once inflation ends it appends a spinner
 * and an error panel with a retry button. showView switches which of the three groups is visible.
 * Only the XML-inflation constructor exists, so the extra views exist only after onFinishInflate.
 */
package com.gd.platform.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gd.utils.ResLoader;

/** 包住内容的布局：showView(0)内容，1错误(信息+重试)，2加载中 */
public class GDLoadingLayout extends FrameLayout {

	private int contentCount;
	private ProgressBar loadingView;
	private LinearLayout errorView;
	private TextView errorText;
	private OnLoadingLayoutListener listener;

	public GDLoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Counted before the extra views are added, so children 0 to contentCount-1 are exactly
		// the inflated content. Views added after this are not toggled by showView.
		contentCount = getChildCount();
		Context context = getContext();
		loadingView = new ProgressBar(context);
		addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		errorView = new LinearLayout(context);
		errorView.setOrientation(LinearLayout.VERTICAL);
		errorView.setGravity(Gravity.CENTER);
		errorText = new TextView(context);
		errorText.setText(ResLoader.getString(context, "gd_network_fail"));
		errorView.addView(errorText);
		Button retry = new Button(context);
		retry.setText(ResLoader.getString(context, "gd_retry"));
		// The listener is read at click time, so it can be set after inflation.
		retry.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onRetryClick();
				}
			}
		});
		errorView.addView(retry);
		addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		showView(0);
	}

	/**
	 * Valid only after onFinishInflate, which creates errorView and loadingView. Any type other
	 * than 0, 1 or 2 hides everything, content included.
	 */
	public void showView(int type) {
		for (int i = 0; i < contentCount; i++) {
			getChildAt(i).setVisibility(type == 0 ? VISIBLE : GONE);
		}
		errorView.setVisibility(type == 1 ? VISIBLE : GONE);
		loadingView.setVisibility(type == 2 ? VISIBLE : GONE);
	}

	public void setErrorMsg(String msg) {
		errorText.setText(msg);
	}

	public void setOnLoadingLayoutListener(OnLoadingLayoutListener listener) {
		this.listener = listener;
	}

	public interface OnLoadingLayoutListener {
		void onRetryClick();
	}
}

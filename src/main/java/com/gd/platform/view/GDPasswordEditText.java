/*
 * An EditText for passwords with an icon on the left and a tappable area at the right edge that
 * switches between hidden and visible input. The class registers itself as its own touch listener.
 * Touches inside the right-edge zone drive the switch, and all other touches go to the listener
 * supplied by the caller.
 */
package com.gd.platform.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.gd.utils.ResLoader;
import com.gd.view.GDFixHelper;

/**
 * 显示小眼睛的EditText
 * 
 * 
 */
public class GDPasswordEditText extends EditText implements View.OnTouchListener {
	private Drawable drawableNormal;
	private Drawable drawablePress;
	private Drawable drawablePass;
	/**
	 * False means the input is masked and the right icon is drawableNormal; true means the text is
	 * visible and the icon is drawablePress.
	 */
	private boolean status;
	private OnTouchListener mOnTouchListener;

	public GDPasswordEditText(Context context) {
		super(context);
		init(context);
	}

	public GDPasswordEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		drawableNormal = ResLoader.getDrawable(context, "gd_clear_n", 70, 70);
		drawablePress = ResLoader.getDrawable(context, "gd_clear_p", 70, 70);
		drawablePass = ResLoader.getDrawable(context, "gd_password", 50, 50);
		setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
		setDrawableStatus();
		// The call goes through super because this class overrides setOnTouchListener to store
		// caller listeners instead of replacing this one.
		super.setOnTouchListener(this);
	}

	/**
	 * 修改EditText drawableRight状态
	 */
	private void setDrawableStatus() {
		Drawable[] drawables = getCompoundDrawables();
		// The left and right slots are replaced, while the existing top and bottom drawables are
		// kept.
		setCompoundDrawables(drawablePass, drawables[1],//
				status ? drawablePress : drawableNormal, drawables[3]);
	}

	@Override
	public void setOnTouchListener(OnTouchListener onTouchListener) {
		mOnTouchListener = onTouchListener;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		boolean consumed = true;
		// The zone is the last 70 scaled pixels inside the right padding. Example: width 600,
		// padding 20 and a scale of 1 give x > 510. Every event in the zone is consumed, so the
		// EditText's own handling never sees it.
		int eventX = (int) motionEvent.getX();
		// 判断触摸点是否在水平范围内
		if (drawableNormal.isVisible() && eventX > getWidth() - getPaddingRight() - GDFixHelper.getFixWidth(getContext(), 70)) {
			// 判断是否抬手
			if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
				// The input is toggled only on ACTION_UP. Afterwards the cursor is moved to the
				// end of the existing text.
				if (status) {
					status = false;
					setDrawableStatus();
					setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
				} else {
					status = true;
					setDrawableStatus();
					setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
				}
				Editable etext = getText();
				Selection.setSelection(etext, etext.length());//光标重新定位至最后
			}
		} else {
			// Returns false when there is no caller listener or it declines the event, so the
			// EditText handles the touch normally.
			if (mOnTouchListener != null && mOnTouchListener.onTouch(view, motionEvent)) {
				consumed = true;
			} else {
				consumed = false;
			}
		}
		return consumed;
	}
}

/*
 * A horizontal row of title buttons that mirrors a ViewPager: setViewPager builds one RadioButton
 * per adapter page inside a RadioGroup and keeps both sides in step. Tapping a button moves the
 * pager. Swiping the pager checks the matching button and notifies the optional OnRefreshListener.
 * selectId and listRBtn are the state both listeners share. The text size must be set before
 * setViewPager because buttons read it only when they are created.
 */
package com.gd.platform.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.gd.utils.ResLoader;
import com.gd.view.GDFixHelper;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * ViewPager 标题指示器
 *
 */
public class GDIndicator extends LinearLayout {
	private ViewPager mViewPager;// 绑定的viewpager
	private List<RadioButton> listRBtn; // 存放RaidButton
	private float textSize;// 字体大小
	/**
	 * Index of the button currently drawn in the pressed color; each listener resets that button
	 * to the normal color before moving selectId.
	 */
	private int selectId;
	private int width;
	private int drawableIdLeft;
	private int drawableIdRight;
	private int drawableIdMiddle;
	private int textColorNormal;
	private int textColorPress;

	public GDIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		listRBtn = new ArrayList<RadioButton>();
		init();
	}

	private void init() {
		setOrientation(LinearLayout.HORIZONTAL);
		textSize = GDFixHelper.getFixWidth(getContext(), ResLoader.getDimension(getContext(), "gd_text_50"));// 字体大小
		// The bar width is the scaled inner width minus the left and right margins; each button
		// later gets an equal integer share of it.
		width = (int) GDFixHelper.getFixWidth(getContext(), ResLoader.getDimension(getContext(), "gd_inner_width") - ResLoader.getDimension(getContext(), "gd_margin_left") - ResLoader.getDimension(getContext(), "gd_margin_right"));
		textColorNormal = ResLoader.getColor(getContext(), "gd_title_bg");
		textColorPress =  ResLoader.getColor(getContext(), "gd_white");
	}

	public void setViewPager(ViewPager viewPager, int... drawableId) {
		mViewPager = viewPager;
		// Keeps up to three pages on each side of the current one alive, so switching between
		// nearby tabs does not rebuild them.
		mViewPager.setOffscreenPageLimit(3);// viewpager的预留界面

		// Backgrounds by vararg count: one id is used for every button; two set left and right
		// only; three or more set left, middle and right, and any extra ids are ignored.
		if (drawableId.length == 0) {// 避免背景为null
			throw new NullPointerException("drawableId is null");
		} else if (drawableId.length == 1) {// 一个背景
			drawableIdLeft = drawableIdMiddle = drawableIdRight = drawableId[0];
		} else if ((drawableId.length > 1) && (drawableId.length < 3)) {// 两个背景替换
			drawableIdLeft = drawableId[0];// 第一个为左边的背景
			drawableIdRight = drawableId[1];// 第二个为右边的背景
		} else if (drawableId.length > 2) {// 三个背景替换
			drawableIdLeft = drawableId[0];// 第一个为左边的背景
			drawableIdMiddle = drawableId[1];// 第二个为中间的背景
			drawableIdRight = drawableId[2];// 第三个为右边的背景
		}

		final RadioGroup rg = new RadioGroup(getContext());
		RadioGroup.LayoutParams rgp = new RadioGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rg.setOrientation(RadioGroup.HORIZONTAL);
		rg.setLayoutParams(rgp);
		addView(rg);
		// Each button id equals its page position, and listRBtn is filled in that same order, so a
		// checked id, a page index and a list index are the same number.
		final int count = mViewPager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			rg.addView(getRadioButton(i, count));
		}

		// 默认选中第一个，否则不会选中
		listRBtn.get(0).setChecked(true);
		// A pager with no pages makes get(0) throw. The check listener is attached only
		// afterwards, so this first check does not run it, which is why the text color is set by
		// hand here.
		listRBtn.get(0).setTextColor(textColorPress);

		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				listRBtn.get(selectId).setTextColor(textColorNormal);
				selectId = checkedId;
				mViewPager.setCurrentItem(checkedId); // 点击选项，切换到对应的viewPage
				listRBtn.get(checkedId).setChecked(true);
				listRBtn.get(checkedId).setTextColor(textColorPress);
			}
		});

		// Selecting a page checks its button. When that changes the checked state, the group
		// listener also calls setCurrentItem with the same index, so the two listeners mirror each
		// other.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				listRBtn.get(selectId).setTextColor(textColorNormal);
				selectId = position;
				listRBtn.get(position).setChecked(true);
				listRBtn.get(position).setTextColor(textColorPress);
				if (mOnRefreshListener != null) {
					mOnRefreshListener.onRefresh(position);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

	}

	/**
	 * 创建对应页面的标题按钮
	 */
	private View getRadioButton(int position, int size) {
		final int count = mViewPager.getAdapter().getCount();
		final RadioButton rb = new RadioButton(getContext());
		// Example: a width of 1000 with 3 pages gives each button 333 px, and the remaining 1 px
		// stays empty.
		LayoutParams rbp = new LayoutParams(width / count, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		rb.setLayoutParams(rbp);
		rb.setGravity(Gravity.CENTER);
		rb.setId(position);
		rb.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));// 取消掉RadioButton的默认图片
		rb.setTextColor(textColorNormal);

		// With 4 pages the backgrounds are left, middle, middle, right. With 2 pages they are left
		// and right. A single page uses only the left background.
		if (position == 0) {
			rb.setBackgroundResource(drawableIdLeft);
		} else if (size > 2) {
			if (position != size - 1) {
				rb.setBackgroundResource(drawableIdMiddle);
			} else {
				rb.setBackgroundResource(drawableIdRight);
			}
		} else {
			rb.setBackgroundResource(drawableIdRight);
		}

		// Only tints the text while a finger is down on an unchecked button and restores it on
		// release or cancel. It returns false so the RadioButton still handles the click and
		// checking.
		rb.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				RadioButton r = (RadioButton) v;
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (!r.isChecked()) {
						r.setTextColor(textColorPress);
					}
				} else if ((event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() == MotionEvent.ACTION_CANCEL)) {
					if (!r.isChecked()) {
						r.setTextColor(textColorNormal);
					}

				}
				return false;
			}
		});
		// The size is applied in raw pixels because it was already scaled by GDFixHelper.
		rb.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		rb.setText(mViewPager.getAdapter().getPageTitle(position));
		listRBtn.add(rb);
		return rb;
	}

	/**
	 * Only buttons created later use this value, so call it before setViewPager.
	 */
	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	// 滑动监听
	private OnRefreshListener mOnRefreshListener;

	/**
	 * The listener is called after the matching button has been checked and recolored, with the
	 * new page position.
	 */
	public void setOnRefreshListener(OnRefreshListener l) {
		mOnRefreshListener = l;
	}

	public interface OnRefreshListener {
		public void onRefresh(int position);
	}

}

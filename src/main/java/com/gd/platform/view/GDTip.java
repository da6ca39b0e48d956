/*
 * Builds and shows a modal alert dialog through a chained API over one AlertDialog.Builder. Each
 * setter configures the builder and returns this, and show() posts the builder's show call to the
 * main thread. Text setters come in two forms: one passes the argument through ResLoader.getString
 * with the context, and the "Str" form uses the text as given. Button setters store the caller's
 * listener in a field and install click handlers that read that field when clicked, so
 * configuration must happen before show(). Nothing appears unless the context is an Activity that
 * is not finishing.
 */
package com.gd.platform.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.gd.utils.ResLoader;

public class GDTip{
	private Context context;
	private AlertDialog.Builder mAlertDialog;

	/**
	 * The click handlers read these fields when a button is pressed, not when the handler is
	 * installed. Replacing a listener through a later setter of the same kind therefore changes
	 * what every button installed with that listener type calls.
	 */
	private SingleListener singleListener;
	private DoubleListener doubleListener;
	private ThreeListener threeListener;
	
	/**
	 * Bound to the main looper so show() can be called from any thread while the dialog is still
	 * shown on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public GDTip(Context context) {
		super();
		this.context = context;
		init();
	}

	private void init() {
		mAlertDialog = new AlertDialog.Builder(context);
		mAlertDialog.create();
		// With cancelling turned off, the back key and touches outside the dialog do not dismiss
		// it, so the user leaves it through one of the buttons set below.
		mAlertDialog.setCancelable(false);
	}

	public GDTip setTitle(String title) {
		// The argument goes through ResLoader.getString with this context before reaching the
		// builder; setMessageStr is the variant that skips that lookup.
		mAlertDialog.setTitle(ResLoader.getString(context, title));
		return this;
	}

	public GDTip setIcon(int icon) {
		mAlertDialog.setIcon(ResLoader.getDrawable(context, icon));
		return this;
	}

	public GDTip setMessage(String message) {
		mAlertDialog.setMessage(ResLoader.getString(context,message));
		return this;
	}
	public GDTip setMessageStr(String message) {
		mAlertDialog.setMessage(message);
		return this;
	}

	/**
	 * 显示弹框提示
	 */
	public void show() {
		// A non-Activity context, or an Activity that is already finishing, makes show() a silent
		// no-op: no dialog appears and no callback runs.
		if (context instanceof Activity) {
			if (!((Activity) context).isFinishing()) {
				// The finishing check runs now, on the caller's thread, while the actual show runs
				// later from the main queue.
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Builder.show() creates a fresh dialog on each run, so calling show()
						// twice puts up two dialogs.
						mAlertDialog.show();
					}
				});
			}
		}
	}
	
	/**
	 * 设置提示框监听
	 * 
	 * @param btnTextName
	 *            按钮的文字名
	 * @param singleListener
	 *            按钮接口监听
	 */
	public GDTip setOnSingleListener(String btnTextName, SingleListener singleListener) {
		this.singleListener = singleListener;
		// AlertDialog.Builder keeps a single positive button, so this replaces any positive button
		// set earlier by the double or three-button setters, and they in turn replace this one.
		mAlertDialog.setPositiveButton(ResLoader.getString(context,btnTextName), new AlertDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				if (GDTip.this.singleListener != null) {
					GDTip.this.singleListener.onPositive();
				}
			}
		});
		return this;
	}
	
	/**
	 * 设置提示框监听
	 * 
	 * @param btnText
	 *            按钮的文字
	 * @param singleListener
	 *            按钮接口监听
	 */
	public GDTip setOnSingleListenerStr(String btnText, SingleListener singleListener) {
		this.singleListener = singleListener;
		// Same as setOnSingleListener, except that the label is used as given rather than looked
		// up through ResLoader.
		mAlertDialog.setPositiveButton(btnText, new AlertDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				if (GDTip.this.singleListener != null) {
					GDTip.this.singleListener.onPositive();
				}
			}
		});
		return this;
	}

	/**
	 * 设置提示框监听
	 * 
	 * @param btnNegativeTextName
	 *            左边按钮的文字名
	 * @param btnPositiveTextName
	 *            右边按钮的文字名
	 * @param doubleListener
	 *            双按钮接口监听
	 */
	public GDTip setOnDoubleListener(String btnNegativeTextName, String btnPositiveTextName, DoubleListener doubleListener) {
		this.doubleListener = doubleListener;
		// Both handlers read the one doubleListener field, so with a null listener both buttons
		// only close the dialog.
		mAlertDialog.setNegativeButton(ResLoader.getString(context, btnNegativeTextName), new AlertDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				if (GDTip.this.doubleListener != null) {
					GDTip.this.doubleListener.onNegative();
				}
			}
		}).setPositiveButton(ResLoader.getString(context,btnPositiveTextName), new AlertDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				if (GDTip.this.doubleListener != null) {
					GDTip.this.doubleListener.onPositive();
				}
			}
		});
		return this;
	}
	/**
	 * 设置提示框监听
	 * 
	 * @param btnNegativeText
	 *            左边按钮
	 * @param btnPositiveText
	 *            右边按钮
	 * @param doubleListener
	 *            双按钮接口监听
	 */
	public GDTip setOnDoubleListenerStr(String btnNegativeText, String btnPositiveText, DoubleListener doubleListener) {
		this.doubleListener = doubleListener;
		// Labels are used as given, so this suits text that has already been resolved or built at
		// runtime.
		mAlertDialog.setNegativeButton(btnNegativeText, new AlertDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				if (GDTip.this.doubleListener != null) {
					GDTip.this.doubleListener.onNegative();
				}
			}
		}).setPositiveButton(btnPositiveText, new AlertDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				if (GDTip.this.doubleListener != null) {
					GDTip.this.doubleListener.onPositive();
				}
			}
		});
		return this;
	}

	/**
	 * 设置提示框监听
	 * 
	 * @param btnPositiveTextName
	 *            右边按钮的文字名
	 * @param btnNegativeTextName
	 *            左边按钮的文字名
	 * @param btnNeutralTextName
	 *            中间按钮的文字名
	 * @param threeListener
	 *            三按钮接口监听
	 */
	public GDTip setOnThreeListener(String btnPositiveTextName, String btnNegativeTextName, String btnNeutralTextName,
			ThreeListener threeListener) {
		this.threeListener = threeListener;
		// Labels are taken in positive, negative, neutral order, unlike setOnThreeListenerStr,
		// which takes negative, neutral, positive. Switching between the two calls without
		// reordering the arguments puts the labels on the wrong buttons.
		mAlertDialog.setPositiveButton(ResLoader.getString(context,btnPositiveTextName), new AlertDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				if (GDTip.this.threeListener != null) {
					GDTip.this.threeListener.onPositive();
				}
			}
		}).setNegativeButton(ResLoader.getString(context,btnNegativeTextName), new AlertDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				if (GDTip.this.threeListener != null) {
					GDTip.this.threeListener.onNegative();
				}
			}
		}).setNeutralButton(ResLoader.getString(context,btnNeutralTextName), new AlertDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				if (GDTip.this.threeListener != null) {
					GDTip.this.threeListener.onNeutral();
				}
			}
		});
		return this;
	}
	
	/**
	 * 设置提示框监听
	 * 
	 * @param btnNegativeText
	 *            左边按钮
	 * @param btnNeutralText
	 *            中间按钮
	 * @param btnPositiveText
	 *            右边按钮
	 * @param threeListener
	 *            三按钮接口监听
	 */
	public GDTip setOnThreeListenerStr(String btnNegativeText, String btnNeutralText, String btnPositiveText,
			ThreeListener threeListener) {
		this.threeListener = threeListener;
		// Labels are used as given. The builder places each button by its type, so the order of
		// these calls does not change the layout.
		mAlertDialog.setNegativeButton(btnNegativeText, new AlertDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				if (GDTip.this.threeListener != null) {
					GDTip.this.threeListener.onNegative();
				}
			}
		}).setNeutralButton(btnNeutralText, new AlertDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				if (GDTip.this.threeListener != null) {
					GDTip.this.threeListener.onNeutral();
				}
			}
		}).setPositiveButton(btnPositiveText, new AlertDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				if (GDTip.this.threeListener != null) {
					GDTip.this.threeListener.onPositive();
				}
			}
		});
		return this;
	}

	/**
	 * Used by the single-button setters; onPositive runs on the main thread when the button is
	 * clicked.
	 */
	public interface SingleListener {
		void onPositive();
	}

	public interface DoubleListener {
		void onPositive();

		void onNegative();
	}

	public interface ThreeListener {
		void onPositive();

		void onNegative();

		void onNeutral();
	}

}

/*
 * Mutable holder of design sizes in px and a text ratio, defaulting to a 1080×1920 screen, a
 * 1020×1020 inner area and ratio 1.
 */
package com.gd.view;

/** 界面适配的设计尺寸(px)与字体比例 */
public class GDViewConfig {

	private int designWidth = 1080;
	private int designHeight = 1920;
	private int designInnerWidth = 1020;
	private int designInnerHeight = 1020;
	private float textRate = 1f;

	public int getDesignWidth() {
		return designWidth;
	}

	/**
	 * Values are stored without a range check, so zero or negative sizes are kept as given.
	 */
	public void setDesignWidth(int designWidth) {
		this.designWidth = designWidth;
	}

	public int getDesignHeight() {
		return designHeight;
	}

	public void setDesignHeight(int designHeight) {
		this.designHeight = designHeight;
	}

	public void setDesignInnerWidth(int designInnerWidth) {
		this.designInnerWidth = designInnerWidth;
	}

	public void setDesignInnerHeight(int designInnerHeight) {
		this.designInnerHeight = designInnerHeight;
	}

	public float getTextRate() {
		return textRate;
	}

	public void setTextRate(float textRate) {
		this.textRate = textRate;
	}
}

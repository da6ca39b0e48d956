package com.gd.platform.listener;

/** Events from GDLoginAction to its screen. */
public interface GDLoginActionListener {

	/** shows the "bind your account" hint after a login */
	void showLoginBindingToast(String msg);
}

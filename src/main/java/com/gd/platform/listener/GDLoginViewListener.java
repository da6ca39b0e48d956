package com.gd.platform.listener;

/** Events from GDLoginView to its screen. */
public interface GDLoginViewListener {

	/** the "more login ways" page is asked for */
	void showMore();
}

/*
 * Callback that reports a plugin load error as an int code.
 */
package com.gd.sdk.plugin;

public interface GDPluginLoadErrorCallback {
	void onPluginLoadError(int code);
}

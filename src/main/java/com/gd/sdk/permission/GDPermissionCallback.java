/*
 * Callback that returns a request code together with an int result.
 */
package com.gd.sdk.permission;

public interface GDPermissionCallback {
	void onPermissionCallback(int requestCode, int result);
}

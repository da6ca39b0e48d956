/*
 * Loads the plugin APK off the main thread and reports the outcome through a callback on the main
 * thread. Only params[0] is used, and loading is skipped when the plugin loader already has a
 * class loader, which still counts as success; any exception yields false. The isCopy flag given
 * to the constructor is passed back unchanged with each callback.
 */
package com.gd.sdk.util;

import android.os.AsyncTask;

import com.gd.sdk.plugin.GDPluginLoader;

import java.io.File;

public class GDLoadPluginAsyncTask extends AsyncTask<File, Integer, Boolean> {
	private GDLoadPluginCallback mGDLoadPluginCallback;
	private boolean isCopy;

	public interface GDLoadPluginCallback {
		public void onLoadPlugin(boolean isFinish, int progress, boolean isCopy);
	}

	public GDLoadPluginAsyncTask(boolean isCopy,
			GDLoadPluginCallback gdLoadPluginCallback) {
		this.isCopy = isCopy;
		this.mGDLoadPluginCallback = gdLoadPluginCallback;
	}

	@Override
	protected Boolean doInBackground(File... params) {
		boolean isOk;
		try {
			if (GDPluginLoader.getInstance().getDexClassLoader() == null) {
				// 加载一个Dex文件，定义了一个Apk文件后
				GDPluginLoader.getInstance().loadApk(params[0]);
			}
			isOk = true;
		} catch (Exception e) {
			isOk = false;
		}
		return isOk;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if (this.mGDLoadPluginCallback != null) {
			this.mGDLoadPluginCallback.onLoadPlugin(result, 100, isCopy);
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		if (this.mGDLoadPluginCallback != null) {
			this.mGDLoadPluginCallback.onLoadPlugin(false, values[0], isCopy);
		}
	}

}

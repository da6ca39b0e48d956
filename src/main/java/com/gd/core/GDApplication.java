/*
 * Process-wide singleton holding the plugin's shared state. It stores the package name, proxy flag
 * and version code set by callers. It tracks open activities so they can all be closed together.
 * It lazily owns one Volley request queue. Every caller reaches the same instance through the
 * synchronized getInstance.
 */
package com.gd.core;

import android.app.Activity;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

import java.util.ArrayList;
import java.util.List;

/**
 * 插件全局状态：包名、代理模式、版本号、打开的界面、请求队列
 */
public class GDApplication {

	private static GDApplication instance;

	private String packageName;
	private boolean proxy;
	private String versionCode;
	/**
	 * Callers add an activity when it opens and remove it when it closes. The list's size drives
	 * isExistCurrentActivity.
	 */
	private final List<Activity> activities = new ArrayList<Activity>();
	private RequestQueue requestQueue;
	private Looper queueLooper;

	public static synchronized GDApplication getInstance() {
		if (instance == null) {
			instance = new GDApplication();
		}
		return instance;
	}

	/** 插件包名，ResLoader按此包名查找资源 */
	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public boolean isProxy() {
		return proxy;
	}

	public void setProxy(boolean proxy) {
		this.proxy = proxy;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/** 关闭记录的全部界面 */
	public void finishActivitys() {
		// Iterates over a copy, so the loop is unaffected if the list changes while activities
		// finish.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// Clears the list even for activities that were already finishing, so none stays tracked.
		activities.clear();
	}

	/** 只剩当前界面时为true(返回时需重新打开登录选择) */
	public boolean isExistCurrentActivity(Activity activity) {
		// For example, with the list holding only [A], passing A gives true; with [A, B], or [B]
		// alone, it gives false.
		return activities.size() == 1 && activities.contains(activity);
	}

	/** volley队列：真实网络，不缓存，结果投递到主线程 */
	public synchronized RequestQueue getRequestQueue() {
		// Builds the queue on the first call, or again when the recorded looper is not the main
		// looper. The old queue is stopped first, so its dispatcher threads do not linger.
		if (requestQueue == null || queueLooper != Looper.getMainLooper()) {
			if (requestQueue != null) {
				requestQueue.stop();
			}
			// NoCache means no response is stored on disk; BasicNetwork over HurlStack sends
			// requests with HttpURLConnection.
			requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
			// start() launches the dispatcher threads; a queue that is never started would never
			// send anything.
			requestQueue.start();
			queueLooper = Looper.getMainLooper();
		}
		return requestQueue;
	}
}

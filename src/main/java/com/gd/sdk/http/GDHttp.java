/*
 * Sends HTTP requests through the shared client from GDOkhttp and delivers each outcome to a
 * GDHttpCallback on the main thread. Each of the three entry points builds an okhttp Request,
 * rewrites its URL through serverUrl, and hands it to send, which enqueues it asynchronously. The
 * caller's requestType is passed back to the callback, so one callback can tell concurrent
 * requests apart.
 */
package com.gd.sdk.http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求，回调在主线程
 */
public class GDHttp {

	/**
	 * Bound to the main looper, so every callback posted through it runs on the UI thread,
	 * whichever thread created this object.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public void post(GDHttpBody body, GDHttpCallback callback) {
		FormBody.Builder builder = new FormBody.Builder();
		// A null map produces an empty form body instead of an error.
		if (body.getBodyMap() != null) {
			for (Map.Entry<String, String> entry : body.getBodyMap().entrySet()) {
				// Null values are sent as empty strings, so every key still appears in the form.
				builder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
			}
		}
		send(new Request.Builder().url(serverUrl(body.getUrl())).post(builder.build()).build(), callback,
				body.getRequestType());
	}

	public void post(String url, String params, GDHttpCallback callback, int requestType) {
		// The params text must already be form-encoded, because it is sent unchanged under the
		// urlencoded content type.
		RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), params);
		send(new Request.Builder().url(serverUrl(url)).post(body).build(), callback, requestType);
	}

	public void get(String url, GDHttpCallback callback, int requestType) {
		send(new Request.Builder().url(serverUrl(url)).build(), callback, requestType);
	}

	/** 设置了gd.server时，请求发往该地址，保留路径和参数 */
	public static String serverUrl(String url) {
		// The gd.server system property is read on every call, so changing it affects later
		// requests.
		String server = System.getProperty("gd.server");
		if (server == null || server.length() == 0) {
			return url;
		}
		// Only the scheme, host and port come from gd.server, and url keeps its path and query.
		// For example, a path of /api/login?id=7 stays the same and moves to the gd.server host.
		// HttpUrl.get throws if either string is not a valid http or https URL.
		HttpUrl origin = HttpUrl.get(server);
		return HttpUrl.get(url).newBuilder().scheme(origin.scheme()).host(origin.host()).port(origin.port())
				.build().toString();
	}

	private void send(Request request, final GDHttpCallback callback, final int requestType) {
		GDOkhttp.getOkhttp().newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, final IOException e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// IOException.getMessage can be null, so onError may receive a null
						// message.
						callback.onError(requestType, e.getMessage());
					}
				});
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// The body is read here on OkHttp's worker thread, before close, and never inside
				// the main-thread Runnable.
				final boolean ok = response.isSuccessful();
				// On a non-2xx status, onError gets the HTTP reason phrase, not the body.
				final String text = ok ? response.body().string() : response.message();
				// Closing releases the connection. The text is already held in a String.
				response.close();
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (ok) {
							callback.onSuccess(requestType, text);
						} else {
							callback.onError(requestType, text);
						}
					}
				});
			}
		});
	}

	/**
	 * Both methods are empty defaults, so a subclass overrides only the outcome it needs.
	 */
	public static class GDHttpCallback {

		public void onSuccess(int requestType, String response) {
		}

		public void onError(int requestType, String msg) {
		}
	}
}

/*
 * Shows a payment page inside a WebView with only a close button. init sets up the header and
 * title, enables JavaScript with caching off, and loads the "url" intent extra. bindListener wires
 * the close button to finish the activity. The screen orientation comes from the plugin
 * parameters' pay orientation.
 */
package com.gd.platform.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.gd.core.GData;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.view.GDBaseActivity;
import com.gd.utils.ResLoader;

/**
 * 网页支付渠道: 在 WebView 中打开 GdPayActivity 传来的支付地址（extra "url"）
 */
public class GdWebPayActivity extends GDBaseActivity {

	private Button gd_header_back;
	private Button gd_header_close;
	private TextView gd_header_title;
	private WebView gd_webview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void requestSuccess(GData gData) {

	}

	@Override
	public void requestFail(GData gData) {

	}

	@Override
	public void init() {
		// The back button is hidden and close is shown, so close is the way out of the page.
		gd_header_back.setVisibility(View.GONE);
		gd_header_close.setVisibility(View.VISIBLE);
		gd_header_title.setText(ResLoader.getString(getActivity(), "gd_pay_title"));
		WebSettings settings = gd_webview.getSettings();
		settings.setJavaScriptEnabled(true);
		// LOAD_NO_CACHE fetches every page from the network, so a payment page is never served
		// stale.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		gd_webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loads the new address in this same WebView; returning true marks the navigation
				// as handled, so it does not leave for an outside browser.
				view.loadUrl(url);
				return true;
			}
		});
		// Reads the extra named "url"; the value passed in decides which page opens.
		gd_webview.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void bindListener() {
		setOnClick(gd_header_close);
	}

	@Override
	public void onClick(View v) {
		if (v == gd_header_close) {
			getActivity().finish();
		}
	}

	@Override
	public int getScreenOrientation() {
		return GDAppInfo.getInstance().getPluginParams(getActivity()).getOrientationPay();
	}
}

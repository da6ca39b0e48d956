/*
 * Shows one of several policy, rules or notice pages in a WebView. The page is chosen by the
 * integer extra "loadUrl" from the launching intent. init sets the header title and picks the URL
 * from the app language, or from the stored notice config. It then loads the page with JavaScript
 * on and caching off, and the close button finishes the activity.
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
import com.gd.platform.util.GDUtil;
import com.gd.platform.view.GDBaseActivity;
import com.gd.sdk.GDLib;
import com.gd.utils.ResLoader;

public class GdProtocolActivity extends GDBaseActivity {

	private Button gd_header_back;
	private Button gd_header_close;
	private TextView gd_header_title;
	private WebView gd_webview;
	/**
	 * Keeps its initial value when the extra is missing or matches no case, and that value is
	 * still passed to loadUrl.
	 */
	private String loadUrl = "";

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
		gd_header_back.setVisibility(View.GONE);
		gd_header_close.setVisibility(View.VISIBLE);
		String language = GDAppInfo.getInstance().getLanguage(getActivity());
		// -1 when the extra is absent, which falls through to default.
		int fromType = getIntent().getIntExtra("loadUrl", -1);
		switch (fromType) {
		case 1:
			gd_header_title.setText(ResLoader.getString(getActivity(),"gd_privacy_policy_title"));
			loadUrl = GDUtil.getPrivacy(language);
			break;
		case 2:
			gd_header_title.setText(ResLoader.getString(getActivity(),"gd_terms_service"));
			loadUrl = GDUtil.getServiceterms(language);
			break;
		case 3:
			gd_header_title.setText(ResLoader.getString(getActivity(),"gd_rules"));
			loadUrl = GDUtil.getSuratcara(language);
			break;
		case 4:
			// Type 4 uses the same title and URL as type 2.
			gd_header_title.setText(ResLoader.getString(getActivity(),"gd_terms_service"));
			loadUrl = GDUtil.getServiceterms(language);
			break;
		case 5:
			gd_header_title.setText(ResLoader.getString(getActivity(),"gd_member_center_event_notice"));
			loadUrl = GDLib.getInstance().getConfigSP(getActivity()).getNoticeUrl();
			break;
		default:
			break;
		}
		WebSettings settings = gd_webview.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		gd_webview.loadUrl(loadUrl);
		// Set after the first loadUrl call; every later link is loaded inside this WebView, and
		// returning true marks it as handled here.
		gd_webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}

	@Override
	public void bindListener() {
		// Only close gets a listener here; the back button is hidden in init.
		setOnClick(gd_header_close);
	}

	@Override
	public void onClick(View v) {
		if (v == gd_header_close) {
			getActivity().finish();
		}
	}

}

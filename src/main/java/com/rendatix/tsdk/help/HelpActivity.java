/*
 * Shows help content in a WebView and keeps every navigation inside it. The start page comes from
 * intent extras: a positive page id wins, then a positive category id, otherwise a per-language
 * index. Links ending in special action suffixes close the screen or step back through the WebView
 * history instead of loading. The hardware back button also walks that history before leaving the
 * screen.
 */
package com.rendatix.tsdk.help;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rendatix.tsdk.Platform;
import com.rendatix.tsdk.R;

public class HelpActivity extends Activity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        webView = findViewById(R.id.webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Pages signal commands through these URL suffixes, so the suffixes are checked
                // before the URL is treated as an ordinary link.
                if (url.endsWith("webView-action-close")) {
                    finish();
                } else if (url.endsWith("webView-action-back")) {
                    if (view.canGoBack()) {
                        view.goBack();
                    } else {
                        finish();
                    }
                } else {
                    view.loadUrl(url);
                }
                // Returning true tells the WebView that this client handled the URL, which is why
                // ordinary links are loaded explicitly in the branch above.
                return true;
            }
        });

        String lang = getIntent().getStringExtra("lang");
        int categoryId = getIntent().getIntExtra("categoryId", 0);
        int pageId = getIntent().getIntExtra("pageId", 0);
        int appId = Platform.getInstance().getAppInfo().getAppId();
        String url;
        // For example, with appId 7, pageId 3 and lang "en", the relative path is
        // "7/page/3/en.html"; a category id is ignored whenever a page id is set.
        if (pageId > 0) {
            url = Platform.getServicePath("help", appId + "/page/" + pageId + "/" + lang + ".html");
        } else if (categoryId > 0) {
            url = Platform.getServicePath("help", appId + "/" + categoryId + "/" + lang + ".html");
        } else {
            url = Platform.getServicePath("help", appId + "/index-" + lang + ".html");
        }
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Leaves the activity only when there is no earlier help page to return to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}

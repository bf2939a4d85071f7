package com.torvonex.videoplayer;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import unnamed.LocaleActivity;

/**
 * Shows a web page (extra "url") inside the app. Links on the page open in the same view; with
 * extra "page_title" the page's own title becomes the screen's title.
 */
public class WebViewActivity extends LocaleActivity {

    public WebView webView;

    /** Opens url in this screen; pageTitle makes the page's title the screen's title. */
    public static void start(Activity activity, String url, boolean pageTitle) {
        if (activity == null || url == null)
            return;
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("page_title", pageTitle);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            android.util.Log.e("WebViewActivity", "", e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final boolean pageTitle = getIntent().getBooleanExtra("page_title", false);
        webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (pageTitle && view.getTitle() != null)
                    setTitle(view.getTitle());
            }
        });
        setContentView(webView);
        String url = getIntent().getStringExtra("url");
        if (url != null)
            webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack())
            webView.goBack();
        else
            super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        if (webView != null)
            webView.destroy();
        super.onDestroy();
    }
}

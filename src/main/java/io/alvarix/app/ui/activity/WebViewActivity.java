/*
 * Loads a URL from the intent into a WebView with JavaScript and DOM storage enabled, and needs no
 * stored data. readIntent adds the title and URL to the parent's extras, isValidActivity checks
 * only that the URL is non-empty, and onBackPressed checks the view's history before the default
 * back handling.
 */
package io.alvarix.app.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import io.alvarix.app.R;

/**
 * Shows a web page in the app (extras "project_id", may be 0, "title" and "url"), the title in
 * the action bar. Links open in the same view; back goes back in its history first.
 */
public class WebViewActivity extends BaseHeaderActivity {
    private static final String LOG_CLASS = "WebViewActivity";

    private String title;
    private String url;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_web_view);
    }

    @Override
    public void readIntent() {
        super.readIntent();
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
    }

    @Override
    public boolean isValidActivity() {
        return !TextUtils.isEmpty(url);
    }

    @Override
    public void configData() {
        super.configData();
        // A missing "title" extra leaves mPageTitle null.
        mPageTitle = title;
    }

    @Override
    public void findView() {
        webView = findViewById(R.id.web_view_web);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void configView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Once a WebViewClient is set, followed links load in this WebView rather than being
        // handed to another app.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void setListener() {
    }

    @Override
    public void updateUI() {
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // webView is null until findView runs, so back then falls through to the default handling.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}

/*
 * Base screen for an embedded WebView. onCreate reads the url and title, initViewById enables
 * JavaScript and DOM storage and sends every client callback to the public hooks below.
 * onPostCreate loads the page only after all onCreate code, including a subclass's, has run.
 * Subclasses change behaviour by overriding the hooks; installing their own clients would bypass
 * them.
 */
package com.lantalio.pay.inner.activity.web.core;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.core.BasePayActivity;
import com.lantalio.pay.inner.global.StartComponent;

/**
 * 内嵌浏览器的父类：建立Cookie同步，从myBundle取 url/title，页面事件交给子类可重写的方法，界面建好后调用 {@link #doOpenUrl()}
 */
public abstract class WebBaseActivity extends BasePayActivity {

    protected WebView webview;
    protected String url;
    protected String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The sync manager instance is created once per screen, before any page can load.
        CookieSyncManager.createInstance(this);
        // Without a bundle, url and title both stay null.
        if (myBundle != null) {
            url = myBundle.getString("url");
            title = myBundle.getString(StartComponent.WEBVIEW_TITLE);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        doOpenUrl();
    }

    @Override
    protected void initViewById() {
        webview = (WebView) findViewById(R.id.pub_pay_webview);
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The url passed here is the link being loaded, which shadows the activity's url
                // field.
                return WebBaseActivity.this.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                WebBaseActivity.this.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                WebBaseActivity.this.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                WebBaseActivity.this.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                WebBaseActivity.this.onReceivedSslError(view, handler, error);
            }
        });
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                WebBaseActivity.this.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                WebBaseActivity.this.onReceivedTitle(view, title);
            }
        });
    }

    /**
     * 打开 url
     */
    protected void doOpenUrl() {
        // The field is read when this runs, so a url a subclass sets during its own onCreate is
        // the one that gets loaded.
        webview.loadUrl(url);
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
        // Each title the page reports replaces the title bar text. The title read from the bundle
        // is not applied here.
        setTitleText(title);
    }

    /**
     * http/https 在本页打开
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load every link itself. An override returns true for
        // links it handles on its own.
        return false;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    /**
     * 证书有误的页面不打开
     */
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }
}

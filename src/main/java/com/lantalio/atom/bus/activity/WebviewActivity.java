/*
 * Hosts one WebView under the title bar. start builds the Intent. onCreate resolves the URL and
 * title, enables JavaScript and DOM storage, and loads the page. The WebViewClient keeps http and
 * https navigation inside the view, and the WebChromeClient updates the title only when no fixed
 * title was given. onBackPressed and onDestroy both allow a null webView, because onCreate
 * finishes before creating it when no URL is found.
 */
package com.lantalio.atom.bus.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lantalio.patch.BaseActivity;
import com.lantalio.tools.log.QLog;

/**
 * 带标题栏的网页 (如用户中心的意见反馈). 网址在 extra {@link #EXTRA_URL} 里, 没有时取 Intent 的
 * data (SchemeDispatcher 拆出的网页链接). 标题用 extra {@link #EXTRA_TITLE}, 没有时用网页自己的标题.
 * 页面内的 http/https 链接在本页打开, 其他 scheme 交给系统; 返回键先在网页里后退.
 */
public class WebviewActivity extends BaseActivity {

    public static final String EXTRA_URL = "url";
    /** 和 BaseActivity.qOpenWebView 放标题的 key 相同 */
    public static final String EXTRA_TITLE = BaseActivity.WEBVIEW_TITLE;

    private WebView webView;
    /** 调用方给的标题; 为空时标题跟随网页 */
    private String fixedTitle;

    /**
     * Opens the page with no fixed title, so the page's own title is used.
     */
    public static void start(Context context, String url) {
        start(context, url, null);
    }

    /**
     * A null context does nothing. With a null title no EXTRA_TITLE is put, so the screen follows
     * the page's title.
     */
    public static void start(Context context, String url, String title) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        if (title != null) {
            intent.putExtra(EXTRA_TITLE, title);
        }
        // Starting an Activity from a non-Activity context, such as the application, requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra wins; an empty or missing extra falls back to the Intent data.
        String url = myBundle.getString(EXTRA_URL);
        if (TextUtils.isEmpty(url) && getIntent().getData() != null) {
            url = getIntent().getData().toString();
        }
        if (TextUtils.isEmpty(url)) {
            QLog.w("WebviewActivity: no url");
            finish();
            return;
        }
        // 重建时 myBundle 是保存的状态, 也要能取到网址
        myBundle.putString(EXTRA_URL, url);
        fixedTitle = myBundle.getString(EXTRA_TITLE);

        webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                String scheme = Uri.parse(link).getScheme();
                if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                    // Returning false lets the WebView load the link itself, so the page stays in
                    // this screen and in its back history.
                    return false;
                }
                // Other schemes, and links with no scheme, go to the system. If no app handles the
                // link, the error is logged and true is still returned, so the WebView does not
                // try to load it.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                } catch (ActivityNotFoundException e) {
                    QLog.e(e);
                }
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Empty titles are skipped, and so are titles equal to the current URL, so the bar
                // never shows a bare address.
                if (TextUtils.isEmpty(fixedTitle) && !TextUtils.isEmpty(title) && !title.equals(view.getUrl())) {
                    setTitleText(title);
                }
            }
        });
        setContentView(webView, false);
        // With no fixed title the bar starts empty until onReceivedTitle fills it.
        setTitleBar(fixedTitle == null ? "" : fixedTitle, true);
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The WebView is taken out of its parent before destroy. The field is then cleared so
            // later calls see null.
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}

/*
 * Shows a page in the inherited webview, opened by GET or by POST with a query body according to
 * options read from myBundle. It adds a control bar for back, forward, reload and stop, and a
 * loading and failure layer run by BusinessStateHelper. When started with from equal to
 * SelectPayFragment.REQUEST_CODE_TTS_WEB_PAY, any navigation or page start whose URL begins with
 * an entry of payUrlList ends the screen with RESULT_OK through qBackForResult instead of showing
 * that page. Between onResume and onStop a Timer keeps asking the webview to redraw. onCreate
 * relies on the views found in initViewById being non-null.
 */
package com.lantalio.pay.inner.activity.web;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lantalio.framework.view.QRelativeLayout;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.util.BusinessStateHelper;
import com.lantalio.patch.view.TitleBarItem;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.pay.SelectPayFragment;
import com.lantalio.pay.inner.activity.web.core.WebBaseActivity;
import com.lantalio.pay.inner.utils.Utils;
import com.lantalio.tools.log.QLog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class WebPayActivity extends WebBaseActivity {

    /**
     * Values stored under OPEN_TYPE_KEY; a missing key reads as 0, which means GET.
     */
    public static final int OPEN_TYPE_GET = 0;
    public static final int OPEN_TYPE_POST = 1;
    public static final String OPEN_TYPE_KEY = "open_type_key";
    public static final String FROM = "from";

    /**
     * Bundle key for URL prefixes that, when matched in the payment flow, close this screen with
     * RESULT_OK.
     */
    public static final String PAY_URL_LIST = "pay_url_list";
    public ArrayList<String> payUrlList;
    /**
     * Bundle key; when true, onCreate clears cache, history and SSL preferences, and SSL errors
     * trigger a reload.
     */
    public static final String CLEAR_CACHE_HISTORY = "clear_cache_history";
    public boolean clearCacheAndHistory;

    /**
     * Body sent as UTF-8 when openType is POST; null is sent as an empty body.
     */
    public String query;

    public int openType = OPEN_TYPE_GET;

    public ProgressBar progressBar;
    public ImageView btnBack;
    public ImageView btnForward;
    public ImageView btnRefresh;
    public ImageView btnStop;
    public BusinessStateHelper stateHelper;

    private View llNetworkFailed;
    private View rlLoadingContainer;
    private Button btnRetry;
    private TextView tx_filter_failed;

    /**
     * Starts at -1 but becomes 0 when the bundle exists and has no FROM entry, since getInt
     * defaults to 0.
     */
    public int from = -1;
    private TitleBarItem mTitleBarShare;
    private QRelativeLayout qrlRoot;

    private LinearLayout llControlBar;

    @Override
    protected boolean needLoginRequset() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pub_pay_browser);
        if (myBundle != null) {
            openType = myBundle.getInt(OPEN_TYPE_KEY);
            from = myBundle.getInt(FROM);
            payUrlList = myBundle.getStringArrayList(PAY_URL_LIST);
            clearCacheAndHistory = myBundle.getBoolean(CLEAR_CACHE_HISTORY, false);
            if (clearCacheAndHistory) {
                // Clearing happens before any URL is opened, so the page starts without cached
                // data or back history.
                webview.clearCache(true);
                webview.clearHistory();
                webview.clearSslPreferences();
            }
        }
        // The helper starts in state 5 and is switched to state 1 by onProgressChanged once
        // loading passes 80.
        stateHelper = new BusinessStateHelper(this, qrlRoot, rlLoadingContainer, llNetworkFailed, tx_filter_failed, null);
        stateHelper.setViewShown(5);
        // An empty item array gives a title bar with no extra items; the back icon is then
        // replaced by a close drawable.
        setTitleBar(getString(R.string.pub_pay_app_name), true, new TitleBarItem[]{});
        mTitleBar.getBackImageView().setImageResource(R.drawable.pub_pay_titlebar_close_bg);
        // The five buttons share this activity as handler, wrapped in QOnClickListener; onClick
        // tells them apart.
        btnBack.setOnClickListener(new QOnClickListener(this));
        btnRefresh.setOnClickListener(new QOnClickListener(this));
        btnForward.setOnClickListener(new QOnClickListener(this));
        btnStop.setOnClickListener(new QOnClickListener(this));
        btnRetry.setOnClickListener(new QOnClickListener(this));
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void doOpenUrl() {
        QLog.d("Web", "defaultOpenUrl -> " + url);
        // Delegates with the current url and query so that retry can reuse the same path.
        openAndInitUrl(url, query);
    }

    private void openAndInitUrl(String url, String query) {
        this.url = url;
        // A null or empty url is replaced by a fixed default address before loading.
        if (this.url == null || this.url.length() == 0) {
            this.url = "http://mobile.example";
        }
        // Reinstalled on each call, including retries, replacing the earlier listener. In the
        // payment flow it returns RESULT_OK; otherwise it just finishes.
        mTitleBar.setBackButtonClickListener(new QOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (from == SelectPayFragment.REQUEST_CODE_TTS_WEB_PAY) {
                    qBackForResult(RESULT_OK, null);
                } else {
                    finish();
                }
            }
        }));
        // An openType other than GET or POST loads nothing.
        if (openType == OPEN_TYPE_GET) {
            webview.loadUrl(this.url);
        } else if (openType == OPEN_TYPE_POST) {
            try {
                // If the encoding is rejected, the exception is only printed and nothing is
                // posted.
                webview.postUrl(url, query == null ? "".getBytes("UTF-8") : query.getBytes("utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        QLog.d("webview_url", this.url);
    }

    @Override
    protected void initViewById() {
        super.initViewById();
        llNetworkFailed = findViewById(R.id.pub_pay_pub_pay_ll_network_failed);
        rlLoadingContainer = findViewById(R.id.pub_pay_rl_loading_container);
        btnRetry = (Button) (findViewById(R.id.pub_pay_btn_retry));
        tx_filter_failed = (TextView) findViewById(R.id.pub_pay_tx_filter_failed);
        btnBack = (ImageView) findViewById(R.id.pub_pay_btnBack);
        btnRefresh = (ImageView) findViewById(R.id.pub_pay_btnRefresh);
        btnForward = (ImageView) findViewById(R.id.pub_pay_btnForward);
        btnStop = (ImageView) findViewById(R.id.pub_pay_btnStop);
        progressBar = (ProgressBar) findViewById(R.id.pub_pay_progressBar);
        qrlRoot = (QRelativeLayout) findViewById(R.id.pub_pay_qrl_root);
        llControlBar = (LinearLayout) findViewById(R.id.pub_pay_llControlBar);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cookie syncing is started on each resume.
        CookieSyncManager.getInstance().startSync();
        // The Timer is created only when absent, so repeated resumes do not stack timers. The
        // first run comes after 200 ms, then every 140 ms. The task runs on the timer thread,
        // hence postInvalidate rather than invalidate.
        if (refWebViewTimer == null) {
            refWebViewTimer = new Timer();
            refWebViewTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (webview != null && webview.getVisibility() == View.VISIBLE) {
                        webview.postInvalidate();
                    }
                }
            }, 200, 140);
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Same default-address fallback as openAndInitUrl, so retry never reopens an empty url.
        if (url == null || url.length() == 0)
            url = "http://mobile.example";
        // Back and forward act only when history allows; otherwise the click does nothing.
        if (v.getId() == btnBack.getId() && webview.canGoBack()) {
            webview.goBack();
        } else if (v.getId() == btnRefresh.getId()) {
            webview.reload();
            QLog.d("webview_url_reload", url);
        } else if (v.getId() == btnForward.getId() && webview.canGoForward()) {
            webview.goForward();
        } else if (v.getId() == btnStop.getId()) {
            webview.stopLoading();
        } else if (v.equals(btnRetry)) {
            openAndInitUrl(url, query);
        }
    }

    public Timer refWebViewTimer = null;

    @Override
    public void finish() {
        super.finish();
        // The slide-out animation is applied after finish, for every way this screen closes.
        overridePendingTransition(0, R.anim.pub_pay_slide_out_right);
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // After cancel a Timer cannot schedule again, so the field is nulled to let onResume
            // build a new one.
            if (refWebViewTimer != null) {
                refWebViewTimer.cancel();
                refWebViewTimer = null;
            }
        } catch (Throwable e) {

        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Above 80 the loading layer is hidden and the webview takes focus. Every callback above
        // 80 installs a new touch listener that requests focus on down and up; it returns false so
        // the webview still handles the touch.
        if (newProgress > 80) {
            stateHelper.setViewShown(1);
            webview.requestFocus(View.FOCUS_DOWN);
            webview.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_UP:
                            if (!v.hasFocus()) {
                                v.requestFocus();
                            }
                            break;
                    }
                    return false;
                }
            });
        }
        // The bar shows only strictly between 0 and 100, so 0 and 100 both hide it.
        if (newProgress > 0 && newProgress < 100) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(newProgress);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // A title already set on the activity takes precedence over the page's own title.
        if (!TextUtils.isEmpty(this.title)) {
            setTitleText(this.title);
        } else {
            setTitleText(title);
        }
    }


    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean isFinish = false;
        // Returning true stops the webview from loading the matched URL, since the screen is
        // closing.
        if (from == SelectPayFragment.REQUEST_CODE_TTS_WEB_PAY && Utils.containsByStartsWith(url, payUrlList)) {
            qBackForResult(RESULT_OK, null);
            isFinish = true;
        } else {
            isFinish = super.shouldOverrideUrlLoading(view, url);
        }
        return isFinish;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // On a match it returns without calling super or updating the buttons.
        if (from == SelectPayFragment.REQUEST_CODE_TTS_WEB_PAY && Utils.containsByStartsWith(url, payUrlList)) {
            qBackForResult(RESULT_OK, null);
        } else {
            // Back and forward follow the webview's history; while a page loads, stop is shown and
            // refresh is hidden, and onPageFinished swaps them back.
            if (webview.canGoBack()) {
                btnBack.setEnabled(true);
            } else {
                btnBack.setEnabled(false);
            }
            if (webview.canGoForward()) {
                btnForward.setEnabled(true);
            } else {
                btnForward.setEnabled(false);
            }
            progressBar.setVisibility(View.VISIBLE);
            btnStop.setVisibility(View.VISIBLE);
            btnRefresh.setVisibility(View.GONE);
            super.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Button states are refreshed again because history can change during a load, such as
        // after a redirect.
        if (webview.canGoBack()) {
            btnBack.setEnabled(true);
        } else {
            btnBack.setEnabled(false);
        }
        if (webview.canGoForward()) {
            btnForward.setEnabled(true);
        } else {
            btnForward.setEnabled(false);
        }
        progressBar.setVisibility(View.GONE);
        btnStop.setVisibility(View.GONE);
        btnRefresh.setVisibility(View.VISIBLE);
        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view,
                                int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                   SslError error) {
        super.onReceivedSslError(view, handler, error);
        // After the base class handles the error, the page is reloaded only when
        // clearCacheAndHistory was requested.
        if (clearCacheAndHistory) {
            view.reload();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}

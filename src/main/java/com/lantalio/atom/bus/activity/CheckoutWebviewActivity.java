/*
 * Hosts a checkout web page in a WebView and turns chosen navigations into native screens.
 * onCreate reads the start URL and an order result from the extras, plus a map from URL substrings
 * to signals held by StoreManager; initViews then loads the URL behind a loading dialog. Each
 * navigation is checked against the map in order: a match goes to interceptUrl, which reloads,
 * opens order detail, opens the pay result or hands off to another app, and other non-http schemes
 * also go to another app. A main-frame load error shows a dialog and an empty view, and back
 * always leads to order detail.
 */
package com.lantalio.atom.bus.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.common.manager.StoreManager;
import com.lantalio.atom.bus.model.param.BusConstants;
import com.lantalio.atom.bus.model.param.BusOrderDetailParam;
import com.lantalio.atom.bus.model.response.BusOrderDetailResult;
import com.lantalio.atom.bus.model.response.BusOrderSubmitResult;
import com.lantalio.atom.bus.utils.DialogManager;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.patch.BaseFlipActivity;

import java.util.LinkedHashMap;
import java.util.Map;

public class CheckoutWebviewActivity extends BaseFlipActivity {

    @From(R.id.web_view)
    private WebView web_view;
    @From(R.id.ll_empty)
    private RelativeLayout empty_view;
    private String mURL = "";
    BusOrderSubmitResult orderSubmitResult;
    BusOrderDetailResult orderDetailResult;
    /**
     * Keys are URL substrings and values are signals 0 to 3 for interceptUrl; LinkedHashMap keeps
     * insertion order, so the first key found in a URL decides how it is handled.
     */
    private LinkedHashMap<String, Integer> mRegularMap;
    private static final long TIME_INTERVAL = 6;
    String orderNo = "";
    String phone = "";
    String extParam = "";

    /**
     * Guards gotoPaySuccess so that several matching URLs open the result screen only once.
     */
    private boolean isFirstEnterFunction = true;

    public static final String ORDER_DETAIL_CHECK = "coach/order/detailFromCheckStand";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout_web_view);
        initVariables();
        initViews();
    }

    private void initVariables() {
        mURL = myBundle.getString("url");
        orderSubmitResult = (BusOrderSubmitResult) myBundle.getSerializable("BusOrderSubmitResult");
        orderDetailResult = (BusOrderDetailResult) myBundle.getSerializable("BusOrderDetailResult");
        // A missing stored map becomes an empty one, so every URL then falls through to the scheme
        // check.
        mRegularMap = (LinkedHashMap<String, Integer>) StoreManager
                .getInstance().get("Intercept_Regular", null);
        if (mRegularMap == null) {
            mRegularMap = new LinkedHashMap<>();
        }
        // The submit result wins over the detail result; with neither, orderNo, phone and extParam
        // stay empty and gotoOrderDetail sends no order fields.
        if (orderSubmitResult != null && orderSubmitResult.data != null) {
            orderNo = orderSubmitResult.data.orderNo;
            phone = orderSubmitResult.data.ticketPerson.phone;
            extParam = orderSubmitResult.data.extParam;
        } else if (orderDetailResult != null && orderDetailResult.data != null) {
            orderNo = orderDetailResult.data.orderNo;
            phone = orderDetailResult.data.ticketPerson.phone;
            extParam = orderDetailResult.data.extParam;
        }
        if (TextUtils.isEmpty(mURL)) finish();
    }

    private void initViews() {
        DialogManager.getInstance().showDialog(this, "正在加载中", false, null);
        web_view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!TextUtils.isEmpty(url)) {
                    for (Map.Entry<String, Integer> anEntry : mRegularMap.entrySet()) {
                        String key = anEntry.getKey();
                        if (url.contains(key)) {
                            interceptUrl(view, url, anEntry.getValue());
                            return true;
                        }
                    }
                    // Both http and https start with "http" and load in the WebView; any other
                    // scheme, such as an intent link, is sent to another app.
                    Uri uri = Uri.parse(url);
                    if (!uri.getScheme().startsWith("http")) {
                        startNativeApp(url);
                        return true;
                    }
                } else {
                    return false;
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                showEmptyView(false);
                super.onPageFinished(view, url);
                DialogManager.getInstance().dismissDialog(CheckoutWebviewActivity.this);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only main-frame failures swap in the empty view; a failed sub-resource such as
                // an image leaves the page showing.
                if (request.isForMainFrame()) {
                    DialogManager.getInstance().dismissDialog(CheckoutWebviewActivity.this);
                    CheckoutWebviewActivity.this.showEmptyView(true);
                }
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                // HTTP error statuses only close the loading dialog; the page stays visible.
                DialogManager.getInstance().dismissDialog(CheckoutWebviewActivity.this);
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling aborts the load on any certificate error instead of proceeding.
                handler.cancel();
            }
        });
        web_view.getSettings().setJavaScriptEnabled(true);
        web_view.loadUrl(mURL);
    }

    private void showEmptyView(boolean isShow) {
        if (isShow) {
            new AlertDialog.Builder(getContext())
                    .setMessage("加载失败，请稍后重试")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            onBackPressed();
                        }
                    })
                    .show();
            empty_view.setVisibility(View.VISIBLE);
            web_view.setVisibility(View.GONE);
        } else {
            empty_view.setVisibility(View.GONE);
            web_view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Signal 0 reloads the start URL, 1 opens order detail, 2 the pay result, 3 another app; any
     * other value does nothing, but shouldOverrideUrlLoading has already returned true, so the URL
     * is not loaded either.
     */
    private void interceptUrl(WebView view, String url, int signal) {
        if (signal == 0) {
            view.loadUrl(mURL);
        } else if (signal == 1) {
            // A URL containing ORDER_DETAIL_CHECK shows order detail and keeps this page open; any
            // other signal-1 URL aims at the list and closes this page.
            gotoOrderDetail(!url.contains(ORDER_DETAIL_CHECK));
        } else if (signal == 2) {
            gotoPaySuccess();
        } else if (signal == 3) {
            startNativeApp(url);
        }
    }

    private void startNativeApp(String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        // Only intent URLs carrying "package=" are rewritten and bound to a package; every other
        // URL is given to the VIEW intent unchanged.
        Uri uri = Uri.parse(url.contains("package=") && url.startsWith("intent") ?
                dealUrlForAlipayForgetPassword(url, intent) : url);
        intent.setData(uri);
        try {
            qStartActivity(intent);
        } catch (Exception e) {
            // Reached when starting the intent throws, such as when no installed app handles it.
            Toast.makeText(CheckoutWebviewActivity.this, "您的手机没有安装对应软件或此软件版本过低", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 将 intent 链接改写为 alipays 协议，并把链接中的包名设置到 intent 上
     */
    private String dealUrlForAlipayForgetPassword(String oriUrl, Intent intent) {
        int indexOfPackage = oriUrl.indexOf("package=") + "package=".length();
        String packageName = oriUrl.substring(indexOfPackage, oriUrl.indexOf(";", indexOfPackage));
        String newUrl = oriUrl.substring(0, oriUrl.indexOf("#"));
        String schema = newUrl.substring(0, newUrl.indexOf(":"));
        newUrl = newUrl.replace(schema, "alipays");
        intent.setPackage(packageName);
        return newUrl;
    }

    private void gotoPaySuccess() {
        if (isFirstEnterFunction) {
            Intent intent = new Intent(this, BusTTSPayResultActivity.class);
            // SINGLE_TOP reuses the result screen if it is already on top instead of stacking a
            // copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            Bundle bundle = new Bundle();
            bundle.putSerializable("BusOrderSubmitResult", orderSubmitResult);
            bundle.putSerializable(BusOrderDetailResult.TAG, orderDetailResult);
            intent.putExtras(bundle);
            qStartActivity(intent);
            // Closing here removes the checkout page, so back from the result screen does not
            // return to it.
            finish();
            isFirstEnterFunction = false;
        }
    }

    private void gotoOrderDetail(boolean isBackList) {
        BusOrderDetailParam orderDetailParam = new BusOrderDetailParam();
        // queryType 1 is sent every time; the phone is added only with an order number, and
        // extParam is copied even when empty.
        orderDetailParam.queryType = 1;
        if (!TextUtils.isEmpty(orderNo)) {
            orderDetailParam.orderNo = orderNo;
            if (!TextUtils.isEmpty(phone)) {
                orderDetailParam.contactPhone = phone;
            }
            orderDetailParam.extParam = extParam;
        }
        Bundle exitPayBundle = new Bundle();
        exitPayBundle.putSerializable("BusOrderDetailParam", orderDetailParam);
        exitPayBundle.putSerializable("BusOrderDetailResult", null);
        if (isBackList) {
            exitPayBundle.putSerializable("intent_to", BusConstants.INTENT_TO.BUS_LIST);
        } else {
            exitPayBundle.putSerializable("intent_to", BusConstants.INTENT_TO.BUS_ORDER_DETAIL);
        }
        // Passes the fixed value 4 under ACTION_EXIT_PAY for the detail screen to read.
        exitPayBundle.putInt("ACTION_EXIT_PAY", 4);
        Intent intent = new Intent(this, BusOrderDetailActivity.class);
        intent.putExtras(exitPayBundle);
        startActivity(intent);
        if (isBackList) finish();
    }

    @Override
    public void onBackPressed() {
        // Back never returns to earlier web pages: it always opens order detail aimed at the list
        // and closes this page, and the error dialog's button goes through this method too.
        gotoOrderDetail(true);
        finish();
    }

}

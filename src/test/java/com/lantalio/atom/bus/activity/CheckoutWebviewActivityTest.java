/*
 * Tests the cashier web page the order form opens, using BusOrderFillActivityTest.placeOrder to
 * produce the real intent with its url and submit result. Links are fed straight to the page's
 * WebViewClient. The codes in the comments are those of the intercept map stored at init, so each
 * pattern's handling is checked by what it loads or starts. A second cashier then receives
 * simulated load errors through failLoading. They show that only main-frame failures bring up the
 * error dialog and the empty view, and that confirming leaves for the order detail.
 */
package com.lantalio.atom.bus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.StandIn;
import com.lantalio.atom.bus.model.param.BusConstants;
import com.lantalio.atom.bus.model.param.BusOrderDetailParam;
import com.lantalio.atom.bus.model.response.BusOrderSubmitResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;
import java.util.Map;

import standin.server.BusServer;

/** The web cashier the order form opens; its links by the intercept map the home screen stored, and a load error. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CheckoutWebviewActivityTest {

    private BusServer server;

    @Before
    public void setUp() {
        server = StandIn.startApp();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void linksAreHandledByTheirCodeAndALoadErrorLeavesForTheOrder() throws Exception {
        Intent cashier = BusOrderFillActivityTest.placeOrder("13800138000", "张三", "11010519491231002X");
        String url = cashier.getStringExtra("url");
        // The server's base address, everything before the first /touch/ segment, so test links
        // point at the same host the cashier uses.
        String base = url.substring(0, url.indexOf("/touch/"));
        String orderNo = ((BusOrderSubmitResult) cashier.getSerializableExtra("BusOrderSubmitResult")).data.orderNo;
        // The intent placeOrder captured is reused unchanged for both cashier screens.
        CheckoutWebviewActivity checkout = Robolectric.buildActivity(CheckoutWebviewActivity.class, cashier).setup().get();
        WebView web = (WebView) checkout.findViewById(R.id.web_view);
        WebViewClient client = shadowOf(web).getWebViewClient();

        // 0: reload the cashier page.
        web.loadUrl(base + "/touch/pay/elsewhere");
        // A different page was loaded just before, so seeing the cashier url as the last load
        // shows the reload went back to the url extra rather than the reload link.
        assertTrue(client.shouldOverrideUrlLoading(web, base + "/touch/cashier/reload?orderNo=" + orderNo));
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // 3, and any scheme but http: handed to the system.
        assertTrue(client.shouldOverrideUrlLoading(web, "alipays://platformapi/startapp?orderNo=" + orderNo));
        // Custom-scheme links become a started intent carrying the link unchanged.
        assertEquals("alipays://platformapi/startapp?orderNo=" + orderNo, shadowOf(checkout).getNextStartedActivity().getDataString());
        assertTrue(client.shouldOverrideUrlLoading(web, "weixin://pay?orderNo=" + orderNo));
        assertEquals(Intent.ACTION_VIEW, shadowOf(checkout).getNextStartedActivity().getAction());
        // Other http links stay in the page.
        assertFalse(client.shouldOverrideUrlLoading(web, base + "/touch/cashier?orderNo=" + orderNo));
        // 1: the order detail, and the cashier closes.
        assertTrue(client.shouldOverrideUrlLoading(web, base + "/touch/order/detail?orderNo=" + orderNo));
        Intent detail = BusOrderFillActivityTest.nextScreen(checkout);
        assertEquals(BusOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail carries the order number and the contact phone entered in the form.
        assertEquals(orderNo, ((BusOrderDetailParam) detail.getSerializableExtra("BusOrderDetailParam")).orderNo);
        assertEquals("13800138000", ((BusOrderDetailParam) detail.getSerializableExtra("BusOrderDetailParam")).contactPhone);
        // Leaving for the detail closes the cashier.
        assertTrue(checkout.isFinishing());

        // A fresh cashier, since the first one has finished.
        CheckoutWebviewActivity failing = Robolectric.buildActivity(CheckoutWebviewActivity.class, cashier).setup().get();
        WebView failingWeb = (WebView) failing.findViewById(R.id.web_view);
        // a picture of the page that fails leaves the page shown
        failLoading(failingWeb, base + "/logo.png", false);
        // Not the main frame, so the empty view stays hidden.
        assertEquals(View.GONE, failing.findViewById(R.id.ll_empty).getVisibility());
        // A main-frame failure of the cashier url itself shows the error dialog and the empty
        // view.
        failLoading(failingWeb, url, true);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("加载失败，请稍后重试", shadowOf(error).getMessage().toString());
        assertEquals(View.VISIBLE, failing.findViewById(R.id.ll_empty).getVisibility());
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idle so the button's handler runs before the started screen is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent leave = BusOrderFillActivityTest.nextScreen(failing);
        assertEquals(BusOrderDetailActivity.class.getName(), leave.getComponent().getClassName());
        // On this path the detail screen also receives intent_to set to BUS_LIST.
        assertEquals(BusConstants.INTENT_TO.BUS_LIST, leave.getSerializableExtra("intent_to"));
    }

    /**
     * Calls the client's onReceivedError with a hand-built GET request and a connection error;
     * only the URL and the main-frame flag change between calls.
     */
    private static void failLoading(WebView web, final String url, final boolean mainFrame) {
        shadowOf(web).getWebViewClient().onReceivedError(web, new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return mainFrame; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        }, new WebResourceError() {
            @Override public int getErrorCode() { return WebViewClient.ERROR_CONNECT; }
            @Override public CharSequence getDescription() { return "connection refused"; }
        });
    }
}

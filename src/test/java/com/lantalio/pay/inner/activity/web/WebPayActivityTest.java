/*
 * Builds WebPayActivity from a bundle that holds the pay address, a list of success addresses and
 * a cache-clearing flag, then checks through the Robolectric shadow that the pay address was
 * loaded into R.id.pub_pay_webview. The WebViewClient is then asked about two navigations. One
 * only continues the pay page, so it is left to the WebView and the page stays open. The other
 * goes to the listed return address, so it is taken over and the page finishes with RESULT_OK.
 */
package com.lantalio.pay.inner.activity.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.lantalio.atom.bus.StandIn;
import com.lantalio.pay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;

import standin.server.BusServer;

/** The web pay page, opened with the extras the cashier's payByWap gives it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class WebPayActivityTest {

    @Test
    public void loadsThePayPageAndReturnsOkOnlyAtTheSuccessAddress() {
        BusServer server = StandIn.startApp();
        String base = "http://127.0.0.1:" + server.getPort() + "/pay/alipay";
        String payUrl = base + "?orderNo=B1001&amount=58.00";
        ArrayList<String> payUrlList = new ArrayList<String>();
        payUrlList.add(base + "/return");
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("pay_url_list", payUrlList);
        bundle.putBoolean("clear_cache_history", true);
        bundle.putString("url", payUrl);
        bundle.putInt("from", 274);

        // setup() carries the page through create, start and resume, so its first load has already
        // been issued when the shadow is read.
        WebPayActivity page = Robolectric.buildActivity(WebPayActivity.class, new Intent().putExtras(bundle)).setup().get();
        WebView webView = (WebView) page.findViewById(R.id.pub_pay_webview);
        assertEquals(payUrl, shadowOf(webView).getLastLoadedUrl());

        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, base + "?orderNo=B1001&step=2"));
        assertFalse(page.isFinishing());

        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, base + "/return?orderNo=B1001"));
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        server.stop();
    }
}

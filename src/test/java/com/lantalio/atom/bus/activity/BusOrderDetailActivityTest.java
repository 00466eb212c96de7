/*
 * Drives the order detail screen through whole flows. An order is placed with
 * BusOrderFillActivityTest.placeOrder, the cashier screen is built from the Intent that call
 * returns, and the Intent the cashier starts is built into a BusOrderDetailActivity whose views
 * are searched with shows. Each test gets its own BusServer from StandIn.startApp. The tests read
 * what the app sent with server.params and change order state with markPaid. Dialogs are answered
 * through confirm, and cashier pages are fetched over HTTP with get, with their links picked out
 * by link.
 */
package com.lantalio.atom.bus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.StandIn;
import com.lantalio.atom.bus.model.response.BusOrderDetailResult;
import com.lantalio.atom.bus.model.response.BusOrderSubmitResult;
import com.lantalio.atom.bus.view.linearlistview.LinearListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.server.BusServer;

/**
 * The order detail, with cancel and refund progress: the order placed through the order form, its
 * detail reached the way the cashier's Back reaches it; the cashier page takes no payment, so a
 * paid order is one the test marks paid on the server.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BusOrderDetailActivityTest {

    /**
     * Assigned anew in setUp and stopped in tearDown, so each test talks to a server of its own.
     */
    private BusServer server;

    @Before
    public void setUp() {
        server = StandIn.startApp();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Whether some TextView under the view shows exactly this text. */
    static boolean shows(View view, String text) {
        // The match is on the whole text, so a label holding extra characters around the wanted
        // text does not count.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        // Depth-first over the children, returning at the first match. Given a LinearListView of
        // operations, it answers whether any row shows the text.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The detail screen of a new order, opened by leaving the cashier with Back, once loaded. */
    private BusOrderDetailActivity unpaidOrderDetail() throws Exception {
        // The returned Intent is the one the fill screen started. It carries the cashier url and
        // the BusOrderSubmitResult used by the other tests.
        Intent cashier = BusOrderFillActivityTest.placeOrder("13800138000", "张三", "11010519491231002X");
        CheckoutWebviewActivity checkout = Robolectric.buildActivity(CheckoutWebviewActivity.class, cashier).setup().get();
        // Back on the cashier is what starts the detail screen, which nextScreen then picks up
        // from the cashier's started activities.
        checkout.onBackPressed();
        Intent detail = BusOrderFillActivityTest.nextScreen(checkout);
        final BusOrderDetailActivity screen = Robolectric.buildActivity(BusOrderDetailActivity.class, detail).setup().get();
        // The 待支付 status label appears only once the detail has been loaded and shown, so callers
        // get a filled screen.
        StandIn.waitFor(() -> shows(screen.getWindow().getDecorView(), "待支付"));
        return screen;
    }

    private static void confirm() {
        // Always answers the newest dialog. Two confirm calls in a row therefore answer a chain of
        // dialogs only because each click opens the next one before the second call.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the click posted, such as showing the next dialog,
        // before the caller looks at anything.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void cancelIsConfirmedTwiceThenTheServerReportsTheOrderCancelled() throws Exception {
        final BusOrderDetailActivity screen = unpaidOrderDetail();
        // An unpaid order shows the pay bar.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_immediate_pay).getVisibility());
        // Advancing the clock two seconds lets the countdown tick. The pattern accepts only
        // minutes 50 to 59 with two-digit seconds, so 59:58 passes while 60:00 or 49:59 would
        // fail.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(((TextView) screen.findViewById(R.id.tv_countDown)).getText().toString().matches("5\\d:\\d\\d"));
        LinearListView operations = (LinearListView) screen.findViewById(R.id.llv_operation);
        assertTrue(shows(operations, "取消订单"));

        // Cancel is the first operation row. Its click opens the first of two confirm dialogs.
        operations.getChildAt(0).performClick();
        assertEquals("订单取消后座位不再保留", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        confirm();
        assertEquals("取消订单？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // After the first confirm no c_cOrderDeal request has gone out, so the request waits for
        // the second confirm.
        assertTrue(server.params("c_cOrderDeal").isEmpty());
        confirm();
        // String.valueOf turns a null message into the text "null", so the wait keeps polling
        // instead of failing on a dialog without a message.
        StandIn.waitFor(() -> "订单已取消".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        confirm();

        StandIn.waitFor(() -> shows(screen.getWindow().getDecorView(), "已取消"));
        // After the success dialog is dismissed, the reloaded detail has no pay bar and no
        // operation rows left.
        assertEquals(View.GONE, screen.findViewById(R.id.rl_immediate_pay).getVisibility());
        assertEquals(0, operations.getChildCount());
    }

    @Test
    public void aPaidLinkInTheCashierOpensThePayResultWithTheDetail() throws Exception {
        BusOrderDetailActivity detail = unpaidOrderDetail();
        // Paying from the detail screen starts the cashier again.
        StandIn.click(detail.findViewById(R.id.rl_immediate_pay));
        Intent cashier = BusOrderFillActivityTest.nextScreen(detail);
        assertEquals(CheckoutWebviewActivity.class.getName(), cashier.getComponent().getClassName());
        CheckoutWebviewActivity checkout = Robolectric.buildActivity(CheckoutWebviewActivity.class, cashier).setup().get();
        WebView web = (WebView) checkout.findViewById(R.id.web_view);
        // The WebView has loaded exactly the url handed in the Intent.
        assertEquals(cashier.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());

        // 确认支付 takes no payment: the answer says the order is still unpaid, and its 查看订单
        // link, which the page's client takes over, opens a detail that still shows 待支付.
        String url = cashier.getStringExtra("url");
        // Fetches the cashier page, follows its /touch/cashier/pay link, and reads the answer
        // page.
        String answer = get(link(url, get(url), "/touch/cashier/pay"));
        assertTrue(answer, answer.contains("待支付"));
        // A true result means the app's WebViewClient handles the detail link itself rather than
        // letting the WebView load it. The screen it starts is picked up by nextScreen below.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link(url, answer, "/touch/order/detail")));
        final BusOrderDetailActivity unpaid = Robolectric.buildActivity(BusOrderDetailActivity.class,
                BusOrderFillActivityTest.nextScreen(checkout)).setup().get();
        StandIn.waitFor(() -> shows(unpaid.getWindow().getDecorView(), "待支付"));

        // Once paid (the test's own call on the server), the cashier page shows the success link,
        // which the page's client takes over.
        assertTrue(server.markPaid(url.substring(url.indexOf("orderNo=") + 8)));
        // A fresh cashier screen is built so that its page is fetched after the order has been
        // marked paid.
        checkout = Robolectric.buildActivity(CheckoutWebviewActivity.class, cashier).setup().get();
        web = (WebView) checkout.findViewById(R.id.web_view);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link(url, get(url), "/touch/pay/success")));

        Intent result = BusOrderFillActivityTest.nextScreen(checkout);
        assertEquals(BusTTSPayResultActivity.class.getName(), result.getComponent().getClassName());
        BusOrderDetailResult handed = (BusOrderDetailResult) result.getSerializableExtra("BusOrderDetailResult");
        assertNotNull(handed);
        // Counting c_cOrderDetail requests before the result screen is built lets the later check
        // show that the screen used the handed BusOrderDetailResult and sent no request of its
        // own.
        int detailRequests = server.params("c_cOrderDetail").size();
        final BusTTSPayResultActivity paid = Robolectric.buildActivity(BusTTSPayResultActivity.class, result).setup().get();
        assertEquals(handed.data.orderNo, ((TextView) paid.findViewById(R.id.tv_order_no)).getText().toString());
        // ¥39 is the one passenger's ¥36 ticket plus the ¥3 service fee shown on the fill screen.
        assertEquals("¥39", ((TextView) paid.findViewById(R.id.tv_amount_payment)).getText().toString());
        assertEquals("畅行客运", ((TextView) paid.findViewById(R.id.tv_agent_name)).getText().toString());
        assertEquals(detailRequests, server.params("c_cOrderDetail").size());
        StandIn.click(paid.findViewById(R.id.tv_agent_phone));
        assertEquals("确定拨打代理商电话:0512-65001234", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        confirm();
        // The positive button of the dial dialog starts a tel: intent with the agent's number.
        assertEquals("tel:0512-65001234", shadowOf(paid).getNextStartedActivity().getDataString());

        // 返程预订 sends the app's bus/search link for the way back, the day after departure.
        StandIn.click(paid.findViewById(R.id.tv_amount_payment_ation));
        Intent back = shadowOf(paid).getNextStartedActivity();
        // One day after the handed order's depDate, with month and year ends handled by LocalDate.
        String returnDate = java.time.LocalDate.parse(handed.data.coach.depDate).plusDays(1).toString();
        // Only the end of the link is checked, so its scheme is left free. dep and arr are swapped
        // from the outbound 上海 → 苏州 booking.
        assertTrue(back.getDataString(), back.getDataString().endsWith(
                "://bus/search?dep=苏州&arr=上海&depDate=" + returnDate + "&clearTaskToBusMainPage=true"));

        // 订单详情 opens the detail again, which the server now reports paid.
        paid.onBackPressed();
        Intent again = BusOrderFillActivityTest.nextScreen(paid);
        final BusOrderDetailActivity reloaded = Robolectric.buildActivity(BusOrderDetailActivity.class, again).setup().get();
        StandIn.waitFor(() -> shows(reloaded.getWindow().getDecorView(), "已支付"));
    }

    @Test
    public void aPaidOrderOffersItsTicketTextRulesAgentCallReturnTripAndRefund() throws Exception {
        Intent cashier = BusOrderFillActivityTest.placeOrder("13800138000", "张三", "11010519491231002X");
        // Marked paid right after the submit and before the cashier opens, so the detail reached
        // through Back already loads as paid.
        assertTrue(server.markPaid(((BusOrderSubmitResult) cashier.getSerializableExtra("BusOrderSubmitResult")).data.orderNo));
        CheckoutWebviewActivity checkout = Robolectric.buildActivity(CheckoutWebviewActivity.class, cashier).setup().get();
        checkout.onBackPressed();
        final BusOrderDetailActivity screen = Robolectric.buildActivity(BusOrderDetailActivity.class,
                BusOrderFillActivityTest.nextScreen(checkout)).setup().get();
        StandIn.waitFor(() -> shows(screen.getWindow().getDecorView(), "已支付"));
        assertEquals(View.GONE, screen.findViewById(R.id.rl_immediate_pay).getVisibility());

        // The ticket text, in the text screen's message mode.
        StandIn.click(screen.findViewById(R.id.ll_proxy_message));
        Intent sms = BusOrderFillActivityTest.nextScreen(screen);
        assertEquals(BusTextActivity.class.getName(), sms.getComponent().getClassName());
        // The extra is read through getExtras().get and String.valueOf, so the check holds
        // whatever type the MESSAGE extra has.
        assertTrue(String.valueOf(sms.getExtras().get(BusTextActivity.MESSAGE)).contains("取票号"));

        // The ticket and refund rules from c_cFaq type 1.
        StandIn.click(screen.findViewById(R.id.ll_proxy_faq));
        Intent rules = BusOrderFillActivityTest.nextScreen(screen);
        assertEquals("取票、退票须知", rules.getStringExtra(BusTextActivity.TITLE));

        // The agent's phone, after a confirm.
        StandIn.click(screen.findViewById(R.id.ll_proxy_phone));
        // This dialog text differs from the pay result screen's dial prompt, which lacks 要.
        assertEquals("确定要拨打代理商电话:0512-65001234", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        confirm();
        assertEquals("tel:0512-65001234", shadowOf(screen).getNextStartedActivity().getDataString());

        // The return trip searches the way back, from tomorrow at the earliest (here the
        // departure day itself).
        StandIn.click(screen.findViewById(R.id.tv_amount_payment_ation));
        Intent back = BusOrderFillActivityTest.nextScreen(screen);
        assertEquals(BusListActivity.class.getName(), back.getComponent().getClassName());
        com.lantalio.atom.bus.model.param.BusSta2StaParam search =
                (com.lantalio.atom.bus.model.param.BusSta2StaParam) back.getSerializableExtra("BusSta2StaParam");
        assertEquals("苏州", search.dep);
        assertEquals("上海", search.arr);
        // The booking was made for tomorrow by openOrderFill, so tomorrow and the departure day
        // are the same date here.
        assertEquals(java.time.LocalDate.now().plusDays(1).toString(), search.depDate);

        // Refund, confirmed, then the server reports it refunded with the amount back.
        LinearListView operations = (LinearListView) screen.findViewById(R.id.llv_operation);
        assertTrue(shows(operations, "申请退款"));
        // Refund is the first operation row. The two confirms that follow answer its two confirm
        // dialogs, and the third dismisses the success dialog.
        operations.getChildAt(0).performClick();
        confirm();
        confirm();
        StandIn.waitFor(() -> String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).startsWith("退款申请已提交"));
        confirm();
        StandIn.waitFor(() -> shows(screen.getWindow().getDecorView(), "已退款"));
        // ¥36 is the ticket price alone. The ¥39 paid included the ¥3 service fee, which is not
        // part of the refund.
        assertEquals("退款¥36将在1-7个工作日内退回原支付账户", ((TextView) screen.findViewById(R.id.tv_refund_tips)).getText().toString());

        // 退款进度 opens the refund page of this order, which shows the amount back.
        StandIn.click(screen.findViewById(R.id.tv_refund_action));
        String progress = shadowOf(screen).getNextStartedActivity().getDataString();
        String orderNo = ((BusOrderSubmitResult) cashier.getSerializableExtra("BusOrderSubmitResult")).data.orderNo;
        // The progress link must carry both the order number and the server's ordertoken for that
        // order.
        assertTrue(progress, progress.contains("/touch/refund?orderNo=" + orderNo + "&ordertoken=" + server.orderToken(orderNo)));
        String refund = get(progress);
        assertTrue(refund, refund.contains(orderNo) && refund.contains("已退款") && refund.contains("¥36"));
    }

    /** GETs a page of the stand-in. */
    private static String get(String url) throws Exception {
        // try-with-resources closes the stream even when the read throws. The body is always
        // decoded as UTF-8, whatever charset the response declares.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The address of the page's link whose path holds this one, resolved against the page's address. */
    private static String link(String pageUrl, String page, String path) throws Exception {
        // path goes into the regex unescaped, so it is read as a pattern. The first href that
        // contains it wins.
        Matcher href = Pattern.compile("href=\"([^\"]*" + path + "[^\"]*)\"").matcher(page);
        // Passing the whole page as the message shows what the page held when no link matches.
        assertTrue(page, href.find());
        // Resolving against pageUrl turns a relative href such as /touch/pay/success?x into a full
        // address on the cashier's host.
        return new URL(new URL(pageUrl), href.group(1)).toString();
    }
}

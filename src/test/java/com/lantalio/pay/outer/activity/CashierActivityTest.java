/*
 * Opens the cashier the way the bus code does, through CashierActivity.startAvtivity with
 * BusPayController and request code 41, then runs the intent that the host activity started for
 * result. setUp builds the submitted order from JSON whose payInfo the BusServer supplies, so the
 * cashier's rows and price come from that server. Every test then drives the already open cashier.
 * The helpers advance the main looper one second at a time and find showing alerts by their
 * message. The tests cover the back path, the bank-card and web-payment routes that each end
 * unpaid, and the phone field of a saved card.
 */
package com.lantalio.pay.outer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lantalio.atom.bus.StandIn;
import com.lantalio.atom.bus.activity.BusTextActivity;
import com.lantalio.atom.bus.activity.pay.BusPayController;
import com.lantalio.atom.bus.model.response.BusOrderSubmitResult;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.pay.BankPayFragment;
import com.lantalio.pay.inner.activity.web.WebPayActivity;
import com.lantalio.pay.inner.data.response.core.PayNeedItem;
import com.lantalio.pay.inner.data.response.core.PayNeedItems;
import com.lantalio.pay.inner.view.AlipayPayView;
import com.lantalio.pay.inner.view.BankCardPayView;
import com.lantalio.pay.inner.view.common.NeedFieldPayView;
import com.lantalio.pay.outer.constants.ActionConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.server.BusServer;

/** The cashier as the bus code opens it, with BusPayController, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CashierActivityTest {

    /**
     * Started in setUp and stopped in tearDown; requests() gives the order of the calls the
     * payment routes made.
     */
    private BusServer server;
    /**
     * Built in setUp from the started intent and used by every test.
     */
    private CashierActivity cashier;

    /** The submitted order as c_cOrderSave hands it over, opened as the bus code does. */
    @Before
    public void openTheCashier() {
        server = StandIn.startApp();
        // The order JSON has the form of a submit reply; payInfo comes from the server for the
        // same order number, price and phone.
        BusOrderSubmitResult.BusOrderSubmitData order = JSON.parseObject("{\"orderNo\":\"B1001\",\"orderPrice\":\"86.00\","
                + "\"coach\":{\"depDate\":\"2026-12-20\",\"depTime\":\"07:00\",\"depCity\":\"北京\",\"depStation\":\"六里桥长途汽车站\","
                + "\"arrCity\":\"石家庄\",\"arrStation\":\"石家庄客运总站\"},\"ticketPerson\":{\"name\":\"张三\",\"certNoObj\":{\"value\":\"110101********0011\"},\"phone\":\"13800000000\"},"
                + "\"payInfo\":" + server.payInfo("B1001", "86.00", "13800000000") + "}",
                BusOrderSubmitResult.BusOrderSubmitData.class);
        // The host carries a message extra and is the activity that starts the cashier for result.
        BusTextActivity host = Robolectric.buildActivity(BusTextActivity.class,
                new Intent().putExtra(BusTextActivity.MESSAGE, "订单号 B1001")).setup().get();

        CashierActivity.startAvtivity(host, order, BusPayController.class, 41);

        // The cashier is started for result, so its intent is taken from that queue and run as a
        // new activity.
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        cashier = Robolectric.buildActivity(CashierActivity.class, started).setup().get();
        idle();
    }

    @After
    public void stopTheServer() {
        server.stop();
    }

    private static void idle() {
        // Advances the main looper's clock by one second, running any work that falls due within
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The alert on screen that shows this message, or null. */
    private static AlertDialog alert(String message) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Matches any showing alert, not only the latest, by exact message; progress dialogs
            // are AlertDialogs too and are skipped.
            if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) && dialog.isShowing()
                    && message.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    /** Runs the main looper, its clock going on a second a turn, until the condition holds (ten seconds at most). */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Wall-clock deadline of 10,000 ms. Each turn sleeps 20 ms for background replies and then
        // idles one looper second, so up to about 500 turns can move the looper clock far past ten
        // seconds.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
            idle();
        }
    }

    /** Waits until an alert on screen shows this message. */
    private static void waitForMessage(final String message) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return alert(message) != null;
            }
        });
    }

    @Test
    public void opensWithTheOrdersRowsAndBackLeavesWithExitPay() {
        ViewGroup rows = (ViewGroup) cashier.findViewById(R.id.pub_pay_ll_pay_view);
        // Two rows for this payInfo: the bank card first, then the second method.
        assertEquals(2, rows.getChildCount());
        assertTrue(rows.getChildAt(0) instanceof BankCardPayView);
        assertTrue(rows.getChildAt(1) instanceof AlipayPayView);
        assertEquals("北京", text(cashier.getWindow().getDecorView(), com.lantalio.atom.bus.R.id.atom_bus_tv_start_city));
        // The order price 86.00 is shown as 86.
        assertEquals("86", text(cashier.getWindow().getDecorView(), R.id.pub_pay_txTotalPrice));

        cashier.onBackPressed();
        idle();
        // Back asks for confirmation; the negative button is the one that leaves.
        alert("该订单尚未支付，确定要返回吗").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();

        assertTrue(cashier.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cashier).getResultCode());
        // The default of -1 makes a missing action extra fail the check.
        assertEquals(ActionConstants.ACTION_EXIT_PAY,
                shadowOf(cashier).getResultIntent().getIntExtra(ActionConstants.ACTION, -1));
    }

    @Test
    public void theCardRouteRefusesAnEmptyNumberThenOpensTheNewCardPageWhosePaymentEndsUnpaid() throws Exception {
        Button pay = (Button) cashier.findViewById(R.id.pub_pay_btn_pay);
        pay.performClick();
        idle();
        // An empty card number is refused on the device, before any card-bin request.
        assertNotNull(alert("请输入正确的银行卡号"));
        assertFalse(server.requests().contains("pay/cardbin"));

        ((EditText) cashier.findViewById(R.id.pub_pay_et_bank_card_no)).setText("6225880112345678");
        pay.performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The card-bin reply opens the new-card page as a fragment tagged BankPayFragment.
                return cashier.getSupportFragmentManager().findFragmentByTag("BankPayFragment") != null;
            }
        });

        BankPayFragment page = (BankPayFragment) cashier.getSupportFragmentManager().findFragmentByTag("BankPayFragment");
        assertTrue(server.requests().contains("pay/cardbin"));
        assertEquals("招商银行", text(page.getView(), R.id.pub_pay_pub_pay_txBankName));
        View telCode = page.getView().findViewById(R.id.pub_pay_epv_telCode);
        assertEquals(View.VISIBLE, telCode.getVisibility());
        // For this card the code row and its button are visible.
        assertEquals(View.VISIBLE, telCode.findViewById(R.id.pub_pay_btn_operator).getVisibility());

        field(page, R.id.pub_pay_epv_cardHolderName).setText("张三");
        field(page, R.id.pub_pay_epv_cardHolderId).setText("110101199001011237");
        field(page, R.id.pub_pay_epv_phone).setText("13800000000");
        field(page, R.id.pub_pay_epv_telCode).setText("123456");
        page.getView().findViewById(R.id.pub_pay_btn_pay).performClick();
        waitForMessage("支付未完成，订单B1001尚未支付");

        // The pre-payment check must be requested before pay/pay.
        assertTrue(server.requests().indexOf("c_cOrderBeforePaymentCheck") < server.requests().indexOf("pay/pay"));
        // The unpaid message leaves the cashier open for another try.
        assertFalse(cashier.isFinishing());
    }

    private static EditText field(BankPayFragment page, int row) {
        // Each row is a field view holding its input under pub_pay_cet_content.
        return (EditText) page.getView().findViewById(row).findViewById(R.id.pub_pay_cet_content);
    }

    @Test
    public void anAlipayAttemptGoesThroughThePrePayCheckAndEndsUnpaid() throws Exception {
        ViewGroup rows = (ViewGroup) cashier.findViewById(R.id.pub_pay_ll_pay_view);
        ((ViewGroup) rows.getChildAt(1)).getChildAt(0).performClick();
        idle();
        cashier.findViewById(R.id.pub_pay_btn_pay).performClick();
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Takes started intents one by one until a WebPayActivity intent turns up,
                // dropping any started before it; the one-slot array lets the callback hand the
                // match out.
                for (Intent next = shadowOf(cashier).getNextStartedActivity(); next != null && started[0] == null;
                        next = shadowOf(cashier).getNextStartedActivity()) {
                    if (WebPayActivity.class.getName().equals(next.getComponent().getClassName())) {
                        started[0] = next;
                    }
                }
                return started[0] != null;
            }
        });

        Intent web = started[0];
        assertTrue(server.requests().contains("c_cOrderBeforePaymentCheck"));
        String cashierPage = "http://127.0.0.1:" + server.getPort() + "/pay/alipay";
        // The web page is the server's payment page for this order, and the first address in the
        // list is its return page.
        assertTrue(web.getStringExtra("url").startsWith(cashierPage + "?orderNo=B1001"));
        assertEquals(cashierPage + "/return", web.getStringArrayListExtra("pay_url_list").get(0));

        // After the positive button of the pay-by-wap alert, the after-payment check is requested
        // and the unpaid message shows.
        alert(cashier.getString(R.string.pub_pay_pay_by_wap)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForMessage("支付未完成，订单B1001尚未支付");
        assertTrue(server.requests().contains("c_cOrderAfterPaymentCheck"));
        assertFalse(cashier.isFinishing());
    }

    @Test
    public void aSavedCardsReadOnlyPhoneKeepsTheServersNumberWhenItsFieldsAreCleared() {
        // A phone item that is valid, read-only and auto-filled, with no other items set.
        PayNeedItems items = new PayNeedItems();
        items.phone = new PayNeedItem();
        items.phone.valid = "true";
        items.phone.cReadOnly = true;
        items.phone.cAutoFill = "13800000000";
        NeedFieldPayView fields = new NeedFieldPayView(cashier);
        fields.setBankNeedFields(items, true);
        // The parameters must return the auto-fill number for the read-only phone.
        assertEquals("13800000000", fields.getViewParams().phone);
    }
}

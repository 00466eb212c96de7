/*
 * Drives the coach booking form end to end under Robolectric, against the BusServer that StandIn
 * starts for each test. openOrderFill walks the home screen, the coach list and a row tap to build
 * the fill screen, and placeOrder goes on to type passengers and submit. passengerRow and
 * typePassenger reach the rows the form keeps in its passenger layout. nextScreen and lastStarted
 * read the intents a screen queues as it starts others. The static helpers are also called from
 * SchemeActivityTest, whose links need an order that has already been placed.
 */
package com.lantalio.atom.bus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.StandIn;
import com.lantalio.atom.bus.common.manager.StoreManager;
import com.lantalio.atom.bus.model.param.BusSta2StaParam;
import com.lantalio.atom.bus.model.response.BusLineCommon;
import com.lantalio.atom.bus.model.response.BusOrderBookingResult;
import com.lantalio.atom.bus.model.response.BusOrderListResult;
import com.lantalio.atom.bus.model.response.BusOrderSubmitResult;
import com.lantalio.atom.bus.view.BusPassengerItemUnloginLayout;
import com.lantalio.pay.inner.view.common.OnOffButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.List;

import standin.server.BusServer;

/** The order fill screen, reached from the coach list's booking. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BusOrderFillActivityTest {

    /**
     * Started before each test and stopped after it. Tests read the request bodies it received
     * through params and alter its data through change.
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

    /** Opens the home screen, then searches 上海 → 苏州 for tomorrow, taps the 07:30 coach and opens the fill screen it starts. */
    public static BusOrderFillActivity openOrderFill() throws Exception {
        // With no hook given, null is passed, and the tap follows the list load directly.
        return openOrderFill(null);
    }

    /** The same, with beforeTap run once the list shows and before the coach is tapped. */
    static BusOrderFillActivity openOrderFill(Runnable beforeTap) throws Exception {
        // The home screen first, as the app starts: its init stores the cashier's intercept map.
        Robolectric.buildActivity(BusSearchMainActivity.class).setup();
        // Waits for the home screen's init to store the Intercept_Regular entry before the search
        // goes on, so the later screens start with it in place.
        StandIn.waitFor(() -> StoreManager.getInstance().get("Intercept_Regular", null) != null);
        BusSta2StaParam search = new BusSta2StaParam();
        search.dep = "上海";
        search.arr = "苏州";
        // LocalDate.toString gives the ISO form, e.g. 2 digits each for month and day, which is
        // the form the list's search param is given here.
        search.depDate = LocalDate.now().plusDays(1).toString();
        Intent intent = new Intent().putExtra("BusSta2StaParam", search).putExtra("needRequestCalendar", false)
                .putExtra("preSaleRange", 10).putExtra("preBookRange", 5);
        final BusListActivity list = Robolectric.buildActivity(BusListActivity.class, intent).setup().get();
        final ListView rows = ((PullToRefreshListView) list.findViewById(R.id.lv_bus_direct)).getRefreshableView();
        // The list has loaded once its adapter counts more items than header views, that is, at
        // least one coach row.
        StandIn.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > rows.getHeaderViewsCount());
        // A ListView puts headers first, so the first coach sits at the position equal to the
        // header count, e.g. position 1 with one header.
        int position = rows.getHeaderViewsCount();
        // Pins the tapped row to the 07:30 coach, whose fare of 36 and fee of 3 the tests' totals
        // are built on.
        assertEquals("07:30", ((BusLineCommon.CoachLine) rows.getItemAtPosition(position)).coach.depTime);
        if (beforeTap != null) {
            // Runs after the list already shows its prices and before the row is tapped, so a
            // server change made here is not reflected in the rows on screen.
            beforeTap.run();
        }
        rows.performItemClick(null, position, 0);
        // Waits for the fill screen's intent, then checks it names BusOrderFillActivity before
        // building the screen from that very intent.
        Intent fill = nextScreen(list);
        assertEquals(BusOrderFillActivity.class.getName(), fill.getComponent().getClassName());
        return Robolectric.buildActivity(BusOrderFillActivity.class, fill).setup().get();
    }

    /**
     * The next screen started, waiting for it; the coach list's location permission request
     * (no screen of the app) is passed over.
     */
    public static Intent nextScreen(final Activity from) throws Exception {
        // One-slot holder, because the lambda can't assign a local; the intent that was found
        // stays here between polls.
        final Intent[] next = new Intent[1];
        StandIn.waitFor(() -> {
            Intent started;
            // Drains queued intents until one with a component turns up, dropping component-less
            // ones such as the permission request. Stopping at the first match leaves any later
            // intents queued.
            while (next[0] == null && (started = shadowOf(from).getNextStartedActivity()) != null) {
                if (started.getComponent() != null) {
                    next[0] = started;
                }
            }
            // Stays false while nothing with a component has started, so waitFor polls again.
            return next[0] != null;
        });
        return next[0];
    }

    static BusPassengerItemUnloginLayout passengerRow(BusOrderFillActivity fill, int index) {
        // Rows are the layout's children in screen order; index 0 is the row the form opens with.
        return (BusPassengerItemUnloginLayout) ((LinearLayout) fill.findViewById(R.id.atom_bus_order_ll_passenger_layout))
                .getChildAt(index);
    }

    static void typePassenger(BusOrderFillActivity fill, int index, String name, String certNo) {
        BusPassengerItemUnloginLayout row = passengerRow(fill, index);
        row.etPassengerName.setText(name);
        // A tap on the ID field, as typing it takes, refreshes the contact choices.
        row.etPassengerCard.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        row.etPassengerCard.setText(certNo);
    }

    /**
     * Books the 07:30 coach for one passenger per name/ID pair, the first one the contact with
     * the phone given, submits, and returns the screen it opens.
     */
    public static Intent placeOrder(String phone, String... namesAndIds) throws Exception {
        final BusOrderFillActivity fill = openOrderFill();
        // Expects an even count, a name followed by its ID for each passenger.
        for (int i = 0; i < namesAndIds.length; i += 2) {
            if (i > 0) {
                // The form opens with one row, so only the passengers after the first need the add
                // button.
                StandIn.click(fill.findViewById(R.id.atom_bus_order_ib_passenger_add));
            }
            // i / 2 maps each pair to its row: pair start 0 goes to row 0, and pair start 2 to row
            // 1.
            typePassenger(fill, i / 2, namesAndIds[i], namesAndIds[i + 1]);
        }
        ((TextView) fill.findViewById(R.id.atom_bus_order_et_ticket_phone)).setText(phone);
        StandIn.click(fill.findViewById(R.id.atom_bus_order_bottom_bt_submit));
        return nextScreen(fill);
    }

    @Test
    public void submitWithTwoPassengersSavesTheOrderLocallyAndOpensTheCashier() throws Exception {
        BusOrderFillActivity fill = openOrderFill();
        // The per-ticket fare carried over from the 07:30 coach.
        assertEquals("¥36", ((TextView) fill.findViewById(R.id.atom_bus_order_tv_price)).getText().toString());
        typePassenger(fill, 0, "张三", "11010519491231002X");
        StandIn.click(fill.findViewById(R.id.atom_bus_order_ib_passenger_add));
        typePassenger(fill, 1, "李四", "320502199001011234");
        // 78 = 2 × (36 fare + 3 service fee), with the fee shown on the fee row that the refund
        // test checks.
        assertEquals("78", ((TextView) fill.findViewById(R.id.atom_bus_order_bottom_tv_ticket_total_price)).getText().toString());
        assertEquals(" x 2人", ((TextView) fill.findViewById(R.id.atom_bus_order_bottom_tv_price_ticket_count)).getText().toString());
        ((TextView) fill.findViewById(R.id.atom_bus_order_et_ticket_phone)).setText("13800138000");
        // The field regroups the 11 digits 3-4-4 with spaces as they are set.
        assertEquals("138 0013 8000", ((TextView) fill.findViewById(R.id.atom_bus_order_et_ticket_phone)).getText().toString());

        StandIn.click(fill.findViewById(R.id.atom_bus_order_bottom_bt_submit));

        Intent cashier = nextScreen(fill);
        assertEquals(CheckoutWebviewActivity.class.getName(), cashier.getComponent().getClassName());
        // The cashier intent carries the submit result, and its url ends with the cashier path for
        // that same order number.
        BusOrderSubmitResult saved = (BusOrderSubmitResult) cashier.getSerializableExtra("BusOrderSubmitResult");
        assertEquals("78", saved.data.orderPrice);
        assertTrue(cashier.getStringExtra("url").endsWith("/touch/cashier?orderNo=" + saved.data.orderNo));
        // The order is also kept on the device, with the phone stored without the display spaces.
        List<BusOrderListResult.Order> local = BusOrderListResult.getLocalOrderList().orders;
        assertEquals(1, local.size());
        assertEquals(saved.data.orderNo, local.get(0).orderNo);
        assertEquals("13800138000", local.get(0).contactPhone);
    }

    @Test
    public void aBadIdCardNumberIsRefusedWithoutSaving() throws Exception {
        BusOrderFillActivity fill = openOrderFill();
        // Differs from the first test's ID only in its last character, so just that final check
        // fails.
        typePassenger(fill, 0, "张三", "110105194912310021");
        ((TextView) fill.findViewById(R.id.atom_bus_order_et_ticket_phone)).setText("13800138000");

        StandIn.click(fill.findViewById(R.id.atom_bus_order_bottom_bt_submit));
        StandIn.waitFor(() -> true);

        // No save request reached the server, because the ID check stopped the submit first.
        assertTrue(server.params("c_cOrderSave").isEmpty());
        assertEquals("乘客“张三”身份证信息错误", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void theRefundNoticeAndTheServiceFeeOpenTheirFullScreenTexts() throws Exception {
        BusOrderFillActivity fill = openOrderFill();
        // The per-ticket fee that the other tests add into their totals.
        assertEquals("¥3", ((TextView) fill.findViewById(R.id.atom_bus_tv_fee_price)).getText().toString());

        // Kept so the new dialog can be told apart from whichever was shown before.
        final android.app.Dialog before = ShadowDialog.getLatestDialog();
        StandIn.click(fill.findViewById(R.id.atom_bus_order_ll_refund_des));
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != before);
        List<String> faqs = server.params("c_cFaq");
        // The latest FAQ request asks for type 1 here, while the insurance title below asks for
        // type 3.
        assertTrue(faqs.get(faqs.size() - 1).contains("\"type\":1"));
        LinearLayout notice = (LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.ll_content);
        assertEquals("退票", ((TextView) notice.getChildAt(0)).getText().toString());
        assertEquals("本班次由畅行客运出票，客服电话 0512-65001234。", ((TextView) notice.getChildAt(notice.getChildCount() - 1)).getText().toString());
        notice.performClick();

        StandIn.click(fill.findViewById(R.id.atom_bus_order_fee_layout));
        LinearLayout fee = (LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.ll_content);
        assertEquals("每张车票收取服务费¥3", ((TextView) fee.getChildAt(0)).getText().toString());
    }

    @Test
    public void passengerRowsStopAtTheLimitAndDeleteAndThePhoneComesFromContactsOnlyWhenGranted() throws Exception {
        BusOrderFillActivity fill = openOrderFill();
        assertEquals("单笔订单仅限5人", ((TextView) fill.findViewById(R.id.atom_bus_tv_passenger_count_left)).getText().toString());
        View add = fill.findViewById(R.id.atom_bus_order_ib_passenger_add);
        // Starting from one row, four adds make five, the limit the label states, and add is then
        // disabled.
        for (int i = 0; i < 4; i++) {
            StandIn.click(add);
        }
        LinearLayout rows = (LinearLayout) fill.findViewById(R.id.atom_bus_order_ll_passenger_layout);
        assertEquals(5, rows.getChildCount());
        assertFalse(add.isEnabled());

        typePassenger(fill, 1, "李四", "320502199001011234");
        // Removing a row takes btnDelete and then btnDeleteRight.
        StandIn.click(passengerRow(fill, 1).btnDelete);
        StandIn.click(passengerRow(fill, 1).btnDeleteRight);
        assertEquals(4, rows.getChildCount());
        assertTrue(add.isEnabled());
        // The typed row was the one removed, so every row that remains is still blank.
        for (int i = 0; i < rows.getChildCount(); i++) {
            assertEquals("", passengerRow(fill, i).etPassengerName.getText().toString());
        }

        View contacts = fill.findViewById(R.id.atom_bus_order_ib_ticket_phone_change);
        StandIn.click(contacts);
        // Without READ_CONTACTS the first tap starts a permission request rather than the contact
        // picker.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", lastStarted(fill).getAction());
        shadowOf(fill.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        StandIn.click(contacts);
        assertEquals(Intent.ACTION_PICK, lastStarted(fill).getAction());
    }

    @Test
    public void aPriceChangedSinceTheListIsConfirmedBeforeTheFormOrCancelledBackToTheList() throws Exception {
        // The server's price for line SHSZ01 moves from 36 to 38 after the list has shown 36.
        BusOrderFillActivity fill = openOrderFill(() -> server.change("$.lines[id='SHSZ01'].price", "38"));
        AlertDialog changed = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("票价已变更为¥38，请确认后继续预订", shadowOf(changed).getMessage().toString());
        changed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the positive click posted to the main looper before the price is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("¥38", ((TextView) fill.findViewById(R.id.atom_bus_order_tv_price)).getText().toString());

        // A second form built from the same intent shows its own price dialog, and the latest one
        // is answered with its negative button.
        BusOrderFillActivity again = Robolectric.buildActivity(BusOrderFillActivity.class, fill.getIntent()).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent list = nextScreen(again);
        assertEquals(BusListActivity.class.getName(), list.getComponent().getClassName());
        // The list intent carries ORDER_FILL_BACK_TO_LIST as 111; 0 would mean the extra is
        // absent.
        assertEquals(111, list.getIntExtra(BusOrderFillActivity.ORDER_FILL_BACK_TO_LIST, 0));
    }

    @Test
    public void aPaidInsuranceChosenInItsScreenIsPricedAndExplainedByTheServersText() throws Exception {
        BusOrderFillActivity fill = openOrderFill();
        typePassenger(fill, 0, "张三", "11010519491231002X");
        StandIn.click(fill.findViewById(R.id.rl_insurance));
        Intent chooser = nextScreen(fill);
        // What the insurance screen returns when the 10 yuan cover is picked.
        BusOrderBookingResult.Insurance paid = ((BusOrderBookingResult) fill.getIntent()
                .getSerializableExtra("BusOrderBookingResult")).data.insurances.get(1);
        shadowOf(fill).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putExtra("selectedInsurance", paid).putExtra("isExpress", false));
        // 49 = 36 fare + 3 fee + 10 cover, for the one passenger.
        assertEquals("49", ((TextView) fill.findViewById(R.id.atom_bus_order_bottom_tv_ticket_total_price)).getText().toString());

        final android.app.Dialog before = ShadowDialog.getLatestDialog();
        StandIn.click(fill.findViewById(R.id.atom_bus_iv_insurance_title));
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != before);
        List<String> faqs = server.params("c_cFaq");
        assertTrue(faqs.get(faqs.size() - 1).contains("\"type\":3"));
        LinearLayout text = (LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.ll_content);
        // The second-to-last child holds the server's insurance text, and the last holds the
        // download line.
        assertTrue(((TextView) text.getChildAt(text.getChildCount() - 2)).getText().toString().startsWith("汽车意外险：意外身故"));
        assertEquals("点击 保险公司官网地址 下载电子保单", ((TextView) text.getChildAt(text.getChildCount() - 1)).getText().toString());
    }

    private static Intent lastStarted(Activity activity) {
        // Drains the whole queue and returns the last intent, or null if nothing has started.
        Intent last = null;
        Intent started;
        while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
            last = started;
        }
        return last;
    }

    @Test
    public void anUncheckedSwitchStillDrawsOffAfterAGestureThatDoesNotToggleIt() {
        // The switch is hosted by a bare Activity, so no app screen is involved.
        OnOffButton button = new OnOffButton(Robolectric.buildActivity(Activity.class).setup().get());
        // A down followed by a cancel makes a gesture that ends without a tap, so the switch stays
        // unchecked.
        button.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 1, 1, 0));
        // NaN marks the value as unset, so only the first bitmap drawn records its x.
        final float[] left = {Float.NaN};
        // This Canvas subclass records the first drawBitmap call instead of drawing.
        button.draw(new Canvas(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawBitmap(Bitmap bitmap, float x, float y, Paint paint) {
                if (Float.isNaN(left[0])) {
                    left[0] = x;
                }
            }
        });
        assertFalse(button.isChecked());
        // Unchecked, the first bitmap must start left of x = -2; the message reports the x that
        // was seen.
        assertTrue("switch drawn at " + left[0], left[0] < -2);
    }
}

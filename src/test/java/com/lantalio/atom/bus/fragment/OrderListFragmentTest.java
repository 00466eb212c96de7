/*
 * Drives the orders tab of the bus home screen under Robolectric, with a BusServer that setUp
 * starts and tearDown stops for each test. Orders are placed first through
 * BusOrderFillActivityTest.placeOrder. That call returns the cashier intent, and submitted()
 * unwraps the submit result from it to get the order number. openOrdersTab then builds the home
 * screen and switches to the tab. The tests cover three things: the list of orders kept on the
 * device, the phone-and-code query with its wrong-code and right-code paths, and an adapter row's
 * action button used on its own.
 */
package com.lantalio.atom.bus.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.StandIn;
import com.lantalio.atom.bus.activity.BusOrderDetailActivity;
import com.lantalio.atom.bus.activity.BusOrderFillActivityTest;
import com.lantalio.atom.bus.activity.BusQueryOrderListActivity;
import com.lantalio.atom.bus.activity.BusSearchMainActivity;
import com.lantalio.atom.bus.adapter.BusOrderListAdapter;
import com.lantalio.atom.bus.model.response.BusOrderAction;
import com.lantalio.atom.bus.model.param.BusOrderDetailParam;
import com.lantalio.atom.bus.model.response.BusOrderListResult;
import com.lantalio.atom.bus.model.response.BusOrderSubmitResult;
import com.lantalio.framework.view.SegmentedControl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.server.BusServer;

/** The orders tab of the home screen, with the orders the order form placed. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class OrderListFragmentTest {

    /**
     * Assigned in setUp and stopped in tearDown; the phone-query test reads the request parameters
     * it recorded.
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

    /** The home screen with its orders tab picked. */
    static Activity openOrdersTab() {
        Activity home = Robolectric.buildActivity(BusSearchMainActivity.class).setup().get();
        StandIn.click(home.findViewById(R.id.tv_order_query));
        // Runs whatever the click queued on the main looper, so the tab has switched before the
        // caller looks for its views.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return home;
    }

    static BusOrderSubmitResult.BusOrderSubmitData submitted(Intent cashier) {
        // The intent is the one placeOrder hands back; its BusOrderSubmitResult extra holds the
        // data whose orderNo the tests compare against.
        return ((BusOrderSubmitResult) cashier.getSerializableExtra("BusOrderSubmitResult")).data;
    }

    @Test
    public void theDeviceListShowsTheOrderPlacedAndOpensItsDetail() throws Exception {
        String orderNo = submitted(BusOrderFillActivityTest.placeOrder("13800138000", "张三", "11010519491231002X")).orderNo;

        Activity home = openOrdersTab();

        ListView local = (ListView) home.findViewById(android.R.id.list);
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_local).getVisibility());
        // Exactly one row: only the order placed above is expected in the device's own list.
        assertEquals(1, local.getAdapter().getCount());
        View row = local.getAdapter().getView(0, null, local);
        assertEquals("上海长途汽车客运总站→苏州汽车北站", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // Clicking row 0 must start the detail screen carrying the same order number that the
        // submit result returned.
        local.performItemClick(row, 0, 0);
        Intent detail = BusOrderFillActivityTest.nextScreen(home);
        assertEquals(BusOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(orderNo, ((BusOrderDetailParam) detail.getSerializableExtra("BusOrderDetailParam")).orderNo);
    }

    @Test
    public void aPhoneQueryNeedsTheCodeSentAndListsThatPhonesOrdersOnly() throws Exception {
        String mine = submitted(BusOrderFillActivityTest.placeOrder("13800138000", "张三", "11010519491231002X")).orderNo;
        // A second order under another phone, so the query below can show that it lists only the
        // orders of the phone entered.
        BusOrderFillActivityTest.placeOrder("13900139000", "李四", "320502199001011234");
        Activity home = openOrdersTab();
        // Index 1 of the segmented control switches to the phone query form, whose container must
        // then be visible.
        StandIn.click(((SegmentedControl) home.findViewById(R.id.segmentedControl)).getButtons().get(1));
        assertEquals(View.VISIBLE, home.findViewById(R.id.sc_order_query).getVisibility());
        ((TextView) home.findViewById(R.id.et_phone)).setText("13800138000");
        StandIn.click(home.findViewById(android.R.id.button1));
        StandIn.waitFor(() -> ShadowToast.getLatestToast() != null);
        // The group captures the six digits from the toast, so the test can type a wrong code
        // first and the real one after.
        Matcher code = Pattern.compile("验证码(\\d{6})已发送").matcher(ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowToast.getTextOfLatestToast(), code.find());
        assertTrue(((TextView) home.findViewById(android.R.id.button1)).getText().toString().startsWith("重获验证码("));

        // Picks a value that surely differs from the sent code: 000000, unless the code itself is
        // 000000, in which case 111111.
        String wrong = code.group(1).equals("000000") ? "111111" : "000000";
        ((TextView) home.findViewById(R.id.et_verify_code)).setText(wrong);
        // Remembered before the click because an earlier dialog may already be the latest; the
        // wait below ends only once a newer dialog has replaced it.
        final AlertDialog permissionsNote = ShadowAlertDialog.getLatestAlertDialog();
        StandIn.click(home.findViewById(R.id.btn_next_step));
        StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != permissionsNote);
        assertEquals("验证码错误，请重新输入", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(1, server.params("c_cOrderList").size());

        ((TextView) home.findViewById(R.id.et_phone)).setText("13800138000");
        ((TextView) home.findViewById(R.id.et_verify_code)).setText(code.group(1));
        StandIn.click(home.findViewById(R.id.btn_next_step));
        Intent found = BusOrderFillActivityTest.nextScreen(home);
        assertEquals(BusQueryOrderListActivity.class.getName(), found.getComponent().getClassName());
        // The started intent is run as its own activity, since Robolectric records started
        // activities without launching them.
        BusQueryOrderListActivity list = Robolectric.buildActivity(BusQueryOrderListActivity.class, found).setup().get();
        assertEquals("共查询到1个订单", ((TextView) list.findViewById(android.R.id.text1)).getText().toString());
        ListView rows = (ListView) list.findViewById(android.R.id.list);
        // One order found, and it is the one placed with the queried phone, not the second
        // phone's.
        assertEquals(mine, ((BusOrderListResult.Order) rows.getAdapter().getItem(0)).orderNo);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("待支付", ((TextView) row.findViewById(R.id.tv_order_status)).getText().toString());
        rows.performItemClick(row, 0, 0);
        Intent detail = BusOrderFillActivityTest.nextScreen(list);
        assertEquals(BusOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    public void aPostedActionWithoutAQueryStillOpensItsAddress() {
        // The order is built by hand with one action holding only an address and a method value of
        // 1, so no server reply or query is involved.
        BusOrderAction action = new BusOrderAction();
        action.touchUrl = "http://bus.example/touch/refund";
        action.method = 1;
        BusOrderListResult.Order order = new BusOrderListResult.Order();
        order.orderActions = Collections.singletonList(action);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The adapter gets the single order and the value 1; the row comes straight from getView,
        // with no list screen around it.
        View row = new BusOrderListAdapter(host, Collections.singletonList(order), 1).getView(0, null, new ListView(host));
        StandIn.click(row.findViewById(R.id.btn_action));
        // The click must start an activity whose data is the action's address.
        assertEquals(action.touchUrl, shadowOf(host).getNextStartedActivity().getDataString());
    }
}

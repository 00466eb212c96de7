/*
 * Opens the app's links as VIEW intents resolved through the package manager and follows them into
 * the screens they start, checking intents, extras and server requests. open resolves a link the
 * way the system would, next and cashier wait for an intent a screen started, start builds the
 * expected screen, and text and input search a view tree. Several tests first place an order
 * through BusOrderFillActivityTest.placeOrder. They then clear the app's started intents so that
 * the intents read afterwards are the link's own. The scheme comes from GlobalEnv, read in setUp
 * after the app has started.
 */
package com.lantalio.atom.bus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.StandIn;
import com.lantalio.atom.bus.activity.suggestion.BusStationSuggestionActivity;
import com.lantalio.atom.bus.adapter.BusDirectListAdapter;
import com.lantalio.atom.bus.model.param.BusSta2StaParam;
import com.lantalio.atom.bus.model.response.BusLineCommon;
import com.lantalio.atom.bus.model.response.BusOrderBookingResult;
import com.lantalio.atom.bus.model.response.BusOrderSubmitResult;
import com.lantalio.atom.bus.model.response.BusOrderDetailResult;
import com.lantalio.atom.bus.model.response.BusOrderListResult;
import com.lantalio.atom.bus.activity.pay.BusPayController;
import com.lantalio.pay.outer.activity.CashierActivity;
import com.lantalio.pay.inner.activity.core.PayLinksTest;
import com.lantalio.atom.bus.utils.CommonUtils;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.util.concurrent.Callable;

import standin.server.BusServer;

/** The app's links (SchemeActivity, BusTransparentJumpActivity), opened from VIEW intents. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SchemeActivityTest {

    private BusServer server;
    private String scheme;

    @Before
    public void setUp() {
        server = StandIn.startApp();
        // The app's own link scheme; the https and train-host links in the last tests do not
        // resolve.
        scheme = GlobalEnv.getInstance().getScheme();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The screen the app resolves a VIEW intent of the link to, started with that intent. */
    private static Activity open(Intent view) throws Exception {
        // Restricting to the app's package makes resolution consider only its own activities; an
        // unmatched link gives a null target and throws on the next line.
        view.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        // Loads the resolved activity class by name, checks that it is an Activity, and builds it
        // with the link intent.
        return Robolectric.buildActivity(Class.forName(target.activityInfo.name).asSubclass(Activity.class), view).setup().get();
    }

    private static Activity open(String link) throws Exception {
        return open(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    private static Intent next(final Activity screen) throws Exception {
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Peeking leaves the intent queued, so the take below returns this same one.
                return shadowOf(screen).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(screen).getNextStartedActivity();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // Fails on the wrong screen before anything is built.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static TextView text(View root, String text) {
        // Depth-first, checking the root before its children and matching the whole text exactly;
        // an EditText can match too, since it is a TextView.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first EditText found depth-first, or null if there is none.
     */
    private static EditText input(View root) {
        if (root instanceof EditText) {
            return (EditText) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                EditText found = input(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String submitParam() {
        // A single-ticket order whose names and certies each hold one entry, matching ticketCount
        // 1. The date is tomorrow, rebuilt on each call.
        return "{\"host\":\"changxing.bus.example\",\"depCity\":\"上海\",\"arrCity\":\"苏州\","
                + "\"depStation\":\"上海长途汽车客运总站\",\"arrStation\":\"苏州汽车北站\",\"depDate\":\""
                + LocalDate.now().plusDays(1) + "\",\"depTime\":\"07:30\",\"checi\":\"沪苏01\",\"seatPrice\":\"36\","
                + "\"chexing\":\"大型高一\",\"coachFrom\":\"1\",\"contact_name\":\"张三\",\"contact_phone\":\"13800138000\","
                + "\"contact_identity\":\"11010519491231002X\",\"ticketCount\":1,\"names\":[\"张三\"],"
                + "\"certies\":[\"11010519491231002X\"]}";
    }

    @Test
    public void aSearchLinkFiredThroughTheDispatcherOpensTheCoachListForItsCities() throws Exception {
        String date = LocalDate.now().plusDays(1).toString();
        // The dispatcher starts the VIEW intent from the application, so it is taken from the
        // application's queue below and resolved as the system would.
        SchemeDispatcher.sendScheme(RuntimeEnvironment.getApplication(), scheme + "://bus/search?dep=上海&arr=苏州&depDate="
                + date + "&needRequestCalendar=false&preSaleRange=10&preBookRange=5&clearTaskToBusMainPage=true");
        Activity link = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(link instanceof SchemeActivity);
        assertTrue(link.isFinishing());

        Intent list = shadowOf(link).getNextStartedActivity();
        BusSta2StaParam param = (BusSta2StaParam) list.getSerializableExtra("BusSta2StaParam");
        assertEquals(date, param.depDate);
        assertFalse(list.getBooleanExtra("needRequestCalendar", true));
        assertEquals(10, list.getIntExtra("preSaleRange", 0));
        assertEquals(5, list.getIntExtra("preBookRange", 0));
        // Each query parameter reaches the list intent as an extra, with numbers read as ints and
        // flags as booleans.
        assertTrue(list.getBooleanExtra("clearTaskToBusMainPage", false));

        final BusListActivity screen = start(BusListActivity.class, list);
        // The list title joins the two cities with CommonUtils' arrow.
        assertTrue(text(screen.getWindow().getDecorView(), "上海" + CommonUtils.getArrowString() + "苏州") != null);
        final ListView rows = ((PullToRefreshListView) screen.findViewById(R.id.lv_bus_direct)).getRefreshableView();
        // Waits for both the search request and loaded rows before reading item 1.
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !server.params("c_cSearchStationToStation").isEmpty() && rows.getAdapter() != null
                        && rows.getAdapter().getCount() > 1;
            }
        });
        assertTrue(server.params("c_cSearchStationToStation").get(0).contains("\"arr\":\"苏州\""));
        BusLineCommon.CoachLine first = (BusLineCommon.CoachLine) rows.getAdapter().getItem(1);
        assertEquals("上海", first.coach.depCity);
        assertEquals("苏州", first.coach.arrCity);
    }

    @Test
    public void mainAnUnknownPathAndTheOrderListOpenHomeTheOrderListAfterAGuestsFirstTimeDialog() throws Exception {
        // Each path ends at the home screen. Only orderList first shows a guest the login notice
        // and asks for tab index 1; the others leave index at 0.
        for (String path : new String[]{"main", "nosuchpage", "orderList"}) {
            Activity link = open(scheme + "://bus/" + path);
            if (path.equals("orderList")) {
                AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
                assertEquals("您登录后可将本地订单保存在线上以防丢失", shadowOf(dialog).getMessage().toString());
                assertEquals("登录", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
                // Declining the login still leads on to the order list.
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            }
            // Runs the click's posted work and the finish before the checks.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(path, link.isFinishing());
            Intent home = shadowOf(link).getNextStartedActivity();
            assertEquals(BusSearchMainActivity.class.getName(), home.getComponent().getClassName());
            assertEquals(path, path.equals("orderList") ? 1 : 0, home.getIntExtra("index", 0));
        }
        // the dialog comes only the first time
        ShadowAlertDialog.reset();
        // The http form has to resolve within the app for open to build it.
        Activity again = open("http://bus/orderList");
        // After the reset no dialog is recorded, so the notice appears only the first time.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(BusSearchMainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aBookingLinkBooksItsCoachAndOpensTheOrderForm() throws Exception {
        String date = LocalDate.now().plusDays(1).toString();
        // Signs in so the booking request carries the user id checked below.
        PayLinksTest.signIn();
        // extParam joins the line id and the date with a bar and is URL-encoded; the other values
        // go in as plain query parameters.
        Activity link = open(scheme + "://bus/booking?extParam=" + Uri.encode("SHSZ01|" + date)
                + "&depStation=上海长途汽车客运总站&arrStation=苏州汽车北站&depTime=07:30&price=36&depDate=" + date
                + "&domain=changxing.bus.example");
        Intent fill = next(link);
        // The booking request's body carries the link's domain and station along with the
        // signed-in user id.
        String sent = server.params("c_cOrderBooking").get(0);
        assertTrue(sent.contains("\"domain\":\"changxing.bus.example\""));
        assertTrue(sent.contains("\"userid\":\"u1001\""));
        assertTrue(sent.contains("\"depStation\":\"上海长途汽车客运总站\""));
        BusOrderBookingResult booking = (BusOrderBookingResult) fill.getSerializableExtra("BusOrderBookingResult");
        assertEquals("沪苏01", booking.data.coach.checi);
        assertTrue(link.isFinishing());
        // The booking result in the intent is enough to build the order form.
        start(BusOrderFillActivity.class, fill);
    }

    @Test
    public void anOrderDetailLinkOpensTheOrderItNames() throws Exception {
        // A real order on the server, so the detail request can find it.
        Intent cashier = BusOrderFillActivityTest.placeOrder("13800138000", "张三", "11010519491231002X");
        String orderNo = ((BusOrderSubmitResult) cashier.getSerializableExtra("BusOrderSubmitResult")).data.orderNo;
        Activity link = open(scheme + "://bus/orderdetail?param="
                + Uri.encode("{\"orderNo\":\"" + orderNo + "\",\"contactPhone\":\"13800138000\",\"queryType\":1}"));
        assertTrue(link.isFinishing());
        // The detail screen is started for a result, with request code 0.
        ShadowActivity.IntentForResult detail = shadowOf(link).getNextStartedActivityForResult();
        assertEquals(0, detail.requestCode);
        final BusOrderDetailActivity screen = start(BusOrderDetailActivity.class, detail.intent);
        // The order number shows only once the detail response has been displayed.
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(screen.getWindow().getDecorView(), orderNo) != null;
            }
        });
        assertTrue(server.params("c_cOrderDetail").get(0).contains("\"contactPhone\":\"13800138000\""));
    }

    @Test
    public void aSavedLocalOrderShowsInTheOrdersTab() throws Exception {
        // The order as JSON, URL-encoded into the order parameter.
        String order = "{\"orderNo\":\"LINK2026001\",\"coachFrom\":\"上海长途汽车客运总站\",\"coachTo\":\"苏州汽车北站\","
                + "\"ticketPrice\":\"36\",\"coachStartTime\":1800000000000,\"createdTs\":1790000000}";
        Activity link = open(scheme + "://bus/savelocalorder?order=" + Uri.encode(order));
        assertTrue(link.isFinishing());

        BusSearchMainActivity home = Robolectric.buildActivity(BusSearchMainActivity.class).setup().get();
        // The order query tab lists device-kept orders, with the row text joining the two stations
        // by an arrow.
        StandIn.click(home.findViewById(R.id.tv_order_query));
        shadowOf(Looper.getMainLooper()).idle();
        TextView row = text(home.getWindow().getDecorView(), "上海长途汽车客运总站→苏州汽车北站");
        // isShown also requires every ancestor to be visible, not just the row's own text view.
        assertTrue(row != null && row.isShown());
    }

    @Test
    public void aCityLinkOpensThePickerAndHandsBackThePickedCityName() throws Exception {
        // type travels as an extra rather than a query parameter, and the link passes it on to the
        // picker.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme + "://bus/city")).putExtra("type", 1);
        Activity link = open(view);
        Intent pick = shadowOf(link).getNextStartedActivity();
        assertEquals(1, pick.getIntExtra("type", 0));
        final BusStationSuggestionActivity picker = start(BusStationSuggestionActivity.class, pick);
        input(picker.getWindow().getDecorView()).setText("南京");
        // Moves the main looper clock 300 ms ahead so that work delayed after typing can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        final ListView suggestions = (ListView) picker.findViewById(R.id.atom_bus_suggest_result);
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return suggestions.getAdapter() != null && suggestions.getAdapter().getCount() > 1;
            }
        });
        suggestions.performItemClick(null, 0, 0);
        // Hands the picker's result code and intent to the link, as the system would when the
        // picker returns.
        shadowOf(link).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        assertTrue(link.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(link).getResultCode());
        // The link finishes with the picked city's name under the result extra.
        assertEquals("南京", shadowOf(link).getResultIntent().getSerializableExtra("result"));
    }

    /** The cashier a screen opened for a result, with the request code. */
    private static ShadowActivity.IntentForResult cashier(final Activity screen) throws Exception {
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Peeking leaves the cashier intent queued for the take below.
                return shadowOf(screen).peekNextStartedActivityForResult() != null;
            }
        });
        ShadowActivity.IntentForResult cashier = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CashierActivity.class.getName(), cashier.intent.getComponent().getClassName());
        // The controller is passed as a class object, and it must be BusPayController.
        assertEquals(BusPayController.class, cashier.intent.getSerializableExtra("BasePayController"));
        return cashier;
    }

    @Test
    public void aSubmitLinkSavesAGuestsOrderOnTheDeviceAndPaysInTheCashierWhoseActionsLeadOn() throws Exception {
        Activity link = open(scheme + "://bus/submit?param=" + Uri.encode(submitParam()));
        ShadowActivity.IntentForResult cashier = cashier(link);
        // 41 is the request code this link uses; the railway pay link's 0x29 is the same 41.
        assertEquals(41, cashier.requestCode);
        BusOrderSubmitResult.BusOrderSubmitData order = (BusOrderSubmitResult.BusOrderSubmitData)
                cashier.intent.getSerializableExtra("BasePayData");
        // The save request carries the coach's checi from the param.
        assertTrue(server.params("c_cOrderSave").get(0).contains("\"checi\":\"沪苏01\""));
        // The saved order is also the first order kept on the device.
        assertEquals(order.orderNo, BusOrderListResult.getLocalOrderList().orders.get(0).orderNo);
        CashierActivity pay = start(CashierActivity.class, cashier.intent);
        assertFalse(pay.isFinishing());

        // paid (the test's own call on the server), the cashier's action 1 opens the pay result
        assertTrue(server.markPaid(order.orderNo));
        shadowOf(link).receiveResult(cashier.intent, Activity.RESULT_OK, new Intent().putExtra("action", 1));
        // The pay result screen gets the submit result for the same order.
        Intent result = shadowOf(link).getNextStartedActivity();
        assertEquals(BusTTSPayResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(order.orderNo, ((BusOrderSubmitResult) result.getSerializableExtra("BusOrderSubmitResult")).data.orderNo);
        assertTrue(link.isFinishing());
        // the pay result stays in the app's list of screens started for a result; cleared, the
        // next cashier is waited for
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // A fresh submit link whose cashier returns action 3 leads to home on tab index 1.
        Activity again = open(scheme + "://bus/submit?param=" + Uri.encode(submitParam()));
        shadowOf(again).receiveResult(cashier(again).intent, Activity.RESULT_OK, new Intent().putExtra("action", 3));
        Intent orders = shadowOf(again).getNextStartedActivity();
        assertEquals(BusSearchMainActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals(1, orders.getIntExtra("index", 0));
    }

    @Test
    public void aGotoPayLinkOpensTheCashierForTheUnpaidOrderAndTellsAPaidOneHasNoPayment() throws Exception {
        Intent placed = BusOrderFillActivityTest.placeOrder("13800138000", "张三", "11010519491231002X");
        // Clears the intents placeOrder left, so that cashier() reads only this link's.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        String orderNo = ((BusOrderSubmitResult) placed.getSerializableExtra("BusOrderSubmitResult")).data.orderNo;
        Activity link = open(scheme + "://bus/gotopay?orderNo=" + orderNo + "&source=touch&ordertoken="
                + server.orderToken(orderNo));
        ShadowActivity.IntentForResult cashier = cashier(link);
        assertEquals(orderNo, ((BusOrderDetailResult.BusOrderDetailData) cashier.intent.getSerializableExtra("BasePayData")).orderNo);
        // The detail request for the gotopay link asks with queryType 2.
        assertTrue(server.params("c_cOrderDetail").get(0).contains("\"queryType\":2"));
        // The gotopay link stays open while the cashier is up.
        assertFalse(link.isFinishing());
        assertFalse(start(CashierActivity.class, cashier.intent).isFinishing());

        // once paid (the test's own call on the server), the order offers no payment any more
        assertTrue(server.markPaid(orderNo));
        Activity paid = open(scheme + "://bus/gotopay?orderNo=" + orderNo + "&source=touch&ordertoken="
                + server.orderToken(orderNo));
        final String noPayment = paid.getString(R.string.atom_bus_tts_no_payment);
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
                return shown != null && noPayment.equals(String.valueOf(shadowOf(shown).getMessage()));
            }
        });
        // One detail request per link: the second returned the paid order and opened no cashier.
        assertEquals(2, server.params("c_cOrderDetail").size());
        assertNull(shadowOf(paid).getNextStartedActivityForResult());
    }

    @Test
    public void linksOfAnotherSchemeOrHostJustClose() throws Exception {
        // One link differs by scheme and the other by host.
        for (String refused : new String[]{"https://bus/main", scheme + "://train/main"}) {
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(refused));
            view.setPackage(RuntimeEnvironment.getApplication().getPackageName());
            // No activity in the app's package matches either link.
            assertNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0));
            // handed to the screen all the same, it closes without opening anything
            Activity link = Robolectric.buildActivity(SchemeActivity.class, view).setup().get();
            assertTrue(link.isFinishing());
            assertNull(shadowOf(link).getNextStartedActivity());
        }
        // An http railway pay link closes without asking the server for an order detail.
        Activity jump = Robolectric.buildActivity(BusTransparentJumpActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://railway/pay?token=t&extParam=e&refer=1"))).setup().get();
        assertTrue(jump.isFinishing());
        assertTrue(server.params("c_cOrderDetail").isEmpty());
    }

    @Test
    public void aRailwayPayLinkOpensTheCashierForTheOrderItsTokenNames() throws Exception {
        Intent placed = BusOrderFillActivityTest.placeOrder("13800138000", "张三", "11010519491231002X");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        BusOrderSubmitResult.BusOrderSubmitData order = ((BusOrderSubmitResult) placed.getSerializableExtra("BusOrderSubmitResult")).data;
        // Both the token and extParam come from the placed order, with extParam URL-encoded for
        // the query.
        Activity jump = open(scheme + "://railway/pay?token=" + server.orderToken(order.orderNo) + "&extParam="
                + Uri.encode(order.extParam) + "&refer=1");
        assertTrue(jump instanceof BusTransparentJumpActivity);
        ShadowActivity.IntentForResult cashier = cashier(jump);
        // 0x29 is 41, the same request code the submit link uses.
        assertEquals(0x29, cashier.requestCode);
        assertEquals(order.orderNo, ((BusOrderDetailResult.BusOrderDetailData) cashier.intent.getSerializableExtra("BasePayData")).orderNo);
        // The detail request sends the link's refer as a number.
        assertTrue(server.params("c_cOrderDetail").get(0).contains("\"refer\":1"));
        // "refer" only tracks where the link came from: without it the order is paid all the same
        Activity untracked = open(scheme + "://railway/pay?token=" + server.orderToken(order.orderNo) + "&extParam="
                + Uri.encode(order.extParam));
        assertEquals(0x29, cashier(untracked).requestCode);
        // Without refer in the link, the request sends refer 0.
        assertTrue(server.params("c_cOrderDetail").get(1).contains("\"refer\":0"));
    }
}

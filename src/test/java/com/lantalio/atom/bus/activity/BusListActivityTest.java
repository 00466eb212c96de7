/*
 * Tests the coach list the home tab's search opens, going through the home screen and its search
 * as a user does. A new BusServer and a cleared search history start each test. The helpers find
 * coach rows by checi, build their views, and wait on the server's recorded requests. The tests
 * cover changing the day, sorting, station filters from the menu and from the map, booking with
 * its confirmations and failures, and retrying after a network failure.
 */
package com.lantalio.atom.bus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.StandIn;
import com.lantalio.atom.bus.fragment.TicketReserveFragmentTest;
import com.lantalio.atom.bus.global.Url;
import com.lantalio.atom.bus.model.response.BusHistory;
import com.lantalio.atom.bus.model.response.BusLineCommon.CoachLine;
import com.lantalio.atom.bus.model.response.BusOrderBookingResult;
import com.lantalio.atom.bus.view.BusBookingDialog;
import com.lantalio.atom.bus.view.BusMenuItemLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.server.BusServer;

/** The coach list the home tab's search opens (上海 to 苏州, tomorrow). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BusListActivityTest {

    /**
     * Replaced by aFailedSearchShowsTheNetworkErrorAndRetryLoadsTheList, so tearDown stops
     * whichever server is current.
     */
    private BusServer server;

    @Before
    public void setUp() {
        // startApp creates the Application, so setUp runs before any screen is built.
        server = StandIn.startApp();
        // the last search lives as long as the process; each test here starts with none
        BusHistory.getInstence().saveStaToStaHistory("", "");
        BusHistory.getInstence().saveGoDate("");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static BusListActivity open() throws Exception {
        // Opens the home screen with an empty intent and runs its search, which yields the list
        // for the default route and tomorrow.
        return TicketReserveFragmentTest.search(BusSearchMainActivityTest.home(new Intent()));
    }

    private static String numbers(BusListActivity screen) {
        // Coach numbers in list order, as a string like "[a, b]" so whole orders compare in one
        // assertion.
        return TicketReserveFragmentTest.numbers(screen).toString();
    }

    private static ListView list(BusListActivity screen) {
        // The pull-to-refresh wrapper holds the real ListView, whose adapter the row helpers read.
        return ((PullToRefreshListView) screen.findViewById(R.id.lv_bus_direct)).getRefreshableView();
    }

    /** The last search sent, once a new one (the n-th) has been answered and shown. */
    private String searched(BusListActivity screen, final int n) throws Exception {
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // n counts every station-to-station search since setUp, because each test has a
                // new server. open() makes the first search, so the first next-day click makes it
                // 2.
                return server.params("c_cSearchStationToStation").size() >= n;
            }
        });
        final View sort = screen.findViewById(R.id.tv_bus_direct_sort);
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The sort button is taken as enabled again once the answer has been shown;
                // waiting on it keeps the caller from reading the list too early.
                return sort.isEnabled();
            }
        });
        List<String> sent = server.params("c_cSearchStationToStation");
        // The last recorded parameters belong to the newest search.
        return sent.get(sent.size() - 1);
    }

    /** Taps the row of a coach as the list view reports it. */
    private static void tapRow(BusListActivity screen, String checi) {
        ListView list = list(screen);
        // Only CoachLine items are matched, so other rows the adapter holds are skipped.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof CoachLine && checi.equals(((CoachLine) item).coach.checi)) {
                // getView with no recycled view builds a fresh row, and the click is reported with
                // the position as both position and id, which is what the list's item click
                // listener receives.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError(checi + " not in the list");
    }

    private static View rowView(BusListActivity screen, String checi) {
        ListView list = list(screen);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof CoachLine && checi.equals(((CoachLine) item).coach.checi)) {
                // The returned view is built fresh by the adapter, not taken from the screen, so
                // clicks on its children reach the listeners the adapter sets while building it.
                return list.getAdapter().getView(i, null, list);
            }
        }
        throw new AssertionError(checi + " not in the list");
    }

    private static View withText(View root, String text) {
        ArrayList<View> found = new ArrayList<View>();
        // findViewsWithText also matches text that only contains the search text, so the loop
        // below keeps only an exact match.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (text.equals(((TextView) view).getText().toString())) {
                return view;
            }
        }
        throw new AssertionError("no " + text);
    }

    @Test
    public void nextAndPreviousDayAskForThatDay() throws Exception {
        BusListActivity screen = open();
        String tomorrow = LocalDate.now().plusDays(1).toString();
        // The first search is for tomorrow, read from the sent JSON's depDate field.
        assertTrue(searched(screen, 1).contains("\"depDate\":\"" + tomorrow + "\""));

        StandIn.click(screen.findViewById(R.id.btn_next));
        String dayAfter = LocalDate.now().plusDays(2).toString();
        assertTrue(searched(screen, 2).contains("\"depDate\":\"" + dayAfter + "\""));
        // The day is checked three ways: in the request sent, in the coaches shown and in the date
        // label.
        assertEquals(dayAfter, TicketReserveFragmentTest.coaches(screen).get(0).coach.depDate);
        assertTrue(((TextView) screen.findViewById(R.id.tv_date)).getText().toString().startsWith(dayAfter));

        StandIn.click(screen.findViewById(R.id.btn_previous));
        // One step back from two days ahead gives tomorrow; the wait keeps the next click from
        // landing before that search is shown.
        searched(screen, 3);
        StandIn.click(screen.findViewById(R.id.btn_previous));
        assertTrue(searched(screen, 4).contains("\"depDate\":\"" + LocalDate.now() + "\""));
        // On today the previous button is disabled, so the list never goes back before today.
        assertFalse(screen.findViewById(R.id.btn_previous).isEnabled());
    }

    @Test
    public void aChosenSortRuleIsSentAndTheCoachesComeInItsOrder() throws Exception {
        BusListActivity screen = open();
        // Before any sort is chosen the coaches arrive in number order.
        assertEquals("[沪苏01, 沪苏02, 沪苏03, 沪苏04, 沪苏05]", numbers(screen));
        StandIn.click(screen.findViewById(R.id.tv_bus_direct_sort));
        ListView rules = (ListView) screen.findViewById(R.id.lvSort);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_bus_direct_sort).getVisibility());
        // The sort panel offers four rules.
        assertEquals(4, rules.getAdapter().getCount());

        // Row 2 of the panel is sent as sort 1; the rows and the sent values differ by one here.
        rules.performItemClick(null, 2, 2);
        assertTrue(searched(screen, 2).contains("\"sort\":1"));
        // By price from low to high, 04 comes first and 05 last.
        assertEquals("[沪苏04, 沪苏02, 沪苏01, 沪苏03, 沪苏05]", numbers(screen));
        assertEquals("排序(价格低-高)", ((TextView) screen.findViewById(R.id.tv_bus_direct_sort)).getText().toString());
    }

    @Test
    public void aStationTickedInTheFilterMenuIsSentAndOnlyItsCoachesShow() throws Exception {
        BusListActivity screen = open();
        // A plain click opens the sliding menu; no earlier click needs spacing out.
        screen.findViewById(R.id.tg_bus_filter).performClick();
        View menu = screen.getSlidingMenu();
        View station = withText(menu, "上海长途客运南站");
        // The label found by text sits inside a BusMenuItemLayout, and that layout is the part
        // that takes the tick, so the loop climbs to it.
        while (!(station instanceof BusMenuItemLayout)) {
            station = (View) station.getParent();
        }
        StandIn.click(station);
        StandIn.click(menu.findViewById(R.id.tv_sure));

        // The ticked station is sent as fDeptStation, and only the two coaches leaving from it are
        // shown.
        assertTrue(searched(screen, 2).contains("\"fDeptStation\":\"上海长途客运南站\""));
        assertEquals("[沪苏02, 沪苏04]", numbers(screen));
    }

    @Test
    public void aRowsMapShowsItsStationAndTappingItsBubbleFiltersByThatStation() throws Exception {
        BusListActivity screen = open();
        // The map button in 沪苏02's row opens the map layer on that coach's departure station.
        StandIn.click(rowView(screen, "沪苏02").findViewById(R.id.ll_bMap));
        // Half a second of Robolectric's clock lets the layer's delayed work finish before its
        // visibility is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_layer).getVisibility());
        ViewGroup map = (ViewGroup) screen.findViewById(R.id.pub_pat_mapView);
        TextView name = (TextView) map.findViewById(R.id.tv_stationName);
        assertEquals("上海长途客运南站", name.getText().toString());
        assertEquals("上海市徐汇区石龙路666号", ((TextView) map.findViewById(R.id.tv_stationAddress)).getText().toString());

        View bubble = name;
        // The bubble is the direct child of the map that contains the station name; clicking that
        // child filters the list as the menu does.
        while (bubble.getParent() != map) {
            bubble = (View) bubble.getParent();
        }
        bubble.performClick();
        assertTrue(searched(screen, 2).contains("\"fDeptStation\":\"上海长途客运南站\""));
        assertEquals("[沪苏02, 沪苏04]", numbers(screen));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // After the filtered search, another half second lets the layer hide again.
        assertEquals(View.GONE, screen.findViewById(R.id.ll_layer).getVisibility());
    }

    @Test
    public void aBookableCoachIsBookedAndOpensTheOrderForm() throws Exception {
        final BusListActivity screen = open();
        tapRow(screen, "沪苏01");
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the order form, not a screen started before the tap
                Intent next = shadowOf(screen).peekNextStartedActivity();
                // peek leaves the intent in the queue, so getNextStartedActivity below can still
                // take it.
                return next != null && next.hasExtra("BusOrderBookingResult");
            }
        });
        Intent fill = shadowOf(screen).getNextStartedActivity();
        assertEquals(BusOrderFillActivity.class.getName(), fill.getComponent().getClassName());
        BusOrderBookingResult booked = (BusOrderBookingResult) fill.getSerializableExtra("BusOrderBookingResult");
        assertEquals("沪苏01", booked.data.coach.checi);
        // The booking request joins the line id and the date with a bar, and the date is tomorrow,
        // the day searched.
        assertTrue(server.params("c_cOrderBooking").get(0).contains("SHSZ01|" + LocalDate.now().plusDays(1)));
        Activity form = Robolectric.buildActivity(BusOrderFillActivity.class, fill).setup().get();
        // The form is built from the booking intent and shows the departure station that came with
        // the booking.
        assertEquals("上海长途汽车客运总站", ((TextView) form.findViewById(R.id.atom_bus_order_tv_from_station)).getText().toString());
    }

    @Test
    public void aPriceChangedSinceTheListStillOpensTheFormAndTheRowShowsItOnReturn() throws Exception {
        // searchFrom returns the controller rather than the activity, so the test can later drive
        // the screen's lifecycle.
        ActivityController<BusListActivity> started = TicketReserveFragmentTest.searchFrom(BusSearchMainActivityTest.home(new Intent()));
        final BusListActivity screen = started.get();
        // The price changes on the server only after the list has loaded, so the list still shows
        // the old one when the coach is tapped.
        server.change("$.lines[id='SHSZ01'].price", "38");
        tapRow(screen, "沪苏01");
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the order form, not a screen started before the tap
                Intent next = shadowOf(screen).peekNextStartedActivity();
                return next != null && next.hasExtra("BusOrderBookingResult");
            }
        });
        BusOrderBookingResult booked = (BusOrderBookingResult) shadowOf(screen).getNextStartedActivity()
                .getSerializableExtra("BusOrderBookingResult");
        // The booking result carries this status code, and the order form still opens with it.
        assertEquals(12008, booked.bstatus.code);
        // The row keeps its old price while the form is open.
        assertEquals("36", TicketReserveFragmentTest.coaches(screen).get(0).coach.price);

        // pause, stop, restart, start, resume is the order Android follows when the user comes
        // back; coming back is what reloads the list with the new price.
        started.pause().stop().restart().start().resume();
        assertEquals("38", TicketReserveFragmentTest.coaches(screen).get(0).coach.price);
    }

    @Test
    public void aCoachSoldOutSinceTheListIsMarkedAndASoldOutRowSendsNothing() throws Exception {
        BusListActivity screen = open();
        tapRow(screen, "沪苏03");
        shadowOf(Looper.getMainLooper()).idle();
        // Index 2 is 沪苏03, since the list is in number order, and it is already shown as sold out;
        // tapping it sends no booking at all.
        assertEquals("已售空", TicketReserveFragmentTest.coaches(screen).get(2).statusDes);
        assertTrue(server.params("c_cOrderBooking").isEmpty());

        // 沪苏02 sells out on the server only after the list loaded, so its tap sends a booking
        // request that reports the sell-out.
        server.change("$.lines[id='SHSZ02'].seats", 0);
        tapRow(screen, "沪苏02");
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
                return dialog != null && dialog.isShowing() && "该班次车票已售完".equals(shadowOf(dialog).getMessage().toString());
            }
        });
        AlertDialog notice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the notice is dismissed, the coach is marked 无票 both in the data and in a freshly
        // built row.
        assertEquals("无票", TicketReserveFragmentTest.coaches(screen).get(1).statusDes);
        assertNotNull(withText(rowView(screen, "沪苏02"), "无票"));
        // Every screen the list started is taken from its queue, and none of them may be the order
        // form.
        for (Intent started = shadowOf(screen).getNextStartedActivity(); started != null;
                started = shadowOf(screen).getNextStartedActivity()) {
            assertFalse(new ComponentName(screen, BusOrderFillActivity.class).equals(started.getComponent()));
        }
    }

    @Test
    public void aCoachBookedAheadOrDepartingWhenFullIsBookedOnlyOnceConfirmed() throws Exception {
        final BusListActivity screen = open();
        // Each next click adds one search; counting from open()'s search, the n-th search equals
        // day, and the loop ends four days ahead of today.
        for (int day = 2; day <= 4; day++) {
            StandIn.click(screen.findViewById(R.id.btn_next));
            searched(screen, day);
        }
        // four days ahead 沪苏05 (three days' pre-sale) can only be booked ahead
        tapRow(screen, "沪苏05");
        AlertDialog ahead = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(shadowOf(ahead).getMessage().toString().contains("现在可先预约"));
        // Tapping a coach that can only be booked ahead shows the notice first and sends no
        // booking until the notice is accepted.
        assertTrue(server.params("c_cOrderBooking").isEmpty());
        ahead.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        bookedNext(screen, "SHSZ05|");

        // 沪苏04 runs only when full
        tapRow(screen, "沪苏04");
        // A run-only-when-full coach shows a BusBookingDialog rather than an AlertDialog, so
        // ShadowDialog is used here.
        Dialog crowd = ShadowDialog.getLatestDialog();
        assertTrue(crowd instanceof BusBookingDialog);
        assertEquals("拼车班次", ((TextView) crowd.findViewById(R.id.atom_bus_dialog_title)).getText().toString());
        // The one booking so far is 沪苏05's; 沪苏04 is booked only after the dialog is confirmed.
        assertEquals(1, server.params("c_cOrderBooking").size());
        crowd.findViewById(R.id.atom_bus_dialog_sure).performClick();
        bookedNext(screen, "SHSZ04|");
    }

    /** Waits for the next booking's order form and checks the booking sent. */
    private void bookedNext(final BusListActivity screen, String line) throws Exception {
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the order form, not a screen started before the tap
                Intent next = shadowOf(screen).peekNextStartedActivity();
                return next != null && next.hasExtra("BusOrderBookingResult");
            }
        });
        // The started screen is taken from the queue and must be the order form.
        assertEquals(new ComponentName(screen, BusOrderFillActivity.class), shadowOf(screen).getNextStartedActivity().getComponent());
        List<String> bookings = server.params("c_cOrderBooking");
        // The newest booking must name the expected line, whose id comes before the bar.
        assertTrue(bookings.get(bookings.size() - 1).contains(line));
    }

    @Test
    public void aFailedSearchShowsTheNetworkErrorAndRetryLoadsTheList() throws Exception {
        // The home screen is opened while the server still runs, so only the list's search fails.
        BusSearchMainActivity home = BusSearchMainActivityTest.home(new Intent());
        server.stop();
        StandIn.click(home.findViewById(R.id.btn_bus_search));
        final BusListActivity screen = Robolectric.buildActivity(BusListActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        final View failed = screen.findViewById(R.id.pub_pat_ll_network_failed);
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return failed.getVisibility() == View.VISIBLE;
            }
        });

        // the network is back (the app's server setting names the server anew)
        server = BusServer.start();
        Url.PORT = String.valueOf(server.getPort());
        StandIn.click(screen.findViewById(R.id.pub_pat_btn_retry));
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !TicketReserveFragmentTest.coaches(screen).isEmpty();
            }
        });
        // A successful retry hides the failure view and shows the full list in number order.
        assertEquals(View.GONE, failed.getVisibility());
        assertEquals("[沪苏01, 沪苏02, 沪苏03, 沪苏04, 沪苏05]", numbers(screen));
    }
}

/*
 * Drives the home screen's search tab through a whole search. It picks departure and arrival in
 * the station picker, swaps them, and chooses a date in the calendar the app opens. It ends at the
 * coach list with its first page of results. Each screen started for a result is built from the
 * recorded request's intent, and its result code and intent are handed back to the home screen
 * with receiveResult. The public static helpers search, searchFrom, coaches and numbers let other
 * tests reach and read the coach list. setUp clears the process-wide saved search, so the history
 * row depends only on what the current test searches.
 */
package com.lantalio.atom.bus.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.StandIn;
import com.lantalio.atom.bus.activity.BusListActivity;
import com.lantalio.atom.bus.activity.BusSearchMainActivity;
import com.lantalio.atom.bus.activity.BusSearchMainActivityTest;
import com.lantalio.atom.bus.activity.suggestion.BusStationSuggestionActivity;
import com.lantalio.atom.bus.common.utils.TagUtil;
import com.lantalio.atom.bus.model.response.BusHistory;
import com.lantalio.atom.bus.model.response.BusLineCommon.CoachLine;
import com.lantalio.atom.bus.module.calendar.CalendarFragment;
import com.lantalio.atom.bus.module.calendar.model.Week;
import com.lantalio.core.basectx.launcherfragment.app.InnerFlipActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.server.BusServer;

/** The search tab of the home screen, from the app's start to the coach list. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class TicketReserveFragmentTest {

    /**
     * Cell ids for the seven days of one calendar row, in the same order as Week.days, so slot i
     * of a week is clicked through DAY_IDS[i].
     */
    private static final int[] DAY_IDS = { R.id.atom_train_tv_day1, R.id.atom_train_tv_day2, R.id.atom_train_tv_day3,
            R.id.atom_train_tv_day4, R.id.atom_train_tv_day5, R.id.atom_train_tv_day6, R.id.atom_train_tv_day7 };

    private BusServer server;

    @Before
    public void setUp() {
        server = StandIn.startApp();
        // the last search lives as long as the process; each test here starts with none
        BusHistory.getInstence().saveStaToStaHistory("", "");
        BusHistory.getInstence().saveGoDate("");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Opens the picker for a city field, confirms the typed text there, and hands its result back. */
    private static void pick(BusSearchMainActivity home, int field, String typed) {
        // Tapping the field starts the picker for a result. The picker is built from that
        // request's intent rather than from any other start.
        StandIn.click(home.findViewById(field));
        IntentForResult request = startedForResult(home, BusStationSuggestionActivity.class);
        Activity picker = Robolectric.buildActivity(BusStationSuggestionActivity.class, request.intent).setup().get();
        StandIn.find(picker.getWindow().getDecorView(), EditText.class, null).setText(typed);
        StandIn.find(picker.getWindow().getDecorView(), TextView.class, "确定").performClick();
        // Delivers the picker's result code and intent to the home screen against the original
        // request, the way the framework would on return.
        shadowOf(home).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /**
     * The next activity started for a result from the home screen, skipping what other screens
     * started (Robolectric keeps one list for all of them).
     */
    private static IntentForResult startedForResult(Activity home, Class<?> screen) {
        // Each call removes an entry from the shadow's list, so starts of other screens read
        // before the match are dropped for good. The method returns null when nothing matched.
        for (IntentForResult started = shadowOf(home).getNextStartedActivityForResult(); started != null;
                started = shadowOf(home).getNextStartedActivityForResult()) {
            // Intents with no component are skipped, so an implicit start cannot cause a
            // NullPointerException here.
            if (started.intent.getComponent() != null && screen.getName().equals(started.intent.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }

    /** Taps the search button and opens the coach list it starts, once its first page has come. */
    public static BusListActivity search(BusSearchMainActivity home) throws Exception {
        // Only the activity is kept; callers that must drive the list screen's lifecycle use
        // searchFrom instead.
        return searchFrom(home).get();
    }

    public static ActivityController<BusListActivity> searchFrom(BusSearchMainActivity home) throws Exception {
        StandIn.click(home.findViewById(R.id.btn_bus_search));
        // The list screen is not started for a result, so it is taken from the plain
        // started-activity list.
        Intent list = shadowOf(home).getNextStartedActivity();
        ActivityController<BusListActivity> started = Robolectric.buildActivity(BusListActivity.class, list).setup();
        final BusListActivity screen = started.get();
        // The first page arrives asynchronously. Waiting for at least one coach row means callers
        // never read an empty list that is still loading.
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !coaches(screen).isEmpty();
            }
        });
        return started;
    }

    /** The coach rows the list shows, in order. */
    public static List<CoachLine> coaches(BusListActivity screen) {
        // The pull-to-refresh widget wraps the ListView whose adapter holds the rows.
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_bus_direct)).getRefreshableView();
        List<CoachLine> rows = new ArrayList<CoachLine>();
        ListAdapter adapter = list.getAdapter();
        // A null adapter before the first page gives an empty list, which keeps searchFrom
        // waiting. Items that are not CoachLine are left out, so indexes in the returned list
        // count coaches only.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof CoachLine) {
                rows.add((CoachLine) adapter.getItem(i));
            }
        }
        return rows;
    }

    /**
     * Coach numbers (checi) in list order. The first test compares their List.toString form, e.g.
     * "[A, B]".
     */
    public static List<String> numbers(BusListActivity screen) {
        List<String> numbers = new ArrayList<String>();
        for (CoachLine row : coaches(screen)) {
            numbers.add(row.coach.checi);
        }
        return numbers;
    }

    @Test
    public void picksCitiesAndADateThenFindsThatRoutesCoaches() throws Exception {
        final BusSearchMainActivity home = BusSearchMainActivityTest.home(new Intent());
        // The tips come from the server after the screen opens, so the test waits for the tip
        // title before reading the tips.
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "温馨提示".equals(text(home, R.id.tv_tip));
            }
        });
        assertEquals("节假日客流较大，请提前购票", text(home, R.id.atom_bus_tv_tips));
        assertTrue(text(home, R.id.tv_tip_content).startsWith("请在发车前30分钟到达车站"));

        pick(home, R.id.view_dept_city, "苏州汽车北站");
        pick(home, R.id.view_arr_city, "上海");
        // Before the swap, the departure field shows the first pick.
        assertEquals("苏州汽车北站", text(home, R.id.tv_dep_city));
        StandIn.click(home.findViewById(R.id.btn_swap));
        // The swap is read only after the main looper has advanced 400 ms, so work posted for that
        // span has run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        assertEquals("上海", text(home, R.id.tv_dep_city));
        assertEquals("苏州汽车北站", text(home, R.id.tv_arr_city));

        // the date row asks for the route's sale periods, then opens the calendar over them
        StandIn.click(home.findViewById(R.id.il_bus_item_from_date));
        // A one-slot array lets the anonymous Callable hand back the request it found, because
        // locals it captures must be final.
        final IntentForResult[] opened = new IntentForResult[1];
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polled because the calendar opens only after the sale-period reply. Each poll
                // consumes the starts it skips.
                opened[0] = startedForResult(home, InnerFlipActivity.class);
                return opened[0] != null;
            }
        });
        // The second recorded c_cFaq request, at index 1, is the one asking for the swapped
        // route's sale periods.
        assertTrue(server.params("c_cFaq").get(1).contains("\"depCity\":\"上海\""));
        IntentForResult request = opened[0];
        Activity calendar = Robolectric.buildActivity(InnerFlipActivity.class, request.intent).setup().get();
        // the longest pre-sale (10) and pre-book (7) days of the route's lines and 2 days' more showing
        assertEquals(19, ((CalendarFragment.EntryInfo) request.intent.getBundleExtra(
                "com.lantalio.core.basectx.launcherfragment.FRAGMENT_ARGS")
                .getSerializable(TagUtil.getTag(CalendarFragment.EntryInfo.class))).dateRange);
        // Three days ahead lies inside the 19-day range, so tapDay can find it. LocalDate.toString
        // gives yyyy-MM-dd, the form compared with calendarName and with the date field.
        String date = LocalDate.now().plusDays(3).toString();
        tapDay(calendar, date);
        shadowOf(home).receiveResult(request.intent, shadowOf(calendar).getResultCode(), shadowOf(calendar).getResultIntent());
        assertEquals(date, text(home, R.id.il_bus_date_from_et));

        BusListActivity list = search(home);
        // The search request carries the picked date, and the first coach row shows the same date.
        assertTrue(server.params("c_cSearchStationToStation").get(0).contains("\"depDate\":\"" + date + "\""));
        assertEquals("[沪苏01, 沪苏02, 沪苏03, 沪苏04, 沪苏05]", numbers(list).toString());
        assertEquals(date, coaches(list).get(0).coach.depDate);
    }

    /**
     * Scans the adapter for Week rows, and each week's seven slots for one whose calendarName
     * equals date; null slots are skipped. The matching cell is clicked in a freshly inflated row
     * view, and only the first match is clicked. A date in no week fails the test with
     * AssertionError.
     */
    private static void tapDay(Activity calendar, String date) {
        ListView days = (ListView) calendar.findViewById(R.id.atom_train_alv_calendar);
        ListAdapter adapter = days.getAdapter();
        for (int position = 0; position < adapter.getCount(); position++) {
            if (adapter.getItem(position) instanceof Week) {
                Week week = (Week) adapter.getItem(position);
                for (int i = 0; i < 7; i++) {
                    if (week.days[i] != null && date.equals(week.days[i].calendarName)) {
                        adapter.getView(position, null, days).findViewById(DAY_IDS[i]).performClick();
                        return;
                    }
                }
            }
        }
        throw new AssertionError(date + " not in the calendar");
    }

    @Test
    public void aRecentSearchShowsOnReturnAndFillsBothCities() throws Exception {
        // start hands back the controller so the home screen can later be paused and resumed.
        ActivityController<BusSearchMainActivity> started = BusSearchMainActivityTest.start(new Intent());
        BusSearchMainActivity home = started.get();
        // Hidden because setUp cleared the saved search.
        assertEquals(View.GONE, home.findViewById(R.id.ll_history).getVisibility());
        // This search uses the cities the screen opened with. The later picks are never searched,
        // so they must not become the recent route.
        search(home);
        pick(home, R.id.view_dept_city, "南京");
        pick(home, R.id.view_arr_city, "杭州");
        // The history row is read only after the home screen goes through pause and resume.
        started.pause().resume();

        ViewGroup history = (ViewGroup) home.findViewById(R.id.ll_history);
        // One search means exactly one recent entry.
        assertEquals(1, history.getChildCount());
        TextView recent = (TextView) history.getChildAt(0);
        assertEquals("上海⇀苏州", recent.getText().toString());
        // Clicking the recent route replaces the picked 南京 and 杭州 in both city fields.
        recent.performClick();
        assertEquals("上海", text(home, R.id.tv_dep_city));
        assertEquals("苏州", text(home, R.id.tv_arr_city));
        // A c_cSearchStationToStation request was recorded for this test's search.
        assertFalse(server.params("c_cSearchStationToStation").isEmpty());
    }
}

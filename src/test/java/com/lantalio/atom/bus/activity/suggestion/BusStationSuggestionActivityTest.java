/*
 * Exercises the picker of departure and arrival cities and stations against a server from
 * StandIn.startApp. It covers the city sections and side index, typed suggestions with their cache
 * and history, the located city, and the picker with the server gone. setUp resets the state that
 * outlives a test, waits until the app's start has stored the city list in the CityList
 * preferences, and reports a connected Wi-Fi network, so every test opens the picker with cities
 * ready. open(type) builds the picker for type 1 (departure) or 2 (arrival) and waits for its city
 * list adapter.
 */
package com.lantalio.atom.bus.activity.suggestion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lantalio.atom.bus.BusApp;
import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.StandIn;
import com.lantalio.atom.bus.adapter.BusCityListAdapter;
import com.lantalio.atom.bus.model.BusCityHistory;
import com.lantalio.atom.bus.model.response.BusCityListResult.CoachCity;
import com.lantalio.atom.bus.model.response.BusSuggestionResult.Suggests;
import com.lantalio.framework.suggestion.Pair;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.server.BusServer;

/** The city and station picker, opened after the app's start has stored the city lists. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BusStationSuggestionActivityTest {

    private BusServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.startApp();
        // these live as long as the process, and each test here starts afresh
        BusApp.setLocationCity(null);
        // Without this, a keyword answered in one test would be served from the cache in another
        // and skip the c_cStationSuggest request being counted.
        BusStationSuggestionActivity.busSuggestionCache.evictAll();
        BusStationSuggestionHistory.getInstance().clear();
        // the city history is read from the (fresh) storage again on first use
        Field cityHistory = BusCityHistory.class.getDeclaredField("instance");
        cityHistory.setAccessible(true);
        cityHistory.set(null, null);
        final Context app = RuntimeEnvironment.getApplication();
        // The city list is stored under city_list_to_result. The wait holds each test back until
        // it is there.
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.getSharedPreferences("CityList", Context.MODE_PRIVATE).contains("city_list_to_result");
            }
        });
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every test runs with an active, connected Wi-Fi network reported to the app.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static BusStationSuggestionActivity open(int type) throws Exception {
        // type is passed as an int extra. The wait ends as soon as the city list has any adapter.
        final BusStationSuggestionActivity screen = Robolectric.buildActivity(BusStationSuggestionActivity.class,
                new Intent().putExtra("type", type)).setup().get();
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cityList(screen).getAdapter() != null;
            }
        });
        return screen;
    }

    private static ListView cityList(Activity screen) {
        return (ListView) screen.findViewById(R.id.atom_bus_result);
    }

    private static ListView suggestions(Activity screen) {
        return (ListView) screen.findViewById(R.id.atom_bus_suggest_result);
    }

    /** The rows of the suggestion list, without its footer. */
    private static List<Suggests> shownSuggestions(Activity screen) {
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) suggestions(screen).getAdapter();
        List<Suggests> shown = new ArrayList<Suggests>();
        // Reading from index 0 up to the wrapped adapter's count skips the footer, whose position
        // equals that count, as long as the list has no header views.
        for (int i = 0; i < adapter.getWrappedAdapter().getCount(); i++) {
            shown.add((Suggests) adapter.getItem(i));
        }
        return shown;
    }

    /**
     * Collects the names of every section with that title. A CoachCity row holds up to four names,
     * name to name3, and the nulls of a partly filled row are skipped, so a row with only name and
     * name1 adds two names.
     */
    private static List<String> section(Activity screen, String title) {
        BusCityListAdapter adapter = (BusCityListAdapter) cityList(screen).getAdapter();
        List<String> names = new ArrayList<String>();
        for (Pair<String, List<CoachCity>> pair : adapter.getData()) {
            if (pair.first.equals(title)) {
                for (CoachCity row : pair.second) {
                    for (String name : new String[]{row.name, row.name1, row.name2, row.name3}) {
                        if (name != null) {
                            names.add(name);
                        }
                    }
                }
            }
        }
        return names;
    }

    private static void type(Activity screen, String text) {
        // setText fires the field's text watchers just as typing does, so the picker reacts as it
        // would to the user.
        StandIn.find(screen.getWindow().getDecorView(), EditText.class, null).setText(text);
    }

    @Test
    public void departureAndArrivalShowTheirOwnHotCitiesThenAllCitiesWithASideIndex() throws Exception {
        BusStationSuggestionActivity from = open(1);
        BusStationSuggestionActivity to = open(2);

        // 舟山 is a hot city with arrivals only, 杭州 one with both
        assertTrue(section(from, "热门城市").contains("杭州") && section(to, "热门城市").contains("杭州"));
        assertFalse(section(from, "热门城市").contains("舟山"));
        assertTrue(section(to, "热门城市").contains("舟山"));
        // toString shows the whole section, so exactly one city must sit under C for departures
        // and under Z for arrivals.
        assertEquals("[承德]", section(from, "C").toString());
        assertEquals("[舟山]", section(to, "Z").toString());

        ViewGroup index = (ViewGroup) to.findViewById(R.id.atom_bus_sideIndex);
        // The index starts with the location and hot labels. The letters follow, and B is the
        // first letter shown for arrivals.
        assertEquals("定位", ((TextView) index.getChildAt(0)).getText().toString());
        assertEquals("热门", ((TextView) index.getChildAt(1)).getText().toString());
        assertEquals("B", ((TextView) index.getChildAt(2)).getText().toString());
        // a touch on a label of the side index jumps the list to that section: "B" starts after 定位 and 热门's two rows
        View c = index.getChildAt(2);
        // The down event lands at the vertical centre of the B label, with coordinates taken
        // relative to the index view.
        index.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, c.getTop() + c.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1 + 2, cityList(to).getFirstVisiblePosition());
    }

    @Test
    public void typingAsksTheServerOnceTheTypingPausesAndTappingASuggestionReturnsIt() throws Exception {
        BusStationSuggestionActivity screen = open(1);
        // Two texts are set before the looper moves on. Only the last one, 南京, may reach the
        // server, in a single request.
        type(screen, "南");
        type(screen, "南京");
        // The 300 ms run the picker's delayed work. The server's reply comes back later, hence the
        // wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        final BusStationSuggestionActivity shown = screen;
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !shownSuggestions(shown).isEmpty();
            }
        });
        assertEquals(1, server.params("c_cStationSuggest").size());
        assertTrue(server.params("c_cStationSuggest").get(0).contains("\"keyword\":\"南京\""));
        List<Suggests> suggests = shownSuggestions(screen);
        // Three rows: the first is keyed by the city name itself, and the second is a station
        // whose display adds its city in full-width brackets.
        assertEquals(3, suggests.size());
        assertEquals("南京", suggests.get(0).key);
        assertEquals("南京长途汽车站（南京）", suggests.get(1).display);
        // While suggestions show, the container of the city list is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.atom_bus_ll_city_list).getVisibility());

        // the same keyword again is answered from the cache
        type(screen, "");
        type(screen, "南京");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1, server.params("c_cStationSuggest").size());
        assertEquals(3, shownSuggestions(screen).size());

        ListView list = suggestions(screen);
        // Position 1 is the station row. Its result key drops the bracketed city, so display
        // 南京长途汽车站（南京） returns key 南京长途汽车站.
        list.performItemClick(null, 1, 1);
        ShadowActivity result = shadowOf(screen);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        assertEquals("南京长途汽车站", ((Suggests) result.getResultIntent().getSerializableExtra("result")).key);
    }

    @Test
    public void aPositionSetAfterThePermissionIsGrantedShowsItsNearestCityFirst() throws Exception {
        final BusStationSuggestionActivity screen = open(2);
        // The picker asks for location as it opens. The grant is recorded on the application
        // before the callback runs, so later permission checks pass.
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Robolectric does not answer a permission request itself, so the callback is called by
        // hand with that request's code and permissions.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        Location position = new Location(LocationManager.GPS_PROVIDER);
        position.setLatitude(29.95);
        position.setLongitude(122.10);
        position.setTime(System.currentTimeMillis());
        LocationManager locations = (LocationManager) screen.getSystemService(Context.LOCATION_SERVICE);
        // simulateLocation hands the fix to the listeners registered on the shadowed
        // LocationManager.
        shadowOf(locations).simulateLocation(position);
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return section(screen, "定位城市").contains("舟山");
            }
        });
        // The coordinates go to c_cLocation as strings, for example latitude "29.95". The answer
        // fills the 定位城市 section.
        assertTrue(server.params("c_cLocation").get(0).contains("\"latitude\":\"29.95\""));

        // Row 0 of the city list holds the located city, so clicking it returns 舟山.
        cityList(screen).performItemClick(null, 0, 0);
        assertEquals("舟山", ((CoachCity) shadowOf(screen).getResultIntent().getSerializableExtra("result")).name);
    }

    @Test
    public void withTheServerDownTheCityListStaysUsableAndConfirmReturnsTheTypedText() throws Exception {
        final BusStationSuggestionActivity screen = open(1);
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // The server is stopped before typing, so the suggestion request cannot be answered.
        server.stop();
        type(screen, "南京");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The real sleep gives the failing request time to end off the main thread. The idle after
        // it runs whatever it posted back.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        // With no suggestions, the city list stays visible and can still be picked from.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.atom_bus_ll_city_list).getVisibility());
        assertTrue(shownSuggestions(screen).isEmpty());
        // Confirm returns a Suggests built from the typed text alone, with key 南京.
        StandIn.find(screen.getWindow().getDecorView(), TextView.class, "确定").performClick();
        assertEquals("南京", ((Suggests) shadowOf(screen).getResultIntent().getSerializableExtra("result")).key);
    }

    @Test
    public void theFooterClearsTheSavedStationHistory() throws Exception {
        Suggests station = new Suggests();
        station.key = "杭州汽车东站";
        station.display = station.key;
        // The station is saved before the picker opens, so the picker opens with a history entry
        // and the clear footer is visible.
        BusStationSuggestionHistory.getInstance().addHistory(station);
        BusStationSuggestionActivity screen = open(1);
        ListView list = suggestions(screen);
        // The footer is the adapter's last position, count - 1. For a footer position,
        // HeaderViewListAdapter returns the added view itself, so the click below reaches the real
        // listener.
        ViewGroup footer = (ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        TextView clear = StandIn.find(footer, TextView.class, "清空历史记录");
        assertEquals(View.VISIBLE, clear.getVisibility());

        // its click listener drops clicks in the first 500 ms after boot
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        footer.performClick();

        assertEquals(View.GONE, clear.getVisibility());
        assertEquals(0, BusStationSuggestionHistory.getInstance().getCount());
        // Reloading through QHistory.loadHistory shows that the clearing reached storage, not just
        // the in-memory instance.
        assertEquals(0, QHistory.loadHistory(BusStationSuggestionHistory.class).getCount());
    }
}

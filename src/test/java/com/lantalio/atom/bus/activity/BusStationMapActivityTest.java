/*
 * Tests the station map screen, launched through BusStationMapActivity.startActivity with a
 * BusTextActivity as the caller. Location fixes are pushed through Robolectric's LocationManager
 * shadow by fix. Fine location is granted on the application shadow either before the screen
 * opens, or afterwards to exercise the request path. click advances the looper a second before
 * each click because of the half-second guard noted on it. The tests plan a route from the device
 * to the station and toggle its step list, fail to route from a start typed only by name, and show
 * that the my-location marker appears only after the permission result.
 */
package com.lantalio.atom.bus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.StandIn;
import com.lantalio.atom.bus.model.response.BusOrderDetailResult;
import com.lantalio.atom.bus.view.AroundInfoPopView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import standin.server.BusServer;

/** The station map, opened the way the order detail opens it, with the device's location from Robolectric. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BusStationMapActivityTest {

    /**
     * The station's coordinates; the route test recomputes the expected distance from these same
     * values.
     */
    private static final double STATION_LAT = 39.8813, STATION_LNG = 116.3103;

    private BusServer server;

    @Before
    public void setUp() {
        server = StandIn.startApp();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static BusStationMapActivity open() {
        BusOrderDetailResult.StationInfo station = new BusOrderDetailResult.StationInfo();
        station.name = "六里桥长途汽车站";
        station.lat = String.valueOf(STATION_LAT);
        station.lng = String.valueOf(STATION_LNG);
        // The BusTextActivity is only the caller; its message is not read here.
        Intent intent = new Intent().putExtra(BusTextActivity.MESSAGE, "订单号 B1001");
        BusTextActivity orderDetail = Robolectric.buildActivity(BusTextActivity.class, intent).setup().get();
        // startActivity packs the station and the city into an intent, which is read off the
        // caller and launched.
        BusStationMapActivity.startActivity(orderDetail, station, "北京");
        Intent map = shadowOf(orderDetail).getNextStartedActivity();
        return Robolectric.buildActivity(BusStationMapActivity.class, map).setup().get();
    }

    private static Location fix(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        LocationManager device = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // simulateLocation hands the fix to registered listeners; idling then runs any work they
        // posted to the main looper.
        shadowOf(device).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        return fix;
    }

    /** QOnClickListener drops clicks less than half a second apart. */
    private static void click(View view) {
        // A second past the previous click clears that half-second window, so consecutive clicks
        // from this helper are never dropped.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Looks only at direct children and returns the first of the type, or null if there is none.
     */
    private static <T extends View> T child(ViewGroup parent, Class<T> type) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (type.isInstance(parent.getChildAt(i))) {
                return type.cast(parent.getChildAt(i));
            }
        }
        return null;
    }

    /**
     * Matches visible text whose parent is a TitleBarItem and returns that item, since the item,
     * not its text, takes the click. Returns null when no such item is showing.
     */
    private static View titleItem(BusStationMapActivity screen, String text) {
        ArrayList<View> found = new ArrayList<View>();
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view.isShown() && view.getParent() instanceof com.lantalio.patch.view.TitleBarItem) {
                return (View) view.getParent();
            }
        }
        return null;
    }

    private static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void plansARouteFromTheDevicesPositionToTheStationAndListsItsSteps() {
        // Granted before open, so the screen can use the location straight away.
        grantLocation();
        BusStationMapActivity screen = open();
        Location here = fix(39.9087, 116.3975);

        ViewGroup map = (ViewGroup) screen.findViewById(R.id.pub_pat_mapView);
        // The station's bubble is a direct child of the map view.
        AroundInfoPopView bubble = child(map, AroundInfoPopView.class);
        assertEquals("六里桥长途汽车站", ((TextView) bubble.findViewById(R.id.tv_stationName)).getText().toString());
        // Tapping the bubble opens the route form with the device as start and the station as end.
        bubble.performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bus_route_chrose).getVisibility());
        assertEquals("我的位置", ((EditText) screen.findViewById(R.id.et_start)).getText().toString());
        assertEquals("六里桥长途汽车站", ((EditText) screen.findViewById(R.id.et_to)).getText().toString());

        click(screen.findViewById(R.id.button1));
        // the search's own 15 s timeout must not fire once the route has come back
        shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.SECONDS);
        // Non-alert dialogs may remain; any alert dialog still showing fails the test.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertTrue(!dialog.isShowing() || !(dialog instanceof android.app.AlertDialog));
        }

        // The list title item only appears once a route exists, which the next test relies on.
        click(titleItem(screen, screen.getString(R.string.pub_pat_list)));
        View container = screen.findViewById(R.id.fragmentContainer);
        assertEquals(View.VISIBLE, container.getVisibility());
        float[] metres = new float[1];
        Location.distanceBetween(here.getLatitude(), here.getLongitude(), STATION_LAT, STATION_LNG, metres);
        // The distance is rounded to whole metres and shown in kilometres to one decimal; for
        // example, 5432.6 m becomes 5433, then 5.433, shown as "全程约5.4公里".
        assertEquals(String.format("全程约%.1f公里", Math.round(metres[0]) / 1000f),
                ((TextView) container.findViewById(R.id.tv_distance)).getText().toString());
        ListView steps = (ListView) container.findViewById(android.R.id.list);
        // A single step, so the route runs straight from start to end.
        assertEquals(1, steps.getAdapter().getCount());
        assertEquals("沿直线前往终点", steps.getAdapter().getItem(0));

        click(titleItem(screen, screen.getString(R.string.pub_pat_map)));
        // The map title item hides the list container again.
        assertEquals(View.GONE, container.getVisibility());
    }

    @Test
    public void aStartGivenOnlyByNameFindsNoRoute() {
        BusStationMapActivity screen = open();
        ViewGroup map = (ViewGroup) screen.findViewById(R.id.pub_pat_mapView);
        child(map, AroundInfoPopView.class).performClick();
        ((EditText) screen.findViewById(R.id.et_start)).setText("西单商场");

        // The typed start has no position behind it, so the search finds no route and says so in a
        // toast.
        click(screen.findViewById(R.id.button2));

        assertEquals("抱歉，未找到合适的路线！", ShadowToast.getTextOfLatestToast());
        // With no route, the list title item never appears.
        assertEquals(null, titleItem(screen, screen.getString(R.string.pub_pat_list)));
    }

    @Test
    public void locationIsAskedForThenAFixReachesTheMapOnceGranted() {
        BusStationMapActivity screen = open();
        // Without a prior grant, opening the screen requests permissions, fine location among
        // them.
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertNotNull(asked);
        assertTrue(java.util.Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        ViewGroup map = (ViewGroup) screen.findViewById(R.id.pub_pat_mapView);
        ArrayList<View> myLocation = new ArrayList<View>();
        fix(31.2304, 121.4737);
        map.findViewsWithText(myLocation, "我的位置", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // Before the result callback, a fix places no my-location view on the map, matched here by
        // content description.
        assertEquals(0, myLocation.size());

        // The application grant makes permission checks pass; the callback with every entry
        // granted then tells the screen to start using the location.
        grantLocation();
        int[] granted = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        fix(31.2304, 121.4737);

        map.findViewsWithText(myLocation, "我的位置", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // The list was never cleared, so one match in total means exactly one marker after the
        // second fix.
        assertEquals(1, myLocation.size());
    }
}

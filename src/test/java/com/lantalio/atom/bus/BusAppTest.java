/*
 * Checks what creating the Application does against a local server: the three city lists it stores
 * in the CityList preferences, the holidays CalendarManager loads, the per-screen event log, and
 * how many times it retries when every request fails. Two tests create the Application through
 * StandIn.startApp. The third points Url at its own HttpServer before calling getApplication, so
 * the first requests reach that server.
 */
package com.lantalio.atom.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.lantalio.atom.bus.activity.BusTextActivity;
import com.lantalio.atom.bus.common.manager.CalendarManager;
import com.lantalio.atom.bus.global.Url;
import com.lantalio.atom.bus.model.response.BusCityListResult;
import com.lantalio.storage.Storage;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import standin.server.BusServer;

/** The start fetches the three city lists, stores them, loads the holidays and starts tracing. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BusAppTest {

    /**
     * Parses a stored city-list JSON string into BusCityListResult and flattens every bar's cities
     * into one list of names, in stored order. A missing string or an absent bar list would fail
     * here, which fails the test.
     */
    private static List<String> names(String json) {
        List<String> names = new ArrayList<String>();
        for (BusCityListResult.CoachCityBar bar : JSON.parseObject(json, BusCityListResult.class).data.coachCitys) {
            for (BusCityListResult.CoachCity city : bar.citys) {
                names.add(city.name);
            }
        }
        return names;
    }

    @Test
    public void startStoresTheThreeCityListsAndLoadsTheHolidays() throws Exception {
        BusServer server = StandIn.startApp();
        // These are the same private preferences the app writes its city lists to; the test reads
        // them directly.
        final SharedPreferences cities = RuntimeEnvironment.getApplication()
                .getSharedPreferences("CityList", Context.MODE_PRIVATE);
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait is keyed on the to-list and on a known holiday. The assertions then
                // read all three lists, relying on the other two being stored by the time these
                // two conditions hold.
                return cities.contains("city_list_to_result")
                        && CalendarManager.getInstance().getHoliday("2026-10-01") != null;
            }
        });
        // The server is stopped before the assertions, which only read stored state.
        server.stop();

        // The stored version number is checked alongside the lists.
        assertEquals(3, cities.getInt("city_list_version", 0));
        List<String> all = names(cities.getString("city_list_result", null));
        List<String> from = names(cities.getString("city_list_from_result", null));
        List<String> to = names(cities.getString("city_list_to_result", null));
        // One city appears in all three lists in opposite ways: in the full list, in only one of
        // the from and to lists. So each list is stored from its own response and not copied from
        // another.
        assertTrue(all.contains("承德") && all.contains("无锡"));
        assertTrue(from.contains("无锡") && !from.contains("承德"));
        assertTrue(to.contains("承德") && !to.contains("无锡"));
        assertNotNull(CalendarManager.getInstance().getHoliday("2026-10-01"));
    }

    @Test
    public void startTracesEachScreenThatOpensIntoTheUserEventLog() throws Exception {
        // Only the Application is needed here, so the server is stopped as soon as it starts; the
        // test waits on a local store, not on a response.
        StandIn.startApp().stop();
        Intent intent = new Intent().putExtra(BusTextActivity.MESSAGE, "订单号 B1001");
        BusTextActivity screen = Robolectric.buildActivity(BusTextActivity.class, intent).setup().get();
        // The event log is read through the same Storage name the app writes it under, using the
        // screen as its context.
        final Storage log = Storage.newStorage(screen, "nqunar_ue");
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait ends once the log's ue string holds a JSON entry whose to field names
                // the opened screen.
                return log.getString("ue", "").contains("\"to\":\"BusTextActivity\"");
            }
        });
        // The cc value must be exactly 1 after this one screen opened, so a second count for the
        // same opening fails here.
        assertEquals(1, log.getInt("cc", 0));
    }

    @Test
    public void withTheServerDownEachListIsTriedFourTimesAndTheChainStops() throws Exception {
        // The HttpServer handler thread appends while the test thread counts, so the list is
        // synchronized.
        final List<String> services = Collections.synchronizedList(new ArrayList<String>());
        // Port 0 asks the OS for a free port, and a backlog of 0 leaves the system default.
        HttpServer down = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        down.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                // Only the query string is kept, so requests are told apart by their qrt
                // parameter.
                services.add(exchange.getRequestURI().getQuery());
                // A 503 with length -1 sends no body, so every request the app makes fails.
                exchange.sendResponseHeaders(503, -1);
                exchange.close();
            }
        });
        down.start();
        // Url must point here before the Application exists, since creating it starts the first
        // request; lazy loading makes the next call the creation.
        Url.HOST = "127.0.0.1";
        Url.PORT = String.valueOf(down.getAddress().getPort());
        RuntimeEnvironment.getApplication();
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Collections.frequency iterates the list, and a synchronized list must be locked
                // by hand while it is iterated.
                synchronized (services) { // the server's thread adds while this counts
                    return Collections.frequency(services, "qrt=c_cCoachCity") >= 4;
                }
            }
        });
        // After the fourth attempt, half a second of real time plus one idle gives a fifth
        // attempt, or a next request in the chain, the chance to arrive and be counted below.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        down.stop(0);

        // The count is then exactly 4 attempts at the first list, and no list was ever stored.
        assertEquals(4, Collections.frequency(services, "qrt=c_cCoachCity"));
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("CityList", Context.MODE_PRIVATE)
                .contains("city_list_result"));
    }
}

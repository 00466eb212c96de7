package com.lantalio.atom.bus;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Map;
import java.util.concurrent.Callable;

import standin.server.BusServer;

/**
 * The app's start under Robolectric, its host: starts the stand-in server, points the app at it,
 * creates the Application that the manifest names and prints what it does.
 * Run: mvn -B -q test-compile exec:exec@start
 */
public class AppStart {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Run.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @LazyApplication(LazyApplication.LazyLoad.ON)
    public static class Run {

        @Test
        public void start() throws Exception {
            BusServer server = StandIn.startApp();
            System.out.println("Application " + RuntimeEnvironment.getApplication().getClass().getName()
                    + " started against the stand-in server on port " + server.getPort());
            final SharedPreferences cities = RuntimeEnvironment.getApplication()
                    .getSharedPreferences("CityList", Context.MODE_PRIVATE);
            StandIn.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return cities.contains("city_list_to_result");
                }
            });
            System.out.println("Requests the app sent: " + server.requests());
            for (Map.Entry<String, ?> entry : cities.getAll().entrySet()) {
                String value = String.valueOf(entry.getValue());
                System.out.println("CityList." + entry.getKey() + " = "
                        + (value.length() > 120 ? value.substring(0, 120) + "..." : value));
            }
            server.stop();
        }
    }
}

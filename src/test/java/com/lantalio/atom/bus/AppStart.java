/*
 * Runs one Robolectric test as a standalone program. main drives JUnitCore over Run, prints each
 * failure's trace and exits with 0 or 1. Run.start creates the app through StandIn and builds the
 * launcher activity from the package manager's launch intent. It then gets past the first-run
 * guide or the timed wait, builds the home screen from the intent the launcher started, and waits
 * for the init data before printing what the screen shows.
 */
package com.lantalio.atom.bus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lantalio.atom.bus.activity.BusSearchMainActivity;
import com.lantalio.atom.bus.common.manager.StoreManager;
import com.lantalio.atom.bus.global.Key;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.server.BusServer;

/**
 * The app's start under Robolectric, its host: starts the stand-in server, points the app at it,
 * creates the Application that the manifest names, launches the manifest's launcher activity and
 * the screen it opens, and prints what the home screen shows.
 * Run: mvn -B -q test-compile exec:exec@start
 */
public class AppStart {

    public static void main(String[] args) {
        // JUnitCore runs Run's single test in this JVM, and the Robolectric runner on Run supplies
        // the Android environment.
        Result result = new JUnitCore().run(Run.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // The exit status lets a shell or build step see the outcome, and System.exit ends the JVM
        // even when server threads are still alive after a failure.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * With lazy loading the Application does not exist until RuntimeEnvironment.getApplication is
     * first called, which gives StandIn.startApp the chance to set the server address beforehand.
     */
    @RunWith(RobolectricTestRunner.class)
    @LazyApplication(LazyApplication.LazyLoad.ON)
    public static class Run {

        @Test
        public void start() throws Exception {
            BusServer server = StandIn.startApp();
            Context app = RuntimeEnvironment.getApplication();
            System.out.println("Application " + app.getClass().getName()
                    + " started against the stand-in server on port " + server.getPort());

            // The package manager resolves this intent from the activity the manifest marks as
            // launcher; its component carries the class name used below.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            System.out.println("Launcher activity: " + launch.getComponent().getClassName());
            // The class is loaded by name rather than referenced directly, and setup drives it
            // through create, start and resume so its views exist and are shown.
            Activity splash = Robolectric.buildActivity(Activity.class.getClassLoader()
                    .loadClass(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
            // The start button is shown only on a first run; clicking it starts the next screen at
            // once. On other runs, idleFor advances Robolectric's clock by two seconds, not real
            // time, so the splash screen's delayed start can run.
            if (splash.findViewById(R.id.atom_bus_start_now).isShown()) {
                System.out.println("First run: the guide shows; its start button is pressed");
                splash.findViewById(R.id.atom_bus_start_now).performClick();
            } else {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            }
            // getNextStartedActivity removes the intent from the splash screen's queue, so a
            // second call would not see it again.
            Intent next = shadowOf(splash).getNextStartedActivity();
            System.out.println("The launcher opened: " + next.getComponent().getClassName());
            // The home screen is built as BusSearchMainActivity from the launcher's intent; the
            // run expects the launcher to open that class.
            final Activity home = Robolectric.buildActivity(BusSearchMainActivity.class, next).setup().get();
            StandIn.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Both values come from server responses: the customer phone that init stores
                    // and the tip text. Waiting for both means every print below sees loaded data
                    // rather than empty views.
                    return !"".equals(StoreManager.getInstance().get(Key.CUSTOMER_PHONE, ""))
                            && text(home, R.id.tv_tip).length() > 0;
                }
            });

            System.out.println("Home tabs: " + text(home, R.id.tv_ticket_reserve) + " | "
                    + text(home, R.id.tv_order_query) + " | " + text(home, R.id.tv_user_center));
            System.out.println("Search tab: from " + text(home, R.id.tv_dep_city) + " to "
                    + text(home, R.id.tv_arr_city) + " on " + text(home, R.id.il_bus_date_from_et) + " "
                    + text(home, R.id.il_bus_weekday_from_et));
            System.out.println("Tips: " + text(home, R.id.atom_bus_tv_tips) + " / " + text(home, R.id.tv_tip)
                    + ": " + text(home, R.id.tv_tip_content));
            // getLatestDialog may return a dialog from anywhere in the run, so it is printed only
            // while it is still showing, and only the first line of its message.
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("Dialog on top: " + shadowOf(dialog).getMessage().toString().split("\n")[0]);
            }
            System.out.println("Customer phone from init: " + StoreManager.getInstance().get(Key.CUSTOMER_PHONE, ""));
            // The list of requests the server received is printed as it reports it, before the
            // server is stopped.
            System.out.println("Requests the app sent: " + server.requests());
            server.stop();
        }

        /**
         * A missing or hidden view gives an empty string, so a print never fails on a view this
         * screen lacks; a shown view is assumed to be a TextView.
         */
        private static String text(Activity screen, int id) {
            View view = screen.findViewById(id);
            return view != null && view.isShown() ? ((TextView) view).getText().toString() : "";
        }
    }
}

/*
 * Starts the launcher activity from the intent the package manager gives for the app's launcher
 * entry, and checks both ways it reaches home. The first launch shows a three-page guide that is
 * clicked through by hand. A later launch shows the splash and moves on after a timer. Each test
 * gets its own server from StandIn.startApp, stopped afterwards.
 */
package com.lantalio.atom.bus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.Duration;

import standin.server.BusServer;

/** The launcher activity, opened from the launch intent as the launcher opens it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SplashScreenActivityTest {

    private BusServer server;

    @Before
    public void setUp() {
        server = StandIn.startApp();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Asserting the component first makes the test fail if the launcher entry points elsewhere,
     * because buildActivity would start SplashScreenActivity anyway.
     */
    static Activity launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashScreenActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
    }

    /**
     * Both must hold: the splash has started home and is finishing itself.
     */
    private static void assertOpensHome(Activity splash) {
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(BusSearchMainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void firstRunPagesThroughTheGuideAndItsStartButtonOpensHome() {
        Activity splash = launch();
        View page1 = splash.findViewById(R.id.atom_bus_start_page_01);
        View page2 = splash.findViewById(R.id.atom_bus_start_page_02);
        View page3 = splash.findViewById(R.id.atom_bus_start_page_03);
        assertEquals(View.VISIBLE, page1.getVisibility());
        // On the first run the guide's first page is shown in place of the splash view.
        assertEquals(View.GONE, splash.findViewById(R.id.atom_bus_splash_screen).getVisibility());
        assertTrue(splash.findViewById(R.id.atom_bus_start_now).isShown());

        page1.performClick();
        assertEquals(View.GONE, page1.getVisibility());
        assertEquals(View.VISIBLE, page2.getVisibility());
        page2.performClick();
        assertEquals(View.VISIBLE, page3.getVisibility());
        // Paging through the guide starts nothing. Only the start button leaves it.
        assertNull(shadowOf(splash).getNextStartedActivity());

        splash.findViewById(R.id.atom_bus_start_now).performClick();
        assertOpensHome(splash);
    }

    @Test
    public void laterRunsShowTheSplashForTwoSecondsThenHome() {
        // The first launch is thrown away. It only uses up the guide, so the second launch shows
        // the splash.
        launch();
        Activity splash = launch();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.atom_bus_splash_screen).getVisibility());

        // 1900 ms is just under the two-second delay, so nothing may have started yet. Another 200
        // ms brings the clock to 2100 ms, past it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertOpensHome(splash);
    }
}

/*
 * Shared helpers for the Robolectric tests. startApp starts a BusServer and creates the app
 * against it. waitFor pumps the main looper until a condition holds. click spaces taps past the
 * app's double-tap guard, and titleBarItem and find search a view tree depth-first. The tests call
 * startApp first in each test, or in @Before, because it is what creates the Application.
 */
package com.lantalio.atom.bus;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantalio.atom.bus.global.Url;
import com.lantalio.atomenv.env.debug.DevelopSetting;
import com.lantalio.patch.view.TitleBarItem;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.server.BusServer;

/**
 * Points the app's own server setting at the stand-in server before the Application is created
 * (the test classes use {@code @LazyApplication(ON)}), then creates it and points the hotdog URL
 * and the pay URL (DevelopSetting) at the stand-in too.
 */
public final class StandIn {

    private StandIn() {
    }

    /**
     * The caller owns the returned server and must stop it; several tests stop it at once when
     * they only need the Application.
     */
    public static BusServer startApp() {
        BusServer server = BusServer.start();
        // These fields are set before getApplication because creating the Application sends the
        // first requests (BusAppTest's failure test relies on the same order).
        Url.HOST = "127.0.0.1";
        Url.PORT = String.valueOf(server.getPort());
        // This call is what creates the Application under lazy loading; on a second call in the
        // same test it returns the existing one.
        RuntimeEnvironment.getApplication();
        DevelopSetting.getInstance().setHotDogUrl("http://127.0.0.1:" + server.getPort() + "/hotdog");
        DevelopSetting.getInstance().setPayUrl("http://127.0.0.1:" + server.getPort() + "/pay");
        return server;
    }

    /** Runs the main looper until the condition holds, or fails after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Ten seconds of real time, measured from the first call.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Robolectric's main looper runs posted tasks only when idled, so results posted back
            // from network threads are handled here before each check.
            shadowOf(Looper.getMainLooper()).idle();
            // The condition is checked after idling and before the timeout, so a condition that
            // becomes true on the last pass still passes; an exception from it ends the wait at
            // once.
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // The short sleep gives background threads real time to progress between passes.
            Thread.sleep(20);
        }
    }

    /** Clicks through QOnClickListener count only half a second apart: lets that time pass, then clicks. */
    public static void click(View view) {
        // idleFor advances Robolectric's clock rather than sleeping; 600 ms leaves 100 ms of
        // margin over the half second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
    }

    /** The first title bar item (e.g. a "确定" on the right) under the given view. */
    public static View titleBarItem(View view) {
        // The view itself is checked before its children, so the search is pre-order and returns
        // the first match in child-index order, or null when there is none.
        if (view instanceof TitleBarItem) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = titleBarItem(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view of this type under root that shows this text (any text when null). */
    public static <T extends View> T find(View root, Class<T> type, String text) {
        // The text test short-circuits on null before the cast, so a non-null text requires type
        // to be a TextView kind. The root is checked first, then each child in index order, and
        // null means no match.
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

/*
 * Drives the home screen the way a user reaches it, through the splash, against a BusServer
 * started before and stopped after every test. start launches the splash, then either waits out
 * its timed image or presses its start button. It opens the home screen with the intent the splash
 * fired, plus any extras. home and start are public so other tests can reuse this path. The tests
 * cover the permission explanation and denial dialogs, the init request that fills StoreManager,
 * the optional and forced upgrade dialogs, tab switching with the index extra, and the
 * double-press back exit.
 */
package com.lantalio.atom.bus.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.TextView;

import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.StandIn;
import com.lantalio.atom.bus.common.manager.StoreManager;
import com.lantalio.atom.bus.fragment.OrderListFragment;
import com.lantalio.atom.bus.fragment.TicketReserveFragment;
import com.lantalio.atom.bus.fragment.UserCenterFragment;
import com.lantalio.atom.bus.global.Key;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.server.BusServer;

/** The home screen, opened from the splash as the app goes. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BusSearchMainActivityTest {

    /**
     * A new server is started in setUp and stopped in tearDown, so responses altered with
     * server.change never reach the next test.
     */
    private BusServer server;

    @Before
    public void setUp() {
        server = StandIn.startApp();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    public static BusSearchMainActivity home(Intent extras) {
        return start(extras).get();
    }

    /** The home screen the splash opens (its start button on the first run), with extras added to its intent. */
    public static ActivityController<BusSearchMainActivity> start(Intent extras) {
        Activity splash = SplashScreenActivityTest.launch();
        // Two paths: while the splash image shows, advancing the main looper two seconds lets its
        // timer move on; otherwise the start-now button is pressed. Either way the home intent is
        // then queued on the splash.
        if (splash.findViewById(R.id.atom_bus_splash_screen).isShown()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        } else {
            splash.findViewById(R.id.atom_bus_start_now).performClick();
        }
        // putExtras merges the caller's extras into the splash's own intent, which is how the
        // index extra in the tab test reaches the home screen.
        Intent intent = shadowOf(splash).getNextStartedActivity().putExtras(extras);
        // setup runs the activity through create, start, resume and visible, so dialogs shown on
        // launch already exist when this returns.
        return Robolectric.buildActivity(BusSearchMainActivity.class, intent).setup();
    }

    private static Fragment shownFragment(FragmentActivity screen) {
        // Whatever fragment currently fills the container; the tab tests check it by type.
        return screen.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
    }

    private static void tap(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling lets the handler posted by the button click run before the caller checks its
        // effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog waitForDialog() throws Exception {
        // Polls until the upgrade offer is showing, because init answers asynchronously and the
        // offer can appear after home has returned.
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
                // the permission explanation shows first under the same title: this waits for the offer
                return dialog != null && dialog.isShowing() && "提示".equals(shadowOf(dialog).getTitle().toString())
                        && "新版本优化了车次查询，请升级后使用。".equals(String.valueOf(shadowOf(dialog).getMessage()));
            }
        });
        // Re-read after the wait; the condition above already proved this is the offer.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void explainsThePermissionsThenAsksTheSystemAndExplainsADenial() {
        BusSearchMainActivity screen = home(new Intent());
        AlertDialog explanation = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(shadowOf(explanation).getMessage().toString().contains("读取SD卡中的内容"));
        // The explanation dialog comes before any system request, so nothing has been requested
        // yet.
        assertNull(shadowOf(screen).getLastRequestedPermission());

        tap(explanation, DialogInterface.BUTTON_POSITIVE);
        // Both permissions go in one request, storage first.
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE},
                shadowOf(screen).getLastRequestedPermission().requestedPermissions);

        // Calls the result callback directly with the first permission granted and the second
        // denied; a single denial is enough to bring up the follow-up dialog.
        screen.onRequestPermissionsResult(0, shadowOf(screen).getLastRequestedPermission().requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        AlertDialog denied = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(denied.isShowing());
        assertTrue(shadowOf(denied).getMessage().toString().startsWith("由于您拒绝了某些权限"));
    }

    @Test
    public void initStoresTheCustomerPhoneTheServersIdsAndTheUrlsToIntercept() throws Exception {
        StoreManager store = StoreManager.getInstance();
        // Blanking the keys first lets the wait below tell a fresh write apart from a value left
        // by an earlier run.
        store.put(Key.CUSTOMER_PHONE, "");
        store.put("gid", "");
        store.put("sid", "");
        home(new Intent());
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !"".equals(StoreManager.getInstance().get(Key.CUSTOMER_PHONE, ""));
            }
        });
        // requests() lists the operation names the server received.
        assertTrue(server.requests().contains("c_cInit"));
        assertEquals("4008-556-677", store.get(Key.CUSTOMER_PHONE, ""));
        // Only the prefixes are checked; the ids themselves come from the server's response.
        assertTrue(((String) store.get("gid", "")).startsWith("g"));
        assertTrue(((String) store.get("sid", "")).startsWith("s"));
        Map<String, Integer> intercept = store.get(Key.INTERCEPT_REGULAR, null);
        assertEquals(Integer.valueOf(1), intercept.get("/touch/order/detail"));
        // Four URL patterns in all, each mapped to an integer code. The order detail path has code
        // 1, which CheckoutWebviewActivityTest relies on.
        assertEquals(4, intercept.size());
    }

    @Test
    public void aNewerClientIsOfferedWithACancelButtonAndOpensTheMarket() throws Exception {
        // A JSON path into the init response; a version of 1003 there brings up the upgrade offer.
        server.change("$.clientUpgrade.version", "1003");
        BusSearchMainActivity screen = home(new Intent());
        AlertDialog offer = waitForDialog();
        assertEquals("新版本优化了车次查询，请升级后使用。", shadowOf(offer).getMessage().toString());
        // An offer that is not forced keeps its cancel button.
        assertTrue(offer.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());

        tap(offer, DialogInterface.BUTTON_POSITIVE);
        Intent market = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The market link carries the package name as its id.
        assertEquals("market://details?id=com.lantalio.atom.bus", market.getDataString());
        assertFalse(offer.isShowing());
    }

    @Test
    public void aForcedUpgradeKeepsItsDialogAndBackDoesNotLeave() throws Exception {
        server.change("$.clientUpgrade.version", "1003");
        // With forceUpgradeFlag set, the offer hides cancel, cannot be cancelled, and stays open
        // after the market is opened.
        server.change("$.clientUpgrade.forceUpgradeFlag", true);
        BusSearchMainActivity screen = home(new Intent());
        AlertDialog offer = waitForDialog();
        assertFalse(offer.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        assertFalse(shadowOf(offer).isCancelable());

        tap(offer, DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.lantalio.atom.bus", shadowOf(screen).getNextStartedActivity().getDataString());
        assertTrue(offer.isShowing());
        screen.onBackPressed();
        // Back is swallowed while the forced offer is up.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void theTabsSwapTheirFragmentsAndTheIndexExtraPicksTheFirst() {
        BusSearchMainActivity screen = home(new Intent());
        assertTrue(shownFragment(screen) instanceof TicketReserveFragment);
        StandIn.click(screen.findViewById(R.id.tv_user_center));
        // The tab switch goes through the fragment manager, so the looper is idled before the
        // container is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownFragment(screen) instanceof UserCenterFragment);
        StandIn.click(screen.findViewById(R.id.tv_order_query));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownFragment(screen) instanceof OrderListFragment);

        // A second home screen, opened through the splash again, where index 1 shows the orders
        // tab first and colours its label blue.
        BusSearchMainActivity ordersFirst = home(new Intent().putExtra("index", 1));
        assertTrue(shownFragment(ordersFirst) instanceof OrderListFragment);
        TextView orders = (TextView) ordersFirst.findViewById(R.id.tv_order_query);
        assertEquals(ordersFirst.getResources().getColor(R.color.atom_bus_text_blue_color), orders.getCurrentTextColor());
    }

    @Test
    public void backExitsOnlyWhenPressedTwice() {
        BusSearchMainActivity screen = home(new Intent());
        // The first full press only shows a toast; the second, with no time advanced, finishes the
        // screen.
        pressBack(screen);
        assertFalse(screen.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("再按一次退出"));
        pressBack(screen);
        assertTrue(screen.isFinishing());
    }

    private static void pressBack(Activity screen) {
        // Sends a down event then an up event, the pair a real back key produces.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}

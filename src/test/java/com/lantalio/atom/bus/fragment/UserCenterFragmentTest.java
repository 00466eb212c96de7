/*
 * Hosts the user centre fragment as the app does: one InnerFlipActivity starts it through
 * LauncherFragmentUtils. A second InnerFlipActivity is built from the recorded intent and becomes
 * the host whose rows the tests click. Most tests tap one row and inspect the intent the host
 * starts next. For purchase notes, the test first waits for the server's reply and then builds the
 * FAQ screen from that intent. setUp stores the customer phone before the fragment starts, so the
 * service row can show it.
 */
package com.lantalio.atom.bus.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.StandIn;
import com.lantalio.atom.bus.activity.FaqActivity;
import com.lantalio.atom.bus.activity.WebviewActivity;
import com.lantalio.atom.bus.common.manager.StoreManager;
import com.lantalio.atom.bus.global.Key;
import com.lantalio.core.basectx.launcherfragment.LauncherFragmentUtils;
import com.lantalio.core.basectx.launcherfragment.app.InnerFlipActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.concurrent.Callable;

import standin.server.BusServer;

/** The user centre, hosted the way the program hosts fragments (InnerFlipActivity). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class UserCenterFragmentTest {

    private BusServer server;
    private Activity host;

    @Before
    public void setUp() {
        server = StandIn.startApp();
        // Stored before the fragment starts, so the value is there for the fragment's first
        // reading of it.
        StoreManager.getInstance().put(Key.CUSTOMER_PHONE, "400-100-2000");
        ActivityController<InnerFlipActivity> starter = Robolectric.buildActivity(InnerFlipActivity.class).setup();
        // Started without a result, so the host intent is taken from the plain started-activity
        // list.
        LauncherFragmentUtils.startFragment(starter.get(), UserCenterFragment.class, null);
        Intent hostIntent = shadowOf(starter.get()).getNextStartedActivity();
        host = Robolectric.buildActivity(InnerFlipActivity.class, hostIntent).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns the next started intent, or null if the tap started nothing, and removes it from the
     * shadow's list.
     */
    private Intent click(int id) {
        host.findViewById(id).performClick();
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void purchaseNotesAreFetchedAndShownInTheFaqScreen() throws Exception {
        // The notes are fetched before the FAQ screen opens. The wait uses peek so the entry is
        // still there for the get that follows.
        host.findViewById(R.id.ll_purchase_tip).performClick();
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(host).peekNextStartedActivity() != null;
            }
        });
        Intent faq = shadowOf(host).getNextStartedActivity();
        assertEquals(FaqActivity.class.getName(), faq.getComponent().getClassName());
        // The FAQ screen shows notes carried in the intent it was started with.
        FaqActivity screen = Robolectric.buildActivity(FaqActivity.class, faq).setup().get();
        android.widget.LinearLayout content = (android.widget.LinearLayout) screen.findViewById(R.id.ll_content);
        assertEquals("购票时间", ((TextView) content.getChildAt(0)).getText().toString());
        // Purchase notes are requested as c_cFaq type 8, while the insurance agreement uses type
        // 7.
        assertTrue(server.params("c_cFaq").get(0).contains("\"type\":8"));
    }

    @Test
    public void feedbackOpensTheFeedbackPageInTheWebScreen() {
        Intent web = click(R.id.ll_feedback);
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        // The page address is found in the extras' string form, so the test does not depend on
        // which key holds it.
        assertTrue(web.getExtras().toString().contains("feedback.jsp?hybridid=mob_uc&businessType=busticket"));
    }

    @Test
    public void rateTheAppOpensTheMarketPageOfThisApp() {
        Intent market = click(R.id.ll_well_done);
        // ACTION_VIEW with a market: URI names this app's own package.
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.lantalio.atom.bus", market.getDataString());
    }

    @Test
    public void customerServiceDialsTheStoredPhone() {
        // The service row shows the phone stored in setUp.
        assertEquals("400-100-2000", ((TextView) host.findViewById(R.id.tv_service_phone)).getText().toString());
        Intent dial = click(R.id.ll_manual_service);
        // ACTION_DIAL opens the dialer with the number filled in rather than placing the call, and
        // the number is the one stored in setUp.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-100-2000", dial.getDataString());
    }
}

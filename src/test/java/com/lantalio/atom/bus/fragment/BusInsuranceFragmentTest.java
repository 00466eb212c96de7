/*
 * Checks the insurance choice as a screen opened for a result. setUp gives it one free option and
 * one paid option plus an express flag in a Bundle, and starts it for a result from one
 * InnerFlipActivity. A second InnerFlipActivity is built from the recorded intent, and that one
 * actually hosts the fragment. The tests then click that host's views and read either the result
 * it sets while finishing or the dialog it opens. The server from StandIn.startApp records request
 * parameters per call name and is stopped after every test, so each test starts with no recorded
 * requests.
 */
package com.lantalio.atom.bus.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.StandIn;
import com.lantalio.atom.bus.activity.BusDeliveryAddressActivityTest;
import com.lantalio.atom.bus.model.response.BusOrderBookingResult;
import com.lantalio.core.basectx.launcherfragment.app.InnerFlipActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import standin.server.BusServer;

/** The insurance choice, opened for a result as the order form opens it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BusInsuranceFragmentTest {

    private BusServer server;
    private Activity host;

    /**
     * Sets only price and instruction, which are the two fields the tests pass in and read back
     * from the result.
     */
    private static BusOrderBookingResult.Insurance insurance(String price, String instruction) {
        BusOrderBookingResult.Insurance insurance = new BusOrderBookingResult.Insurance();
        insurance.price = price;
        insurance.instruction = instruction;
        return insurance;
    }

    @Before
    public void setUp() {
        server = StandIn.startApp();
        ArrayList<BusOrderBookingResult.Insurance> insurances = new ArrayList<BusOrderBookingResult.Insurance>();
        // Row 0 is the free option and row 1 the paid one, so the first test clicks row 1 and
        // expects price "10" back.
        insurances.add(insurance("0", "不购买保险"));
        insurances.add(insurance("10", "乘车意外险 10元/人"));
        Bundle bundle = new Bundle();
        bundle.putBoolean("isExpress", false);
        bundle.putSerializable("insurances", insurances);
        InnerFlipActivity starter = Robolectric.buildActivity(InnerFlipActivity.class).setup().get();
        // The starter only records this launch; the intent it recorded is replayed into a new
        // InnerFlipActivity, so finish and the result code can be read from the host's shadow.
        starter.startFragmentForResult(BusInsuranceFragment.class, bundle, 56);
        Intent hostIntent = shadowOf(starter).getNextStartedActivityForResult().intent;
        host = Robolectric.buildActivity(InnerFlipActivity.class, hostIntent).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The confirm action lives in the title bar rather than under a known id, so it is looked up
     * from the host's decor view.
     */
    private void confirm() {
        StandIn.click(StandIn.titleBarItem(host.getWindow().getDecorView()));
    }

    @Test
    public void refusesAPaidInsuranceWithoutTheAgreementAndReturnsTheChosenOne() {
        LinearLayout list = (LinearLayout) host.findViewById(R.id.lv_insurances);
        // Choosing the paid row is what brings in the agreement rule checked by the first confirm.
        list.getChildAt(1).performClick();
        confirm();
        // Confirming a paid option before the box is checked keeps the screen open and shows an
        // alert instead of returning.
        assertFalse(host.isFinishing());
        assertEquals("请确认已阅读并同意保险相关说明",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        ((CheckBox) host.findViewById(R.id.atom_bus_btn_check)).setChecked(true);
        // The same paid row, now with the agreement checked, is accepted.
        confirm();

        assertTrue(host.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
        Intent result = shadowOf(host).getResultIntent();
        assertEquals("10", ((BusOrderBookingResult.Insurance) result.getSerializableExtra("selectedInsurance")).price);
        // With a default of true, this passes only if the result itself carries isExpress=false,
        // matching the Bundle given in setUp.
        assertFalse(result.getBooleanExtra("isExpress", true));
    }

    @Test
    public void theBrokerAgreementIsTheServersTextInAFullScreenDialog() throws Exception {
        StandIn.click(host.findViewById(R.id.atom_bus_Insurance_broker_agreement));
        // The agreement text is fetched from the server first, so the dialog exists only after the
        // reply arrives.
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("保险经纪委托协议", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        LinearLayout content = (LinearLayout) dialog.findViewById(R.id.ll_content);
        assertEquals("委托事项", ((TextView) content.getChildAt(0)).getText().toString());
        // Only one c_cFaq request is expected here, and it asks for type 7.
        assertTrue(server.params("c_cFaq").get(0).contains("\"type\":7"));
    }
}

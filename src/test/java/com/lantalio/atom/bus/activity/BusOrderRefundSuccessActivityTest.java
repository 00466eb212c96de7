/*
 * Builds a refund result by hand, hands it to the refund success screen as a serializable extra
 * under BusOrderRefundSuccessResult.TAG, and checks what the screen shows and what it launches.
 * The single test reads the text fields and checks that the fee row is hidden when no fee was set.
 * It then follows the phone button through its confirm dialog to a dial intent, and the bottom
 * button back to the search home.
 */
package com.lantalio.atom.bus.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.StandIn;
import com.lantalio.atom.bus.model.response.BusOrderRefundSuccessResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;

/** The refund success page, opened with the result its start method hands over. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BusOrderRefundSuccessActivityTest {

    @Test
    public void showsTheRefundItWasGivenHidesEmptyRowsAndCallsTheAgent() {
        // The returned server is stopped straight away, since every value checked here comes from
        // the intent.
        StandIn.startApp().stop();
        BusOrderRefundSuccessResult refund = new BusOrderRefundSuccessResult();
        refund.data = new BusOrderRefundSuccessResult.BusOrderRefundSuccessData();
        refund.data.orderNo = "B20261214000123";
        refund.data.agentName = "畅行客运";
        refund.data.agentPhone = "0512-65001234";
        refund.data.orderPrice = "78";
        refund.data.refundAmount = "72";
        // The key must be BusOrderRefundSuccessResult.TAG, the one the screen reads. The prices
        // are bare numbers and the screen adds the ¥ prefix, so "78" comes back as "¥78".
        Intent intent = new Intent().putExtra(BusOrderRefundSuccessResult.TAG, refund);

        BusOrderRefundSuccessActivity screen = Robolectric.buildActivity(BusOrderRefundSuccessActivity.class, intent).setup().get();

        assertEquals("B20261214000123", ((TextView) screen.findViewById(R.id.txOrderNo)).getText().toString());
        assertEquals("畅行客运", ((TextView) screen.findViewById(R.id.txOta)).getText().toString());
        assertEquals("¥78", ((TextView) screen.findViewById(R.id.txTotalPrice)).getText().toString());
        assertEquals("¥72", ((TextView) screen.findViewById(R.id.txRefundPrice)).getText().toString());
        // refundFee was never set, so the whole row (the TextView's parent) is expected to be
        // GONE, not just the text.
        assertEquals(View.GONE, ((View) screen.findViewById(R.id.txRefundFee).getParent()).getVisibility());

        StandIn.click(screen.findViewById(R.id.btnPhone));
        AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("0512-65001234", shadowOf(call).getMessage().toString());
        // The button click posts the dialog's handler to the main looper; idling runs it before
        // the started intent is read.
        call.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial data is "tel:" followed by agentPhone exactly as given.
        assertEquals("tel:0512-65001234", dial.getDataString());

        StandIn.click(screen.findViewById(R.id.itemBtnDesc));
        // getNextStartedActivity takes intents off the queue, so this reads the one started after
        // the dial intent.
        assertEquals(BusSearchMainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
